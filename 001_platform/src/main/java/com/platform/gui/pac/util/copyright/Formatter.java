package com.platform.gui.pac.util.copyright;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * @description format files by adding the copyright
 */
public class Formatter {
	
	/**
	 * Byte value of the line feed; executeForShell treats the first such byte as the end of line
	 * one, which also covers CRLF files because LF comes last.
	 */
	private static byte DELIMITER = 10; // char ascii: 10
	/**
	 * Directory of this class's package as a file path, resolved once at class load; every
	 * template file is looked up here, so the templates must sit beside the class on a file: URL.
	 */
	private static String tp = FileUtils.toFile(Formatter.class.getResource("")).getPath();
	
	/**
	 * format java
	 * @param fd
	 * @throws Exception
	 */
	public static void formatJ(File fd) throws Exception{
		
		String[] ffArray = new String[]{".java"};
		
		for(int i=0; i<ffArray.length; i++){
			
			SuffixFileFilter ff = new SuffixFileFilter(ffArray[i]);
			
			// The template file is reopened for each matched file inside execute, so one File
			// object per suffix is enough.
			File ft = new File( tp + "/java_c_copyright.txt");
			
			execute(ff, fd, ft);
		}		
		
		// Runs only after all suffixes are done, so the .bak copies made by every pass are deleted
		// together; a .c pass leaves x.c.bak, which the .h filter never matches.
		removeBackFiles(fd);
	}

	/**
	 * format c
	 * @param fd
	 * @throws Exception
	 */
	public static void formatC(File fd) throws Exception{
		
		String[] ffArray = new String[]{".c", ".h"};
		
		for(int i=0; i<ffArray.length; i++){
			
			SuffixFileFilter ff = new SuffixFileFilter(ffArray[i]);
			
			File ft = new File(tp + "/java_c_copyright.txt");
			
			execute(ff, fd, ft);
		}		
		
		removeBackFiles(fd);
	}
	
	/**
	 * format html xml tag
	 * @param fd
	 * @throws Exception
	 */
	public static void formatXml(File fd) throws Exception{
		
		String[] ffArray = new String[]{".xml", ".html", ".tag"};
		
		for(int i=0; i<ffArray.length; i++){
			
			SuffixFileFilter ff = new SuffixFileFilter(ffArray[i]);
			
			File ft = new File(tp + "/xml_html_tag_copyright.txt");
			
			execute(ff, fd, ft);
		}		
		
		removeBackFiles(fd);
	}
	
	/**
	 * format sql
	 * @param fd
	 * @throws Exception
	 */
	public static void formatSql(File fd) throws Exception{
		
		String[] ffArray = new String[]{".sql"};
		
		for(int i=0; i<ffArray.length; i++){
			
			SuffixFileFilter ff = new SuffixFileFilter(ffArray[i]);
			
			File ft = new File(tp + "/sql_css_js_copyright.txt");
			
			execute(ff, fd, ft);
		}		
		
		removeBackFiles(fd);
	}
	
	/**
	 * format js css
	 * @param fd
	 * @throws Exception
	 */
	public static void formatHtml(File fd) throws Exception{
		
		String[] ffArray = new String[]{".js", ".css"};
		
		for(int i=0; i<ffArray.length; i++){
			
			SuffixFileFilter ff = new SuffixFileFilter(ffArray[i]);
			
			File ft = new File(tp + "/sql_css_js_copyright.txt");
			
			execute(ff, fd, ft);
		}		
		
		removeBackFiles(fd);
	}
	
	/**
	 * format *.sh *.cmd files
	 * @param fd
	 * @throws Exception
	 */
	public static void formatShell(File fd) throws Exception{
		
		String[] ffArray = new String[]{".sh", ".cmd"};
		
		for(int i=0; i<ffArray.length; i++){
			
			SuffixFileFilter ff = new SuffixFileFilter(ffArray[i]);
			
			File ft = new File(tp + "/shell_copyright.txt");
			
			executeForShell(ff, fd, ft);
		}		
		
		removeBackFiles(fd);
	}
	
	/**
	 * format *.properties files
	 * @param fd
	 * @throws Exception
	 */
	public static void formatP(File fd) throws Exception{
		
		String[] ffArray = new String[]{".properties"};
		
		for(int i=0; i<ffArray.length; i++){
			
			SuffixFileFilter ff = new SuffixFileFilter(ffArray[i]);
			
			File ft = new File(tp + "/property_copyright.txt");
			
			execute(ff, fd, ft);
		}		
		
		removeBackFiles(fd);
	}
	
	/**
	 * add the content in 't' to the top of file that SuffixFileFilter satisfies
	 * @param s
	 * @param d
	 * @param t
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public static void execute(SuffixFileFilter s, File d, File t) throws Exception{
		
		InputStream inputStream = null;
		OutputStream outputStream = null;
		InputStream tInputStream = null;
		
		try {
		
			// Searches recursively: TrueFileFilter accepts every subdirectory, and the suffix
			// match is case-sensitive by default, so A.JAVA is skipped.
			List<File> files = (List<File>) FileUtils.listFiles(d, s, TrueFileFilter.INSTANCE);
			
			for(File file : files){
				
				// The original is renamed to A.java.bak first, which frees the name A.java for the
				// new output file opened below.
				String inputPath = file.getParentFile().getAbsolutePath() + File.separator + file.getName() + ".bak";
				File inputFile = new File(inputPath);
				file.renameTo(inputFile);
				
				String outputPath = file.getParentFile().getAbsolutePath() +  File.separator + file.getName();
				File outputFile = new File(outputPath);
				
				inputStream = new FileInputStream(inputFile);
				outputStream = new FileOutputStream(outputFile);
				// A fresh template stream is needed per file because the previous one was read to
				// its end.
				tInputStream = new FileInputStream(t);
				
				int byteRead;
				// Template bytes go out unchanged with no separator added, so the template must
				// end with its own newline to keep the original first line separate.
				while((byteRead = tInputStream.read()) != -1) {
					outputStream.write(byteRead);
				}
				
				while((byteRead = inputStream.read()) != -1) {
					outputStream.write(byteRead);
				}
				
				// Streams are closed at the end of each iteration; the finally block closes the
				// last ones again, which is harmless for file streams.
				inputStream.close();
				outputStream.close();
				tInputStream.close();
			}
		} catch (Exception e) {
			// The exception is rethrown, so the caller's removeBackFiles is skipped and .bak
			// copies of processed files stay on disk.
			e.printStackTrace();	
			throw e;
		} finally {
			if(inputStream != null) {
				inputStream.close();
			}
			if(outputStream != null) {
				outputStream.close();
			}
			if(tInputStream != null) {
				tInputStream.close();
			}
		}
	}
	
	/**
	 * add the content in 't' after the first line of file that SuffixFileFilter satisfies
	 * @param s
	 * @param d
	 * @param t
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public static void executeForShell(SuffixFileFilter s, File d, File t) throws Exception{
		
		InputStream inputStream = null;
		OutputStream outputStream = null;
		InputStream tInputStream = null;
		
		try {
		
			List<File> files = (List<File>) FileUtils.listFiles(d, s, TrueFileFilter.INSTANCE);
			
			for(File file : files){
				
				System.out.println("file: " + file.getCanonicalPath());
				
				String inputPath = file.getParentFile().getAbsolutePath() + File.separator + file.getName() + ".bak";
				File inputFile = new File(inputPath);
				file.renameTo(inputFile);
				
				String outputPath = file.getParentFile().getAbsolutePath() +  File.separator + file.getName();
				File outputFile = new File(outputPath);
				
				inputStream = new FileInputStream(inputFile);
				outputStream = new FileOutputStream(outputFile);
				tInputStream = new FileInputStream(t);
				
				int byteRead;
				// Counts inserts, not lines: it goes to 1 after the first newline so the template
				// is written once; a file with no newline byte gets no header.
				int line = 0;
				while((byteRead = inputStream.read()) != -1) {
					outputStream.write(byteRead);
					if(line==0 && byteRead==DELIMITER){
						write(tInputStream, outputStream);
						line++;
					}					
				}
				
				inputStream.close();
				outputStream.close();
				tInputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();	
			throw e;
		} finally {
			if(inputStream != null) {
				inputStream.close();
			}
			if(outputStream != null) {
				outputStream.close();
			}
			if(tInputStream != null) {
				tInputStream.close();
			}
		}
	}
	
	/**
	 * write content to outputStream from inputStream
	 * @param inputStream
	 * @param outputStream
	 */
	private static void write(InputStream inputStream, OutputStream outputStream) throws Exception{
		// Drains the template stream fully, so it can only be used once per file.
		int byteRead;
		while((byteRead = inputStream.read()) != -1) {
			outputStream.write(byteRead);
		}
	}

	/**
	 * remove all *.bak files
	 */
	@SuppressWarnings("unchecked")
	private static void removeBackFiles(File fd) throws Exception {
		
		SuffixFileFilter ff = new SuffixFileFilter(".bak");
		
		// Every .bak file in the whole tree is deleted, including ones this class did not create.
		List<File> files = (List<File>) FileUtils.listFiles(fd, ff, TrueFileFilter.INSTANCE);
		
		for(File file : files){			
			file.delete();
		}
		
	}
}

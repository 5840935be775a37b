package com.platform.gui.pac.util.copyright;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * @description pull down the existing copyright header from files
 */
public class Teardown {
	
	/**
	 * Line feed byte; tear and tearForShell count lines by this byte alone.
	 */
	private static byte DELIMITER = 10; // char ascii: 10
	
	/**
	 * pull down java files
	 * @param fd
	 * @throws Exception
	 */
	public static void tearJava(File fd) throws Exception{
		String[] ffArray = new String[]{".java"};
		
		for(int i=0; i<ffArray.length; i++){
			
			SuffixFileFilter ff = new SuffixFileFilter(ffArray[i]);
			
			// Java files go through tearForJava, which cuts by content rather than by a line
			// count.
			tearForJava(ff, fd);
		}
		
		// Runs only after every suffix pass, so the backups survive until all passes are done.
		removeBackFiles(fd);		
	}
	
	/**
	 * pull down c files
	 * @param fd
	 * @throws Exception
	 */
	public static void tearC(File fd) throws Exception{
		String[] ffArray = new String[]{".c", ".h"};
		
		for(int i=0; i<ffArray.length; i++){
			
			SuffixFileFilter ff = new SuffixFileFilter(ffArray[i]);
			
			// Both suffixes take the fixed six-line cut of tear.
			tear(ff, fd);
		}
		
		removeBackFiles(fd);
	}
	
	/**
	 * pull down sql files
	 * @param fd
	 * @throws Exception
	 */
	public static void tearSql(File fd) throws Exception{
		
		String[] ffArray = new String[]{".sql"};
		
		for(int i=0; i<ffArray.length; i++){
			
			SuffixFileFilter ff = new SuffixFileFilter(ffArray[i]);
			
			tear(ff, fd);
		}
		
		removeBackFiles(fd);
	}
	
	/**
	 * pull down js and css files
	 * @param fd
	 * @throws Exception
	 */
	public static void tearHtml(File fd) throws Exception{
		
		// Same suffixes as Formatter.formatHtml, so a strip here pairs with a header added there.
		String[] ffArray = new String[]{".js", ".css"};
		
		for(int i=0; i<ffArray.length; i++){
			
			SuffixFileFilter ff = new SuffixFileFilter(ffArray[i]);
			
			tear(ff, fd);
		}
		
		removeBackFiles(fd);
	}
	
	/**
	 * pull down *.sh *.cmd files
	 * @param fd
	 * @throws Exception
	 */
	public static void tearShell(File fd) throws Exception{
		
		String[] ffArray = new String[]{".sh", ".cmd"};
		
		for(int i=0; i<ffArray.length; i++){
			
			SuffixFileFilter ff = new SuffixFileFilter(ffArray[i]);
			
			// Keeps the first line, as executeForShell writes its header after that line.
			tearForShell(ff, fd);
		}
		
		removeBackFiles(fd);
	}
	
	/**
	 * pull down *.properties
	 * @param fd
	 * @throws Exception
	 */
	public static void tearProp(File fd) throws Exception{
		
		String[] ffArray = new String[]{".properties"};
		
		for(int i=0; i<ffArray.length; i++){
			
			SuffixFileFilter ff = new SuffixFileFilter(ffArray[i]);
			
			tear(ff, fd);
		}
		
		removeBackFiles(fd);
	}

	/**
	 * drop the first six lines of the files that SuffixFileFilter satisfies
	 * @param s
	 * @param d
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private static void tear(SuffixFileFilter s, File d) throws Exception {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
		try {
		
			// Matching files in d and in all its subdirectories.
			List<File> files = (List<File>) FileUtils.listFiles(d, s, TrueFileFilter.INSTANCE);
			
			for(File file : files){
				
				System.out.println("file: " + file.getCanonicalPath());
	
				// The original is renamed to name.bak so that the backup can be read while a new
				// file is written under the original name.
				String inputPath = file.getParentFile().getAbsolutePath() + File.separator + file.getName() + ".bak";
				File inputFile = new File(inputPath);
				file.renameTo(inputFile);
				
				String outputPath = file.getParentFile().getAbsolutePath() +  File.separator + file.getName();
				File outputFile = new File(outputPath);
	
				inputStream = new FileInputStream(inputFile);
				outputStream = new FileOutputStream(outputFile);
				
				int byteRead;
				int line = 0;
				// Example: for a\nb\nc\nd\ne\nf\ng\n the counter reaches 6 on the LF that ends f.
				// That LF is skipped, and every byte from g on is written, giving g\n.
				while((byteRead = inputStream.read()) != -1) {
					if(byteRead == DELIMITER){
						line++;
					}
					// Skips the sixth LF itself, which ends the last dropped line, so the output
					// starts exactly at the seventh line.
					if(line==6 && byteRead == DELIMITER){
						continue;
					}					
					// Nothing is written until the sixth LF has been read, so a file with fewer
					// than six LFs is rewritten empty.
					if(line>5){
						outputStream.write(byteRead);
					}
				}
				
				inputStream.close();
				outputStream.close();
			}
		} catch (Exception e) {
			// Any failure ends the loop for the remaining files. The trace is printed and the
			// method returns normally, so the caller still runs removeBackFiles.
			e.printStackTrace();	
		} finally {
			if(inputStream != null) {
				inputStream.close();
			}
			if(outputStream != null) {
				outputStream.close();
			}
		}
	}

	/**
	 * pull down java files, keeping everything from the package line on
	 * @param s
	 * @param d
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private static void tearForJava(SuffixFileFilter s, File d) throws Exception {
		
		BufferedReader reader = null;
		BufferedWriter writer = null;		
		
		try {
		
			List<File> files = (List<File>) FileUtils.listFiles(d, s, TrueFileFilter.INSTANCE);
			
			for(File file : files){
				
				System.out.println("file: " + file.getCanonicalPath());
	
				String inputPath = file.getParentFile().getAbsolutePath() + File.separator + file.getName() + ".bak";
				File inputFile = new File(inputPath);
				file.renameTo(inputFile);
				
				String outputPath = file.getParentFile().getAbsolutePath() +  File.separator + file.getName();
				File outputFile = new File(outputPath);
	
				// FileReader and FileWriter use the platform default charset, and newLine writes
				// the platform line separator, so line endings in the output follow the running
				// system.
				reader = new BufferedReader(new FileReader(inputFile));
				writer = new BufferedWriter(new FileWriter(outputFile));
				
				String lineRead;
				Boolean started = false;
				while((lineRead = reader.readLine()) != null) {
					// Copying starts at the first line whose text begins with package at index 0,
					// so an indented package line does not start it. From then on every line is
					// kept. A file with no such line is rewritten empty.
					if(!started && lineRead.indexOf("package") !=-1 && lineRead.indexOf("package") ==0){
						started = true;
					}
					if(started){
						writer.write(lineRead);
						writer.newLine();
						writer.flush();
					}
				}
				
				// Closed after each file; the finally block closes only the last reader and writer
				// again.
				reader.close();
				writer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();	
		} finally {
			if(reader != null) {
				reader.close();
			}
			if(writer != null) {
				writer.close();
			}
		}
	}

	/**
	 * pull down shell files, keeping the first line
	 * @param s
	 * @param d
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private static void tearForShell(SuffixFileFilter s, File d) throws Exception {
		
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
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
				
				int byteRead;
				// Example: for x\n1\n2\n3\n4\n5\nrest\n the output is x\nrest\n.
				int line = 0;
				while((byteRead = inputStream.read()) != -1) {
					if(byteRead == DELIMITER){
						line++;
					}
					// Covers the first line's bytes but not its LF, because the counter rises
					// before this check.
					if(line == 0) {
						outputStream.write(byteRead);
					}
					// Unlike tear, the sixth LF is written here and becomes the first line's
					// terminator, so exactly the five lines after the first are removed.
					if(line>5){
						outputStream.write(byteRead);
					}
				}

				inputStream.close();
				outputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();	
		} finally {
			if(inputStream != null) {
				inputStream.close();
			}
			if(outputStream != null) {
				outputStream.close();
			}
		}
	}

	/**
	 * remove all *.bak files
	 */
	@SuppressWarnings("unchecked")
	private static void removeBackFiles(File fd) throws Exception {
		
		// Deletes any file ending in .bak under fd, whether or not a strip pass created it.
		SuffixFileFilter ff = new SuffixFileFilter(".bak");
		
		List<File> files = (List<File>) FileUtils.listFiles(fd, ff, TrueFileFilter.INSTANCE);
		
		for(File file : files){			
			file.delete();
		}
		
	}

	
}

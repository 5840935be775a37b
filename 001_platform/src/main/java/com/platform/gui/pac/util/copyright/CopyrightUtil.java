/*
 * Drives header processing for one file family at a time over the directory tree in fd. Each forX
 * method first strips an existing header through Teardown when tear is true, then adds one through
 * Formatter, so a strip always comes before the insert.
 */
package com.platform.gui.pac.util.copyright;

import java.io.File;

/**
 * @description class for add copyright to source files
 */
public class CopyrightUtil {
	
	private static File fd = new File("C:\\workspace\\cuf");
	
	public static void main(String[] args) throws Exception {		
	}
	
	public static void forJava(Boolean tear) throws Exception{
		// A null tear throws NullPointerException on unboxing, before any file is touched.
		if(tear){
			Teardown.tearJava(fd);		
		}
		Formatter.formatJ(fd);
	}
	
	public static void forC(Boolean tear) throws Exception{
		if(tear){
			Teardown.tearC(fd);	
		}
		Formatter.formatC(fd);		
	}
	
	public static void forSql(Boolean tear) throws Exception{
		if(tear){
			Teardown.tearSql(fd);	
		}
		Formatter.formatSql(fd);
	}
	
	public static void forHtml(Boolean tear) throws Exception{
		if(tear){
			Teardown.tearHtml(fd);	
		}
		Formatter.formatHtml(fd);
	}
	
	public static void forShell(Boolean tear) throws Exception{
		if(tear){
			Teardown.tearShell(fd);	
		}
		Formatter.formatShell(fd);
	}
	
	public static void forProp(Boolean tear) throws Exception{
		if(tear){
			Teardown.tearProp(fd);	
		}
		Formatter.formatP(fd);
	}
	
}

/*
 * Picks the operation class for a path: a path that starts with a drive letter, a colon and a
 * slash or backslash gets the Windows implementation, and any other path gets the Linux one. Each
 * call to getDataOperationObj creates a new instance, so state such as the Linux hidden-file flag
 * is not shared between calls.
 */
package com.platform.gui.pac.pacwebservice.data;

import com.platform.gui.pac.pacwebservice.data.impl.LinuxDataOperationImpl;
import com.platform.gui.pac.pacwebservice.data.impl.WinDataOperationImpl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataOperationFactory {
	
	private static DataOperationFactory factory;
	
	public static synchronized DataOperationFactory getInstance(){
		if(null == factory)
			factory = new DataOperationFactory();
		return factory;
	}
	
	/*
	 * Indicator that path is "Linux path" or "Windows path".
	 * return IDataOperation object to caller.
	 */
	public IDataOperation getDataOperationObj(String path){
		IDataOperation ido = null;
		if(null == path)
			return null;
		if(checkWindowsPath(path))
			ido  = new WinDataOperationImpl();
		else
			ido = new LinuxDataOperationImpl();
		return ido;
	}
	
	/*
	 * Detect Windows path
	 */
	public static boolean checkWindowsPath(String input) {  
	    // C:\temp and d:/x match, while /home/u, a bare C: and an empty string do not and so go to
	    // Linux. A null path never reaches this check, because getDataOperationObj returns null
	    // first.
	    final Pattern pattern = Pattern.compile("^[a-zA-Z]:[\\\\/]");  
	    final Matcher matcher = pattern.matcher(input);  
	       
	    if (matcher.find())  
	        return true;
	    else  
	        return false;
	} 
}

/*
 * Reads, updates and writes java.util.Properties files named by full path. addPropertie creates
 * any missing parent directories and the file itself, gives them to userName through
 * AppHelper.chown, merges in the new key and rewrites the whole file. The other methods act only
 * when the file already exists and otherwise do nothing. Only addPropertie uses userName.
 */
package com.platform.gui.pac.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class PropertyUtil {
    /**
     * Returns null rather than empty properties for a missing file, so callers must check for
     * null.
     */
    public static Properties getPropertieFile(String userName, String fullPath) throws Exception {
    	 File file = new File(fullPath);
    	 if (file.exists()) {
        	 FileInputStream fis = new FileInputStream(file);
        	 Properties props = new Properties();
        	 props.load(fis);
        	 fis.close();
        	 
        	 return props;
    	 }
    	 return null;
    }
    
    public static void addPropertie(String userName, String fullPath, String key, String value) throws Exception {
         // Splits on '/' only; for example, "/opt/app/conf/a.properties" gives the parent
         // "/opt/app/conf". A path without '/' gives -1, and substring then throws.
         int pos=fullPath.lastIndexOf("/");
         String pathName = fullPath.substring(0,pos);
         File path = new File(pathName);
         
         if (!path.exists()){
        	 path.mkdirs();
        	 AppHelper.chown(path.getAbsolutePath(), userName);
         }   	 
         Properties props = new Properties();
         File file = new File(fullPath);
         
         if (file.exists()) {
        	 FileInputStream fis = new FileInputStream(file);
        	 props.load(fis);
        	 fis.close();
         } else {
        	 file.createNewFile();
        	 AppHelper.chown(file.getAbsolutePath(), userName);
         }
          
         // Opening the stream truncates the file, so the existing entries must be loaded first;
         // store then writes back all of them plus the new key.
         FileOutputStream fos = new FileOutputStream(file);
         props.put(key, value);
         props.store(fos, null);
         fos.close();
    }
    
    public static void removePropertie(String userName, String fullPath, String key) throws Exception {
    	File file = new File(fullPath);
    	if (file.exists()) { 
    		 FileInputStream fis = new FileInputStream(file);
    		 Properties props = new Properties();
    		 props.load(fis);
    		 // The load above must come before this line, because opening the output stream
    		 // empties the file.
    		 FileOutputStream fos = new FileOutputStream(file);
    		 props.remove(key);
    		 props.store(fos, null);
    		 fis.close();
    		 fos.close();
    	}
    }
    
    public static void saveProperties(String userName, String fullPath, Properties properties) throws Exception {
           File file = new File(fullPath);
           // A missing file is not created, so saving to a new path writes nothing and gives no
           // error.
           if (file.exists()) {
        	   FileOutputStream fos = new FileOutputStream(file);
        	   properties.store(fos, null);
        	   fos.close();
           }
    }

}

package com.platform.gui.common.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Load a properties file into a ResourceBundle.
 *
 */
public class ResourceBundleUtil 
{
	private static Logger logger = Logger.getLogger(ResourceBundleUtil.class);
	// we have use this subname for all bundle file
	private static final String RESOURCE_SUBNAME = ".properties";
	
	/**
	 * Loads an properties file into an resourcebundle
	 * @param path -the full path to properties 
	 * @param resourceName - properties file name utill language infomaton
	 * @param lang - language, i.e en_us
	 * @return ResourceBundle for name, language
	 * @throws IOException 
	 */
	public static ResourceBundle getPropertyResourceBundle(String path, String resourceName, String lang) throws IOException
	{
				
		if(logger.isDebugEnabled())
		{
			logger.debug("Get property resourcebundle from path:" + path + ", resourceName:" + resourceName + ", lang:" + lang);
		}

		InputStream is = null;
		ResourceBundle rb = null;
				
		String res = getPropertyFile(path, resourceName, lang);
		
		// fall back to the default language if the requested one is missing
		if(!new File(res).exists())
		{
			// Falls back to the en_us file, which getPropertyFile maps to the base name with no
			// language suffix.
			res = getPropertyFile(path, resourceName, "en_us");
		}
		
		if(new File(res).exists())
		{
			try{
				is = new FileInputStream(res);
				rb = new PropertyResourceBundle(is);
			}finally{
				try {
					// Reached only when the file exists, so the stream is not null unless opening
					// it threw.
					is.close();
				} catch (IOException e) {
				}
			}
			
		}
		
		// Returns null when neither the language file nor the default file exists.
		return rb;
	}
	
	
	private static String getPropertyFile(String path, String resourceName,
			String lang) 
	{
		// "en" and "en_us" both map to the base file; for example path "conf", name "msg", lang
		// "fr" gives conf/msg_fr.properties.
		if(lang.equalsIgnoreCase("en_us") || lang.equalsIgnoreCase("en"))
		{
			lang = "";
		}else
		{
			lang = "_" + lang;
		}
		
		String res = path + File.separator + resourceName + lang + RESOURCE_SUBNAME;
		
		return res;
	}

	/**
	 * Loads the bundle from the given directory and merges into it the
	 * bundles of the same name found in its direct sub directories.
	 * @param path - the directory holding the base bundle
	 * @param resourceName - properties file name without language information
	 * @param lang - language, i.e en_us
	 * @return the merged ResourceBundle
	 * @throws IOException 
	 */
	public static ResourceBundle getResourceBundleRecursively(String path, String resourceName,
			String lang) throws IOException {
		
		String baseBundle = getPropertyFile(path, resourceName, lang);
		// The base bundle for the exact language must exist; there is no en_us fallback here,
		// unlike getPropertyResourceBundle.
		InputStream baseIs = new FileInputStream(baseBundle);
		ResourceBundle parent;
		try{
			parent = new PropertyResourceBundle(baseIs);
		}finally{
			baseIs.close();
		}
		
		List<String> subBundles = getBundleFilesFromSubDir(path, resourceName, lang);
		
		MergedResourceBundle mergedRB = new MergedResourceBundle();
		
		mergedRB.merge(parent);
		
		// Sub-bundles are merged after the parent in directory listing order, and files that do
		// not exist are skipped.
		for(String bundle : subBundles){
			File bundleFile = new File(bundle);
			if(bundleFile.exists()){
				InputStream subIs = new FileInputStream(bundleFile);
				try{
					ResourceBundle subRB = new PropertyResourceBundle(subIs);
					mergedRB.merge(subRB);
				}finally{
					subIs.close();
				}
			}
		}
		
		return mergedRB;
		
	}
	
	private static List<String> getBundleFilesFromSubDir(String path, String resourceName, String lang) {
		
		List<String> list = new ArrayList<String>();
		
		File topDir = new File(path);
		if(topDir.exists() && topDir.isDirectory()){
			FileFilter dirFilter = new FileFilter(){
				public boolean accept(File dir) {
					return dir.isDirectory();
				}
			};
			
			// listFiles returns null on an I/O error, which would make the loop below throw.
			File[] diretories = topDir.listFiles(dirFilter);
			
			for(File dir : diretories){
				String bundleFile = getPropertyFile(dir.getAbsolutePath(), resourceName, lang);
				
				list.add(bundleFile);

			}
		}
		
		return list;
	}


	/**
	 * Gets the resource specified by the key.
	 *
	 * @param bundle The resource bundle.
	 * @param key The key for the resource.
	 * @param args The arguments for the resource.
	 * @return The message.
	 */
	public static String getMessage(ResourceBundle bundle, String key, Object... args) 
	{
	        return MessageUtil.getMessage(bundle, key, args);
	}

	
}

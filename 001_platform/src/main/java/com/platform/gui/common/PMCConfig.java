/*
 * Loads pmc.conf, located through GuiHelper's configuration directory, into a Properties set
 * cached in a shared instance. The synchronized getInstance rebuilds it only when the file is
 * newer than the time recorded on the instance, then records the file's current time.
 */
package com.platform.gui.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;

public class PMCConfig {

	private static PMCConfig pmcConfig;
	/**
	 * Resolved once at class initialisation, so later changes to the configuration directory are
	 * not picked up.
	 */
	private static String confFilePath = GuiHelper.getInstance().getGuiConfDir()+File.separator+"pmc.conf";
	private long lastModifiedTime; 
	private Properties properties;
	
	/**
	 * A missing file raises FileNotFoundException; other read errors propagate after the stream is
	 * closed.
	 */
	public PMCConfig(File file) throws Exception{
		FileInputStream fileInput = null;
		if(file.exists()){
			try {
				fileInput = new FileInputStream(file);
				properties = new Properties();
				properties.load(fileInput);
			}  catch (Exception e) {
				throw e;
			} finally {
				if(fileInput != null){
					fileInput.close();
				}
			}
		}else{
			throw new FileNotFoundException("PMC configuration file["+file.getName()+"] does not exist");
		}
	}
	
	public synchronized static PMCConfig getInstance() throws Exception{
		File f = new File(confFilePath);
		if(pmcConfig == null || pmcConfig.getLastModifiedTime()< f.lastModified()){
			pmcConfig = new PMCConfig(f);
		}
		// Recorded on every call, so the next call compares against the time seen by this one.
		pmcConfig.setLastModifiedTime(f.lastModified());
		return pmcConfig;
	}
	
	public String getParamValueByName(String key){
		return properties.getProperty(key);
	}

	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	
}

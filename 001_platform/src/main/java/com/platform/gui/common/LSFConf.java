/*
 * Reads lsf.conf from the directory named by the LSF_ENVDIR environment variable into a Properties
 * set held by a shared instance. getInstance rebuilds the instance whenever the file's
 * modification time differs from the one recorded at the last load. Load failures are logged and
 * leave the set empty or partial.
 */
package com.platform.gui.common;

import com.platform.gui.common.util.cwe.CWESafeFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class LSFConf {
	private static Logger logger = Logger.getLogger(LSFConf.class);
	private static LSFConf helper = new LSFConf();
	
	public static final String LSF_CONFDIR_KEY = "LSF_ENVDIR";
	private String lsfConfDir = System.getenv(LSF_CONFDIR_KEY);
	private Properties props;
	/**
	 * Static and shared, overwritten by every construction and compared by getInstance.
	 */
	private static long lastModifiedTime;

	private LSFConf() {
		props=new Properties();
		InputStream is=null;
		File lsfconf = null;
		try {
			String lsfconfStr = lsfConfDir + File.separator + "lsf.conf";
			lsfconf = new CWESafeFile(lsfconfStr);
			lastModifiedTime = lsfconf.lastModified();
			is = new FileInputStream(lsfconfStr);
			props.load(is);
			is.close();
		}catch (Exception ex) {
			logger.error(ex.getMessage());
		} finally{
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public static LSFConf getInstance() {
		try {
			File pmcconf = new CWESafeFile(System.getenv(LSF_CONFDIR_KEY) + File.separator + "lsf.conf");
			if (lastModifiedTime != pmcconf.lastModified()){
				helper = new LSFConf();
			}
		}catch (Exception e) {
			logger.error(e.getMessage());
		}
		return helper;
	}

	public String getConfigValue(String key) {
		String value=props.getProperty(key);
		if(null != value && !value.trim().equals("")) {
			// Keeps only the part before the first '#', trimmed, so "Y # comment" gives "Y";
			// absent or blank values give null.
			return value.split("#")[0].trim();		
		}		
		return null;
	}
	
	public Properties getProps() {
		return props;
	}

	public void setProps(Properties props) {
		this.props = props;
	}		
}

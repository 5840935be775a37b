package com.platform.gui.pac.util.preference;

import java.util.Map;
import java.util.Properties;

/**
 * This should be interface for reading/writing the preference.
 */
public interface BatchConfManager {
	
	/**
	 * Write the configuration.
	 * @param pref a map with preference name and corresponding value.
	 */
	public void writeConf(String filePrefix, Map pref, String user) throws Exception;
	
	/**
	 * Returns the default settings for filePrefix with the user's own settings laid over them.
	 */
	public Properties readConf(String filePrefix, String user) throws Exception;

	/**
	 * Returns the value of paramName within fieldName.
	 */
	public String getParamValueByName(String fieldName, String paramName);
}

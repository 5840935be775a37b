package com.platform.gui.framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;

/*
* Parser of the pmc configuration files.
*/
public class PMCConfig {

  private static PMCConfig pmcConfig;

  /**
   * This path is fixed when the class loads; later changes to the configuration directory are not
   * picked up.
   */
  private static String confFilePath = GuiHelper.getInstance().getGuiConfDir() + File.separator + "pmc.conf";
  /**
   * Indicate the timestamp when configuration files are updated.
   */
  private long lastModifiedTime;

  /**
   * A properties file loader.
   */
  private Properties properties;

  /**
   * Constructor.Load the specific properties file.
   * @param file  The properties file.
   * @throws Exception throw filenotfoundexception
   */
  public PMCConfig(File file) throws Exception {
    FileInputStream fileInput = null;
    if (file.exists()) {
      fileInput = new FileInputStream(file);
      try {
        this.properties = new Properties();
        properties.load(fileInput);
      } finally {
        fileInput.close();
      }
    } else {
      throw new FileNotFoundException("PMC configuration file[" + file.getName()
          + "] does not exist");
    }
  }

  /**
   * Return instance of PMCConfig.
   * 
   * @return instance of PMCConfig.
   * @throws Exception
   * if file does not exist.
   */
  public static synchronized PMCConfig getInstance() throws Exception {
    File f = new File(confFilePath);
    // The file is reloaded only when it is newer than the cached copy. If it is deleted,
    // lastModified returns 0 and the cached copy is kept.
    if (pmcConfig == null || pmcConfig.getLastModifiedTime() < f.lastModified()) {
      //If the timestamp of existing pmcConfig is earlier than that of its' properties file,
      //this means the configuration files are updated. Create a new instance for the new
      //configuration file.
      pmcConfig = new PMCConfig(f);
    }
    // This runs on every call, so the cached copy records the file time as of this check rather
    // than as of its load.
    pmcConfig.setLastModifiedTime(f.lastModified());
    return pmcConfig;
  }

  /**
   * Get the related value through the key in the properties.
   * 
   * @param key property key
   * @return property value
   */
  public String getParamValueByName(String key) {
    return properties.getProperty(key);
  }

  /**
   * Return lastModifiedTime.
   * 
   * @return lastModifiedTime
   */
  public long getLastModifiedTime() {
    return lastModifiedTime;
  }

  /**
   * Set last modified time.
   * 
   * @param lastModifiedTime last modified time
   */
  public void setLastModifiedTime(long lastModifiedTime) {
    this.lastModifiedTime = lastModifiedTime;
  }

}

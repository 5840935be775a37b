package com.platform.gui.pac.service.util;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.util.OSType;
import com.platform.gui.pac.util.RepositoryHelper;
import com.platform.gui.pac.util.VariableHelper;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.clapper.util.text.VariableSubstitutionException;

/**
 * This class contains methods and variables which relate to PAC environment.
 * Such as meta tag's content, other runtime environment options.
 */
public class Env {
  private static Logger logger = Logger.getLogger(Env.class);
  /**
   * Spool dir attribute
   */
  public static final String PAC_SPOOLER_DIR = "PAC_SPOOLER_DIR";
  /**
   * download url prefix
   */
  public static final String PAC_DOWNLOAD_URL = "PAC_DOWNLOAD_URL";
  
  
  
  /**
   * environment variable for jobflow detail url
   */
  public static final String JOBFLOW_DETAIL_URL = "JOBFLOW_DETAIL_URL";
  
  
  
  /**
   * environment variable for job detail url 
   */
  public static final String JOB_DETAIL_URL = "JOB_DETAIL_URL";
  
  
  /**
   * environment variable for jobgroup detail url 
   */
  public static final String JOBGROUP_DETAIL_URL = "JOBGROUP_DETAIL_URL";
  
  
  /**
   * The spooler directory under the PAC GUI work directory
   */
  public static final String PAC_SPOOLER_WORKDIR = GuiHelper.getInstance()
      .getGuiWorkDir() + File.separator + "spooler";
  /**
   * The directory to store repository.xml
   */
  public static final String REPOSITORY_WORKDIR = GuiHelper.getInstance()
      .getGuiWorkDir() + File.separator + "repository";
  /**
   * Spooler Directory URI
   */
  public static final String PAC_SPOOLER_URI = "PAC_SPOOLER_URI";
  /**
   * Action time out setting
   */
  public static final String ACTION_TIMEOUT = "__ACTION_TIMEOUT__";
  
  /**
   * jFile upload's temporary file path
   */
  public static final String JFILEUPLOAD_TMP_PATH = "JFILEUPLOAD_SDK_TMP_PATH";
  
  /*
   * SDK External URL Parameter
   */
  public static final String SDK_EXTERNAL_URL_FLAG = "embed=yes";
  /*
   * SDK URL Parameter
   */
  public static final String EMBED = "embed";
  /*
   * SDK environment Parameter
   */
  public static final String SDK_EMBED = "SDK_EMBED";
  /*
   * SDK External URL parent URL
   */
  public static final String SDK_EXTERNAL_PARENT_URL = "embed_parent_url=";
  /*
   * Help prefix
   */
  public static final String HELP_PREFIX = "HELP_PREFIX";
  
  /**
   * Substitute the variables in the given string with values from the map.
   * 
   * @param var the string to substitute
   * @param varMap the variable values
   * @return the substituted value, or the string unchanged if substitution fails
   */
  public static String getValueFromEnv(String var, Map<String, String> varMap) {
    // A null input returns null rather than reaching the substitution helper.
    if (var == null)
      return null;
    try {
      // Variables are expanded with UNIX syntax whatever the host OS, so a value like "$HOME/x"
      // resolves from varMap.
      return VariableHelper.getInstance().substitute(var, OSType.UNIX, varMap);
    } catch (VariableSubstitutionException e) {
      // A failed substitution hands back the raw string, so callers cannot tell an unresolved
      // value from a literal one.
      return var;
    }
  }
  
  
  /**
	 * Get the spooler directory from repository xml by job owner
	 * 
	 * @param userName
	 *            The user name of the owner
	 * @return The spooler directory
	 */
	public static String getSpoolerDirectory(String userName) {
		// Any failure, including a missing repository entry, is logged and turns into a null
		// return.
		try {
			RepositoryHelper helper = RepositoryHelper.getInstance();
			String spooler = helper.getSpoolerPath(userName, null);
			// Strips the trailing per-user folder; for user "bob" and "/spool/bob", the result is
			// "/spool". If the path lacks that suffix, it is returned whole.
			spooler = StringUtils.substringBeforeLast(spooler, File.separator + userName);
			return spooler;
		} catch (Exception e) {
			logger.error("Get spooler directory from Repository.xml error!", e);
		}
		return null;
	}
}

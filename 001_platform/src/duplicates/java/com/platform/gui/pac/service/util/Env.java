/*
 * Holds shared key names and two work-directory paths, and offers two lookups: variable
 * substitution in a string against a caller map, and the spooler root for a user. Both
 * work-directory paths are built from the GUI work directory when the class first loads, so
 * GuiHelper must be ready before any member here is touched.
 */
package com.platform.gui.pac.service.util;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.job.api.ParserDirectoryHelper;
import com.platform.gui.pac.util.OSType;
import com.platform.gui.pac.util.VariableHelper;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.clapper.util.text.VariableSubstitutionException;

public class Env {
	
	private static Logger logger = Logger.getLogger(Env.class);
	
	public static final String PAC_SPOOLER_DIR = "PAC_SPOOLER_DIR";
	public static final String PAC_DOWNLOAD_URL = "PAC_DOWNLOAD_URL";
	public static final String JOBFLOW_DETAIL_URL = "JOBFLOW_DETAIL_URL";
	public static final String JOB_DETAIL_URL = "JOB_DETAIL_URL";
	public static final String JOBGROUP_DETAIL_URL = "JOBGROUP_DETAIL_URL";
	public static final String PAC_SPOOLER_WORKDIR = GuiHelper.getInstance().getGuiWorkDir()+ File.separator + "spooler";
	public static final String REPOSITORY_WORKDIR = GuiHelper.getInstance().getGuiWorkDir()+ File.separator +"repository";
	public static final String PAC_SPOOLER_URI = "PAC_SPOOLER_URI";
	public static final String ACTION_TIMEOUT = "__ACTION_TIMEOUT__";
	public static final String JFILEUPLOAD_TMP_PATH = "JFILEUPLOAD_SDK_TMP_PATH";
	
	public static final String SDK_EXTERNAL_URL_FLAG = "embed=yes";
	public static final String EMBED = "embed";
	public static final String SDK_EMBED = "SDK_EMBED";
	public static final String SDK_EXTERNAL_PARENT_URL = "embed_parent_url=";
	
	public static final String HELP_PREFIX = "HELP_PREFIX";

	/**
	 * Substitutes variables in var using UNIX-style syntax and the values in varMap. A null var
	 * gives null, and a substitution failure returns var unchanged instead of throwing.
	 */
	public static String getValueFromEnv(String var, Map<String, String> varMap) {
		if (var == null) {
			return null;
		}
		try {
			return VariableHelper.getInstance().substitute(var, OSType.UNIX, varMap);
		} catch (VariableSubstitutionException e) {
			return var;
		}
	}
	
	/**
	 * Everything from the last separator-plus-user segment onward is cut, so /spool/alice/out for
	 * alice gives /spool. If that segment is absent the path is returned as is, and any failure is
	 * logged and gives null.
	 */
	public static String getSpoolerDirectory(String userName) {
		try {
			String spooler = ParserDirectoryHelper.getInstatnce().getSpoolerPath(userName, null, null, null);
			spooler = StringUtils.substringBeforeLast(spooler, File.separator + userName);
			return spooler;
		} catch (Exception e) {
			logger.error("Get spooler directory from Repository.xml error!", e);
		}
		return null;
	}
}

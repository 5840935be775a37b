package com.platform.gui.pac.application.model;

public class FinalVariable {
	public final static String APPLICATION = "application";
	public final static String AGENT = "agent";
	
	// resource key for addoptions
	public static final String ADDOPTIONS = "addoptions";
	// resource key for removeoptions
	public static final String REMOVEOPTIONS = "removeoptions";
	// resource key for lsf hpc
	public static final String LSF_HPC = "lsf_hpc";
	// resource key for changedoptions
	public static final String CHANGEDOPTIONS = "changedoptions";
	// resource key for option_dependencies
	public static final String OPTIONS_DEPENDENCY = "option_dependencies";
	// resource key for windows option_dependencies
	public static final String OPTIONS_WINDEPENDENCY = "option_windependencies";
	
	public static final String APPLICATIONS = "APPLICATIONS";
	
	public final static String acceptFileType_any = "any";
	public final static String acceptFileType_folder = "folder";
	public final static String acceptFileType_specified = "specified";
}

package com.platform.gui.pac.webservice.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Filters the environment a desktop client saved for a user before it is exported to a job:
 * variables that describe the client's own machine or session are not passed on.
 */
public class EnvFilter {

	private static final List<String> FILTERED = Collections.unmodifiableList(Arrays.asList(
			"PATH", "HOME", "PWD", "OLDPWD", "SHELL", "USER", "USERNAME", "LOGNAME", "HOSTNAME",
			"TERM", "DISPLAY", "TEMP", "TMP", "TMPDIR", "LD_LIBRARY_PATH", "LANG", "SHLVL", "_",
			"USERPROFILE", "APPDATA", "LOCALAPPDATA", "HOMEDRIVE", "HOMEPATH", "COMPUTERNAME",
			"COMSPEC", "OS", "PATHEXT", "SYSTEMROOT", "SYSTEMDRIVE", "WINDIR", "PROGRAMFILES",
			"PROCESSOR_ARCHITECTURE", "PROCESSOR_IDENTIFIER", "PROCESSOR_LEVEL",
			"PROCESSOR_REVISION", "NUMBER_OF_PROCESSORS", "SESSIONNAME", "LOGONSERVER",
			"USERDOMAIN", "PUBLIC", "ALLUSERSPROFILE", "PROGRAMDATA"));

	/** The names of the variables that are never exported. */
	public static List<String> filterEnvNames() {
		return FILTERED;
	}

	/** Whether the whole value matches the regular expression. */
	public static boolean isValid(String value, String regex) {
		return value != null && Pattern.matches(regex, value);
	}
}

package com.platform.gui.pac.util;

import java.util.Map;

import org.clapper.util.text.AbstractVariableSubstituter;
import org.clapper.util.text.MultipleMapVariableDereferencer;
import org.clapper.util.text.UnixShellVariableSubstituter;
import org.clapper.util.text.VariableSubstitutionException;
import org.clapper.util.text.WindowsCmdVariableSubstituter;

/**
 * Variable helper for substituting variables in strings.
 * 
 */
public class VariableHelper {

	private WindowsCmdVariableSubstituter winSubstituter = null;
	private UnixShellVariableSubstituter unixSubstituter = null;
	private OSType osType = null;
	private static VariableHelper helper = null;

	/**
	 * Get variable helper instance singleton.
	 * 
	 * @return the singleton
	 */
	public static synchronized VariableHelper getInstance() {
		if (helper == null)
			helper = new VariableHelper();
		return helper;
	}

	/*
	 * Constructor.
	 */
	protected VariableHelper() {
		String tmp = System.getProperty("os.name");
		if (tmp.startsWith("Win"))
			osType = OSType.WINDOWS;
		else
			osType = OSType.UNIX;

		winSubstituter = new WindowsCmdVariableSubstituter();
		unixSubstituter = new UnixShellVariableSubstituter();
	}

	/**
	 * Substitutes variables using the syntax of the current operating system.
	 * 
	 * @param src
	 *            source string to substitute
	 * @param maps
	 *            maps to use for substitution.
	 * 
	 * @return substitution string
	 * 
	 * @throws VariableSubstitutionException
	 */
	public String substitute(String src, Map<String, String> ... maps)
			throws VariableSubstitutionException {
		MultipleMapVariableDereferencer deref = new MultipleMapVariableDereferencer(
				maps);
		AbstractVariableSubstituter substituter = osType == OSType.WINDOWS ? winSubstituter
				: unixSubstituter;
		
		if (null == src)
			return src;

		return substituter.substitute(src, deref);
	}
	
	/**
	 * Substitutes variables using the syntax of the given operating system type.
	 * 
	 * @param src
	 *            source string to substitute
	 * @param osType
	 *            operating system type whose variable syntax is used
	 * @param maps
	 *            maps to use for substitution.
	 * 
	 * @return substitution string
	 * 
	 * @throws VariableSubstitutionException
	 */
	public String substitute(String src, OSType osType, Map<String, String> ... maps)
			throws VariableSubstitutionException {
		MultipleMapVariableDereferencer deref = new MultipleMapVariableDereferencer(
				maps);
		AbstractVariableSubstituter substituter = osType == OSType.WINDOWS ? winSubstituter
				: unixSubstituter;
		
		if (null == src)
			return src;
		
		return substituter.substitute(src, deref);
	}
}

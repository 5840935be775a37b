/*
 * FilenameFilter that accepts a file name only when the compiled regular expression matches the
 * whole name.
 */
package com.platform.gui.pac.dataexplore.filebrowsing.model;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class RegxFileNameFilter implements FilenameFilter {
	private Pattern p;

	public RegxFileNameFilter(String p) {
		this.p = Pattern.compile(p);
	}

	public Pattern getP() {
		return p;
	}

	public void setP(Pattern p) {
		this.p = p;
	}

	@Override
	public boolean accept(File dir, String name) {
		// The directory is ignored, and matches() needs a full match: ".*\.log" accepts "a.log"
		// but not "a.log.1".
		return p.matcher(name).matches();

	}

}

/*
 * Output-file settings for a flow: whether output goes to a file, its directory and name, and
 * override and add-index flags, all stored without checks.
 */
package com.platform.gui.ppm.common.model;

public class FlowOutput {
	/**
	 * YES and NO are the int codes that haveOutputFile holds, with YES as 0; setHaveOutputFile
	 * stores any int, including ones outside these two.
	 */
	public static final int YES = 0;
	public static final int NO = 1;
	
	private boolean overridden = false;
	/**
	 * Defaults to NO, so a new instance reports no output file.
	 */
	private int haveOutputFile = NO;
	private String outputFileDir;
	private String outputFileName;
	private boolean addIndex = false;
	
	public FlowOutput() {
	}

	public boolean getOverridden() {
		return overridden;
	}

	public void setOverridden(boolean overriden) {
		this.overridden = overriden;
	}

	public int getHaveOutputFile() {
		return haveOutputFile;
	}

	public void setHaveOutputFile(int haveOutputFile) {
		this.haveOutputFile = haveOutputFile;
	}

	public String getOutputFileName() {
		return outputFileName;
	}

	public void setOutputFileName(String outputFileName) {
		this.outputFileName = outputFileName;
	}

	public String getOutputFileDir() {
		return outputFileDir;
	}

	public void setOutputFileDir(String outputFileDir) {
		this.outputFileDir = outputFileDir;
	}

	public boolean getAddIndex() {
		return addIndex;
	}

	public void setAddIndex(boolean indexAdded) {
		this.addIndex = indexAdded;
	}

}

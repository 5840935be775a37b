/*
 * Pairs each constant with a shell command, such as HOME with echo $HOME.
 */
package com.platform.gui.pac.workload.model;

public enum Variable {
	
HOME("echo $HOME");
	
	private final String value;

    private Variable(String value) {
        this.value = value;
    }

	public String getValue() {
		return value;
	}
}

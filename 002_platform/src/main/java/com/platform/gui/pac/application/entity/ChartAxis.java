package com.platform.gui.pac.application.entity;

/**
 * An axis of a job data graph: the column of the data file it plots and its label.
 */
public class ChartAxis implements Cloneable {

	private int column;
	private String label;

	public ChartAxis() {
	}

	public ChartAxis(int column, String label) {
		this.column = column;
		this.label = label;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}

/*
 * Holds the settings for one chart: whether it is on, a file type and delimiter, one X axis, a
 * list of Y axes and a chart type. Values enter through the full constructor or the setters and
 * are read back unchanged, since no method checks or converts them.
 */
package com.platform.gui.pac.application.entity;

import java.util.List;

public class DataGraph {
	/**
	 * Defaults to true, so a graph made with the no-arg constructor is enabled.
	 */
	private boolean dgEnabled=true;
	private String dgFileType="";
	private String dgDelimiterChar="";
	private ChartAxis dgXaxis;
	/**
	 * Null until set; the constructor and the setter keep the list given rather than a copy.
	 */
	private List<ChartAxis> dgYaxis;
	private String dgChartType="";

	public boolean isDgEnabled() {
		return dgEnabled;
	}

	public void setDgEnabled(boolean dgEnabled) {
		this.dgEnabled = dgEnabled;
	}

	public String getDgFileType() {
		return dgFileType;
	}

	public void setDgFileType(String dgFileType) {
		this.dgFileType = dgFileType;
	}

	public String getDgDelimiterChar() {
		return dgDelimiterChar;
	}

	public void setDgDelimiterChar(String dgDelimiterChar) {
		this.dgDelimiterChar = dgDelimiterChar;
	}

	public ChartAxis getDgXaxis() {
		return dgXaxis;
	}

	public void setDgXaxis(ChartAxis dgXaxis) {
		this.dgXaxis = dgXaxis;
	}

	public String getDgChartType() {
		return dgChartType;
	}

	public void setDgChartType(String dgChartType) {
		this.dgChartType = dgChartType;
	}

	public DataGraph(boolean dgEnabled, String dgFileType,
			String dgDelimiterChar, ChartAxis dgXaxis,List<ChartAxis> dgYaxis, String dgChartType) {
		this.dgEnabled = dgEnabled;
		this.dgFileType = dgFileType;
		this.dgDelimiterChar = dgDelimiterChar;
		this.dgXaxis = dgXaxis;
		this.dgYaxis=dgYaxis;
		this.dgChartType = dgChartType;
	} 
	
	public DataGraph(){
		
	}

	public List<ChartAxis> getDgYaxis() {
		return dgYaxis;
	}

	public void setDgYaxis(List<ChartAxis> dgYaxis) {
		this.dgYaxis = dgYaxis;
	}
}

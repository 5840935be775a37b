package com.platform.gui.common.chart;

/**
 * A chart could not be made from its template.
 */
public class ChartException extends Exception {

	private static final long serialVersionUID = 1L;

	public ChartException(String message, Throwable cause) {
		super(message, cause);
	}
}

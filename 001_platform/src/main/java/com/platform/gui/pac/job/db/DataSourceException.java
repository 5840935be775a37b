/*
 * Passes a message key and arguments for data source failures to GuiException, either naming a
 * missing data source or wrapping the cause of a failed setup.
 */
package com.platform.gui.pac.job.db;

import com.platform.gui.pac.exception.GuiException;

public class DataSourceException extends GuiException {
	
	private static final long serialVersionUID = -8686781649989340085L;	
	public static final String DATA_SOURCE_NOT_FOUND = "message.dataSourceNotFound";
	public static final String INITIALIZE_FAILED = "message.dataSourceInitFailed";
	public static final String CONNECT_DB_FAILED = "message.connectDBFailed";	
	
	public DataSourceException(String dataSourceName) {
		super(DATA_SOURCE_NOT_FOUND, "Data source not found: "+dataSourceName, new String[] {dataSourceName});
	}	
	
	public DataSourceException(String messageKey,Throwable ex) {
		super(messageKey, "Data source initalize failed", ex);
		// A null cause gives one empty argument instead of failing on getMessage.
		String message = ex==null?"":ex.getMessage();
		this.args = new String[] {message};
	}
	

}

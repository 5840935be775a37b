/*
 * Signals a data source that can't be found or set up, with a message key and a one-element
 * argument array.
 */
package com.platform.gui.common.exception;

public class DataSourceException extends GuiException {

	private static final long serialVersionUID = -8686781649989340085L;
	public static final String DATA_SOURCE_NOT_FOUND = "message.dataSourceNotFound";
	public static final String INITIALIZE_FAILED = "message.dataSourceInitFailed";
	public static final String CONNECT_DB_FAILED = "message.connectDBFailed";
  
	public DataSourceException(String dataSourceName) {
    // For example, "reports" gives the key DATA_SOURCE_NOT_FOUND and the arguments {"reports"}.
    super(DATA_SOURCE_NOT_FOUND, "Data source not found: " + dataSourceName, new String[] { dataSourceName });
  }
  
	public DataSourceException(String messageKey, Throwable ex) {
    super(messageKey, "Data source initalize failed", ex);
    // The cause's message becomes the only argument, or "" when ex is null.
    String message = ex == null ? "" : ex.getMessage();
    this.args = new String[]{message};
  }
  
}

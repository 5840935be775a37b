package com.platform.gui.framework.db.util;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * The data sources of the program; the default one is the program's database.
 */
public class DataSourceFactory {

	public DataSourceFactory() {
	}

	public static BasicDataSource getDefaultDataSource() {
		return DataSourceConnection.getInstance().getDataSource();
	}
}

/*
 * Stand-in for the outside reporting library's DataSources registry
 * (com.platform.perf.commons.datasourcetools.jdbc): the data sources of datasource.xml in the
 * perf conf directory, read once.
 */
package com.platform.perf.commons.datasourcetools.jdbc;

import com.platform.perf.commons.PerfHelper;
import com.platform.perf.commons.jdbc.DataSourceManager;

public class DataSources {
	private static DataSources instance;
	private final DataSourceManager manager;

	private DataSources(DataSourceManager manager) {
		this.manager = manager;
	}

	public static synchronized DataSources getInstance() {
		if (instance == null) {
			try {
				instance = new DataSources(new DataSourceManager().configureByDir(PerfHelper.getInstance().getPerfConf()));
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read the data source configuration: " + e.getMessage(), e);
			}
		}
		return instance;
	}

	/** The named data source, or null when none is configured under that name. */
	public DataSource getDataSource(String name) {
		javax.sql.DataSource pool = manager.getDataSource(name);
		return pool == null ? null : new DataSource(pool);
	}
}

package com.platform.gui.framework.db.util;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

import com.platform.perf.commons.PerfHelper;
import com.platform.perf.commons.jdbc.DataSourceManager;

/**
 * Hands the code that runs plain JDBC the data source of the program: the Spring bean
 * "dataSource" set on the single instance by the Spring configuration, or before that the same
 * pool ("ReportDB" of the perf configuration) from the data source manager.
 */
public class DataSourceConnection {

	private static final Logger logger = Logger.getLogger(DataSourceConnection.class);

	private static final String DEFAULT_DATA_SOURCE = "ReportDB";

	private static final DataSourceConnection instance = new DataSourceConnection();

	private BasicDataSource dataSource;

	private DataSourceConnection() {
	}

	public static DataSourceConnection getInstance() {
		return instance;
	}

	public synchronized BasicDataSource getDataSource() {
		if (dataSource == null) {
			try {
				dataSource = (BasicDataSource) new DataSourceManager()
						.configureByDir(PerfHelper.getInstance().getPerfConf()).getDataSource(DEFAULT_DATA_SOURCE);
			} catch (Exception e) {
				logger.error("Cannot get the data source " + DEFAULT_DATA_SOURCE + ": " + e.getMessage());
			}
		}
		return dataSource;
	}

	public synchronized void setDataSource(BasicDataSource dataSource) {
		this.dataSource = dataSource;
	}
}

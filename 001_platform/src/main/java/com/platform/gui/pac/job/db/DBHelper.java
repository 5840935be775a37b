/*
 * Gives shared, lazily created access to the "ReportDB" data source, configured from the perf
 * configuration directory. getInstance builds the single helper. Its constructor loads the
 * DataSourceManager configuration and records that source's type once. getConnection then hands
 * out connections from the source, convertColumnName adapts column names to the recorded type, and
 * freeDBResource closes what callers opened.
 */
package com.platform.gui.pac.job.db;

import com.platform.perf.commons.PerfHelper;
import com.platform.perf.commons.jdbc.DataSourceManager;
import com.platform.perf.commons.jdbc.DataSourceType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class DBHelper {
	private static DBHelper dsHelper;
	private static Logger logger = Logger.getLogger(DBHelper.class);
	private DataSourceManager manager = null;
	private final String defaultDataSourceName = "ReportDB";
	private DataSourceType dataSourceType;

	/**
	 * Synchronized so that concurrent first calls create only one helper. If construction throws,
	 * dsHelper stays null and the next call tries again.
	 */
	public static synchronized DBHelper getInstance() throws Exception {
		if (dsHelper == null) {
			dsHelper = new DBHelper();
		}
		return dsHelper;
	}

	protected DBHelper() throws Exception {
		this.manager = new DataSourceManager();
		try {
			String perfConfPath = PerfHelper.getInstance().getPerfConf(); 
			this.manager = manager.configureByDir(perfConfPath);
			dataSourceType = manager.getDataSourceType(defaultDataSourceName);
		} catch (Exception ex) {
			// Any configuration failure, including one from PerfHelper, is reported as
			// INITIALIZE_FAILED with the cause attached.
			throw new DataSourceException(
					DataSourceException.INITIALIZE_FAILED, ex);
		}
	}

	public Connection getConnection() throws SQLException,
			DataSourceException {
		Connection conn = null;
		String dataSourceName = null;
		dataSourceName = defaultDataSourceName;

		DataSource dataSource = manager.getDataSource(dataSourceName);
		if (dataSource != null) {
			try {
				conn = dataSource.getConnection();
			} catch (SQLException ex) {
				logger.fatal("Cannot connect with DB. Connection refused.");
			}
			// If the data source exists but refuses a connection, the SQLException is only logged
			// and null is returned, so callers must check for null.
			return conn;
		}
		throw new DataSourceException(dataSourceName);
	}

	public DataSourceType getDataSourceType() {
		return dataSourceType;
	}

	public String convertColumnName(String columnName) {
		// PostgreSQL folds unquoted identifiers to lower case, so "JOB_ID" becomes "job_id" here;
		// for any other type the name is returned unchanged.
		if (DataSourceType.POSTGRESQL.equals(dataSourceType)) {
			return columnName.toLowerCase();
		}
		return columnName;
	}

	public static void freeDBResource(Connection conn, Statement stat,
			ResultSet result) {
		// Closes the result set, then the statement, then the connection. Each failure is only
		// logged, so the later resources are still closed.
		if (result != null) {
			try {
				result.close();
				result = null;
			} catch (Exception th) {
				logger.error(th.getMessage());
			}
		}
		if (stat != null) {
			try {
				stat.close();
				stat = null;
			} catch (Exception th) {
				logger.error(th.getMessage());
			}
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception th) {
				logger.error(th.getMessage());
			}
		}
	}
}

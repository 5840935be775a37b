/*
 * Gives the GUI JDBC access to the ReportDB data source, which is configured from the perf conf
 * directory through DataSourceManager. One lazily created shared instance holds the manager and
 * the data source type. getConnection, getDBName and testDB all go through that instance, and
 * isDBActive reports a testDB failure as false. Callers own the connections they receive and
 * release them with freeDBResource.
 */
package com.platform.gui.common;

import com.platform.gui.common.exception.DataSourceException;
import com.platform.gui.webservice.util.CommonUtil;
import com.platform.perf.commons.PerfHelper;
import com.platform.perf.commons.jdbc.DataSourceManager;
import com.platform.perf.commons.jdbc.DataSourceType;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class DBHelper {

	private static DBHelper dsHelper;
	private static Logger logger = Logger.getLogger(DBHelper.class);

	/**
	 * Synchronized so that concurrent first calls build only one instance; if the constructor
	 * throws, dsHelper stays null and the next call tries again.
	 */
	public static synchronized DBHelper getInstance() throws Exception {
		if (null == dsHelper)
			dsHelper = new DBHelper();
		return dsHelper;
	}

	private DataSourceManager manager = null;

	private final String defaultDataSourceName = "ReportDB";

	private DataSourceType dataSourceType;

	/**
	 * When perf is not installed, nothing is configured and both manager and dataSourceType stay
	 * null. Any setup error is rethrown as a DataSourceException with the dataSourceInitFailed
	 * key.
	 */
	protected DBHelper() throws Exception {
		try {
			if (CommonUtil.isPerfInstalled()) {
				manager = new DataSourceManager();
				String perfConfPath = PerfHelper.getInstance().getPerfConf();
				manager = manager.configureByDir(perfConfPath);
				dataSourceType = manager.getDataSourceType(defaultDataSourceName);
			}
		} catch (Exception ex) {
			throw new DataSourceException("message.dataSourceInitFailed", ex);
		}
	}

	public Connection getConnection() throws SQLException, DataSourceException {
		Connection conn = null;
		String dataSourceName = null;

		dataSourceName = defaultDataSourceName;
		DataSource dataSource = manager.getDataSource(dataSourceName);
		// A missing ReportDB source throws, but a refused connection is only logged, so callers
		// can receive null.
		if (dataSource != null) {
			try {
				conn = dataSource.getConnection();
			} catch (SQLException ex) {
				logger.fatal("Cannot connect with DB. Connection refused.");
			}
		} else {
			throw new DataSourceException(dataSourceName);
		}

		return conn;
	}

	public DataSourceType getDataSourceType() {
		return dataSourceType;
	}

	/**
	 * convert table name, column name or view name etc. to match DB. As
	 * Postgresql will fold sql identifiers into lower case.
	 * 
	 * @param columnName
	 *            table/column/view name
	 * @return converted name
	 */
	public String convertColumnName(String columnName) {
		// Only PostgreSQL names are lowercased, so JOB_MONITOR becomes job_monitor; other
		// databases and a null type keep the name as given.
		if (DataSourceType.POSTGRESQL.equals(dataSourceType)) {
			return columnName.toLowerCase();
		} else {
			return columnName;
		}
	}

	public static String getDBName() throws Exception {
		Connection conn = null;
		String dbName = null;

		try {
			// When perf is not installed, no connection is opened and null is returned.
			if (CommonUtil.isPerfInstalled()) {
				dsHelper = DBHelper.getInstance();
				conn = dsHelper.getConnection();
				DatabaseMetaData dbMeta = conn.getMetaData();
				dbName = dbMeta.getDatabaseProductName();
			}
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage());
			}
			throw e;
		} finally {
			// The connection is closed here whether the lookup succeeded or threw.
			if (null != conn) {
				try {
					conn.close();
					conn = null;
				} catch (Exception th) {
					logger.error(th.getMessage());
				}
			}
		}
		return dbName;
	}

	public static void freeDBResource(Connection conn, Statement stat, ResultSet result) {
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

	public static void testDB() throws Exception {
		Connection conn = null;
		PreparedStatement pStmt = null;

		try {
			conn = getInstance().getConnection();
			conn.setAutoCommit(true);
			// The 0=1 condition matches no rows, so the query only shows that a connection works
			// and that JOB_ID in JOB_MONITOR can be queried.
			pStmt = conn.prepareStatement("select JOB_ID from JOB_MONITOR where 0=1");
			pStmt.executeQuery();
		} catch (Exception e) {
			throw e;
		} finally {
			freeDBResource(conn, pStmt, null);
		}
	}

	public static boolean isDBActive() {
		boolean dbActive = true;

		try {
			DBHelper.testDB();
		} catch (Exception e) {
			dbActive = false;
		}

		return dbActive;
	}
}

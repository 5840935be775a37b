/*
 * Stand-in for the outside reporting library's data source handle
 * (com.platform.perf.commons.datasourcetools.jdbc): a configured data source whose connections
 * come from its pool.
 */
package com.platform.perf.commons.datasourcetools.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public class DataSource {
	private final javax.sql.DataSource pool;

	DataSource(javax.sql.DataSource pool) {
		this.pool = pool;
	}

	public Connection getJDBCConnection() throws SQLException {
		return pool.getConnection();
	}
}

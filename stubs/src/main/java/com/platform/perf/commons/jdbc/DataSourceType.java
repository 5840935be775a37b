/*
 * Stand-in for the outside reporting library's DataSourceType (com.platform.perf.commons.jdbc):
 * the kind of database a configured data source points at, taken from its JDBC url.
 */
package com.platform.perf.commons.jdbc;

public enum DataSourceType {
	MYSQL, POSTGRESQL
}

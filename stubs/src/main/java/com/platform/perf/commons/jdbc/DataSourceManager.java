/*
 * Stand-in for the outside reporting library's DataSourceManager (com.platform.perf.commons.jdbc):
 * reads the data sources of a datasource.xml file (see the sample conf dir) and hands out
 * connection pools for them: commons-dbcp BasicDataSource over the configured JDBC driver
 * (MariaDB). A pool is shared by every manager that reads the same settings, so reading the
 * file again does not open new pools.
 */
package com.platform.perf.commons.jdbc;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.dbcp.BasicDataSource;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class DataSourceManager {
	public static final String CONFIG_FILE = "datasource.xml";
	private static final Map<String, BasicDataSource> POOLS = new HashMap<String, BasicDataSource>();

	private Map<String, Map<String, String>> sources = new HashMap<String, Map<String, String>>();

	public DataSourceManager configureByDir(String dir) throws Exception {
		return configureByFile(dir + File.separator + CONFIG_FILE);
	}

	public DataSourceManager configureByFile(String file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		NodeList nodes = factory.newDocumentBuilder().parse(new File(file)).getElementsByTagName("datasource");
		Map<String, Map<String, String>> read = new HashMap<String, Map<String, String>>();
		for (int i = 0; i < nodes.getLength(); i++) {
			NamedNodeMap attrs = ((Element) nodes.item(i)).getAttributes();
			Map<String, String> settings = new TreeMap<String, String>();
			for (int j = 0; j < attrs.getLength(); j++) {
				settings.put(attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
			}
			read.put(settings.get("name"), settings);
		}
		sources = read;
		return this;
	}

	/** The pool of the named data source, or null when none is configured under that name. */
	public DataSource getDataSource(String name) {
		Map<String, String> settings = sources.get(name);
		if (settings == null) {
			return null;
		}
		String key = settings.toString();
		synchronized (POOLS) {
			BasicDataSource pool = POOLS.get(key);
			if (pool == null || pool.isClosed()) {
				pool = new BasicDataSource();
				pool.setDriverClassName(settings.get("driver"));
				pool.setUrl(settings.get("url"));
				pool.setUsername(settings.get("user"));
				pool.setPassword(settings.get("password"));
				if (settings.containsKey("maxActive")) {
					pool.setMaxActive(Integer.parseInt(settings.get("maxActive")));
				}
				if (settings.containsKey("maxIdle")) {
					pool.setMaxIdle(Integer.parseInt(settings.get("maxIdle")));
				}
				if (settings.containsKey("maxWait")) {
					pool.setMaxWait(Long.parseLong(settings.get("maxWait")));
				}
				if (settings.containsKey("validationQuery")) {
					pool.setValidationQuery(settings.get("validationQuery"));
					pool.setTestOnBorrow(true);
				}
				POOLS.put(key, pool);
			}
			return pool;
		}
	}

	/** The kind of database the named data source's url points at; null when unknown. */
	public DataSourceType getDataSourceType(String name) {
		Map<String, String> settings = sources.get(name);
		String url = settings == null ? null : settings.get("url");
		if (url == null) {
			return null;
		}
		if (url.startsWith("jdbc:mariadb:") || url.startsWith("jdbc:mysql:")) {
			return DataSourceType.MYSQL;
		}
		if (url.startsWith("jdbc:postgresql:")) {
			return DataSourceType.POSTGRESQL;
		}
		return null;
	}
}

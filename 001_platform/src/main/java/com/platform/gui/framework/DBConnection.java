package com.platform.gui.framework;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

import com.platform.gui.framework.db.util.DataSourceConnection;

/**
 * Reads the GUI configuration (the pmc.conf settings) from the database when there is no
 * pmc.conf file: table PMC_CONFIGURATION, one row a setting.
 */
public class DBConnection {

	private static final Logger logger = Logger.getLogger(DBConnection.class);

	private static final String SQL = "SELECT CONF_KEY, CONF_VALUE FROM PMC_CONFIGURATION";

	public Properties getDBConfigutations() {
		Properties props = new Properties();
		DataSource ds = DataSourceConnection.getInstance().getDataSource();
		if (ds == null) {
			logger.error("No data source to read the configuration from.");
			return props;
		}
		try (Connection conn = ds.getConnection();
				PreparedStatement stmt = conn.prepareStatement(SQL);
				ResultSet rs = stmt.executeQuery()) {
			while (rs.next()) {
				String key = rs.getString(1);
				String value = rs.getString(2);
				if (key != null && value != null) {
					props.setProperty(key, value);
				}
			}
		} catch (SQLException e) {
			logger.error("Cannot read the configuration from the database: " + e.getMessage());
		}
		return props;
	}
}

package com.platform.gui.framework.license.service.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import com.platform.gui.framework.db.util.DataSourceConnection;
import com.platform.gui.framework.license.model.PacUsage;
import com.platform.gui.framework.license.service.LicenseComplianceDao;
import com.platform.gui.framework.license.service.LicenseComplianceLoader;

/**
 * Reads the web application usage from the concurrent user samples (PAC_CONCURRENT_USERS, one
 * row a sample of a cluster's web application, written by ConcurrentUserTask).
 */
public class LicenseComplianceDaoImpl implements LicenseComplianceDao {

	private static final String SQL = "SELECT PAC_CLUSTER_NAME FROM PAC_CONCURRENT_USERS "
			+ "WHERE PAC_CLUSTER_NAME IS NOT NULL GROUP BY PAC_CLUSTER_NAME ORDER BY PAC_CLUSTER_NAME";

	public List<PacUsage> getLoginUsersList() throws Exception {
		List<PacUsage> list = new ArrayList<PacUsage>();
		LicenseComplianceLoader loader = new LicenseComplianceLoader();
		try (Connection conn = DataSourceConnection.getInstance().getDataSource().getConnection();
				PreparedStatement stmt = conn.prepareStatement(SQL);
				ResultSet rs = stmt.executeQuery()) {
			while (rs.next()) {
				PacUsage u = new PacUsage();
				u.setClusterName(rs.getString(1));
				u.setMaxPacUsers(loader.getMaxPacUsers());
				u.setMaxPacUsersUnit(loader.getMaxPacUsersUnit());
				u.setMaxLocalPacUsers(loader.getMaxLocalPacUsers());
				u.setMaxLocalPacUsersUnit(loader.getMaxLocalPacUsersUnit());
				list.add(u);
			}
		}
		return list;
	}
}

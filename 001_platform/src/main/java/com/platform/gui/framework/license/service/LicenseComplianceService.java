package com.platform.gui.framework.license.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.model.LSUsage;
import com.platform.gui.framework.license.model.LsfUsage;
import com.platform.gui.framework.license.model.PacUsage;
import com.platform.gui.framework.license.service.impl.LicenseComplianceDaoImpl;

/**
 * The licence compliance figures of the clusters: the web application users (from the concurrent
 * user samples) and the licensed workload manager and licence scheduler amounts (from the
 * compliance settings).
 */
public class LicenseComplianceService {

	private LicenseComplianceDao licenseComplianceDao = new LicenseComplianceDaoImpl();

	public void setLicenseComplianceDao(LicenseComplianceDao licenseComplianceDao) {
		this.licenseComplianceDao = licenseComplianceDao;
	}

	/** "pacList": the clusters' web application usage (List of PacUsage). */
	public Map<String, Object> getLoginUsersList() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		List<PacUsage> list = licenseComplianceDao.getLoginUsersList();
		map.put("pacList", list);
		return map;
	}

	/** The workload manager usage of the cluster ("cores" or "servers"). */
	public List<LsfUsage> getLSFUsageList(String type) {
		LicenseComplianceLoader loader = new LicenseComplianceLoader();
		List<LsfUsage> list = new ArrayList<LsfUsage>();
		String cluster = loader.getLSFClusterName(null, null, null, lsfType());
		if (cluster != null) {
			LsfUsage u = new LsfUsage();
			u.setClusterName(cluster);
			u.setMaxLsfCores(loader.getMaxLsfCores());
			u.setMaxLsfCoresUnit(loader.getMaxLsfCoresUnit());
			u.setMaxLsfServers(loader.getMaxLsfServers());
			u.setMaxLsfServersUnit(loader.getMaxLsfServersUnit());
			list.add(u);
		}
		return list;
	}

	/** The licence scheduler usage of the cluster. */
	public List<LSUsage> getLSUsageList() {
		LicenseComplianceLoader loader = new LicenseComplianceLoader();
		List<LSUsage> list = new ArrayList<LSUsage>();
		String cluster = loader.getLSFClusterName(null, null, null, lsfType());
		if (cluster != null) {
			LSUsage u = new LSUsage();
			u.setClusterName(cluster);
			u.setMaxLsSlots(loader.getMaxLsSlots());
			u.setMaxLsSlotsUnit(loader.getMaxLsSlotsUnit());
			list.add(u);
		}
		return list;
	}

	/**
	 * The samples of a workload manager ("lsfusage") or licence scheduler ("lsusage") usage chart
	 * since time: this program records no such samples, so there are none.
	 */
	public List<?> getChartList(String usage, String attributeType, long time, String attributeClass,
			boolean multipleCluster, String clusterName) throws java.io.IOException {
		return new ArrayList<Object>();
	}

	private static String lsfType() {
		String remote = GuiHelper.getInstance().getConfigValue("REMOTE_LSF");
		return remote != null && remote.trim().length() > 0 ? "remote" : "local";
	}
}

/*
 * Handles the REST operations for license limits and usage. Login-session limits are read or
 * written for the local cluster, or forwarded to a remote instance found by probing each URL in a
 * comma-separated setting. Usage endpoints return per-cluster lists with the configured maxima
 * attached to each entry, and setter endpoints store limit properties. Chart endpoints first build
 * a FilterCondition time window, then have a generator produce chart XML, which jsonfyChart turns
 * into datasets JSON. Several methods repeat the same local-identity rule (host IP address, or
 * PAC_CLUSTER_NAME when CLUSTER_MODE is Y), and the admin-only operations check the caller before
 * doing anything else.
 */
package com.platform.gui.pac.webservice.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.license.model.LSUsage;
import com.platform.gui.framework.license.model.LSUsageList;
import com.platform.gui.framework.license.model.LsfUsage;
import com.platform.gui.framework.license.model.LsfUsageList;
import com.platform.gui.framework.license.model.MetricSetUsage;
import com.platform.gui.framework.license.model.MetricUsage;
import com.platform.gui.framework.license.model.PacChartService;
import com.platform.gui.framework.license.model.PacUsage;
import com.platform.gui.framework.license.model.PacUsageList;
import com.platform.gui.framework.license.model.PacUsageService;
import com.platform.gui.framework.license.service.LicenseComplianceDao;
import com.platform.gui.framework.license.service.LicenseComplianceLoader;
import com.platform.gui.framework.license.service.LicenseComplianceService;
import com.platform.gui.framework.license.service.impl.LicenseComplianceDaoImpl;
import com.platform.gui.framework.license.util.LicenseComplianceUtil;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.framework.user.service.UserSessionsService;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.license.service.ConcurrentUserService;
import com.platform.gui.pac.license.util.GenerateXMLStream;
import com.platform.gui.pac.util.FilterCondition;
import com.platform.gui.pac.webservice.LicenseWebService;
import com.platform.gui.pac.webservice.model.LicenseConfig;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.gui.pls.service.LicenseUsageService;
import com.platform.gui.webservice.ClusterWebService;
import com.platform.gui.webservice.model.SessionLimitWarnings;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.lang.StringUtils;
import org.apache.http.entity.StringEntity;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LicenseWebServiceImpl implements LicenseWebService {

	private static Logger logger = Logger.getLogger(LicenseWebServiceImpl.class);

	/**
	 * Cluster name given to the single synthesized usage entry when the compliance service returns
	 * no rows, so the client always receives one selected entry.
	 */
	private static String LICENSE_ALL_CLUSTERS = "All clusters";

	private LicenseUsageService licenseUsageService;

	private LicenseComplianceService complianceService;

	/**
	 * Used only for logonPACWS and crossServerAction against remote instances, in
	 * getRemotePACLicenseConfig and setRemotePACLicenseConfig.
	 */
	ClusterWebService remotePac;
	/**
	 * Read by PermissionUtil to resolve the calling user and the user token; it can also be
	 * replaced through setRequestHeaders.
	 */
	@Context
	HttpHeaders requestHeaders;

	@Context
	protected HttpServletRequest httpRequest;

	/**
	 * Returns the login-limit configuration as a JSON string: built from local settings when the
	 * name is blank or names this instance, otherwise fetched from the matching remote instance.
	 */
	public Response getLoginSettings(String pacClusterName) throws Exception {
		LicenseComplianceLoader licenseLoader = new LicenseComplianceLoader();
		UserSessionsManage userSessions = UserSessionsManage.getInstance();

		// Local identity: the host IP address by default. If CLUSTER_MODE is "Y" (trimmed, any
		// case, e.g. " y "), PAC_CLUSTER_NAME is used instead. If that variable is unset the
		// identity becomes null, so only a null or empty request name can select the local branch.
		String pacLocalCluster = InetAddress.getLocalHost().getHostAddress();
		String clusterStr = System.getenv("CLUSTER_MODE");
		if (null != clusterStr && "Y".equalsIgnoreCase(clusterStr.trim())) {
			pacLocalCluster = System.getenv("PAC_CLUSTER_NAME");
		}

		LicenseConfig lconf;
		// A null or empty name counts as a request for local settings. Names are compared ignoring
		// case, so "MyCluster" matches "mycluster".
		if (pacClusterName == null || pacClusterName.length() == 0 || pacClusterName.equalsIgnoreCase(pacLocalCluster)) {
			lconf = new LicenseConfig();
			lconf.setPacClusterName(pacLocalCluster);
			lconf.setLicenseLimit(licenseLoader.getMaxLocalPacUsers());
			lconf.setMobileUserLimit(licenseLoader.getMaxMobileConnections());
			lconf.setLicenseControl(userSessions.isLimiteLicense());
			lconf.setReserveLicenseForAdmin(userSessions.isReserveLicense());
			lconf.setMobileUserControl(userSessions.isLimitMobileConnections());
		} else {
			// Null means no remote URL answered with this cluster name, or the remote URL setting
			// is empty; both cases give 404.
			lconf = getRemotePACLicenseConfig(pacClusterName);
			if (lconf == null) {
				logger.error("Cannot find remote PAC cluster with name: " + pacClusterName);
				return Response.status(Status.NOT_FOUND).build();
			}
		}

		// Serialized with Jackson to a string, so the entity is plain JSON text rather than an
		// object left to the JAX-RS provider.
		ObjectMapper mapper = new ObjectMapper();
		return Response.ok(mapper.writeValueAsString(lconf)).build();
	}

	/**
	 * Updates login limits, but only for an administrator. On the local instance it persists the
	 * values and updates the in-memory settings; otherwise it forwards the new configuration to
	 * the remote instance that reports that cluster name.
	 */
	public Response setLoginSettings(LicenseConfig lconf) throws Exception {
		UserSessionsManage userSessions = UserSessionsManage.getInstance();

		// The permission check runs before the body is validated, so a non-admin gets 403 even for
		// a malformed body. Any exception while resolving the user is also turned into 403.
		try {
			String userName = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			if (!(userSessions.isAdmin(userName))) {
				logger.error("User: " + userName + " is not PAC Administrator , do not have permission to set license configuration.");
				return Response.status(Status.FORBIDDEN).build();
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			return Response.status(Status.FORBIDDEN).build();
		}

		// A null body gives 400, and so does a negative license or mobile limit. A limit of zero
		// is accepted.
		if (lconf == null) {
			return Response.status(Status.BAD_REQUEST).build();
		} else if (lconf == null || lconf.getLicenseLimit() < 0 || lconf.getMobileUserLimit() < 0) {
			return Response.status(Status.BAD_REQUEST).build();
		}

		String pacClusterName = lconf.getPacClusterName();
		String pacLocalCluster = InetAddress.getLocalHost().getHostAddress();
		String clusterStr = System.getenv("CLUSTER_MODE");
		if (null != clusterStr && "Y".equalsIgnoreCase(clusterStr.trim())) {
			pacLocalCluster = System.getenv("PAC_CLUSTER_NAME");
		}

		if (pacClusterName == null || pacClusterName.length() == 0 || pacClusterName.equalsIgnoreCase(pacLocalCluster)) {
			// The two limits are saved as properties with an empty unit and the three control
			// flags go to the session properties file. The loader singleton and the session
			// manager are then updated with the same values.
			LicenseComplianceLoader.getInstance().savePropertyValue("MAX_LOCAL_PAC_USERS", "", Integer.toString(lconf.getLicenseLimit()));
			LicenseComplianceLoader.getInstance().savePropertyValue("MAX_MOBILE_PAC_USERS", "", Integer.toString(lconf.getMobileUserLimit()));
			userSessions.savePropertiesFile(lconf.isLicenseControl(), lconf.isReserveLicenseForAdmin(), lconf.isMobileUserControl());
			LicenseComplianceLoader.getInstance().setMaxLocalPacUsers(lconf.getLicenseLimit());
			LicenseComplianceLoader.getInstance().setMaxMobileConnections(lconf.getMobileUserLimit());
			userSessions.setLimiteLicense(lconf.isLicenseControl());
			userSessions.setReserveLicense(lconf.isReserveLicenseForAdmin());
			userSessions.setLimitMobileConnections(lconf.isMobileUserControl());
		} else {
			// The remote lookup has to succeed and yield a base URL before the POST is attempted;
			// otherwise 404 is returned.
			LicenseConfig remoteLicenseConf = getRemotePACLicenseConfig(pacClusterName);
			if (remoteLicenseConf == null || remoteLicenseConf.getRemoteUrl() == null) {
				logger.error("Cannot find remote PAC cluster with name: " + pacClusterName);
				return Response.status(Status.NOT_FOUND).build();
			}

			// Failures inside the forward are only logged, so this request still returns 200 when
			// the remote login or POST fails.
			setRemotePACLicenseConfig(remoteLicenseConf.getRemoteUrl(), lconf);
		}

		return Response.ok().build();
	}

	/**
	 * Returns concurrent-user metrics for the given time length. Each inner metric list from the
	 * database becomes one MetricSetUsage. If the user token does not verify, an empty
	 * PacChartService is returned with 200 rather than an error status.
	 */
	public Response getChart(int timelength, String attributeClass) {
		PacChartService pacChartList = new PacChartService();
		try {
			boolean verifyToken = false;

			String token = PermissionUtil.getUserToken(requestHeaders);
			verifyToken = PermissionUtil.verifyUserToken(token);

			if (verifyToken) {
				// Arguments after the first two are passed exactly as given here; their meaning is
				// defined by ConcurrentUserService.
				List<List<MetricUsage>> pacList = new ConcurrentUserService().GetMetricFromDB(timelength, attributeClass, true, null, false);
				List<MetricSetUsage> list = new ArrayList<MetricSetUsage>();
				for (List<MetricUsage> metricList : pacList) {
					MetricSetUsage metricSet = new MetricSetUsage();
					metricSet.setMetricList(metricList);
					list.add(metricSet);
				}
				pacChartList.setMetricUsage(list);
			}

			return Response.ok().entity(pacChartList).build();
		} catch (Exception e) {
			logger.error(e.getMessage());
			return CommonUtil.findResponse(e);
		}
	}

	/**
	 * Returns the logged-in users list read directly from LicenseComplianceDaoImpl. With an
	 * unverified token the entity stays null and the status is still 200. Exceptions are mapped by
	 * CommonUtil.findResponse.
	 */
	public Response getTable() {
		PacUsageService pacUsageList = null;
		try {
			boolean verifyToken = false;

			String token = PermissionUtil.getUserToken(requestHeaders);
			verifyToken = PermissionUtil.verifyUserToken(token);

			if (verifyToken) {
				pacUsageList = new PacUsageService();
				LicenseComplianceDao licenseComplianceDao = new LicenseComplianceDaoImpl();
				List<PacUsage> pacList = licenseComplianceDao.getLoginUsersList();
				pacUsageList.setPacUsageList(pacList);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			return CommonUtil.findResponse(e);
		}

		return Response.ok().entity(pacUsageList).build();
	}

	/**
	 * Returns every cluster's user-login usage plus one selected entry. The selected entry is the
	 * first row by default, replaced by any row whose name matches clusterName ignoring case (the
	 * last match wins). For rows [A, B] and clusterName "b", B is selected; with null, A is
	 * selected.
	 */
	public Response getPacUsage(String clusterName) throws Exception {
		String pacCluster = InetAddress.getLocalHost().getHostAddress();
		String clusterStr = System.getenv("CLUSTER_MODE");
		if (null != clusterStr && "Y".equalsIgnoreCase(clusterStr.trim())) {
			pacCluster = System.getenv("PAC_CLUSTER_NAME");
		}

		PacUsageList r = new PacUsageList();
		LicenseComplianceLoader licenseLoader = new LicenseComplianceLoader();
		UserSessionsManage userSessions = UserSessionsManage.getInstance();

		Map<String, Object> map = complianceService.getLoginUsersList();
		// The service returns a map, and this key is cast unchecked to the usage list; a missing
		// key gives null and takes the empty branch.
		List<PacUsage> pacUsages = (List<PacUsage>) map.get("pacList");

		PacUsage pacUsage = new PacUsage();
		if (pacUsages != null && pacUsages.size() > 0) {
			// choose selected if related cluster data exists, otherwise to show the first cluster
			pacUsage = pacUsages.get(0);
			for (PacUsage pu : pacUsages) {
				// Flags rows belonging to this instance, using the same local-identity rule as the
				// login-settings methods.
				if (pu.getClusterName().equalsIgnoreCase(pacCluster)) {
					pu.setIsLocal(true);
				}

				if (clusterName != null && pu.getClusterName().equalsIgnoreCase(clusterName)) {
					pacUsage = pu;
				}

				// The same remote URL and loader maxima are copied onto every row, so clients can
				// read limits from whichever row they display.
				pu.setRemotePacUrl(userSessions.getRemotePacUrl());
				pu.setMaxLocalPacUsers(licenseLoader.getMaxLocalPacUsers());
				pu.setMaxPacUsers(licenseLoader.getMaxPacUsers());
				pu.setMaxLocalPacUsersUnit(licenseLoader.getMaxLocalPacUsersUnit());
				pu.setMaxPacUsersUnit(licenseLoader.getMaxPacUsersUnit());
			}

		} else {
			// With no data, a single "All clusters" entry carrying only the configured limits is
			// added, so both the list and the selected entry are non-null.
			if (pacUsages == null) {
				pacUsages = new ArrayList<PacUsage>();
			}
			pacUsage.setClusterName(LICENSE_ALL_CLUSTERS);
			pacUsage.setRemotePacUrl(userSessions.getRemotePacUrl());
			pacUsage.setMaxLocalPacUsers(licenseLoader.getMaxLocalPacUsers());
			pacUsage.setMaxPacUsers(licenseLoader.getMaxPacUsers());
			pacUsage.setMaxLocalPacUsersUnit(licenseLoader.getMaxLocalPacUsersUnit());
			pacUsage.setMaxPacUsersUnit(licenseLoader.getMaxPacUsersUnit());
			pacUsages.add(pacUsage);
		}

		r.setPacUsage(pacUsage);
		r.setPacUsageList(pacUsages);
		return Response.ok().entity(r).build();
	}

	/**
	 * Stores the local user limit under the given unit. A negative value is stored as an empty
	 * string (for example -1 becomes ""), while 0 and above are stored as decimal text.
	 */
	public Response setLocalPacUsers(String unit, Integer maxUsers) throws Exception {
		LicenseComplianceLoader licenseLoader = new LicenseComplianceLoader();
		String value = "";
		if (maxUsers >= 0) {
			value = maxUsers.toString();
		}
		licenseLoader.savePropertyValue("MAX_LOCAL_PAC_USERS", unit, value);

		return Response.ok().build();
	}

	/**
	 * Stores the overall user limit the same way, with a negative value becoming an empty string.
	 * When LSF_SUITE_EDITION is configured and non-empty, the same value and unit are also written
	 * to the local limit so the two stay equal.
	 */
	public Response setPacUsers(String unit, Integer maxUsers) throws Exception {
		LicenseComplianceLoader licenseLoader = new LicenseComplianceLoader();
		String value = "";
		if (maxUsers >= 0) {
			value = maxUsers.toString();
		}
		licenseLoader.savePropertyValue("MAX_PAC_USERS", unit, value);

		String lsfSuite = GuiHelper.getInstance().getConfigValue("LSF_SUITE_EDITION");
		if (lsfSuite != null && !lsfSuite.equals("")) {
			licenseLoader.savePropertyValue("MAX_LOCAL_PAC_USERS", unit, value);
		}

		return Response.ok().build();
	}

	/**
	 * Writes the remote URL setting into the configuration and then calls writePMCConf. The value
	 * is stored as given, without validation or trimming.
	 */
	public Response setRemotePacUrl(String remotePacUrl) throws Exception {
		GuiHelper.getInstance().setConfigValue("REMOTE_PAC_URL", remotePacUrl);
		GuiHelper.getInstance().writePMCConf();

		return Response.ok().build();
	}

	/**
	 * Answers the text "true" only when LSF_SUITE_EDITION is set to a non-empty value, and "false"
	 * otherwise.
	 */
	public Response isLsfSuiteEnable() throws Exception {
		Boolean r = true;

		String lsfSuite = GuiHelper.getInstance().getConfigValue("LSF_SUITE_EDITION");
		if (lsfSuite == null || lsfSuite.equals("")) {
			r = false;
		}

		return Response.ok(r.toString()).build();
	}

	/**
	 * Same selection pattern as getPacUsage, for cores or servers. Any type other than exactly
	 * "cores" (including "Cores") reads server usage. Rows are marked local by comparing them,
	 * ignoring case, with the cluster name from LSFService.
	 */
	public Response getLSFUsage(String clusterName, String type) throws Exception {
		String lsfClusterName = LSFService.getInstance().getClusterName();
		LsfUsageList r = new LsfUsageList();
		LicenseComplianceLoader licenseLoader = new LicenseComplianceLoader();

		LsfUsage lsfUsage = new LsfUsage();
		List<LsfUsage> lsfUsages;
		if (type.equals("cores")) {
			lsfUsages = complianceService.getLSFUsageList("cores");
		} else {
			lsfUsages = complianceService.getLSFUsageList("servers");
		}

		if (lsfUsages != null && lsfUsages.size() > 0) {
			lsfUsage = lsfUsages.get(0);
			for (LsfUsage lu : lsfUsages) {
				if (lsfClusterName != null && lu.getClusterName().equalsIgnoreCase(lsfClusterName)) {
					lu.setIsLocal(true);
				}
				if (clusterName != null && lu.getClusterName().equalsIgnoreCase(clusterName)) {
					lsfUsage = lu;
				}

				// Both core and server maxima are attached whichever type was requested, so the
				// client can use one row shape for both views.
				lu.setMaxLsfCores(licenseLoader.getMaxLsfCores());
				lu.setMaxLsfServers(licenseLoader.getMaxLsfServers());
				lu.setMaxLsfCoresUnit(licenseLoader.getMaxLsfCoresUnit());
				lu.setMaxLsfServersUnit(licenseLoader.getMaxLsfServersUnit());
			}
		} else {
			if (lsfUsages == null) {
				lsfUsages = new ArrayList<LsfUsage>();
			}
			lsfUsage.setClusterName(LICENSE_ALL_CLUSTERS);
			lsfUsage.setMaxLsfCores(licenseLoader.getMaxLsfCores());
			lsfUsage.setMaxLsfServers(licenseLoader.getMaxLsfServers());
			lsfUsage.setMaxLsfCoresUnit(licenseLoader.getMaxLsfCoresUnit());
			lsfUsage.setMaxLsfServersUnit(licenseLoader.getMaxLsfServersUnit());
			lsfUsages.add(lsfUsage);
		}

		r.setLsfUsageList(lsfUsages);
		r.setLsfUsage(lsfUsage);
		return Response.ok().entity(r).build();
	}

	/**
	 * Same storage rule as setLocalPacUsers: a negative amount is saved as an empty string.
	 */
	public Response setLsfCores(String unit, Integer amount) throws Exception {
		LicenseComplianceLoader licenseLoader = new LicenseComplianceLoader();
		String value = "";
		if (amount >= 0) {
			value = amount.toString();
		}
		licenseLoader.savePropertyValue("MAX_LSF_CORES", unit, value);

		return Response.ok().build();
	}

	public Response setLsfServers(String unit, Integer amount) throws Exception {
		LicenseComplianceLoader licenseLoader = new LicenseComplianceLoader();
		String value = "";
		if (amount >= 0) {
			value = amount.toString();
		}
		licenseLoader.savePropertyValue("MAX_LSF_SERVERS", unit, value);

		return Response.ok().build();
	}

	/**
	 * Returns the installed flag as the text "true" or "false".
	 */
	public Response isLsUsageEnable() throws Exception {
		Boolean r;
		r = licenseUsageService.lsInstalled();
		return Response.ok().entity(r.toString()).build();
	}

	/**
	 * Same selection pattern as getLSFUsage for slot usage. An empty or null result is replaced by
	 * one "All clusters" entry that carries the slot maximum and unit.
	 */
	public Response getLsUsage(String clusterName) throws Exception {
		String lsfClusterName = LSFService.getInstance().getClusterName();
		LSUsageList r = new LSUsageList();
		LicenseComplianceLoader licenseLoader = new LicenseComplianceLoader();

		LSUsage lsUsage = new LSUsage();
		List<LSUsage> lsUsages = complianceService.getLSUsageList();

		if (lsUsages != null && lsUsages.size() > 0) {
			lsUsage = lsUsages.get(0);
			for (LSUsage ls : lsUsages) {
				if (lsfClusterName != null && ls.getClusterName().equalsIgnoreCase(lsfClusterName)) {
					ls.setIsLocal(true);
				}
				if (clusterName != null && ls.getClusterName().equalsIgnoreCase(clusterName)) {
					lsUsage = ls;
				}
				ls.setMaxLsSlots(licenseLoader.getMaxLsSlots());
				ls.setMaxLsSlotsUnit(licenseLoader.getMaxLsSlotsUnit());
			}

		} else {
			if (lsUsages == null) {
				lsUsages = new ArrayList<LSUsage>();
			}
			lsUsage.setClusterName(LICENSE_ALL_CLUSTERS);
			lsUsage.setMaxLsSlots(licenseLoader.getMaxLsSlots());
			lsUsage.setMaxLsSlotsUnit(licenseLoader.getMaxLsSlotsUnit());
			lsUsages.add(lsUsage);
		}

		r.setLsUsageList(lsUsages);
		r.setLsUsage(lsUsage);
		return Response.ok().entity(r).build();

	}

	/**
	 * Same storage rule as the other setters: a negative amount is saved as an empty string.
	 */
	public Response setLsSlots(String unit, Integer amount) throws Exception {
		LicenseComplianceLoader licenseLoader = new LicenseComplianceLoader();
		String value = "";
		if (amount >= 0) {
			value = amount.toString();
		}
		licenseLoader.savePropertyValue("MAX_LS_SLOTS", unit, value);
		return Response.ok().build();
	}

	/**
	 * Builds the cores or servers usage chart. Chart rows start at local midnight of the day that
	 * lies chartTimeLength minutes back. The FilterCondition supplies the window and labels, the
	 * generator writes XML, and jsonfyChart converts it. Any exception is logged with its stack
	 * trace and gives 500 with no body.
	 */
	public Response getLsfUsageChart(String attributeClass, String attributeType, int chartTimeLength, boolean multipleCluster, String clusterName) {
		try {
			GenerateXMLStream gxs = new GenerateXMLStream();

			List<?> metricList = null;
			metricList = complianceService.getChartList("lsfusage", attributeType, getTimePeriod(chartTimeLength), attributeClass, multipleCluster, clusterName);

			String chartName = "";
			String chartColourClass = "";
			if (attributeType != null) {
				// Collator.equals compares by the default locale's collation rules. "servers"
				// selects the servers chart, any other non-null type selects cores, and a null
				// type leaves the chart name and colour class empty.
				if (Collator.getInstance().equals("servers", attributeType)) {
					chartName = "serversStatisticAreaChart";
					chartColourClass = "lsf_servers_usage";
				} else {
					chartName = "coresStatisticAreaChart";
					chartColourClass = "lsf_cores_usage";
				}
			}

			FilterCondition filterCondition = buildLsfFilterCondition(attributeClass, attributeType, chartTimeLength, multipleCluster);

			InputStream inputStream = gxs.generateSingleAreaStream(chartName, metricList, filterCondition, chartColourClass, attributeClass, attributeType, multipleCluster);
			JSONObject json = jsonfyChart(inputStream);

			return Response.ok().entity(json.toString()).build();
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(null).build();
		}
	}

	/**
	 * Builds the daily-sampled window for the LSF chart. A length of 0 defaults to 40320 minutes
	 * (28 days), and the length is then rounded up to whole days. The end time is the current time
	 * floored to a day boundary counted from the epoch. The start time is the current minute minus
	 * the rounded length.
	 */
	private FilterCondition buildLsfFilterCondition(String attributeClass, String attributeType, int chartTimeLength, boolean multipleCluster) {
		FilterCondition filterCondition = new FilterCondition();
		if (chartTimeLength == 0) {
			chartTimeLength = 40320;
		}

		filterCondition.setChartTimeLength(chartTimeLength);
		int samplingTime;
		// Only 1440 (one day) and 10080 (seven days) can pick hourly sampling, and only when no
		// attribute type is given.
		if (chartTimeLength == 1440 || chartTimeLength == 10080) {
			if (attributeType != null && !attributeType.equals("")) {
				samplingTime = 1440;
			} else {
				samplingTime = 60;
			}
		} else {
			samplingTime = 1440;
		}

		filterCondition.setSamplingTime(samplingTime);

		// Whatever the branch above chose, the sampling stored and used from here on is 1440
		// minutes.
		if (samplingTime != 1440) {
			samplingTime = 1440;
		}

		filterCondition.setSamplingTime(samplingTime);
		// Rounds up to a multiple of the sampling time. For example 2000 becomes 2000 + (1440 −
		// 560) = 2880. The value stored by setChartTimeLength stays unrounded; only start and the
		// label step use 2880.
		if (chartTimeLength % samplingTime != 0) {
			chartTimeLength = chartTimeLength + (samplingTime - chartTimeLength % samplingTime);
		}
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		long end = 0;
		// Floors the current epoch minute to the sampling boundary. At minute 2900 with 1440, the
		// remainder is 20, so end is minute 2880 converted back to milliseconds.
		if (cal.getTimeInMillis() / (60 * 1000) % samplingTime != 0) {
			long subTime = cal.getTimeInMillis() / (60 * 1000) % samplingTime;
			end = (cal.getTimeInMillis() / (60 * 1000) - subTime) * 60 * 1000;
		} else {
			end = cal.getTimeInMillis() / (60 * 1000) * 60 * 1000;
		}

		// Start uses a fresh clock reading truncated to the minute, not floored to a boundary, so
		// the window can span slightly more than the rounded length.
		cal.setTimeInMillis((System.currentTimeMillis() / (60 * 1000) - chartTimeLength) * 60 * 1000);
		long start = cal.getTimeInMillis();
		filterCondition.setStart(start);
		filterCondition.setEnd(end);
		// The label step depends on the rounded length: 7 days and 1 day label every category, 28
		// days every 4th, and any other length every 48th.
		if (chartTimeLength == 10080) {
			filterCondition.setLabelStep(1);
		} else if (chartTimeLength == 40320) {
			filterCondition.setLabelStep(4);
		} else if (chartTimeLength == 1440) {
			filterCondition.setLabelStep(1);
		} else {
			filterCondition.setLabelStep(48);
		}
		return filterCondition;
	}

	/**
	 * Returns local midnight, in milliseconds, of the day that lies timeLength minutes before now.
	 * The L suffix keeps the multiplication in long: 40320 × 60000 is 2,419,200,000, which would
	 * overflow an int.
	 */
	private long getTimePeriod(int timeLength) throws ParseException {
		long timeGmt = timeLength * 60000L;// time period
		// get server time
		long timePeriod = (new Date()).getTime() - timeGmt;

		// The formatted date is parsed with the "yyyyMMdd" pattern, so formatDate must yield that
		// layout or a ParseException propagates to the caller. Parsing uses the default time zone.
		String dateStr = LicenseComplianceUtil.formatDate(timePeriod) + " 00:00:00";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		timePeriod = sdf.parse(dateStr).getTime();

		return timePeriod;
	}

	/**
	 * Builds the user-login chart. The attribute type is passed as null, so one-day and seven-day
	 * windows use hourly sampling, and an optional cluster name narrows the data. Failures are
	 * logged with their stack trace and give 500.
	 */
	public Response getPacUsageChart(String attributeClass, int chartTimeLength, boolean multipleCluster, String clusterName) {
		try {
			FilterCondition filterCondition = buildPacFilterCondition(attributeClass, null, chartTimeLength, multipleCluster, clusterName);
			InputStream inputStream = new ConcurrentUserService(filterCondition).createConcurrentUser("userLogonStatisticAreaChart", "pac_usage", attributeClass,
					multipleCluster);
			JSONObject json = jsonfyChart(inputStream);
			return Response.ok().entity(json.toString()).build();
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(null).build();
		}
	}

	/**
	 * Turns chart XML into {"datasets":[{"name","islocal","data":[{"x","y","showTick"}]}]}.
	 * Category timestamps become x and each dataset item's value becomes y. Categories and items
	 * are matched by position.
	 */
	private JSONObject jsonfyChart(InputStream inputStream) throws Exception {
		JSONObject json = new JSONObject();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();

		Document document = builder.parse(inputStream);
		XPath xpath = XPathFactory.newInstance().newXPath();
		String expression = "/chart/categories/category";
		NodeList categorieElements = (NodeList) xpath.evaluate(expression, document, XPathConstants.NODESET);
		// The array is used only for its length, which must equal each dataset's child count.
		String[] x = new String[categorieElements.getLength()];
		long[] timestamps = new long[categorieElements.getLength()];
		int[] showLabels = new int[categorieElements.getLength()];
		for (int i = 0; i < categorieElements.getLength(); i++) {
			Element categoryElement = (Element) categorieElements.item(i);
			// A missing or non-numeric showLabel throws NumberFormatException, which ends the
			// whole conversion. An unparsable timestamp only becomes −1.
			showLabels[i] = Integer.parseInt(categoryElement.getAttribute("showLabel"));
			try {
				timestamps[i] = Long.parseLong(categoryElement.getAttribute("timestamp"));
			} catch (Exception e) {
				timestamps[i] = -1;
			}
		}

		String pacCluster = InetAddress.getLocalHost().getHostAddress();
		String clusterStr = System.getenv("CLUSTER_MODE");
		if (null != clusterStr && "Y".equalsIgnoreCase(clusterStr.trim())) {
			pacCluster = System.getenv("PAC_CLUSTER_NAME");
		}

		expression = "/chart/dataset";
		NodeList datasetElements = (NodeList) xpath.evaluate(expression, document, XPathConstants.NODESET);
		JSONArray datasetsJson = new JSONArray();
		for (int i = 0; i < datasetElements.getLength(); i++) {
			Element datasetElement = (Element) datasetElements.item(i);
			JSONObject datasetJson = new JSONObject();
			String name = datasetElement.getAttribute("seriesOriginalName");
			if (name != null) {
				datasetJson.put("name", name);
			}

			// Unlike the usage lists, this comparison with the local identity is exact and
			// case-sensitive.
			if (name != null && name.equals(pacCluster)) {
				datasetJson.put("islocal", true);
			} else {
				datasetJson.put("islocal", false);
			}

			JSONArray dataJson = new JSONArray();
			// getChildNodes counts every node type, so the XML must have no whitespace text
			// between items. Otherwise the count differs from the categories, or a text node fails
			// the Element cast.
			NodeList itemElements = datasetElement.getChildNodes();
			if (itemElements.getLength() != x.length) {
				throw new RuntimeException("The length of dataset is different with length of category");
			}

			for (int j = 0; j < itemElements.getLength(); j++) {
				// Categories whose timestamp is exactly 0 produce no point, so data arrays can be
				// shorter than the category list.
				if (timestamps[j] == 0) {
					continue;
				}
				Element itemElement = (Element) itemElements.item(j);
				JSONObject itemJson = new JSONObject();
				itemJson.put("x", timestamps[j]);
				String value = itemElement.getAttribute("value");
				// A blank or non-numeric value becomes y = −1, so the client can tell a missing
				// sample from a real zero.
				if (StringUtils.isEmpty(value)) {
					itemJson.put("y", -1);
				} else {
					try {
						itemJson.put("y", Long.parseLong(value.trim()));
					} catch (Exception e) {
						itemJson.put("y", -1);
					}
				}
				itemJson.put("showTick", showLabels[j]);
				dataJson.add(itemJson);
			}
			datasetJson.put("data", dataJson);
			datasetsJson.add(datasetJson);
		}
		json.put("datasets", datasetsJson);
		return json;
	}

	/**
	 * Builds the window for the user-login chart. It is like buildLsfFilterCondition, except that
	 * the sampling time chosen here is kept and a non-blank cluster name is set as a filter. For
	 * 1440 with no attribute type, sampling is 60, 1440 % 60 is 0, end is floored to the hour, and
	 * the label step is 1.
	 */
	private FilterCondition buildPacFilterCondition(String attributeClass, String attributeType, int chartTimeLength, boolean multipleCluster, String clusterName) {
		FilterCondition filterCondition = new FilterCondition();
		if (clusterName != null && !(clusterName.trim().equals(""))) {
			filterCondition.setClusterName(clusterName);
		}
		if (chartTimeLength == 0) {
			chartTimeLength = 40320;
		}
		filterCondition.setChartTimeLength(chartTimeLength);
		int samplingTime;
		if (chartTimeLength == 1440 || chartTimeLength == 10080) {
			if (attributeType != null && !attributeType.equals("")) {
				samplingTime = 1440;
			} else {
				samplingTime = 60;
			}
		} else {
			samplingTime = 1440;
		}

		filterCondition.setSamplingTime(samplingTime);
		if (chartTimeLength % samplingTime != 0) {
			chartTimeLength = chartTimeLength + (samplingTime - chartTimeLength % samplingTime);
		}
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		long end = 0;
		if (cal.getTimeInMillis() / (60 * 1000) % samplingTime != 0) {
			long subTime = cal.getTimeInMillis() / (60 * 1000) % samplingTime;
			end = (cal.getTimeInMillis() / (60 * 1000) - subTime) * 60 * 1000;
		} else {
			end = cal.getTimeInMillis() / (60 * 1000) * 60 * 1000;
		}

		cal.setTimeInMillis((System.currentTimeMillis() / (60 * 1000) - chartTimeLength) * 60 * 1000);
		long start = cal.getTimeInMillis();
		filterCondition.setStart(start);
		filterCondition.setEnd(end);
		if (chartTimeLength == 10080) {
			filterCondition.setLabelStep(1);
		} else if (chartTimeLength == 40320) {
			filterCondition.setLabelStep(4);
		} else if (chartTimeLength == 1440) {
			filterCondition.setLabelStep(1);
		} else {
			filterCondition.setLabelStep(48);
		}
		return filterCondition;
	}

	/**
	 * Builds the slot usage chart with the attribute type fixed to "slot". An IOException from the
	 * data fetch is only logged: metricList stays null and the colour class empty, and the chart
	 * is still generated from the filter alone. Other exceptions give 500, with only the message
	 * logged.
	 */
	@Override
	public Response getLsUsageChart(String attributeClass, int chartTimeLength, boolean multipleCluster, String clusterName) {
		String attributeType = "slot";
		try {
			GenerateXMLStream gxs = new GenerateXMLStream();

			List<?> metricList = null;
			String chartColourClass = "";
			try {
				metricList = complianceService.getChartList("lsusage", attributeType, getTimePeriod(chartTimeLength), attributeClass, multipleCluster, clusterName);
				chartColourClass = "ls_usage";
			} catch (IOException io) {
				logger.warn(io.getMessage());
			}

			FilterCondition filterCondition = buildLsFilterCondition(attributeClass, attributeType, chartTimeLength, multipleCluster);

			InputStream inputStream = gxs.generateSingleAreaStream("slotsStatisticAreaChart", metricList, filterCondition, chartColourClass, attributeClass, attributeType,
					multipleCluster);
			JSONObject json = jsonfyChart(inputStream);

			return Response.ok().entity(json.toString()).build();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(null).build();
		}
	}

	/**
	 * Mirrors buildLsfFilterCondition: 0 becomes 40320, the sampling time is forced to daily, and
	 * start, end and the label step follow the same arithmetic.
	 */
	private FilterCondition buildLsFilterCondition(String attributeClass, String attributeType, int chartTimeLength, boolean multipleCluster) {
		FilterCondition filterCondition = new FilterCondition();
		if (chartTimeLength == 0) {
			chartTimeLength = 40320;
		}

		filterCondition.setChartTimeLength(chartTimeLength);
		int samplingTime;
		if (chartTimeLength == 1440 || chartTimeLength == 10080) {
			if (attributeType != null && !attributeType.equals("")) {
				samplingTime = 1440;
			} else {
				samplingTime = 60;
			}
		} else {
			samplingTime = 1440;
		}

		filterCondition.setSamplingTime(samplingTime);
		if (samplingTime != 1440) {
			samplingTime = 1440;
		}
		filterCondition.setSamplingTime(samplingTime);
		if (chartTimeLength % samplingTime != 0) {
			chartTimeLength = chartTimeLength + (samplingTime - chartTimeLength % samplingTime);
		}
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		long end = 0;
		if (cal.getTimeInMillis() / (60 * 1000) % samplingTime != 0) {
			long subTime = cal.getTimeInMillis() / (60 * 1000) % samplingTime;
			end = (cal.getTimeInMillis() / (60 * 1000) - subTime) * 60 * 1000;
		} else {
			end = cal.getTimeInMillis() / (60 * 1000) * 60 * 1000;
		}

		cal.setTimeInMillis((System.currentTimeMillis() / (60 * 1000) - chartTimeLength) * 60 * 1000);
		long start = cal.getTimeInMillis();
		filterCondition.setStart(start);
		filterCondition.setEnd(end);
		if (chartTimeLength == 10080) {
			filterCondition.setLabelStep(1);
		} else if (chartTimeLength == 40320) {
			filterCondition.setLabelStep(4);
		} else if (chartTimeLength == 1440) {
			filterCondition.setLabelStep(1);
		} else {
			filterCondition.setLabelStep(48);
		}
		return filterCondition;
	}
	
	/**
	 * Looks through the comma-separated remote URLs in order. For each it logs on, fetches that
	 * instance's own login settings, and returns the first whose reported cluster name matches,
	 * ignoring case, with remoteUrl set to the trimmed base URL. It returns null when the setting
	 * is empty or nothing matches.
	 */
	private LicenseConfig getRemotePACLicenseConfig(String pacClusterName) throws Exception {
		String urls = UserSessionsManage.getInstance().getRemotePacUrl();
		if (urls == null || urls.length() == 0) {
			return null;
		}
		
		ObjectMapper mapper = new ObjectMapper();
		String url[] = urls.trim().split(",");
		for (int i=0; i< url.length; i++ ) {
			String appName = getAppName(url[i].trim());
			String token = remotePac.logonPACWS(url[i].trim() +appName +"/");
			// A URL whose logon returns no token is skipped without any request being sent.
			if (null == token || "".equals(token)) {
				continue;
			}
			
			// The empty pacClusterName makes the remote instance take its local branch and report
			// its own configuration and name.
			String uri = new StringBuffer(url[i].trim()).append(appName).append("/webservice/license/getLoginSettings?").append("pacClusterName=").toString();
			try {
			   String responseStr = remotePac.crossServerAction(uri, null, token, "GET", null);
			   // An empty or "{}" reply is treated as an expired session: the code logs on again,
			   // waits 100 ms and retries exactly once, then moves to the next URL if the reply is
			   // still empty.
			   if (responseStr == null || "".equals(responseStr) || "{}".equals(responseStr)) {
				   // refresh token and retry once
				   token = remotePac.logonPACWS(url[i].trim() + appName +"/");
				   Thread.sleep(100);
				   responseStr = remotePac.crossServerAction(uri, null, token, "GET", null);
				   if (responseStr == null || "".equals(responseStr) || "{}".equals(responseStr)) {
				      continue;
				   }
			   }
			   LicenseConfig lconf = mapper.readValue(responseStr, LicenseConfig.class);		   
			   if (lconf.getPacClusterName() != null && lconf.getPacClusterName().equalsIgnoreCase(pacClusterName)) {
				   lconf.setRemoteUrl(url[i].trim());
				   return lconf;
			   } 
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		}
		
		return null;
	}
	
	/**
	 * POSTs the configuration to a remote instance's setLoginSettings. A missing token or any
	 * failure returns silently, after logging in the failure case.
	 */
	private void setRemotePACLicenseConfig(String remotePacUrl, LicenseConfig lconf) {
		String appName = getAppName(remotePacUrl);
		String token = remotePac.logonPACWS(remotePacUrl +appName +"/");
		if (null == token || "".equals(token)) {
			return;
		}
			
		ObjectMapper mapper = new ObjectMapper();
		String uri = new StringBuffer(remotePacUrl).append(appName).append("/webservice/license/setLoginSettings").toString();
		try {
		   // Clearing the name makes the receiving instance apply the settings locally instead of
		   // looking for another remote. This mutates the caller's object.
		   lconf.setPacClusterName("");
		   lconf.setRemoteUrl("");
		   // Wrapped under a "LicenseConfig" root key, the shape this request body is sent in.
		   String lconfjson = "{ \"LicenseConfig\": "+mapper.writeValueAsString(lconf)+ "}";
		   remotePac.crossServerAction(uri, new StringEntity(lconfjson), token, "POST", "application/json");
	    } catch (Exception e) {
		   logger.error(e.getMessage());
		}
	}
	
	// Derives the application path to append to a remote PAC base URL
	private String getAppName(String url){
		String applicationName = "platform";
		if (url == null || url.trim().equals("")){
			applicationName = "";
			return applicationName;
		} else {
			String tmp = url.trim();
			int count = 0;
			String result = null;
			if (tmp != null && tmp.length() > 0) {
				// Stops at the second colon. Two colons mean scheme plus explicit port, and the
				// text after the last colon is then examined.
				for (int i=0; i < tmp.length(); i++) {
					if (tmp.charAt(i) == ':') {
						count ++;
					}
					
					if (count == 2) {
						break;
					}
				}
				
				if (count ==2) { // URL with an explicit port
					int endIndex = tmp.lastIndexOf(":");
					result = tmp.substring(endIndex + 1, tmp.length());
					if (result.indexOf("/") == -1) {
						applicationName = new StringBuffer("/").append("platform").toString();
						return applicationName;
					} else {
						int index = result.indexOf("/");
						String res = result.substring(index+1);
						if (res.trim().equals("")) {
							applicationName = "platform";
							return applicationName;
						} else {
							applicationName ="";
							return applicationName;
						}
					}
				} else {
					// With no port, the host part after "//" decides: no slash adds "/platform", a
					// bare trailing slash adds "platform", and any path adds nothing.
					int startIndex = tmp.indexOf("//");
					result = tmp.substring(startIndex + 2);
					if (result.indexOf("/") == -1) {
						applicationName = new StringBuffer("/").append("platform").toString();
						return applicationName;
					} else {
						int index = result.indexOf("/");
						String res = result.substring(index + 1);
						if (res.trim().equals("")) {
							applicationName = "platform";
							return applicationName;
						} else {
							applicationName = "";
							return applicationName;
						}
					}
				}
			}
		}
		
		return applicationName;
	}
  
	public LicenseComplianceService getComplianceService() {
		return complianceService;
	}

	/**
	 * Injected service used by all the usage-list and chart methods; it must be set before those
	 * endpoints are called.
	 */
	public void setComplianceService(LicenseComplianceService complianceService) {
		this.complianceService = complianceService;
	}

	public HttpHeaders getRequestHeaders() {
		return requestHeaders;
	}

	public LicenseUsageService getLicenseUsageService() {
		return licenseUsageService;
	}

	/**
	 * Injected service consulted only by isLsUsageEnable.
	 */
	public void setLicenseUsageService(LicenseUsageService licenseUsageService) {
		this.licenseUsageService = licenseUsageService;
	}

	public void setRequestHeaders(HttpHeaders requestHeaders) {
		this.requestHeaders = requestHeaders;
	}

	public HttpServletRequest getHttpRequest() {
		return httpRequest;
	}

	public void setHttpRequest(HttpServletRequest httpRequest) {
		this.httpRequest = httpRequest;
	}

	/**
	 * Admin-only. It resolves the local or remote login configuration exactly as getLoginSettings
	 * does, then asks the session service for warnings based on its limits and control flags. It
	 * returns 204 when there are none and 404 when the remote cluster is not found.
	 */
	@Override
	public Response getSessionLimitWarnings(String pacClusterName) throws Exception {
		LicenseComplianceLoader licenseLoader = new LicenseComplianceLoader();
		UserSessionsManage userSessions = UserSessionsManage.getInstance();
		UserSessionsService userSessionsService = userSessions.getUserSessionsService();
		
		SessionLimitWarnings warnings = null;

		// As in setLoginSettings, a non-admin user or any failure resolving the user gives 403
		// before any configuration is read.
		try {
			String userName = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
			// check if current user is Admin
			if (!(userSessions.isAdmin(userName))) {
				logger.error("This action is not permitted for the user(" + userName + ").");
				return Response.status(Status.FORBIDDEN).build();
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			return Response.status(Status.FORBIDDEN).build();
		}

		String pacLocalCluster = InetAddress.getLocalHost().getHostAddress(); 
		String clusterStr = System.getenv("CLUSTER_MODE");
		if (null != clusterStr && "Y".equalsIgnoreCase(clusterStr.trim())) {
			pacLocalCluster = System.getenv("PAC_CLUSTER_NAME");
		}

		LicenseConfig lconf;
		if (pacClusterName == null || pacClusterName.length() == 0 || pacClusterName.equalsIgnoreCase(pacLocalCluster)) {
			lconf = new LicenseConfig();
			lconf.setPacClusterName(pacLocalCluster);
			lconf.setLicenseLimit(licenseLoader.getMaxLocalPacUsers());
			lconf.setMobileUserLimit(licenseLoader.getMaxMobileConnections());
			lconf.setLicenseControl(userSessions.isLimiteLicense());
			lconf.setReserveLicenseForAdmin(userSessions.isReserveLicense());
			lconf.setMobileUserControl(userSessions.isLimitMobileConnections());
		} else {
			lconf = getRemotePACLicenseConfig(pacClusterName);
			if (lconf == null) {
				logger.error("Cannot find remote PAC cluster with name: " + pacClusterName);
				return Response.status(Status.NOT_FOUND).build();
			}
		}		
		
		// Only the two limits and their two control flags are passed on; the reserve-for-admin
		// flag does not affect the warnings.
		int licenseLimit = lconf.getLicenseLimit();
		int mobileLimit = lconf.getMobileUserLimit();
		boolean isLimitLicense = lconf.isLicenseControl();
		boolean isLimitMobile = lconf.isMobileUserControl();
		warnings = userSessionsService.getSessionLimitWarnings(isLimitLicense, licenseLimit, isLimitMobile, mobileLimit);
		
		if (warnings != null) {
			return Response.ok().entity(warnings).build();
		} else {
			return Response.status(Status.NO_CONTENT).build();
		}
	}
	
}

/*
 * Reads concurrent-user samples from the PAC_CONCURRENT_USERS table through a pooled data source
 * shared by all instances. GetMetricFromDB first lists the clusters that have samples in the
 * requested window. It then runs one bucketed aggregate query per cluster, choosing hourly or
 * daily buckets and MySQL or other SQL syntax, and returns one MetricUsage list per cluster.
 * getPeakBean returns the highest concurrent count over the last year and over the last week.
 */
package com.platform.gui.framework.user.service;

import com.platform.gui.common.DBHelper;
import com.platform.gui.framework.db.util.DataSourceConnection;
import com.platform.gui.framework.license.model.MetricUsage;
import com.platform.gui.pac.util.FilterCondition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class ConcurrentUserService {

	private static Logger logger = Logger.getLogger(ConcurrentUserService.class);

	/**
	 * 364 days in milliseconds (364 × 86,400,000 = 31,449,600,000), used as the look-back for the
	 * yearly peak.
	 */
	private static final long year = 31449600000L;

	private FilterCondition filterCondition;

	/**
	 * Compared case-insensitively with "mysql" to pick the SQL dialect; any other value gets the
	 * TRUNC/TO_DATE form.
	 */
	private String dbName;
	private static BasicDataSource dataSource = null;

	static {
		// A failure here is only logged; both query methods repeat the lookup while dataSource is
		// still null.
		try {
			dataSource = DataSourceConnection.getInstance().getDataSource();
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * Resolves the database name at once; instances built with the no-argument constructor resolve
	 * it on the first GetMetricFromDB call.
	 */
	public ConcurrentUserService(FilterCondition filterCondition) throws Exception {
		super();
		this.filterCondition = filterCondition;
		if (null == dbName) {
			dbName = DBHelper.getDBName();
		}
	}

	public ConcurrentUserService() {
		super();
	}

	/**
	 * Get Peak Bean
	 */
	public Object[] getPeakBean() {
		// Index 0 holds the yearly peak and index 1 the weekly peak.
		return getPeakUsage();
	}

	/**
	 * Get App Name
	 */
	private String getAppName(String url) {
		String applicationName = "platform";
		if (url == null || url.trim().equals("")) {
			applicationName = "";
		} else {
			String tmp = url.trim();
			int count = 0;
			String result = null;
			if (null != tmp && tmp.length() > 0) {
				for (int i = 0; i < tmp.length(); i++) {
					if (tmp.charAt(i) == ':')
						count++;
					if (count == 2)
						break;
				}
				if (count == 2) {
					int endIndex = tmp.lastIndexOf(":");
					result = tmp.substring(endIndex + 1, tmp.length());
					if (result.indexOf("/") == -1) {
						applicationName = new StringBuffer("/").append("platform").toString();
					} else {
						int index = result.indexOf("/");
						String res = result.substring(index + 1);
						if (res.trim().equals(""))
							applicationName = "platform";
						else
							applicationName = "";
					}

				} else {
					int startIndex = tmp.indexOf("//");
					result = tmp.substring(startIndex + 2);
					if (result.indexOf("/") == -1) {
						applicationName = new StringBuffer("/").append("platform").toString();
					} else {
						int index = result.indexOf("/");
						String res = result.substring(index + 1);
						if (res.trim().equals(""))
							applicationName = "platform";
						else
							applicationName = "";
					}
				}
			}
		}
		return applicationName;
	}

	public void setFilterCondition(FilterCondition filterCondition) {
		this.filterCondition = filterCondition;
	}

	/**
	 * Reads the concurrent user usage per cluster for the last timelength minutes,
	 * grouped by hour (up to one week) or by day.
	 * @param timelength period in minutes
	 * @throws ParseException
	 */
	public List GetMetricFromDB(int timelength, String attributeClass, boolean multipleCluster) throws ParseException {
		Connection conn = null;
		PreparedStatement pStmt = null;
		PreparedStatement pStmt2 = null;
		ResultSet result = null;
		ResultSet result2 = null;
		// Window start in epoch milliseconds; the 1000L keeps the product in long, so 60 minutes
		// becomes 3,600,000 ms.
		long previoustime = System.currentTimeMillis() - timelength * 1000L * 60;
		List<List<MetricUsage>> clusterList = new ArrayList<List<MetricUsage>>();
		try {
			if (dataSource == null)
				dataSource = DataSourceConnection.getInstance().getDataSource();
			conn = dataSource.getConnection();
			// Each cluster name found here drives one aggregate query below.
			String getClusterSql = new StringBuilder(" SELECT PAC_CLUSTER_NAME  FROM PAC_CONCURRENT_USERS WHERE TIME_STAMP_GMT>=? GROUP BY PAC_CLUSTER_NAME ").toString();
			pStmt = conn.prepareStatement(getClusterSql);
			pStmt.setLong(1, previoustime);
			result = pStmt.executeQuery();
			while (result.next()) {
				String clusterName = result.getString("PAC_CLUSTER_NAME");
				StringBuilder sqlPacChart = new StringBuilder("");
				if (dbName == null)
					dbName = DBHelper.getDBName();
				// 1440 × 7 = 10,080 minutes is one week: windows up to that length get hourly
				// buckets, longer ones daily buckets.
				if (timelength <= 1440 * 7) {
					if (dbName.equalsIgnoreCase("mysql")) {
						// left(...,10) takes the first ten digits of the millisecond timestamp as
						// seconds for FROM_UNIXTIME. Each bucket reports its earliest timestamp
						// and its maximum counts.
						sqlPacChart.append(" select min(TIME_STAMP_GMT) as TIME_STAMP_GMT, max(CONCURRENT_NUM) as CONCURRENT_NUM,max(LICENCE_AMOUNT) as LICENCE_AMOUNT ,max(CONCURRENT_NUM) as PEAK_NUM ");
						sqlPacChart.append(" from PAC_CONCURRENT_USERS where TIME_STAMP_GMT>=? ");
						sqlPacChart.append("  and PAC_CLUSTER_NAME =? group by FROM_UNIXTIME(left(TIME_STAMP_GMT,10),'%Y%m%d %H') order by TIME_STAMP_GMT ASC ");
					} else {
						sqlPacChart.append("select min(TIME_STAMP_GMT) as TIME_STAMP_GMT, max(CONCURRENT_NUM) as CONCURRENT_NUM,max(LICENCE_AMOUNT) as LICENCE_AMOUNT,max(CONCURRENT_NUM) as PEAK_NUM  from ");
						sqlPacChart.append(" PAC_CONCURRENT_USERS where TIME_STAMP_GMT>=? ");
						// Adds elapsed days (ms / 86,400,000) to the 1970 epoch date and truncates
						// to the hour to form the bucket.
						sqlPacChart.append(" and PAC_CLUSTER_NAME =? group by TRUNC(TO_DATE('1970-1-1','YYYY-MM-DD HH24')+(TIME_STAMP_GMT/86400000),'HH24') order by TIME_STAMP_GMT ASC");
					}
				} else {
					if (dbName.equalsIgnoreCase("mysql")) {
						sqlPacChart.append(" select min(TIME_STAMP_GMT) as TIME_STAMP_GMT, max(CONCURRENT_NUM) as CONCURRENT_NUM,max(LICENCE_AMOUNT) as LICENCE_AMOUNT, max(CONCURRENT_NUM) as PEAK_NUM ");
						sqlPacChart.append(" from PAC_CONCURRENT_USERS where TIME_STAMP_GMT>=? ");
						sqlPacChart.append("  and PAC_CLUSTER_NAME =? group by FROM_UNIXTIME(left(TIME_STAMP_GMT,10),'%Y%m%d') order by TIME_STAMP_GMT ASC ");
					} else {
						sqlPacChart.append("select min(TIME_STAMP_GMT) as TIME_STAMP_GMT, max(CONCURRENT_NUM) as CONCURRENT_NUM,max(LICENCE_AMOUNT) as LICENCE_AMOUNT,max(CONCURRENT_NUM) as PEAK_NUM  from ");
						sqlPacChart.append(" PAC_CONCURRENT_USERS where TIME_STAMP_GMT>=? ");
						sqlPacChart.append(" and PAC_CLUSTER_NAME =? group by TRUNC(TO_DATE('1970-1-1','YYYY-MM-DD')+(TIME_STAMP_GMT/86400000),'DD') order by TIME_STAMP_GMT ASC");
					}
				}

				pStmt2 = conn.prepareStatement(sqlPacChart.toString());
				pStmt2.setLong(1, previoustime);
				pStmt2.setString(2, clusterName);
				result2 = pStmt2.executeQuery();
				MetricUsage metric = null;
				List<MetricUsage> list = new ArrayList<MetricUsage>();
				while (result2.next()) {
					metric = new MetricUsage();
					metric.setTimeStampGmt(result2.getLong(1));
					metric.setClusterName(clusterName);
					metric.setCurrentValue(result2.getInt(2));
					// Peak and license values are set for totalUsage, for a single cluster, or
					// when attributeClass is empty. Across multiple clusters with another class,
					// only the current value is set.
					if (!attributeClass.equals("") && attributeClass.equals("totalUsage")) {
						metric.setHighValue(result2.getInt("PEAK_NUM"));
						metric.setLicenseValue(result2.getInt(3));
					} else {
						if (!multipleCluster || attributeClass.equals("")) {
							metric.setHighValue(result2.getInt("PEAK_NUM"));
							metric.setLicenseValue(result2.getInt(3));
						}
					}
					list.add(metric);
				}
				// Closed inside the loop because pStmt2 and result2 are reassigned for every
				// cluster; the finally block only sees the last pair.
				if (null != result2)
					result2.close();
				if (null != pStmt2)
					pStmt2.close();

				// Clusters whose bucket query returned no rows are skipped, so the result can be
				// shorter than the cluster list.
				if (list != null && list.size() > 0)
					clusterList.add(list);
			}
		} catch (Exception e) {
			// The lists gathered so far are returned instead of throwing. A null attributeClass
			// also lands here once a bucket row is read.
			logger.error(e.getMessage() + "get PAC_CONCURRENT_USERS data erorr!");
			return clusterList;
		} finally {
			DBHelper.freeDBResource(conn, pStmt, result);
			DBHelper.freeDBResource(conn, pStmt2, result2);
		}
		return clusterList;
	}

	/**
	 * getPeakUsage
	 * @return peak concurrent users of the last year and of the last week
	 */
	private Object[] getPeakUsage() {
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		Date d = new Date();
		long nowtime = d.getTime();
		// 1440 × 60000 × 7 = 604,800,000 ms, one week; the product stays below Integer.MAX_VALUE.
		long pwPrevioustime = nowtime - 1440 * 60000 * 7;
		long ftPrevioustime = nowtime - year;
		Object[] bean = new Object[2];
		try {
			if (dataSource == null)
				dataSource = DataSourceConnection.getInstance().getDataSource();
			conn = dataSource.getConnection();
			pStmt = conn.prepareStatement(" select max(CONCURRENT_NUM) from PAC_CONCURRENT_USERS where TIME_STAMP_GMT>=" + ftPrevioustime + " and TIME_STAMP_GMT<=" + nowtime);
			result = pStmt.executeQuery();
			// MAX over no rows still returns one NULL row, which getInt reads as 0.
			if (result.next()) {
				bean[0] = result.getInt(1);
			} else {
				bean[0] = 0;
			}
			// Nulled after closing so that the finally block releases only the second statement
			// and result set.
			if (null != result) {
				result.close();
				result = null;
			}
			if (null != pStmt) {
				pStmt.close();
				pStmt = null;
			}

			pStmt = conn.prepareStatement(" select max(CONCURRENT_NUM) from PAC_CONCURRENT_USERS where TIME_STAMP_GMT>=" + pwPrevioustime + " and TIME_STAMP_GMT<=" + nowtime);
			result = pStmt.executeQuery();
			if (result.next()) {
				bean[1] = result.getInt(1);
			} else {
				bean[1] = 0;
			}
		} catch (Exception e) {
			// Entries not yet filled stay null in the returned array.
			logger.error(e.getMessage() + "get PAC_CONCURRENT_USERS data error!");
			return bean;
		} finally {
			DBHelper.freeDBResource(conn, pStmt, result);
		}
		return bean;

	}

}

/*
 * Counts a cluster's jobs per queue and per status bucket for one user, or for all users when the
 * user holds the cluster-admin role, and returns one bean per visible queue, sorted. The
 * constructor reads the cluster name and refreshes a queue-name list kept in static fields, so
 * every instance shares it. getQueues builds an empty bean for each non-hidden queue, runs one
 * grouped SQL query chosen by role and by whether finished jobs are included, adds each row's
 * count into the matching bucket, then sorts with a reflection-based comparator. The data source
 * is also static and is created on first use.
 */
package com.platform.gui.pac.webservice.dao.impl;

import com.platform.gui.framework.db.util.DataSourceFactory;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.job.db.DBHelper;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.webservice.dao.IQueuesDao;
import com.platform.gui.pac.webservice.model.QueueBean;
import com.platform.gui.pac.workload.util.WorkloadConstants;
import com.platform.gui.pac.workload.util.WorkloadUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

public class QueueDaoImpl implements IQueuesDao {
	
	private static Logger logger = Logger.getLogger(QueueDaoImpl.class);
	
	private static BasicDataSource dataSource;

	/**
	 * Stays null until the first successful fetch; a failed refresh keeps the previous list.
	 */
	private static String[] queueArray ;
	
	private final static long USERS_QUERY_PERIOD = 1000 * 60 * 60;
	
	/**
	 * Milliseconds of the last successful fetch, compared with USERS_QUERY_PERIOD (3,600,000 ms).
	 */
	private static long queueQueryTime = 0;
	
	private UserInfo userInfo;
	
	/**
	 * Lower bound on END_TIME_GMT; rows with an end time of 0 or null match regardless, so jobs
	 * with no recorded end are always counted.
	 */
	private long endFromTime;
	
	private boolean queryFinishTable;
	
	private String order;
	
	private String dir;
	
	private String clusterName;
	
	/**
	 * The two halves are joined with union all, so one queue and status can come back as two rows,
	 * one per table; queryQueues adds both.
	 */
	private static final String QUEUE_QUERY_SQL_USER_LIVE_FINISH = "(SELECT QUEUE, JOB_STATUS, count(JOB_STATUS) num FROM LSF_LIVE_JOB "
	+ "WHERE USER_NAME=? AND CLUSTER_NAME=? AND (END_TIME_GMT>=? or END_TIME_GMT=0 or END_TIME_GMT is null) "
	+ "group by QUEUE, JOB_STATUS) union all (SELECT QUEUE, JOB_STATUS, count(JOB_STATUS) num FROM LSF_FINISH_JOB "
	+ "where USER_NAME=? AND CLUSTER_NAME=? AND (END_TIME_GMT>=? or END_TIME_GMT=0 or END_TIME_GMT is null) "
	+ "group by QUEUE, JOB_STATUS)";
	
	private static final String QUEUE_QUERY_SQL_USER_LIVE = "SELECT QUEUE, JOB_STATUS, count(JOB_STATUS) num FROM LSF_LIVE_JOB "
	+ "WHERE USER_NAME=? AND CLUSTER_NAME=? AND (END_TIME_GMT>=? or END_TIME_GMT=0 or END_TIME_GMT is null) "
	+ "group by QUEUE, JOB_STATUS";
	
	private static final String QUEUE_QUERY_SQL_ADMIN_LIVE_FINISH = "(SELECT QUEUE, JOB_STATUS, count(JOB_STATUS) num FROM LSF_LIVE_JOB "
	+ "WHERE CLUSTER_NAME=? AND (END_TIME_GMT>=? or END_TIME_GMT=0 or END_TIME_GMT is null) "
	+ "group by QUEUE, JOB_STATUS) union all (SELECT QUEUE, JOB_STATUS, count(JOB_STATUS) num FROM LSF_FINISH_JOB "
	+ "where CLUSTER_NAME=? AND (END_TIME_GMT>=? or END_TIME_GMT=0 or END_TIME_GMT is null) "
	+ "group by QUEUE, JOB_STATUS)";
	
	private static final String QUEUE_QUERY_SQL_ADMIN_LIVE = "SELECT QUEUE, JOB_STATUS, count(JOB_STATUS) num FROM LSF_LIVE_JOB "
	+ "WHERE CLUSTER_NAME=? AND (END_TIME_GMT>=? or END_TIME_GMT=0 or END_TIME_GMT is null) "
	+ "group by QUEUE, JOB_STATUS";
	
	public QueueDaoImpl(long endFrom, UserInfo userInfo, boolean queryFinishTable, String order, String dir) {
		this.setEndFromTime(endFrom);
		this.userInfo = userInfo;
		this.setQueryFinishTable(queryFinishTable);
		this.setOrder(order);
		this.setDir(dir);
		
		// If this fails, clusterName stays null and the beans and query parameters use null.
		try {
			clusterName = AppHelper.getClusterName();
		} catch (Exception e1) {
			logger.error(e1.getMessage());
		}
		
		// the queue list is shared and refreshed at most once per hour
		long now = new Date().getTime();
		// For example, a list fetched at time t is reused by instances built before t + 3,600,000
		// and fetched again at or after it.
		if(null == queueArray 
				|| now - queueQueryTime >= USERS_QUERY_PERIOD) {
			try {					
				queueArray = LSFService.getInstance().getQueueList();	
				queueQueryTime = now;
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		}
	}
	
	@Override
	public List<QueueBean> getQueues() {
		List<QueueBean> qbList = queryQueues();
		
		// The defaults are written back into the fields, so later calls see "queueName" and "asc".
		if (null == order) {
			order = "queueName";
		}
		if (null == dir) {
			dir = "asc";
		}
		sort(qbList, order, dir);
		
		return qbList;
	}

	/**
	 * A queue list that is null or empty gives an empty list with no database call. A database
	 * error is only logged, so the beans still come back with whatever counts were added before
	 * it.
	 */
	private List<QueueBean> queryQueues(){
		if(null == queueArray || queueArray.length == 0) {
			return new ArrayList<>();
		}
		
		// Keyed by queue name; a name listed twice keeps only the later bean.
		Map<String, QueueBean> queueMap = new HashMap<>(queueArray.length);
		for (int i=0; i<queueArray.length; i++) {
			if (WorkloadUtil.hiddenQueues.contains(queueArray[i])) {
				continue;
			}
			QueueBean bean = new QueueBean();
			bean.setQueueName(queueArray[i]);
			bean.setClusterName(clusterName);
			queueMap.put(queueArray[i], bean);
		}
		
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		
		// Every branch below replaces this value.
		String sql = QUEUE_QUERY_SQL_USER_LIVE_FINISH;
		if(queryFinishTable) {
			if(isAdmin()) {
				sql = QUEUE_QUERY_SQL_ADMIN_LIVE_FINISH;
			}else {
				sql = QUEUE_QUERY_SQL_USER_LIVE_FINISH;
			}
		}else {
			if(isAdmin()) {
				sql = QUEUE_QUERY_SQL_ADMIN_LIVE;
			}else {
				sql = QUEUE_QUERY_SQL_USER_LIVE;
			}
		}
		
		try {
			conn = getDataSource().getConnection();
			pStmt = conn.prepareStatement(sql);
			// Parameters are bound in the same nesting as the SQL choice above, since each
			// statement has a different number and order of placeholders (2, 3, 4 or 6).
			if(queryFinishTable) {
				if(isAdmin()) {
					pStmt.setString(1, clusterName);
					pStmt.setLong(2, endFromTime);
					pStmt.setString(3, clusterName);
					pStmt.setLong(4, endFromTime);
				}else {
					pStmt.setString(1, userInfo.getUsername());
					pStmt.setString(2, clusterName);
					pStmt.setLong(3, endFromTime);
					pStmt.setString(4, userInfo.getUsername());
					pStmt.setString(5, clusterName);
					pStmt.setLong(6, endFromTime);
				}
			}else {
				if(isAdmin()) {
					pStmt.setString(1, clusterName);
					pStmt.setLong(2, endFromTime);
				}else {
					pStmt.setString(1, userInfo.getUsername());
					pStmt.setString(2, clusterName);
					pStmt.setLong(3, endFromTime);
				}
			}
			
			rs = pStmt.executeQuery();
			while(rs.next()) {
				if (WorkloadUtil.hiddenQueues.contains(rs.getString("QUEUE"))) {
					continue;
				}
				// Rows for queues that are not in the shared list are dropped.
				QueueBean bean = queueMap.get(rs.getString("QUEUE"));
				if (bean == null) {
					continue;
				}
				String status = rs.getString("JOB_STATUS");
				long total = bean.getTotal();
				long oldNum = 0;
				long newNum = rs.getLong("num");
				// Several statuses share a bucket: rows PEND 3 and WAIT 2 give pend 5 and add 5 to
				// total. A status not listed adds to no bucket and not to total. A null status
				// throws here, ends the loop and is logged by the catch below.
				switch(status) {
				case "DONE":
				case "DONE+PDONE":
				case "DONE+PERR":
					oldNum = bean.getDone();
					bean.setDone(oldNum+newNum);
					bean.setTotal(total + newNum);
					break;
				case "PEND":
				case "WAIT":
					oldNum = bean.getPend();
					bean.setPend(oldNum+newNum);
					bean.setTotal(total + newNum);
					break;
				case "PSUSP":
				case "SSUSP":
				case "USUSP":
					oldNum = bean.getSusp();
					bean.setSusp(oldNum+newNum);
					bean.setTotal(total + newNum);
					break;
				case "EXIT":
					oldNum = bean.getExited();
					bean.setExited(oldNum+newNum);
					bean.setTotal(total + newNum);
					break;
				case "RUN":
					oldNum = bean.getRun();
					bean.setRun(oldNum+newNum);
					bean.setTotal(total + newNum);
					break;
				default:
					//do nothing
				}
			}
			
		}catch(Exception e) {
			logger.error(e.getMessage());
		}finally {
			// Runs on success and on failure, so the connection goes back to the pool either way.
			DBHelper.freeDBResource(conn, pStmt, rs);
		}
		
		// HashMap values come in no set order; getQueues sorts them afterwards.
		List<QueueBean> result = new ArrayList<>(queueMap.size());
		result.addAll(queueMap.values());
				
		return result;
	}
	
	/**
	 * On failure the field stays null and the next call tries again; the null return makes
	 * getConnection throw, which queryQueues logs.
	 */
	private BasicDataSource getDataSource() {
		if(null == dataSource) {
			try {
				dataSource = DataSourceFactory.getDefaultDataSource();
			} catch (Exception e) {
				logger.error(e);
			}
		}
		return dataSource;
	}
	
	/**
	 * True as soon as any role's name equals CLUSTER_ADMIN; an empty role list gives false.
	 */
	private boolean isAdmin() {
		boolean admin = false;
		for (Role r : userInfo.getRoles()) {
			if (r.getName().equals(WorkloadConstants.CLUSTER_ADMIN)) {
				admin = true;
				break;
			}
		}
		return admin;
	}

	private void sort(List<QueueBean> qbList, final String orderBy, final String dirMode) {
        if (qbList != null) {
            Collections.sort(qbList, new Comparator<QueueBean>() {
                @Override
                public int compare(final QueueBean qb1, final QueueBean qb2) {
                    String attr = orderBy;
                    // Builds the getter name: replaceFirst removes the first word character and
                    // the capital is put back in front, so "pend" becomes "Pend" and the getter is
                    // getPend.
                    attr = attr.substring(0, 1).toUpperCase() + attr.replaceFirst("\\w", "");
                    String getFun = "get" + attr;
                    Method method1;
                    Method method2;
                    int ret = 0;
                    try {
                        method1 = qb1.getClass().getMethod(getFun);
                        method2 = qb2.getClass().getMethod(getFun);
                        // Only the exact string "desc" swaps the operands; any other value sorts
                        // ascending.
                        if (dirMode != null && "desc".equals(dirMode)) {

                            if (orderBy.equals("queueName")) {
                                ret = method2.invoke(qb2).toString().compareTo(method1.invoke(qb1).toString());
                            } else {
                                // Every key other than queueName is compared as an Integer parsed
                                // from the getter's text. A getter that is missing or fails is
                                // logged and the pair compares as equal (0).
                                ret = Integer.valueOf(method2.invoke(qb2).toString()).compareTo(Integer.valueOf(method1.invoke(qb1).toString()));
                            }
                        } else {
                            if (orderBy.equals("queueName")) {
                                ret = method1.invoke(qb1).toString().compareTo(method2.invoke(qb2).toString());
                            } else {
                                ret = Integer.valueOf(method1.invoke(qb1).toString()).compareTo(Integer.valueOf(method2.invoke(qb2).toString()));
                            }
                        }

                    } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                        logger.error(e.getMessage());
                    }
                    return ret;
                }
            });
        }
    }
	
	public long getEndFromTime() {
		return endFromTime;
	}

	/**
	 * Changing these after construction only affects later getQueues calls; the queue list is not
	 * fetched again here.
	 */
	public void setEndFromTime(long endFromTime) {
		this.endFromTime = endFromTime;
	}

	public boolean isQueryFinishTable() {
		return queryFinishTable;
	}

	public void setQueryFinishTable(boolean queryFinishTable) {
		this.queryFinishTable = queryFinishTable;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
}

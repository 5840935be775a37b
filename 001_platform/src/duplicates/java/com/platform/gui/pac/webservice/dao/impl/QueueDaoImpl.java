/*
 * Builds per-queue job counts for one cluster from the job database and returns them sorted. The
 * constructor captures the caller's time cut-off, user, table choice and sort settings. It also
 * fills two static caches shared by every instance: a queue name list fetched from the batch
 * service and a pooled data source created on first use. getQueues calls queryQueues, which seeds
 * one bean per cached queue, picks one of four SQL statements by admin role and table choice, and
 * folds each queue, status and count row into the beans. sort then orders the list by calling a
 * getter found by reflection.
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

public class QueueDaoImpl implements IQueuesDao {
    private static Logger logger = Logger.getLogger(QueueDaoImpl.class);
    
    /**
     * Shared by all instances and created lazily by getDataSource. It stays null if creation
     * fails, and the next call tries again.
     */
    private static BasicDataSource dataSource;
    /**
     * Filled by the first constructor call that finds it null. A failed fetch leaves it null so a
     * later construction retries, and once set it is never refreshed here.
     */
    private static String[] queueArray;
    
    private UserInfo userInfo;
    /**
     * Lower bound on END_TIME_GMT, bound into every query variant.
     */
    private long endFromTime;
    /**
     * True selects the union of the live and finished job tables; false reads the live table only.
     */
    private boolean queryFinishTable;
    /**
     * Bean property used for sorting, such as queueName; getQueues fills it with a default when it
     * is null.
     */
    private String order;
    /**
     * The value desc sorts descending; any other value sorts ascending.
     */
    private String dir;
    /**
     * Stays null if the lookup in the constructor throws; that error is only logged.
     */
    private String clusterName;
    
    //User:
    //If get post live and post finished data for jobs belonged to himself/herself;
    //Return [QUEUE,JOB_STATUS,num] of the job array.
    private static final String QUEUE_QUERY_SQL_USER_1 = "(SELECT QUEUE, JOB_STATUS, count(JOB_STATUS) num FROM LSF_LIVE_JOB WHERE USER_NAME=? AND CLUSTER_NAME=? group by QUEUE, JOB_STATUS)"
            + " union all (SELECT QUEUE, JOB_STATUS, count(JOB_STATUS) num FROM LSF_FINISH_JOB where USER_NAME=? AND CLUSTER_NAME=? AND END_TIME_GMT>=? group by QUEUE, JOB_STATUS)";
    //User:
    //If get only live data for jobs belonged to himself/herself;
    //Return [QUEUE,JOB_STATUS,num] of the job array.
    private static final String QUEUE_QUERY_SQL_USER_2 = "SELECT QUEUE, JOB_STATUS, count(JOB_STATUS) num FROM LSF_LIVE_JOB WHERE USER_NAME=? AND CLUSTER_NAME=? AND (END_TIME_GMT>=? or END_TIME_GMT=0 or END_TIME_GMT is null) group by QUEUE, JOB_STATUS";
    //Admin:
    //If get post live and post finished data for all jobs;
    //Return [QUEUE,JOB_STATUS,num] of the job array.
    private static final String QUEUE_QUERY_SQL_ADMIN_1 = "(SELECT QUEUE, JOB_STATUS, count(JOB_STATUS) num FROM LSF_LIVE_JOB WHERE CLUSTER_NAME=? group by QUEUE, JOB_STATUS)"
            + " union all (SELECT QUEUE, JOB_STATUS, count(JOB_STATUS) num FROM LSF_FINISH_JOB where CLUSTER_NAME=? AND END_TIME_GMT>=? group by QUEUE, JOB_STATUS)";
    //Admin:
    //If get only live data for all jobs;
    //Return [QUEUE,JOB_STATUS,num] of the job array.
    private static final String QUEUE_QUERY_SQL_ADMIN_2 = "SELECT QUEUE, JOB_STATUS, count(JOB_STATUS) num FROM LSF_LIVE_JOB WHERE CLUSTER_NAME=? AND (END_TIME_GMT>=? or END_TIME_GMT=0 or END_TIME_GMT is null) group by QUEUE, JOB_STATUS";
    
    /**
     * Lookup failures never escape the constructor. Cluster name and queue list errors are logged
     * and the instance is still built; with no cached queue names it later returns an empty list.
     */
    public QueueDaoImpl(long endFrom, UserInfo userInfo, boolean queryFinishTable, String order, String dir){
        this.setEndFromTime(endFrom);
        this.userInfo = userInfo;
        this.setQueryFinishTable(queryFinishTable);
        this.setOrder(order);
        this.setDir(dir);
        try {
            this.clusterName = AppHelper.getClusterName();
        }catch (Exception e1) {
            logger.error(e1.getMessage());
        }
        if(null == queueArray){
            try {
                queueArray = LSFService.getInstance().getQueueList();
            }catch(Exception e){
                logger.error(e.getMessage());
            }
        }
    }
    @Override
    public List<QueueBean> getQueues() {
        
        List<QueueBean> qbList = queryQueues();
        // The defaults are written back into the fields, so later getOrder and getDir calls return
        // queueName and asc.
        if(null == order){
            order = "queueName";
        }
        if(null == dir){
            dir = "asc";
        }
        sort(qbList, order, dir);
        return qbList;
    }
    
    /**
     * Seeds a bean for every cached queue so that queues with no matching rows still appear with
     * their initial counts. It then adds counts from the database; rows for queue names not in the
     * cache are dropped.
     */
    private List<QueueBean> queryQueues(){
        // With no queue list there are no beans to fill, so the database is not queried.
        if(queueArray == null || queueArray.length==0){
            return new ArrayList<QueueBean>();
        }
        
        //Map: {QueueName: {QueueBean}}
        Map<String, QueueBean> queueMap = new HashMap<String, QueueBean>(queueArray.length);
        for(int i=0;i<queueArray.length;i++){
            QueueBean bean = new QueueBean();
            bean.setQueueName(queueArray[i]);
            bean.setClusterName(clusterName);
            queueMap.put(queueArray[i], bean);
        }
        
        Connection conn = null;
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        
        // Admin variants filter only by cluster, while user variants also filter by user name. The
        // _1 variants union the live and finished tables; the _2 variants read live rows that
        // ended at or after the cut-off or have no end time.
        String sql = QUEUE_QUERY_SQL_USER_1;
        
        if (queryFinishTable) {
            if (isAdmin()) {
                sql = QUEUE_QUERY_SQL_ADMIN_1;
            } else {
                sql = QUEUE_QUERY_SQL_USER_1;
            }
        } else {
            if (isAdmin()) {
                sql = QUEUE_QUERY_SQL_ADMIN_2;
            } else {
                sql = QUEUE_QUERY_SQL_USER_2;
            }
        }
    
        try {
            conn = getDataSource().getConnection();
            pStmt = conn.prepareStatement(sql);
            // Bindings must follow the placeholder order of the chosen statement. For example, the
            // user union binds user, cluster, user, cluster and cut-off to its five markers.
            if (queryFinishTable) {
                if (isAdmin()) {
                    pStmt.setString(1, this.clusterName);
                    pStmt.setString(2, this.clusterName);
                    pStmt.setLong(3, this.endFromTime);
                } else {
                    pStmt.setString(1, this.userInfo.getUsername());
                    pStmt.setString(2, this.clusterName);
                    pStmt.setString(3, this.userInfo.getUsername());
                    pStmt.setString(4, this.clusterName);
                    pStmt.setLong(5, this.endFromTime);
                }
            } else {
                if (isAdmin()) {
                    pStmt.setString(1, this.clusterName);
                    pStmt.setLong(2, this.endFromTime);
                } else {
                    pStmt.setString(1, this.userInfo.getUsername());
                    pStmt.setString(2, this.clusterName);
                    pStmt.setLong(3, this.endFromTime);
                }
            }
    
            rs = pStmt.executeQuery();
            // With the union, the same queue and status can arrive twice, once per table, so
            // counts are added to the existing values instead of assigned. For example, RUN 3 from
            // the live table and RUN 2 from the finished table give run 5 and add 5 to the total.
            while(rs.next()){
                QueueBean bean = queueMap.get(rs.getString("QUEUE"));
                //skip rows of queues missing from the cached queue list
                if(bean == null){
                    continue;
                }
                String status = rs.getString("JOB_STATUS");
                long total = bean.getTotal();
                long oldNum = 0;
                long newNum = rs.getLong("num");
                // Only the listed statuses feed a counter and the total; any other status falls to
                // default and is counted nowhere.
                switch(status){
                case("PEND"):
                case("WAIT"):
                        oldNum = bean.getPend();
                        bean.setPend(oldNum + newNum);
                        bean.setTotal(total + newNum);
                        break;
                case("RUN"):
                        oldNum = bean.getRun();
                        bean.setRun(oldNum + newNum);
                        bean.setTotal(total + newNum);
                        break;
                // All three suspend states share the susp counter.
                case("SSUSP"):
                case("USUSP"):
                case("PSUSP"):
                        oldNum = bean.getSusp();
                        bean.setSusp(oldNum + newNum);
                        bean.setTotal(total + newNum);
                        break;
                case("EXIT"):
                        oldNum = bean.getExited();
                        bean.setExited(oldNum + newNum);
                        bean.setTotal(total + newNum);
                        break;
                // Plain DONE and both DONE+ combined states count as done.
                case("DONE"):
                case("DONE+PDONE"):
                case("DONE+PERR"):
                        oldNum = bean.getDone();
                        bean.setDone(oldNum + newNum);
                        bean.setTotal(total + newNum);
                        break;
                 default:
                        break;
                }
            }
            
        }catch(Exception e){
            // Any failure, including a null data source, is logged, and the beans built so far are
            // returned, possibly with partial counts.
            logger.error(e.getMessage());
        }finally{
            // Releases the connection, statement and result set on both the success and the
            // failure path.
            DBHelper.freeDBResource(conn, pStmt, rs);
        }
        
        // HashMap iteration order is unspecified, so the list has no meaningful order until
        // getQueues sorts it.
        List<QueueBean> result = new ArrayList<QueueBean>(queueMap.size());
        result.addAll(queueMap.values());
        
        return result;
    }
    
    /**
     * Creates the shared pool from the default factory on first use. On failure it logs and
     * returns null, so the caller's getConnection throws inside its try block.
     */
    private BasicDataSource getDataSource(){
        if(null == dataSource){
            DataSourceFactory factory = new DataSourceFactory();
            try{
                dataSource = factory.getDefaultDataSource();
            }catch(Exception e){
                logger.error(e);
            }
        }
        return dataSource;
    }
    
    /**
     * True when any of the user's roles is named WorkloadConstants.CLUSTER_ADMIN; userInfo must
     * not be null.
     */
    private boolean isAdmin(){
        boolean admin = false;
        for(Role r: userInfo.getRoles()){
            if(r.getName().equals(WorkloadConstants.CLUSTER_ADMIN)){
                admin = true;
                break;
            }
        }
        return admin;
    }
    
    /**
     * Sorts the list in place by calling, on each bean, the getter named after orderBy; a null
     * list is left alone.
     */
    private void sort(List<QueueBean> qbList, final String orderBy, final String dirMode){
        if(qbList != null){
            Collections.sort(qbList, new Comparator<QueueBean>(){
                
                @Override
                public int compare(QueueBean qb1, QueueBean qb2){
                    // Capitalises the first character and drops it from the rest of the name, so
                    // queueName becomes QueueName and the getter getQueueName.
                    String attr = orderBy.substring(0, 1).toUpperCase()
                            + orderBy.replaceFirst("\\w", "");
                    String getFun = "get" + attr;
                    int ret = 0;
                    try {
                        Method method1 = qb1.getClass().getMethod(getFun);
                        Method method2 = qb2.getClass().getMethod(getFun);
                        // For desc, the operands are swapped to reverse the order.
                        if (dirMode != null && "desc".equals(dirMode)) {
                            // queueName compares as text; every other property goes through
                            // toString into Integer, so its value must parse as an int.
                            if(orderBy.equals("queueName")){
                                ret = method2.invoke(qb2).toString().compareTo(method1.invoke(qb1).toString());
                            }else{
                                ret = Integer.valueOf(method2.invoke(qb2).toString()).compareTo(Integer.valueOf(method1.invoke(qb1).toString()));
                            }
                            
                        } else {
                            if(orderBy.equals("queueName")){
                                ret = method1.invoke(qb1).toString().compareTo(method2.invoke(qb2).toString());
                            }else{
                                ret = Integer.valueOf(method1.invoke(qb1).toString()).compareTo(Integer.valueOf(method2.invoke(qb2).toString()));
                            }
                        }
                    } catch (NoSuchMethodException | SecurityException
                            | IllegalAccessException
                            | IllegalArgumentException
                            | InvocationTargetException e) {
                        // If the getter is missing or fails, the error is logged and the pair is
                        // treated as equal.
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
    /**
     * Replacing the user changes which statement and bindings the next getQueues uses, since
     * isAdmin reads this field.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
    
    
    
}

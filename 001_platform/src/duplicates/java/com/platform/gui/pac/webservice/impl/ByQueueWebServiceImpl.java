/*
 * Returns the queue list as a JSON table model built from a QueueDaoImpl query, sorted ascending
 * by queue name. Each queue is then given the cluster name from the LSFService singleton, the
 * current user's name and a fair-share flag looked up in the injected workload DAO. The DAO must
 * be set through setWorkloadDao before requests arrive.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.pacwebservice.BaseWebservice;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.webservice.IQueuesWebService;
import com.platform.gui.pac.webservice.dao.IQueuesDao;
import com.platform.gui.pac.webservice.dao.impl.QueueDaoImpl;
import com.platform.gui.pac.webservice.model.QueueBean;
import com.platform.gui.pac.webservice.util.QueueUtil;
import com.platform.gui.pac.workload.db.IWorkloadDao;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.log4j.Logger;

public class ByQueueWebServiceImpl extends BaseWebservice implements
        IQueuesWebService {
    
    private static Logger logger = Logger.getLogger(ByQueueWebServiceImpl.class);

    /**
     * Injected through the setter; getQueues calls it once per queue to look up fair-share.
     */
    protected IWorkloadDao workloadDao;
    
    /**
     * Retrieve a list of queues from the database with some queue information.
     */
    @Override
    public Response getQueues(UriInfo uriInfo) {
        JsonDataTableModel queueListJSON = new JsonDataTableModel();
        List<QueueBean> qbList = new ArrayList<QueueBean>();
        String dir = "asc";
        String order = "queueName";

        try{
            /* get queue time range */
            String pastTime = uriInfo.getQueryParameters().getFirst("timeRange"); 
            long pastGMT = 0L;
            if(null != pastTime){
                pastGMT = QueueUtil.getEndFromGMTLong(pastTime);
            }
            boolean queryFinishTable = QueueUtil.checkQueryFinishTable(pastTime); 
            IQueuesDao qd =new QueueDaoImpl(pastGMT, super.getUserInfo(), queryFinishTable, order, dir);
            qbList = qd.getQueues();

            LSFService lsf = LSFService.getInstance();
            String clusterName = lsf.getClusterName();
            String userName = super.getUserInfo().getUsername();
            if (qbList.size() > 0) {
                for(QueueBean qb : qbList) {
                    // One DAO lookup per queue, keyed by cluster, user and queue name, so cost
                    // grows with the number of queues.
                    Boolean hasFairShare = workloadDao.hasFairShare(clusterName, userName, qb.getQueueName());
                    qb.setClusterName(clusterName);
                    qb.setUserName(userName);
                    qb.setHasFairShare(hasFairShare);
                }
            }
            
        } catch(Exception e) {
            // Any failure, including one during enrichment, discards the partial list and yields a
            // bare 500.
            logger.error(e.getMessage());
            return Response.status( Response.Status.INTERNAL_SERVER_ERROR ).build();
        }

        queueListJSON.setRecords(qbList);
        return Response.ok(queueListJSON).build();
    }

    @Override
    public IWorkloadDao getWorkloadDao() {
        return workloadDao;
    }

    @Override
    public void setWorkloadDao(IWorkloadDao workloadDao) {
        this.workloadDao = workloadDao;
    }

}

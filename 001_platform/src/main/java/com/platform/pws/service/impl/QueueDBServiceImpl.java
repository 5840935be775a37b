/*
 * Wraps the queue list from BqueuesDao into a Bqueues holder together with its size; the DAO is
 * injected through the setter.
 */
package com.platform.pws.service.impl;

import com.platform.pws.dao.BqueuesDao;
import com.platform.pws.model.dbdatamodel.queue.Bqueues;
import com.platform.pws.model.dbdatamodel.queue.LSFQueue;
import com.platform.pws.service.QueueDBService;

import java.util.List;

public class QueueDBServiceImpl implements QueueDBService {

    private BqueuesDao bqueuesDao;
    
    @Override
    public Bqueues getQueueList() {
        List<LSFQueue> queueList = bqueuesDao.getLSFQueueList();
        if (null != queueList) {
            Bqueues bqueues = new Bqueues();
            bqueues.setQueues(queueList);
            bqueues.setTotal(queueList.size());
            return bqueues;
        }
        
        // A null DAO result yields null, while an empty list yields a Bqueues with total 0.
        return null;
    }

    public void setBqueuesDao(BqueuesDao bqueuesDao) {
        this.bqueuesDao = bqueuesDao;
    }

}

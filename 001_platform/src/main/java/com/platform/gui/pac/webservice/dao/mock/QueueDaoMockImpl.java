/*
 * Returns a fixed list of eight queue beans with random job counts, standing in for the
 * database-backed queue DAO. The constructor accepts the same arguments as the real DAO and
 * ignores them. The order and dir values are only stored and do not affect getQueues.
 */
package com.platform.gui.pac.webservice.dao.mock;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.webservice.dao.IQueuesDao;
import com.platform.gui.pac.webservice.model.QueueBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QueueDaoMockImpl implements IQueuesDao {

    private String order;
    private String dir;

    @Override
    public List<QueueBean> getQueues() {
        List<QueueBean> qbList = new ArrayList<QueueBean>();
        String queueArray[] = { "admin", "owner", "priority", "night", "short", "normal", "interactive", "idle" };
        QueueBean qb = null;


        for (String queue : queueArray) {
            qb = new QueueBean();
            qb.setQueueName(queue);
            // Done, exited, pend and susp each come from a fresh Random and range from 0 to 19
            // inclusive. Run is always 0.
            qb.setDone(new Long(new Random().nextInt(20)));
            qb.setHasFairShare(true);
            qb.setExited(new Long(new Random().nextInt(20)));
            qb.setPend(new Long(new Random().nextInt(20)));
            qb.setRun(new Long(0));
            qb.setSusp(new Long(new Random().nextInt(20)));
            qb.setHasFairShare(true);
            qbList.add(qb);
        }

        return qbList;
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

    /**
     * Matches the real DAO's argument list so the two can be swapped, but stores none of the
     * values.
     */
    public QueueDaoMockImpl(long endFrom, UserInfo userInfo,
            boolean queryFinishTable, String order, String dir) {
    }

}

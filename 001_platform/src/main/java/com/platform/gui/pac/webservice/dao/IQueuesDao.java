/*
 * Single-method contract that returns queue summaries as a list of QueueBean objects.
 */
package com.platform.gui.pac.webservice.dao;

import com.platform.gui.pac.webservice.model.QueueBean;

import java.util.List;

public interface IQueuesDao {
    public List<QueueBean> getQueues();
}

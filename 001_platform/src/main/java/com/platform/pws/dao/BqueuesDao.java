package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.dbdatamodel.queue.LSFQueue;
import java.util.List;

/**
 * Data access for LSFQueue rows.
 */
public interface BqueuesDao extends BaseDao<LSFQueue, String> {

	List<LSFQueue> getLSFQueueList();
}

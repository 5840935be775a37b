package com.platform.pws.service;

import com.platform.pws.model.dbdatamodel.queue.Bqueues;

public interface QueueDBService {
	/**
	 * get all queue name
	 */
	public Bqueues getQueueList();
}

/*
 * Contract for listing queues, either filtered with a locale or all of them for a user, and for
 * applying a queue action to named queues.
 */
package com.platform.pws.service;

import com.platform.pws.model.queue.LSFPseudoQueue;
import com.platform.pws.model.queue.LSFQueue;
import com.platform.pws.model.queue.QueueAction;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface QueueService extends Service {
	public List<LSFPseudoQueue> getQueues(String user, String filter,
			Locale locale) throws Exception;

	public List<LSFQueue> getQueues(String user) throws Exception;

	/**
	 * Returns a Boolean and message pair, as the host and job services do.
	 */
	public Map.Entry<Boolean, String> doAction(QueueAction queueAction,
			List<String> queueNames, String user, Locale locale)
			throws Exception;
}

package com.platform.pws.util.queue;

import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.pws.model.ResultCode;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.queue.LSFPseudoQueue;
import com.platform.pws.model.queue.LSFQueue;
import com.platform.pws.model.queue.QueueAction;
import com.platform.pws.model.queue.QueueStatus;
import com.platform.pws.util.PWSUtil;

import java.util.List;
import java.util.Locale;

/**
 * The queue utility
 */
public class QueueUtil {

	/**
	 * Filter the queue by queue status. All means match everything.
	 *
	 * @param queues
	 *            The queue list
	 * @param queueStatus
	 *            The queue status
	 * @return The queue list, with non-matching entries set to null
	 */
	public static List<LSFQueue> filterByQueueStatus(List<LSFQueue> queues, String queueStatus) {
		// A null queueStatus leaves the list unchanged; the list passed in is modified and
		// returned.
		if (queueStatus != null) {
			for (int i = 0; i < queues.size(); i++) {
				if (null != queues.get(i)) {
					// getStatus() is lower-cased and passed to QueueStatus.valueOf, which throws
					// IllegalArgumentException if the result is not a constant name. A null status
					// throws NullPointerException.
					if (!isEqualQueueStatus(QueueStatus.valueOf(queues.get(i).getStatus().toLowerCase()), queueStatus)) {
						// Non-matching entries are set to null instead of removed, so indexes and
						// list size stay the same. Callers must skip null entries.
						queues.set(i, null);
					}
				}
			}
		}
		return queues;
	}

	/**
	 * Is equal queue status.
	 *
	 * @param queueStatus
	 *            The queue status
	 * @param queryStatus
	 *            The query status
	 * @return Whether queue status is equal given status
	 */
	public static boolean isEqualQueueStatus(QueueStatus queueStatus, String queryStatus) {
		// "all" as a query matches every queue status. The query must not be null.
		if (queryStatus.equalsIgnoreCase("all")) {
			return true;
		}

		boolean isStatus = false;
		switch (queueStatus) {
			// A queue whose own status is "all" matches any query.
			case all:
				isStatus = true;
				break;
			case open:
				if (queryStatus.equalsIgnoreCase("open")) {
					isStatus = true;
				}
				break;
			case openactive:
				if (queryStatus.equalsIgnoreCase("open") || queryStatus.equalsIgnoreCase("active")
						|| queryStatus.equalsIgnoreCase("activate") || queryStatus.equalsIgnoreCase("openactive")) {
					isStatus = true;
				}
				break;
			case openinactive:
				if (queryStatus.equalsIgnoreCase("open") || queryStatus.equalsIgnoreCase("inactive")
						|| queryStatus.equalsIgnoreCase("inactivate") || queryStatus.equalsIgnoreCase("openinactive")) {
					isStatus = true;
				}
				break;
			case closed:
				// Both "close" and "closed" are accepted as the query spelling, like
				// "active"/"activate" below.
				if (queryStatus.equalsIgnoreCase("close") || queryStatus.equalsIgnoreCase("closed")) {
					isStatus = true;
				}
				break;
			case closedactive:
				if (queryStatus.equalsIgnoreCase("close") || queryStatus.equalsIgnoreCase("closed")
						|| queryStatus.equalsIgnoreCase("active") || queryStatus.equalsIgnoreCase("activate")
						|| queryStatus.equalsIgnoreCase("closedactive")) {
					isStatus = true;
				}
				break;
			case closedinactive:
				if (queryStatus.equalsIgnoreCase("close") || queryStatus.equalsIgnoreCase("closed")
						|| queryStatus.equalsIgnoreCase("inactive") || queryStatus.equalsIgnoreCase("inactivate")
						|| queryStatus.equalsIgnoreCase("closedinactive")) {
					isStatus = true;
				}
				break;
			case active:
				if (queryStatus.equalsIgnoreCase("active") || queryStatus.equalsIgnoreCase("activate")) {
					isStatus = true;
				}
				break;
			case inactive:
				if (queryStatus.equalsIgnoreCase("inactive") || queryStatus.equalsIgnoreCase("inactivate")) {
					isStatus = true;
				}
				break;
		}

		return isStatus;
	}

	/**
	 * Valid Queue Status
	 *
	 * @param queueStatus
	 *            The queue status
	 * @return Whether queue status is valid
	 */
	public static boolean isValidQueueStatus(String queueStatus) {
		// Comparison ignores case; a null queueStatus returns false.
		if (!(QueueStatus.open.toString().equalsIgnoreCase(queueStatus)
				|| QueueStatus.active.toString().equalsIgnoreCase(queueStatus)
				|| QueueStatus.inactive.toString().equalsIgnoreCase(queueStatus)
				|| QueueStatus.closed.toString().equalsIgnoreCase(queueStatus)
				|| QueueStatus.all.toString().equalsIgnoreCase(queueStatus)
				|| QueueStatus.openactive.toString().equalsIgnoreCase(queueStatus)
				|| QueueStatus.openinactive.toString().equalsIgnoreCase(queueStatus)
				|| QueueStatus.closedactive.toString().equalsIgnoreCase(queueStatus)
				|| QueueStatus.closedinactive.toString().equalsIgnoreCase(queueStatus))) {
			return false;
		}
		return true;
	}

	/**
	 * LSFQueue to LSFPseudoQueue
	 *
	 * @param queue
	 *            The LSF Queue
	 * @return The LSF Pseudo Queue object
	 */
	public static LSFPseudoQueue toLSFPseudoQueue(LSFQueue queue) {
		// Returns null for a null queue. Job counts, limits, priority, name and status are copied,
		// but no other fields.
		LSFPseudoQueue lsfPseudoQueue = null;
		if (queue != null) {
			lsfPseudoQueue = new LSFPseudoQueue();
			lsfPseudoQueue.setJlPerHost(queue.getJlPerHost());
			lsfPseudoQueue.setJlPerProcessor(queue.getJlPerProcessor());
			lsfPseudoQueue.setJlPerUser(queue.getJlPerUser());
			lsfPseudoQueue.setMaxNumJobSlots(queue.getMaxNumJobSlots());
			lsfPseudoQueue.setNumJob(queue.getNumJob());
			lsfPseudoQueue.setNumPend(queue.getNumPend());
			lsfPseudoQueue.setNumRun(queue.getNumRun());
			lsfPseudoQueue.setNumSsusp(queue.getNumSsusp());
			lsfPseudoQueue.setPriority(queue.getPriority());
			lsfPseudoQueue.setQueueName(queue.getQueueName());
			lsfPseudoQueue.setStatus((queue.getStatus()));
		}
		return lsfPseudoQueue;
	}

	/**
	 * Format message.
	 *
	 * @param action
	 *            The queue action
	 * @param invalidActionQueues
	 *            The invalid queues for the queue action
	 * @param locale
	 *            The specified locale
	 * @return Message
	 */
	public static String formatMessage(QueueAction action, String invalidActionQueues, Locale locale) {
		String message = null;
		switch (action) {
			case open:
				message = "opened";
				break;
			case close:
				message = "closed";
				break;
			case inactivate:
				message = "inactivated";
				break;
			case activate:
				message = "activated";
				break;
		}

		// The action verb fills the second message argument. For an action not listed above it is
		// null.
		return PWSUtil.getMessage("error.queues.invalid.action", locale, invalidActionQueues.toString(), message);

	}

	/**
	 * validate queue name by querying queues.
	 *
	 * @param action
	 *            The action
	 * @param queueNames
	 *            Queue names will be modified
	 * @param locale
	 *            The specified locale
	 * @param isStrict
	 *            True to check the queue status even for several queue names
	 * @return The error detail, or null if the input is valid
	 */
	public static ReturnData<Integer> validateInput(QueueAction action, String queueNames,
			Locale locale, boolean isStrict) throws Exception {
		ReturnData<Integer> returnData = new ReturnData<Integer>();

		// null queueNames in the list
		if (queueNames == null || queueNames.equals("")) {
			returnData.setResultCode(ResultCode.BAD_REQUEST);
			String message = PWSUtil.getMessage("error.queueNames.null", locale, queueNames);
			returnData.setMessage(message);
			return returnData;
		}

		// collect non-exist queue names and conflicting queue names
		String noExistQueues = "";
		String conflictQueues = "";

		String[] queueNameArr;
		List<String> queueNameList = PWSUtil.toList(queueNames);

		int queueSize = queueNameList.size();
		int queueLen = queueSize;
		boolean isAll = false;

		// For "all", a null name array with length 0 is passed to getQueueListC; the existence and
		// status checks below are skipped in that mode.
		if (queueNames.equalsIgnoreCase("all")) {
			queueNameArr = null;
			queueLen = 0;
			isAll = true;
		} else {
			// A name list that contains "all" as one of its names is rejected; only the exact
			// word "all" on its own selects every queue.
			if (queueNameList.contains("all")) {
				returnData.setResultCode(ResultCode.BAD_REQUEST);
				String message = PWSUtil.getMessage("error.queueNames.null", locale, queueNames);
				returnData.setMessage(message);
				return returnData;
			}
			List<String> list = PWSUtil.toList(queueNames);
			queueLen = list.size();
			queueNameArr = list.toArray(new String[queueLen]);
		}

		List<LSFQueue> queues = LSFServiceProxy.getInstance().getService()
				.getQueueListC(queueNameArr, queueLen, null, null, 0);

		// A null queue list from the service is reported as all requested names not existing.
		if (queues == null) {
			returnData.setResultCode(ResultCode.NOT_FOUND);
			String message = PWSUtil.getMessage("error.queue.inexistence", locale, queueNames);
			returnData.setMessage(message);
			return returnData;
		}

		if (!isAll) {
			for (LSFQueue queue : queues) {
				// Each returned queue is removed from the requested names; whatever remains
				// afterwards was not found by the service.
				queueNameList.remove(queue.getQueueName());
				// the status is checked in strict mode or for a single queue name
				if (isStrict || (queueSize == 1)) {
					// The action name is matched as a query status, so "open" conflicts with open,
					// openactive and openinactive queues, and "activate" with every active
					// variant.
					boolean isEqual = isEqualQueueStatus(
							QueueStatus.valueOf(queue.getStatus().toLowerCase()), action.toString());
					if (isEqual) {
						conflictQueues += queue.getQueueName();
						conflictQueues += ",";
					}
				}
			}

			// find the inexistence queue names
			if (queueNameList.size() > 0) {
				for (String name : queueNameList) {
					noExistQueues += name;
					noExistQueues += ",";
				}
			}
		}

		// The trailing comma is dropped, so "q1,q2," becomes "q1,q2".
		if (noExistQueues.endsWith(",")) {
			noExistQueues = noExistQueues.substring(0, noExistQueues.lastIndexOf(","));
		}

		if (conflictQueues.endsWith(",")) {
			conflictQueues = conflictQueues.substring(0, conflictQueues.lastIndexOf(","));
		}

		// there's invalid queue names
		if (!noExistQueues.equals("")) {
			returnData.setResultCode(ResultCode.NOT_FOUND);
			String message = PWSUtil.getMessage("error.queue.inexistence", locale, noExistQueues);
			returnData.setMessage(message);
			return returnData;
		}

		// there's conflict queue names
		if (!conflictQueues.equals("")) {
			returnData.setResultCode(ResultCode.CONFLICT);
			returnData.setMessage(formatMessage(action, conflictQueues, locale));
			return returnData;
		}

		// A null return means the input is valid; no ReturnData with a success code is created.
		return null;

	}

}

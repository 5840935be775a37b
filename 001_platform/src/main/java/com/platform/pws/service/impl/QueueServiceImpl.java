/*
 * Lists queues from the LSF service proxy and runs badmin queue-control commands for the caller.
 * Both getQueues overloads turn a queue-name string into an array and a length, or a null array
 * and length 0. The first overload also checks and applies a status filter and converts each queue
 * to its pseudo-queue form. doAction maps a QueueAction to a badmin subcommand and passes it, with
 * the queue names and user, to PWSUtil.doAction.
 */
package com.platform.pws.service.impl;

import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.pws.model.queue.LSFPseudoQueue;
import com.platform.pws.model.queue.LSFQueue;
import com.platform.pws.model.queue.QueueAction;
import com.platform.pws.service.QueueService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.queue.QueueUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QueueServiceImpl implements QueueService {

    @Override
    public List<LSFPseudoQueue> getQueues(String queueStatus, String queueNames, Locale locale) throws Exception {
        // A null status skips this check and reaches filterByQueueStatus unchanged; only a
        // non-null unknown status is rejected.
        if (null != queueStatus && !QueueUtil.isValidQueueStatus(queueStatus)) {
            throw new IllegalArgumentException(PWSUtil.getMessage("exception.unknown.queueStatus", locale, queueStatus.toString()));
        }
        
        List<LSFPseudoQueue> lsfPseudoQueues =  new ArrayList<LSFPseudoQueue>();
      
        String[] queueNameArr = null;
        int queueLen = 0;
        
        // If the parsed list contains "all" anywhere, the array stays null and the length 0, so
        // none of the listed names are sent.
        if (null != queueNames && !PWSUtil.toList(queueNames).contains("all")) {
            List<String> list = PWSUtil.toList(queueNames);
            queueLen = list.size();
            queueNameArr = list.toArray(new String[queueLen]);
        }
        
        List<LSFQueue> queues = LSFServiceProxy.getInstance().getService().getQueueListC(queueNameArr, queueLen, null, null, 0);
        
        // A null result from the service yields an empty list rather than null.
        if (null != queues) {
            queues = QueueUtil.filterByQueueStatus(queues, queueStatus);
            for(LSFQueue q: queues) {
                // Null entries in the filtered list are dropped before conversion.
                if (null != q) {
                    lsfPseudoQueues.add(QueueUtil.toLSFPseudoQueue(q));
                }
            }
        }

        return lsfPseudoQueues;
    }

    @Override
    public List<LSFQueue> getQueues(String queueNames) throws Exception {
        String[] queueNameArr = null;
        int queueLen = 0;
        if (null != queueNames && !PWSUtil.toList(queueNames).contains("all")) {
            List<String> list = PWSUtil.toList(queueNames);
            queueLen = list.size();
            queueNameArr = list.toArray(new String[queueLen]);
        }
        // The result is returned without status filtering or conversion, so it may be null.
        return LSFServiceProxy.getInstance().getService().getQueueListC(queueNameArr, queueLen, null, null, 0);
    }

    @Override
    public Map.Entry<Boolean, String> doAction(QueueAction action,
            List<String> queueNames, String userName, Locale locale) throws Exception {
        // An empty list is rejected before any command is built.
        if (queueNames.isEmpty()) {
            throw new IllegalArgumentException(PWSUtil.getMessage("error.queueNames.null", locale));
        }

        String strBadmin = "badmin ";
        String command = null;
        // Each action appends its subcommand to the shared prefix, so close becomes "badmin
        // qclose".
        switch (action) {
        case open:
            command = strBadmin + "qopen";
            break;
        case close:
            command = strBadmin + "qclose";
            break;
        case activate:
            command = strBadmin + "qact";
            break;
        case inactivate:
            command = strBadmin + "qinact";
            break;
        default:
            throw new IllegalArgumentException(PWSUtil.getMessage("exception.unknown.action", locale, action.toString()));
        }
        
        return PWSUtil.doAction(command, queueNames, userName, null);
    }

}

/*
 * Lists cluster hosts and opens or closes them through the batch system. Both getHosts variants
 * fetch the host list through LSFServiceProxy and narrow it by host or host-group names. The
 * variant that takes statuses first validates and applies base and batch status filters, then
 * converts hosts to LSFPseudoHost. doAction turns open or close into a badmin command that
 * PWSUtil.doAction runs for the given hosts as the given user.
 */
package com.platform.pws.service.impl;

import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.pws.model.host.HostAction;
import com.platform.pws.model.host.LSFHost;
import com.platform.pws.model.host.LSFPseudoHost;
import com.platform.pws.service.HostService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.host.HostUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HostServiceImpl implements HostService {

    @Override
    public List<LSFPseudoHost> getHosts(String hostNames, String baseStatus, String batchStatus, int maxCount,
            Locale locale) throws Exception {
        // Statuses are validated only when given; an unknown value throws IllegalArgumentException
        // with a localized message instead of silently matching nothing.
        if (null != batchStatus && !HostUtil.isValidBatchStatus(batchStatus)) {
            throw new IllegalArgumentException(PWSUtil.getMessage("exception.unknown.batchStatus", locale,
                    batchStatus.toString()));
        }
        if (null != baseStatus && !HostUtil.isValidBaseStatus(baseStatus)) {
            throw new IllegalArgumentException(PWSUtil.getMessage("exception.unknown.baseStatus", locale,
                    baseStatus.toString()));
        }

        List<LSFPseudoHost> lsfPseudoHosts = new ArrayList<LSFPseudoHost>();
        // The native query receives only maxCount; status and name filtering happen afterward in
        // this method.
        List<LSFHost> hosts = LSFServiceProxy.getInstance().getService().getHostListC(null, 0, null, 0, maxCount);
        if (null != hosts) {
            // filter by state
            hosts = HostUtil.filterByBaseStatus(hosts, baseStatus);

            // filter by batch status
            hosts = HostUtil.filterByBatchStatus(hosts, batchStatus);

            // filter by host names
            if (null != hostNames && !PWSUtil.toList(hostNames).contains("all")) {
                // Names are all-or-nothing: if any name matches no host or host group, the whole
                // result is emptied and the remaining names are skipped. Example: for names a and
                // b where b matches nothing, the result is empty even though a matched.
                List<String> list = PWSUtil.toList(hostNames);
                for (String name : list) {
                    List<LSFHost> retHosts = HostUtil.filterClientHostByHostAndHostGroupName(hosts, name);
                    if (null == retHosts || 0 == retHosts.size()) {
                        lsfPseudoHosts.clear();
                        break;
                    }
                    for (LSFHost h : retHosts) {
                        LSFPseudoHost pseudoHost = PWSUtil.toLSFPseudoHost(h);
                        // The contains check keeps a host that several names select, such as a
                        // host and its group, only once, judged by LSFPseudoHost equality.
                        if (null != h && !lsfPseudoHosts.contains(pseudoHost)) {
                            lsfPseudoHosts.add(pseudoHost);
                        }
                    }
                }
            } else {
                // With no names, or a list containing "all", every host left after status
                // filtering is returned.
                for (LSFHost h : hosts) {
                    LSFPseudoHost pseudoHost = PWSUtil.toLSFPseudoHost(h);
                    if (null != h && !lsfPseudoHosts.contains(pseudoHost)) {
                        lsfPseudoHosts.add(pseudoHost);
                    }
                }
            }
        }
        // A null native reply yields an empty list.
        return lsfPseudoHosts;
    }

    @Override
    public List<LSFHost> getHosts(String hostNames) throws Exception {
        // Passes 0 as the count, unlike the status variant, which passes maxCount; no status
        // filtering is applied.
        List<LSFHost> hosts = LSFServiceProxy.getInstance().getService().getHostListC(null, 0, null, 0, 0);
        if (null != hostNames && !PWSUtil.toList(hostNames).contains("all")) {
            List<LSFHost> lsfHosts = new ArrayList<LSFHost>();
            List<String> list = PWSUtil.toList(hostNames);
            for (String name : list) {
                // Same all-or-nothing name rule as the status variant; here hosts are deduplicated
                // by LSFHost equality.
                List<LSFHost> retHosts = HostUtil.filterClientHostByHostAndHostGroupName(hosts, name);
                if (null == retHosts || 0 == retHosts.size()) {
                    lsfHosts.clear();
                    break;
                }
                for (LSFHost h : retHosts) {
                    if (null != h && !lsfHosts.contains(h)) {
                        lsfHosts.add(h);
                    }
                }
            }
            return lsfHosts;
        }
        // With no names or "all", the native list is returned unchanged, which may be null.
        return hosts;
    }

    @Override
    public Map.Entry<Boolean, String> doAction(HostAction action, List<String> hostNames, String userName, Locale locale)
            throws Exception {
        // An empty host list is rejected before any command is built.
        if (hostNames.isEmpty()) {
            throw new IllegalArgumentException(PWSUtil.getMessage("error.hostNames.null", locale));
        }

        String strBadmin = "badmin ";
        String command = null;
        // Only open and close map to badmin subcommands; any other action throws
        // IllegalArgumentException.
        switch (action) {
        case open:
            command = strBadmin + "hopen";
            break;
        case close:
            command = strBadmin + "hclose";
            break;
        default:
            throw new IllegalArgumentException(PWSUtil.getMessage("exception.unknown.action", locale, action
                    .toString()));
        }

        // Running the command, handling each host and building the Boolean/String result all
        // happen in PWSUtil.doAction; the final argument is passed as null.
        return PWSUtil.doAction(command, hostNames, userName, null);
    }
}

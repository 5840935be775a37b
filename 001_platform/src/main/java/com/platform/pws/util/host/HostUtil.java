package com.platform.pws.util.host;

import com.platform.gui.pac.batchservice.HostGroup;
import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.pws.model.ResultCode;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.host.HostAction;
import com.platform.pws.model.host.HostBaseStatus;
import com.platform.pws.model.host.HostBatchStatus;
import com.platform.pws.model.host.LSFHost;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.PWSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HostUtil {
	/**
	 * Extracts hosts from the host list whose hostname equals the parameter, or which belong to the host group named by the parameter.
	 * If other errors happen, an exception will be thrown.
	 * 
	 * @param hosts host list which should be filtered.
	 * @param hostName hosts' name or host group name
	 * 
	 * @return Filtered hosts, which belong to the given host list.
	 * @throws Exception 
	 */
	public static List<LSFHost> filterClientHostByHostAndHostGroupName(
			List<LSFHost> hosts, String hostName) throws Exception {
		List<LSFHost> retHosts = new ArrayList<LSFHost>();//return the result
		if (null == hostName ||
			null == hosts) {
			return retHosts;
		}
		//get the host groups for the name
		HostGroup[] hostGroups = LSFServiceProxy.getInstance().getService().getHostGroupList(hostName);
		
		//if no hostgroup, filter the result by host name.
		if (null == hostGroups ||
			0 == hostGroups.length ) {
			for(int i=0;i<hosts.size();i++) {
				if (null != hosts.get(i) && 
					hosts.get(i).getHostName().equals(hostName)) {
					retHosts.add(hosts.get(i));
				}
			}
		} else { //if has hostgroup, filter the result by host group name.
			for(HostGroup g:hostGroups) {
				// Within the matching group, a host is kept if the group lists it or the group's
				// host array contains "all". Overlapping matches may add the same host twice.
				if (g.getName().equals(hostName)) {
					for(int i=0;i<hosts.size();i++) {
						if (null == hosts.get(i)) {
							continue;
						}
						if (g.getHostList().contains(hosts.get(i).getHostName())
							|| g.getHostArray().contains("all")) {
							retHosts.add(hosts.get(i));
						}
					}
				}
			}
		}
		
		return retHosts;
	}
	
	/**
	 * Filter hosts by host base status.
	 * If the parameter base status is null or equal all, return all parameter hosts.
	 * If the parameter base status is not null and hosts' base status not equal the parameter base status, set the LSFHost object to null.
	 * So, hosts will contain null object, maybe.
	 * 
	 * @param hosts Host list
	 * @param baseStatus Host base status
	 * 
	 * @return Filtered hosts
	 */
	public static List<LSFHost> filterByBaseStatus(List<LSFHost> hosts, String baseStatus) {
		//If the base status is not null and its value is not equal 'all', then get the host which status is the given status.
		if(null != baseStatus && null != hosts && !HostBaseStatus.all.toString().equalsIgnoreCase(baseStatus)){
			// Filters in place by nulling entries rather than removing them, so indexes stay
			// aligned with other filters run over the same list. Callers must skip nulls.
			for (int i = 0; i < hosts.size(); i++) {
				if(null != hosts.get(i)){
					if(null == hosts.get(i).getBaseStatus()){
						hosts.set(i, null);
					}else if(!hosts.get(i).getBaseStatus().equalsIgnoreCase(baseStatus)){
						hosts.set(i, null);
					}
				}
			}
		}
		return hosts;
	}
	
	/**
	 * Filter hosts by host batch status.
	 * If the parameter batch status is null or equal all, return all parameter hosts.
	 * If the parameter batch status is not null and hosts' batch status not equal the parameter batch status, set the LSFHost object to null.
	 * So, hosts will contain null object, maybe.
	 * 
	 * @param hosts Host list
	 * @param batchStatus Host batch status
	 * 
	 * @return Filtered hosts
	 */
	public static List<LSFHost> filterByBatchStatus(List<LSFHost> hosts, String batchStatus) {
		//If the batch status is not null and its value is not equal 'all', then get the host which status is the given status.
		if(null != batchStatus && null != hosts && !HostBatchStatus.all.toString().equalsIgnoreCase(batchStatus)){
			// Same in-place nulling as the base status filter. A host with no batch status is
			// always dropped.
			for (int i = 0; i < hosts.size(); i++) {
				if(null != hosts.get(i)){
					if(null == hosts.get(i).getBatchStatus()){
						hosts.set(i, null);
					}else if(!hosts.get(i).getBatchStatus().equalsIgnoreCase(batchStatus)){
						hosts.set(i, null);
					}
				}
			}
		}
		return hosts;
	}
	
	public static boolean isValidBatchStatus(String batchStatus){
		if(HostBatchStatus.ok.toString().equalsIgnoreCase(batchStatus) ||
			HostBatchStatus.unavailable.toString().equalsIgnoreCase(batchStatus) ||
			HostBatchStatus.unlisenced.toString().equalsIgnoreCase(batchStatus) ||
			HostBatchStatus.unreachable.toString().equalsIgnoreCase(batchStatus) ||
			HostBatchStatus.closed.toString().equalsIgnoreCase(batchStatus) ||
			HostBatchStatus.all.toString().equalsIgnoreCase(batchStatus)){
			return true;
		}
		return false;
	}
	
	public static boolean isValidBaseStatus(String baseStatus){
		if(HostBaseStatus.ok.toString().equalsIgnoreCase(baseStatus) ||
			HostBaseStatus.unavailable.toString().equalsIgnoreCase(baseStatus) ||
			HostBaseStatus.resdown.toString().equalsIgnoreCase(baseStatus) ||
			HostBaseStatus.unlicensed.toString().equalsIgnoreCase(baseStatus) ||
			HostBaseStatus.sbddown.toString().equalsIgnoreCase(baseStatus) ||
			HostBaseStatus.all.toString().equalsIgnoreCase(baseStatus)){
			return true;
		}
		return false;
	}
	
	/**
	 * The query uses "open"/"close", compared case sensitively, against batch status ok/closed.
	 * Query "all" always matches, and a null query never does.
	 */
	public static boolean isEqualHostStatus(String queueStatus, String queryStatus){
		boolean isStatus=false;
		if (null!=queryStatus) {
			if(HostBatchStatus.all.toString().equalsIgnoreCase(queryStatus)) {
				isStatus=true;
			}else if(HostBatchStatus.ok.toString().equalsIgnoreCase(queueStatus) && queryStatus.equals("open")){
				isStatus=true;
			}else if(HostBatchStatus.closed.toString().equalsIgnoreCase(queueStatus) && queryStatus.equals("close")){
				isStatus=true;
			}
		}
		return isStatus;
	}
	
	public static String formatMessage(HostAction action,String invalidActionHosts, Locale locale){
		String message=null;
		switch (action) {
		case open:
			message="opened";
			break;
		case close:
			message="closed";
			break;
		default:
			break;
		
		}
		// Throws NullPointerException if invalidActionHosts is null. For actions other than open
		// and close, the message argument is null.
		return PWSUtil.getMessage("error.hosts.invalid.action",locale, invalidActionHosts.toString(),message);	
	}
	
	public static ReturnData<Integer> validateInput(HostAction action, String hostNames, Locale locale,boolean isStrict)  throws Exception{
		ReturnData<Integer> returnData  =  new ReturnData<Integer>();
		String noExistHosts="";
		String conflictHosts="";
		List<String> hostNameList= PWSUtil.toList(hostNames);
		int hostSize = hostNameList.size();
		boolean isAll=false;
		// Only an exact "all" (any case) means every host. A list that names "all" beside other
		// hosts is rejected with code 4.
		if(hostNames.equalsIgnoreCase("all")){
			isAll=true;
		}else if(hostNameList.contains("all")){
			returnData.setResultCode(ResultCode.BAD_REQUEST);
			String message = PWSUtil.getMessage("error.hostNames.null", locale, hostNames);
			returnData.setMessage(message);
			return returnData;
		}	
		List<LSFHost> hosts = ServiceFactory.getHostsService().getHosts(hostNames);
		
		if(hosts == null){
			returnData.setResultCode(ResultCode.NOT_FOUND);
			String message = PWSUtil.getMessage("error.host.inexistence", locale, hostNames);
			returnData.setMessage(message);
			return returnData;
		}
		
		if(!isAll){
			for (LSFHost host : hosts) {
				hostNameList.remove(host.getHostName());
				// Status conflicts are checked only in strict mode or for a single host. A
				// conflict means the host is already in the state the action asks for.
				if(isStrict || hostSize ==1){
					boolean isEqual = HostUtil.isEqualHostStatus(host.getBatchStatus(), action.toString());
					
					if(isEqual){
						conflictHosts+=host.getHostName();
						conflictHosts+=",";
					}
				}
			}
			// Names left after removing the found hosts do not exist. This check takes priority
			// over conflicts: code 5 is returned before code 6.
			if(hostNameList.size()>0){
				for (String name : hostNameList) {
					noExistHosts+=name;
					noExistHosts+=",";				
						
				}	
			}
		}
		if(noExistHosts.endsWith(","))
			noExistHosts = noExistHosts.substring(0, noExistHosts.lastIndexOf(","));
		if(conflictHosts.endsWith(","))
			conflictHosts = conflictHosts.substring(0, conflictHosts.lastIndexOf(","));
		
		if(!noExistHosts.equals("")){				
			returnData.setResultCode(ResultCode.NOT_FOUND);
			String message = PWSUtil.getMessage("error.host.inexistence", locale, noExistHosts);							
			returnData.setMessage(message);
			return returnData;
		}
		
		if(!conflictHosts.equals("")){
			returnData.setResultCode(ResultCode.CONFLICT);
			returnData.setMessage(formatMessage(action, conflictHosts,locale));
			return returnData;
		}	
	
		// Null, not an empty ReturnData, signals that the input is valid.
		return null;
	}

}

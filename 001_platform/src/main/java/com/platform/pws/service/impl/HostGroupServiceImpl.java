/*
 * Fetches LSF host groups from the service proxy and converts each into an LSFHostGroup that holds
 * the group name and its member host names. A null name list returns every group. Otherwise each
 * name is looked up in turn, with "all" in any letter case meaning every group, and the results
 * are merged without duplicate group names.
 */
package com.platform.pws.service.impl;

import com.platform.gui.pac.batchservice.HostGroup;
import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.pws.model.hostgroup.LSFHostGroup;
import com.platform.pws.service.HostGroupService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class HostGroupServiceImpl implements HostGroupService {

	static Logger logger = Logger.getLogger(HostGroupServiceImpl.class);

    @Override
    public List<LSFHostGroup> getHostGroups(List<String> hostGroupNames) throws Exception {
    	HostGroup[] hostGroups = null;
    	List<LSFHostGroup> retHostGroupInfoList = new ArrayList<LSFHostGroup>();
    	List<String> retHostGroupNameList = new ArrayList<String>();
    	String hgroupStr = "";
    	 
    	if (null != hostGroupNames) {
        	for (int i = 0; i < hostGroupNames.size(); i++) {
        		if (hostGroupNames.get(i).equalsIgnoreCase("all")) {
        			// get LSFHostGroup of "all" hostgroups
                    hostGroups = LSFServiceProxy.getInstance().getService().getHostGroupList(null);
                } else {
                    // get LSFHostGroup of the host group names specified
                	hostGroups = LSFServiceProxy.getInstance().getService().getHostGroupList(hostGroupNames.get(i));
                }
        		
        		// If any requested name returns no group, the results gathered for earlier names
        		// are discarded and an empty list is returned.
        		if (null == hostGroups || 0 == hostGroups.length) {
        			retHostGroupNameList.clear();
        			retHostGroupInfoList.clear();
        			break;
        		}
        		
        		
        		for (HostGroup g : hostGroups) {
        			// retHostGroupNameList only tracks the names already added, so a group
        			// returned for two requested names appears once.
        			if (!(retHostGroupNameList.contains(g.getName()))) {
        			LSFHostGroup lsfHostGroupInfo = new LSFHostGroup();
                    //construct HG group name into LSFHostGroup
        			lsfHostGroupInfo.setGroupName(g.getName());
        			// construct group host members into LSFHostGroup
        			if (g.getHostList() != null) {
                    // Members are split on single spaces after trimming: "h1 h2" gives [h1, h2],
                    // while "h1  h2" gives [h1, "", h2]. A null host list leaves the members
                    // unset.
                    hgroupStr = g.getHostList().trim();
                    List <String> groups = Arrays.asList(hgroupStr.split(" "));
                    lsfHostGroupInfo.setHostMembers(groups);
        			}
        			retHostGroupInfoList.add(lsfHostGroupInfo);
        			retHostGroupNameList.add(g.getName());
        			}
        		}
        	} 
    	
        } else {
        	hostGroups = LSFServiceProxy.getInstance().getService().getHostGroupList(null);
        	
    		if (null != hostGroups && 0 != hostGroups.length) {
    		
    		for (HostGroup g : hostGroups) {
				if (!(retHostGroupNameList.contains(g.getName()))) {
    			LSFHostGroup lsfHostGroupInfo = new LSFHostGroup();
                //construct HG group name into LSFHostGroup
				lsfHostGroupInfo.setGroupName(g.getName());
    			// construct group host members into LSFHostGroup
					if (g.getHostList() != null) {
    		        hgroupStr = g.getHostList().trim();
    		        List <String> groups = Arrays.asList(hgroupStr.split(" "));
    		        lsfHostGroupInfo.setHostMembers(groups);
					}
    			retHostGroupInfoList.add(lsfHostGroupInfo);
    			retHostGroupNameList.add(g.getName());
				}
    		}
    		
    	}
        }
    	
    	if (logger.isDebugEnabled()) {   
        	logger.debug("return host group list size = [" + retHostGroupNameList.size() + "]");
        }
    	
    	// The name list served only for de-duplication and the logged count.
    	retHostGroupNameList.clear();
    	return retHostGroupInfoList;
    }
  }

/*
 * Loads a user's fair-share history for a queue and turns it into chart rows: a map of queue to
 * account path to time-ordered records is fetched. Lists of queues and account paths are derived
 * from that map, and the rows for the chosen queue and path are built. execute serves the full
 * page. doSwitchQueue and doSwitchAcctPath redo only the parts that change and return them in
 * ajxResult. Each entry point needs currentQueueName and userName, and each releases the raw map
 * once the rows are built.
 */
package com.platform.gui.pac.job.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.workload.db.IWorkloadDao;
import com.platform.gui.pac.workload.model.FairShareInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.log4j.Logger;

public class UserFairShareUsageAction extends PACBaseAction{
	
	private static final long serialVersionUID = 1346347684221519823L;
		
	private Logger logger = Logger.getLogger(this.getClass());

	private String currentQueueName;
	
	private String currentShareAcctPath;
	
	private String userName;
	
	private String clusterName;
	
	private List<String> queues;
	
	private List<String> shareAcctPaths;
	
	private List<Map> reportData=new ArrayList<Map>();
	
	private Map<String, Map<String,List<FairShareInfo>>> fairshareInfo;
	
	private int offSetHour;
	
	private Map<Integer, String> timeSelect = new HashMap<Integer, String>();

	private Map<String ,Object> ajxResult;
	
	private IWorkloadDao workloadDao;
	
	/**
	 * The cluster is resolved once when the action is created, and every DAO query uses it.
	 */
	public UserFairShareUsageAction() throws Exception {
		if(null==clusterName) {
			clusterName = AppHelper.getClusterName();
		}
	}
	
	/**
	 * Order matters: the load must come before the lists, and account paths must come before
	 * report data, because setReportData defaults to the first account path.
	 */
	public String execute() throws Exception {
		if(null!=currentQueueName&&
				null!=userName) {
			setTimeSelect();
			getUserFairShareFromDB();
			setQueues();
			setAcctPaths();
			setReportData();
			// Only the derived lists and rows stay on the action once the raw map has been used.
			fairshareInfo = null;
			return SUCCESS;
		}
		return ERROR;
	}

	/**
	 * Returns only what changes with the queue: the account paths, the selected path and the rows.
	 */
	public String doSwitchQueue() throws Exception {
		ajxResult = new HashMap<String ,Object> ();
		if(null!=currentQueueName&&
				null!=userName) {
			getUserFairShareFromDB();
			setAcctPaths();
			setReportData();
			fairshareInfo = null;
			ajxResult.put("currentShareAcctPath", currentShareAcctPath);
			ajxResult.put("shareAcctPaths", shareAcctPaths);
			ajxResult.put("reportData", reportData);
			return SUCCESS;
		}
		return ERROR;
	}

	/**
	 * Keeps the current queue and account path and rebuilds only the chart rows.
	 */
	public String doSwitchAcctPath() throws Exception {
		ajxResult = new HashMap<String ,Object> ();
		if(null!=currentQueueName&&
				null!=userName) {
			getUserFairShareFromDB();
			setReportData();
			fairshareInfo = null;
			ajxResult.put("reportData", reportData);
			return SUCCESS;
		}
		return ERROR;
	}

	@SuppressWarnings("unchecked")
	private void setReportData() {
		// With no path chosen, the first derived account path becomes the selection, and it is
		// also sent back to the client.
		if(currentShareAcctPath==null && shareAcctPaths!=null && shareAcctPaths.size()!=0){
			currentShareAcctPath = shareAcctPaths.get(0);	
		}
		// Returns with no rows when there is no account path, or when the queue has no entry in
		// the map.
		if(currentShareAcctPath==null) return;
		Map<String, List<FairShareInfo>> tmpMap = fairshareInfo.get(currentQueueName);
		if(tmpMap==null||tmpMap.size()==0) return;
		List<FairShareInfo> tmp = tmpMap.get(currentShareAcctPath);
		// Each record becomes one row with its time formatted as yyyy-MM-dd HH:mm:ss; usedSlot is
		// taken from the started-job count.
		for(FairShareInfo fs:tmp){
			Map map = new HashMap();
			map.put("date",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fs.getTimeStamp()));
			map.put("share",fs.getSharePerenctage());
			map.put("shareUsage",fs.getShareUsage());
			map.put("slotUsage", fs.getSlotUsage());
			map.put("usedSlot", fs.getStartedJobs());
			reportData.add(map);
		}
	}
	
	private void setAcctPaths() {
		// An empty or null map leaves shareAcctPaths as it was, which is null on a fresh action.
		if(fairshareInfo!=null && fairshareInfo.size()>0){
			shareAcctPaths = new ArrayList<String>();
			Map<String, List<FairShareInfo>> tmp = fairshareInfo.get(currentQueueName);
			if(tmp!=null && tmp.size()>0){
				// A single path is kept even if it ends in "others"; with several, those are
				// dropped. Keys /g/u1 and /g/others give [/g/u1].
				if(tmp.keySet().size()==1){
					shareAcctPaths.addAll(tmp.keySet());
				}else {
					for(String acctPath:tmp.keySet()){
						if(!acctPath.endsWith("others")){
							shareAcctPaths.add(acctPath);
						}
					}
				}
			}
		}
	}

	private void setQueues() {
		if(fairshareInfo!=null && fairshareInfo.size()>0){
			queues = new ArrayList<String>();
			queues.addAll(fairshareInfo.keySet());
		}
	}


	/**
	 * Without a selected account path, the user's full fair-share data is loaded. With one, only
	 * that path's details are loaded. In both cases offSetHour limits the time window.
	 */
	private void getUserFairShareFromDB() throws Exception {
		if(null==currentShareAcctPath){
			fairshareInfo = workloadDao.getFairShares(clusterName,userName,null,offSetHour);
		}else{
			fairshareInfo = workloadDao.getFairShareDetailByAcctPath(clusterName,currentShareAcctPath,offSetHour);
		}
	}

	public String getCurrentQueueName() {
		return currentQueueName;
	}

	public void setCurrentQueueName(String currentQueueName) {
		this.currentQueueName = currentQueueName;
	}

	public String getCurrentShareAcctPath() {
		return currentShareAcctPath;
	}

	public void setCurrentShareAcctPath(String currentShareAcctPath) {
		this.currentShareAcctPath = currentShareAcctPath;
	}


	/**
	 * The getters serialize their lists to JSON arrays for the view. reportData starts empty, so
	 * it always yields an array, even with no rows.
	 */
	public List<String> getQueues() throws JSONException, SerializeException {
		return JSONUtil.fromObjectToJSONArray(queues);
	}


	public List<String> getShareAcctPaths() throws JSONException, SerializeException {
		return JSONUtil.fromObjectToJSONArray(shareAcctPaths);
	}


	public JSONArray getReportData() throws JSONException, SerializeException {
		return JSONUtil.fromObjectToJSONArray(reportData);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public IWorkloadDao getWorkloadDao() {
		return workloadDao;
	}

	public void setWorkloadDao(IWorkloadDao workloadDao) {
		this.workloadDao = workloadDao;
	}

	public int getOffSetHour() {
		return offSetHour;
	}

	public void setOffSetHour(int offSetHour) {
		this.offSetHour = offSetHour;
	}

	public Map<Integer, String> getTimeSelect() {
		return timeSelect;
	}

	/**
	 * Labels keyed by hour counts 1 and 24; execute fills them, but the AJAX handlers do not.
	 */
	public void setTimeSelect() {
		this.timeSelect.put(1, getText("time.select.past.hour"));
		this.timeSelect.put(24, getText("time.select.past.24hour"));
	}

	public Map<String, Object> getAjxResult() {
		return ajxResult;
	}

}

/*
 * Serves host information over REST under /hosts: single-host details, two filtered, sorted and
 * paged host lists, the jobs running on a host, the cluster's host types, and opening or closing
 * hosts. Each request builds its own instance, whose constructor stores the request and sets a
 * thread-local locale that clearLocale removes when the instance is destroyed. Host data comes
 * from LSFService.getHostList, given a condition string built from the request's filters. The
 * hosts are then rescaled, with ut times 100 and ncore times ncpus, filtered in memory, sorted and
 * cut into one page. Shell commands for affinity data, the real host name and badmin run as the
 * logged-in user through ShellHelper, and host jobs come from workloadDao before filterJob and
 * setSortIndex process them.
 */
package com.platform.gui.pac.pacwebservice.host;

import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.web.comparator.SortOrder;
import com.platform.gui.common.web.comparator.Sorter;
import com.platform.gui.pac.batchservice.Host;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.host.model.HostAffinity;
import com.platform.gui.pac.host.model.HostAffinityUtil;
import com.platform.gui.pac.pacwebservice.BaseWebservice;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.util.LocaleUtil;
import com.platform.gui.pac.util.MessageUtil;
import com.platform.gui.pac.util.MyComparator;
import com.platform.gui.pac.util.json.JsonDataTableModel;
import com.platform.gui.pac.util.json.TableMessage;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.workload.model.WorkloadListParam;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.pac.workload.util.WorkloadConstants;
import com.platform.gui.pac.workload.util.WorkloadUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringJoiner;

import jakarta.annotation.PreDestroy;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import org.apache.commons.json.JSONObject;
import org.apache.log4j.Logger;

@Path("/hosts")
public class HostService extends BaseWebservice {
	static Logger logger = Logger.getLogger(HostService.class);

   /**
    * Runs once per request; the locale stored here is the one that LocaleUtil.getLocale later
    * returns in getHost and setSortIndex.
    */
   public HostService(@Context HttpServletRequest httpRequest) {
      this.httpRequest = httpRequest;
      LocaleUtil.setWebserviceUserLocale(httpRequest.getLocale());
   }

   /**
    * Clears the thread-local locale so that a pooled thread does not carry this user's locale into
    * another request.
    */
   @PreDestroy
   public void clearLocale() {
      LocaleUtil.clearThreadLocalValue();
   }
   
   @GET
   @Path("/name/{hostname}")
   @Produces({"application/json" })
   public Host getHost(@PathParam("hostname") String hostname){
	   // Stays null when the lookup throws, and that includes an empty result array, where [0]
	   // fails; the fallback below then builds a placeholder host.
	   Host host = null;
   	try{
   		if (logger.isDebugEnabled()){
   			logger.debug("Web service invokes to get the host information: " +hostname);
   		}
   		LSFService LSF = LSFService.getInstance();
   		// A null or blank path value leaves the name empty, so the condition becomes hname==''
   		// rather than being skipped.
   		String hostName = "";
   		if (hostname != null && !"".equals(hostname.trim())) {
				hostName = hostname.trim();
			}
   		// Only the first matching host is used.
   		host = LSF.getHostList("hname=='" + hostName + "'")[0];   		
   	}catch (Exception e) {
   		logger.warn("Failed to get the host info1: " +hostname);
   		logger.warn(e.getMessage());
		}
       // The placeholder is marked "Unavailable" so that the next block fills in its name and
       // sentinel values.
       if (host==null){
       	host = new Host();
       	host.setHostStatus("Unavailable");
       }
      	// A value of -1 marks every metric as having no data; the status check ignores case, so a
      	// backend value such as "UNAVAILABLE" also matches.
      	if ("unavailable".equalsIgnoreCase(host.getHostStatus())){
  			host.setHostName(hostname);
  			host.setLSFStatus("Unavailable");
  			host.setMaxmem(-1);
  			host.setMem(-1);
  			host.setMaxswp(-1);
  			host.setSwp(-1);
  			host.setMaxtmp(-1);
  			host.setTmp(-1);
  			host.setIo(-1);
  			host.setUt(-1);
  			host.setLs(-1);
  			host.setIt(-1);
  			host.setnJobs(-1);
  			host.setJobSlots(-1);
  			host.setR15m(-1);
  			host.setR15s(-1);
  			host.setR1m(-1);
  			// The resource attribute is defaulted to "-" only when none was returned, so an
  			// existing value is kept.
  			if (host.getResourceattr()==null){
  				host.setResourceattr("-");
  			}
  		}
       	// Converts the fraction to a percentage, for example 0.35 to 35. This runs without the -1
       	// check that the list endpoints use, so the sentinel set above is multiplied as well.
       	host.setUt(host.getUt()*100);
       	// Turns ncore into a total across CPUs; for example, ncore 4 and ncpus 2 give 8.
       	host.setNcore(host.getNcore()*host.getNcpus());
			// The name must pass isHostName before it goes into any shell command. An invalid name
			// gets an empty affinity list, and no real host name is set.
			if (isHostName(hostname)) {
				ShellHelper shellHelper = new ShellHelper();
				String command = "bhosts -aff "+ hostname;
				// Runs as the logged-in user, and the output is parsed using the request's locale.
				shellHelper.executeLSFCommandAsUser(command,getUserInfo().getUsername());
				List<HostAffinity> affinities = HostAffinityUtil.parseHostAffOuput(shellHelper.getStdout(),LocaleUtil.getLocale());
				host.setAffinities(affinities);
				
				// Runs hostname on the target host itself; the newlines are removed so that only
				// the reported name is stored.
				shellHelper.executeRemoteLSFCommandAsUser("hostname",getUserInfo().getUsername(),hostname);
				host.setRealHostName(shellHelper.getStdout().replace("\n", ""));
			} else {
				logger.warn("Invalid host name: " + hostname);
				host.setAffinities(new ArrayList<HostAffinity>());
			}

   	return host;
   }

   @GET
   @Path("/datatable")
   @Produces({"application/json"})
   public JsonDataTableModel getHost(){

       String hostName = "";
       String hostType = "";
       String hostState ="";
       String lsfStatus = "";
       String hostGroup ="";
       String cpuRatio = "";
       String memRatio = "";
       String diskRatio = "";
       String sortBy =  "";
       String orderBy = "";
       // Default page size, used when neither the request nor the session preference supplies one.
       int pageSize = 30;

       hostName = getQueryParam("hname");
       hostType = getQueryParam("hostType");
       hostState = getQueryParam("hostState");
       lsfStatus = getQueryParam("lsfStatus");
       hostGroup = getQueryParam("hostGroup");
       cpuRatio = getQueryParam("cpuRatio");
       memRatio = getQueryParam("memRatio");
       diskRatio = getQueryParam("diskRatio");
       sortBy = getQueryParam("sort");
       orderBy = getQueryParam("dir");

       if (logger.isDebugEnabled()){
    	   logger.debug("Web service invokes to get the host list. Parameters:\n" +
    		   "hostType:" + hostType + "\n" +
    		   "hostName:" + hostName + "\n" +
    		   "sortBy:" + sortBy + "\n" +
    		   "orderBy:" + orderBy + "\n" +
    		   "pageSize:" + pageSize + "\n" +
    		   "hostState:" + hostState + "\n" +
    		   "hostGroup:" + hostGroup + "\n" +
    		   "cpuRatio:" + cpuRatio);
       }
         
       JsonDataTableModel hostlistjson = new JsonDataTableModel();
       List<Host> hostInfoList = new ArrayList<Host>();
       TableMessage map = new TableMessage();
       List<String> successMsgs = new ArrayList<String>();
       List<String> failedMsgs = new ArrayList<String>();
       
       try{
          String results = getQueryParam("results");
          // The results parameter takes priority over the session "host_pref" preference. If both
          // are missing, the null preference throws and the catch below applies.
          Preference pref = (Preference) httpRequest.getSession().getAttribute("host_pref");
          if(results != null){
              pageSize = Integer.parseInt(results);
          }else{
              pageSize = Integer.parseInt(pref.getMaxPageSize());
          }

          if (null == sortBy){
               sortBy = pref.getSortBy();
          }
          if (null == orderBy){
               orderBy = pref.getOrderBy();
          }
       }catch (NumberFormatException | NullPointerException e){
           logger.warn("Failed to parser the host page size. Return "  + e.getMessage());
           sortBy = "hostName";
           pageSize = 30;
       }

       try{
           LSFService LSF = LSFService.getInstance();
           // When a name is given, only the exact-name lookup is done, and type, state, ratio,
           // status and group filters are all ignored.
           if (hostName != null && !"".equals(hostName.trim())) {
				Host[] hosts = LSF.getHostList("hname=='" + hostName.trim() + "'");
				for (Host h : hosts) {
					h.setUt(h.getUt() * 100);
					h.setNcore(h.getNcore() * h.getNcpus());
					hostInfoList.add(h);
				}
			} else {
				// The condition always starts with a type== clause; when no type is given it uses
				// type==any so that later " && " parts have something to join to.
				StringBuffer sb = new StringBuffer();
				if (hostType != null && !"".equals(hostType)) {
					sb.append("type==").append(hostType);
				} else {
					sb.append("type==any");
				}
				if (hostState != null && !"".equals(hostState) && !"any".equals(hostState)) {
					sb.append(" && ");
					// "ok" also accepts busy and lockU hosts, and any other state value selects
					// the exact complement of that set.
					if ("ok".equalsIgnoreCase(hostState)) {
						sb.append("(status==ok || status==busy || status==lockU)");
					} else {
						sb.append("status!=ok && status!=busy && status!=lockU");
					}
				}
				if (cpuRatio != null && !"".equals(cpuRatio) && !"any".equals(cpuRatio)) {
					// Makes the comparison inclusive, so "<50" becomes ut*100<=50; multiplying by
					// 100 lets a percentage be compared with ut as stored.
					cpuRatio = cpuRatio.replace("<", "<=");
					cpuRatio = cpuRatio.replace(">", ">=");
					sb.append(" && ut*100").append(cpuRatio);
				}
				if (logger.isDebugEnabled()) {
					logger.debug("Get host list information from backend. Condition: " + sb.toString());
				}

				Host[] hosts = LSF.getHostList(sb.toString());

				for (Host h : hosts) {
					// Unavailable hosts get -1 metrics, and the check that follows keeps ut at -1
					// instead of scaling it.
					if (h.getHostStatus() != null && "unavailable".equalsIgnoreCase(h.getHostStatus())) {
						h.setMaxmem(-1);
						h.setMem(-1);
						h.setMaxswp(-1);
						h.setTmp(-1);
						h.setMaxtmp(-1);
						h.setnJobs(-1);
						h.setUt(-1);
						h.setJobSlots(-1);
					}
					if (h.getUt()!=-1){
						h.setUt(h.getUt()*100);
					}
					h.setNcore(h.getNcore()*h.getNcpus());
					// Only one in-memory filter applies, in this order of precedence: lsfStatus,
					// then memRatio, then diskRatio. "OK" needs an exact match, "Closed" a
					// substring match, and "Unavailable" also covers Unreachable and Unlicensed.
					// Any other lsfStatus value adds no host.
					if (lsfStatus != null && !"".equals(lsfStatus)) {
						if (lsfStatus.equals("OK")) {
							if (h.getLSFStatus() != null && h.getLSFStatus().equals(lsfStatus)) {
								hostInfoList.add(h);
							}
						} else if (lsfStatus.equals("Closed")) {
							if (h.getLSFStatus() != null && h.getLSFStatus().contains(lsfStatus)) {
								hostInfoList.add(h);
							}
						} else if (lsfStatus.equals("Unavailable")) {
							if (h.getLSFStatus() != null
									&& (h.getLSFStatus().equals("Unavailable") || h.getLSFStatus().equals("Unreachable") || h.getLSFStatus().equals("Unlicensed"))) {
								hostInfoList.add(h);
							}
						}
					} else if (memRatio != null && !"".equals(memRatio)) {
						// Keeps the host when (maxmem - mem) / maxmem reaches the requested ratio;
						// a non-numeric ratio throws, which the outer catch handles.
						if ((h.getMaxmem() - h.getMem()) / h.getMaxmem() >= Float.parseFloat(memRatio)) {
							hostInfoList.add(h);
						}
					} else if (diskRatio != null && !"".equals(diskRatio)) {
						if ((h.getMaxtmp() - h.getTmp()) / h.getMaxtmp() >= Float.parseFloat(diskRatio)) {
							hostInfoList.add(h);
						}
					} else {
						hostInfoList.add(h);
					}
				}

				// The host's group string is split on single spaces, and the requested group must
				// equal one of the tokens exactly.
				if (hostGroup != null && !"".equals(hostGroup.trim()) && !"any".equals(hostGroup)) {
					Iterator<Host> it = hostInfoList.iterator();
					while (it.hasNext()) {
						Host host = it.next();
						List<String> groups = Arrays.asList(host.getGroup().split(" "));
						if (!groups.contains(hostGroup)) {
							it.remove();
						}
					}
				}
			}
       	// The order is case-insensitive here, but the hosts are sorted again below with Sorter,
       	// and that second sort decides the final order.
       	if ("desc".equalsIgnoreCase(orderBy)) {
				Collections.sort(hostInfoList, new MyComparator(sortBy, true));
			} else {
				Collections.sort(hostInfoList, new MyComparator(sortBy, false));
			}
   		map.setSuccess(successMsgs);
   		hostlistjson.setReturnMsgs(map);
       } catch (Exception e){
          logger.error("Failed to get the host list. " + e.getMessage());
          if (null == hostInfoList || hostInfoList.size() ==0){
              hostlistjson.setRecords(hostInfoList);
              return hostlistjson;
          } else if (e.getMessage() != null && e.getMessage().indexOf("Not enough host")!= -1) {

          } else {
				failedMsgs.add("Failed to get the host list. " + e.getMessage());
				map.setFailure(failedMsgs);
				hostlistjson.setReturnMsgs(map);
				hostlistjson.setRecords(hostInfoList);
				return hostlistjson;
          }
       }
       // An empty result returns before paging, so page size, sort and total are left unset.
       if (null == hostInfoList || hostInfoList.size()==0){
           hostlistjson.setRecords(hostInfoList);
           return hostlistjson;
       }
		 // Only lowercase "desc" counts as descending here, unlike the case-insensitive check
		 // above.
		 SortOrder sortOrder = "desc".equals(orderBy) ? SortOrder.DESC : SortOrder.ASC;
		 Sorter sort = new Sorter();
		 sort.sort(hostInfoList, sortBy, sortOrder);
       hostlistjson.setPageSize(pageSize);
       hostlistjson.setSort(sortBy);
       hostlistjson.setDir(orderBy);
       int fromIndex =0;
       // A non-numeric startIndex throws NumberFormatException, which is not caught in this
       // method.
       if(getQueryParam("startIndex")!=null){
           fromIndex = Integer.valueOf(getQueryParam("startIndex")).intValue();
       }
       hostlistjson.setStartIndex(fromIndex);
       int endIndex = 0;
       // When one page holds the whole list, the end is the list size whatever the start. For
       // example, with 45 hosts, pageSize 30 and startIndex 30, the end is 60, and the check below
       // clips it to 45.
       if (pageSize>=hostInfoList.size()){
           endIndex = hostInfoList.size();
       }else{
           endIndex = fromIndex + pageSize;
       }
       if (endIndex>0 && endIndex > hostInfoList.size()){
           endIndex = hostInfoList.size();
       }
       // do paging

       hostlistjson.setRecords(hostInfoList.subList(fromIndex, endIndex));
       // The total is the count before paging, which lets the client work out how many pages there
       // are.
       hostlistjson.setTotalRecords(hostInfoList.size());
       return hostlistjson;
   }
   
   @GET
   @Path("/list")
   @Produces({"application/json"})
   public JsonDataTableModel getHost(@QueryParam("filters") String filters, 
		   									   @QueryParam("startIndex") String startIndex, 
		   									   @QueryParam("sort") String sort, 
		   									   @QueryParam("dir") String dir, 
		   									   @QueryParam("results") String results,
		   									   @QueryParam("remoteSearchText") String searchText
   			) throws Exception{ 
       JsonDataTableModel result = new JsonDataTableModel();

       String sortBy =  sort;
       String orderBy = dir;
       String lsfStatus = null;
       String cpuRatio = getQueryParam("cpuRatio");
       String memRatio = getQueryParam("memRatio");
       String diskRatio = getQueryParam("diskRatio");
       Integer pageSize = (results == null || results.equals("")) ? 30 : Integer.parseInt(results);
       Integer stIndex = (startIndex == null || startIndex.equals("")) ? 1 : Integer.parseInt(startIndex);
       Preference pref = (Preference) httpRequest.getSession().getAttribute("host_pref");    
       
       // The preference is used only when the parameter is blank and a preference exists in the
       // session, so a missing preference leaves the defaults in place.
       if ((results == null || results.equals("")) && pref!= null) {
           pageSize = Integer.parseInt(pref.getMaxPageSize());
       }

       if ((sort == null || sort.equals("")) && pref!=null) {
           sortBy = pref.getSortBy();
       }

       if ((dir == null || dir.equals("")) && pref!=null) {
           orderBy = pref.getOrderBy();
       }
       
       List<Host> hostList = new ArrayList<Host>();
       JSONObject fJson = JSONUtil.fromObjectToJSONObject(filters);
       // Clauses are joined with " && " and start with type==any; a type rule adds a further
       // type== clause rather than replacing it.
       StringJoiner sj = new StringJoiner(" && ");
       sj.add("type==any");
       // The flag is set by any ut rule, even one with the value "all", and it stops the cpuRatio
       // query parameter from being added later.
       boolean utFlag = false;
       if (fJson.has("groups")) {
           List<JSONObject> groups = fJson.getJSONArray("groups");
           for (JSONObject group: groups) {
	           List<JSONObject> rules = group.getJSONArray("rules");
	           if (rules != null) {
		           for (JSONObject rule : rules) {
		               String field = rule.getString("field");
		               String data = rule.getString("data");
		               switch (field) {
				           case "hostStatus":
				           		if (!data.equalsIgnoreCase("all")) {
						           if (data.equalsIgnoreCase("ok")) {
							            sj.add("(status==ok || status==busy || status==lockU)");
						           } else {
							           sj.add("status!=ok && status!=busy && status!=lockU");
						           } 
		               		   }
				               break;
							case "LSFStatus":
								lsfStatus = data; 
								break;
							case "ut":
								utFlag = true;
								if (!data.equalsIgnoreCase("all")) {
									// The rule data is appended as given, for example
									// "ut*100>=50", without the "<" to "<=" rewrite that
									// /datatable does.
									sj.add("ut*100" + data);
								}
								break;
							default:
		               }
		           }
	           }
           } 
       }
	   
       String nameFilter = "";
       String fGroup = "";
       if (fJson.has("rules")) {
           List<JSONObject> rules = fJson.getJSONArray("rules");
	       if (rules != null) {
		       for (JSONObject rule : rules) {
		           // Top-level rules with a null field or data are skipped, which keeps getString
		           // from failing on them.
		           if (rule.isNull("field") || rule.isNull("data"))
		               continue;
		           String field = rule.getString("field");
		           String data = rule.getString("data");
		           switch (field) {
		               case "hostName":
		                   // The name filter is a case-sensitive substring match, applied below
		                   // after the status and ratio filters.
		                   nameFilter = data.trim();
		                   break;
		               case "type":
		                   sj.add("type==" + data);
		                   break;
		               case "group":
		                   fGroup = data;
		                   break;						
		          }
		       }
       		}
       }
		
		// The cpuRatio query parameter is used only when no ut rule appeared in the filter groups.
		if(!utFlag&&cpuRatio!=null&&!"".equals(cpuRatio)&&!"any".equals(cpuRatio)){
			sj.add("ut*100"+cpuRatio);
		}
       
       int listSize = 0;
		List<Host> records = new ArrayList<Host>();
		try {
			LSFService LSF = LSFService.getInstance();
			
            Host[] hosts = LSF.getHostList(sj.toString());
            
            for(Host h:hosts){

                boolean addFlag = false;
                // A ut of -1 keeps its no-data meaning and is not scaled.
                if(h.getUt() != -1){
                   h.setUt(h.getUt()*100);
                } 
                
                h.setNcore(h.getNcore()*h.getNcpus());
                              
                // Check host state
						if (lsfStatus != null && !"".equals(lsfStatus)) {
							if (lsfStatus.equals("OK")) {
								if (h.getLSFStatus() != null && h.getLSFStatus().equals(lsfStatus)) {
									addFlag = true;
								}
							} else if (lsfStatus.equals("Closed")) {
								if (h.getLSFStatus() != null && h.getLSFStatus().contains(lsfStatus)) {
									addFlag = true;
									h.setLSFStatus("Closed");
								}
							} else if (lsfStatus.equals("Unavailable")) {
								if (h.getLSFStatus() != null
										&& (h.getLSFStatus().equals("Unavailable") || h.getLSFStatus().equals("Unreachable") || h.getLSFStatus().equals("Unlicensed"))) {
									addFlag = true;
									h.setLSFStatus("Unavailable");
								}
							}
						} else if (memRatio != null && !"".equals(memRatio)) {
							if ((h.getMaxmem() - h.getMem()) / h.getMaxmem() >= Float.parseFloat(memRatio)) {
								addFlag = true;
							}
						} else if (diskRatio != null && !"".equals(diskRatio)) {
							if ((h.getMaxtmp() - h.getTmp()) / h.getMaxtmp() >= Float.parseFloat(diskRatio)) {
								addFlag = true;
							}
						} else {
							addFlag = true;
						}

                // The name filter runs last and can remove a host that the status or ratio filters
                // accepted.
                if (!"".equals(nameFilter) && h.getHostName().indexOf(nameFilter)==-1) {
                        addFlag = false;
                }
                
				if (addFlag) {
					// Every added host gets its status collapsed, so the response shows only
					// "Closed" or "Unavailable" for those variants; for example, a status
					// containing "Closed" becomes just "Closed".
					if (h.getLSFStatus() != null && h.getLSFStatus().contains("Closed")) {
						h.setLSFStatus("Closed");
					}

					if (h.getLSFStatus() != null
							&& (h.getLSFStatus().equals("Unavailable") || h.getLSFStatus().equals("Unreachable") || h.getLSFStatus().equals("Unlicensed"))) {
						h.setLSFStatus("Unavailable");
					}

					// The group must match one of the host's space-separated groups exactly.
					if (fGroup != null && !fGroup.equals("")) {
						List<String> hg = Arrays.asList(h.getGroup().split(" "));
						if (hg.contains(fGroup))
							hostList.add(h);
					} else {
						hostList.add(h);
					}
				}
            }
            // Sorting runs only when the request itself has a sort parameter; a sort key taken
            // from the preference alone does not trigger it.
            if (sort != null && !sort.equals("")) {
				SortOrder sortOrder = "desc".equals(orderBy) ? SortOrder.DESC : SortOrder.ASC;
				Sorter sorter = new Sorter();
				sorter.sort(hostList, sortBy, sortOrder);
            }

            // Page bounds, for example: stIndex 2 with pageSize 30 gives rows 30 to 60, which with
            // 45 hosts is clipped to 30 to 45. A page past the end yields an empty range because
            // the start is clamped to the end.
            int sIndex = (stIndex-1)*pageSize;
            int eIndex = stIndex*pageSize;
            listSize = hostList.size();
            if (eIndex >= listSize) eIndex = listSize;
            if (sIndex >= eIndex) sIndex = eIndex;
            records = hostList.subList(sIndex,eIndex);
            
        }catch (Exception e){         
            logger.error("Failed to get the host list. " + e.getMessage());
            TableMessage map = new TableMessage();
            List<String> failedMsgs = new ArrayList<String>();
            failedMsgs.add("Failed to get the host list. " + e.getMessage());
            map.setFailure(failedMsgs);
            result.setReturnMsgs(map);
        }
		// The paging and sort metadata is echoed back on success and on failure alike.
		result.setStartIndex(stIndex);
        result.setPageSize(pageSize);
        result.setSort(sortBy);
        result.setDir(orderBy);
        result.setTotalRecords(listSize);
        result.setRecords(records);
        
        return result;
    }

   @GET
   @Path("/jobs/{hostname}")
   @Produces({"application/json" })
   public JsonDataTableModel getHostJobs(@PathParam("hostname") String hostname, 
		   @FormParam("sortBy") String sortBy,
		   @FormParam("orderBy") String orderBy) {
	   
		if (logger.isDebugEnabled())
			logger.debug("Get all jobs of host:  " + hostname);

		JsonDataTableModel hostjoblistjson = new JsonDataTableModel();
		List<Job> hostJobInfoList = new ArrayList<Job>();
		TableMessage map = new TableMessage();
		List<String> failedMsgs = new ArrayList<String>();

		try {
			WorkloadListParam wlParam = new WorkloadListParam();
			wlParam.setSortBy(sortBy);
			wlParam.setOrderBy(orderBy);
			wlParam.setCurrentLoginUser(this.getUserInfo().getUsername());
			// remove PEND and PSUSP
			String otherConditions = " and JOB_STATUS_STR != 'PEND' and JOB_STATUS_STR != 'PSUSP' "
					+ "and JOB_STATUS_STR not like '%DONE%' and JOB_STATUS_STR != 'EXIT' "
					+ "and EXEC_HOSTS like '%" + String.valueOf(hostname).replace("'", "''") + "%' ";
			// Jobs are read from four live views: jobs, groups, arrays and flow jobs.
			List<String> tableList = new ArrayList<String>(); 
			tableList.add("LSF_LIVE_" + WorkloadType.JOB.toString() + "_VIEW");
        	tableList.add("LSF_LIVE_" + WorkloadType.GROUP.toString() + "_VIEW");
        	tableList.add("LSF_LIVE_" + WorkloadType.ARRAY.toString() + "_VIEW");
        	tableList.add("LSF_LIVE_" + WorkloadType.JOB.toString()+WorkloadType.FLOW.toString() + "_VIEW");
			List<Job> hostJobInfoListTmp = workloadDao.getCustomWorkloadList(wlParam,otherConditions,tableList);
			// Reuses the permission helper cached in the session; if there is none, one is built
			// for this request only and is not stored.
			WSJobsACLUtil wsJobsACL = (WSJobsACLUtil) httpRequest.getSession().getAttribute(WorkloadConstants.USER_RESOURCES_PERMISSION);
			if (null == wsJobsACL)
				wsJobsACL = new WSJobsACLUtil(wlParam.getCurrentLoginUser(), this.wsPermissionUtil);

			// Filtering happens before indexing, so the name and application ranks cover only the
			// jobs that are returned.
			hostJobInfoList = this.filterJob(hostJobInfoListTmp, hostname, wsJobsACL);
			setSortIndex(hostJobInfoList);
			
			hostjoblistjson.setRecords(hostJobInfoList);
		} catch (Exception e) {
			logger.error("Failed to get the host job list, return: " + e.getMessage());
			failedMsgs.add("Failed to get the host job list. " + e.getMessage());
			map.setFailure(failedMsgs);
			hostjoblistjson.setReturnMsgs(map);

			// On failure the response carries only the failure message and has no records or sort
			// metadata.
			return hostjoblistjson;
		}
		// FLOW_JOB types are relabelled FLOW after the ranks are assigned.
		if( hostJobInfoList!=null && hostJobInfoList.size()>0){
			for(int i=0;i<hostJobInfoList.size();i++){
				if(hostJobInfoList.get(i).getJobType().equalsIgnoreCase("FLOW_JOB")){
					hostJobInfoList.get(i).setJobType("FLOW");
					
				}
			}
		}
		hostjoblistjson.setSort(sortBy);
		hostjoblistjson.setDir(orderBy);
		hostjoblistjson.setRecords(hostJobInfoList);
		return hostjoblistjson;
	}

	@GET
	@Path("/types")
	@Produces({ "application/json" })
	public JsonDataTableModel getHostTypes() {
		JsonDataTableModel jdtm = new JsonDataTableModel();
		jdtm.setRecords(new ArrayList<String>());
		try {
			String[] types = LSFService.getInstance().getClusterInfo().getHostTypes();
			for (String s : types) {
				// Null entries and the auto-detect placeholder type are left out.
				if (s != null && !"UNKNOWN_AUTO_DETECT".equalsIgnoreCase(s)) {
					jdtm.getRecords().add(s);
				}
			}
		} catch (Exception e) {
			// The stack trace is printed only at debug level, while the failure message is always
			// returned.
			if (logger.isDebugEnabled()) {
				e.printStackTrace();
			}
			TableMessage map = new TableMessage();
			List<String> failedMsgs = new ArrayList<String>();
			failedMsgs.add("Failed to get the host types: " + e.getMessage());
			map.setFailure(failedMsgs);
			jdtm.setReturnMsgs(map);
		}
		return jdtm;
	}

	// set sort index.
	private void setSortIndex(List<Job> jobList) {
		ArrayList<Job> tempList = new ArrayList<Job>(jobList);
		Sorter s = new Sorter();
        // The shared locale is switched to the request's locale for the two locale-aware sorts and
        // restored after the second one.
        Locale tmpLocale=com.platform.gui.common.util.LocaleUtil.getLocale();
        com.platform.gui.common.util.LocaleUtil.setLocale(LocaleUtil.getLocale());
		s.sort(tempList, "jobName", SortOrder.ASC);
		for (int i = 0; i < tempList.size(); i++) {
			tempList.get(i).setJobNameIndex(i + 1);
		}
		// The application sort comes after the jobName ranks are set, so each loop records ranks
		// for its own ordering.
		s.sort(tempList, "application", SortOrder.ASC);
        com.platform.gui.common.util.LocaleUtil.setLocale(tmpLocale);
		for (int i = 0; i < tempList.size(); i++) {
			tempList.get(i).setApplicationIndex(i + 1);
		}
	}

   /**
    * Keeps jobs whose execution hosts include the host, drops jobs in data-transfer queues, and
    * flags control permission. Jobs without that permission are still returned, just without the
    * flag.
    */
   private List<Job> filterJob(List<Job> hostJobInfoListTmp, String hostname, WSJobsACLUtil wsJobsACL) {
   	List<Job> hostJobInfoList = new ArrayList<Job>();
		String jobUser = null;
		String application = null;
   	for(Job job : hostJobInfoListTmp){
			if (null != hostname && !"".equals(hostname) ){
				if(null == job.getExHostsStr())
					continue;
				
				// Entries like "4*hostA" have the count before '*' removed, leaving hostA, which
				// is then compared with the requested host by exact equality.
				String[] exHosts = job.getExHostsStr().split(" ");
				boolean _find = false;
				for(String exh : exHosts){
					String _host = exh;
					if(exh.indexOf('*') !=-1 ){
						_host = exh.substring(exh.indexOf('*')+1);
					}
					if(_host.equals(hostname)){
						_find = true;
						break;
					}
				}
				if(! _find)
					continue;
			}
			jobUser = job.getUser();
			if( WorkloadUtil.dataTransferQueues.contains(job.getQueue()))
				continue;
			
			application = job.getApplication();
			// Control needs either view permission or a non-empty share list, together with
			// control permission for the job's user and application.
			if( (wsJobsACL.getJobsViewPermission(jobUser, application) || (null != job.getShareUserList() && !"".equals(job.getShareUserList())))
					&& wsJobsACL.getJobsControlPermission(jobUser, application)){
				job.setHasControlPermission(true);
       		}
			hostJobInfoList.add(job);
   	}
   	return hostJobInfoList;
   }
   
   @GET
   @Path("/action/{hostAction}/{hostIds}")
   @Produces({"application/json"})
   public JsonDataTableModel doHostAction(@PathParam("hostAction") String hostAction,
           @PathParam("hostIds") String hostIds){
       if (logger.isDebugEnabled()){
           logger.debug("Do operation: "+hostAction + " to host "+ hostIds);
       }
       JsonDataTableModel hostjoblistjson = new JsonDataTableModel();
       TableMessage returnMessage = new TableMessage();
       List<String> successMsgs = new ArrayList<String>();
       List<String> failedMsgs = new ArrayList<String>();

       String userName = this.getUserInfo().getUsername();
       String output = null;
       ShellHelper execLSFcmd = new ShellHelper();
       ResourceBundle bundle = ResourceBundle.getBundle("com.platform.gui.pac.host.package", httpRequest.getLocale());
       try{
           List<String> targetHostList = null;
           if(hostIds.indexOf(",")!=-1){
               targetHostList = Arrays.asList(hostIds.split(","));               
           }else{
                 targetHostList = new ArrayList<String>();
                 targetHostList.add(hostIds);
             }
           for (String targetHost : targetHostList) {
               if (!targetHost.isEmpty() && !isHostName(targetHost)) {
                   throw new IllegalArgumentException("Invalid host name: " + targetHost);
               }
           }

          // The commas become spaces so that the IDs form the host arguments of the command.
          String hostlist=hostIds.replaceAll(",", " ");

            String hostCommand="";

            // "hclose" matches in any case, while "hopen" must match exactly. Any other action
            // leaves the command empty, and that empty command is still passed to executeBatch.
            if(hostAction.equalsIgnoreCase("hclose") || hostAction.equals("hopen")){
            	hostCommand="badmin "+hostAction+" "+hostlist+" &";
            }

          execLSFcmd.executeBatch(hostCommand, null, userName, -1L);

          // The success text comes from the resource bundle and does not depend on the command's
          // output.
          successMsgs.add(MessageUtil.getMessage(bundle, "pac.host.action.refresh.msg"));
          returnMessage.setSuccess(successMsgs);
          hostjoblistjson.setReturnMsgs(returnMessage);

       }catch (Exception e){
           logger.error("Failed to operation the hosts " +hostIds + ". Return " +e.getMessage());
           output = e.getMessage();
           // A leading ';' is removed from the error text before it is returned.
           if (output.startsWith(";")){
               output = output.substring(1);
           }
           failedMsgs.add(output);
           returnMessage.setFailure(failedMsgs);
           hostjoblistjson.setReturnMsgs(returnMessage);
       }
       return hostjoblistjson;
   }


   /**
    * Returns the raw request parameter, which is null when it is absent.
    */
   private String getQueryParam(String param) {
      return httpRequest.getParameter(param);
   }

   /**
    * The name must start with a letter or digit, followed only by letters, digits, '.', '_' or
    * '-'. For example, "node-01.cluster" passes, while "-x" and "a b" fail. Callers apply this
    * check before a name reaches a shell command.
    */
   private static boolean isHostName(String name) {
      return name != null && name.matches("[A-Za-z0-9][A-Za-z0-9._-]*");
   }
}

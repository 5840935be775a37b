/*
 * Converts the query parameters of a jqGrid workload list request into one WorkloadListParam.
 * tranferToJqgrid4Workload first builds sort and paging values from the URI, then parses the JSON
 * "filters" parameter and passes each rule, whether top-level or inside a "groups" entry, to
 * tranferToRuleWorkload, which writes values onto the object by bean property name. It then
 * applies the remoteSearchText search string and the preferred columns, and last the group or
 * queue browse view. Each step mutates the same object, so a later step can overwrite a field set
 * earlier, such as queue.
 */
package com.platform.gui.pac.workload.util;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.pac.search.model.SearchMatchingTypeEnum;
import com.platform.gui.pac.util.preference.Preference;
import com.platform.gui.pac.workload.model.WorkloadBrowserType;
import com.platform.gui.pac.workload.model.WorkloadListParam;
import com.platform.gui.pac.workload.model.WorkloadStatus;
import com.platform.gui.pac.workload.model.WorkloadType;

import jakarta.ws.rs.core.UriInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class JqgridUtil {
    private static Logger logger = Logger.getLogger(JqgridUtil.class);
    // The search matching key in the URL
    private static final String SEARCH_PARAM_KEY = "remoteSearchText";
    /**
     * Keys looked for inside the remoteSearchText value, not as separate query parameters.
     */
    private static final String PARAM_SEARCH_TERMS = "searchTerms"; 
    private static final String PARAM_MATCH_TYPE = "matchType";    
    private static String groupFieldKey = "groupField";

    /**
     * Only rules whose field is in this list are applied; rules on any other field are silently
     * ignored.
     */
    private static final String[] filterKeys = { "id", "jobName", "jobType", "jobGroup", "workloadType",
            "queue", "application", "projectName", "appType", "user",
            "jobStatus", "creationTime", "endTime", "createFrom",
            "createTo", "endFrom", "endTo", "submitTime" };

    /**
     * Maps grid column names to sort property names, used only for the sort parameter; for example
     * sort=status becomes jobStatus.
     */
    private static HashMap<String, String> hashMap = new HashMap<String, String>() {
        {
            put("name", "jobName");
            put("status", "jobStatus");
            put("exHosts", "exHostsStr");
            put("askedHosts", "askedHostsStr");
            put("pgid", "pgidStr");
            put("pid", "pidStr");
        }
    };

    public static WorkloadListParam tranferToJqgrid4Workload(UriInfo info,
            Preference pref) {

        WorkloadListParam wltParam = tranferToPagingParams(info);
        String filters = getQueryParam("filters", info);
        // jqGrid filterRules: {"groupOp":"AND","rules":[{"field":"user","op":"eq","data":"<user name>"}]}
        if (!StringUtils.isEmpty(filters)) {
            // JSON and reflection failures are printed and swallowed, so rules applied before the
            // failure stay set and the search and browse steps still run.
            try {
                JSONObject fJson = JSONUtil.fromObjectToJSONObject(filters);
                // Groups are handled before top-level rules, so a top-level rule overwrites a
                // group rule on the same scalar field, while jobStatus values from both
                // accumulate.
                if(null != fJson.get("groups")) {
                    List<JSONObject>  groups = fJson.getJSONArray("groups");
                    for(JSONObject group : groups) {
                        tranferToGroup4Workload(group, wltParam);
                    }
                }
                
                if(null != fJson.get("rules")) {
                    List<JSONObject>  rules = fJson.getJSONArray("rules");
                    for(JSONObject rule : rules) {
                        tranferToRuleWorkload(rule, null, wltParam);
                    }
                }
            } catch (JSONException | SerializeException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        
        tranferToSearchParams(info, wltParam, pref);
        
        tranfer4BrowserBy(info, wltParam);

        return wltParam;
    }

    public static WorkloadListParam tranferToGroup4Workload(JSONObject group,
            WorkloadListParam wParam) {
        // Exceptions are caught per group, so a bad rule stops the rest of its own group but not
        // the other groups.
        try {
            String groupField = group.getString(groupFieldKey);
            List<JSONObject> rules = group.getJSONArray("rules");
            for (JSONObject rule : rules) {
                tranferToRuleWorkload(rule, groupField, wParam);
            }
        } catch (JSONException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        return wParam;
    }
    
    /**
     * Removes quotes, semicolons, hyphens, whitespace, parentheses, plus and equals signs, plus
     * the lowercase percent-encoded forms listed; for example "my job-1" becomes "myjob1".
     */
    private static String stripSqlInjection(String value) {
        if(value != null) {
            // Avoid all the SQL special characters
            value = value.replaceAll("'|\\;|\\-|\\s|\"|\\(|\\)|\\+|\\=|%22|%27|%28|%29|%2b|%2d|%20|%3b|%3d|%7c", ""); 
        }
        return value;
    }

    /**
     * Transfer every option(order label) to a rule, this rule is used to set
     * query criteria. 
     * 
     * @param rule 
     * @param groupField
     * @param wParam
     * @return
     * @throws JSONException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public static WorkloadListParam tranferToRuleWorkload(JSONObject rule,
            String groupField, WorkloadListParam wParam) throws JSONException,
            IllegalAccessException, InvocationTargetException,
            NoSuchMethodException {
        // Rules with a missing or JSON-null field or data are skipped without error.
        if (!rule.isNull("data") && !rule.isNull("field")) {
            String field = rule.getString("field");
            String data = rule.getString("data");

            // Strip the injected SQL before processing every individual rule.
            data = stripSqlInjection(data);

            if (Arrays.asList(filterKeys).contains(field)) {
                switch (field) {
                // The range keyword is kept as submissionTime, and getPastSeveralTime turns it
                // into an epoch-millisecond lower bound stored in createFrom.
                case "submitTime":
                    PropertyUtils.setProperty(wParam, "submissionTime", data);

                    //set start time
                    PropertyUtils.setProperty(wParam, "createFrom",
                            getPastSeveralTime(data));
                    break;
                case "endTime":
                    PropertyUtils.setProperty(wParam, "endTime", data);

                    //set start time
                    PropertyUtils
                            .setProperty(wParam, "endFrom", getPastSeveralTime(data));
                    break;
                case "application":
                    // Escape the special characters if the search term uses % or _ in criteria
                    data = data.replaceAll("%", "\\\\%");
                    data = data.replaceAll("_", "\\\\_");
                    PropertyUtils.setProperty(wParam, "appType", data);
                    break;
                case "jobType":
                    // valueOf throws IllegalArgumentException for an unknown name, which none of
                    // the catch clauses in this class handle, so it leaves
                    // tranferToJqgrid4Workload.
                    PropertyUtils.setProperty(wParam, "workloadType", WorkloadType.valueOf(data));
                    break;
                case "jobStatus":
                    // The new status is put in front of any earlier ones; for example rules RUN
                    // then EXIT give [EXIT, RUN, UNKWN].
                    if (null != wParam.getWorkloadStatusList()
                            && !wParam.getWorkloadStatusList().isEmpty()) {
                        List<WorkloadStatus> wslist = new ArrayList<>();
                        wslist.add(WorkloadStatus.valueOf(data));
                        wslist.addAll(wParam.getWorkloadStatusList());

                        wParam.setWorkloadStatusList(wslist);
                    } else {
                        // Wrapped in an ArrayList because the list from Arrays.asList is
                        // fixed-size and the EXIT branch below adds to it.
                        wParam.setWorkloadStatusList(new ArrayList<>(
                                Arrays.asList(WorkloadStatus
                                        .valueOf(data))));
                    }

                    // A filter on exit also includes unknown jobs
                    if (data.equalsIgnoreCase(WorkloadStatus.EXIT.toString())) {
                        wParam.getWorkloadStatusList().add(
                                WorkloadStatus.UNKWN);
                    }
                    break;
                case "jobGroup":
                    PropertyUtils.setProperty(wParam, "jobGroup", data);
                    break;
                case "user":
                    // Empty or "Any" means no user restriction and is stored as "all".
                    if (null == data || "".equals(data) || "Any".equals(data)) {
                        data = "all";
                    }
                    PropertyUtils.setProperty(wParam, "user", data);
                    break;
                case "id":
                    if (data != null)
                        PropertyUtils.setProperty(wParam, "jobId", (data));
                    break;
                default:
                    // The rule field is used directly as the property name, e.g. queue or
                    // createFrom, so it needs a matching setter or NoSuchMethodException is
                    // thrown.
                    PropertyUtils.setProperty(wParam, field, data);
                    break;
                }
            }
        }

        return wParam;
    }
    
    /**
     * Transfer the search parts to workload list parameter object
     * according to the search terms and match type.
     * @param info (UriInfo)
     * @param wParam (WorkloadListParam)
     * @param pref (Preference)
     */
    public static void tranferToSearchParams(UriInfo info, WorkloadListParam wParam, Preference pref) {

        // The parameter value is itself an ampersand-separated string such as
        // "searchTerms=abc&matchType=<enum name>"; preferred columns are only applied when it is
        // present.
        if (info.getQueryParameters().containsKey(SEARCH_PARAM_KEY)) {
            try {
                String searchParams = getQueryParam(SEARCH_PARAM_KEY, info);
                if (null != searchParams) {
                    String[] searchArray = searchParams.split("&");
                    for (String searchKey : searchArray) {
                        int indexSearchValue = searchKey.indexOf("=");
                        // Keys are matched by containment and the value is everything after the
                        // first "="; with no "=" the index is -1 and the whole segment becomes the
                        // value.
                        if(searchKey.indexOf(PARAM_SEARCH_TERMS) != -1){
                            String searchQuery = searchKey.substring(indexSearchValue + 1);
                            wParam.setSearchQuery(searchQuery);
                        }else if(searchKey.indexOf(PARAM_MATCH_TYPE) != -1){
                            String matchType =  searchKey.substring(indexSearchValue + 1);
                            wParam.setMatchingType(SearchMatchingTypeEnum.valueOf(matchType));
                        }
                    }

                    if (pref.getSelectedColumnsList() != null) {
                        wParam.setSelectedColumnList(pref.getSelectedColumnsList());
                        logger.debug("The current selected columns: " + pref.getSelectedColumnsList());
                    }
                }
            } catch (IllegalArgumentException e) {
                // An unknown match type ends the loop early, so later segments and the preferred
                // columns are not applied.
                logger.error("Non supported match type: " + getQueryParam(PARAM_MATCH_TYPE, info), e);
            }
         }
    }

    /**
     * Builds a new parameter object from sort, dir, results, user, startIndex and page; the
     * filter, search and browse steps all start from it.
     */
    public static WorkloadListParam tranferToPagingParams(UriInfo info) {

        WorkloadListParam wParam = new WorkloadListParam();

        String sort = getQueryParam("sort", info);
        if (null == sort) {
            //default sort
            sort = "submitTime";
        }
        else {
            // Known grid names are mapped, others only stripped; for example "exHosts" becomes
            // "exHostsStr".
            sort = hashMap.containsKey(sort) ? hashMap.get(sort) : stripSqlInjection(sort);
        }
        wParam.setSortBy(sort);
        String dir = getQueryParam("dir", info);
        if (StringUtils.isEmpty(dir)) {
            sort = "desc";
        }
        
        // A missing dir means desc, and any value other than asc or desc, ignoring case, is reset
        // to desc below.
        wParam.setOrderBy(null == dir ? "desc" : dir);

        // Default to set the order as desc
        if (!"desc".equalsIgnoreCase(wParam.getOrderBy()) && !"asc".equalsIgnoreCase(wParam.getOrderBy()))
        {
            wParam.setOrderBy("desc");
        }
        
        String results = getQueryParam("results", info);
        if (!StringUtils.isEmpty(results)) {
            // parseInt throws NumberFormatException on non-numeric input, which is not caught
            // here.
            wParam.setPageSize(Integer.parseInt(results));
        }

        String user = getQueryParam("user", info);
        // Only the default case is written; any other user value from the query is not copied here
        // and must come from a user filter rule.
        if (null == user || "".equals(user) || "Any".equals(user)) {
            user = "all";
            wParam.setUser(user);
        }

        String startIndex = getQueryParam("startIndex", info);
        if (!StringUtils.isEmpty(startIndex)) {
            // startIndex is a 1-based page number clamped to at least 1; startIndex=3 with 20 rows
            // gives offset 40, using the page size set so far.
            int startIndexInt = Integer.parseInt(startIndex);
            startIndexInt = startIndexInt < 1 ? 1 : startIndexInt;
            wParam.setStartIndex((startIndexInt - 1)
                    * wParam.getPageSize());

        }

        String page = getQueryParam("page", info);
        if (!StringUtils.isEmpty(page)) {
            int pageNum = Integer.parseInt(page);
            // page is applied after startIndex and replaces its offset; page=2 with 50 rows gives
            // 50, and unlike startIndex it is not clamped.
            wParam.setStartIndex((pageNum - 1) * wParam.getPageSize());
        }

        if (!StringUtils.isEmpty(results)) {
            wParam.setPageSize(Integer.parseInt(results));
        }
        return wParam;
    }

    /**
     * Get parameters from UriInfo
     * @param param
     * @param info
     * @return the target parameter value
     */
    private static String getQueryParam(String param, UriInfo info) {
        // Returns only the first value and null when the parameter is absent.
        return info.getQueryParameters().getFirst(param);
    }

    /**
     * Calendar is lenient by default, so subtracting past the start of a day or month rolls back
     * correctly, e.g. day 3 minus 7 lands in the previous month; an unknown keyword returns the
     * current time.
     */
    private static String getPastSeveralTime(String timeRange) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        if ("past1hour".equals(timeRange)) {
            calendar.set(Calendar.HOUR_OF_DAY,
                    calendar.get(Calendar.HOUR_OF_DAY) - 1);
        } else if ("past24hour".equals(timeRange)) {
            calendar.set(Calendar.DAY_OF_MONTH,
                    calendar.get(Calendar.DAY_OF_MONTH) - 1);
        } else if ("past7day".equals(timeRange)) {
            calendar.set(Calendar.DAY_OF_MONTH,
                    calendar.get(Calendar.DAY_OF_MONTH) - 7);
        } else if ("past14day".equals(timeRange)) {
            calendar.set(Calendar.DAY_OF_MONTH,
                    calendar.get(Calendar.DAY_OF_MONTH) - 14);
        } else if ("past30day".equals(timeRange)) {
            calendar.set(Calendar.DAY_OF_MONTH,
                    calendar.get(Calendar.DAY_OF_MONTH) - 30);
        }

        return String.valueOf(calendar.getTimeInMillis());
    }

    /**
     * Applies only when both parameters are non-empty; byGroupQueue is set true even if the type
     * matches neither GROUP nor QUEUE.
     */
    private static WorkloadListParam tranfer4BrowserBy(UriInfo info,
            WorkloadListParam wParam) {
        String jobViewByType = getQueryParam("jobViewByType", info);
        String jobView4FilterKey = getQueryParam("jobView4FilterKey", info);

        if (StringUtils.isNotEmpty(jobViewByType)
                && StringUtils.isNotEmpty(jobView4FilterKey)) {
            if (jobViewByType.equals(WorkloadBrowserType.GROUP.getValue())) {
                wParam.setJobGroupName4View(jobView4FilterKey);
            } else if (jobViewByType.equals(WorkloadBrowserType.QUEUE
                    .getValue())) {
                // The browse queue replaces any queue set earlier by a filter rule.
                wParam.setQueue(jobView4FilterKey);
                wParam.setByQueueName4View(jobView4FilterKey);
            }

            wParam.setByGroupQueue(true);
        }

        return wParam;
    }

}

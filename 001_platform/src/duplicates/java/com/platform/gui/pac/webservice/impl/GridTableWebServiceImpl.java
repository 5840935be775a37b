/*
 * Serves per-user grid table preferences stored as JSON files under a "preference" folder.
 * loadPreference builds a file name from the table and view ids and reads the user's copy from the
 * GUI work directory. If that copy is missing or empty, it falls back to the shared copy in the
 * GUI conf directory. It then merges in a fixed views list and, for job tables, reconciles custom
 * job columns. savePreference decodes the submitted text, parses it as JSON and writes it
 * pretty-printed to the user's file, and both paths first reject names that resolve outside their
 * folder.
 */
package com.platform.gui.pac.webservice.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.util.customjobcolumn.CustomJobColumn;
import com.platform.gui.pac.util.customjobcolumn.CustomJobColumnConfReader;
import com.platform.gui.pac.webservice.GridTableWebService;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class GridTableWebServiceImpl implements GridTableWebService {
	
	private static final String DEFAULT_VIEW = "default";
	
	private static final String GRID_PREFERENCE_PARENT_FOLDER = "preference";
	
	private static final String CONF_PREFIX = "view_";

	private static final String TABLEID_WORKLOAD = "workload";
	
	private static final String TABLEID_WORKLOAD4QUEUE = "workload4queue";
	
	private static final String TABLEID_WORKLOAD4GRP = "workload4grp";

	private static final String TABLEID_JOBELEMENT = "jobElements";

	private static final String TABLEID_SUBMISSIONFORM = "submissionform";
	
	@Context
	protected HttpHeaders requestHeaders;

	@Context
	protected HttpServletRequest httpRequest;
	
	private static Logger logger = Logger.getLogger(GridTableWebServiceImpl.class);
	 

	/**
	 * The database check runs first and its response, when non-null, is returned as is; user
	 * lookup failures are likewise mapped through CommonUtil.findResponse.
	 */
	public Response loadPreference(String tableId, String tableViewId) throws Exception {
		
		if (logger.isDebugEnabled()) {
            logger.debug("Start in class GridTableWebServiceImpl in method loadPreference with parameters: tableId: " + tableId + ", tableViewId: " + tableViewId);            
        }
		
		String requestUser = null;
		BufferedReader buffer = null;
		JSONObject preference = null; 
		// Check the database
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null)
			return response;
		
		//get the request user
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {		
			return CommonUtil.findResponse(e);
		}

		try {
			// For example, tableId "workload" with no view id gives "workload_view_default.json",
			// and view "x" gives "workload_view_x.json".
			String fileName = tableId + "_" + CONF_PREFIX;
			if (StringUtils.hasText(tableViewId)) {
				fileName += tableViewId + ".json";
			} else {
				// set the default view that loaded by tableId
				fileName += DEFAULT_VIEW + ".json";
			}
			// The user folder here comes from the request user, while savePreference uses the
			// logged-in user from PermissionUtil.getUserInfo.
			String fileDir = GuiHelper.getInstance().getGuiWorkDir() + File.separator + GRID_PREFERENCE_PARENT_FOLDER + File.separator + requestUser + File.separator;
			logger.debug("The custom user preference file path: " + fileDir);
			// The exception thrown here is caught below and turned into a response by
			// CommonUtil.findResponse, so no file is touched.
			if (!isWithinFolder(fileDir, fileName)) {
				throw new IllegalArgumentException("Invalid preference file name: " + fileName);
			}
			CWESafeFile prefFile = new CWESafeFile(fileDir + fileName);
			// A zero-length user file counts as absent, so the shared default is loaded instead.
			if (prefFile.exists() && prefFile.length() > 0) {
				String r = "";
				buffer = new BufferedReader(new FileReader(prefFile));
				String str = null;
				// Lines are joined without separators, so the line breaks of the pretty-printed
				// file are dropped before parsing.
				while ((str = SafeCodeHelper.safeReadLine(buffer)) != null) {
					r += str;
				}
				preference = JSONUtil.fromObjectToJSONObject(r.trim());
			} else { //if no use-defined json or it's a empty file, get the default one from gui.conf folder
				String fd = GuiHelper.getInstance().getGuiConfDir()+ File.separator + GRID_PREFERENCE_PARENT_FOLDER + File.separator ;
				logger.debug("The default preference file path: " + fd);
				if (!isWithinFolder(fd, fileName)) {
					throw new IllegalArgumentException("Invalid preference file name: " + fileName);
				}
				CWESafeFile pf = new CWESafeFile (fd + fileName);
				if (pf.exists() && pf.length() > 0){
					String r = "";
					buffer = new BufferedReader(new FileReader(pf));
					String str = null;
					while ((str = SafeCodeHelper.safeReadLine(buffer)) != null) {
						r += str;
					}
					preference = JSONUtil.fromObjectToJSONObject(r.trim());
				}else{
					logger.error("No preference to upload");
				}			
		          
			}       
		} catch (Exception e) {
			logger.error("Error in loading preference: ", e);
			return CommonUtil.findResponse(e);
		} finally {
            // At most one reader is opened per call, because the two branches are exclusive, so
            // closing this single reference is enough.
            if (buffer != null) {
            	buffer.close();
            }
		}
		// A null preference passes through unchanged and yields 204 No Content instead of an
		// error.
		preference = performExtraLogicPerTable(tableId, preference);
		if (preference == null) {
			logger.error("No preference configuration found for this ");
			return Response.noContent().build();
		} else {
	        return Response.ok(preference.toString()).build();
		}
	}
	
	/**
	 * Builds a single-view list from a string literal. For tableId "workload" the view id is
	 * "workload_default" and its name is "Default workload View".
	 */
	public JSONObject loadViews(String tableId) throws JSONException {
		String views = "{'views':[" + 
						"{"+
						"'id': '" + tableId + "_" + DEFAULT_VIEW + "',"+
						"'name': 'Default " + tableId + " View',"+
						"'companyView': false,"+
						"'selected': true"+
						"	}"+
						"]}";

		JSONObject jsonObject = new JSONObject(views);
		return jsonObject;
	}
	
	/**
	 * Function to append the view and custom job column configuration to preference content
	 * @param tableId
	 * @param preference
	 * @return
	 * @throws JSONException 
	 */
	private JSONObject performExtraLogicPerTable(String tableId, JSONObject preference) throws JSONException {
		if(preference != null){
			JSONObject jsonObject = loadViews(tableId);
			// Each key of the views object is copied into the preference, replacing any "views"
			// entry already stored in the file.
			Iterator itr = jsonObject.keys();
	        while (itr.hasNext()) {
	            String tmp_key = (String) itr.next();
	            preference.put(tmp_key, jsonObject.get(tmp_key));
	        }		
			// Only the four job-related tables get custom column reconciliation; every other table
			// is returned with just the views merged in.
			if(TABLEID_WORKLOAD.equals(tableId) || TABLEID_WORKLOAD4QUEUE.equals(tableId) || TABLEID_WORKLOAD4GRP.equals(tableId) || TABLEID_JOBELEMENT.equals(tableId)){
				preference = toAppendCustomJobColum(preference);
			}else{
				if(TABLEID_SUBMISSIONFORM.equals(tableId)){
					
				}
			}
		}
		
		return preference;
	}


	/**
	 * Exceptions inside the try are only logged, so the caller always gets 200 OK even when
	 * nothing was written.
	 */
	public Response savePreference(String tableId, String tableViewId, String preference) throws Exception {
		FileWriter fw = null;	
		// build the preference path based on the logged-in user
		UserInfo userInfo = PermissionUtil.getUserInfo();
		String loggedInUser = userInfo.getUsername();
		String fileName = tableId + "_" + CONF_PREFIX;
		if (StringUtils.hasText(tableViewId)) {
			fileName += tableViewId + ".json";
		} else {
			// set the default view that loaded by tableId
			fileName += DEFAULT_VIEW + ".json";
		}
			
		String fileDir = GuiHelper.getInstance().getGuiWorkDir() + File.separator + GRID_PREFERENCE_PARENT_FOLDER + File.separator + loggedInUser +  File.separator ;
		logger.debug("The user file directory: " + fileDir);
		try {
			if (!isWithinFolder(fileDir, fileName)) {
				throw new IllegalArgumentException("Invalid preference file name: " + fileName);
			}
			File fDir = new File(fileDir);
			// The per-user folder is created on the first save.
			if(! fDir.exists()){
				fDir.mkdirs();
			}
			
			CWESafeFile prefFile = new CWESafeFile (fileDir + fileName);
			if(!prefFile.exists())
				prefFile.createNewFile();

			ObjectMapper mapper = new ObjectMapper();
			ObjectWriter writer = mapper.writerWithDefaultPrettyPrinter();
			
			// decode the URL-encoded and HTML-escaped preference
			String strValue = StringEscapeUtils.unescapeHtml(URLDecoder.decode(preference));
			
			// Parsing happens before the FileWriter is opened, so invalid JSON leaves an existing
			// file's content untouched.
			Object json = mapper.readValue(strValue, Object.class);
			fw = new FileWriter(prefFile);
			fw.write(writer.writeValueAsString(json)); 
			
		} catch (Exception e) {
			logger.error("Exception occurred during saving the preference under the following file: " + fileDir
					+ fileName, e);			
		} finally {
	        if (fw != null) {
	        	fw.flush();
	            fw.close();
	        }
		}
		return Response.ok().build();
	}
	
	/**
	 * Both paths are canonicalized so ".." and symbolic links are resolved before comparing. The
	 * trailing separator stops a sibling such as "/w/preference2" from matching "/w/preference",
	 * and a name like "../x.json" fails the check.
	 */
	private static boolean isWithinFolder(String folder, String fileName) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(folder, fileName).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}
	
	/**
	 * check whether custom job column is added on the runtime
	 * if yes, then added to it
	 * @return
	 */
	private JSONObject toAppendCustomJobColum(JSONObject jsonObject){
		// Drops every custom column stored in the preference and re-adds each configured custom
		// column that is absent by name. A dropped column keeps its visibility only if it was
		// shown before and is still configured.
		boolean isAddition = false;
		CustomJobColumn[] customJobColumnMap = null;
		try{
			customJobColumnMap = CustomJobColumnConfReader.getInstance().getCustomColumns();
			JSONArray defaultColumns = JSONUtil.fromObjectToJSONArray(jsonObject.get("columns"));
			List<JSONObject> toBeRemoved = new ArrayList<JSONObject>();
			

			// A column counts as custom when it has a "customResourceName" key; JSONObject.get
			// throws when the key is missing, and that throw marks the column as regular.
			for(int i=0; i < defaultColumns.length(); i++) {
				JSONObject j = (JSONObject) defaultColumns.get(i);
				try{
					j.get("customResourceName");
					toBeRemoved.add(j);						
				}catch(Exception e){//exception if the object key 'customResourceName' doesn't exit

				}
			}
			
			//used to record if the column need to be shown 
			ArrayList<String> cusShowCols = new ArrayList<String>();
			
			if(! toBeRemoved.isEmpty()){
				for (JSONObject jo : toBeRemoved){
					String delName = (String) jo.get("name");
					String hidden = String.valueOf(jo.get("hidden")) ;
					//remember visible custom columns, then remove every custom column
					if("false".equals(hidden) && customJobColumnMap!=null && customJobColumnMap.length>0){
						cusShowCols.add(delName);
					}					
					// Removal runs over the collected list, not inside the index loop above, so
					// indices are not shifted while scanning.
					defaultColumns.remove(jo);					
				}
			}
			
			// add back custom job column
			if(customJobColumnMap != null && customJobColumnMap.length !=0){
				// Each missing column is inserted at index 0, so configured columns A then B end
				// up ordered B, A ahead of the regular columns.
				for (CustomJobColumn c: customJobColumnMap){
					String cusName = c.getId();
					isAddition = false;
					//check whether cusName exists in defaultColumn list
					for(int i=0; i < defaultColumns.length(); i++) {
						  String colName = (String) (((JSONObject) defaultColumns.get(i)).get("name"));
						  if(colName.equals(cusName)){
							  isAddition = true;
							  break;
						  }
					}
					if(!isAddition){
						defaultColumns.add(0, createJobColumn(c, cusShowCols));							
					}
			 
				}
			}
			
			// The reconciled array replaces the original "columns" entry.
			jsonObject.remove("columns");
			jsonObject.put("columns", defaultColumns);			
			
		}catch(Exception e){
			// On failure the error is logged and the same object is returned without a new
			// "columns" entry.
			logger.error(e);		
		}
		return jsonObject;
	}
	
	/**
	 * Builds a text-sorted, unfilterable column whose "index" and "name" are the configured id and
	 * whose header text is the configured name. For example, id "c1" is visible only if "c1" was
	 * in showList; otherwise it starts hidden.
	 */
	private JSONObject createJobColumn(CustomJobColumn cjc, ArrayList<String> showList) throws JSONException{
		
		String colKey = cjc.getId();
		String colName = cjc.getName();
		JSONObject jobcusColumn = new JSONObject();
		
		jobcusColumn.put("index", colKey);
		jobcusColumn.put("name", colKey);
		jobcusColumn.put("customResourceName", colName);
		//the table header will show the resource name
		jobcusColumn.put("resourceName", colName);
		jobcusColumn.put("sorttype", "text");
		jobcusColumn.put("filterType", "NONE");
		if(showList.contains(colKey)){
			jobcusColumn.put("hidden", false);
		}else{
			jobcusColumn.put("hidden", true);
		}
		return jobcusColumn;
	}
}

/*
 * Keeps per-user grid table preferences as JSON files in a preference folder. Loading reads the
 * user's own file from the GUI work directory and, if it is absent, the shared copy in the GUI
 * conf directory. performExtraLogicPerTable then adds a single default view and, for
 * workload-style tables, rebuilds the custom job columns from the current configuration. Saving
 * unescapes HTML entities in the posted text, parses it as JSON and writes it pretty-printed into
 * the user's folder. Both paths name the file by the same rule, so a saved view is what the next
 * load of that table and view finds.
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

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class GridTableWebServiceImpl implements GridTableWebService {
	public final static String DEFAULT_VIEW = "default";
	public final static String GRID_PREFERENCE_PARENT_FOLDER = "preference";
	/**
	 * Placed after the table id, not before it: table workload with view default yields the file
	 * name workloadview_default.json.
	 */
	public static final String CONF_PREFIX = "view_";
	/**
	 * These four workload and job element table ids get custom job columns on load, while
	 * submissionform gets only the views.
	 */
	private static final String TABLEID_WORKLOAD = "workload";
	private static final String TABLEID_WORKLOAD4QUEUE = "workload4queue";
	private static final String TABLEID_WORKLOAD4GRP = "workload4grp";
	private static final String TABLEID_JOBELEMENT = "jobElements";
	private static final String TABLEID_SUBMISSIONFORM = "submissionform";

	/**
	 * Injected per request by JAX-RS and passed with httpRequest to resolve the requesting user.
	 */
	@Context
	protected HttpHeaders requestHeaders;

	@Context
	protected HttpServletRequest httpRequest;

	private static Logger logger = Logger.getLogger(GridTableWebServiceImpl.class);

	@Override
	public Response loadPreference(String tableId, String tableViewId) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class GridTableWebServiceImpl in method loadPreference with parameters: tableId: {}, tableViewId: {}" + new Object[] { tableId, tableViewId });
		}
		String requestUser = null;
		BufferedReader buffer = null;
		JSONObject preference = null;

		// Any response from CheckDB ends the call before the user is looked up or any file is
		// read.
		Response response = PermissionUtil.CheckDB(httpRequest);
		if (response != null) {
			return response;
		}

		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			// A failure to resolve the user is turned into an HTTP response by findResponse rather
			// than thrown.
			return CommonUtil.findResponse(e);
		}

		try {
			String fileName = tableId + CONF_PREFIX;
			// A null or blank view id falls back to the default view name.
			if (StringUtils.hasText(tableViewId)) {
				fileName += tableViewId + ".json";
			} else {
				fileName += DEFAULT_VIEW + ".json";
			}
			// The user's own copy lives under work dir/preference/<user>/, so each user's saved
			// views are kept apart.
			String fileDir = GuiHelper.getInstance().getGuiWorkDir() + File.separator + GRID_PREFERENCE_PARENT_FOLDER + File.separator + requestUser + File.separator;
			logger.debug("The custom user preference file path: " + fileDir);
			CWESafeFile prefFile = new CWESafeFile(fileDir + fileName);
			// A zero-length file counts as absent, so an empty saved file falls through to the
			// shipped default.
			if (prefFile.exists() && prefFile.length() > 0) {
				String r = "";
				buffer = new BufferedReader(new FileReader(prefFile));
				String str = null;
				// Lines are joined with no separator, which JSON tolerates because whitespace
				// between tokens carries no meaning.
				while ((str = SafeCodeHelper.safeReadLine(buffer)) != null) {
					r += str;
				}
				preference = JSONUtil.fromObjectToJSONObject(r.trim());
			} else {
				// Check the default configuration file
				String fd = GuiHelper.getInstance().getGuiConfDir() + File.separator + GRID_PREFERENCE_PARENT_FOLDER + File.separator;
				logger.debug("The default preference file path: " + fd);
				CWESafeFile pf = new CWESafeFile(fd + fileName);
				if (pf.exists() && pf.length() > 0) {
					String r = "";
					buffer = new BufferedReader(new FileReader(pf));
					String str = null;
					while ((str = SafeCodeHelper.safeReadLine(buffer)) != null) {
						r += str;
					}
					preference = JSONUtil.fromObjectToJSONObject(r.trim());
				} else {
					// With neither file present, preference stays null and the call later answers
					// 204 No Content.
					logger.error("No preference to upload");
				}
			}
		} catch (Exception e) {
			logger.error("Error in loading preference: ", e);
			return CommonUtil.findResponse(e);
		} finally {
			// At most one reader is opened, and both branches assign it to buffer, so this single
			// close covers either file.
			if (buffer != null) {
				buffer.close();
			}
		}

		// Runs outside the try, so a JSONException while adding views propagates out of the method
		// instead of going through findResponse.
		preference = performExtraLogicPerTable(tableId, preference);

		if (preference == null) {
			logger.error("No preference configuration found for this ");
			return Response.noContent().build();
		}
		return Response.ok(preference.toString()).build();
	}

	/**
	 * Builds the views object holding the single default view of the table.
	 */
	public JSONObject loadViews(String tableId) throws JSONException {
		// For table workload this gives views with one entry, id workload_default and name Default
		// workload View, marked selected and not a company view.
		String views = "{\'views\':[{\'id\': \'" + tableId + "_" + DEFAULT_VIEW + "\',\'name\': \'" + "Default " + tableId + " View\'," + "\'companyView\': false," + "\'selected\': true" + "\t}]}";
		return new JSONObject(views);
	}

	private JSONObject performExtraLogicPerTable(String tableId, JSONObject preference) throws JSONException {

		// A null preference is returned untouched, so a missing file stays missing.
		if (preference != null) {
			JSONObject jsonObject = loadViews(tableId);
			@SuppressWarnings("rawtypes")
			Iterator itr = jsonObject.keys();
			// Each key from loadViews overwrites the same key in the preference, so any stored
			// views entry is replaced by the single default view.
			while (itr.hasNext()) {
				String tmp_key = (String) itr.next();
				preference.put(tmp_key, jsonObject.get(tmp_key));
			}

			if (TABLEID_WORKLOAD.equals(tableId) || TABLEID_WORKLOAD4QUEUE.equals(tableId) || TABLEID_WORKLOAD4GRP.equals(tableId) || TABLEID_JOBELEMENT.equals(tableId)) {
				preference = toAppendCustomJobColum(preference);
			} else if (TABLEID_SUBMISSIONFORM.equals(tableId)) {
				// Nothing extra custom actions needed here.
			}
		}
		return preference;
	}

	/**
	 * The user comes from getUserInfo rather than from the headers as in loadPreference, and the
	 * file name follows the same rule. Any failure while creating, parsing or writing is only
	 * logged, and the call still answers 200 OK.
	 */
	@Override
	public Response savePreference(String tableId, String tableViewId, String preference) throws Exception {
		FileWriter fw = null;
		UserInfo userInfo = PermissionUtil.getUserInfo();
		String loggedInUser = userInfo.getUsername();

		String fileName = tableId + CONF_PREFIX;
		if (StringUtils.hasText(tableViewId)) {
			fileName += tableViewId + ".json";
		} else {
			fileName += DEFAULT_VIEW + ".json";
		}
		String fileDir = GuiHelper.getInstance().getGuiWorkDir() + File.separator + GRID_PREFERENCE_PARENT_FOLDER + File.separator + loggedInUser + File.separator;
		logger.debug("The user file directory: " + fileDir);
		try {
			// If the folder chain cannot be created, the createNewFile below throws into the
			// catch.
			File fDir = new File(fileDir);
			if (!fDir.exists()) {
				fDir.mkdirs();
			}
			CWESafeFile prefFile = new CWESafeFile(fileDir + fileName);
			if (!prefFile.exists()) {
				prefFile.createNewFile();
			}
			ObjectMapper mapper = new ObjectMapper();
			ObjectWriter writer = mapper.writerWithDefaultPrettyPrinter();
			// The posted text may arrive HTML-escaped, for example &quot; for quotes. Parsing into
			// a generic Object happens before the writer opens, so invalid JSON leaves an existing
			// file's content intact.
			String strValue = StringEscapeUtils.unescapeHtml(preference);
			Object json = mapper.readValue(strValue, Object.class);
			fw = new FileWriter(prefFile);
			fw.write(writer.writeValueAsString(json));
		} catch (Exception e) {
			logger.error("Exception occurred during saving the preference under the following file: " + fileDir + fileName, e);
		} finally {
			// Flush and close run even when writing failed, but only if the writer was opened.
			if (fw != null) {
				fw.flush();
				fw.close();
			}
		}

		return Response.ok().build();
	}

	/**
	 * Replaces the custom job columns in the "columns" array with the currently
	 * configured ones, keeping the visibility of those that were shown.
	 */
	private JSONObject toAppendCustomJobColum(JSONObject jsonObject) {
		// Reset for each configured column and set when a remaining column already has its id as
		// name.
		boolean isAddition = false;
		CustomJobColumn[] customJobColumnMap = null;
		try {
			customJobColumnMap = CustomJobColumnConfReader.getInstance().getCustomColumns();
			JSONArray defaultColumns = JSONUtil.fromObjectToJSONArray(jsonObject.get("columns"));
			List<JSONObject> toBeRemoved = new ArrayList<JSONObject>();
			// Remove all the custom columns from the Json object
			for (int i = 0; i < defaultColumns.length(); i++) {
				JSONObject j = (JSONObject) defaultColumns.get(i);
				try {
					j.get("customResourceName");
					toBeRemoved.add(j);
				} catch (Exception e) {

				}
			}
			ArrayList<String> cusShowCols = new ArrayList<String>();
			if (!toBeRemoved.isEmpty()) {
				for (JSONObject jo : toBeRemoved) {
					String delName = (String) jo.get("name");
					String hidden = String.valueOf(jo.get("hidden"));
					// Names of custom columns that were shown are kept only when columns are
					// configured, so their visibility survives the rebuild.
					if ("false".equals(hidden) && customJobColumnMap != null && customJobColumnMap.length > 0) {
						cusShowCols.add(delName);
					}
					// Removing by object after the scan avoids shifting indexes during the loop
					// above.
					defaultColumns.remove(jo);
				}
			}
			if (customJobColumnMap != null && customJobColumnMap.length != 0) {
				for (CustomJobColumn c : customJobColumnMap) {
					isAddition = false;
					String cusName = c.getId();
					for (int i = 0; i < defaultColumns.length(); i++) {
						String colName = (String) ((JSONObject) defaultColumns.get(i)).get("name");
						// A configured column whose id matches the name of a remaining column is
						// not added again.
						if (colName.equals(cusName)) {
							isAddition = true;
							break;
						}
					}
					if (!isAddition) {
						// Inserting each at index 0 reverses the configured order at the front:
						// configured A then B gives B, A, then the remaining columns.
						defaultColumns.add(0, createJobColumn(c, cusShowCols));
					}
				}
			}
			// The array is put back under columns, so the result holds it whatever
			// fromObjectToJSONArray returned.
			jsonObject.remove("columns");
			jsonObject.put("columns", defaultColumns);
		} catch (Exception e) {
			// Any failure is only logged, and the object is returned as it stands, possibly with
			// its custom columns already removed.
			logger.error(e);
		}
		return jsonObject;

	}

	/**
	 * Both index and name take the configured id, while the two resource names take its display
	 * name.
	 */
	private JSONObject createJobColumn(CustomJobColumn cjc, ArrayList<String> showList) throws JSONException {
		String colKey = cjc.getId();
		String colName = cjc.getName();
		JSONObject jobcusColumn = new JSONObject();
		jobcusColumn.put("index", colKey);
		jobcusColumn.put("name", colKey);
		jobcusColumn.put("customResourceName", colName);
		jobcusColumn.put("resourceName", colName);
		jobcusColumn.put("sorttype", "text");
		jobcusColumn.put("filterType", "NONE");
		String tip = cjc.getTooltip();
		// A null or empty tooltip falls back to the display name, which also becomes the header
		// title.
		if (tip == null || "".equals(tip)) {
			tip = colName;
		}
		jobcusColumn.put("tooltip", tip);
		jobcusColumn.put("headerTitle", tip);

		// New columns start hidden unless the same id was shown before the rebuild.
		if (showList.contains(colKey)) {
			jobcusColumn.put("hidden", false);
		} else {
			jobcusColumn.put("hidden", true);
		}
		return jobcusColumn;
	}
}

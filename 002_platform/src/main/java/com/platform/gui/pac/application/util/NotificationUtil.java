/*
 * Sends an application notification to a push-notification REST endpoint. The endpoint's host and
 * port come from the PNC_CONFIG map in the current request's session, and when that attribute is
 * absent nothing is sent. The JSON body has the form {"Message":{"Notification":[{...}]}}. Its
 * single entry holds the action, the user "All", a desktop flag and the current time in
 * milliseconds.
 */
package com.platform.gui.pac.application.util;

import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.cluster.webservice.impl.ClusterWebServiceImpl;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.http.entity.StringEntity;
import org.apache.struts2.ServletActionContext;

public class NotificationUtil {

	public static void sendNotification(String action, String appName) throws JSONException, UnsupportedEncodingException {

		ClusterWebServiceImpl remotePac = new ClusterWebServiceImpl();
		// Needs a Struts request in progress, since the session is taken from
		// ServletActionContext.
		Object obj = ServletActionContext.getRequest().getSession().getAttribute(GuiConfigurationManager.PNC_CONFIG);
		if (obj != null) {
			Map<String, Object> pncConfMap = (Map<String, Object>) obj;
			String pncURL = "http://" + pncConfMap.get(GuiConfigurationManager.PNC_REST_HOST_ADDRESS) + ":"
					+ pncConfMap.get(GuiConfigurationManager.PNC_REST_HOST_PORT)
					+ "/notification/webservice/pushnotification/receiveMsg";

			JSONObject jsonObj = new JSONObject();
			JSONArray jsonArr = new JSONArray();
			jsonObj.put("type", "application");
			jsonObj.put("action", action);
			jsonObj.put("userName", "All");
			jsonObj.put("triggeredTimeGMT", System.currentTimeMillis());
			jsonObj.put("desktop", true);
			// The name field is left out for a null or empty application name.
			if (null != appName && !appName.equals("")) {
				jsonObj.put("name", appName);
			}
			jsonArr.put(jsonObj);

			JSONObject notiObj = new JSONObject();
			JSONObject msgObj = new JSONObject();
			notiObj.put("Notification", jsonArr);
			msgObj.put("Message", notiObj);

			remotePac.crossServerAction(pncURL, new StringEntity(msgObj.toString()), null, "Post", "application/json");
		}
	}
}

/*
 * Loads and saves the current user's global notification settings, kept as a properties file under
 * the GUI configuration's notification directory. The two read actions load the user's properties
 * through AlertUtil, turn them into an AlertEntity, and expose it either as the alertJsonObject
 * field or as a JSON byte stream in jsonApps. The save action binds the JSON in postData to an
 * AlertEntity, writes it back as properties, and streams a returnMsgs object holding a success or
 * failure message. Failures while saving go into the response body, and the save action still
 * returns SUCCESS.
 */
package com.platform.gui.pac.alert.action;

import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.action.BaseAction;
import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.alert.util.AlertUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.json.JSONObject;
import org.apache.log4j.Logger;

public class GlobalAlertAction extends BaseAction {
	private static final long serialVersionUID = 1L;
	private Logger logger=Logger.getLogger(this.getClass());
	/**
	 * Computed once when the class loads from the GUI configuration directory; the trailing slash
	 * makes it a directory path that is passed with the user name to AlertUtil.
	 */
	public static final String ALERTSETTINGPATH = GuiHelper.getInstance().getGuiConfDir()+"/notification/";	
	private InputStream jsonApps;
	private JSONObject alertJsonObject;
	public String postData;
	
	public String toGlobalAlertSetting()throws Exception{
		Properties p= AlertUtil.loadNotificationPropety(getUserName(), ALERTSETTINGPATH);
		AlertEntity entity=AlertUtil.getGlobalAlertEntity(p);
		alertJsonObject=JSONUtil.fromObjectToJSONObject(entity);
		return SUCCESS;	
	}
	
	public String getGlobalAlertSetting()throws Exception {
	    Properties p= AlertUtil.loadNotificationPropety(getUserName(), ALERTSETTINGPATH);
	    AlertEntity entity=AlertUtil.getGlobalAlertEntity(p);
        // Same lookup as toGlobalAlertSetting, but the JSON text is encoded with the platform
        // default charset and returned as a stream.
        jsonApps = new ByteArrayInputStream(JSONUtil.fromObjectToJSONObject(entity).toString().getBytes());   
        return SUCCESS;
	}
	
	public String doGlobalAlertSetting(){
		JSONObject jsonPostData=null;
		JSONObject returnJson = new JSONObject();	
		String errorMsg = null;		
		String returnMsgs="";
		try {
			// Parse, bind and write failures all land in this catch, so errorMsg is non-null only
			// when the settings were not fully saved.
			jsonPostData = JSONUtil.fromObjectToJSONObject(postData);
			AlertEntity settingEntity = (AlertEntity) JSONUtil.JSONObjectToBean(jsonPostData, AlertEntity.class.getName());			
			AlertUtil.outPutPropety(AlertUtil.entityToProperty(settingEntity),getUserName(),ALERTSETTINGPATH);	
		} catch (Exception e) {
			logger.error("Failed to apply page setting. Return " + e.getMessage());
			errorMsg = e.getMessage();
		}
		try{
			// The success text is built first and replaced when an error was recorded; the string
			// is then parsed back into JSON, giving for example
			// {"returnMsgs":{"success":["..."]}}.
			returnMsgs="{\"success\":[\""+this.getText("notification.settings.message.success")+"\"]}";
			if(null!=errorMsg){
			 returnMsgs="{\"failure\":[\""+errorMsg+"\"]}";
			}			
			returnJson.put("returnMsgs", JSONUtil.fromObjectToJSONObject(returnMsgs));
		}catch(Exception e){
			logger.error(e.getMessage());
		}
		// Runs even if building the reply failed, in which case returnJson is still empty and the
		// stream carries "{}".
		jsonApps = new ByteArrayInputStream(returnJson.toString().getBytes());
		return SUCCESS;
	}

    public JSONObject getAlertJsonObject() {
      return alertJsonObject;
    }

    public void setAlertJsonObject(JSONObject alertJsonObject) {
      this.alertJsonObject = alertJsonObject;
    }

    public String getPostData() {
      return postData;
    }

    public void setPostData(String postData) {
      this.postData = postData;
    }
	
    public InputStream getJsonApps() {
        return jsonApps;
    }

    public void setJsonApps(InputStream jsonApps) {
        this.jsonApps = jsonApps;
    }
}

/*
 * Serves the job-notification pages as JSON: the list and delete actions each build a JSONObject
 * and leave its UTF-8 bytes in jsonApps, which is read back through getJsonApps as the response
 * body. getNotificationList fetches alerts from the rule engine's alert manager, limits non-admin
 * users to alerts whose name matches the user name between dashes, and converts each alert through
 * AlertUtil with a locale bundle. Deletion parses the comma-separated ids in notifyIds, which must
 * be set before the call. For non-admins it keeps only the ids found in that same filtered
 * listing. Errors from the query or the delete come back under a "failure" key while the action
 * still returns SUCCESS.
 */
package com.platform.gui.pac.alert.action;

import com.ibm.cf.commonUtils.CFUtilsConstants;
import com.ibm.cf.commonUtils.utils.QueryResultList;
import com.ibm.ruleEngine.client.RuleEngineServiceFactory;
import com.ibm.ruleEngine.common.alertMgr.bean.EntityAlertData;
import com.ibm.ruleEngine.common.alertMgr.paramData.DeleteAlertOpParam;
import com.ibm.ruleEngine.common.alertMgr.paramData.EntityAlertDataQuerySpec;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.framework.action.BaseAction;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.pac.alert.entity.NotifyBean;
import com.platform.gui.pac.alert.util.AlertUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.json.JSONObject;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class JobNotificationAction extends BaseAction {
	private static final long serialVersionUID = 1L;
	private Logger logger=Logger.getLogger(this.getClass());
	public static final String RESOURCE_BUNDLE = "com.platform.gui.pac.alert.package";
	public static final String charSet = "UTF-8";
	public static final String Sympol = "-";
	/**
	 * Response body stream, replaced by each action before it returns.
	 */
	private InputStream jsonApps;
	protected long notificationId;
	protected String notifyIds;
	
    public String toJobNotificationList()throws Exception{
        return SUCCESS; 
    }
    
	/**
	 * On success the JSON holds only "records", and on any exception only "failure" with the
	 * exception message, so the client must check which key is present.
	 */
	public String doJobNotificationList()throws Exception {
		List<NotifyBean> notifications=null;
		JSONObject jsonObj=new JSONObject();
		try{		
		    notifications=getNotificationList();
		    jsonObj.put("records", JSONUtil.fromObjectToJSONArray(notifications));
		}catch(Exception ex){
			jsonObj.put("failure", ex.getMessage());
		}
		jsonApps = new ByteArrayInputStream(jsonObj.toString().getBytes(charSet));
		return SUCCESS;
	}
	
	public String deleteJobNotifications() throws Exception {	
	  JSONObject jsonObj=new JSONObject();
	  // StringUtils.isEmpty is true for both null and "", so a missing parameter gets the
	  // localized empty message without the alert manager being called.
	  if(StringUtils.isEmpty(notifyIds)){
	      jsonObj.put("failure", this.getText("notification.list.message.empty"));
	      jsonApps = new ByteArrayInputStream(jsonObj.toString().getBytes(charSet));
	      return SUCCESS;
	  }
	  try{	      	  
	      DeleteAlertOpParam deleteOpParam = new DeleteAlertOpParam();
	      List<Long> alertIds=new ArrayList<Long>();
	      // Every comma-separated piece must parse as a long: "3,,5" or "3, 5" throws
	      // NumberFormatException. That exception reaches the catch below before any delete is
	      // sent.
	      for(String s:notifyIds.split(",")){	          
	          alertIds.add(Long.parseLong(s));
	      }
	      if(!isAdminRole()){
	          // a user deletes only the alerts that his listing shows
	          List<Long> ownIds=new ArrayList<Long>();
	          for(NotifyBean bean:getNotificationList()){
	              ownIds.add(bean.getId());
	          }
	          // For example, requested ids [3, 7] with a listing of [7, 9] leave [7]. If nothing
	          // remains, the delete call still runs with an empty list.
	          alertIds.retainAll(ownIds);
	      }
	      deleteOpParam.setAlertIds(alertIds);
	      ((RuleEngineServiceFactory.getAlertMgrService())).deleteEntityAlerts(deleteOpParam);	      
	      jsonObj.put("success", this.getText("notification.list.message.success"));
	  }catch(Exception ex){
	      // The exception message is passed as the parameter of the localized failure text.
	      jsonObj.put("failure", this.getText("notification.list.message.fail",new String[] {ex.getMessage()}));
	  }	 
	  jsonApps = new ByteArrayInputStream(jsonObj.toString().getBytes(charSet)); 
	  
	  return SUCCESS;
	}
	
	@SuppressWarnings("deprecation")
	private List<NotifyBean> getNotificationList()throws Exception{
        EntityAlertDataQuerySpec spec=new EntityAlertDataQuerySpec();
        // For user alice the name pattern is "-alice-", compared case-insensitively with LIKE.
        // Admins leave the name filter unset.
        if(!isAdminRole()){
            spec.setAlertNameComparisonType(CFUtilsConstants.CompareOp.LIKE_IGNORE_CASE);
            spec.setAlertName(Sympol+getUserName()+Sympol);
        }
        QueryResultList<EntityAlertData> rawAlerts=((RuleEngineServiceFactory.getAlertMgrService())).getEntityAlerts(spec);
        // The bundle for the request's locale is handed to the converter, so each bean's text
        // matches the user's language.
        ResourceBundle rb = ResourceBundle.getBundle(RESOURCE_BUNDLE,this.getLocale());
        List<NotifyBean> list=new ArrayList<NotifyBean>();
        for(EntityAlertData item:rawAlerts.getList()){
            list.add(AlertUtil.EntityAlert2AlertBean(item, rb));
        }
        return list;
	}
	
	@SuppressWarnings("static-access")
	private boolean isAdminRole(){
	    Role[] roles=getUserInfo().getRoles();
	    boolean isAdmin=false;
	    for (Role role: roles) {
	        if(role.getAdminRole()){
	            isAdmin=true;
	        }
	    }
	    return isAdmin;
	}

    public InputStream getJsonApps() {
        return jsonApps;
    }

    public void setJsonApps(InputStream jsonApps) {
        this.jsonApps = jsonApps;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotifyIds() {
        return notifyIds;
    }

    public void setNotifyIds(String notifyIds) {
        this.notifyIds = notifyIds;
    }
}

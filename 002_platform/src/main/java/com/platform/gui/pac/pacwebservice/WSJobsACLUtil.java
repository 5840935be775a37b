package com.platform.gui.pac.pacwebservice;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Description: Get Web serivce ACL control.
 */
public class WSJobsACLUtil{
    
    private Logger logger = Logger.getLogger(this.getClass());
    
    // admin can view all jobs
    private boolean allJobsView;
    // user can view onwn created jobs
    private boolean ownJobsView;
    
    private boolean allJobDetailsView;
    private boolean ownJobDetailsView;
    
    // user can control all jobs permit
    private boolean allJobsControl;
    // user can control onwn created jobs
    private boolean ownJobsControl;
    
    // admin can view all flows
    private boolean allFlowsView;
    // user can view onwn created flows
    private boolean ownFlowsView;
    
    // user can view at least user and application jobs
    // data format is :"userName"
    private List<String> userListForUGView;
    private List<String> userListForUGControl;
    private List<String> appListForView;
    private List<String> appListForControl;
    
    private String userName;
    
    /**
     * All permission flags and lists are computed once here; later checks read these cached values
     * and do not see role changes made afterwards.
     */
    public WSJobsACLUtil(String userName, WSPermissionUtil wsPermissionUtil){
        this.userName = userName;

        // get two options if the login user have all job permit and own job permit
        allJobsView = WebServiceUtil.checkViewOnAllJobs(userName, wsPermissionUtil);
        ownJobsView = WebServiceUtil.checkViewOnOwnJobs(userName, wsPermissionUtil);
        
        allJobDetailsView = WebServiceUtil.checkViewOnAllJobDetails(userName,wsPermissionUtil);
        ownJobDetailsView = WebServiceUtil.checkViewOnOwnJobDetails(userName,wsPermissionUtil);

        allJobsControl = WebServiceUtil.checkControlOnAllJobs(userName, wsPermissionUtil);
        ownJobsControl = WebServiceUtil.checkControlOnOwnJobs(userName, wsPermissionUtil);
        
        allFlowsView = WebServiceUtil.checkViewOnAllFlows(userName,wsPermissionUtil);
        ownFlowsView=WebServiceUtil.checkViewOnOwnFlows(userName, wsPermissionUtil);
        // get VIEW and Control permissions
        userListForUGView = wsPermissionUtil.getUsersByPermission(userName, Permission.VIEW);
        userListForUGControl = wsPermissionUtil.getUsersByPermission(userName, Permission.CONTROL);
        
        appListForView = wsPermissionUtil.getApplicationsByPermission(userName, Permission.VIEW);
        appListForControl = wsPermissionUtil.getApplicationsByPermission(userName, Permission.CONTROL);
            
        if(logger.isDebugEnabled()){
            logger.debug("Get Web serivce ACL control." + 
                             "with use: " + userName + 
                             " \nallJobsView:"+allJobsView + 
                             "\nownJobsView:"+ownJobsView + 
                             "\nallJobsControl:"+allJobsControl +
                             "\nownJobsControl:"+ownJobsControl + 
                             "\nuserListForUGView:" + userListForUGView + 
                             "\nuserListForUGControl:" + userListForUGControl + 
                             "\nappListForView:" + appListForView + 
                             "\nappListForControl:" + appListForControl);
        }
    }

    /**
     * Description Validate current login user if or not have view the job permission..
     * logic for this:
     * (1) if allJobsView or ownJobsView permit, return true
     * (2) if the  param jobUser in the check view list , return true
     * (3) if the application template of the job is in the view list, return true
     * (4) else return false.
     *
     * @param jobUser
     * @param application
     *
     * @return
     */
    public boolean getJobsViewPermission(String jobUser, String application){
        
        if(null == jobUser) {
            return false;    
        } else {
            boolean jobsViewPermission = false;
            
            // A job owned by the login user passes on either the all-jobs or the own-jobs flag;
            // jobs of others need the all-jobs flag.
            if(jobUser.equals(this.userName))
                jobsViewPermission = (allJobsView || ownJobsView);
            else
                jobsViewPermission = allJobsView;
            if(jobsViewPermission) {
                    return true;
            }else if(userListForUGView != null && userListForUGView.contains(jobUser)){
                    return true;
            }else if(null == application) {
                return false;
            }
            //(DEFAULT_JOBS_VIEW, "Jobs of Application Template")
            String appType = "JOBS_Jobs of Application Template: " + application.split(":")[0];
            if(appListForView != null && appListForView.contains(appType)){
                return true;
            }
        }
        return false;
    }
    /**
     * Unlike the jobs view check, details access uses only the own or all details flags, with no
     * group or application fallback; an own job needs the own flag, not the all flag.
     */
    public boolean getJobDetailsViewPermission(String jobUser, String application){
        if(null == jobUser) {
            return false;    
        } else {
            boolean jobDetailsViewPermission = false;
            
            if(jobUser.equals(this.userName))
            	jobDetailsViewPermission = ownJobDetailsView;
            else
            	jobDetailsViewPermission = allJobDetailsView;
            if(jobDetailsViewPermission) {
                    return true;
            }
        }
        return false;
    }
      /*
       * Description static method to get isAdminRole
       * if any of the roles is an admin role, this user is admin
       */
    public static boolean isAdminRole(Role[] roles)
    {
        // A null or empty array means not admin; a null element in the array would throw.
        if(roles!=null&&roles.length>0)
        {
           for(int i=0;i<roles.length;i++)
           {
              if(roles[i].isAdminRole()==true) return true;
           }
        }else
           return false;
        
      return false;
    }
    /**
     * Description enforce the control permission check logic.
     * @param jobUser
     * @return
     */
    public boolean getJobsControlPermission(String jobUser, String application){

        if(null == jobUser) {
            return false;
        } else {
            boolean jobsControlPermission = false;
            if(jobUser.equals(this.userName))
                jobsControlPermission = (allJobsControl || ownJobsControl);
            else
                jobsControlPermission = allJobsControl;
            if(jobsControlPermission) {
                    return true;
            }else if(userListForUGControl != null && userListForUGControl.contains(jobUser)){
                    return true;
            }else if(null == application) {
                return false;
            }
            //(DEFAULT_JOBS_CONTROL, "Jobs of Application Template")
            String appType = "JOBS_Jobs of Application Template: " + application.split(":")[0];
            if(appListForControl != null && appListForControl.contains(appType)){
                return true;
            }
        }
        return false;
    }

    public boolean isAllJobsView() {
        return allJobsView;
    }


    public void setAllJobsView(boolean allJobsView) {
        this.allJobsView = allJobsView;
    }


    public boolean isOwnJobsView() {
        return ownJobsView;
    }


    public void setOwnJobsView(boolean ownJobsView) {
        this.ownJobsView = ownJobsView;
    }


    public boolean isAllJobsControl() {
        return allJobsControl;
    }


    public void setAllJobsControl(boolean allJobsControl) {
        this.allJobsControl = allJobsControl;
    }


    public boolean isOwnJobsControl() {
        return ownJobsControl;
    }


    public void setOwnJobsControl(boolean ownJobsControl) {
        this.ownJobsControl = ownJobsControl;
    }


    public List<String> getUserListForUGView() {
        return userListForUGView;
    }


    public void setUserListForUGView(List<String> userListForUGView) {
        this.userListForUGView = userListForUGView;
    }


    public List<String> getUserListForUGControl() {
        return userListForUGControl;
    }


    public void setUserListForUGControl(List<String> userListForUGControl) {
        this.userListForUGControl = userListForUGControl;
    }


    public List<String> getAppListForView() {
        return appListForView;
    }


    public void setAppListForView(List<String> appListForView) {
        this.appListForView = appListForView;
    }


    public List<String> getAppListForControl() {
        return appListForControl;
    }


    public void setAppListForControl(List<String> appListForControl) {
        this.appListForControl = appListForControl;
    }


    public String getUserName() {
        return userName;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isAllFlowsView() {
        return allFlowsView;
    }

    public void setAllFlowsView(boolean allFlowsView) {
        this.allFlowsView = allFlowsView;
    }

    public boolean isOwnFlowsView() {
        return ownFlowsView;
    }

    public void setOwnFlowsView(boolean ownFlowsView) {
        this.ownFlowsView = ownFlowsView;
    }
}

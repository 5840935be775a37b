/*
 * Web action that takes a draft flow diagram held in the session under its flow id and either runs
 * it once as a test or commits it as a new version. doSubmitTestFlow validates the diagram and
 * submits and runs it with the input variables; it then records the instance id in a .sync
 * properties file and in the job data table, and adds a notification policy from the posted form.
 * toSubmitFlow prepares the commit page with warnings about completion criteria. doSubmitFlow
 * validates again, submits the version, updates the category definition, deletes the draft and
 * drops it from the session. Both submit methods reply through inputStream and return NONE, and
 * checkFlowDiagram writes any failure message into that reply.
 */
package com.platform.gui.ppm.editor.action;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.alert.util.AlertUtil;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.cluster.dao.HeartBeatDao;
import com.platform.gui.pac.job.db.JobDataDBManage;
import com.platform.gui.pac.notification.service.NotificationPolicyService;
import com.platform.gui.pac.notification.util.NotificationPolicyUtil;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowDefinitionStatus;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.editor.service.IEditorFlowDefinitionService;
import com.platform.gui.ppm.editor.util.EditorCommonUtil;
import com.platform.gui.webservice.util.WebServiceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.struts2.ActionContext;
import org.apache.struts2.dispatcher.Parameter;

public class EditorFlowSubmitAction extends FlowAbstractAction {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(EditorFlowSubmitAction.class);

    /**
     * Root folder for draft data, computed once when the class loads, as
     * <workDir>/pm_data/flow_drafts/ under the GUI work directory.
     */
    private static String ROOT_PATH = GuiHelper.getInstance().getGuiWorkDir() + File.separator + "pm_data"
            + File.separator + "flow_drafts" + File.separator;
    
    /**
     * Set by toSubmitFlow for the commit page from the definition service's answer for flowId.
     */
    private Boolean isNewDefintion;

    private String name;
    private String owner;
    private String flowName;
    private String comments;
    private String versionNum;
    /**
     * Raw input variables for a test run; they pass through getTrimmedInputVariable before use.
     */
    private String variables;

    private IEditorFlowDefinitionService definitionService;
    private CategoryFlowDefinitionService categoryDefinitionService;
    private CategoryFolderService categoryFolderService;

	private UserService userService;
	
	private HeartBeatDao heartBeatDao;
	
	private NotificationPolicyService notificationPolicyService;

    /**
     * Only derives the display name from flowId for the test-run form.
     */
    public String toSubmitTestFlow() {
        flowName = FlowUtil.transferFlowIdToFlowNameString(flowId);
        return SUCCESS;
    }

    public String doSubmitTestFlow() throws PPMServiceException {
    	  if (logger.isDebugEnabled()) {
              logger.debug(String.format("Submit flow [flowId: %s]", flowId));
          }
    	  // The diagram must already be in the session under flowId (owner:name:draft from the
    	  // create action); a missing one is reported as NO_FLOW_DIAGRAM rather than thrown.
    	  FlowDiagram flowDiagram = (FlowDiagram) session.getAttribute(flowId);
          if (flowDiagram == null) {
              inputStream = new Result(Result.NO_FLOW_DIAGRAM).toInputStream();
              return NONE;
          }
          try {
	  	      // When the check fails, inputStream already holds the failure written by
	  	      // checkFlowDiagram, so nothing else is done.
	  	      if (checkFlowDiagram(flowDiagram)) {
		    	  String inputVarsTrimmed = getTrimmedInputVariable(variables);
		    	  
		    	  // An instance id of -1 means no run was started; it is still written to the sync
		    	  // file below, before the branch on its value.
		    	  long instanceId = definitionService.submitAndRun(flowDiagram, inputVarsTrimmed);
		  		  flowDiagram.setSynchronised(true);
		  		  // Save the instance id of the flow to a sync file
		  		  String syncPathStr = ROOT_PATH + flowDiagram.getOwner() + File.separator + "saved" + File.separator;
		  		  File syncPath = new File(syncPathStr);
		  		  if (!syncPath.exists()) {
		  			  syncPath.mkdirs();
		  		  }
		  		  String filePath = syncPathStr + flowDiagram.getName() + ".sync";
		  		  Properties pro = new Properties();
		  		  pro.setProperty("instanceId", Long.toString(instanceId));
		  		  try (FileOutputStream syncOut = new FileOutputStream(filePath)) {
		  			  pro.store(syncOut, "File to store instance id and indicate whether it is synchronized or not");
		  		  }
		    	  if (instanceId != -1) {
		              // The job row is keyed by the instance id as text and labelled with the
		              // instance id, a colon and the flow name derived from flowId; it is owned by
		              // the current user and carries the diagram's working directory.
		              JobDataDBManage.getInstance().insertFlow(String.valueOf(instanceId), flowDiagram.getName(),
		                      instanceId + ":" + FlowUtil.transferFlowIdToFlowNameString(flowId), getUserInfo().getUsername(), new Date(),
		                      flowDiagram.getWorkingDir(), null);
		              
		              inputStream = new Result(Result.SUCCESS, "" + instanceId).toInputStream();
		              
		              // Called after the success reply is set; its failures are only recorded in
		              // exceptionMessages and do not change the reply.
		              addNotificationPolicy(instanceId, flowDiagram.getName());
		    	  } else {
		    		  inputStream = new Result(Result.FAILED,
		                      getText("ppm.editor.error.fail.to.submit",
		                              new String[] { "" + flowId })).toInputStream();
		    	  }
		      }
          } catch (PPMServiceException | IOException e) {
        	  // Both service errors and file write errors turn into a FAILED reply instead of
        	  // propagating.
        	  inputStream = new Result(Result.FAILED, "Submit the draft flow failed: " + e.getMessage()).toInputStream();
          }
          return NONE;
    }
	
	// names of the flows that may have issues with completion criteria
	private List<String> listOfFlowName = new LinkedList<String>();
	
    /**
     * The new-definition lookup runs before the try, so its exception still propagates; after
     * that, a missing diagram or any other failure is only logged, and SUCCESS is returned either
     * way.
     */
    public String toSubmitFlow() throws PPMServiceException {
        isNewDefintion = definitionService.isNewFlowDefinition(flowId);
        try {
            FlowDiagram flowDiagram = (FlowDiagram) session.getAttribute(flowId);
            if (flowDiagram == null) {
                throw new PPMServiceException("Failed to find the flow");
            }
            
            flowName = flowDiagram.getOwner() + ":" + flowDiagram.getName();

            // check for completion criteria issues of the current flow
            listOfFlowName = flowDiagram.checkIfPopupExitCondition(flowDiagram.getOwner() + ":" + flowDiagram.getName());
            if (listOfFlowName != null && listOfFlowName.size() > 0) {
            	Iterator<String> it = listOfFlowName.iterator();
            	logger.debug("The following flows may have issue with completion criteria:");
            	 while (it.hasNext()) {
            		 logger.debug(it.next());
            	 }            	
            }
            return SUCCESS;
            
        } catch (Exception e) {
            logger.error(String.format("Commit the draft flow (%s) failed", flowId), e);
        }
        return SUCCESS;
    }

    public String doSubmitFlow() throws PPMServiceException {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Submit flow [flowId: %s]", flowId));
        }
        // This preset reply is replaced either by checkFlowDiagram's failure or by the version
        // message below.
        inputStream = new Result(Result.SUCCESS, flowId).toInputStream();

        try {
            // Submit the draft flow.
            FlowDiagram flowDiagram = (FlowDiagram) session.getAttribute(flowId);
            if (flowDiagram == null) {
                throw new PPMServiceException("Failed to find the flow");
            }
            
            // remove the session id from the draft flow
    		Object omToken = getServletRequest().getSession().getAttribute("platform_token");
    		heartBeatDao.removeRecord(flowDiagram.getDbId(), WebServiceHelper.extractSessionIdFromToken(omToken.toString()));

            if(checkFlowDiagram(flowDiagram)){
                // submitFlowDiagram returns the new version string, which becomes the definition's
                // default version.
                String version = definitionService.submitFlowDiagram(flowDiagram, comments, versionNum);
                inputStream = new Result(Result.SUCCESS, getText("ppm.editor.success.flow.submit", new String[] { version, flowId }))
                        .toInputStream();
                FlowDefinition fd = categoryDefinitionService.get(flowDiagram.getDbId());
                if (fd != null) {
                    fd.setDefaultVersion(version);
                    // The status becomes RELEASED only when the diagram has trigger events;
                    // otherwise it is left unchanged.
                    if (!flowDiagram.getTriggerEvents().getEvents().isEmpty()) {
                        fd.setStatus(FlowDefinitionStatus.RELEASED.toString());
                    }
                    categoryDefinitionService.updateVersion(fd);
                    // The draft is deleted by the stored definition's name and owner; if no
                    // definition exists for the diagram's db id, the version update and the delete
                    // are skipped, but the session entry is still removed.
                    definitionService.deleteDraftFlow(fd.getName(), fd.getOwner());
                }
                session.removeAttribute(flowId);
            }
        } catch (Exception e) {
            // Every failure, including a missing diagram, is logged and rethrown as
            // PPMServiceException carrying the cause's message.
            logger.error(String.format("Commit the draft flow (%s) failed", flowId), e);
            throw new PPMServiceException("Commit the draft flow failed: " + e.getMessage());
        }
        return NONE;
    }

    /**
     * Runs every check instead of stopping at the first, so when several fail the reply is the
     * last one written: isolated events override undefined work items, which override undefined
     * events and an empty diagram. Isolated events alone give a WARNING result yet still return
     * false, which blocks the submit.
     */
    private Boolean checkFlowDiagram(FlowDiagram flowDiagram) throws PPMServiceException {
    	Boolean r = true;
        if (flowDiagram.getWorkItemDiagrams().isEmpty()) {
            inputStream = new Result(Result.FAILED, getText("ppm.editor.error.fail.to.submit.flow.empty")).toInputStream();
            r = false;
        }
        if (flowDiagram.hasUndefinedEvents()) {
            inputStream = new Result(Result.FAILED, getText("ppm.editor.error.has.incompleate.events")).toInputStream();
            r = false;
        }
        List<String> undefinedItems = flowDiagram.findUndefinedWorkItems();
        if (!undefinedItems.isEmpty()) {
            String msg = null;
            List<String> sortedList = EditorCommonUtil.sortDefinitionNames(undefinedItems);
            // Lists of more than 11 names show the first 11 followed by a tail message; the
            // brackets from List.toString are then stripped, so [a, b] becomes "a, b".
            if (sortedList.size() > 11) {
                msg = String.format("%s, %s", sortedList.subList(0, 11).toString(),
                        getText("ppm.editor.error.has.incompleate.job.defintion.tail"));
            } else {
                msg = sortedList.toString();
            }
            String text = getText("ppm.editor.error.has.incompleate.job.defintion", new String[] { msg.replace("[",
                    "").replace("]", "") });
            inputStream = new Result(Result.FAILED, text).toInputStream();
            r = false;
        }
        if (flowDiagram.hasIsolatedEvents()) {
            inputStream = new Result(Result.WARNING, getText("ppm.editor.error.fail.to.submit.has.isolated.events.error"))
                    .toInputStream();
            r = false;
        }
        return r;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Overrides the base accessors so the view reads this class's own flowName, which
     * toSubmitTestFlow and toSubmitFlow set.
     */
    @Override
    public String getFlowName() {
        return flowName;
    }

    @Override
    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getVariables() {
        return variables;
    }

    public void setVariables(String variables) {
        this.variables = variables;
    }
    
    public Boolean getIsNewDefintion() {
        return isNewDefintion;
    }
    
    public void setIsNewDefintion(Boolean isNewDefintion) {
        this.isNewDefintion = isNewDefintion;
    }

    public IEditorFlowDefinitionService getDefinitionService() {
        return definitionService;
    }

    public void setDefinitionService(IEditorFlowDefinitionService definitionService) {
        this.definitionService = definitionService;
    }

    public CategoryFlowDefinitionService getCategoryDefinitionService() {
        return categoryDefinitionService;
    }

    public void setCategoryDefinitionService(CategoryFlowDefinitionService categoryDefinitionService) {
        this.categoryDefinitionService = categoryDefinitionService;
    }

    public CategoryFolderService getCategoryFolderService() {
        return categoryFolderService;
    }

    public void setCategoryFolderService(CategoryFolderService categoryFolderService) {
        this.categoryFolderService = categoryFolderService;
    }

	public List<String> getListOfFlowName() {
		return listOfFlowName;
	}

	public void setListOfFlowName(List<String> listOfFlowName) {
		this.listOfFlowName = listOfFlowName;
	}


	public HeartBeatDao getHeartBeatDao() {
		return heartBeatDao;
	}

	public void setHeartBeatDao(HeartBeatDao heartBeatDao) {
		this.heartBeatDao = heartBeatDao;
	}


	public void setUserService(UserService svc) {
		this.userService = svc;
	}
	
	/**
	 * Builds an alert from the posted form parameters and registers it as a browser-sent
	 * notification policy for the flow instance. Returns 0 on success or when the form carries no
	 * alert, and -1 after an exception.
	 */
	private int addNotificationPolicy(long instanceId, String flowName) {
		int ret = -1;
		try {
			ActionContext context = ActionContext.getContext();
			Map<String, Parameter> httpformParams = context.getParameters();
			AlertEntity entity = AlertUtil.transferToAlertEntity(httpformParams);
			if (entity != null) {
				String userName = null;
				String password = null;
				UserInfo userInfo = getUserInfo();
				if (userInfo != null) {
					password = userInfo.getPassword();
					userName = userInfo.getUsername();
				}
				// The user's stored email, when there is one, becomes the alert's address; the
				// lookup runs with a null name when there is no user info.
				User user = userService.findByName(userName);	
				if (user != null && user.getEmail() != null) {
					entity.setEmail(user.getEmail());
				}
				
				// The base URL for the policy is derived from the current request.
				String base_url = NotificationPolicyUtil.getBaseUrl(getServletRequest());
				entity.setBase_url(base_url);
				notificationPolicyService.addPolicy(NotificationPolicyUtil.EVENT_WORKLOAD_TYPE_FLOW, Long.toString(instanceId), 0, userName, flowName, entity, NotificationPolicyUtil.SENDER_BROWSER);
			}
			ret = 0;
		} catch (Exception e) {
			e.printStackTrace();
			// Errors are kept in exceptionMessages instead of being thrown, so a failed policy
			// does not undo the run that was already submitted.
			exceptionMessages.add(e.getMessage());
		}
		return ret;
	}

	public void setNotificationPolicyService(
			NotificationPolicyService notificationPolicyService) {
		this.notificationPolicyService = notificationPolicyService;
	}
 }

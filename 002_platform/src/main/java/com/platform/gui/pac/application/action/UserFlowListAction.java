/*
 * Web action that lists the current user's flow definitions and answers two existence checks on
 * appName. Each entry point returns "success" and leaves its result in a field that the caller
 * reads through a getter. execute fills myFlows from the injected listService and leaves out the
 * definition that matches appName. checkApp and checkFlowService both write appExist, so
 * isAppExist reports whichever check ran last.
 */
package com.platform.gui.pac.application.action;

import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.service.helper.NavigatorHelper;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.definition.service.IFlowDefinitionListService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UserFlowListAction extends PACBaseAction {

	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(UserFlowListAction.class);
	private String userName = "";
	private String appName;
	private List<String[]> myFlows = new ArrayList<String[]>();
	private IFlowDefinitionListService listService;
	private boolean appExist = false;

	@Override
	public String execute() throws Exception {
		// This call sits outside the try, so a failure here propagates instead of being logged.
		this.userName = getUserInfo().getUsername();
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Get the flow definition list. appName: " + appName);
			}
			List<FlowDefinition> definitions = listService.getDefinitions();
			for (FlowDefinition fl : definitions) {
				if (null != appName) {
					// replaceAll treats the prefix as a regex and removes every occurrence. For
					// example, "JOBFLOW_TEMPLATE_alice_flow1" becomes "alice_flow1", which
					// excludes the definition "alice:flow1" once its colons become underscores.
					String flowName = appName.replaceAll("JOBFLOW_TEMPLATE_", "");
					if (fl.getName().replaceAll(":", "_").equals(flowName)) {
						continue;
					}
				}
				// Both elements of the pair hold the definition name.
				String[] option = new String[] { fl.getName(), fl.getName() };
				myFlows.add(option);
			}
		} catch (Exception e) {
			logger.error("Failed to get the flow definition list. Return " + e.getMessage());
		}

		return "success";
	}

	public String checkApp() throws Exception {
		appExist = AppManage.isExistApp(appName);
		if (logger.isDebugEnabled()) {
			logger.debug("Check the flow application forms. appName: " + appName + " appExist:" + appExist);
		}
		return "success";
	}
	
	/**
	 * appExist is true only when appName exactly equals one of the service IDs.
	 */
	public String checkFlowService() throws Exception {
		List<String> allServiceList = NavigatorHelper.getServiceIDs();
		appExist = allServiceList.contains(appName);
		if (logger.isDebugEnabled()) {
			logger.debug("Check the flow service. appName: " + appName + " appExist:" + appExist);
		}
		return "success";
	}

	@Override
	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public IFlowDefinitionListService getListService() {
		return listService;
	}

	public void setListService(IFlowDefinitionListService listService) {
		this.listService = listService;
	}

	public List<String[]> getMyFlows() {
		return myFlows;
	}

	public void setMyFlows(List<String[]> myFlows) {
		this.myFlows = myFlows;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public boolean isAppExist() {
		return appExist;
	}

	public void setAppExist(boolean appExist) {
		this.appExist = appExist;
	}
}

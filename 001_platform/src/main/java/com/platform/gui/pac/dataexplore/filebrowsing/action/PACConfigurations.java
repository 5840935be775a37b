/*
 * Spring MVC controller under the "configuration" path for admin tasks: it shows and edits the GUI
 * properties, starts user/group and resource synchronisation, moves job records older than a given
 * age, and runs a restart script. The show and update handlers both work on the Properties object
 * returned by GuiHelper. Update changes that object in place and then writes it out. The two sync
 * handlers time the service call and return a one-line text status. The job-loader and restart
 * handlers both render the "commonJobLoader" view.
 */
package com.platform.gui.pac.dataexplore.filebrowsing.action;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.sync.SynchronizeException;
import com.platform.gui.framework.security.sync.SynchronizeService;
import com.platform.gui.pac.MCommonJobLoader;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("configuration")
public class PACConfigurations {

	private static Logger logger = Logger.getLogger(PACConfigurations.class);

	private static final String RESULT_SUCCESS = "SUCCESS";
	private static final String RESULT_ERROR = "ERROR";
	/**
	 * Both services have the same type. If several SynchronizeService beans exist, Spring matches
	 * them by field name, so renaming these fields can change which bean is injected.
	 */
	@Autowired
	private SynchronizeService resourceSynchronizeService;
	@Autowired
	private SynchronizeService userGroupSynchronizeService;




	/**
	 * Rebuilt on every show request and holds the latest snapshot. The update handler reads its
	 * own request map, not this field.
	 */
	private Map<String, String> config;


	@RequestMapping("show")
	public String showConfigurations(Model uiModel) {
		Properties properties = GuiHelper.getInstance().getProps();
		Set<Entry<Object, Object>> entrySet = properties.entrySet();
		// String.valueOf turns each key and value into a string, so non-string entries still reach
		// the view.
		config = new HashMap<String, String>();
		for (Entry<Object, Object> entry : entrySet) {
			config.put(String.valueOf(entry.getKey()),
					String.valueOf(entry.getValue()));
		}
		uiModel.addAttribute("config", config);
		return "configurations";
	}

	@RequestMapping(value = "/update", method = RequestMethod.POST)
	@ResponseBody
	public String updateConfigurations(@RequestParam Map<String, String> config) {
		boolean result = true;
		try {
			Properties properties = GuiHelper.getInstance().getProps();
			Set<Map.Entry<String, String>> entSet = config.entrySet();
			for (Entry<String, String> entry : entSet) {
				// Entries already put stay in the Properties object even if a later step throws.
				// Any exception leads to the ERROR response.
				properties.put(entry.getKey(), entry.getValue());
			}
			// Write to pmc.conf
			GuiHelper.getInstance().writePMCConf();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result ? RESULT_SUCCESS : RESULT_ERROR;
	}

	@RequestMapping("/syncUsersGroups")
	@ResponseBody
	public String syncUsersGroupsManunally() {
		String result = RESULT_SUCCESS;
		long time = System.currentTimeMillis();
		String errMsg = "";
		try {
			userGroupSynchronizeService.synchronize();
		} catch (SynchronizeException e) {
			e.printStackTrace();
			errMsg = e.getMessage();
			result = RESULT_ERROR;
		}
		time = System.currentTimeMillis() - time;
		// Gives, for example, "SUCCESS: Users & Groups Synchronised Done. Time consumed 1520". The
		// time is in milliseconds with no unit, and any error message follows it directly.
		return result + ": Users & Groups Synchronised "
				+ (errMsg.isEmpty() ? "Done." : "Failed.") + " Time consumed "
				+ time + errMsg;
	}

	@RequestMapping("/syncResources")
	@ResponseBody
	public String syncResourcesManunally() {
		String result = RESULT_SUCCESS;
		long time = System.currentTimeMillis();
		String errMsg = "";
		try {
			resourceSynchronizeService.synchronize();
		} catch (SynchronizeException e) {
			e.printStackTrace();
			errMsg = e.getMessage();
			result = RESULT_ERROR;
		}
		time = System.currentTimeMillis() - time;
		return result + ": Resource Synchronised "
				+ (errMsg.isEmpty() ? "Done." : "Failed.") + " Time consumed "
				+ time + errMsg;
	}

	@RequestMapping("/doCommonJobLoaderTask")
	public String doCommonJobLoaderTask(Model uiModel,
			@RequestParam String option, @RequestParam Integer hours) {
		String result = RESULT_SUCCESS;
		try {
			MCommonJobLoader loader = new MCommonJobLoader();
			Date date = new Date();
			long currentTime = date.getTime();
			// move records older than the given number of hours
			long moveJobsBefore = currentTime - hours * 3600 * 1000L;
			Timestamp moveJobTime = new Timestamp(moveJobsBefore);
			loader.moveRecords(moveJobTime, option);
		} catch (Exception e) {
			e.printStackTrace();
			// The exception text goes to the view as the message rather than being returned as a
			// bare status.
			result = RESULT_ERROR + ": " + e.getMessage();
		}
		uiModel.addAttribute("message", result);
		return "commonJobLoader";
	}

	@RequestMapping("/restartPAC")
	public String restartPAC() {
		String cmdScript = GuiHelper.getInstance().getGuiConfDir()
				+ "/restartPAC.sh %s";
		// The script's single %s argument becomes the path top + "/../profile.platform".
		String cmd = String.format(cmdScript, GuiHelper.getInstance().getTop() + "/../profile.platform");
		ShellHelper shellHelper = new ShellHelper();
		// Runs the restart script through ShellHelper with the user "root" and a null third
		// argument.
		shellHelper.executeRemoteLSFCommandAsUser(cmd, "root", null);
		return "commonJobLoader";
	}

	/**
	 * These accessors let the two services be set directly as well as by autowiring.
	 */
	public SynchronizeService getResourceSynchronizeService() {
		return resourceSynchronizeService;
	}

	public void setResourceSynchronizeService(
			SynchronizeService resourceSynchronizeService) {
		this.resourceSynchronizeService = resourceSynchronizeService;
	}

	public SynchronizeService getUserGroupSynchronizeService() {
		return userGroupSynchronizeService;
	}

	public void setUserGroupSynchronizeService(
			SynchronizeService userGroupSynchronizeService) {
		this.userGroupSynchronizeService = userGroupSynchronizeService;
	}

}

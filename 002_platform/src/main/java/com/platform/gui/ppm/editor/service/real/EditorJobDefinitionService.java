/*
 * Backs the flow editor's job-definition screens for one user. It keeps that user's project names
 * as a serialized list in a per-user directory under the GUI work directory. It answers lookups of
 * queues, application profiles, service classes, hosts, host models, alarms and other batch
 * systems through the admin manager and the job-flow configuration classes. Most lookups wrap any
 * exception in PPMServiceException and return an empty list when the source array is null.
 * loadProjectNames moves a file found only under the older PMC_TOP location into the current
 * location before reading it, and storeProjectNames writes to that same path.
 */
package com.platform.gui.ppm.editor.service.real;

import com.platform.LSFJobFlow.api.JFAlarmDef;
import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFHost;
import com.platform.LSFJobFlow.api.JFOtherBatchCfg;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.service.real.RealAbstractFlowService;
import com.platform.gui.ppm.editor.model.OtherBatchJobSubmitOption;
import com.platform.gui.ppm.editor.service.IEditorJobDefinitionService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class EditorJobDefinitionService extends RealAbstractFlowService
		implements IEditorJobDefinitionService {

	private static final Logger logger = Logger.getLogger(EditorJobDefinitionService.class);

	/**
	 * Each user's directory is created beneath this path. The path ends with a separator, so a
	 * user name can be appended directly.
	 */
	private static final String ROOT_PATH =
			GuiHelper.getInstance().getGuiWorkDir() + File.separator
			+ "pm_data" + File.separator;
	/**
	 * Checked only when the current project-names file does not exist.
	 */
	private static String PREV_ROOT_PATH =
			System.getenv("PMC_TOP") + File.separator
			+ "pm_data" + File.separator
			+ "flow_drafts" + File.separator;
	private static final String PRONAMES_FILE_NAME = "project.names";

	public EditorJobDefinitionService(UserInfo userInfo) {
		super(userInfo);
	}

	// wraps a value in single quotes for the shell, escaping embedded single quotes
	private static String quoteForShell(String value) {
		// For example, a/b'c becomes 'a/b'\''c': the quote is closed, an escaped quote is added,
		// and quoting resumes. A path with spaces or shell metacharacters therefore reaches mv as
		// a single argument.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/**
	 * Returns the current user's stored names. The result is empty when neither file exists or
	 * when moving the older file fails. Read and deserialization errors are rethrown as
	 * PPMServiceException.
	 */
	@Override
	public List<String> loadProjectNames() throws PPMServiceException {
		List<String> projectNames = new ArrayList<String>();
		File sFile = null;

		String fileName = ROOT_PATH + flowUserInfo.getName()
				+ File.separator + PRONAMES_FILE_NAME;
		File currFile = new File(fileName);
		if (currFile.exists()) {
			sFile = currFile;
		} else {
			// try to load from PREV_ROOT_PATH and convert to ROOT_PATH
			File prevFile = new File(PREV_ROOT_PATH + flowUserInfo.getName()
					+ File.separator + PRONAMES_FILE_NAME);
			if (prevFile.exists()) {
				try {
					ShellHelper shellHelper = new ShellHelper();
					String cmd = "mv -f " + quoteForShell(prevFile.getAbsolutePath()) + " " + quoteForShell(fileName);
					// The move runs as root through ShellHelper. A nonzero exit code logs the
					// captured output and leaves sFile null, so the method returns an empty list
					// instead of failing.
					int ret = shellHelper.executeCommandAsUser(cmd, "root");
					if (ret != 0) {
						logger.error(shellHelper.getStdout() + shellHelper.getStderr());
					} else {
						sFile = new File(fileName);
					}
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
			}
		}

		if (sFile != null) {
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new FileInputStream(sFile));
				// Expects the object that storeProjectNames wrote with writeObject.
				projectNames.addAll((List<String>) in.readObject());
			} catch (IOException e) {
				throw new PPMServiceException(e);
			} catch (ClassNotFoundException e) {
				throw new PPMServiceException(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// The names have already been read, so a failure to close does not affect
						// the result.
						;
					}
				}
			}
		}

		return projectNames;
	}

	/**
	 * Creates the user's directory if needed, then overwrites the file with the serialized list. A
	 * null or empty list deletes the file instead, so the next loadProjectNames finds nothing at
	 * the current path and falls back to the older location.
	 */
	@Override
	public void storeProjectNames(List<String> projectNames)
			throws PPMServiceException {

		File path = new File(ROOT_PATH + flowUserInfo.getName() + File.separator);
		if (!path.exists()) {
			path.mkdirs();
		}

		File sFile = new File(ROOT_PATH + flowUserInfo.getName()
				+ File.separator + PRONAMES_FILE_NAME);

		if (projectNames != null && !projectNames.isEmpty()) {
			ObjectOutputStream out = null;
			try {
				out = new ObjectOutputStream(new FileOutputStream(sFile));
				out.writeObject(projectNames);
			} catch (IOException e) {
				throw new PPMServiceException(e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						;
					}
				}
			}
		} else {
			if (sFile.exists()) {
				sFile.delete();
			}
		}

	}

	/**
	 * Copies the cached queue names in their given order. A null array gives an empty list.
	 */
	@Override
	public List<String> getQueues() throws PPMServiceException {
		List<String> queues = new ArrayList<String>();

		try {
			String [] queueArray = getAdminManager().getQueuesCached();
			if (queueArray != null) {
				for (String queue : queueArray) {
					queues.add(queue);
				}
			}
		} catch (Exception e) {
			throw new PPMServiceException(e);
		}

		return queues;
	}

	/**
	 * Follows the same pattern as getQueues, using the cached application profiles.
	 */
	@Override
	public List<String> getAppProfiles() throws PPMServiceException {
		List<String> profiles = new ArrayList<String>();
		try {
			String [] profileArray = getAdminManager().getAppProfileCached();
			if (profileArray != null) {
				for (String profile : profileArray) {
					profiles.add(profile);
				}
			}
		} catch (Exception e) {
			throw new PPMServiceException(e);
		}
		return profiles;
	}

	/**
	 * Follows the same pattern as getQueues, using the cached service classes.
	 */
	@Override
	public List<String> getServiceClasses() throws PPMServiceException {
		List<String> serviceClasses = new ArrayList<String>();
		try {
			String [] serviceClassArray = getAdminManager().getServiceClassCached();
			if (serviceClassArray != null) {
				for (String serviceClass : serviceClassArray) {
					serviceClasses.add(serviceClass);
				}
			}
		} catch (Exception e) {
			throw new PPMServiceException(e);
		}
		return serviceClasses;
	}

	/**
	 * A null or empty name skips the lookup and returns null. Otherwise the admin manager's
	 * description of the queue is returned.
	 */
	@Override
	public String getQueueInfo(String queueName) throws PPMServiceException {
		String queueInfo = null;
		if (queueName != null && queueName.length() > 0) {
			try {
				queueInfo = getAdminManager().getQueueInfo(queueName);
			} catch (Exception e) {
				throw new PPMServiceException(e);
			}
		}
		return queueInfo;
	}

	/**
	 * Same null and empty rule as getQueueInfo, applied to application profiles.
	 */
	@Override
	public String getAppProfileInfo(String profileName)
			throws PPMServiceException {
		String profileInfo = null;
		if (profileName != null && profileName.length() > 0) {
			try {
				profileInfo = getAdminManager().getAppProfileInfo(profileName);
			} catch (Exception e) {
				throw new PPMServiceException(e);
			}
		}
		return profileInfo;
	}

	/**
	 * Same null and empty rule as getQueueInfo, applied to service classes.
	 */
	@Override
	public String getServiceClassInfo(String serviceClassName)
			throws PPMServiceException {
		String serviceClassInfo = null;
		if (serviceClassName != null && serviceClassName.length() > 0) {
			try {
				serviceClassInfo = getAdminManager().getServiceClassInfo(serviceClassName);
			} catch (Exception e) {
				throw new PPMServiceException(e);
			}
		}
		return serviceClassInfo;
	}

	@Override
	public List<String> getHosts() throws PPMServiceException {
		List<String> hosts = new ArrayList<String>();
		try {
			String [] hostArray = getAdminManager().getAgentHostsCached();
			if (hostArray != null) {
				for (String host : hostArray) {
					hosts.add(host);
				}
			}
		} catch (Exception e) {
			throw new PPMServiceException(e);
		}

		return hosts;
	}

	/**
	 * Reads the value cached in JFConfigManager under MaxUserPriority. On the first call the
	 * method asks the admin manager and caches the answer. If that lookup fails, -2 is cached, and
	 * later calls return -2 without retrying. The starting value -1 is overwritten on every path.
	 */
	@Override
	public int getMaxUserPriority() {
		int maxUserPriority = -1;

		String maxUserPriorityStr = JFConfigManager.getConfig("MaxUserPriority");
		if (maxUserPriorityStr == null) {
			try {
				maxUserPriority = getAdminManager().getMaxUserPriority();
			} catch (JFException | IOException | PPMServiceException e) {
				logger.warn(e.getMessage());
				maxUserPriority = -2;
			}
			JFConfigManager.addConfig("MaxUserPriority", String.valueOf(maxUserPriority));
		} else {
			maxUserPriority = Integer.parseInt(maxUserPriorityStr);
		}
		return maxUserPriority;
	}

	/**
	 * Unlike the info lookups above, passes hostName straight to the admin manager with no null or
	 * empty check.
	 */
	@Override
	public JFHost getHostInfo(String hostName) throws PPMServiceException {
		JFHost jfHost = null;
		try {
			jfHost = getAdminManager().getHostInfo(hostName);
		} catch (Exception e) {
			throw new PPMServiceException(e);
		}
		return jfHost;
	}

	/**
	 * Returns the agent host names followed by the host model names in one list, keeping any
	 * duplicates between them. A failure in either call throws, and nothing is returned from the
	 * first part.
	 */
	@Override
	public List<String> getHostAndModels() throws PPMServiceException {
		List<String> hostAndModels = new ArrayList<String>();

		try {
			String [] hosts = getAdminManager().getAgentHostsCached();
			if (hosts != null) {
				for (String host : hosts) {
					hostAndModels.add(host);
				}
			}
		} catch (Exception e) {
			throw new PPMServiceException(e);
		}

		try {
			String [] models = getAdminManager().getAgentHostModelsCached();
			if (models != null) {
				for (String model : models) {
					hostAndModels.add(model);
				}
			}
		} catch (Exception e) {
			throw new PPMServiceException(e);
		}

		return hostAndModels;
	}

	/**
	 * Returns one name for each alarm definition, in the order the admin manager returns them.
	 */
	@Override
	public List<String> getAlarmNames() throws PPMServiceException {
		List<String> names = new ArrayList<String>();
		try {
			JFAlarmDef[] alarmArray = getAdminManager().getAlarmDefinitions();
			if (alarmArray != null) {
				for (JFAlarmDef alarmDef : alarmArray) {
					names.add(alarmDef.getName());
				}
			}
		} catch (Exception e) {
			throw new PPMServiceException(e);
		}
		return names;
	}

	/**
	 * Returns the first alarm definition whose name equals alarmName, or null when alarmName is
	 * null or no definition matches. The type is the notification method followed by the address's
	 * toString text in square brackets.
	 */
	@Override
	public FlowAlarm getFlowAlarm(String alarmName) throws PPMServiceException {
		FlowAlarm alarm = null;
		if (alarmName != null) {
			try {
				JFAlarmDef[] alarmArray = getAdminManager().getAlarmDefinitions();
				if (alarmArray != null) {
					for (JFAlarmDef alarmDef : alarmArray) {
						if (alarmName.equals(alarmDef.getName())) {
							alarm = new FlowAlarm();
							alarm.setName(alarmDef.getName());
							alarm.setType(alarmDef.getNotificationMethod()
									+ "[" + alarmDef.getNotificationAddress().toString() + "]");
							alarm.setDesc(alarmDef.getDescription());
							break;
						}
					}
				}
			} catch (Exception e) {
				throw new PPMServiceException(e);
			}
		}

		return alarm;
	}

	/**
	 * Lists the name of each configuration returned by findOtherBatchCfgs, in that order. Unlike
	 * most methods here, it declares no exception.
	 */
	@Override
	public List<String> getBatchSystemNames() {
		List<String> batchSystemNames = new ArrayList<String>();
		List<JFOtherBatchCfg> cfgs = findOtherBatchCfgs();
		for (JFOtherBatchCfg cfg : cfgs) {
			batchSystemNames.add(cfg.getName());
		}
		return batchSystemNames;
	}

	/**
	 * Builds one option for each submit option of the named configuration. A null or empty name,
	 * or an unknown configuration, gives an empty list.
	 */
	@Override
	public List<OtherBatchJobSubmitOption> getOtherBatchJobSubmitOptions(String batchSystemName) {
		List<OtherBatchJobSubmitOption> opts = new LinkedList<OtherBatchJobSubmitOption>();
		if (batchSystemName != null && ! batchSystemName.isEmpty()) {
			JFOtherBatchCfg cfg = JFOtherBatchCfg.getOtherBatchCfg(batchSystemName);
			if (cfg != null) {
				List<JFOtherBatchCfg.SubOpt> subOpts = cfg.getSubOpt();
				if (subOpts != null) {
					for (JFOtherBatchCfg.SubOpt subOpt : subOpts) {
						OtherBatchJobSubmitOption opt = new OtherBatchJobSubmitOption();
						String label = subOpt.getLabel();
						// Drops the label's first and last characters, so a five-character label
						// yields its middle three. A label must be at least two characters long,
						// or substring throws.
						opt.setLabel(label.substring(1, label.length() - 1));
						String required = subOpt.getRequired();
						// Only a non-empty value changes the option: "0" sets required to false
						// and any other text sets it to true. A null or empty value leaves the
						// option's own default.
						if (required != null && ! required.isEmpty()) {
							opt.setRequired(!required.equals("0"));
						}
						opts.add(opt);
					}
				}
			}
		}
		return opts;
	}

}

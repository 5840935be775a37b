/*
 * Exposes REST endpoints for job and flow notifications: subscribing a caller to events on a
 * workload, reading the notification server's connection settings, reading and saving a user's
 * notification settings, and listing, counting, acknowledging and deleting stored notification
 * entries. Most endpoints run the same sequence: the database check from PermissionUtil.CheckDB,
 * then resolving the calling user from httpRequest and requestHeaders, then parameter checks, then
 * a rule that the named user must be the caller. Workload checks go through workloadDao and the
 * shared flow instance service factory, and the resulting AlertEntity is handed to
 * notificationPolicyService.addPolicy. Entry queries go to notificationEntryService with a list of
 * quoted user names.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.alert.util.AlertUtil;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.notification.service.NotificationEntryService;
import com.platform.gui.pac.notification.service.NotificationPolicyService;
import com.platform.gui.pac.notification.util.NotificationPolicyUtil;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;
import com.platform.gui.pac.webservice.NotificationWebService;
import com.platform.pws.model.ReturnMessage;
import com.platform.gui.pac.webservice.model.notification.AggregatedInfo;
import com.platform.gui.pac.webservice.model.notification.AggregatedList;
import com.platform.gui.pac.webservice.model.notification.AggregatedSummary;
import com.platform.gui.pac.webservice.model.notification.NotificationParams;
import com.platform.gui.pac.webservice.model.notification.NotificationSetting;
import com.platform.gui.pac.webservice.model.notification.PNCInfo;
import com.platform.gui.pac.webservice.model.notification.Policy;
import com.platform.gui.pac.webservice.model.notification.UserNotificationSettings;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.JobUtil;
import com.platform.gui.pac.webservice.util.NotificationUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.gui.pac.workload.db.IWorkloadDao;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.service.FlowInstanceServiceFactory;
import com.platform.gui.ppm.instance.service.IFlowInstanceService;
import com.platform.gui.webservice.util.WebServiceHelper;
import com.platform.pws.model.ErrorMessage;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Every collaborator is set through a setter and used without a null check, so all of them must be
 * set before any endpoint runs.
 */
public class NotificationWebServiceImpl implements NotificationWebService {

	private static Logger logger = Logger.getLogger(NotificationWebServiceImpl.class);
	/**
	 * Name of the connection config file that getPNCInfo reads from the GUI configuration
	 * directory.
	 */
	private static String pnc_config_file = "pnc-config.xml";

	/**
	 * Built once at class load from the GUI_CONFDIR environment variable; string concatenation
	 * turns an unset variable into the text "null" at the start of the path.
	 */
	private final static String ALERTSETTINGPATH = System.getenv("GUI_CONFDIR") + File.separator + "notification/";
	/**
	 * Status codes shared by verifyJobById and verifyFlowById: negative values are reasons a
	 * workload id cannot be used, which getReasonByWorkloadID turns into HTTP responses; zero
	 * means not checked yet; positive values say whether the id names a plain job or a flow.
	 */
	private final static int WORKLOAD_ID_IS_NOT_VALID = -4;
	private final static int WORKLOAD_ID_IS_NOT_OWNED_BY_USER = -3;
	private final static int WORKLOAD_ID_IS_ALEADY_FINISHED = -2;
	private final static int WORKLOAD_ID_IS_NOT_FOUND = -1;
	private final static int WORKLOAD_ID_IS_NOT_VERIFIED_YET = 0;
	private final static int WORKLOAD_ID_IS_JOB = 1;
	private final static int WORKLOAD_ID_IS_FLOW = 2;
	
	/**
	 * Injected by JAX-RS for the current request; passed with httpRequest to PermissionUtil to
	 * find out who is calling.
	 */
	@jakarta.ws.rs.core.Context
	HttpHeaders requestHeaders;

	@Context
	protected HttpServletRequest httpRequest;
	/**
	 * Looks up a User by name for the email address, and supplies the user that getUserInfoByName
	 * builds a UserInfo for.
	 */
	private UserService userService;

	/**
	 * Passed to JobUtil.getJobInfoFromDB for every job lookup.
	 */
	protected IWorkloadDao workloadDao;
	/**
	 * Supplies a user's roles and backs the job view and control checks made through
	 * WSJobsACLUtil.
	 */
	protected WSPermissionUtil wsPermissionUtil;
	/**
	 * Store of notification entries; the list, summary, acknowledge and delete endpoints all read
	 * or change entries through it.
	 */
	private NotificationEntryService notificationEntryService;

	public IWorkloadDao getWorkloadDao() {
		return workloadDao;
	}

	public void setWorkloadDao(IWorkloadDao workloadDao) {
		this.workloadDao = workloadDao;
	}

	public WSPermissionUtil getWsPermissionUtil() {
		return wsPermissionUtil;
	}

	public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
		this.wsPermissionUtil = wsPermissionUtil;
	}

	/**
	 * Subscribes the caller to events of one job or flow id. The id must match at least one job
	 * row that the caller may both view and control and that is not finished. The policy's event
	 * flags and channel masks then become an AlertEntity that is stored as a desktop-sent policy.
	 */
	@Override
	public Response setSubsriber(String jobId, Policy policy) {
		// A non-null response means the database check failed; it is returned unchanged before
		// anything else is done.
		Response ck = PermissionUtil.CheckDB(httpRequest);
		String requestUser = null;
		if (ck != null) {
			return ck;
		}
		try {
			// Any failure to identify the caller is turned into a response by
			// CommonUtil.findResponse, so later steps always have a requestUser.
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}
		if (jobId == null || jobId.equals("")) {
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.empty.jobid", httpRequest.getLocale()));
			return Response.status(Response.Status.BAD_REQUEST).entity(errorMessage).build();
		}
		if(!CommonUtil.isVaildJobId(jobId)) {
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.invalid.jobid", httpRequest.getLocale()));
			return Response.status(Response.Status.BAD_REQUEST).entity(errorMessage).build();
		}
		// Fixed filter values for the job lookup; user is also the filter later given to
		// JobUtil.filterUserOwnedJob.
		String past = "24";
		String user = "all";
		List<Job> jobList;
		try {
			UserInfo userInfo = getUserInfoByName(requestUser);
			// One job id can match several Job rows, and the loop below checks each of them.
			jobList = JobUtil.getJobInfoFromDB(jobId, null, null, requestUser, null, past, user, workloadDao, userInfo);
		} catch (Exception e) {
			logger.error(e.getMessage());
			String errmsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.nojob.info", httpRequest.getLocale(), jobId);
			ErrorMessage error = new ErrorMessage(errmsg);
			return Response.serverError().entity(error).build();
		}
		/* if the job is not in DB, return an error. */
		String workloadType = null;
		if (jobList == null || jobList.isEmpty()) {

			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.nojob.info", httpRequest.getLocale(), jobId));

			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
		/* check permissions on every job with this job id. */
		WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, this.wsPermissionUtil);

		// Rows rejected by filterUserOwnedJob are skipped. Every other row must pass both the view
		// and the control check, or the call ends with 403. A finished row ends it with 409, and
		// the first row that passes fixes workloadType.
		for (Job j : jobList) {
			if (!JobUtil.filterUserOwnedJob(j.getUser(), user)) {
				continue;
			}
			boolean canControl = wsJobsACL.getJobsControlPermission(j.getUser(), j.getApplication());
			boolean canView = wsJobsACL.getJobsViewPermission(j.getUser(), j.getApplication());
			if (!canView || !canControl) {
				ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.permission.denied", httpRequest.getLocale()));
				return Response.status(Response.Status.FORBIDDEN).entity(error).build();
			} else {

				if (j.IS_FINISH()) {
					ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.notification.job.finish", httpRequest.getLocale(), jobId));
					return Response.status(409).entity(error).build();
				}

				// Only the first permitted row sets the type, so that row decides between the flow
				// and the job branch below.
				if (workloadType == null) {
					workloadType = j.getJobType();
				}

			}
		}
		try {
			// The policy body is checked only after the job checks, so an unknown or forbidden id
			// is reported before a missing policy.
			if (policy == null) {
				ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage("pacwebservice.notification.empty.policy", httpRequest.getLocale()));
				return Response.status(Response.Status.BAD_REQUEST).entity(errorMessage).build();
			}

			// For a version 0 policy, the channel masks sent by the client are replaced with the
			// caller's global alert settings ANDed with ALERT_CHANNEL_EMAIL. If the global start
			// channels hold the email bit plus other bits, only the email bit remains; if they
			// lack it, the result is 0.
			if (policy.getVersion() == 0) {
				try {
					Properties p = AlertUtil.loadNotificationPropety(requestUser, ALERTSETTINGPATH);
					AlertEntity entity = AlertUtil.getGlobalAlertEntity(p);
					policy.setRule_start_channels(entity.getRule_start_channels() & AlertUtil.ALERT_CHANNEL_EMAIL);
					policy.setRule_end_channels(entity.getRule_end_channels() & AlertUtil.ALERT_CHANNEL_EMAIL);
					policy.setRule_fail_channels(entity.getRule_fail_channels() & AlertUtil.ALERT_CHANNEL_EMAIL);
					policy.setRule_suspend_channels(entity.getRule_suspend_channels() & AlertUtil.ALERT_CHANNEL_EMAIL);
					policy.setRule_download_channels(entity.getRule_download_channels() & AlertUtil.ALERT_CHANNEL_EMAIL);
				} catch (Exception e) {
					logger.error(e.getMessage());
					ErrorMessage errorMessage = new ErrorMessage(e.getMessage());
					return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
				}
			}

			// Base URL taken from the incoming request, stored on the entity along with the rules.
			String base_url = NotificationPolicyUtil.getBaseUrl(httpRequest);

			// Every subscription stored here has rule_notify set to true; the event flags and
			// channel masks come straight from the policy.
			AlertEntity entity = new AlertEntity();
			entity.setRule_notify(true);
			entity.setRule_start(policy.isJob_start());
			entity.setRule_end(policy.isJob_end());
			entity.setRule_fail(policy.isJob_fail());
			entity.setRule_suspend(policy.isJob_suspend());
			entity.setRule_download(policy.isJob_download());
			entity.setRule_start_channels(policy.getRule_start_channels());
			entity.setRule_end_channels(policy.getRule_end_channels());
			entity.setRule_fail_channels(policy.getRule_fail_channels());
			entity.setRule_suspend_channels(policy.getRule_suspend_channels());
			entity.setRule_download_channels(policy.getRule_download_channels());
			entity.setBase_url(base_url);

			// The type test ignores case, so a type such as "Flow" or "subflow" takes the flow
			// branch.
			if (workloadType.toLowerCase().contains("flow")) {
				String workloadName = null;
				FlowInstance instance = null;
				UserInfo userInfo = getUserInfoByName(requestUser);
				try {
					// The factory is shared by all callers of this service, so the user is set and the
					// service taken under one lock; the service keeps this caller's identity.
					IFlowInstanceService service;
					synchronized (getFlowInstanceServiceFactory()) {
						getFlowInstanceServiceFactory().setUserInfo(userInfo);
						service = getFlowInstanceServiceFactory().getService();
					}
					// If the service returns no instance, workloadName stays null and the policy
					// is still added.
					instance = service.getInstance(jobId);
					if (instance != null) {
						workloadName = instance.getName();
					}
				} catch (Exception e) {
					// Any failure looking up the flow is reported as 400 with the no-job message
					// rather than as a server error.
					ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.nojob.info", httpRequest.getLocale(), jobId));
					return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
				}
				// Flow policies are stored with an element count of 0, whatever the number of
				// matching job rows.
				this.notificationPolicyService.addPolicy(NotificationPolicyUtil.EVENT_WORKLOAD_TYPE_FLOW, jobId, 0, requestUser, workloadName, entity, NotificationPolicyUtil.SENDER_DESKTOP);
			} else {
				String workloadName = null;
				int numElements = 0;
				// Here jobList is known to be non-empty; the name comes from the first row, and
				// the count is the number of rows. For example, three rows sharing the id give
				// numElements 3.
				if (jobList != null && jobList.size() > 0) {
					workloadName = jobList.get(0).getJobName();
					numElements = jobList.size();
				}

				this.notificationPolicyService.addPolicy(NotificationPolicyUtil.EVENT_WORKLOAD_TYPE_JOB, jobId, numElements, requestUser, workloadName, entity, NotificationPolicyUtil.SENDER_DESKTOP);

			}
			ReturnMessage returnMessage = new ReturnMessage(CommonUtil.getMessage("pacwebservice.notification.set.success", httpRequest.getLocale()));
			return Response.ok().entity(returnMessage).build();

		} catch (Exception e) {
			// Any failure in building or storing the policy becomes a 500 carrying the exception
			// message.
			logger.error(e.getMessage());
			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		}

	}

	/**
	 * Returns the notification server's host, ports and enabled flag. The caller must pass the
	 * database check and be identified, but the user name is not otherwise used.
	 */
	@Override
	public Response getPNCInfo() {
		Response ck = PermissionUtil.CheckDB(httpRequest);
		if (ck != null) {
			return ck;
		}

		try {
			PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		PNCInfo info = new PNCInfo();
		Document document = null;
		try {
			// The reader does not validate against a DTD.
			SAXReader reader = new SAXReader(false);
			// With these two features off, external general and parameter entity references are
			// not resolved while the config file is parsed.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = reader.read(GuiHelper.getInstance().getGuiConfDir() + File.separator + pnc_config_file);
			Element rootElement = document.getRootElement();
			Iterator<Element> iterElem = rootElement.elementIterator();

			// Once wsHostPort or wsHostSSLPort has been seen, any later port or sslPort element is
			// ignored; an earlier port or sslPort is overwritten. For the order port 8080,
			// wsHostPort 9090, sslPort 8443, the result is port 9090 and no SSL port, because
			// hasProxy is already true when sslPort arrives.
			boolean hasProxy = false;
			while (iterElem.hasNext()) {
				Element elem = iterElem.next();
				if (elem.getName().equals("wsHost")) {
					info.setHost(elem.getStringValue());
				}
				if (elem.getName().equals("wsHostPort")) {
					info.setPort(elem.getStringValue());
					hasProxy = true;
				}
				if (!hasProxy && elem.getName().equals("port")) {
					info.setPort(elem.getStringValue());
				}
				if (elem.getName().equals("wsHostSSLPort")) {
					info.setSslPort(elem.getStringValue());
					hasProxy = true;
				}
				if (!hasProxy && elem.getName().equals("sslPort")) {
					info.setSslPort(elem.getStringValue());
				}
			}
			// Enabled only when the ENABLE_JOB_NOTIFICATION config value is exactly "Y".
			info.setEnabled(GuiHelper.getInstance().getConfigValue("ENABLE_JOB_NOTIFICATION").equals("Y"));
			return Response.ok(info).build();
		} catch (Exception e) {
			logger.error(e);
			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(errorMessage).build();
		}
	}

	/**
	 * Takes either notification ids or a user and channel, never both. In the user-and-channel
	 * form, the caller must be that user, and all of that user's entries on that channel are
	 * deleted.
	 */
	@Override
	public Response deleteNotification(String notifyIds, String user, String channel) {
		Response ck = PermissionUtil.CheckDB(httpRequest);
		String requestUser = null;
		if (ck != null) {
			return ck;
		}

		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		try {
			String msg = null;

			// Without ids, a user is required, and the channel must be one of browser, desktop,
			// mobile or email. With ids, neither user nor channel may be given. Each violation
			// gives 400.
			if ((notifyIds == null || "".equals(notifyIds))) {
				if (user != null && !"".equals(user)) {
					if (channel == null || "".equals(channel)) {
						msg = CommonUtil.getMessage("pacwebservice.notification.channel.notspecified");
					} else if (!NotificationUtil.NOTIFICATION_CHANNEL_BROWSER.equals(channel)
							&& !NotificationUtil.NOTIFICATION_CHANNEL_DESKTOP.equals(channel) && !NotificationUtil.NOTIFICATION_CHANNEL_MOBILE.equals(channel)
							&& !NotificationUtil.NOTIFICATION_CHANNEL_EMAIL.equals(channel)) {
						msg = CommonUtil.getMessage("pacwebservice.notification.channel.invalid");
					}
				} else {
					msg = CommonUtil.getMessage("pacwebservice.notification.delete.none.specified");
				}
			} else {
				if ((user != null && !"".equals(user)) || (channel != null && !"".equals(channel))) {
					msg = CommonUtil.getMessage("pacwebservice.notification.delete.idswithuser", new Object[] { user });
				}
			}

			if (msg != null) {
				logger.error(msg);
				ErrorMessage eMsg = new ErrorMessage();
				eMsg.setMessage(msg);
				return Response.status(Response.Status.BAD_REQUEST).entity(eMsg).build();
			}

			// user is non-null here, because the checks above reject a missing user when no ids
			// are given.
			if (notifyIds == null || "".equals(notifyIds)) {
				if (!user.equals(requestUser)) {
					msg = CommonUtil.getMessage("pacwebservice.notification.user.notsame", new Object[] { user });
					logger.error(msg);
					ErrorMessage eMsg = new ErrorMessage();
					eMsg.setMessage(msg);
					return Response.status(Response.Status.FORBIDDEN).entity(eMsg).build();
				}

				// The name is wrapped in single quotes before it is passed on; for example, alice
				// becomes 'alice'.
				StringBuffer userNames = new StringBuffer();
				userNames.append("'" + user + "'");

				int ret = this.notificationEntryService.deleteNotifications(userNames.toString(), channel);

				// A negative count from the entry service means the delete failed and gives a 500.
				if (ret < 0) {
					ErrorMessage errorMessage = new ErrorMessage("error");
					return Response.serverError().entity(errorMessage).build();
				}
			}
			// The success text is fixed and not looked up for the request locale.
			ReturnMessage returnMessage = new ReturnMessage("Delete the selected notifications successfully!.");
			return Response.ok().entity(returnMessage).build();
		} catch (Exception e) {
			logger.error(e.getMessage());
			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		}

	}

	/**
	 * Returns the caller's global alert settings, email address and the global enable flag. A null
	 * user, or a user other than the caller, gives 403.
	 */
	@Override
	public Response getNotifySetting(String user) {
		Response ck = PermissionUtil.CheckDB(httpRequest);
		if (ck != null) {
			return ck;
		}

		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		if (user == null || !user.equals(requestUser)) {
			String msg = CommonUtil.getMessage("pacwebservice.notification.user.notsame", new Object[] { user });
			logger.error(msg);
			ErrorMessage eMsg = new ErrorMessage();
			eMsg.setMessage(msg);
			return Response.status(Response.Status.FORBIDDEN).entity(eMsg).build();
		}

		NotificationSetting setting = new NotificationSetting();
		try {
			Properties p = AlertUtil.loadNotificationPropety(user, ALERTSETTINGPATH);

			AlertEntity entity = AlertUtil.getGlobalAlertEntity(p);
			// The email comes from the user record rather than from the stored notification
			// properties.
			entity.setEmail(userService.findByName(user).getEmail());
			setting.setAlertEntity(entity);
			boolean enable = AlertUtil.getEnableNotify();
			// The enable flag is sent as the string "true" or "false".
			setting.setEnableNotification(String.valueOf(enable));

			return Response.ok().entity(setting).build();
		} catch (Exception e) {
			logger.error(e);
			// On failure the response body is the partly filled setting, not an ErrorMessage.
			return Response.serverError().entity(setting).build();
		}
	}

	/**
	 * Builds a UserInfo holding the user's roles and the decrypted stored web service data. Any
	 * failure is only logged and null is returned, so callers may pass a null UserInfo on to the
	 * flow service factory.
	 */
	private UserInfo getUserInfoByName(String username) {
		UserInfo userInfo = null;
		try {
			User user = this.userService.findByName(username);
			List<Role> userRoles = this.wsPermissionUtil.getRolesByUser(user);
			Role[] roles = userRoles.toArray(new Role[userRoles.size()]);
			userInfo = new UserInfo(username, WebServiceHelper.decryptData(WebServiceHelper.getWsUserInfo(username)), true, true, true, true, null, roles);
		} catch (Exception e) {
			logger.error("Cannot find user with name <" + username + ">!");
		}
		return userInfo;
	}

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	/**
	 * Saves the caller's notification settings. The entity first goes through
	 * AlertUtil.saveNotificationSetting, and the entity that returns is written as properties
	 * under the user's name in ALERTSETTINGPATH.
	 */
	@Override
	public Response saveNotifySetting(String user, AlertEntity entity) {
		Response ck = PermissionUtil.CheckDB(httpRequest);
		if (ck != null) {
			return ck;
		}
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}
		if (user == null || !user.equals(requestUser)) {
			String msg = CommonUtil.getMessage("pacwebservice.notification.user.notsame", new Object[] { user });
			logger.error(msg);
			ErrorMessage eMsg = new ErrorMessage();
			eMsg.setMessage(msg);
			return Response.status(Response.Status.FORBIDDEN).entity(eMsg).build();
		}
		// A missing body gives 400; the message is reused from the empty-job-id key.
		if (entity == null) {
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage("pacwebservice.clientwebservice.service.empty.jobid", httpRequest.getLocale()));
			return Response.status(Response.Status.BAD_REQUEST).entity(errorMessage).build();
		}

		try {
			// Saving comes before writing the file, so the file holds the entity that
			// saveNotificationSetting returns, not the one that was received.
			entity = AlertUtil.saveNotificationSetting(entity);
			AlertUtil.outPutPropety(AlertUtil.entityToProperty(entity), user, ALERTSETTINGPATH);
			ReturnMessage returnMessage = new ReturnMessage(CommonUtil.getMessage("pacwebservice.notification.save.success", httpRequest.getLocale()));
			return Response.ok().entity(returnMessage).build();
		} catch (RemoteException e) {
			logger.error(e.getMessage());
			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		} catch (Exception e) {
			logger.error(e.getMessage());
			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		}
	}

	/**
	 * Lists the caller's aggregated notification entries on one channel, optionally only those not
	 * yet acknowledged, passing size to the entry service.
	 */
	@Override
	public Response getAggregatedNotificationList(String user, String channel, boolean unacknowledgedOnly, int size) {
		Response ck = PermissionUtil.CheckDB(httpRequest);
		String requestUser = null;
		if (ck != null) {
			return ck;
		}

		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		String msg = null;
		// The checks do not stop at the first failure, so a later message replaces an earlier one.
		// If both user and channel are missing, the channel message is the one returned.
		if (user == null || "".equals(user)) {
			msg = CommonUtil.getMessage("pacwebservice.notification.user.notspecified");
		}
		if (channel == null || "".equals(channel)) {
			msg = CommonUtil.getMessage("pacwebservice.notification.channel.notspecified");
		} else if (!NotificationUtil.NOTIFICATION_CHANNEL_BROWSER.equals(channel) && !NotificationUtil.NOTIFICATION_CHANNEL_DESKTOP.equals(channel)
				&& !NotificationUtil.NOTIFICATION_CHANNEL_MOBILE.equals(channel) && !NotificationUtil.NOTIFICATION_CHANNEL_EMAIL.equals(channel)) {
			msg = CommonUtil.getMessage("pacwebservice.notification.channel.invalid");
		}
		if (msg != null) {
			logger.error(msg);
			ErrorMessage eMsg = new ErrorMessage();
			eMsg.setMessage(msg);
			return Response.status(Response.Status.BAD_REQUEST).entity(eMsg).build();
		}

		// user is non-null here, because a missing user was rejected as a bad request above.
		if (!user.equals(requestUser)) {
			msg = CommonUtil.getMessage("pacwebservice.notification.user.notsame", new Object[] { user });
			logger.error(msg);
			ErrorMessage eMsg = new ErrorMessage();
			eMsg.setMessage(msg);
			return Response.status(Response.Status.FORBIDDEN).entity(eMsg).build();
		}

		// For an admin the list becomes 'alice','ADMIN', so entries addressed to ADMIN are
		// included. If the admin lookup throws, the list silently stays as just the user.
		StringBuffer userNames = new StringBuffer();
		userNames.append("'" + user + "'");
		try {
			UserSessionsManage userSessions = UserSessionsManage.getInstance();
			if (userSessions.isAdmin(user)) {
				userNames.append(",");
				userNames.append("'ADMIN'");
			}
		} catch (Exception e1) {

		}

		try {
			AggregatedList<AggregatedInfo> result = new AggregatedList<AggregatedInfo>();
			List<AggregatedInfo> list = this.notificationEntryService.getAggregatedList(userNames.toString(), channel, unacknowledgedOnly, size);
			result.setAggregatedList(list);
			// The total is the length of the list returned, after the service has applied size.
			result.setTotal(list.size());

			return Response.ok(result).build();
		} catch (Exception e) {
			logger.error(e.getMessage());
			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		}

	}

	/**
	 * Returns the entry service's aggregated summary for the caller on one channel. The checks and
	 * the user list match those of the listing endpoint.
	 */
	@Override
	public Response getNumUnacknowledged(String user, String channel) {
		Response ck = PermissionUtil.CheckDB(httpRequest);
		String requestUser = null;
		if (ck != null) {
			return ck;
		}

		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		String msg = null;
		if (user == null || "".equals(user)) {
			msg = CommonUtil.getMessage("pacwebservice.notification.user.notspecified");
		}
		if (channel == null || "".equals(channel)) {
			msg = CommonUtil.getMessage("pacwebservice.notification.channel.notspecified");
		} else if (!NotificationUtil.NOTIFICATION_CHANNEL_BROWSER.equals(channel) && !NotificationUtil.NOTIFICATION_CHANNEL_DESKTOP.equals(channel)
				&& !NotificationUtil.NOTIFICATION_CHANNEL_MOBILE.equals(channel) && !NotificationUtil.NOTIFICATION_CHANNEL_EMAIL.equals(channel)) {
			msg = CommonUtil.getMessage("pacwebservice.notification.channel.invalid");
		}
		if (msg != null) {
			logger.error(msg);
			ErrorMessage eMsg = new ErrorMessage();
			eMsg.setMessage(msg);
			return Response.status(Response.Status.BAD_REQUEST).entity(eMsg).build();
		}

		if (!user.equals(requestUser)) {
			msg = CommonUtil.getMessage("pacwebservice.notification.user.notsame", new Object[] { user });
			logger.error(msg);
			ErrorMessage eMsg = new ErrorMessage();
			eMsg.setMessage(msg);
			return Response.status(Response.Status.FORBIDDEN).entity(eMsg).build();
		}

		StringBuffer userNames = new StringBuffer();
		userNames.append("'" + user + "'");
		try {
			UserSessionsManage userSessions = UserSessionsManage.getInstance();
			if (userSessions.isAdmin(user)) {
				userNames.append(",");
				userNames.append("'ADMIN'");
			}
		} catch (Exception e1) {

		}

		try {
			AggregatedSummary summary = this.notificationEntryService.getAggregatedSummary(userNames.toString(), channel);

			return Response.ok(summary).build();
		} catch (Exception e) {
			logger.error(e.getMessage());
			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		}

	}

	/**
	 * Marks the caller's entries on one channel as acknowledged, handing alertTimestampGMT to the
	 * entry service. Success returns 200 with no body.
	 */
	@Override
	public Response setNotificationsAsAcknowledged(String user, String channel, long alertTimestampGMT) {
		Response ck = PermissionUtil.CheckDB(httpRequest);
		String requestUser = null;
		if (ck != null) {
			return ck;
		}

		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		String msg = null;
		if (user == null || "".equals(user)) {
			msg = CommonUtil.getMessage("pacwebservice.notification.user.notspecified");
		}
		if (channel == null || "".equals(channel)) {
			msg = CommonUtil.getMessage("pacwebservice.notification.channel.notspecified");
		} else if (!NotificationUtil.NOTIFICATION_CHANNEL_BROWSER.equals(channel) && !NotificationUtil.NOTIFICATION_CHANNEL_DESKTOP.equals(channel)
				&& !NotificationUtil.NOTIFICATION_CHANNEL_MOBILE.equals(channel) && !NotificationUtil.NOTIFICATION_CHANNEL_EMAIL.equals(channel)) {
			msg = CommonUtil.getMessage("pacwebservice.notification.channel.invalid");
		}
		// This check runs last, so its message wins over a missing user or channel. Zero is
		// accepted; only negative values are rejected.
		if (alertTimestampGMT < 0) {
			msg = CommonUtil.getMessage("pacwebservice.notification.alert_timestamp.notspecified");
		}
		if (msg != null) {
			logger.error(msg);
			ErrorMessage eMsg = new ErrorMessage();
			eMsg.setMessage(msg);
			return Response.status(Response.Status.BAD_REQUEST).entity(eMsg).build();
		}

		if (!user.equals(requestUser)) {
			msg = CommonUtil.getMessage("pacwebservice.notification.user.notsame", new Object[] { user });
			logger.error(msg);
			ErrorMessage eMsg = new ErrorMessage();
			eMsg.setMessage(msg);
			return Response.status(Response.Status.FORBIDDEN).entity(eMsg).build();
		}

		// Admins get 'ADMIN' appended, as in the listing endpoint, so ADMIN entries are
		// acknowledged too.
		StringBuffer userNames = new StringBuffer();
		userNames.append("'" + user + "'");
		try {
			UserSessionsManage userSessions = UserSessionsManage.getInstance();
			if (userSessions.isAdmin(user)) {
				userNames.append(",");
				userNames.append("'ADMIN'");
			}
		} catch (Exception e1) {

		}

		try {

			int ret = this.notificationEntryService.setNotificationsAsAcknowledged(userNames.toString(), channel, alertTimestampGMT);

			// A negative result from the entry service gives a 500 with the text "error".
			if (ret < 0) {
				ErrorMessage errorMessage = new ErrorMessage("error");
				return Response.serverError().entity(errorMessage).build();
			}

			return Response.ok().build();
		} catch (Exception e) {
			logger.error(e.getMessage());
			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		}

	}

	public NotificationEntryService getNotificationEntryService() {
		return notificationEntryService;
	}

	public void setNotificationEntryService(NotificationEntryService notificationEntryService) {
		this.notificationEntryService = notificationEntryService;
	}

	/**
	 * Registers the caller for notifications on an id that may name a job, a flow or both, with
	 * sender PACCLIENT. The caller is identified through verifyEditionAndToken, and the id is
	 * checked before the database check runs.
	 */
	@Override
	public Response registerNotification(String workloadId, NotificationParams notificationParams) {

		String requestUser = null;
		if (workloadId == null || workloadId.equals("")) {
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.notification.empty.workloadid", httpRequest.getLocale()));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
		Response ck = PermissionUtil.CheckDB(httpRequest);
		if (ck != null) {
			return ck;
		}
		List<Job> jobArray = null;
		FlowInstance instance = null;
		String jobId = null;
		String flowId = null;
		// Both checks start as not verified; each is always replaced below by a real code.
		int isValidJob = WORKLOAD_ID_IS_NOT_VERIFIED_YET;
		int isValidFlow = WORKLOAD_ID_IS_NOT_VERIFIED_YET;

		try {
			requestUser = PermissionUtil.verifyEditionAndToken(httpRequest, requestHeaders);
		} catch (Exception e1) {
			return CommonUtil.findResponse(e1);
		}
		
		try {
			if (!CommonUtil.isVaildJobId(workloadId)) {
				isValidJob = WORKLOAD_ID_IS_NOT_VALID;
			} else {
				// This overload of the job lookup gets no UserInfo; verifyJobById then requires
				// the caller to own every matching row.
				jobArray = JobUtil.getJobInfoFromDB(workloadId, null, null, requestUser, null, workloadDao, null);
				isValidJob = verifyJobById(jobArray, requestUser);
			}
			// The flow check runs whatever the job check found, so one id can qualify as both a
			// job and a flow.
			if (!FlowUtil.isValidateFlowId(workloadId)) {
				isValidFlow = WORKLOAD_ID_IS_NOT_VALID;
			} else {
				UserInfo userInfo = getUserInfoByName(requestUser);
				try {
					IFlowInstanceService service;
					synchronized (getFlowInstanceServiceFactory()) {
						getFlowInstanceServiceFactory().setUserInfo(userInfo);
						service = getFlowInstanceServiceFactory().getService();
					}
					instance = service.getInstance(workloadId);
				} catch (Exception e) { }
				isValidFlow = verifyFlowById(instance, requestUser);
			} 
			// jobId is set only when every job row is an unfinished plain job owned by the caller.
			// flowId is set when the job rows are of a flow type or when the flow instance
			// qualifies, so both can end up set.
			if (isValidJob == WORKLOAD_ID_IS_JOB) {
				jobId = workloadId;
			}
			if (isValidJob == WORKLOAD_ID_IS_FLOW || isValidFlow == WORKLOAD_ID_IS_FLOW) {
				flowId = workloadId;
			}
			// When neither qualifies, the job reason is reported unless the job was simply not
			// found. Example: job rows not found (-1) and flow finished (-2) give the 400
			// already-finished message. Example: bad job id format (-4) and flow not found (-1)
			// give the 400 invalid-id message.
			if (jobId == null && flowId == null) {
				if (isValidJob == WORKLOAD_ID_IS_NOT_FOUND) {
					return getReasonByWorkloadID(isValidFlow, workloadId, requestUser);
				} else {
					return getReasonByWorkloadID(isValidJob, workloadId, requestUser);
				}
			}
		} catch (Exception e) {
			// Exceptions thrown while verifying, such as from the permission checks, give 403.
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.FORBIDDEN).entity(error).build();
		}
		List<AppParam> params = null;
		if (notificationParams != null) {
			params = notificationParams.getAppParams();
		}
		// Each parameter needs a non-blank id that is NOTIFY_ENABLE, NOTIFY_EVENTS or
		// NOTIFY_CHANNELS in any case, and a non-null value. Keys are stored trimmed, as sent, and
		// a repeated key replaces the earlier one.
		Map<String, AppParam> vParams = new HashMap<String, AppParam>();
		if (params != null) {
			for (AppParam param : params) {
				if (param.getId() == null || param.getId().trim().isEmpty()) {
					ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage("pacwebservice.notification.register.empty.param.id", httpRequest.getLocale()));
					return Response.status(Response.Status.BAD_REQUEST).entity(errorMessage).build();
				} else {
					String key = param.getId().trim();
					if (!(key.equalsIgnoreCase("NOTIFY_ENABLE") || key.equalsIgnoreCase("NOTIFY_EVENTS") || key.equalsIgnoreCase("NOTIFY_CHANNELS"))) {
						ErrorMessage errorMessage = new ErrorMessage(
								CommonUtil.getMessage("pacwebservice.notification.invalid.parameter", httpRequest.getLocale(), new Object[] { key }));
						return Response.status(Response.Status.BAD_REQUEST).entity(errorMessage).build();
					} else if (param.getValue() == null) {
						ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage("pacwebservice.notification.register.empty.param", httpRequest.getLocale(), new Object[] { key }));
						return Response.status(Response.Status.BAD_REQUEST).entity(errorMessage).build();
					} else {
						vParams.put(key, param);
					}
				}
			}
		}
		// A missing NOTIFY_ENABLE defaults to "Y". Any value other than Y, ignoring case and
		// spaces, is refused, because this endpoint only registers.
		AppParam notifyEnabled = vParams.get("NOTIFY_ENABLE");
		if ((notifyEnabled) == null) {
			vParams.put("NOTIFY_ENABLE", new AppParam("NOTIFY_ENABLE", "Y", null));
		} else if (!notifyEnabled.getValue().trim().equalsIgnoreCase("Y")) {
			ErrorMessage errorMessage = new ErrorMessage(
					CommonUtil.getMessage("pacwebservice.notification.unregister.not.allowed", httpRequest.getLocale(), new Object[] { "NOTIFY_ENABLE", notifyEnabled.getValue() }));
			return Response.status(Response.Status.BAD_REQUEST).entity(errorMessage).build();
		}
		AlertEntity entity = null;
		try {
			// The remaining settings are filled in for requestUser by AlertUtil; a null result
			// means the user has notifications disabled and gives 400, and an exception also gives
			// 400.
			entity = AlertUtil.convPartialAppParamsToAlertEntity(new ArrayList<>(vParams.values()), requestUser);
			if (entity == null) {
				ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage("pacwebservice.notification.user.not.enabled", httpRequest.getLocale(), new Object[] { requestUser }));
				return Response.status(Response.Status.BAD_REQUEST).entity(errorMessage).build();
			}
		} catch (Exception e) {
			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.BAD_REQUEST).entity(errorMessage).build();
		}
		try {
			String base_url = NotificationPolicyUtil.getBaseUrl(this.httpRequest);
			entity.setBase_url(base_url);
			User user = this.userService.findByName(requestUser);
			// The email is copied only when the user record exists and holds one.
			if ((user != null) && (user.getEmail() != null)) {
				entity.setEmail(user.getEmail());
			}
			// When the id qualifies as both, a flow policy and a job policy are both added.
			if (flowId != null) {
				String workloadName = null;
				if (instance != null) {
					workloadName = instance.getName();
				}
				this.notificationPolicyService.addPolicy(NotificationPolicyUtil.EVENT_WORKLOAD_TYPE_FLOW, flowId, 0, requestUser, workloadName, entity, NotificationPolicyUtil.SENDER_PACCLIENT);
			}
			if (jobId != null) {
				String workloadName = null;
				int numElements = 0;
				// The job name comes from the first row, and the element count is the number of
				// rows returned by the lookup.
				if ((jobArray != null) && (jobArray.size() > 0)) {
					workloadName = jobArray.get(0).getJobName();
					numElements = jobArray.size();
				}
				this.notificationPolicyService.addPolicy(NotificationPolicyUtil.EVENT_WORKLOAD_TYPE_JOB, jobId, numElements, requestUser, workloadName, entity, NotificationPolicyUtil.SENDER_PACCLIENT);
			}
			ReturnMessage returnMessage = new ReturnMessage(
					CommonUtil.getMessage("pacwebservice.notification.registered", httpRequest.getLocale(), new Object[] { workloadId }));
			return Response.ok().entity(returnMessage).build();
		} catch (Exception e) {
			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		}
	}

	/**
	 * Returns the caller's NOTIFY_ENABLE, NOTIFY_EVENTS and NOTIFY_CHANNELS parameters in that
	 * fixed order, without the database check. It adds an email address when the channels include
	 * email.
	 */
	@Override
	public Response getNotificationParams() {
		UserNotificationSettings setting = new UserNotificationSettings();
		try {
			String requestUser = PermissionUtil.verifyEditionAndToken(this.httpRequest, this.requestHeaders);
			Map<String, AppParam> params = AlertUtil.getNotificationParamtersByUser(requestUser);
			List<AppParam> list = new ArrayList<AppParam>();
			list.add(params.get("NOTIFY_ENABLE"));
			list.add(params.get("NOTIFY_EVENTS"));
			list.add(params.get("NOTIFY_CHANNELS"));
			setting.setAppParams(list);
			setting.setUserName(requestUser);
			// The test ignores case; for example, "desktop,Email" contains EMAIL once uppercased.
			if (params.get("NOTIFY_CHANNELS").getValue().toUpperCase().indexOf("EMAIL") >= 0) {
				String email = null;
				User user = this.userService.findByName(requestUser);
				if (user != null) {
					email = user.getEmail();
				}
				if ((email != null) && (!email.trim().isEmpty())) {
					setting.setUserEmail(user.getEmail());
				} else {
					// "-" marks that email is a chosen channel but the user has no usable address.
					setting.setUserEmail("-");
				}
			}
			return Response.ok().entity(setting).build();
		} catch (Exception e) {
			// Any failure, including failed token verification, is mapped by
			// CommonUtil.findResponse.
			return CommonUtil.findResponse(e);
		}
	}

	/**
	 * Returns NOT_FOUND for no rows. Otherwise rows are checked in order, and the first row that
	 * is not viewable, not controllable or not the caller's returns NOT_OWNED; a finished row
	 * returns ALREADY_FINISHED. If all rows pass, the first row's type decides FLOW or JOB.
	 */
	private int verifyJobById(List<Job> jobs, String requestUser) throws Exception {

		if (jobs == null || jobs.isEmpty()) {
			return WORKLOAD_ID_IS_NOT_FOUND;
		}

		String workloadType = null;
		/* check permissions and ownership on every job with this job id. */
		WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser, this.wsPermissionUtil);
		for (Job j : jobs) {
			boolean canControl = wsJobsACL.getJobsControlPermission(j.getUser(), j.getApplication());
			boolean canView = wsJobsACL.getJobsViewPermission(j.getUser(), j.getApplication());
			boolean	isSameUser = j.getUser().equals(requestUser);
			
			if (canView && canControl && isSameUser) {
				// A row counts as finished by IS_FINISH or by a status of DONE or EXIT in any
				// case.
				if (j.IS_FINISH() || j.getJobStatus().equalsIgnoreCase("DONE") || j.getJobStatus().equalsIgnoreCase("EXIT")) {
					return WORKLOAD_ID_IS_ALEADY_FINISHED;
				}

				if (workloadType == null) {
					workloadType = j.getJobType();
				}
			} else {
				return WORKLOAD_ID_IS_NOT_OWNED_BY_USER;
			}
		}
		if (workloadType.toLowerCase().contains("flow")) {
			return WORKLOAD_ID_IS_FLOW;
		}
		return WORKLOAD_ID_IS_JOB;
	}

	/**
	 * Checks run in order: the instance must exist, then its submitter must be the caller, then
	 * its state must not be EXIT, DONE or KILLED. Only then is FLOW returned.
	 */
	private int verifyFlowById(FlowInstance instance, String requestUser) throws Exception {
		if (instance == null) {
			return WORKLOAD_ID_IS_NOT_FOUND;
		}
		if (instance.getSubmitter() == null || !instance.getSubmitter().equals(requestUser)) {
			return WORKLOAD_ID_IS_NOT_OWNED_BY_USER;
		}
		FlowState state = instance.getState();
		if (state == FlowState.EXIT || state == FlowState.DONE || state == FlowState.KILLED) {
			return WORKLOAD_ID_IS_ALEADY_FINISHED;
		}

		return WORKLOAD_ID_IS_FLOW;
	}

	/**
	 * Maps a failure code to a response: invalid id gives 400, not owned gives 403, already
	 * finished gives 400. Every other code, including NOT_FOUND, falls through to 404.
	 */
	private Response getReasonByWorkloadID(int reason, String workloadId, String requestUser) {
		if (reason == WORKLOAD_ID_IS_NOT_VALID) {
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.notification.invalid.workloadid", httpRequest.getLocale(), new Object[] { workloadId }));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}

		if (reason == WORKLOAD_ID_IS_NOT_OWNED_BY_USER) {
			ErrorMessage error = new ErrorMessage(
					CommonUtil.getMessage("pacwebservice.notification.workload.not.owned", httpRequest.getLocale(), new Object[] { workloadId, requestUser }));
			return Response.status(Response.Status.FORBIDDEN).entity(error).build();
		}

		if (reason == WORKLOAD_ID_IS_ALEADY_FINISHED) {
			ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.notification.workload.already.finished", httpRequest.getLocale(), new Object[] { workloadId }));
			return Response.status(Response.Status.BAD_REQUEST).entity(error).build();
		}
		ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.notification.workload.not.found", httpRequest.getLocale(), new Object[] { workloadId }));
		return Response.status(Response.Status.NOT_FOUND).entity(error).build();
	}

	/**
	 * Receives every subscription built here through addPolicy; it is set through a setter and has
	 * no getter.
	 */
	private NotificationPolicyService notificationPolicyService;
	/**
	 * One factory is shared by all requests; both lookups set the user and take a service while
	 * holding its lock.
	 */
	private FlowInstanceServiceFactory flowInstanceServiceFactory;

	public FlowInstanceServiceFactory getFlowInstanceServiceFactory() {
		return flowInstanceServiceFactory;
	}

	public void setFlowInstanceServiceFactory(FlowInstanceServiceFactory flowInstanceServiceFactory) {
		this.flowInstanceServiceFactory = flowInstanceServiceFactory;
	}

	public void setNotificationPolicyService(NotificationPolicyService notificationPolicyService) {
		this.notificationPolicyService = notificationPolicyService;
	}
}

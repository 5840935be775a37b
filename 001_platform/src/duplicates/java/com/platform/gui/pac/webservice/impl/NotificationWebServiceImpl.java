/*
 * Implements the notification web service endpoints for setting per-job notification policies,
 * reading the notification server settings, listing and deleting a user's notifications, and
 * reading and saving per-user alert settings. Every endpoint method first calls
 * PermissionUtil.CheckDB, then resolves the requesting user from the injected servlet request and
 * headers, and returns early with whatever response those helpers produce. Endpoints that take a
 * user name allow the call only when that name equals the requesting user. Collaborators such as
 * the workload DAO, the permission helper and the user service are set through setters. Failures
 * are logged and turned into error responses rather than thrown.
 */
package com.platform.gui.pac.webservice.impl;

import com.ibm.cf.commonUtils.exceptions.OperationDeniedException;
import com.ibm.cf.commonUtils.exceptions.OperationFailedException;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.alert.util.AlertUtil;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.pacwebservice.WSJobsACLUtil;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.webservice.NotificationWebService;
import com.platform.gui.pac.webservice.model.ReturnMessage;
import com.platform.gui.pac.webservice.model.notification.NotificationInfo;
import com.platform.gui.pac.webservice.model.notification.NotificationList;
import com.platform.gui.pac.webservice.model.notification.NotificationSetting;
import com.platform.gui.pac.webservice.model.notification.PNCInfo;
import com.platform.gui.pac.webservice.model.notification.Policy;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.JobUtil;
import com.platform.gui.pac.webservice.util.NotificationUtil;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.gui.pac.workload.db.IWorkloadDao;
import com.platform.gui.webservice.util.WebServiceHelper;
import com.platform.pws.model.ErrorMessage;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class NotificationWebServiceImpl implements NotificationWebService {
	private static Logger logger = Logger.getLogger(NotificationWebServiceImpl.class);

	/**
	 * File name resolved against the GUI configuration directory by getPNCInfo.
	 */
	private static String pnc_config_file = "pnc-config.xml";

	/**
	 * Built once when the class loads, from the GUI_CONFDIR environment variable, and ends with a
	 * separator; getNotifySetting and saveNotifySetting read and write each user's notification
	 * properties under it.
	 */
	private static final String ALERTSETTINGPATH = System.getenv("GUI_CONFDIR") + File.separator + "notification/";

	/**
	 * Injected per request by JAX-RS and passed with httpRequest to PermissionUtil.getRequestUser
	 * to identify the caller.
	 */
	@Context
	HttpHeaders requestHeaders;

	/**
	 * Injected per request; it is the input to CheckDB and the source of the locale for every
	 * localized message.
	 */
	@Context
	protected HttpServletRequest httpRequest;

	/**
	 * Used only by getUserInfoByName, so setSubsriber needs it set before requests arrive.
	 */
	private UserService userService;

	/**
	 * Passed to JobUtil.getJobInfoFromDB in setSubsriber to look up the job.
	 */
	protected IWorkloadDao workloadDao;

	/**
	 * Supplies the per-job ACL checks in setSubsriber and the role lookup in getUserInfoByName.
	 */
	protected WSPermissionUtil wsPermissionUtil;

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
	 * 
	 * Enable job notifications<br>
	 * Parameter description:
	 * 
	 * @param jobId
	 *            (A required parameter. The globalid of the job)
	 * @param policy
	 *            (The notification policy that you want to save)
	 * @return Description of the different status codes:
	 * 
	 *         HTTP/1.1 200 Success<br>
	 *         HTTP/1.1 400 Client Error (empty or invalid job id, no job found, empty policy or device)<br>
	 *         HTTP/1.1 403 Permission denied<br>
	 *         HTTP/1.1 409 The job has already finished<br>
	 *         HTTP/1.1 500 Server Error
	 */
	@Override
	public Response setSubsriber(String jobId, Policy policy) {
		// The database check runs before authentication, and a non-null result means it failed and
		// is returned as is.
		Response response = PermissionUtil.CheckDB(httpRequest); // database connect state
		String requestUser = null;
		if (response != null) {
			return response;
		}
		try {
			// Any failure to resolve the caller is mapped to a response by findResponse instead of
			// propagating.
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}
		// check the legality of the job id
		if (jobId == null || jobId.equals("")) {
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.empty.jobid", httpRequest.getLocale()));
			return Response.status(Status.BAD_REQUEST).entity(errorMessage).build();
		}
		// The empty check comes first, so isVaildJobId never receives null or an empty id.
		if (!CommonUtil.isVaildJobId(jobId)) {
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.invalid.jobid", httpRequest.getLocale()));
			return Response.status(Status.BAD_REQUEST).entity(errorMessage).build();
		}

		// The look-back of "24" and user "all" are passed to the job query, and "all" is also the
		// filter value given to filterUserOwnedJob below.
		String past = "24";
		List<Job> jobList;
		String user = "all";
		try {
			// getUserInfoByName returns null instead of throwing when the lookup fails, so the
			// query can receive a null UserInfo.
			UserInfo userInfo = getUserInfoByName(requestUser);
			jobList = JobUtil.getJobInfoFromDB(jobId, null, null, requestUser, null,
					past, user, workloadDao,userInfo);
		} catch (Exception e) {
			// A failing query gives 500 with the same no-job message that an empty result gives as
			// 400 at the end.
			logger.error(e.getMessage());

			String errmsg = CommonUtil.getMessage("pacwebservice.clientwebservice.service.nojob.info",
					httpRequest.getLocale(), jobId);
			ErrorMessage error = new ErrorMessage(errmsg);

			return Response.serverError().entity(error).build();
		}

		// A null or empty job list skips all checks and falls through to the 400 at the end.
		if (null != jobList && !jobList.isEmpty()) {

			// One ACL helper is built for the caller and reused for every matched job.
			WSJobsACLUtil wsJobsACL = new WSJobsACLUtil(requestUser,
					wsPermissionUtil);
			
			// Every matched job that passes the owner filter must pass the checks, and the first
			// failure ends the request, so a policy is saved only when all such jobs pass.
			for (Job j : jobList) {
				if (!JobUtil.filterUserOwnedJob(j.getUser(), user)) {
					continue;
				}

				boolean canControl = wsJobsACL.getJobsControlPermission(
						j.getUser(), j.getApplication());

				boolean canView = wsJobsACL.getJobsViewPermission(
						j.getUser(), j.getApplication());
				
				// Both rights are required: for example, view allowed but control denied still
				// gives 403.
				if (!canView||!canControl) {
					// don't have permission to modify that job
					ErrorMessage error = new ErrorMessage(
							CommonUtil
									.getMessage(
											"pacwebservice.clientwebservice.service.permission.denied",
											httpRequest.getLocale()));

					return Response.status(Status.FORBIDDEN).entity(error)
							.build();
				}
				
				// The finished check comes after the permission check, so a caller without rights
				// on a finished job gets 403, not 409.
				if (j.IS_FINISH()) {
					ErrorMessage error = new ErrorMessage(CommonUtil.getMessage("pacwebservice.notification.job.finish",
							httpRequest.getLocale(), jobId));

					return Response.status(409).entity(error).build();
				}
			}
			try {
				ErrorMessage errorMessage = null;
				// policy state
				if (policy == null) {
					errorMessage = new ErrorMessage(CommonUtil.getMessage("pacwebservice.notification.empty.policy",
							httpRequest.getLocale()));
					return Response.status(Status.BAD_REQUEST).entity(errorMessage).build();
				}
				// At least one delivery channel is needed: mobile false and desktop false gives
				// 400, while mobile true and desktop false passes.
				if (!policy.isVia_mobile() && !policy.isVia_desktop()) {
					errorMessage = new ErrorMessage(CommonUtil.getMessage("pacwebservice.notification.empty.device",
							httpRequest.getLocale()));
					return Response.status(Status.BAD_REQUEST).entity(errorMessage).build();
				}

				// save policys
				NotificationUtil.createPolicys(policy, jobId, requestUser);
				// Reached only when createPolicys returns without throwing.
				ReturnMessage returnMessage = new ReturnMessage(CommonUtil.getMessage("pacwebservice.notification.set.success", httpRequest.getLocale()));
				return Response.ok().entity(returnMessage).build();
			} catch (RemoteException e) {
				// All four handlers build the same 500 from the exception message; the narrower
				// catches differ only in the type they match.
				logger.error(e.getMessage());

				ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

				return Response.status(Status.INTERNAL_SERVER_ERROR).entity(
						errorMessage).build();
			} catch (OperationFailedException e) {
				logger.error(e.getMessage());

				ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

				return Response.status(Status.INTERNAL_SERVER_ERROR).entity(
						errorMessage).build();
			} catch (OperationDeniedException e) {
				logger.error(e.getMessage());

				ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

				return Response.status(Status.INTERNAL_SERVER_ERROR).entity(
						errorMessage).build();
			} catch (Exception e) {
				logger.error(e.getMessage());

				ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

				return Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
			}
		}
		
		// Reached only when the query returned null or no jobs.
		ErrorMessage error = new ErrorMessage(
				CommonUtil.getMessage(
						"pacwebservice.clientwebservice.service.nojob.info",
						httpRequest.getLocale(), jobId));

		return Response.status(Status.BAD_REQUEST).entity(error).build();
	}

	/**
	 * 
	 * Get PNC server configuration details<br>
	 * 
	 * @return Description of the different status codes:
	 * 
	 *         HTTP/1.1 200 Success if the return format is JSON:<br>
	 *         [
	 *         {"enabled":false,"host":"203.0.113.10","port":"8081"}
	 *         ]<br>
	 *         Success if the return format is XML:<br><?xml version="1.0"
	 *         encoding="UTF-8"?><list><enabled>false</enabled><host>203.0.113.10</host><port>8081</port></list>
	 *         
	 *         =========================================== HTTP/1.1 500 Server Error
	 */
	@Override
	public Response getPNCInfo() {
		Response response = PermissionUtil.CheckDB(httpRequest); // database connect state

		if (response != null) {
			return response;
		}
		
		try {
			// The returned user is discarded; the call serves only to authenticate, and its
			// failures become the response.
			PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		PNCInfo info = new PNCInfo();

		Document document = null;

		try {
			// Passing false turns off validation while parsing the configuration file.
			SAXReader reader = new SAXReader(false);
			document = reader.read(GuiHelper.getInstance().getGuiConfDir()
					+ File.separator + pnc_config_file);

			Element rootElement = document.getRootElement();

			// Only direct children of the root are read, so nested elements are ignored; a
			// repeated wsHost or port element overwrites the earlier one, and a missing one leaves
			// that field unset.
			Iterator<Element> iterElem = rootElement.elementIterator();
			while (iterElem.hasNext()) {
				Element elem = iterElem.next();
				if (elem.getName().equals("wsHost")) {
					info.setHost(elem.getStringValue());
				}
				if (elem.getName().equals("port")) {
					info.setPort(elem.getStringValue());
				}
			}
			// get the enable of the Notification
			info.setEnabled(GuiHelper.getInstance().getConfigValue("ENABLE_JOB_NOTIFICATION").equals("Y"));
			
			// By this point enabled is true only when ENABLE_JOB_NOTIFICATION is exactly "Y", so
			// "y" or "YES" give false; if the lookup yields null, the resulting exception ends in
			// the 500 below.
			return Response.ok(info).build();
		} catch (Exception e) {
			logger.error(e);

			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

			return Response.serverError().entity(errorMessage).build();
		}
	}

	/**
	 * Get the NotificationInfo List
	 * Parameter description:
	 * 
	 * @param user
	 *            (passed to the notification lookup)
	 * @return Description of the different status codes:
	 * 
	 *         HTTP/1.1 200 Success<br>
	 *         HTTP/1.1 500 Server Error
	 */
	@Override
	public Response getNotificationList(String user) {
		NotificationList<NotificationInfo> list = new NotificationList<NotificationInfo>();

		Response response = PermissionUtil.CheckDB(httpRequest); // database connect state

		if (response != null) {
			return response;
		}
		
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		// The comparison is exact and case-sensitive, so asking for "Alice" while signed in as
		// "alice" gives 403, and a null user always gives 403.
		if (user == null || !user.equals(requestUser)) {
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.permission.denied", httpRequest.getLocale()));
			return Response.status(Status.FORBIDDEN).entity(errorMessage).build();
		}

		try {
			List<NotificationInfo> infos = new ArrayList<NotificationInfo>();
			
			// The list returned by NotificationUtil replaces the empty one created above.
			infos = NotificationUtil.getNotificationsInfo(user);
			
			list.setNotificationlist(infos);
			
			// The total is simply the size of the returned list, so it always matches the entries
			// sent.
			list.setTotal(infos.size());
			
			return Response.ok(list).build();
		} catch (RemoteException e) {
			logger.error(e.getMessage());

			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		} catch (OperationFailedException e) {
			logger.error(e.getMessage());

			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		} catch (OperationDeniedException e) {
			logger.error(e.getMessage());

			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		} catch (Exception e) {
			logger.error(e.getMessage());

			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		}
	}

	/**
	 * Delete the selected notifications
	 * Parameter description:
	 * 
	 * @param notifyIds
	 *            (IDs of the notifications to delete)
	 */
	@Override
	public Response deleteNotification(String notifyIds) {
		Response response = PermissionUtil.CheckDB(httpRequest); // database connect state

		if (response != null) {
			return response;
		}
		
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		try {
			// a user deletes only the notifications that his list shows
			List<String> ownIds = new ArrayList<String>();
			// Ownership is enforced by the filter below rather than by a user-name check, since
			// this endpoint takes only ids.
			for (NotificationInfo info : NotificationUtil.getNotificationsInfo(requestUser)) {
				ownIds.add(info.getId());
			}
			// The ids are copied into an ArrayList because the list from Arrays.asList is
			// fixed-size and retainAll would fail when removing; a null notifyIds throws here and
			// ends in the generic 500 handler.
			List<String> ids = new ArrayList<String>(Arrays.asList(notifyIds.split(",")));
			// Only ids in the caller's own list survive. For example, "a,b,c" with own ids [b, c,
			// d] leaves "b,c". Ids are compared as split, without trimming, and duplicates are
			// kept, so "b,b" stays "b,b".
			ids.retainAll(ownIds);
			// When no owned id remains, nothing is deleted but the response is still 200 with the
			// success message.
			if (!ids.isEmpty()) {
				NotificationUtil.deleteNotificationsInfo(String.join(",", ids));
			}
			ReturnMessage returnMessage = new ReturnMessage(
					"Delete the selected notifications successfully!.");

			return Response.ok().entity(returnMessage).build();
		} catch (RemoteException e) {
			logger.error(e.getMessage());

			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		} catch (OperationFailedException e) {
			logger.error(e.getMessage());

			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		} catch (OperationDeniedException e) {
			logger.error(e.getMessage());

			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		} catch (Exception e) {
			logger.error(e.getMessage());

			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		}
	}

	/**
	 * 
	 * @param user
	 *            (user name)
	 */
	@Override
	public Response getNotifySetting(String user) {
		Response response = PermissionUtil.CheckDB(httpRequest); // database connect state

		if (response != null) {
			return response;
		}
		
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		if (user == null || !user.equals(requestUser)) {
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.permission.denied", httpRequest.getLocale()));
			return Response.status(Status.FORBIDDEN).entity(errorMessage).build();
		}

		NotificationSetting setting = new NotificationSetting();

		try {
			// Reads the caller's properties from the shared notification directory; the user has
			// already been matched against the caller.
			Properties p = AlertUtil.loadNotificationPropety(user, ALERTSETTINGPATH);
			AlertEntity entity = AlertUtil.getGlobalAlertEntity(p);

			setting.setAlertEntity(entity);

			// The global enable flag is stored as the string "true" or "false".
			boolean enable = AlertUtil.getEnableNotify();
			setting.setEnableNotification(String.valueOf(enable));
			return Response.ok().entity(setting).build();

		} catch (Exception e) {
			logger.error(e);

			// On failure the 500 carries the setting object itself, holding whatever fields were
			// filled before the exception.
			return Response.serverError().entity(setting).build();
		}
		}

	/**
	 * Builds a UserInfo from the stored user, the user's roles and the decrypted web service data
	 * for that name. Any failure, including a null userService or wsPermissionUtil, is logged and
	 * yields null rather than an exception, so callers must accept a null result.
	 */
	private UserInfo getUserInfoByName(String username) {
		UserInfo userInfo = null;
		
		try {
			User user = userService.findByName(username);
			List<Role> userRoles = wsPermissionUtil.getRolesByUser(user);
			// The roles are copied into an array sized to the list because the UserInfo
			// constructor takes an array.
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

	/*
	 * Saves the notification setting of the given user.
	 */
	@Override
	public Response saveNotifySetting(String user, AlertEntity entity) {
		Response response = PermissionUtil.CheckDB(httpRequest); // database connect state

		if (response != null) {
			return response;
		}
		
		String requestUser = null;
		try {
			requestUser = PermissionUtil.getRequestUser(httpRequest, requestHeaders);
		} catch (Exception e) {
			return CommonUtil.findResponse(e);
		}

		if (user == null || !user.equals(requestUser)) {
			ErrorMessage errorMessage = new ErrorMessage(CommonUtil.getMessage(
					"pacwebservice.clientwebservice.service.permission.denied", httpRequest.getLocale()));
			return Response.status(Status.FORBIDDEN).entity(errorMessage).build();
		}

		// Null entity is rejected with 400 before anything is saved or written.
		if (entity == null) {
			ErrorMessage errorMessage = new ErrorMessage(
					CommonUtil.getMessage("pacwebservice.clientwebservice.service.empty.jobid",
							httpRequest.getLocale()));
			return Response.status(Status.BAD_REQUEST).entity(errorMessage).build();
		}

		try {

			// The entity returned by saveNotificationSetting replaces the input, and that returned
			// entity is what gets written below.
			entity = AlertUtil.saveNotificationSetting(entity);
			// Writing happens only after saveNotificationSetting succeeds, so a failed save leaves
			// the user's property file unchanged.
			AlertUtil.outPutPropety(AlertUtil.entityToProperty(entity), user, ALERTSETTINGPATH);
			ReturnMessage returnMessage = new ReturnMessage(CommonUtil.getMessage("pacwebservice.notification.save.success", httpRequest.getLocale())); 

			return Response.ok().entity(returnMessage).build();
		} catch (RemoteException e) {
			logger.error(e.getMessage());

			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		} catch (OperationFailedException e) {
			logger.error(e.getMessage());

			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		} catch (OperationDeniedException e) {
			logger.error(e.getMessage());

			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		} catch (Exception e) {
			logger.error(e.getMessage());

			ErrorMessage errorMessage = new ErrorMessage(e.getMessage());

			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(errorMessage).build();
		}
	}

}

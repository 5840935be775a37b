/*
 * Exposes web-service operations for flow definitions: listing them with filters and paging,
 * running an action such as submit, publish, hold or commit, and deleting one. Each public
 * operation first resolves the caller from the HTTP request. It then builds a UserInfo with that
 * user's roles and checks role permissions through rolePermissionService before calling the
 * definition or editor service factories. Failures become Response objects, with text looked up in
 * the request's locale through PWSUtil. The injected factories and services are shared by all
 * calls on this instance, and setUserInfo is called on a factory before its services are used in
 * each request.
 */
package com.platform.pws.webservice.impl;

import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.pac.exception.LSFException;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowDefinitionStatus;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.definition.service.FlowDefinitionServiceFactory;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.service.EditorServiceFactory;
import com.platform.gui.webservice.util.WebServiceHelper;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.ReturnMessage;
import com.platform.pws.model.flow.FlowDefinitionAction;
import com.platform.pws.model.flow.PseudoFlowDefinition;
import com.platform.pws.model.flow.PseudoFlowDefinitions;
import com.platform.pws.model.security.Resource;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.FlowDefWebService;
import com.platform.pws.webservice.WebServiceBase;

import jakarta.jws.WebService;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

@WebService
public class FlowDefWebServiceImpl extends WebServiceBase implements
		FlowDefWebService {

	/**
	 * logger
	 */
	static Logger logger = Logger.getLogger(FlowDefWebServiceImpl.class);
	/**
	 * Read once, when the class loads, in the static block below; it gates the user-group branch
	 * of checkPermission.
	 */
	private static boolean enableGroupAdmin = false;
    static {

        try {
            // Only a case-insensitive "true" turns the setting on; any exception while reading
            // leaves it false and logs a warning.
            enableGroupAdmin = "true".equalsIgnoreCase(
                JFConfigManager.getConfig("JS_ENABLE_GROUP_ADMIN"));
        } catch (Exception e) {
            logger.warn(e.getMessage());
        }
    }

	@Context
	protected MessageContext msgContext; // Injected by CXF runtime


	/**
	 * Set up through the setters below; each request calls setUserInfo on it before using its list
	 * service, so the service acts for the caller.
	 */
	private FlowDefinitionServiceFactory definitionFactory;
	private EditorServiceFactory editorFactory;
	protected WSPermissionUtil wsPermissionUtil;
	protected RolePermissionService rolePermissionService;
    protected GroupUserService groupUserService;

	public FlowDefinitionServiceFactory getDefinitionFactory() {
	    return definitionFactory;
	}

	public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
		this.wsPermissionUtil = wsPermissionUtil;
	}

	public void setDefinitionFactory(
			FlowDefinitionServiceFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
	}

	public EditorServiceFactory getEditorFactory() {
		return editorFactory;
	}

	public void setEditorFactory(EditorServiceFactory editorFactory) {
		this.editorFactory = editorFactory;
	}
	
	public void setRolePermissionService(RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}
	
	public void setGroupUserService(GroupUserService groupUserService) {
		this.groupUserService = groupUserService;
	}

	/**
	 * Returns one page of the definitions the caller may view, filtered by plain flow name, status
	 * and published flag; start is 1-based and a pagesize of 0 means the whole remaining list.
	 */
	@Override
	public Response getFlowDefinitions(String flowname, String username,
			String status, boolean published, int start, int pagesize) {
		Response response;
		try {

			// ResolvedName
			response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			// A non-null response means the caller could not be resolved, and it goes back
			// unchanged.
			if (response != null) {
				return response;
			}

			// A negative start or pagesize drops both limits: it is read as start 1 with pagesize
			// 0, which then becomes the whole list.
			if (start < 0 || pagesize < 0) {
				start = 1;
				pagesize = 0;
			}
			/* default start is 1 */
			if (start > 0 && pagesize == 0) {
				pagesize = Integer.MAX_VALUE;
			}
			if (start == 0) {
				start = 1;
			}

			// Status matching ignores case, so "active" maps to the ACTIVE constant if one exists;
			// any name valueOf rejects gives 400 instead of an empty result.
			FlowDefinitionStatus flowDefinitionStatus = null;
			if (status != null && !status.equals("")) {
				try {
					flowDefinitionStatus = FlowDefinitionStatus.valueOf(status
							.toUpperCase());
				} catch (Exception e) {
					return Response
							.status(Response.Status.BAD_REQUEST)
							.entity(new ErrorMessage(
									PWSUtil.getMessage(
											"exception.flow.definition.get.bad.status",
											msgContext.getHttpServletRequest()
													.getLocale()))).build(); 
				}
			}

			// Listing needs VIEW on the all-definitions resource; without it the call returns 403
			// whatever the filters are.
			UserInfo userInfo = getUserInfoByName(currentUserName);
			boolean hasPermission = hasPermission(
					Resource.ALL_FLOW_DEFINITIONS.getResourceName(),
					Permission.VIEW, userInfo);
			if (hasPermission) {
				List<PseudoFlowDefinition> list = new ArrayList<PseudoFlowDefinition>();
				definitionFactory.setUserInfo(userInfo);
				List<FlowDefinition> defs;
				// An empty username lists the caller's own definitions, the literal "all" lists
				// every definition, and any other value lists that user's.
				if (username == null || username.equals("")) {
					defs = definitionFactory.getListService().getDefinitions(
							currentUserName);
				} else {
					if(username.equals("all")){
						defs = definitionFactory.getListService().getDefinitions();
					} else {
						defs = definitionFactory.getListService().getDefinitions(username);
					}
				}

				// No definitions at all and no definitions left after filtering both give the same
				// 404 not-found message.
				if (!defs.isEmpty()) {
					for (FlowDefinition def : defs) {
						if (published && !def.getPublished()) {
							/*
							 * only return published definitions when published
							 * is true
							 */
							continue;
						}

						// Stored names carry an owner prefix before the first colon: "alice:daily"
						// gives "daily", and a name with no colon is kept whole because indexOf
						// returns -1 and the substring starts at 0.
						String name = def.getName().substring(
								def.getName().indexOf(":") + 1,
								def.getName().length());
						/* compare one by one - name, status */
						if (((flowname == null || flowname.equals("")) || (flowname
								.equals(name)))
								&& (flowDefinitionStatus == null || def
										.getStatus().equals(flowDefinitionStatus))) {

							PseudoFlowDefinition fd = new PseudoFlowDefinition();
							fd.setName(name);
							fd.setStatus(def.getStatus().name());
							fd.setUser(def.getOwner());
							fd.setPublished(def.getPublished());
							fd
									.setVersion(def
											.getDefaultVersion());
							list.add(fd);
						}
					}

					// Total is counted after filtering and before paging, so the client sees how
					// many matched in all.
					int total = list.size();
					// return not found message when no results
					if (total == 0) {
						ErrorMessage error = new ErrorMessage(
								PWSUtil.getMessage(
										"exception.flow.definition.get.not.found",
										msgContext.getHttpServletRequest()
												.getLocale()));
						return Response.status(Response.Status.NOT_FOUND)
								.entity(error).build();
					}

					PseudoFlowDefinitions pseudoFlowDefinitions = new PseudoFlowDefinitions();
					// A start past the last match, such as start 6 with 5 matches, is reported as
					// not found rather than as an empty page.
					if (total < start) {
						return Response
								.status(Response.Status.NOT_FOUND) 
								.entity(new ErrorMessage(
										PWSUtil
												.getMessage(
														"exception.flow.definition.get.not.found",
														msgContext
																.getHttpServletRequest()
																.getLocale())))
								.build();
					}

					pseudoFlowDefinitions.setTotal(total);
					// Example: start 3, pagesize 5 and 10 matches give a cap of 7, so subList(2,
					// 7) returns items 3 to 7; when the cap is at least the total, the page runs
					// to the end of the list.
					int jobCap = start + pagesize - 1;
					// a non-positive cap means the page end overflowed, so take the rest of the list
					if ((jobCap > 0) && (total > jobCap)) {
						total = jobCap;
					}
					// subList is given 0-based indexes, so start - 1 converts the 1-based start;
					// the end index is exclusive.
					pseudoFlowDefinitions.setElements((list.subList(start - 1,
							total)));
					return Response.ok().entity(pseudoFlowDefinitions).build();
				} else {
					ErrorMessage error = new ErrorMessage(
							PWSUtil.getMessage(
									"exception.flow.definition.get.not.found",
									msgContext.getHttpServletRequest()
											.getLocale()));
					return Response.status(Response.Status.NOT_FOUND)
							.entity(error).build();
				}
			} else {
				ErrorMessage errorMessage = new ErrorMessage(
						PWSUtil.getMessage(
								"exception.flow.definition.get.permission.denied",
								msgContext.getHttpServletRequest()
										.getLocale()));
				return Response.status(Response.Status.FORBIDDEN)
						.entity(errorMessage).build();
			}
		} catch (TimeoutException e) {
			// The message is filled with PWSUtil's timeout text and sent with status 500.
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", msgContext
							.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
			return Response.serverError().entity(error).build();
		} catch (LSFException e) {
			// LSF errors are logged, and the client gets a general localized message instead of
			// the exception text.
			logger.error(e.toString());
			ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.flow.definition.action.unknown",
                        msgContext.getHttpServletRequest().getLocale()));
	            return Response.serverError().entity(error).build();
		} catch (JFException | PPMServiceException e) {
			logger.error(e.toString());
			// Flow and PPM service errors pass their own message straight to the client.
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error(e.toString());
			// Any other exception reports only its class name inside the localized message.
			ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("exception.flow.definition.get",
                        msgContext.getHttpServletRequest().getLocale(),
                        e.getClass().getName()));
			return Response.serverError().entity(error).build();
		}
	}

	/**
	 * Runs one action on a comma-separated list of definition names and joins the per-name result
	 * messages with ";"; the commit action works on a file and ignores the names.
	 */
	@Override
	public Response doFlowDefAction(FlowDefinitionAction action,
			String flownames, String variables, String filepath, String comment, String version) {

		Response response;
		try {

			// ResolvedName
			response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if (response != null) {
				return response;
			}

			UserInfo userInfo = getUserInfoByName(currentUserName);
			definitionFactory.setUserInfo(userInfo);
			
			// Commit is dispatched before the names are checked, so it needs only filepath and
			// goes through doCommit's own checks.
			if (FlowDefinitionAction.commit.equals(action)) {
				return doCommit(userInfo, filepath, comment, version);
			}
			// Returns 400 when the name list is null or empty.
			if (null ==flownames || 0 == flownames.length()) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"exception.flow.definition.action.flownames.null", msgContext
								.getHttpServletRequest().getLocale()));
				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}

			/** should check the permission : view and control */
			List<String> nonePermissionFlows = checkPermission(flownames, userInfo);
			// The action runs only when every listed name passes checkPermission; otherwise no
			// action runs and the 403 message lists the refused names.
			if (!nonePermissionFlows.isEmpty()) {
				ErrorMessage errorMessage = new ErrorMessage(
						PWSUtil.getMessage(
								"exception.flow.definition.action.permission.denied",
								msgContext.getHttpServletRequest()
											.getLocale(), nonePermissionFlows.toString()));
				return Response.status(Response.Status.FORBIDDEN)
						.entity(errorMessage).build();
			}
			// Names are split on commas and trimmed, so "a:f1, ,b:f2" runs the action on "a:f1"
			// and "b:f2" and skips the blank entry.
			String[] names = flownames.split(",");
			boolean failed = false;
			StringBuffer stringBuffer = new StringBuffer();
			for (String name : names) {
				name = name.trim();
				if (name == null || name.equals("")) {
					continue;
				}
				try {
					// Every case appends a localized success message for its name; the action is
					// the same for every name, so an unsupported one returns 400 at the first
					// non-blank name.
					switch (action) {
					case submit:
						// With no variables the flow is triggered plainly; otherwise the variables
						// string is passed as given, and both paths report the new flow id.
						if (variables == null || variables.trim().equals("")) {
							long flowId = definitionFactory.getListService()
									.triggerDefinition(name);
							stringBuffer.append(PWSUtil.getMessage(
									"flow.definition.trigger.msg", msgContext
											.getHttpServletRequest().getLocale(),
									name, String.valueOf(flowId)));
						} else {
							long flowId = definitionFactory.getListService()
									.triggerDefinition(name, variables);
							stringBuffer.append(PWSUtil.getMessage(
									"flow.definition.trigger.msg",
									msgContext.getHttpServletRequest()
											.getLocale(), name,
									String.valueOf(flowId)));
						}
						break;
					case publish:
						definitionFactory.getListService().publishDefinition(
								name);
						stringBuffer.append(PWSUtil.getMessage(
								"flow.definition.publish.msg", msgContext
										.getHttpServletRequest().getLocale(),
								name));
						break;
					case unpublish:
						definitionFactory.getListService().unPublishDefinition(
								name);
						stringBuffer.append(PWSUtil.getMessage(
								"flow.definition.unpublish.msg", msgContext
										.getHttpServletRequest().getLocale(),
								name));
						break;
					case hold:
						definitionFactory.getListService()
								.holdDefintion(name);
						stringBuffer.append(PWSUtil.getMessage(
								"flow.definition.hold.msg", msgContext
										.getHttpServletRequest().getLocale(),
								name));
						break;
					case release:
						definitionFactory.getListService()
								.releaseDefinition(name);
						stringBuffer.append(PWSUtil.getMessage(
								"flow.definition.release.msg", msgContext
										.getHttpServletRequest().getLocale(),
								name));
						break;
					default:
						ErrorMessage error = new ErrorMessage(
								PWSUtil.getMessage(
										"exception.unknown.action", msgContext
												.getHttpServletRequest().getLocale(),
										action.toString()));
						return Response.status(Response.Status.BAD_REQUEST)
								.entity(error).build();
					}

				} catch (JFException | PPMServiceException e) {
					// A service error on one name is recorded in place of its message and the loop
					// goes on, so later names are still processed.
					failed = true;
					stringBuffer.append(e.getMessage());
				}

				// A separator follows every processed name, failed or not; the trailing one is cut
				// below, so two names give "msg1;msg2".
				stringBuffer.append(";");
			}
			String results = stringBuffer.toString();
			// If every name was blank, the joined text is empty and the call still returns 200.
			if (results.endsWith(";")) {
				results = results.substring(0, results.length() - 1);
			}
			// A single failed name turns the whole reply into a 500 whose text also holds the
			// success messages of the other names.
			if (failed) {
				return Response.serverError()
						.entity(new ErrorMessage(results)).build();
			} else {
				return Response.ok().entity(new ReturnMessage(results))
						.build();
			}

		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", msgContext
							.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
		} catch (LSFException e) {
			logger.error(e.toString());
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.flow.definition.action.unknown", msgContext
							.getHttpServletRequest().getLocale()));
			return Response.serverError().entity(error).build();
		} catch (JFException | PPMServiceException e) {
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error(e.toString());
			ErrorMessage error = new ErrorMessage(
					PWSUtil.getMessage("exception.flow.definition.action",
							msgContext.getHttpServletRequest().getLocale(),
							action.toString(), e.getClass().getName()));
			return Response.serverError().entity(error).build();
		}
	}
	
	/**
	 * Removes one named definition after the same permission check used for actions; force is
	 * passed through to the list service unchanged.
	 */
	@Override
	public Response doFlowDefDelete(String flowname, boolean force) {
		Response response ;
		try {

			// ResolvedName
			response = resolveCurrentUserName(msgContext.getHttpServletRequest());
			if (response != null) {
				return response;
			}

			UserInfo userInfo = getUserInfoByName(currentUserName);
			definitionFactory.setUserInfo(userInfo);
			
			// Returns 400 when no name is given.
			if (null ==flowname || 0 == flowname.length()) {
				ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
						"exception.flow.definition.action.flownames.null", msgContext
								.getHttpServletRequest().getLocale()));
				return Response.status(Response.Status.BAD_REQUEST)
						.entity(error).build();
			}

			/** should check the permission : view and control */
			List<String> nonePermissionFlows = checkPermission(flowname, userInfo);
			// checkPermission also splits on commas, so a name with a comma is checked as several
			// names.
			if (!nonePermissionFlows.isEmpty()) {
				ErrorMessage errorMessage = new ErrorMessage(
						PWSUtil.getMessage(
								"exception.flow.definition.action.permission.denied",
								msgContext.getHttpServletRequest()
											.getLocale(), nonePermissionFlows.toString()));
				return Response.status(Response.Status.FORBIDDEN)
						.entity(errorMessage).build();
			}
			
            // Errors during removal are caught here and never reach the outer handlers; those
            // handle failures from resolving the user and checking permissions.
            try {
                definitionFactory.getListService().removeDefinition(flowname, force);
                ReturnMessage message = new ReturnMessage(PWSUtil.getMessage(
                        "flow.definition.delete.msg", msgContext
                                .getHttpServletRequest().getLocale(),
                                flowname));
                // Success is sent as status 204 with a localized message entity naming the removed
                // definition.
                return Response.status(Response.Status.NO_CONTENT).entity(message).build();
            } catch (JFException | PPMServiceException e) {
                ErrorMessage error = new ErrorMessage(e.getMessage());
                return Response.serverError().entity(error).build();
            } catch (Exception e) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.flow.definition.action",
                        msgContext.getHttpServletRequest().getLocale(),
                        "remove", e.getClass().getName()));
                return Response.serverError().entity(error).build();
            }
			

		} catch (TimeoutException e) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.lsf.timeout", msgContext
							.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
		} catch (JFException | PPMServiceException e) {
			logger.error(e.toString());
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		} catch (Exception e) {
			logger.error(e.toString());
			ErrorMessage error = new ErrorMessage(
					PWSUtil.getMessage("exception.flow.definition.action",
							msgContext.getHttpServletRequest().getLocale(),
							"delete", e.getClass().getName()));
			return Response.serverError().entity(error).build();
		}
	}

	/**
	 * Submits a flow diagram file as a new version of a definition and replies with the version
	 * the editor service returns as default.
	 */
	private Response doCommit(UserInfo user, String filepath, String comments, String version) {
		if (null ==filepath || 0 == filepath.length()) {
			ErrorMessage error = new ErrorMessage(PWSUtil.getMessage(
					"exception.flow.definition.commit.filepath.null", msgContext
							.getHttpServletRequest().getLocale()));
			return Response.status(Response.Status.BAD_REQUEST)
					.entity(error).build();
		}
		
		// The path is resolved on the server's file system, and a missing file gives 400 with the
		// path in the message.
		File file = Paths.get(filepath).toFile();
		if (!file.exists()) {
			return Response
					.status(Response.Status.BAD_REQUEST) 
					.entity(new ErrorMessage(
							PWSUtil
									.getMessage(
											"exception.flow.definition.action.commit.file.notexist",
											msgContext
													.getHttpServletRequest()
													.getLocale(), filepath)))
					.build();
		}
		
		// the flow name is the file name without its extension
		String fileName = null;
		// Only the text after the last dot is dropped: "etl.daily.xml" gives the flow name
		// "etl.daily", and "etl" stays "etl".
		int index = file.getName().indexOf(".");
		if (index != -1) {
			fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
		} else {
			fileName = file.getName();
		}
		
		// The editor factory must carry the user before its service is fetched; the diagram also
		// records the user's name as its owner.
		editorFactory.setUserInfo(user);
		try {
			FlowDiagram flowDiagram = new FlowDiagram(file, user.getUsername(), fileName);
			String defaultVersion = editorFactory.getEditorFlowDefinitionService().submitFlowDiagram(flowDiagram, comments, version);
			String message = PWSUtil.getMessage(
					"flow.definition.commit.msg", msgContext.getHttpServletRequest()
							.getLocale(), flowDiagram.getName(), defaultVersion);
			return Response.ok().entity(new ReturnMessage(message)).build();
			
		} catch (JFException | PPMServiceException e) {
			logger.error(e.toString());
			ErrorMessage error = new ErrorMessage(e.getMessage());
			return Response.serverError().entity(error).build();
		
		} catch (Exception e) {
			logger.error(e.toString());
			ErrorMessage error = new ErrorMessage(
					PWSUtil.getMessage("exception.flow.definition.action",
							msgContext.getHttpServletRequest().getLocale(),
							"commit", e.getClass().getName()));
			return Response.serverError().entity(error).build();
		}
	}
	
	/**
	 * Collects the names of the groups the given user belongs to; an unknown user gives an empty
	 * set.
	 */
	private Set<String> userInUserGroup(String userName) {
        Set<String> userGroupNames = new HashSet<String>();
        User user = userService.findByName(userName);
        if (user != null) {
            List<GroupUser> groupUsers = groupUserService.listByUsers(user);
            for (GroupUser groupUser : groupUsers) {
                userGroupNames.add(groupUser.getGroup().getName());
            }
        }
        return userGroupNames;
    }

	/**
	 * Builds the UserInfo used for permission checks: the user is looked up by name, its roles
	 * come from wsPermissionUtil, and the roles are copied into an array.
	 */
	private UserInfo getUserInfoByName(String username) {

		UserInfo userInfo = null;
		User user = userService.findByName(username);

		List<Role> userRoles = wsPermissionUtil.getRolesByUser(user);
		Role[] roles = userRoles.toArray(new Role[userRoles.size()]);

		// The second argument is the decrypted result of WebServiceHelper.getWsUserInfo for this
		// user; the four flags are all true and the sixth argument is null.
		userInfo = new UserInfo(username, WebServiceHelper
				.decryptData(WebServiceHelper.getWsUserInfo(username)), true,
				true, true, true, null, roles);
		return userInfo;
	}

	/**
	 * Check if the user has permission
	 * 
	 * @param resource
	 * @param permission
	 * @param userInfo
	 * @return true if the user has permission, false otherwise
	 */
	private boolean hasPermission(String resource, Permission permission,
			UserInfo userInfo) {
		boolean hasPermission = false;

		// The permission enum is passed as its integer value and checked against the roles held in
		// userInfo.
		hasPermission = rolePermissionService
				.checkRolePermissionByHibernate(resource, permission.intValue(),
						userInfo.getRoles());
		return hasPermission;
	}

	/**
	 * Check if the user has permission to manage the flow definitions
	 */
	private List<String> checkPermission(String flownames, UserInfo userInfo) {
		// Returns the names the caller may not control; an empty list means every listed name
		// passed.
		List<String> nonePermissionFlowDefs = new ArrayList<String>();
		boolean hasPermission = hasPermission(
				Resource.ALL_FLOW_DEFINITIONS.getResourceName(),
				Permission.VIEW_CONTROL, userInfo);
		/** has the admin right */
		if (hasPermission) {
			return nonePermissionFlowDefs;
		}
		// Names are split, trimmed and blank entries skipped in the same way as in
		// doFlowDefAction, so both see the same names.
		String[] names = flownames.split(",");
		for (String name : names) {
			name = name.trim();
			if (name == null || name.equals("")) {
				continue;
			}
			// Only names in owner:flow form are checked further; a name with no colon is never
			// added to the list.
			String[] strings = name.split(":");
			if (strings.length > 1) {
				String owner = strings[0];
				// For the caller's own definitions, VIEW_CONTROL on the own-definitions resource
				// is needed.
				if (owner.equals(userInfo.getUsername())) {
					if (!hasPermission(
							Resource.OWN_FLOW_DEFINITIONS.getResourceName(),
							Permission.VIEW_CONTROL, userInfo)) {
						nonePermissionFlowDefs.add(name);
					}
				} else {
				    boolean hasGroupPermission = false;
				    // With group admin off, every definition owned by someone else is refused.
				    if (enableGroupAdmin) {
    				    Set<String> userGroupNames = userInUserGroup(owner);
    				    for (String userGroupName : userGroupNames) {
    					    // The resource name is the group resource name with the group name
    					    // appended, so for owner "bob" in group "g1" the check uses that
    					    // prefix followed by "g1"; one matching group is enough.
    					    if (hasPermission(Resource.USER_GROUP_FLOW_DEFINITIONS
    						.getResourceName() + userGroupName, Permission.VIEW_CONTROL,
    						userInfo)) {
    					        hasGroupPermission = true;
    					        break;
    					    }
    				    }

                    }
				    // A name is refused when none of the owner's groups grant VIEW_CONTROL, and
				    // also when the owner belongs to no group.
				    if (!hasGroupPermission) {
						nonePermissionFlowDefs.add(name);
				    }
				}
			} 
		}
		return nonePermissionFlowDefs;
	}
}

/*
 * Serves REST requests to list jobs, fetch jobs by id, and apply actions such as kill or requeue
 * to jobs. Each public handler first calls resolveCurrentUserName, returns its response if it is
 * non-null, and otherwise reads the currentUserName field. It then passes the work to a private
 * helper that checks permission and calls the jobs service from ServiceFactory. Helpers report
 * back through ReturnData and a ResultCode, which the handler maps to an HTTP status with an
 * ErrorMessage or ReturnMessage body. Permission checks take one of two paths, chosen per call by
 * GuiHelper.isReadConfFromDB: WSPermissionUtil-based checks, or role permissions stored per
 * resource, including per-user-group resources. All messages are localized with the locale of the
 * current servlet request.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.GroupService;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.pac.exception.LSFException;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.pacwebservice.WebServiceUtil;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.ResultCode;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.ReturnMessage;
import com.platform.pws.model.job.JobAction;
import com.platform.pws.model.job.JobStatus;
import com.platform.pws.model.job.LSFJob;
import com.platform.pws.model.job.LSFJobs;
import com.platform.pws.model.job.LSFPseudoJob;
import com.platform.pws.model.job.LSFPseudoJobs;
import com.platform.pws.model.job.PagedJobs;
import com.platform.pws.model.queue.QueueAction;
import com.platform.pws.model.security.Resource;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.job.JobUtil;
import com.platform.pws.util.queue.QueueUtil;
import com.platform.pws.webservice.JobWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class JobWebServiceImpl extends WebServiceBase implements JobWebService {
    static Logger logger = Logger.getLogger(JobWebServiceImpl.class);
	/**
	 * A group name is appended to this prefix to form the resource that grants rights over jobs of
	 * that group's members; for group "eng" the resource is "JOBS_Jobs of Users in eng".
	 */
	private static final String JOBS_OWNED_BY_UGROUP_PREFIX = "JOBS_Jobs of Users in ";

    /**
     * Injected by the JAX-RS runtime; read only to get the current HTTP request's locale for
     * messages.
     */
    @Context
    public MessageContext msgContext;

    /**
     * Used only on the path where isReadConfFromDB is false.
     */
    protected WSPermissionUtil wsPermissionUtil;
    /**
     * Evaluates role-based rights in hasPermission.
     */
    protected RolePermissionService rolePermissionService;
    /**
     * Used by isUserGroup to decide whether a name denotes a user group.
     */
    protected GroupService groupService;
    /**
     * Used by userInUserGroup to list the groups a user belongs to.
     */
    protected GroupUserService groupUserService;

	public void setRolePermissionService(RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}

	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}
	public void setGroupUserService(GroupUserService groupUserService) {
		this.groupUserService = groupUserService;
	}

	/**
	 * Lists jobs filtered by name, owner, queue, host and status, one page at a time. It validates
	 * the status, normalizes the paging values, resolves the caller, and then turns the helper's
	 * ReturnData into a 200 with LSFPseudoJobs, a 404, a 403 or a 500.
	 */
	@Override
    public Response getJobs(String jobName, String userName, String queueName,
                            String hostName, String status, int start, int pageSize) {
        try {
            JobStatus jobStatus = null;
            // A null status means no status filter. The name is upper-cased so "running" matches
            // the RUNNING constant. An unknown name makes valueOf throw, which is answered with
            // error.bad.status.
            if (status != null) {
                try {
                    jobStatus = JobStatus.valueOf(status.toUpperCase());
                } catch (Exception e) {
                    return Response.serverError().entity(new ErrorMessage(PWSUtil.getMessage("error.bad.status", msgContext.getHttpServletRequest().getLocale())))
                            .build();
                }
            }
            // Any negative value resets paging to start 1 with pageSize 0, and the next check then
            // widens pageSize 0 to Integer.MAX_VALUE, so start=-1 returns every job. Likewise
            // start=5, pageSize=0 returns everything from position 5. A start of 0 is treated as
            // 1, so start=0, pageSize=10 becomes start 1, pageSize 10.
            if (start < 0 || pageSize < 0) {
                start = 1;
                pageSize = 0;
            }
            if (start > 0 && pageSize == 0) {
                pageSize = Integer.MAX_VALUE;
            }
            if (start == 0) {
                start = 1;
            }
            // A non-null response means the caller could not be resolved; it is returned as is.
            // Only after a null result is currentUserName read below.
            Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
            if (response!=null) {
                return response;
            }
            ReturnData<LSFPseudoJob> result = getJobs(currentUserName, jobName, userName, queueName, hostName, jobStatus, start, pageSize);
            switch (result.getResultCode()) {
                case (ResultCode.SUCCESSS): {
                    // An element size of -1 is the helper's not-found signal and becomes a 404
                    // rather than an empty list.
                    if (result.getElementSize() == -1) {
                        response = Response.status(Status.NOT_FOUND)
                                .entity(new ErrorMessage(PWSUtil.getMessage("error.jobs.not.found", msgContext.getHttpServletRequest().getLocale())))
                                .build();
                    } else {
                        LSFPseudoJobs lsfJobs = new LSFPseudoJobs();
                        // The total comes from the service's count, not from the size of the
                        // element list, so it can be larger than one page.
                        int total = result.getElementSize();
                        lsfJobs.setTotal(total);
                        lsfJobs.setJobs(result.getElements());
                        response = Response.ok(lsfJobs).build();
                    }
                    break;
                }
                // Service failures and timeouts both arrive here already carrying a localized
                // message.
                case (ResultCode.EXCEPTION_OCCURRED): {
                    response = Response.serverError().entity(new ErrorMessage(result.getMessage()))
                            .build();
                    break;
                }
                // The helper found the caller lacked view rights over the requested owner or
                // group.
                case (ResultCode.PERMISSION_DENIED): {
                    response = Response.status(Status.FORBIDDEN).entity(new ErrorMessage(result.getMessage()))
                            .build();
                    break;
                }
            }
            return response;
        } catch (TimeoutException e) {
            // The timeout text includes the configured timeout value from
            // PWSUtil.getTimeoutToString.
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError()
                    .entity(error).build();
        } catch (Exception e) {
            // Only the exception's class name is exposed to the client, not its message.
            ErrorMessage message = new ErrorMessage(PWSUtil.getMessage("exception.getting.jobs", msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.serverError()
                    .entity(message).build();
        }
    }

    /**
     * Decides whether currentUserName may view the jobs of userName, which may be a user, a user
     * group or blank, and if so fetches the page from the jobs service. Failure is reported
     * through the result code and message, never thrown, except for what the permission checks
     * themselves throw.
     */
    private ReturnData<LSFPseudoJob> getJobs(String currentUserName, String jobName, String userName, String queueName, String hostName, JobStatus jobStatus, int start, int pageSize)
    {
        ReturnData<LSFPseudoJob> data = new ReturnData<LSFPseudoJob>();
        boolean hasPermission = false;
        if (logger.isDebugEnabled()) {
            logger.debug("getJobs(...) pseudoJobs: currentUserName[" + currentUserName
            + "] userName[" + userName
            + "] jobName[" + jobName
            + "] queueName[" + queueName
            + "] hostName[" + hostName
            + "] jobStatus[" + jobStatus
            + "] start[" + start
            + "] pageSize[" + pageSize
            + "]");       	
        }
        
        // A blank or self-referencing userName means "my jobs". After this step, userName equals
        // currentUserName exactly when the caller asks for its own jobs.
        if (userName == null || "".equals(userName) || currentUserName.equals(userName)) {
            userName = currentUserName;
        }
        // On this path a group target first gets a group-level view check. If that fails, or the
        // target is a plain user, the general view check on the name decides.
        if (!GuiHelper.getInstance().isReadConfFromDB()) {
	        if (isUserGroup(userName)) {
	        	hasPermission = WebServiceUtil.checkViewPermissionOnUserGroup(currentUserName, userName, wsPermissionUtil);
	        }
	        if (!hasPermission) {
	        	hasPermission = PWSUtil.checkPACViewPermission(currentUserName, userName, wsPermissionUtil);
	        }
        } else { 
            // After the normalization above, this branch is taken only for the caller's own jobs,
            // which need VIEW on the OWN_JOBS resource.
            if ( userName == null || "".equals(userName) || currentUserName.equals(userName) ) { // no userName or userName is current user
            	userName = currentUserName;
				hasPermission = hasPermission(Resource.OWN_JOBS.getResourceName(), Permission.VIEW, currentUserName);
			} else {  // user specified is not current user
	            // currentUser need have View permission to all jobs,
	            // or view permission to user or the group where the user is.
	        	if ( !isUserGroup(userName) ) { // user specified is user
		            // For another user, VIEW on any group resource of a group that user belongs to
		            // is enough. For example, if bob is in eng and qa and the caller holds VIEW on
		            // "JOBS_Jobs of Users in qa", the check passes and the loop stops. Otherwise
		            // VIEW on ALL_JOBS is needed.
		            Set<String> userGroupNames = userInUserGroup(userName);
		            for (String userGroupName: userGroupNames) {
		            	if (hasPermission(JOBS_OWNED_BY_UGROUP_PREFIX + userGroupName, Permission.VIEW, currentUserName)) {
		            		hasPermission = true;
		            		break;
		            	}
					}
		            if (!hasPermission) {
	            		hasPermission = hasPermission(Resource.ALL_JOBS.getResourceName(), Permission.VIEW, currentUserName);
		            }
				} else { // user specified is user group
					// For a group target, only that group's own resource is checked; ALL_JOBS is
					// not consulted.
					hasPermission = hasPermission(JOBS_OWNED_BY_UGROUP_PREFIX + userName, Permission.VIEW, currentUserName);
				}
			}
        }
        
        if (hasPermission) {
            try {
            	PagedJobs jobs;
            	// Case insensitive user names: when the current user name contains a domain,
            	// match job owners against it ignoring case
            	if (PWSUtil.isCaseInsensitiveUsername() && userName.equals(currentUserName) && userName.indexOf("\\") != -1) {
            		// get all jobs for the current queue, this is for all users
            		jobs = ServiceFactory.getJobsService().getJobs(jobName, "all", queueName, hostName, jobStatus, start, pageSize);
            		// Loop through all jobs and get just jobs for our user in a case insensitive way
            		List<LSFPseudoJob> caseInsensitiveList = new ArrayList<LSFPseudoJob>();
            		// Split domain and user name on the backslash
            		String splitUserName[] = userName.split("\\\\");
            		for (LSFPseudoJob j: jobs.getLsfPseudoJobs()) {
            			final String jobUserName = j.getUser();
            			if (logger.isDebugEnabled()) {         		
            				logger.debug("getJobs: CaseInsensitive Set: Job Username[" + jobUserName
            							+ "] login domain [" + splitUserName[0]
            							+ "] login username [" + splitUserName[1]
        							  	+ "]");
            			}
            			// a job may have no user
            			if (jobUserName != null) {
            				// The owner is split the same way. An owner such as "alice" with no
            				// domain yields one element and is skipped by the length check.
            				// "corp\ALICE" matches the login "CORP\alice" because both parts are
            				// compared ignoring case.
            				String splitJobUserName[] = jobUserName.split("\\\\");
                			if (splitJobUserName[0] != null ) {
                	    		if ((splitUserName[0] != null ) 
                	    			&& (splitJobUserName[0].equalsIgnoreCase(splitUserName[0])) ){
                	    			if (splitJobUserName.length > 1 && splitJobUserName[1] != null ) {
                	    				if ((splitUserName[1] != null )
                	    					&& (splitJobUserName[1].equalsIgnoreCase(splitUserName[1])) ) {
                	            			if (logger.isDebugEnabled()) {         		
                	            				logger.debug("getJobs: CaseInsensitive Set: job matched adding"
                	                						);
                	                			}                	    				
                	    					caseInsensitiveList.add(j);
                	    				}
                	    			}
                	    		}         				
                			}
            			}
            		}
            		// The page is replaced by the filtered jobs, and the total becomes the
            		// filtered count, not the service's count.
            		jobs.setLsfPseudoJobs(caseInsensitiveList);
            		jobs.setTotal(caseInsensitiveList.size());
        			if (logger.isDebugEnabled()) {         		
        				logger.debug("getJobs: CaseInsensitive Set size["
        							+  jobs.getTotal()
        							+ "]"
    							  	);
        			}                	    		
             	
            	// All other cases can just proceed
            	} else {
            		jobs = ServiceFactory.getJobsService().getJobs(jobName, userName, queueName, hostName, jobStatus, start, pageSize);
            	}
            	// This code is shared by all paths 
            	if (jobs != null) {
                    data.setElements(jobs.getLsfPseudoJobs());
                    data.setElementSize(jobs.getTotal());
                }
                data.setResultCode(ResultCode.SUCCESSS);
            } catch (TimeoutException e) {
                data.setResultCode(ResultCode.EXCEPTION_OCCURRED);
                data.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            } catch (Exception e) {
            	data.setResultCode(ResultCode.EXCEPTION_OCCURRED);
            	// LSFException messages are shown to the client. Other exceptions are reduced to
            	// their class name, and a null message also falls back to the class name.
            	String excepMsg = e.getMessage();
            	if (!(e instanceof LSFException))
            		excepMsg = e.getClass().getName();
            	if ( e.getMessage() != null) {
                	data.setMessage(PWSUtil.getMessage("exception.getting.jobs", msgContext.getHttpServletRequest().getLocale(), excepMsg));
                } else {
                	data.setMessage(PWSUtil.getMessage("exception.getting.jobs", msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
                }
            }
        } else {
            // Reached when every permission check on the chosen path failed; the caller maps this
            // to 403.
            data.setResultCode(ResultCode.PERMISSION_DENIED);
            data.setMessage(PWSUtil.getMessage("error.permission.denied.jobs", msgContext.getHttpServletRequest().getLocale()));
        }

        return data;
    }

    /**
     * Returns full job records for a comma-separated id list.
     */
    @Override
    public Response getJobsBy(String ids) {
        return getJobsBy(ids, false);
    }

    /**
     * Behaves the same as getJobsBy, returning full records.
     */
    @Override
    public Response getFullInfo(String ids) {
        return getJobsBy(ids, false);
    }

    /**
     * Same lookup, but asks the service for pseudo (basic) job records and returns an
     * LSFPseudoJobs body.
     */
    @Override
    public Response getBasicInfo(String ids) {
        return getJobsBy(ids, true);
    }

    /**
     * Validates every id, then fetches and permission-checks each id in turn. The first
     * non-success entry ends the whole request with its status, and jobs collected so far are
     * discarded. Success returns all jobs in request order with a total equal to their count.
     */
    private Response getJobsBy(String ids, boolean isPseudo) {
        try {
            Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }
            // Missing ids are answered with a 500 and error.job.ids.empty, not a 400.
            if (ids == null || ids.length() == 0) {
                return Response.serverError().entity(new ErrorMessage(PWSUtil.getMessage("error.job.ids.empty", msgContext.getHttpServletRequest().getLocale())))
                        .build();
            }

            // Spaces are removed before splitting, so "101, 102" gives ["101","102"]. All ids are
            // validated before any lookup, and every invalid one is listed together in one error.
            String[] jobIds = ids.replaceAll(" ", "").split(",");
            List<String> invalidJobIds = new ArrayList<String>();
            for (String jobId : jobIds) {
                if (!PWSUtil.isValidJobId(jobId)) {
                    invalidJobIds.add(jobId);
                }
            }
            if (!invalidJobIds.isEmpty()) {
                return Response.serverError().entity(new ErrorMessage(PWSUtil.getMessage("error.bad.job.ids", msgContext.getHttpServletRequest().getLocale(),
                        invalidJobIds.toString())))
                        .build();
            }

            List<LSFPseudoJob> jobs = new ArrayList<LSFPseudoJob>();
            for (String jobId : jobIds) {
                // getJob returns one entry per job the service returns for this id, or a single
                // error entry.
                List<ReturnData<LSFPseudoJob>> resultsList = getJob(currentUserName, jobId, isPseudo);
                for (ReturnData<LSFPseudoJob> result : resultsList) {
                    switch (result.getResultCode()) {
                        case (ResultCode.SUCCESSS): {
                            jobs.add(result.getElement());
                            break;
                        }
                        // OPERATION_ERROR from getJob means the id does not exist and becomes a
                        // 404.
                        case (ResultCode.OPERATION_ERROR): {
                            return Response.status(Status.NOT_FOUND).entity(new ErrorMessage(result.getMessage())).build();
                        }
                        case (ResultCode.EXCEPTION_OCCURRED): {
                            return Response.serverError().entity(new ErrorMessage(result.getMessage()))
                                    .build();
                        }
                        case (ResultCode.PERMISSION_DENIED): {
                            return Response.status(Status.FORBIDDEN)
                                    .entity(new ErrorMessage(result.getMessage()))
                                    .build();
                        }
                    }
                }
            }
            if (isPseudo) {
                LSFPseudoJobs lsfJobs = new LSFPseudoJobs();
                lsfJobs.setJobs(jobs);
                lsfJobs.setTotal(jobs.size());
                return Response.ok(lsfJobs).build();
            } else {
                // Each element is cast to LSFJob. This requires the service to return LSFJob
                // instances when isPseudo is false; if it does not, the ClassCastException ends in
                // the generic catch below.
                List<LSFJob> lsfjobs = new ArrayList<LSFJob>();
                for (LSFPseudoJob job : jobs) {
                    lsfjobs.add((LSFJob) job);
                }
                LSFJobs lsfJobs = new LSFJobs();
                lsfJobs.setTotal(jobs.size());
                lsfJobs.setJobs(lsfjobs);
                return Response.ok(lsfJobs).build();
            }
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.status(Status.INTERNAL_SERVER_ERROR)
                    .entity(error).build();
        } catch (Exception e) {
            // The raw exception message becomes the error body.
            return Response.serverError().entity(new ErrorMessage(e.getMessage()))
                    .build();
        }
    }

    /**
     * Looks up one id and decides a single permission for it from the owner of the first returned
     * job. That decision is then applied to every returned job, so each gets either SUCCESSS or
     * PERMISSION_DENIED. A null lookup yields one OPERATION_ERROR entry, and exceptions yield one
     * EXCEPTION_OCCURRED entry.
     */
    private List<ReturnData<LSFPseudoJob>> getJob(String currentUserName, String jobId, boolean isPseudo) {
        List<ReturnData<LSFPseudoJob>> data = new ArrayList<ReturnData<LSFPseudoJob>>();
        try {
            List<LSFPseudoJob> jobs = ServiceFactory.getJobsService().getJob(jobId, isPseudo);
            if (jobs != null) {
            	boolean hasPermission = false; 
                // On this path, view rights over the owner's name decide.
                if (!GuiHelper.getInstance().isReadConfFromDB()) {
                    hasPermission = PWSUtil.checkPACViewPermission(currentUserName, jobs.get(0).getUser(), wsPermissionUtil);
                } else { 
	                // currentUser need have View permission to all jobs,
	                // or view permission to user or the group where the user is.
                	if ( !currentUserName.equals(jobs.get(0).getUser()) ) {  // user specified is not current user
			            // For a job owned by someone else, VIEW on any of the owner's group
			            // resources is enough; otherwise VIEW on ALL_JOBS is required.
			            Set<String> userGroupNames = userInUserGroup(jobs.get(0).getUser());
			            for (String userGroupName: userGroupNames) {
			            	if (hasPermission(JOBS_OWNED_BY_UGROUP_PREFIX + userGroupName, Permission.VIEW, currentUserName)) {
			            		hasPermission = true;
			            		break;
			            	}
						}
			            if (!hasPermission) {
		            		hasPermission = hasPermission(Resource.ALL_JOBS.getResourceName(), Permission.VIEW, currentUserName);
			            }
					} else { // user specified is current user
						// The caller's own job needs VIEW on OWN_JOBS.
						hasPermission = hasPermission(Resource.OWN_JOBS.getResourceName(), Permission.VIEW, currentUserName);
					}
                }
                for (LSFPseudoJob job : jobs) {
                    ReturnData<LSFPseudoJob> newReturnData = new ReturnData<LSFPseudoJob>();
                    if (hasPermission) {
                        newReturnData.setResultCode(ResultCode.SUCCESSS);
                        newReturnData.setElement(job);
                    } else {
                        newReturnData.setResultCode(ResultCode.PERMISSION_DENIED);
                        // The denial message names the requested id, not the individual job.
                        newReturnData.setMessage(PWSUtil.getMessage("error.permission.denied.job", msgContext.getHttpServletRequest().getLocale(), jobId));
                    }
                    data.add(newReturnData);
                }
            } else {
                // A null list from the service means the id is unknown.
                ReturnData<LSFPseudoJob> newReturnData = new ReturnData<LSFPseudoJob>();
                newReturnData.setResultCode(ResultCode.OPERATION_ERROR);
                newReturnData.setMessage(PWSUtil.getMessage("error.job.not.exist", msgContext.getHttpServletRequest().getLocale(), jobId));
                data.add(newReturnData);
            }

        } catch (TimeoutException e) {
            // Entries added before the timeout are dropped so the caller sees only the error.
            data.clear();
            ReturnData<LSFPseudoJob> newReturnData = new ReturnData<LSFPseudoJob>();
            newReturnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
            newReturnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            data.add(newReturnData);
        } catch (LSFException e) {
            // LSFException text is included in the message along with the id.
            data.clear();
            ReturnData<LSFPseudoJob> newReturnData = new ReturnData<LSFPseudoJob>();
            newReturnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
            newReturnData.setMessage(PWSUtil.getMessage("exception.getting.job", msgContext.getHttpServletRequest().getLocale(), jobId, e.getMessage()));
            data.add(newReturnData);
        } catch (Exception e) {
            ReturnData<LSFPseudoJob> newReturnData = new ReturnData<LSFPseudoJob>();
            newReturnData.setResultCode(ResultCode.EXCEPTION_OCCURRED);
            // For other exceptions only the class name is reported.
            newReturnData.setMessage(PWSUtil.getMessage("exception.getting.job", msgContext.getHttpServletRequest().getLocale(), jobId, e.getClass().getName()));
            data.add(newReturnData);
        }
        return data;
    }

    /**
     * Applies a job action either to an explicit id list or to every job of a user or group. It
     * rejects shapes the actions cannot take with 400 before any permission check, then maps the
     * helper's result code to an HTTP status. jobNames is not read here.
     */
    @Override
    public Response doJobAction(JobAction action, String jobIds, String userName, String queueName, String hostName, String jobNames)
            throws URISyntaxException, UnsupportedEncodingException {
        try {
            Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }
            ReturnData<Integer> result = null;
            if (jobIds != null && jobIds.length() > 0) {
                // bottom, top and run accept a single id; any comma in the id string rejects the
                // request.
                if ((action == JobAction.bottom || action == JobAction.top || action == JobAction.run ) && jobIds.contains(",")) {
                    return Response.status(Status.BAD_REQUEST)
                            .entity(new ErrorMessage(PWSUtil.getMessage("error.mutiple.job.id.acion", msgContext.getHttpServletRequest().getLocale(), jobIds)))
                            .build();
                }
                //by ids
                result = doJobActionById(action, jobIds, queueName, hostName, currentUserName);
            } else {
                // These actions need explicit ids; without ids, only the remaining actions may be
                // applied to all jobs of userName.
                if (action == JobAction.bottom || action == JobAction.requeue || action == JobAction.run || action == JobAction.switchqueue || action == JobAction.top) {
                    return Response.status(Status.BAD_REQUEST).entity(new ErrorMessage(PWSUtil.getMessage("error.job.ids.empty", msgContext.getHttpServletRequest().getLocale())))
                            .build();
                }
                //by user
                result = doJobActionByUser(action, userName, queueName, hostName, currentUserName);
            }

            // Success returns the service's message in a ReturnMessage. OPERATION_ERROR and
            // EXCEPTION_OCCURRED both map to 500, and the remaining codes map to their matching
            // HTTP status.
            switch (result.getResultCode()) {
                case ResultCode.SUCCESSS: {
                    response = Response.ok().entity(new ReturnMessage(result.getMessage()))
                            .build();
                    break;
                }
                case ResultCode.OPERATION_ERROR:
                case ResultCode.EXCEPTION_OCCURRED: {
                    response = Response.serverError().entity(new ErrorMessage(result.getMessage()))
                            .build();
                    break;
                }
                case ResultCode.PERMISSION_DENIED: {
                    response = Response.status(Status.FORBIDDEN)
                            .entity(new ErrorMessage(result.getMessage()))
                            .build();
                    break;
                }
                case ResultCode.BAD_REQUEST: {
                    response = Response.status(Status.BAD_REQUEST)
                            .entity(new ErrorMessage(result.getMessage()))
                            .build();
                    break;
                }
                case ResultCode.NOT_FOUND: {
                    response = Response.status(Status.NOT_FOUND)
                            .entity(new ErrorMessage(result.getMessage()))
                            .build();
                    break;
                }
                case ResultCode.CONFLICT: {
                    response = Response.status(Status.CONFLICT)
                            .entity(new ErrorMessage(result.getMessage()))
                            .build();
                    break;
                }
            }
            return response;
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error)
                    .build();
        } catch (Exception e) {
            // The raw exception message string is the body here, not an ErrorMessage.
            return Response.serverError()
                    .entity(e.getMessage()).build();
        }
    }

    /**
     * Checks the id list, the target queue for switchqueue, and per-job permission, existence and
     * action validity, then runs the action through the jobs service. Each early return carries a
     * specific result code; exceptions are mapped to codes instead of propagating.
     */
    private ReturnData<Integer> doJobActionById(JobAction action, String jobIds, String queueName, String hostName, String currentUserName) {
        ReturnData<Integer> data = new ReturnData<Integer>();
        String[] ids = jobIds.replaceAll(" ", "").split(",");
        List<String> invalidJobIds = new ArrayList<String>();
        for (String jobId : ids) {
            if (!PWSUtil.isValidJobId(jobId)) {
                invalidJobIds.add(jobId);
            }
        }
        if (!invalidJobIds.isEmpty()) {
            // A malformed id gives OPERATION_ERROR, which doJobAction maps to 500.
            data.setResultCode(ResultCode.OPERATION_ERROR);
            data.setMessage(PWSUtil.getMessage("error.bad.job.ids", msgContext.getHttpServletRequest().getLocale(), invalidJobIds.toString()));
            return data;
        }
        try {
            if (action == JobAction.switchqueue) {
                // For switchqueue the destination queue is checked twice through
                // QueueUtil.validateInput, once with close and once with inactivate. Any non-null
                // result is returned unchanged and stops the action.
                ReturnData<Integer> validateResult = QueueUtil.validateInput(QueueAction.close, queueName, msgContext.getHttpServletRequest().getLocale(), false);
                if (validateResult != null) { //queue is closed
                    return validateResult;
                }
                validateResult = QueueUtil.validateInput(QueueAction.inactivate, queueName, msgContext.getHttpServletRequest().getLocale(), false);
                if (validateResult != null) { //queue is inactive
                    return validateResult;
                }
            }
            data = new ReturnData<Integer>();
            // validateInput returns three lists in a fixed order: jobs without permission, unknown
            // jobs, and jobs whose state forbids the action. They are checked in that order, so a
            // permission problem (403) wins over a missing job (404), which wins over a state
            // conflict (409).
            List<List<String>> invalidJobs = validateInput(currentUserName, jobIds, action, false);
            List<String> nonePermissionJobs = invalidJobs.get(0);
            List<String> inexistentJobs = invalidJobs.get(1);
            List<String> invalidActionJobs = invalidJobs.get(2);
            if (!nonePermissionJobs.isEmpty()) {
                data.setResultCode(ResultCode.PERMISSION_DENIED);
                data.setMessage(PWSUtil.getMessage("error.permission.denied.job.acion", msgContext.getHttpServletRequest().getLocale(), action.toString(),
                        nonePermissionJobs.toString()));
                return data;
            }
            if (!inexistentJobs.isEmpty()) {
                data.setResultCode(ResultCode.NOT_FOUND);
                data.setMessage(PWSUtil.getMessage("error.inexistent.job.acion", msgContext.getHttpServletRequest().getLocale(), action.toString(),
                        inexistentJobs.toString()));
                return data;
            }
            if (!invalidActionJobs.isEmpty()) {
                data.setResultCode(ResultCode.CONFLICT);
                data.setMessage(JobUtil.formatInvalidActionMessage(action, invalidActionJobs, msgContext.getHttpServletRequest().getLocale()));
                return data;
            }

            // Whether the caller holds any admin role is passed on to the service with the action.
            boolean hasAdminRole = hasAdminRole(currentUserName);

            // The ids are parsed again from the raw string by PWSUtil.toList. The JVM's user.name
            // system property is passed alongside the caller's name. The returned entry's key
            // reports success, and its value is the message shown either way.
            Map.Entry<Boolean, String> result = ServiceFactory.getJobsService().doAction(action, PWSUtil.toList(jobIds),
                    System.getProperty("user.name"), queueName, hostName, hasAdminRole, currentUserName, msgContext.getHttpServletRequest().getLocale());

            data.setMessage(result.getValue());
            if (result.getKey()) {
                data.setResultCode(ResultCode.SUCCESSS);
            } else {
                data.setResultCode(ResultCode.OPERATION_ERROR);
            }
        } catch (TimeoutException e) {
            data.setResultCode(ResultCode.EXCEPTION_OCCURRED);
            data.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
        } catch (IllegalArgumentException e) {
            data.setResultCode(ResultCode.BAD_REQUEST);
            data.setMessage(e.getMessage());
        } catch (LSFException e) {
            data.setResultCode(ResultCode.EXCEPTION_OCCURRED);
            data.setMessage(PWSUtil.getMessage("exception.job.action", msgContext.getHttpServletRequest().getLocale(), action.toString(), e.getMessage()));
        } catch (Exception e) {
            data.setResultCode(ResultCode.EXCEPTION_OCCURRED);
            data.setMessage(PWSUtil.getMessage("exception.job.action", msgContext.getHttpServletRequest().getLocale(), action.toString(), e.getClass().getName()));
        }
        return data;
    }

    /**
     * Applies an action to every job of userName, which may be a user, a group or blank for the
     * caller. It uses the same permission scheme as listing jobs but requires control rights, and
     * the job ids are gathered from the service only after permission is granted.
     */
    private ReturnData<Integer> doJobActionByUser(JobAction action, String userName, String queueName, String hostName, String currentUserName) {
        ReturnData<Integer> data = new ReturnData<Integer>();
        try {
        	boolean hasPermission = false; 
            // A blank or self-referencing userName targets the caller's own jobs.
            if (userName == null || "".equals(userName) || currentUserName.equals(userName)) {
                userName = currentUserName;
            }
            // On this path a group target first gets a group-level control check; otherwise, or on
            // failure, the general control check on the name decides.
            if (!GuiHelper.getInstance().isReadConfFromDB()) {
	            if (isUserGroup(userName)) {
		            hasPermission = WebServiceUtil.checkControlPermissionOnUserGroup(currentUserName, userName, wsPermissionUtil);
	            }
	            if (!hasPermission) {
	           		hasPermission = PWSUtil.checkPACControlPermission(currentUserName, userName, wsPermissionUtil);
	            }
	        } else { 
                if ( userName == null || "".equals(userName) || currentUserName.equals(userName) ) { // no userName or userName is current user
                	userName = currentUserName;
                	// Own jobs need VIEW_CONTROL on OWN_JOBS.
                	hasPermission = hasPermission(Resource.OWN_JOBS.getResourceName(), Permission.VIEW_CONTROL, currentUserName);
    			} else {  // user specified is not current user
    	            // currentUser need have View & Control permission to all jobs,
    	            // or View & Control permission to user or the group where the user is.
    	        	if ( !isUserGroup(userName) ) { // user specified is user
    		            // For another user, VIEW_CONTROL on any of that user's group resources
    		            // suffices; otherwise VIEW_CONTROL on ALL_JOBS is required.
    		            Set<String> userGroupNames = userInUserGroup(userName);
    		            for (String userGroupName: userGroupNames) {
    		            	if (hasPermission(JOBS_OWNED_BY_UGROUP_PREFIX + userGroupName, Permission.VIEW_CONTROL, currentUserName)) {
    		            		hasPermission = true;
    		            		break;
    		            	}
    					}
    		            if (!hasPermission) {
    	            		hasPermission = hasPermission(Resource.ALL_JOBS.getResourceName(), Permission.VIEW_CONTROL, currentUserName);
    		            }
    				} else { // user specified is user group
    					// For a group target, only that group's resource is consulted.
    					hasPermission = hasPermission(JOBS_OWNED_BY_UGROUP_PREFIX + userName, Permission.VIEW_CONTROL, currentUserName);
    				}
    			}
            }
            if (hasPermission) {
        		boolean hasAdminRole = hasAdminRole(currentUserName);

                // The ids come from getJobIds for userName at the moment of the call, so jobs
                // submitted afterwards are not included.
                Map.Entry<Boolean, String> result = ServiceFactory.getJobsService().doAction(action,
                        ServiceFactory.getJobsService().getJobIds(userName), System.getProperty("user.name"), queueName, hostName, hasAdminRole, currentUserName, msgContext.getHttpServletRequest().getLocale());
                data.setMessage(result.getValue());
                if (result.getKey()) {
                    data.setResultCode(ResultCode.SUCCESSS);
                } else {
                    data.setResultCode(ResultCode.OPERATION_ERROR);
                }
            } else {
                data.setResultCode(ResultCode.PERMISSION_DENIED);
                // Adjusts only the message wording: "bob" becomes "bob's", while "all" is left as
                // is.
                if (!userName.equals("all")) {
                    userName = userName + "'s";
                }
                data.setMessage(PWSUtil.getMessage("error.permission.denied.job.user.action", msgContext.getHttpServletRequest().getLocale(), action.toString(), userName));
            }

        } catch (TimeoutException e) {
            data.setResultCode(ResultCode.EXCEPTION_OCCURRED);
            data.setMessage(PWSUtil.getMessage("exception.lsf.timeout", msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
        } catch (IllegalArgumentException e) {
            data.setResultCode(ResultCode.BAD_REQUEST);
            data.setMessage(e.getMessage());
        } catch (LSFException e) {
            data.setResultCode(ResultCode.EXCEPTION_OCCURRED);
            data.setMessage(PWSUtil.getMessage("exception.job.action", msgContext.getHttpServletRequest().getLocale(), action.toString(), e.getMessage()));
        } catch (Exception e) {
            data.setResultCode(ResultCode.EXCEPTION_OCCURRED);
            data.setMessage(PWSUtil.getMessage("exception.job.action", msgContext.getHttpServletRequest().getLocale(), action.toString(), e.getClass().getName()));
        }
        return data;
    }

    /**
     * Sorts the ids into three lists: no permission, not found, and invalid action for the job's
     * current status. The lists are returned in that order. When isStrict is false, action
     * validity is checked only if exactly one id was given. The lookups go through the jobs
     * service and may throw.
     */
    private List<List<String>> validateInput(String currentUser, String jobIds, JobAction action, boolean isStrict) throws Exception {
        List<String> nonePermissionJobs = new ArrayList<String>();    //jobs have no permission
        List<String> inexistentJobs = new ArrayList<String>();    //jobs do not exist
        List<String> invalidActionJobs = new ArrayList<String>();    //jobs can not perform action
        List<List<String>> invalidJobs = new ArrayList<List<String>>();
        boolean pacControlPermission = false;
        // Blanket rights require VIEW_CONTROL on ALL_JOBS. When isReadConfFromDB is false, control
        // over "all" must also hold, so both checks have to pass.
        boolean permission = hasPermission(Resource.ALL_JOBS.getResourceName(), Permission.VIEW_CONTROL, currentUser);
        if (!GuiHelper.getInstance().isReadConfFromDB()) {
        	pacControlPermission = PWSUtil.checkPACControlPermission(currentUser, "all", wsPermissionUtil);
	        permission = permission && pacControlPermission;
        }
        
        List<String> jobIdList = PWSUtil.toList(jobIds);
        int jobIdSize = jobIdList.size();

        // With blanket rights, only existence and, where it applies, action validity are checked.
        if (permission) {
            for (String jobId : jobIdList) {
                List<LSFPseudoJob> jobs = ServiceFactory.getJobsService().getJob(jobId, true);
                if (jobs == null) {
                    inexistentJobs.add(jobId);
                    continue;
                }
                // With several ids and isStrict false, status is not checked. For example,
                // "101,102" is checked for existence only, while "101" alone is also checked
                // against the action.
                if(jobIdSize!=1 && !isStrict) {
                    continue;
                }
                if (!JobUtil.isValidAction(jobs.get(0).getJobStatus(), action)) {
                    invalidActionJobs.add(jobId);
                }
            }
        } else {
            // Without blanket rights, each job is checked for existence, then possibly action
            // validity, then ownership. The caller's own jobs need no further rights.
            for (String jobId : jobIdList) {
                List<LSFPseudoJob> jobs = ServiceFactory.getJobsService().getJob(jobId, true);
                boolean hasPermission = false;
                if (jobs == null) {
                    inexistentJobs.add(jobId);
                    continue;
                }
                if (jobIdSize==1 || isStrict) {
                    if (!JobUtil.isValidAction(jobs.get(0).getJobStatus(), action)) {
                        invalidActionJobs.add(jobId);
                    }
                    
				}
                //currentUser can control own job
                if (!currentUser.equals(jobs.get(0).getUser())) {
			        // On this path, control rights over the owner's name decide.
			        if (!GuiHelper.getInstance().isReadConfFromDB()) {
                        pacControlPermission = PWSUtil.checkPACControlPermission(currentUser, jobs.get(0).getUser(), wsPermissionUtil);
                    	
                        if (!pacControlPermission) {
                            nonePermissionJobs.add(jobId);
                        } 
			        } else {
		                // currentUser need View & Control permission to the group where the job owner is.
			            Set<String> userGroupNames = userInUserGroup(jobs.get(0).getUser());
			            // An owner in no group cannot be granted through group rights and is
			            // marked denied. ALL_JOBS is not consulted here because it already failed
			            // above.
			            if (userGroupNames.size() > 0) {
				            for (String userGroupName: userGroupNames) {
				            	if (hasPermission(JOBS_OWNED_BY_UGROUP_PREFIX + userGroupName, Permission.VIEW_CONTROL, currentUser)) {
				            		hasPermission = true;
				            		break;
				            	}
							}
				            if (!hasPermission) {
		                        nonePermissionJobs.add(jobId);
				            }
			            } else {
                            nonePermissionJobs.add(jobId);
			            }
	            }
            }
            }
        }

        // The order of these three lists is relied on by index in doJobActionById.
        invalidJobs.add(nonePermissionJobs);
        invalidJobs.add(inexistentJobs);
        invalidJobs.add(invalidActionJobs);
        return invalidJobs;
    }

    /**
     * Collects the roles assigned to userName and asks rolePermissionService whether any of them
     * grants the permission's integer value on the named resource.
     */
    private boolean hasPermission(String resource, Permission permission, String userName) {
    	boolean hasPermission = false;
    	User user = userService.findByName(userName);
    	List<UserRole> userRoles = userRoleService.listByUsers(user);
    	List<Role> roles = new ArrayList<Role>();
    	for (UserRole userRole : userRoles) {
    		roles.add(userRole.getRole());
    	}
		hasPermission = rolePermissionService.checkRolePermissionByHibernate(resource, permission.intValue(), roles.toArray(new Role[roles.size()]));
		return hasPermission;
    }
    
    /**
     * True only when exactly one group has this name. No match, or several matches, counts as a
     * plain user name.
     */
    private boolean isUserGroup(String userGroupName) {
    	return (groupService.listByNamesIn(userGroupName).size() == 1);
    }
    
    /**
     * Returns the names of the groups the user belongs to. An unknown user gives an empty set,
     * which callers treat as having no group-based rights.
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
    
    public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
        this.wsPermissionUtil = wsPermissionUtil;
    }

	/**
	 * Returns true as soon as any of the user's roles reports itself as an admin role.
	 */
	private boolean hasAdminRole(String currentUserName) {
		User user = userService.findByName(currentUserName);
		List<UserRole> userRoles = userRoleService.listByUsers(user);
		for (UserRole userRole : userRoles) {
			if (userRole.getRole().isAdminRole() ) {
				return true;
			}
		}
		return false;
	}

}

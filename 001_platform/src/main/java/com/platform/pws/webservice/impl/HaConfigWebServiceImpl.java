/*
 * Serves the REST endpoints that list, fetch, rename and delete stored HA configurations, edit the
 * definitions inside them, and load or apply whole configurations against the live services. Every
 * endpoint first calls resolveCurrentUserName and returns its response if one comes back, then
 * checks a role permission through hasPermission, and only then reads or writes through
 * haConfigDBService. Load and apply are asynchronous: the endpoint takes an in-progress flag in
 * the database, records an action with response code 200, submits an ActionTask that receives this
 * instance, and answers 202 with a location that ends in the action id. The task methods
 * loadHaConfigurationTask and applyHaConfigurationTask return a ReturnData code and message, and
 * always release the flag in their finally blocks. Clients read the outcome back through
 * getLoadHaConfigStatus and getApplyHaConfigStatus, where a stored 200 still means running.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.gui.pac.exception.LSFException;
import com.platform.pws.executorservice.ActionTask;
import com.platform.pws.executorservice.ExecutorServiceManager;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.ReturnMessage;
import com.platform.pws.model.action.ActionConfig;
import com.platform.pws.model.action.ActionType;
import com.platform.pws.model.ha.HAApplication;
import com.platform.pws.model.ha.HAApplicationList;
import com.platform.pws.model.haconfig.Eligiblehosts;
import com.platform.pws.model.haconfig.HaConfig;
import com.platform.pws.model.haconfig.HaConfigInfo;
import com.platform.pws.model.haconfig.HaConfigInfoList;
import com.platform.pws.model.haconfig.HaDefinition;
import com.platform.pws.model.haconfig.HaDefinitionDependency;
import com.platform.pws.model.haconfig.HaEnhancedFeature;
import com.platform.pws.model.host.LSFPseudoHost;
import com.platform.pws.model.security.Resource;
import com.platform.pws.service.ActionService;
import com.platform.pws.service.HaConfigDBService;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.ConcurrentDateUtil;
import com.platform.pws.util.NonShareHelper;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.PWSUtil.ValidateException;
import com.platform.pws.webservice.HaConfigWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

/**
 * The class implements the interfaces which manages ha configuration and ha definition.
 */
public class HaConfigWebServiceImpl extends WebServiceBase implements HaConfigWebService {
    private static final Logger logger = Logger.getLogger(HaConfigWebServiceImpl.class);
    /**
     * Injected by the JAX-RS runtime; every method reads the servlet request through it for the
     * locale used in messages, the conditional-request headers and the request URL used in
     * Location headers.
     */
    @Context
    private MessageContext msgContext;
    /**
     * Used only by hasPermission to test a resource and permission against the user's roles; set
     * through its setter, so it stays null until injection has run.
     */
    private RolePermissionService rolePermissionService;
    /**
     * Backing store for configurations, their definitions, the in-use marker and the shared
     * in-progress flag that serialises load and apply.
     */
    private HaConfigDBService haConfigDBService;
    /**
     * The apply task counts a call to applyHaDefinitionListC as successful only when the returned
     * text equals this string exactly; any other output, including a close variant, is reported as
     * a failure.
     */
    private final static String HA_APPLY_SUCCESS_MESSAGE = "PWS JNI: HA configuration apply Success";
    /**
     * Creates the action record whose id the load and apply endpoints return, and is read back by
     * getActionStatus.
     */
    private ActionService actionService;

    public ActionService getActionService() {
        return actionService;
    }

    /**
     * Setter injection, like the two below; none of these fields is final or set in a constructor.
     */
    public void setActionService(ActionService actionService) {
        this.actionService = actionService;
    }

    public void setHaConfigDBService(HaConfigDBService haConfigDBService) {
        this.haConfigDBService = haConfigDBService;
    }

    public void setRolePermissionService(RolePermissionService rolePermissionService) {
        this.rolePermissionService = rolePermissionService;
    }

    @Override
    public Response getHaConfigInfos() {
        Response response = null;

        try {

            // A non-null response here is the answer for an unresolved user and is returned as it
            // is; a null means currentUserName can be used below.
            response = resolveCurrentUserName(this.msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }

            // Listing needs only VIEW on all HA configurations, while the methods that change data
            // ask for VIEW_CONFIGURE.
            if (!hasPermission(Resource.ALL_HA_CONFIGURATION, Permission.VIEW, currentUserName)) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.ha.configuration", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.FORBIDDEN)
                    .entity(error)
                    .build();
            }

            HaConfigInfoList hcil = this.haConfigDBService.getHaConfigInfos();
            if (null == hcil || hcil.getTotal() == 0) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.ha.configuration.none", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.NOT_FOUND)
                    .entity(error)
                    .build();
            }

            return Response.ok()
                .entity(hcil)
                .build();
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", this.msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError()
                .entity(error)
                .build();
        } catch (Exception e) {
            logger.error(e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.configuration.list.failed", this.msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.serverError()
                .entity(error)
                .build();
        }
    }

    /**
     * Background body of a load. It reads the live HA definitions with the admin password, stamps
     * each with the current time, rejects a name already in use, stores them as a new
     * configuration marked in use, names it, and returns 201 with the new configuration's URL as
     * the message. Every path, early returns included, ends in the finally block that releases the
     * in-progress flag taken by loadHaConfiguration, so this method must run exactly once per lock
     * taken.
     */
    public ReturnData<Object> loadHaConfigurationTask(String name, String requestURI, Locale locale) {
        String encryptedPassword = null;
        String effectiveEgoConfDir = null;
        ReturnData<Object> returnData = new ReturnData<Object>();
        try {
            // The configuration directory is resolved first because the admin password lookup
            // needs it; the password is then passed to the service call that reads the live
            // definitions.
            effectiveEgoConfDir = NonShareHelper.getInstance().getEffectiveEgoConfDir();
            encryptedPassword = NonShareHelper.getInstance().getEgoAdminPassword(effectiveEgoConfDir, currentUserName);
            Set<HaDefinition> hdl = LSFServiceProxy.getInstance().getService().getHaDefinitionSetC(encryptedPassword);

            // Only a null set is an error here; an empty set passes on and produces a stored
            // configuration with no definitions.
            if (null == hdl) {

                returnData.setResultCode(Status.INTERNAL_SERVER_ERROR.getStatusCode());
                returnData.setMessage(PWSUtil.getMessage("error.ha.configuration.load.null", locale));
                return returnData;
            }
            // The array copy and print calls run only when debug logging is on, so they cost
            // nothing otherwise.
            if (logger.isDebugEnabled()) {
                HaDefinition[] hda = new HaDefinition[0];
                hda = hdl.toArray(hda);
                for (HaDefinition hd : hda) {
                    logger.debug("loadHaConfigurationTask(...) The HaDefinition got is " + hd.print());
                }
            }

            // Every loaded definition gets the load time as its last modified time, which is the
            // value later compared with If-Modified-Since in getHaDefinition and
            // If-Unmodified-Since in saveHaDefinition.
            for (HaDefinition hd : hdl) {
                hd.setLastModifiedTime(new Date());

            }
            // The name is checked before anything is written, so a duplicate given by the client
            // returns 400 with the database untouched. A null name skips this lookup and gets a
            // generated name below.
            if (null != name) {
                HaConfigInfo haConfigInfoByName = this.haConfigDBService.getHaConfigInfoByName(name);
                if (null != haConfigInfoByName) {

                    returnData.setResultCode(Status.BAD_REQUEST.getStatusCode());
                    returnData.setMessage(PWSUtil.getMessage("error.ha.configuration.load.name.duplicated", locale, name));

                    return returnData;
                }
            }
            // The order matters: in-use is cleared on the stored configurations first, then the
            // new one is saved with inUse true, so it is the one left marked.
            HaConfig hc = new HaConfig(hdl);

            this.haConfigDBService.updateInUseToFalse();
            HaConfigInfo hci = hc.getHaConfigInfo();
            hci.setInUse(true);
            hci.setLastModifiedTime(new Date());
            // Saved before naming because the default name below is built from the id read from
            // hci after this call.
            this.haConfigDBService.saveHaConfig(hc);

            // save the name here
            if (null == name || "".equals(name)) {
                // For example, a configuration whose id is 7 and that was loaded without a name is
                // named "configuration_7".
                name = "configuration_" + hci.getConfigId();
            }
            hci.setName(name);
            // A false result from saveHaConfigInfoName is reported with the same duplicated-name
            // message and code 400 as the check above.
            if (!this.haConfigDBService.saveHaConfigInfoName(hci)) {

                returnData.setResultCode(Status.BAD_REQUEST.getStatusCode());
                returnData.setMessage(PWSUtil.getMessage("error.ha.configuration.load.name.duplicated", locale, name));

                return returnData;
            }

            // The last path segment of the action URL is swapped for the configuration id; for
            // example "x/y/load" with id 7 gives "x/y/7". A requestURI without any slash makes
            // substring throw, which ends in the generic 500 branch below.
            String url = requestURI.substring(0, requestURI.lastIndexOf("/")) +
                "/" +
                hci.getConfigId();
            if (logger.isDebugEnabled()) {
                logger.debug("loadHaConfigurationTask(...)  the created URL is " + url);
            }

            // getActionStatus turns a stored 201 into a Created response whose location is this
            // message, so the message must be a valid URI.
            returnData.setResultCode(Status.CREATED.getStatusCode());
            returnData.setMessage(url);

            return returnData;
        } catch (TimeoutException e) {
            logger.error(e.toString());
            returnData.setResultCode(Status.INTERNAL_SERVER_ERROR.getStatusCode());
            returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", locale, PWSUtil.getTimeoutToString()));
            return returnData;
        } catch (LSFException e) {
            logger.error(e.toString());
            returnData.setResultCode(Status.INTERNAL_SERVER_ERROR.getStatusCode());
            returnData.setMessage(PWSUtil.getMessage("exception.ha.configuration.load.failed", locale, e.getMessage()));
            return returnData;
        } catch (Exception e) {
            logger.error(e.toString());

            returnData.setResultCode(Status.INTERNAL_SERVER_ERROR.getStatusCode());
            returnData.setMessage(PWSUtil.getMessage("exception.ha.configuration.load.failed", locale, e.getClass().getName()));

            return returnData;
        } finally {
            // Runs on success, on every early return and on every exception, so the flag never
            // stays locked after the task ends.
            this.haConfigDBService.updateInProgressUnlocked();
        }
    }

    /**
     * POST /load with an optional form field name. It needs VIEW_CONFIGURE, refuses with 409 while
     * another load or apply holds the in-progress flag, records an action, submits the load task
     * and answers 202 with the action's location. The work itself happens in
     * loadHaConfigurationTask.
     */
    @POST
    @Path("/load")
    @Override
    public Response loadHaConfiguration(@FormParam("name") String name) throws URISyntaxException, UnsupportedEncodingException {

        // Tracks whether this request holds the flag and must release it in the finally block
        // below.
        boolean unlock = false;
        try {

            Response response = resolveCurrentUserName(this.msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }

            if (!hasPermission(Resource.ALL_HA_CONFIGURATION, Permission.VIEW_CONFIGURE, currentUserName)) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.ha.configuration.action", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.FORBIDDEN)
                    .entity(error)
                    .build();
            }
            // A plain read of the flag that answers 409 early; the lock attempt below is what
            // decides when two requests arrive together.
            if (this.haConfigDBService.isInProgress()) {

                if (logger.isDebugEnabled()) {
                    logger.debug("loadHaConfiguration(...) + There is another load/apply running, cannot load.");
                }
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.ha.configuration.load.conflict", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.CONFLICT)
                    .entity(error)
                    .build();
            }
            // A false result means another request got the flag between the check above and this
            // call, which is also answered with 409 and must not unlock the flag held by that
            // other request.
            if (!this.haConfigDBService.updateInProgressLocked()) {

                if (logger.isDebugEnabled()) {
                    logger.debug("loadHaConfiguration(...) + Cannot lock HaInProgress flag, cannot load.");
                }
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.ha.configuration.load.conflict", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.CONFLICT)
                    .entity(error)
                    .build();
            }
            // This request holds the flag until the task that releases it is submitted.
            unlock = true;
            String requestURI = PWSUtil.getActionURL(msgContext.getHttpServletRequest());
            ActionConfig actionConfig = new ActionConfig();
            actionConfig.setActionType(ActionType.load_haconfig.toString());
            actionConfig.setRequestURI(requestURI);
            // 200 is the marker getActionStatus reads as "still running" until the task's result
            // replaces it.
            actionConfig.setResponseCode(Status.OK.getStatusCode());
            // The id returned here ties together the Location header, the ActionTask and the later
            // status lookups.
            int actionId = this.actionService.addRecord(actionConfig);
            // For example, an action URL "x/load" with action id 12 gives the location
            // "x/load/12".
            String uri = requestURI + "/" + actionId;

            // the load runs in the background; its result is read through the action status
            ActionTask task = new ActionTask(ActionType.load_haconfig, actionId, requestURI, this.msgContext.getHttpServletRequest().getLocale(), this, name);
            // Once submitted, the task owns the flag and releases it itself, so unlock is cleared
            // on the next line; if submit throws, unlock is still true and the finally block
            // releases it.
            ExecutorServiceManager.getInstance().getTaskExecutor().submit(task);
            unlock = false;
            return Response.accepted()
                .location(new URI(uri))
                .build();
        } catch (TimeoutException e) {

            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", this.msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError()
                .entity(error)
                .build();
        } catch (Exception e) {
            logger.error(e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.configuration.load.failed", this.msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.status(Status.INTERNAL_SERVER_ERROR)
                .entity(error)
                .build();
        } finally {
            // Releases the flag only when this request took it and failed before the task was
            // submitted; a refused request leaves it to the load or apply that holds it.
            if (unlock) {
                this.haConfigDBService.updateInProgressUnlocked();
            }
        }
    }

    @Override
    public Response getHaConfiguration(int configId) {

        try {
            Response response = resolveCurrentUserName(this.msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }
            if (!hasPermission(Resource.ALL_HA_CONFIGURATION, Permission.VIEW, currentUserName)) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.ha.configuration", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.FORBIDDEN)
                    .entity(error)
                    .build();
            }

            HaConfig hc = this.haConfigDBService.getHaConfig(configId);

            if (null != hc) {
                // the last modified time of this ha config
                Date lastModifiedTime = hc.getHaConfigInfo()
                    .getLastModifiedTime();

                if (logger.isDebugEnabled()) {
                    logger.debug("getHaConfiguration(...) The config with id [" + configId + "] is last modified at: " + lastModifiedTime);

                    // The header is read here only for logging and is read again below for the
                    // actual check.
                    String timeStr = this.msgContext.getHttpServletRequest()
                        .getHeader("If-Modified-Since");
                    logger.debug("getHaConfiguration(...) The IF_MODIFIED_SINCE time in header is: " + timeStr);

                }

                String ifModifiedSince = this.msgContext.getHttpServletRequest()
                    .getHeader("If-Modified-Since");

                if (null != ifModifiedSince) {
                    try {
                        // The header is parsed with the pattern from PWSUtil; text it cannot parse
                        // raises ParseException, which is answered with 412 and the parser's
                        // message rather than being ignored.
                        Date ifModifiedSinceDate = DateUtils.parseDate(ifModifiedSince, PWSUtil.getHeaderDatePattern());

                        // A header date equal to or later than the last modified time gives 304.
                        // For example, with the configuration last modified at time T, a header of
                        // T returns 304, while a header one second before T falls through to 200
                        // with the body.
                        if (!ifModifiedSinceDate.before(lastModifiedTime)) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("getHaConfiguration(...) The config with id [" + configId + "] is not changed, return 304");

                            }
                            // either the last modified date is equal
                            // to or prior to the If_Modified_Since date,
                            // return 304, no
                            // response body.
                            return Response.status(Status.NOT_MODIFIED)
                                .build();
                        }
                    } catch (ParseException e) {
                        ErrorMessage error = new ErrorMessage(e.getMessage());
                        return Response.status(Status.PRECONDITION_FAILED)
                            .entity(error)
                            .build();
                    } catch (Exception e) {
                        // Any other failure inside this check, such as a null last modified time
                        // passed to before, answers 500 with just the exception class name.
                        ErrorMessage error = new ErrorMessage(e.getClass()
                            .getName());
                        return Response.status(Status.INTERNAL_SERVER_ERROR)
                            .entity(error)
                            .build();
                    }
                }

                if (logger.isDebugEnabled()) {

                    logger.debug("getHaConfiguration(...) The config with id [" + configId + "] has " + hc.getHaDefinitions()
                        .size() + " definitions.");

                }

                // The configuration is returned as the entity, definitions included.
                return Response.ok(hc)
                    .build();
            }

            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.configuration.get.none", this.msgContext.getHttpServletRequest().getLocale(), String.valueOf(configId)));
            return Response.status(Status.NOT_FOUND)
                .entity(error)
                .build();
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", this.msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError()
                .entity(error)
                .build();
        } catch (Exception e) {
            logger.error(e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.configuration.get.failed", this.msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.status(Status.INTERNAL_SERVER_ERROR)
                .entity(error)
                .build();
        }
    }

    @Override
    public Response deleteHaConfiguration(int configId) {

        try {
            Response response = resolveCurrentUserName(this.msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }

            if (!hasPermission(Resource.ALL_HA_CONFIGURATION, Permission.VIEW_CONFIGURE, currentUserName)) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.ha.configuration.action", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.FORBIDDEN)
                    .entity(error)
                    .build();
            }

            if (this.haConfigDBService.isInProgress()) {

                if (logger.isDebugEnabled()) {
                    logger.debug("deleteHaConfiguration(...) + There is HA load/apply running, cannot delete.");
                }
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.ha.configuration.delete.conflict", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.CONFLICT)
                    .entity(error)
                    .build();
            }

            // A false result is answered as 404 with the same message used for a missing
            // configuration, so a failed delete and an unknown id look the same to the client.
            boolean deleted = this.haConfigDBService.deleteHaConfig(configId);

            if (deleted) {
                // 204 No Content
                return Response.noContent()
                    .build();
            }

            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.configuration.get.none", this.msgContext.getHttpServletRequest().getLocale(), String.valueOf(configId)));
            return Response.status(Status.NOT_FOUND)
                .entity(error)
                .build();

        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", this.msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError()
                .entity(error)
                .build();
        } catch (Exception e) {
            logger.error(e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.configuration.delete.failed", this.msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.status(Status.INTERNAL_SERVER_ERROR)
                .entity(error)
                .build();
        }

    }

    /**
     * Accepts the platform when the lowercased name contains "win" or "linux" anywhere; for
     * example "Windows Server" and "Linux" pass and "AIX" does not. An empty or null name is
     * refused and logged. The feature name is used only in the log text.
     */
    private boolean isSupportedOS(String osType, String featureName) {
        if (StringUtils.isEmpty(osType)) {
            logger.error("Unable to detect the current platform. The feature: " + featureName + " is supports on Linux and Windows only.");
            return false;

        }
        if (osType.toLowerCase()
            .indexOf("win") >= 0) {

            return true;
        } else if (osType.toLowerCase()
            .indexOf("linux") >= 0) {

            return true;
        }

        logger.error("The feature: " + featureName + " is not supported on the current platform, which is " + osType);
        return false;

    }

    /**
     * Returns the name of the first enhanced feature found in a fixed order: affinity,
     * anti-affinity, an application monitor, a monitor update interval, then a conditional
     * dependency, or an empty string when none is present. Only one name comes back, so a
     * definition with both anti-affinity and a conditional dependency is reported as
     * anti-affinity.
     */
    private String enhancedFeature(final HaDefinition hd) {

        if (CollectionUtils.isNotEmpty(hd.getAffinitySet())) {
            logger.debug("Affinity feature exists.");
            return HaEnhancedFeature.FEATURE_AFFINITY.getName();
        }

        if (CollectionUtils.isNotEmpty(hd.getAntiAffinitySet())) {
            logger.debug("Anti affinity feature exists.");
            return HaEnhancedFeature.FEATURE_ANTI_AFFINITY.getName();
        }

        if (StringUtils.isNotEmpty(hd.getApplicationMonitor())) {
            logger.debug("Job monitor feature exists.");
            return HaEnhancedFeature.FEATURE_JOB_MONITOR.getName();
        }

        // An update interval set on its own also counts as the job monitor feature, with the same
        // name as the monitor check above.
        if (null != hd.getAppMonitorMaxUpdateIntval()) {
            logger.debug("Job monitor feature exists.");
            return HaEnhancedFeature.FEATURE_JOB_MONITOR.getName();
        }
        // Plain dependencies do not count; only a dependency for which containsConditonalType is
        // true makes this the smart dependency feature.
        if (CollectionUtils.isNotEmpty(hd.getDependency())) {
            for (HaDefinitionDependency hdd : hd.getDependency()) {
                if (hdd.containsConditonalType()) {
                    logger.debug("Smart dependency feature exists.");
                    return HaEnhancedFeature.FEATURE_SMART_DEPENDENCY.getName();
                }
            }
        }

        return "";

    }

    /**
     * Applies the per-definition check to each definition in the set's iteration order and returns
     * the first non-empty feature name. A null configuration or one without definitions yields an
     * empty string, which callers treat as "no enhanced feature".
     */
    private String enhancedFeature(final HaConfig hc) {

        if (null == hc) {
            logger.debug("Ha config is null.");
            return "";

        }

        Set<HaDefinition> hdset = hc.getHaDefinitions();
        if (CollectionUtils.isEmpty(hdset)) {
            logger.debug("There are no ha definitions.");
            return "";

        }

        String feature = "";
        for (HaDefinition hd : hdset) {

            feature = enhancedFeature(hd);
            if (StringUtils.isNotEmpty(feature)) {
                return feature;

            }

        }

        return "";

    }

    /**
     * Orders definitions so each comes after every service named in its conditional dependencies,
     * using repeated passes over the remaining items. A definition is placed when its dependency
     * names are all in antecedent, and placing it adds its own name there, so later items in the
     * same pass can follow it. For example, with B free, A depending on B and C depending on A,
     * the result is B, A, C. Placed items are removed from hdCollection and their names are added
     * to the antecedent set passed in, so both caller objects are changed.
     */
    private List<HaDefinition> sortHaDefinitions(int configId, Collection<HaDefinition> hdCollection, Set<String> antecedent, Locale locale) throws ValidateException {
        List<HaDefinition> returnList = new ArrayList<HaDefinition>();

        // Null or empty input returns an empty list without touching antecedent and without a
        // dependency check.
        if (hdCollection == null || hdCollection.size() <= 0) {
            return returnList;
        }

        int size = hdCollection.size();

        // A null antecedent is replaced by a local set, so the caller never sees the names placed.
        if (antecedent == null) {
            antecedent = new HashSet<String>();
        }
        // Each useful pass places at least one item, so size passes are enough for a chain of size
        // items even in the worst iteration order; the loop also stops early once the collection
        // is empty.
        for (int i = 0; i < size && !hdCollection.isEmpty(); i++) {
            Iterator<HaDefinition> it = hdCollection.iterator();
            while (it.hasNext()) {
                HaDefinition hd = it.next();
                String haName = hd.getServiceName();
                Set<String> descendant = hd.getConditionalDependencyServiceName();
                // A definition with no conditional dependencies is placed on the first pass that
                // reaches it.
                if (descendant.size() <= 0) {

                    antecedent.add(haName);
                    returnList.add(hd);
                    it.remove();
                } else {
                    if (antecedent.containsAll(descendant)) {
                        antecedent.add(haName);
                        returnList.add(hd);
                        it.remove();
                    }
                }
            }

        }

        // Anything left unplaced means a cycle or a dependency that is neither in the collection
        // nor in antecedent; for example A and B depending on each other leave 0 of 2 placed, and
        // the method throws so callers answer 422.
        if (returnList.size() < size) {
            throw new ValidateException(PWSUtil.getMessage("exception.ha.configuration.found.dependency.cycle", locale, String.valueOf(configId)));
        }
        return returnList;
    }

    /**
     * Background body of an apply. It compares the stored configuration with the live services,
     * stops and recreates only what differs, refuses while any service to be removed is still
     * active, and on success marks this configuration in use and returns 303. Like the load task,
     * it always releases the in-progress flag in its finally block.
     */
    public ReturnData<Object> applyHaConfigurationTask(int configId, String requestURI, Locale locale) {
        // The server's own OS name, lowercased once; it decides both the feature platform check
        // and the Windows password step below.
        String ostype = System.getProperty("os.name")
            .toLowerCase();
        String encryptedPassword = null;
        String effectiveEgoConfDir = null;

        ReturnData<Object> returnData = new ReturnData<Object>();
        try {
            // The configuration directory and admin password are resolved first; both are needed
            // for reading the live definitions and for the final apply call.
            effectiveEgoConfDir = NonShareHelper.getInstance()
                .getEffectiveEgoConfDir();
            encryptedPassword = NonShareHelper.getInstance()
                .getEgoAdminPassword(effectiveEgoConfDir, currentUserName);
            if (logger.isDebugEnabled()) {
                logger.debug("doApplyHaConfigurationTask(...) effectiveEgoConfDir is: " + effectiveEgoConfDir);
            }
            // A missing configuration returns 404 before any live service is read.
            HaConfig hc = this.haConfigDBService.getHaConfig(configId);

            if (hc == null) {
                returnData.setResultCode(Status.NOT_FOUND.getStatusCode());
                returnData.setMessage(PWSUtil.getMessage("exception.ha.configuration.get.none", locale, String.valueOf(configId)));
                return returnData;
            }

            // Only configurations that use an enhanced feature are checked for platform and
            // version; either check failing returns 501 naming the first feature found.
            String feature = enhancedFeature(hc);

            if (StringUtils.isNotEmpty(feature) && !isSupportedOS(ostype, feature)) {

                returnData.setResultCode(Status.NOT_IMPLEMENTED.getStatusCode());
                returnData.setMessage(PWSUtil.getMessage("error.ha.configuration.unsupported.platform", locale, feature));
                return returnData;
            }
            // LSF version should be 10.1 and up if enhanced features exists in ha config
            if (StringUtils.isNotEmpty(feature) && !PWSUtil.isSupportedVersion(10.1, currentUserName)) {
                returnData.setResultCode(Status.NOT_IMPLEMENTED.getStatusCode());
                returnData.setMessage(PWSUtil.getMessage("error.ha.configuration.unsupported.lsfversion", locale, feature));

                return returnData;
            }

            /*
             * Step1: copy all of ha definitions in DB into a temporary config; the ones which are exactly the same as
             * in EGO are removed from it later.
             */
            final HaConfig tmpHaConfig = new HaConfig();
            // Copies are made so later removals from the temporary configuration and the password
            // decryption below act on them, not on the definitions of hc, which is saved again
            // after a successful apply.
            for (final HaDefinition hdinDB : hc.getHaDefinitions()) {

                HaDefinition hdNew = new HaDefinition();
                //copy startType, monitorNumber, option, password
                hdNew.copy(hdinDB, true, locale);
                tmpHaConfig.addHaDefinition(hdNew);
            }
            // A null live set raises LSFException, which is answered through the LSF error branch
            // with 500.
            Set<HaDefinition> hdLiveSet = LSFServiceProxy.getInstance()
                .getService()
                .getHaDefinitionSetC(encryptedPassword);
            if (null == hdLiveSet) {
                throw new LSFException(PWSUtil.getMessage("error.ha.configuration.load.null", locale));
            }

            /*
             * Step2 : delete services in EGO which are different from the one in DB or doesn't exist in DB. Step3 :
             * create the remaining services in DB.
             */

            List<HaDefinition> deletehdList = new ArrayList<HaDefinition>();

            // key: this service depends on another service; value: another
            // service which is depended by this service
            Map<String, String> conditionalDependency = new HashMap<String, String>();

            // the running services, which do not change and do not meet the stop condition
            Set<HaDefinition> noChangedHdSet = new HashSet<HaDefinition>();
            // the running services, which do not change and do not meet the stop condition, just the service name
            Set<String> foreRunners = new HashSet<String>();
            // Sorts each live service into one of three cases. For example, with stored A, B and C
            // and live A, B' and D: A matches and keeps running, B' differs and is deleted while
            // its stored copy stays in the temporary configuration to be created again, D exists
            // only live and is deleted, and C, with no live counterpart, is created.
            for (final HaDefinition hdLive : hdLiveSet) {

                // Live services are matched to stored ones by service name only; the full
                // comparison is done by equalsTo below.
                HaDefinition hd = tmpHaConfig.haDefinitionFromServiceName(hdLive.getServiceName());
                // the service in EGO does not exist in DB
                if (null == hd) {

                    deletehdList.add(hdLive);
                    continue;
                }
                // the HaDefinition which is difference between DB and EGO
                if (!hd.equalsTo(hdLive)) {
                    deletehdList.add(hdLive);

                } else {
                    // the service has not changed, keep it in EGO as it is
                    foreRunners.add(hdLive.getServiceName());
                    noChangedHdSet.add(hdLive);
                    // Removing the match from the temporary configuration keeps an unchanged
                    // service out of the create list.
                    tmpHaConfig.getHaDefinitions()
                        .remove(hd);

                }
            }

            // there is at least one unchanged service
            if (noChangedHdSet.size() > 0) {

                // find the unchanged services which conditionally depend on a service to be deleted
                for (HaDefinition hd : noChangedHdSet) {
                    // An unchanged service still has to be stopped and recreated if it
                    // conditionally depends on a service being deleted. Such a service is added to
                    // both the delete and the create lists, and the name of the dependency that
                    // caused it is recorded for the error message.
                    Set<String> antecedent = hd.getConditionalDependencyServiceName();

                    // Set once the first deleted dependency is found; the break checks then stop
                    // both loops, so only that first dependency name is recorded for the message.
                    boolean isInfected = false;
                    if (antecedent.size() > 0) {
                        for (String ant : antecedent) {
                            if (isInfected) {
                                break;
                            }
                            for (HaDefinition haDefinition : deletehdList) {
                                if (isInfected) {
                                    break;
                                }
                                if (haDefinition.getServiceName()
                                    .equals(ant)) {
                                    isInfected = true;

                                }
                            }
                            if (isInfected) {
                                deletehdList.add(hd);
                                // The live definition object of the unchanged service is what gets
                                // recreated, added to the temporary configuration alongside the
                                // stored copies.
                                tmpHaConfig.addHaDefinition(hd);
                                // Used below to choose the error message that names the deleted
                                // dependency when this service is still running.
                                conditionalDependency.put(hd.getServiceName(), ant);
                                // The deleted dependency and this service, which is stopped and
                                // recreated too, are no longer treated as satisfied when the lists
                                // are sorted.
                                foreRunners.remove(ant);
                                foreRunners.remove(hd.getServiceName());
                                logger.warn("The service [" + hd.getServiceName() + "] has not changed but still needs to be stopped because it is a conditional dependency to the changed application [" + ant + "]");
                            }
                        }
                    }
                }
            }

            // make sure these services are inactive
            for (HaDefinition haDefinition : deletehdList) {
                // Every service that will be removed must be INACTIVE, and this check finishes
                // before any change is sent; the first one still running aborts the whole apply
                // with 412 and nothing is deleted or created.
                String serviceName = haDefinition.getServiceName();

                if (!isHaInstanceStopped(serviceName, currentUserName)) {

                    returnData.setResultCode(Status.PRECONDITION_FAILED.getStatusCode());
                    if (conditionalDependency.containsKey(serviceName)) {
                        returnData.setMessage(PWSUtil.getMessage("error.ha.definition.instance.running.has.conditional.dependency", locale, serviceName, conditionalDependency.get(serviceName)));
                    } else {
                        returnData.setMessage(PWSUtil.getMessage("error.ha.definition.instance.running", locale, serviceName));
                    }
                    return returnData;
                }
            }

            // With one service or none, the list is used as it is and no dependency check runs on
            // it; the sort and reversal are needed only when two or more services have to be
            // ordered.
            List<HaDefinition> hdDeletelistJNI = new ArrayList<HaDefinition>();
            if (deletehdList.size() > 1) {
                // Deletion runs in reverse dependency order, so a dependent service is removed
                // before the service it depends on. The sort empties `deletehdList`, which is not
                // read again after this point. It is seeded with a copy of `foreRunners`, so the
                // names it places do not count as running when the create list is sorted.
                hdDeletelistJNI = sortHaDefinitions(configId, deletehdList, new HashSet<String>(foreRunners), locale);
                Collections.reverse(hdDeletelistJNI);

            } else {
                hdDeletelistJNI.addAll(deletehdList);
            }
            // The create list is sorted so each service comes after the services it conditionally
            // depends on. The sort is seeded with foreRunners itself, so unchanged running
            // services count as already satisfied: for example, with unchanged A running and
            // changed B depending on A, B is placed on the first pass.
            List<HaDefinition> hdCreatelistJNI = new ArrayList<HaDefinition>();
            // the scripts which has dependencies should be created in EGO first.
            if (tmpHaConfig.getHaDefinitions()
                .size() > 1) {
                hdCreatelistJNI = sortHaDefinitions(configId, tmpHaConfig.getHaDefinitions(), foreRunners, locale);

            } else {
                // only one script.
                hdCreatelistJNI.addAll(tmpHaConfig.getHaDefinitions());
            }
            // On Windows each service to be created must carry a stored password; an empty or
            // missing one raises ValidateException, answered with 422. Stored passwords are
            // decrypted in place on the temporary definitions before they are sent.
            if (ostype.indexOf("win") >= 0) {
                for (HaDefinition haDefinition : hdCreatelistJNI) {

                    if (null == haDefinition.getPassword() || "".equals(haDefinition.getPassword())) {

                        throw new ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.password.failed", locale));
                    } else {

                        haDefinition.setPassword(PWSUtil.decrypt(haDefinition.getPassword()));
                    }
                }
            }

            // out stays null when nothing needs changing; success is then set directly, so the
            // null output is never compared with the success text.
            boolean success = false;
            String out = null;

            // When no live service differs from the stored configuration, no call is made and the
            // apply counts as successful.
            if (hdDeletelistJNI.isEmpty() && hdCreatelistJNI.isEmpty()) {

                success = true;
                logger.debug("All services in DB are same as in EGO, so PWS assumes that the applying operation executes successfully.");

            } else {

                if (logger.isDebugEnabled()) {

                    for (HaDefinition haDefinition : hdDeletelistJNI) {

                        logger.debug("The service [" + haDefinition.getServiceName() + "] will be deleted.");
                    }

                    for (HaDefinition haDefinition : hdCreatelistJNI) {

                        logger.debug("The service [" + haDefinition.getServiceName() + "] will be created.");
                    }

                }

                // One call receives the ordered delete list and the ordered create list together
                // with the admin password and configuration directory, and its text result decides
                // success.
                out = LSFServiceProxy.getInstance()
                    .getService()
                    .applyHaDefinitionListC(hdDeletelistJNI, hdCreatelistJNI, encryptedPassword, effectiveEgoConfDir);

            }
            // On success the in-use marker moves to this configuration and its last applied time
            // is set before it is saved; the 303 result carries the action URL from
            // applyHaConfiguration, which getActionStatus turns into a See Other response.
            if (success || HA_APPLY_SUCCESS_MESSAGE.equals(out)) {

                if (logger.isDebugEnabled()) {
                    logger.debug("doApplyHaConfigurationTask(...) + apply succeed, update status of this ha configuration.");
                }

                this.haConfigDBService.updateInUseToFalse();
                HaConfigInfo hci = hc.getHaConfigInfo();
                hci.setInUse(true);
                hci.setLastAppliedTime(new Date());
                this.haConfigDBService.saveHaConfig(hc);
                if (logger.isDebugEnabled()) {
                    logger.debug("doApplyHaConfigurationTask(...) + update and save ha configuration, return 303.");
                }

                returnData.setResultCode(Status.SEE_OTHER.getStatusCode());

                returnData.setMessage(requestURI);

                return returnData;
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("doApplyHaConfigurationTask(...) + apply failed, message is: [" + out + "].");
                }

                // The raw output of the apply call is put into the failure message so the client
                // sees what the service reported.
                returnData.setResultCode(Status.INTERNAL_SERVER_ERROR.getStatusCode());
                returnData.setMessage(PWSUtil.getMessage("exception.ha.configuration.apply.failed", locale, out));

                return returnData;
            }

        } catch (TimeoutException e) {

            returnData.setResultCode(Status.INTERNAL_SERVER_ERROR.getStatusCode());
            returnData.setMessage(PWSUtil.getMessage("exception.lsf.timeout", locale, PWSUtil.getTimeoutToString()));
            return returnData;
        } catch (ValidateException e) {

            // Validation failures, such as a dependency cycle found while sorting or a missing
            // Windows password, return 422 with the validation message.
            returnData.setResultCode(422);
            returnData.setMessage(PWSUtil.getMessage("exception.ha.configuration.apply.failed", locale, e.getMessage()));
            return returnData;
        } catch (LSFException e) {

            logger.error(e.toString());
            returnData.setResultCode(Status.INTERNAL_SERVER_ERROR.getStatusCode());
            returnData.setMessage(PWSUtil.getMessage("exception.ha.configuration.apply.failed", locale, e.getMessage()));
            return returnData;
        } catch (Exception e) {
            logger.error(e.toString());

            returnData.setResultCode(Status.INTERNAL_SERVER_ERROR.getStatusCode());
            returnData.setMessage(PWSUtil.getMessage("exception.ha.configuration.apply.failed", locale, e.getClass().getName()));

            return returnData;
        } finally {
            // Runs on every path, so the flag taken by applyHaConfiguration is always released
            // when this task ends.
            this.haConfigDBService.updateInProgressUnlocked();
        }
    }

    @Override
    public Response applyHaConfiguration(int configId) {

        boolean unlock = false;
        try {

            Response response = resolveCurrentUserName(this.msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }
            if (!hasPermission(Resource.ALL_HA_CONFIGURATION, Permission.VIEW_CONFIGURE, currentUserName)) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.ha.configuration.action", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.FORBIDDEN)
                    .entity(error)
                    .build();
            }
            if (this.haConfigDBService.isInProgress()) {

                if (logger.isDebugEnabled()) {
                    logger.debug("applyHaConfiguration(...) + There is another load/apply running, cannot apply.");
                }
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.ha.configuration.apply.conflict", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.CONFLICT)
                    .entity(error)
                    .build();
            }
            if (!this.haConfigDBService.updateInProgressLocked()) {

                if (logger.isDebugEnabled()) {
                    logger.debug("applyHaConfiguration(...) + Cannot lock HaInProgress flag, cannot apply.");
                }
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.ha.configuration.apply.conflict", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.CONFLICT)
                    .entity(error)
                    .build();
            }
            // This request holds the flag until the task that releases it is submitted.
            unlock = true;
            // This action URL, unchanged, is handed to the task and becomes the target of the 303
            // result on success.
            String requestURI = PWSUtil.getActionURL(msgContext.getHttpServletRequest());
            ActionConfig actionConfig = new ActionConfig();
            actionConfig.setActionType(ActionType.apply_haconfig.toString());
            actionConfig.setRequestURI(requestURI);
            actionConfig.setResponseCode(Status.OK.getStatusCode());
            int actionId = this.actionService.addRecord(actionConfig);
            // The last path segment is replaced by "apply/" and the action id; for example "x/y/z"
            // with action id 12 gives "x/y/apply/12".
            String uri = requestURI.substring(0, requestURI.lastIndexOf("/")) + "/apply/" + actionId;

            ActionTask task = new ActionTask(ActionType.apply_haconfig, actionId, requestURI, this.msgContext.getHttpServletRequest().getLocale(), this, configId);
            ExecutorServiceManager.getInstance()
                .getTaskExecutor()
                .submit(task);
            // Cleared right after submission because the task now owns the flag and releases it
            // itself.
            unlock = false;
            return Response.accepted()
                .location(new URI(uri))
                .build();
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", this.msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError()
                .entity(error)
                .build();
        } catch (Exception e) {
            logger.error(e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.configuration.apply.failed", this.msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.status(Status.INTERNAL_SERVER_ERROR)
                .entity(error)
                .build();
        } finally {
            // Releases the flag only when this request took it and failed before the task was
            // submitted; a refused request leaves it to the load or apply that holds it.
            if (unlock) {
                this.haConfigDBService.updateInProgressUnlocked();
            }
        }
    }

    @Override
    public Response getHaDefinition(int configId, final String serviceName) {

        try {
            Response response = resolveCurrentUserName(this.msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }
            if (!hasPermission(Resource.ALL_HA_CONFIGURATION, Permission.VIEW, currentUserName)) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.ha.configuration", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.FORBIDDEN)
                    .entity(error)
                    .build();
            }

            if (logger.isDebugEnabled()) {
                logger.debug("getHaDefinition(...) The configId is [" + configId + "] serviceName is :[" + serviceName + "]");

            }
            HaDefinition hd = this.haConfigDBService.getHaDefinition(configId, serviceName);
            if (logger.isDebugEnabled()) {
                logger.debug("getHaDefinition(...) The configId is [" + configId + "] serviceName is :[" + serviceName + "]");

            }

            if (null != hd) {
                if (logger.isDebugEnabled()) {
                    logger.debug("getHaDefinition(...) The HaDefinition got is " + hd.print());
                }

                // This is the time set when the definition was loaded or last updated, and it is
                // what the header date is compared against below.
                Date lastModifiedTime = hd.getLastModifiedTime();

                String ifModifiedSince = this.msgContext.getHttpServletRequest()
                    .getHeader("If-Modified-Since");

                if (null != ifModifiedSince) {
                    try {
                        Date ifModifiedSinceDate = DateUtils.parseDate(ifModifiedSince, PWSUtil.getHeaderDatePattern());
                        // A header date equal to or later than the last modified time gives 304;
                        // an earlier one falls through to 200 with the definition.
                        if (!ifModifiedSinceDate.before(lastModifiedTime)) {

                            // either the last modified date is equal to or prior to the If_Modified_Since
                            // date, return 304, no response body.
                            return Response.status(Status.NOT_MODIFIED)
                                .build();
                        }
                    } catch (ParseException e) {
                        // An unparseable header is answered with 412 and the parser message, as in
                        // getHaConfiguration.
                        ErrorMessage error = new ErrorMessage(e.getMessage());
                        return Response.status(Status.PRECONDITION_FAILED)
                            .entity(error)
                            .build();
                    } catch (Exception e) {
                        ErrorMessage error = new ErrorMessage(e.getClass()
                            .getName());
                        return Response.status(Status.INTERNAL_SERVER_ERROR)
                            .entity(error)
                            .build();
                    }
                }

                return Response.ok(hd)
                    .build();
            }
            // Sent when no definition with that name exists in the configuration; the message
            // names both the service and the configuration id.
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.definition.get.none", this.msgContext.getHttpServletRequest().getLocale(), serviceName, String.valueOf(configId)));
            return Response.status(Status.NOT_FOUND)
                .entity(error)
                .build();
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", this.msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError()
                .entity(error)
                .build();
        } catch (Exception e) {
            logger.error(e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.definition.get.failed", this.msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.status(Status.INTERNAL_SERVER_ERROR)
                .entity(error)
                .build();
        }

    }

    @Override
    public Response deleteHaDefinition(int configId, String definitionName) {

        try {

            Response response = resolveCurrentUserName(this.msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }
            if (!hasPermission(Resource.ALL_HA_CONFIGURATION, Permission.VIEW_CONFIGURE, currentUserName)) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.ha.configuration.action", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.FORBIDDEN)
                    .entity(error)
                    .build();
            }

            HaConfig hc = this.haConfigDBService.getHaConfig(configId);

            boolean deleted = false;

            if (null != hc) {

                HaDefinition hd = this.haConfigDBService.getHaDefinition(configId, definitionName);
                if (null != hd) {
                    // validateRelatedServiceExist runs before the delete; if it throws
                    // ValidateException, the reply is 422 with its message and nothing is removed.
                    hc.validateRelatedServiceExist(hd.getServiceName(), this.msgContext.getHttpServletRequest().getLocale());

                    deleted = this.haConfigDBService.deleteHaDefinition(configId, definitionName);
                    if (deleted) {
                        // 204
                        return Response.noContent()
                            .build();
                    }
                }

            } // not exits
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.definition.get.none", this.msgContext.getHttpServletRequest().getLocale(), definitionName, String.valueOf(configId)));
            return Response.status(Status.NOT_FOUND)
                .entity(error)
                .build();

        } catch (ValidateException e) {

            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.definition.delete.failed", this.msgContext.getHttpServletRequest().getLocale(), e.getMessage()));
            return Response.status(422)
                .entity(error)
                .build();
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", this.msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError()
                .entity(error)
                .build();
        } catch (Exception e) {
            logger.error(e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.definition.delete.failed", this.msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.status(Status.INTERNAL_SERVER_ERROR)
                .entity(error)
                .build();
        }

    }

    /**
     * True only when every HA application returned for the service has the status text "INACTIVE",
     * compared exactly; an empty list also counts as stopped. Exceptions from the lookup propagate
     * to the caller.
     */
    private boolean isHaInstanceStopped(String serviceName, String userName) throws Exception {

        // The nulls and zeros are passed through unchanged with only the service name and user
        // name set; the result list is then walked in full.
        HAApplicationList hal = ServiceFactory.getHAAppService()
            .getHAAppList(serviceName, null, null, 0, 0, userName);

        for (HAApplication ha : hal.getHAApplicationList()) {

            if (!ha.getStatus()
                .equals("INACTIVE")) {

                return false;

            }

        }

        return true;

    }

    /**
     * Resolves the user by name, collects the role of each user-role link, and asks
     * rolePermissionService whether any of those roles grants the permission's integer value on
     * the resource's name. A user without roles is checked with an empty role array.
     */
    private boolean hasPermission(Resource resource, Permission permission, String userName) {

        boolean hasPermission = false;

        // 1.get user
        User user = userService.findByName(userName);

        // 2.get the user' roles
        List<UserRole> userRoles = userRoleService.listByUsers(user);

        List<Role> roles = new ArrayList<Role>();
        for (UserRole userRole : userRoles) {
            roles.add(userRole.getRole());
        }

        hasPermission = rolePermissionService.checkRolePermissionByHibernate(resource.getResourceName(), permission.intValue(), roles.toArray(new Role[roles.size()]));

        return hasPermission;

    }

    @Override
    public Response saveHaDefinition(int configId, String definitionName, HaDefinition toSavedHd) {
        try {

            Response response = resolveCurrentUserName(this.msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }
            if (!hasPermission(Resource.ALL_HA_CONFIGURATION, Permission.VIEW_CONFIGURE, currentUserName)) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.ha.configuration.action", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.FORBIDDEN)
                    .entity(error)
                    .build();
            }

            // format runs before the name comparison and the feature checks, so those checks see
            // the formatted definition.
            toSavedHd.format();

            if (logger.isDebugEnabled()) {
                logger.debug("saveHaDefinition(...) the client toSavedHd info: " + toSavedHd.print());
            }
            // The service name in the body must equal the name in the path; a mismatch is thrown
            // as ValidateException and answered with 422 by the outer catch.
            if (!definitionName.equals(toSavedHd.getServiceName())) {
                throw new ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.serviceName.url.failed", this.msgContext.getHttpServletRequest().getLocale()));
            }
            // do not save the enhanced feature if lsf not supports
            String ostype = System.getProperty("os.name")
                .toLowerCase();
            // Only a definition that uses an enhanced feature is checked for platform and version,
            // and either failing gives 501 before anything is looked up or saved.
            String feature = enhancedFeature(toSavedHd);
            if (StringUtils.isNotEmpty(feature) && !isSupportedOS(ostype, feature)) {

                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.ha.configuration.unsupported.platform", this.msgContext.getHttpServletRequest().getLocale(), feature));
                return Response.status(Status.NOT_IMPLEMENTED)
                    .entity(error)
                    .build();
            }
            // LSF version should be 10.1 and up if enhanced features exists in HaDefinition
            if (StringUtils.isNotEmpty(feature) && !PWSUtil.isSupportedVersion(10.1, currentUserName)) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.ha.configuration.unsupported.lsfversion", this.msgContext.getHttpServletRequest().getLocale(), feature));
                return Response.status(Status.NOT_IMPLEMENTED)
                    .entity(error)
                    .build();
            }

            // the HaDefinition has not been handled
            HaDefinition hd = null;
            // A missing configuration gives 404 on both the create and the update path.
            HaConfig hc = this.haConfigDBService.getHaConfig(configId);
            if (hc == null) {

                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.configuration.get.none", this.msgContext.getHttpServletRequest().getLocale(), String.valueOf(configId)));
                return Response.status(Status.NOT_FOUND)
                    .entity(error)
                    .build();
            }
            // find the HaDefinition with the name
            hd = hc.haDefinitionFromServiceName(definitionName);

            // get 'if unmodified since' from header
            String ifUnModifiedSince = this.msgContext.getHttpServletRequest()
                .getHeader("If-Unmodified-Since");

            // if no 'if unmodified since' exists in header, create a new
            // ha definition with the name.
            if (null == ifUnModifiedSince) {
                // the definition already existed, do not allow post, use put
                if (null != hd) {
                    ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.ha.configuration.create.exist", this.msgContext.getHttpServletRequest().getLocale()));
                    return Response.status(Status.FORBIDDEN)
                        .entity(error)
                        .build();
                }
                // for the Ha config the definition belongs to exists or not.
                if (null != this.haConfigDBService.getHaConfigInfoById(configId)) {

                    // Validation runs against the stored configuration before the save, so a
                    // failing definition is never written; the ValidateException reaches the outer
                    // catch and returns 422.
                    toSavedHd.validate(this.msgContext.getHttpServletRequest().getLocale(), currentUserName, hc);
                    if (logger.isDebugEnabled()) {
                        logger.debug("saveHaDefinition(...) The IF_UNMODIFIED_SINCE time in header is null, creating Service");
                    }

                    if (logger.isDebugEnabled()) {
                        logger.debug("saveHaDefinition(...) after validate toSavedHd info: " + toSavedHd.print());
                    }

                    // On success the reply is 201 with the request URL as its location.
                    this.haConfigDBService.saveHaDefinition(configId, toSavedHd);

                    return Response.created(new URI(this.msgContext.getHttpServletRequest()
                        .getRequestURL()
                        .toString()))
                        .build();
                }

                // Reached when the configuration exists but no configuration info is found for its
                // id.
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.ha.configuration.definition.save.none", this.msgContext.getHttpServletRequest().getLocale(), String.valueOf(configId)));

                return Response.status(Status.NOT_FOUND)
                    .entity(error)
                    .build();
            }

            // if 'if unmodified since' exists in header, update the
            // ha definition, while the definition already exists.
            if (null == hd) {

                // An update needs an existing definition; a header sent for an unknown name gives
                // 404 rather than creating it.
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.ha.configuration.definition.update.none", this.msgContext.getHttpServletRequest().getLocale(), definitionName, String.valueOf(configId)));
                return Response.status(Status.NOT_FOUND)
                    .entity(error)
                    .build();
            }
            // The stored time the header is compared against; it was set when the definition was
            // loaded or last updated.
            Date lastModifiedTime = hd.getLastModifiedTime();

            if (logger.isDebugEnabled()) {
                logger.debug("saveHaDefinition(...) The definition [" + hd.getServiceName() + "] with id [" + configId + "] is last modified at: " + lastModifiedTime.toGMTString());
                logger.debug("saveHaDefinition(...) The IF_UNMODIFIED_SINCE time in header is: " + ifUnModifiedSince);
            }

            Date ifUnModifiedSinceDate;
            try {
                ifUnModifiedSinceDate = DateUtils.parseDate(ifUnModifiedSince, PWSUtil.getHeaderDatePattern());

                // Only a header date strictly earlier than the last modified time fails with 412,
                // which reports the current last modified time. For example, with a definition
                // last modified at time T, a header of T lets the update go through, while T minus
                // one second gives 412.
                if (ifUnModifiedSinceDate.before(lastModifiedTime)) {

                    ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.ha.definition.if.un.modified.request", this.msgContext.getHttpServletRequest().getLocale(), Integer.toString(configId), definitionName, ConcurrentDateUtil.format(lastModifiedTime)));
                    return Response.status(Status.PRECONDITION_FAILED)
                        .entity(error)
                        .build();
                }

                // here, update the new hd to the definition with the
                // name.
                toSavedHd.validate(this.msgContext.getHttpServletRequest().getLocale(), currentUserName, hc);
                // Validation has already run, so a failing definition leaves hd unchanged; copy
                // merges the submitted values into the stored definition with the flag set to
                // false, where the apply task uses true.
                hd.copy(toSavedHd, false, this.msgContext.getHttpServletRequest().getLocale());
                if (logger.isDebugEnabled()) {
                    logger.debug("saveHaDefinition(...) after copy toSavedHd info: " + toSavedHd.print());
                    logger.debug("saveHaDefinition(...) after copy updated hd info: " + hd.print());
                }

                // Both the merged definition and the submitted one are passed to the store.
                this.haConfigDBService.updateHaDefinition(configId, hd, toSavedHd);

                // A successful update answers 303 pointing back at the same request URL.
                return Response.seeOther(new URI(this.msgContext.getHttpServletRequest()
                    .getRequestURL()
                    .toString()))
                    .build();

            } catch (ParseException e) {
                // An unparseable If-Unmodified-Since header gives 412 with the parser message.
                ErrorMessage error = new ErrorMessage(e.getMessage());
                return Response.status(Status.PRECONDITION_FAILED)
                    .entity(error)
                    .build();
            } catch (ValidateException e) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.definition.save.failed", this.msgContext.getHttpServletRequest().getLocale(), e.getMessage()));
                return Response.status(422)
                    .entity(error)
                    .build();
            } catch (Exception e) {

                // Unlike the other error replies, this one sends the exception class name as a
                // plain string entity rather than an ErrorMessage.
                return Response.status(Status.INTERNAL_SERVER_ERROR)
                    .entity(e.getClass()
                        .getName())
                    .build();
            }

        } catch (ValidateException e) {
            // Catches validation failures raised before the update block, such as the name
            // mismatch and the create-path validation.
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.definition.save.failed", this.msgContext.getHttpServletRequest().getLocale(), e.getMessage()));
            return Response.status(422)
                .entity(error)
                .build();
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", this.msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError()
                .entity(error)
                .build();
        } catch (Exception e) {
            logger.error(e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.definition.save.failed", this.msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.status(Status.INTERNAL_SERVER_ERROR)
                .entity(error)
                .build();
        }
    }

    @Override
    public Response getEligibleHosts() {

        try {
            Response response = resolveCurrentUserName(this.msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }
            if (!hasPermission(Resource.ALL_HOSTS, Permission.VIEW, currentUserName)) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.ha.eligiblehosts", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.FORBIDDEN)
                    .entity(error)
                    .build();
            }

            List<String> eligibleHosts = new ArrayList<String>();

            // All hosts are requested, with no filters and zero passed as the remaining argument;
            // a null or empty result leads straight to the 404 below.
            List<LSFPseudoHost> hosts = ServiceFactory.getHostsService()
                .getHosts(null, null, null, 0, this.msgContext.getHttpServletRequest()
                    .getLocale());
            if (null != hosts && 0 != hosts.size()) {
                for (LSFPseudoHost host : hosts) {

                    for (com.platform.pws.model.host.Resource res : host.getStaticResources()) {

                        if (res.getName()
                            .equals("mg") && res.getValue()
                            .equals("yes")) {

                            // The break keeps each host in the list once even if several of its
                            // resources match.
                            eligibleHosts.add(host.getHostName());
                            break;
                        }
                    }
                } // for
            }

            if (eligibleHosts.size() > 0) {
                Eligiblehosts ehs = new Eligiblehosts();
                ehs.setHosts(eligibleHosts);
                return Response.ok()
                    .entity(ehs)
                    .build();
            }

            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.hosts.inexistence", this.msgContext.getHttpServletRequest().getLocale())
                .toString());
            return Response.status(Status.NOT_FOUND)
                .entity(error)
                .build();
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", this.msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError()
                .entity(error)
                .build();
        }

        catch (LSFException e) {
            logger.error(e.toString());

            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.eligiblehosts.get.failed", this.msgContext.getHttpServletRequest().getLocale(), e.getMessage()));
            return Response.serverError()
                .entity(error)
                .build();

        } catch (Exception e) {
            logger.error(e.toString());

            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.eligiblehosts.get.failed", this.msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.serverError()
                .entity(error)
                .build();

        }
    }

    @Override
    public Response updateHaConfigurationName(int configId, String name) {

        try {
            Response response = resolveCurrentUserName(this.msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }
            if (!hasPermission(Resource.ALL_HA_CONFIGURATION, Permission.VIEW_CONFIGURE, currentUserName)) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.ha.configuration.action", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.FORBIDDEN)
                    .entity(error)
                    .build();
            }

            HaConfigInfo hci = this.haConfigDBService.getHaConfigInfoById(configId);

            if (null == hci) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.configuration.get.none", this.msgContext.getHttpServletRequest().getLocale(), String.valueOf(configId)));
                return Response.status(Status.NOT_FOUND)
                    .entity(error)
                    .build();
            }
            if (null == name) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.ha.configuration.update.name.null", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.BAD_REQUEST)
                    .entity(error)
                    .build();
            }
            hci.setName(name);
            // A false result from the store is reported as a duplicated name with 400; the
            // in-progress flag is not consulted.
            if (!this.haConfigDBService.saveHaConfigInfoName(hci)) {

                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.ha.configuration.update.name.duplicated", this.msgContext.getHttpServletRequest().getLocale(), name));
                return Response.status(Status.BAD_REQUEST)
                    .entity(error)
                    .build();
            }
            // if success, return 200 with location
            return Response.ok()
                .location(new URI(this.msgContext.getHttpServletRequest()
                    .getRequestURL()
                    .toString()))
                .build();

        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", this.msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError()
                .entity(error)
                .build();
        } catch (Exception e) {
            logger.error(e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.ha.configuration.update.name.failed", this.msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.serverError()
                .entity(error)
                .build();
        }
    }

    /**
     * Translates a stored action record into an HTTP reply: 200 becomes an in-progress message,
     * 201 a Created response, 303 a See Other response, both using the stored message as the URI,
     * and any other code is returned as it is with the message as the error text.
     */
    private Response getActionStatus(int actionId, ActionType actionType) {
        try {
            // invalid id, returns 400
            if (actionId <= 0) {
                // The id is checked before the user is resolved, so a zero or negative id gets 400
                // without authentication.
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.action.bad.actionid", this.msgContext.getHttpServletRequest().getLocale(), String.valueOf(actionId)));
                return Response.status(Status.BAD_REQUEST)
                    .entity(error)
                    .build();
            }

            Response response = resolveCurrentUserName(this.msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }
            // if user doesn't get view permission
            if (!hasPermission(Resource.ALL_HA_CONFIGURATION, Permission.VIEW, currentUserName)) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.permission.denied.ha.configuration", this.msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Status.FORBIDDEN)
                    .entity(error)
                    .build();
            }

            // get action result
            ActionConfig result = actionService.getActionResult(actionId);
            // A missing record and a record of the other action type both give the same 400, so a
            // load action id cannot be read through the apply status endpoint, nor the reverse.
            if (result == null) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.action.status.not.found", this.msgContext.getHttpServletRequest().getLocale(), String.valueOf(actionId)));
                return Response.status(Status.BAD_REQUEST)
                    .entity(error)
                    .build();
            }
            // Action type must match
            if (!result.getActionType()
                .equals(actionType.toString())) {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.action.status.not.found", this.msgContext.getHttpServletRequest().getLocale(), String.valueOf(actionId)));
                return Response.status(Status.BAD_REQUEST)
                    .entity(error)
                    .build();
            }

            // 200 is the code the load and apply endpoints write when they create the record, so
            // this reply means the task has not stored its result yet.
            if (result.getResponseCode() == Status.OK.getStatusCode()) {
                ReturnMessage message = new ReturnMessage(PWSUtil.getMessage("message.acion.in.progress", this.msgContext.getHttpServletRequest().getLocale(), String.valueOf(actionId)));
                return Response.ok()
                    .entity(message)
                    .build();
            }
            // for all other successful responses, the response body are
            // empty, just return with a response code
            else if (result.getResponseCode() == Status.CREATED.getStatusCode()) {
                // For a finished load the stored message is the new configuration's URL; for
                // example a stored 201 with "x/y/7" gives Created with that location.
                return Response.created(new URI(result.getResponseMessage()))
                    .build();
            } else if (result.getResponseCode() == Status.SEE_OTHER.getStatusCode()) {
                return Response.seeOther(new URI(result.getResponseMessage()))
                    .build();
            } else {
                // Every other stored code, such as 400, 412, 422 or 500 from the tasks, is passed
                // back unchanged with the stored message.
                ErrorMessage error = new ErrorMessage(result.getResponseMessage());
                return Response.status(result.getResponseCode())
                    .entity(error)
                    .build();
            }
        } catch (TimeoutException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout", this.msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError()
                .entity(error)
                .build();
        } catch (Exception e) {
            logger.error("Exception occured with details:" + e.toString());
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.action", this.msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.status(Status.INTERNAL_SERVER_ERROR)
                .entity(error)
                .build();
        }
    }

    @Override
    public Response getLoadHaConfigStatus(int actionId) {

        // Status of a load started by loadHaConfiguration; only records of the load type are
        // accepted.
        return getActionStatus(actionId, ActionType.load_haconfig);
    }

    @Override
    public Response getApplyHaConfigStatus(int actionId) {
        // Status of an apply started by applyHaConfiguration; only records of the apply type are
        // accepted.
        return getActionStatus(actionId, ActionType.apply_haconfig);
    }


}

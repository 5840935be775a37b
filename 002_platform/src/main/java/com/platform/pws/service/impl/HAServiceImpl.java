/*
 * Lists HA applications and runs start, stop, restart or migrate actions on them through the
 * native service from LSFServiceProxy, authenticating with the EGO admin password that
 * NonShareHelper resolves for the calling user. getHAAppList fetches the full list, filters it in
 * place by host, names and status, then cuts one page from it. doAction expands "all" into every
 * application name by calling getHAAppList, then acts on each application in turn. It stops at the
 * first failure, which handleJNIMessage turns into a ReturnData with a localized message and an
 * HTTP status code.
 */
package com.platform.pws.service.impl;

import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.pws.model.ReturnData;
import com.platform.pws.model.ha.ApplicationInstance;
import com.platform.pws.model.ha.HAAction;
import com.platform.pws.model.ha.HAApplication;
import com.platform.pws.model.ha.HAApplicationList;
import com.platform.pws.service.HAService;
import com.platform.pws.util.NonShareHelper;
import com.platform.pws.util.PWSUtil;

import jakarta.jws.WebService;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

@WebService
public class HAServiceImpl implements HAService {
    private static final Logger logger = Logger.getLogger(HAServiceImpl.class);

    /**
     * Native success text: doAction tests it with equals to decide on a retry, while
     * handleJNIMessage tests it with contains.
     */
    private static final String HA_ACTION_SUCCESS = "PWS JNI: HA Action Success";
    /**
     * Prefixes of native migrate failures, which handleJNIMessage matches with startsWith to
     * choose a specific message and status code.
     */
    private static final String HA_ACTION_EHA_APP_MODE = "EHA_APP_MODE";
    private static final String HA_ACTION_EHA_APP_TYPE = "EHA_APP_TYPE";
    private static final String HA_ACTION_EHA_INSTANCE_STATE = "EHA_INSTANCE_STATE";
    private static final String HA_ACTION_EHA_APP_NOT_FOUND = "EHA_APP_NOT_FOUND";

    @Override
    public HAApplicationList getHAAppList(String names, String status, String host, int start, int pageSize,
                                          String userName)
        throws Exception {
        // A page size of zero or less means no limit. start is 1-based, so any value below 1
        // becomes the first item.
        if (pageSize <= 0) {
            pageSize = Integer.MAX_VALUE;
        }
        if (start <= 0) {
            start = 1;
        }

        HAApplicationList pagedHAAppList = null;
        String effectiveEgoConfDir = null;

        // Get real password or in encrypt mode
        String encryptedPassword = null;
        effectiveEgoConfDir = NonShareHelper.getInstance().getEffectiveEgoConfDir();
        encryptedPassword = NonShareHelper.getInstance().getEgoAdminPassword(effectiveEgoConfDir, userName);

        // A null result here makes the whole method return null rather than an empty list.
        pagedHAAppList = LSFServiceProxy.getInstance().getService().getHAAppListC(encryptedPassword);

        if (pagedHAAppList != null) {
            List<HAApplication> haApplications = pagedHAAppList.getHAApplicationList();

            List<ApplicationInstance> appInstances = null;
            List<String> validNames = null;
            List<String> validStatuses = null;

            boolean foundApp = false;
            int appListSize = 0;

            // A null or empty names or status argument switches that filter off entirely.
            if (names != null && !names.equals("")) {
                validNames = PWSUtil.toList(names);
            }
            if (status != null && !status.equals("")) {
                validStatuses = PWSUtil.toList(status);
            }

            if (haApplications != null) {
                // An explicit iterator is needed so that remove() can drop applications during
                // traversal; this edits the list held by pagedHAAppList in place.
                Iterator<HAApplication> appIterator = haApplications.iterator();
                while (appIterator.hasNext()) {
                    HAApplication app = appIterator.next();
                    foundApp = false;

                    // If HAApplication is not running on "host" instance of current "app", removed
                    if (host != null && !host.equals("")) {
                        // With a host filter set, an application with no instance list can never
                        // match, so it is dropped.
                        appInstances = app.getInstances();
                        if (appInstances == null) {
                            appIterator.remove();
                            continue;
                        }
                        // The loop does not break, but foundApp only ever goes from false to true,
                        // so the result is true if any instance runs on the host. Only the
                        // requested host is trimmed, and the match is exact and case-sensitive.
                        for (ApplicationInstance instance : appInstances) {
                            if (!instance.getRunningHost().equals(host.trim())) {
                                continue;
                            } else {
                                foundApp = true;
                            }
                        }
                        if (!foundApp) {
                            appIterator.remove();
                            continue;
                        }
                    }

                    // If Passed in appNames and current HAApplication doesn't match any of them, removed
                    if (validNames != null) {
                        // Each requested name is trimmed before an exact comparison, so "a, b"
                        // still matches an application named "b".
                        foundApp = false;
                        for (String validName : validNames) {
                            if (validName.trim().equals(app.getName())) {
                                foundApp = true;
                                break;
                            }
                        }

                        if (!foundApp) {
                            appIterator.remove();
                            continue;
                        }
                    }

                    // If Passing in appStatus and current HAApplication doesn't match any of them, removed
                    if (validStatuses != null) {
                        foundApp = false;
                        for (String validStatus : validStatuses) {
                            if (validStatus.trim().equals(app.getStatus())) {
                                foundApp = true;
                                break;
                            }
                        }

                        if (!foundApp) {
                            // This is the last filter, so no continue is needed after the removal.
                            appIterator.remove();
                        }
                    }
                }

                pagedHAAppList.setHAApplicationList(haApplications);
                // The total counts every application left after filtering, before paging. This
                // lets a caller work out the number of pages, except in the out-of-range case
                // below, which resets it to 0.
                pagedHAAppList.setTotal(haApplications.size());

                appListSize = pagedHAAppList.getHAApplicationList().size();
                if (start > appListSize) {
                    pagedHAAppList.getHAApplicationList().clear();
                    pagedHAAppList.setTotal(0);
                } else if (Integer.MAX_VALUE - start + 1 - pageSize > 0 && start - 1 + pageSize < appListSize) {
                    pagedHAAppList.setHAApplicationList(pagedHAAppList.getHAApplicationList()
                                                            .subList(start - 1, start - 1 + pageSize));
                } else {
                    pagedHAAppList.setHAApplicationList(pagedHAAppList.getHAApplicationList()
                                                            .subList(start - 1, appListSize));
                }

            } else {
                // With no application list at all, the total is set to 0 and the list stays null.
                pagedHAAppList.setTotal(0);
            }

            return pagedHAAppList;
        } else {
            return null;
        }
    }

    @Override
    public ReturnData<Object> doAction(HAAction action, List<String> names, String userName, Locale locale)
        throws Exception {
        String actionType = null;
        String encryptedPassword = null;
        String jniReturnString = null;
        String effectiveEgoConfDir = null;

        // Only these four actions are accepted; any other value raises IllegalArgumentException.
        switch (action) {
            case start:
            case stop:
            case restart:
            case migrate:
                // The enum constant's name is what is passed to the native call as the action
                // type.
                actionType = action.toString();
                effectiveEgoConfDir = NonShareHelper.getInstance().getEffectiveEgoConfDir();
                encryptedPassword =
                        NonShareHelper.getInstance().getEgoAdminPassword(effectiveEgoConfDir, userName);

                List<String> allAppNames;
                // A lone "all" is expanded by calling getHAAppList with no filters and a page size
                // of 0. That returns every application visible to this user rather than one page.
                if ("all".equals(names.get(0)) && names.size() == 1) {
                    // Get the full application name list which current user has access.
                    List<HAApplication> allApps =
                        getHAAppList(null, null, null, 0, 0, userName).getHAApplicationList();
                    allAppNames = new ArrayList<String>();
                    for (HAApplication haApp : allApps) {
                        allAppNames.add(haApp.getName());
                    }
                } else {
                    allAppNames = names;
                }

                // Applications are processed one at a time. A failure returns at once, leaving
                // later applications untouched and earlier actions already applied.
                for (String appName : allAppNames) {
                    jniReturnString = LSFServiceProxy.getInstance().getService()
                                                                .actionHAApplicationC(appName.trim(),
                                                                                     actionType,
                                                                                     encryptedPassword,
                                                                                     effectiveEgoConfDir);
                    if (logger.isDebugEnabled()) {
                        logger.debug(jniReturnString);   
                    }
                    
                    // A start, stop or restart result that is not exactly the success text is
                    // retried once with the same arguments, and only the retry's result is judged.
                    // Migrate results are never retried.
                    if (!jniReturnString.equals(HA_ACTION_SUCCESS) && !(action == HAAction.migrate)) {
                        jniReturnString = LSFServiceProxy.getInstance().getService()
                                                                    .actionHAApplicationC(appName.trim(),
                                                                                         actionType,
                                                                                         encryptedPassword,
                                                                                         effectiveEgoConfDir);
                        if (logger.isDebugEnabled()) {
                            logger.debug("Retrying with the stored EGO password: " + jniReturnString);   
                        }
                        
                        // A non-null result means the action failed, so it is returned and the
                        // loop ends.
                        ReturnData<Object> returnData = handleJNIMessage(jniReturnString,appName, locale, action);
                        if (returnData != null) {
                            return returnData;
                        }

                    } else {
                        ReturnData<Object> returnData = handleJNIMessage(jniReturnString,appName, locale, action);
                        if (returnData != null) {
                            return returnData;
                        }
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown action:" + action.toString());
        }

        // Reaching here means every application reported success, which callers receive as null.
        return null;
    }
    
    
    /**
     * Turns a native result into null for success or a ReturnData describing the failure. Start,
     * stop and restart failures become status 500 with the raw native text in the message. Migrate
     * failures are sorted by prefix: mode, type and instance-state problems become 400 naming the
     * application, a missing application becomes 404, and anything else becomes 500 with the raw
     * text.
     */
    private ReturnData<Object> handleJNIMessage(String message, String appName, Locale locale, HAAction action) {
        ReturnData<Object> returnData = new ReturnData<Object>();
        // This uses contains, so a message that merely embeds the success text still counts as
        // success here, even though doAction's equals check treated it as a failure.
        if (message.contains(HA_ACTION_SUCCESS)) {
            return null;
        }
        
        switch (action) {
            case start:
            case stop:
            case restart:
                returnData.setMessage(PWSUtil.getMessage("exception.ha.action.failed", locale, message));
                returnData.setResultCode(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                break;
            case migrate:
                if (message.startsWith(HA_ACTION_EHA_APP_MODE)) {
                    returnData.setMessage(PWSUtil.
                                          getMessage("error.ha.configuration.migrate.application.mode", locale, appName));
                    returnData.setResultCode(HttpServletResponse.SC_BAD_REQUEST);
                } else if (message.startsWith(HA_ACTION_EHA_APP_TYPE)) {
                    returnData.setMessage(PWSUtil.
                                          getMessage("error.ha.configuration.migrate.application.type", locale, appName));
                    returnData.setResultCode(HttpServletResponse.SC_BAD_REQUEST);
                } else if (message.startsWith(HA_ACTION_EHA_INSTANCE_STATE)) {
                    returnData.setMessage(PWSUtil.
                                          getMessage("error.ha.configuration.migrate.instance.state", locale, appName));
                    returnData.setResultCode(HttpServletResponse.SC_BAD_REQUEST);
                } else if (message.startsWith(HA_ACTION_EHA_APP_NOT_FOUND)) {
                    // This message takes no argument, so the application name is not included in
                    // the not-found text.
                    returnData.setMessage(PWSUtil.getMessage("error.ha.application.none", locale));
                    returnData.setResultCode(HttpServletResponse.SC_NOT_FOUND);
                } else {
                    returnData.setMessage(PWSUtil.getMessage("exception.ha.action.failed", locale, message));
                    returnData.setResultCode(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    
                }
                
                break;
            // A null here is read by doAction as success. doAction only passes the four actions
            // handled above, so this branch is not reached from it.
            default:
                return null;
        }
        return returnData;
    }
}

package com.platform.gui.ppm.definition.util;

import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowVersion;
import com.platform.LSFJobFlow.api.JFPseudoFlow;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.model.FlowAttributeOption;
import com.platform.gui.ppm.common.model.FlowDefinitionStatus;
import com.platform.gui.ppm.common.model.FlowNotification;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.FlowTriggerEventType;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvents;
import com.platform.gui.ppm.common.model.event.impl.FlowFileEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowTimeEvent;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.util.FlowDataTable;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.definition.model.FlowDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers that turn job-flow API objects into FlowDefinition models and filter or look up
 * definitions, events and exception handlings.
 */
public class FlowDefinitionUtil extends FlowUtil {
    /**
     * transfer list of {@link FlowDefinition} to {@link FlowDataTable} object.
     * <p>
     * @param definitions list of {@link FlowDefinition}.
     * @return object of {@link FlowDataTable}.
     */
    public static FlowDataTable<FlowDefinition> transferToFlowDataTable(
            List<FlowDefinition> definitions) {
        // The table always starts at index 0 with a page size of 10, and the total is the size of
        // the list as given, so the caller pages over the full list. A null list throws here.
        FlowDataTable<FlowDefinition> defDataTable = new FlowDataTable<FlowDefinition>();
        defDataTable.setPageSize(10);
        defDataTable.setTotleRecords(definitions.size());
        defDataTable.setStartIndex(0);
        defDataTable.setRecords(definitions);
        return defDataTable;
    }
    
    /**
     * transfer list of {@link FlowDefinition} to {@link FlowDataTable} object.
     * <p>
     * @param definitions list of {@link FlowDefinition}.
     * @return object of {@link FlowDataTable}.
     */
    public static FlowDataTable<FlowDefinition> transferToFlowDataTableForForms(
            List<FlowDefinition> definitions) {
        // Builds the same table as transferToFlowDataTable: page size 10, start 0, total taken
        // from the list size.
        FlowDataTable<FlowDefinition> defDataTable = new FlowDataTable<FlowDefinition>();
        defDataTable.setPageSize(10);
        defDataTable.setTotleRecords(definitions.size());
        defDataTable.setStartIndex(0);
        defDataTable.setRecords(definitions);
        return defDataTable;
    }
    
    /**
     * transfer {@link JFPseudoFlow} to {@link FlowDefinition} object.
     * <p>
     * @param jfPseudoFlow object of {@link JFPseudoFlow}
     * @return object of {@link FlowDefinition}.
     */
    public static FlowDefinition transferToFlowDefinition(JFPseudoFlow jfPseudoFlow) {
        FlowDefinition definition = new FlowDefinition();
        // transfer ID
        String jfName = jfPseudoFlow.getFlowName();
        definition.setId(jfName);
        // transfer name
        definition.setName(jfName);
        // transfer owner
        String owner = null;
        // The owner is the text before the first colon, so "alice:flowA" gives owner "alice". A
        // name with no colon leaves the owner null instead of failing.
        int idx = jfName.indexOf(":");
        if (idx != -1) {
            owner = jfName.substring(0, idx);
        }
        definition.setOwner(owner);
        // transfer status
        FlowDefinitionStatus status = transferFlowStatus(jfPseudoFlow.getState());
        definition.setStatus(status);
        // transfer published
        Boolean isPublish = transferFlowPublish(jfPseudoFlow.getPublished());
        definition.setPublished(isPublish);
        // transfer default version.
        definition.setDefaultVersion(jfPseudoFlow.getFlowVersion());
        // transfer trigger events
        FlowTriggerEvents triggerEvents = getFlowTriggerEvents(jfPseudoFlow);
        definition.setTriggerEvents(triggerEvents);
        
        // calculate event type.
        Set<String> eventType = new HashSet<String>();
        // Collects each trigger kind once. Two time events still give only "TIME", and an event of
        // any other class adds nothing.
        for (FlowTriggerEvent triggerEvent : triggerEvents.getEvents()) {
            // time event
            if (triggerEvent instanceof FlowTimeEvent) {
                eventType.add(FlowTriggerEventType.TIME.name());
                continue;
            }
            // file event
            if (triggerEvent instanceof FlowFileEvent) {
                eventType.add(FlowTriggerEventType.FILE.name());
                continue;
            }
            // proxy event
            if (triggerEvent instanceof FlowProxyEvent) {
                eventType.add(FlowTriggerEventType.PROXY.name());
                continue;
            }
        }
        definition.setEventType(eventType);
        return definition;
    }
    
    /**
     * transfer {@link JFFlow} to {@link FlowDefinition} object.
     * <p>
     * @param jfFlow object of {@link JFFlow}
     * @return object of {@link FlowDefinition}.
     */    
    public static FlowDefinition transferToFlowDefinition(JFFlow jfFlow) {
        FlowDefinition definition = new FlowDefinition();
        // transfer ID
        String jfName = jfFlow.getName();
        definition.setId(jfFlow.getName());
        // transfer name
        definition.setName(jfName);
        // transfer owner
        String owner = null;
        int idx = jfName.indexOf(":");
        if (idx != -1) {
            owner = jfName.substring(0, idx);
        }
        definition.setOwner(owner);
        // transfer description
        definition.setDesc(jfFlow.getAttribute("Description"));
        
        // transfer flow env vars
        definition.setVariables(jfFlow.getAttribute("FlowEnvVars"));
        // transfer flow working dir
        definition.setWorkingDir(jfFlow.getAttribute("FlowWorkingDir"));
        // transfer current version
        JFFlowVersion jfVersion = jfFlow.getFlowVersion();
        definition.setCurrentVersion(transferFlowVersion(jfVersion));
        
        // transfer notification
        String flowStateMailWhen = jfFlow.getAttribute("FlowStateMailWhen");
        // A missing value or "None" (in any case) leaves the notification unset, so the definition
        // has no notification object at all.
        if (flowStateMailWhen != null && !"None".equalsIgnoreCase(flowStateMailWhen)) {
            FlowNotification notification = new FlowNotification();
            notification.setStateMailCondition(transferToFlowStateMailCondition(flowStateMailWhen));
            notification.setEmailAddress(jfFlow.getAttribute("MailDestination"));
            definition.setNotification(notification);
        }
        
        // transfer options
        List<FlowAttributeOption> options = new ArrayList<FlowAttributeOption>();
        // The match is exact and case-sensitive. Only "Yes" and "Automatic" turn the options on;
        // any other value, including null, leaves them off.
        if ("Yes".equals(jfFlow.getAttribute("Exclusive"))) {
            options.add(FlowAttributeOption.ONE_FLOW_AT_TIME);
        }
        if ("Automatic".equals(jfFlow.getAttribute("UpdateType"))) {
            options.add(FlowAttributeOption.AUTO_UPDATE_DYNAMIC_FLOW);
        }
        definition.setOptions(options);
        
        // transfer std out.
        definition.setAttribute("FlowStdout", jfFlow.getAttribute("FlowStdout"));
        String stdoutCreate = jfFlow.getAttribute("FlowCreateStdout");
        // A missing or empty create flag is stored as "No", so readers of this attribute never see
        // null or "". The stderr flag below follows the same rule.
        if (stdoutCreate == null || stdoutCreate.length() == 0) {
            stdoutCreate = "No";
        }
        definition.setAttribute("FlowCreateStdout", stdoutCreate);
        definition.setAttribute("FlowStdoutDir", jfFlow.getAttribute("FlowStdoutDir"));
        definition.setAttribute("FlowStdoutAutoIndex",
                jfFlow.getAttribute("FlowStdoutAutoIndex"));
        
        // transfer std err
        definition.setAttribute("FlowStderr", jfFlow.getAttribute("FlowStderr"));
        String stderrCreate = jfFlow.getAttribute("FlowCreateStderr");
        if (stderrCreate == null || stderrCreate.length() == 0) {
            stderrCreate = "No";
        }
        definition.setAttribute("FlowCreateStderr", stderrCreate);
        definition.setAttribute("FlowStderrDir", jfFlow.getAttribute("FlowStderrDir"));
        definition.setAttribute("FlowStderrAutoIndex", jfFlow.getAttribute("FlowStderrAutoIndex"));
        
        return definition;
    }
    
    /**
     * find privileged {@link FlowDefinition} from whole list.
     * <p>
     * @param privilegeds list of {@link FlowDefinition} which have privileged to current logon user. 
     * @param validatings list of {@link FlowDefinition} need to verify
     * @return list of {@link FlowDefinition}.
     */
    public static List<FlowDefinition> findPrivilegedFlowDefinitions(
            List<FlowDefinition> privilegeds, List<FlowDefinition> validatings) {
        List<FlowDefinition> validateds = new ArrayList<FlowDefinition>();
        // Only non-draft definitions are checked. Drafts are never returned here and are handled
        // by findPrivilegedFlowDraftDefinitions.
        for (FlowDefinition validating : validatings) {
            if (validating.getIsDraft() == false) {
                FlowDefinition validated = findValidFlowDefinition(privilegeds, validating);
                if (validated != null) {
                    // The entry added is the validating definition itself. findValidFlowDefinition
                    // has already copied the privileged entry's trigger events and event type onto
                    // it.
                    validateds.add(validating);
                }
            }
        }
        return validateds;
    }
    
    /**
     * find the draft {@link FlowDefinition}s in the list.
     * <p>
     * @param validatings list of {@link FlowDefinition} need to verify
     * @param userInfo current logon user.
     * @return list of draft {@link FlowDefinition}.
     */
    public static List<FlowDefinition> findPrivilegedFlowDraftDefinitions(
    		List<FlowDefinition> validatings, UserInfo userInfo) {
    	// Returns every draft in the list. The userInfo argument plays no part in the choice.
    	List<FlowDefinition> validateds = new ArrayList<FlowDefinition>();
    	for (FlowDefinition validating : validatings) {
    		if (validating.getIsDraft() == true) {
    			validateds.add(validating);
    		}
    	}
    	return validateds;
    }
    
    /**
     * filter {@link FlowDefinition} by {@link FlowTriggerEventType}.
     * <p>
     * @param triggeringEventType object of {@link FlowTriggerEventType}.
     * @param definition object of {@link FlowDefinition}.
     * @return {@link FlowDefinition} if matched. null if not.
     */
    public static FlowDefinition filterFlowDefinitionsByTriggerEventType(
    		FlowTriggerEventType triggeringEventType, FlowDefinition definition) {
        // Returns the definition itself on a match and null otherwise, so callers filter one
        // definition at a time.
        FlowDefinition result = null;
        // no trigger event type given: every definition matches.
        if (triggeringEventType == null) {
            result = definition;
        }
        // check job definition with trigger event type.
        else {
            // If triggeringEventType is not null, the definition must have non-null trigger
            // events, or this throws NullPointerException.
            List<FlowTriggerEvent> triggerEvents = definition.getTriggerEvents().getEvents();
            switch (triggeringEventType) {
            case ALL:
                // ALL matches any definition with at least one trigger event. NONE below matches
                // only those with none.
                if (!triggerEvents.isEmpty()) {
                    result = definition;
                }
                break;
            case TIME:
                for (FlowTriggerEvent triggerEvent : triggerEvents) {
                    if (triggerEvent instanceof FlowTimeEvent) {
                        result = definition;
                        break;
                    }
                }
                break;
            case FILE:
                for (FlowTriggerEvent triggerEvent : triggerEvents) {
                    if (triggerEvent instanceof FlowFileEvent) {
                        result = definition;
                        break;
                    }
                }
                break;
            case PROXY:
                for (FlowTriggerEvent triggerEvent : triggerEvents) {
                    if (triggerEvent instanceof FlowProxyEvent) {
                        result = definition;
                        break;
                    }
                }
                break;
            case NONE:
                if (triggerEvents.isEmpty()) {
                    result = definition;
                }
                break;
            default:
                break;
            }
        }
        return result;        
    }
    
    /**
     * Finds the privileged entry for the same flow and copies its trigger events and event type
     * onto validating. This changes the caller's object.
     */
    private static FlowDefinition findValidFlowDefinition(
        List<FlowDefinition> privilegeds, FlowDefinition validating) {
        FlowDefinition validated = null;
        if (validating == null) {
            return validated;
        }
        for (FlowDefinition privileged : privilegeds) {
            // Entries with no owner or no name are skipped rather than compared.
            if (privileged.getOwner() != null && privileged.getName() != null) {
                // The privileged name loses its "owner:" prefix before the compare, so
                // "alice:flowA" matches a validating name of "flowA". If there is no colon,
                // indexOf returns -1 and the whole name is used.
                if (privileged.getName().substring(privileged.getName().indexOf(":") + 1).equals(validating.getName()) 
                    && privileged.getOwner().equals(validating.getOwner())) {
                    validating.setTriggerEvents(privileged.getTriggerEvents());
                    validating.setEventType(privileged.getEventType());
                    validated = validating;
                    break;
                }
            }
        }
        return validated;
    }
    
    /**
     * get {@link FlowTriggerEvent} from FlowTriggerEvents
     * <p>
     * @param triggerEvents object of {@link FlowTriggerEvents}.
     * @param triggerEventId triggerEvent id.
     * @return object of {@link FlowTriggerEvent}.
     */
    public static FlowTriggerEvent getTriggerEvent(FlowTriggerEvents triggerEvents, String triggerEventId) {
        FlowTriggerEvent r = null;
        List<FlowTriggerEvent> events = triggerEvents.getEvents();
        for (FlowTriggerEvent event : events) {
            // The id match ignores case, and the first match wins. An event with a null id throws
            // here.
            if (event.getId().equalsIgnoreCase(triggerEventId)) {
                r = event;
                break;
            }
        }
        return r;
    }
    
    /**
     * get {@link FlowExceptionHandling} by id, null if it is not in the list.
     * <p>
     * @param exceptions list of {@link FlowExceptionHandling}.
     * @param exceptionId exceptionId
     * @return object of {@link FlowExceptionHandling}.
     */
    public static FlowExceptionHandling getExceptionHandling(List<FlowExceptionHandling> exceptions, String exceptionId) {
        FlowExceptionHandling r = null;
        for (FlowExceptionHandling exception : exceptions) {
            // The id match ignores case, and the first match wins. Returns null if no entry
            // matches.
            if (exception.getId().equalsIgnoreCase(exceptionId)) {
                r = exception;
                break;
            }
        }
        return r;
    }
}

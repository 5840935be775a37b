/*
 * Converts job-flow API objects (flows, handlers, events, history records, versions, proxy
 * dependants) into the GUI's flow model objects, and maps some model enums back to API attribute
 * strings. Event conversion fans out to per-kind helpers chosen by class, generator type and
 * numeric event code; the job, job-array and flow helpers share transferToFlowComparison for
 * operators. Other helpers page lists into ten-row FlowDataTables, escape or strip markup in
 * variable text, parse flow ids and index expressions, and log in to the job-flow server. The
 * shared static state is the AES key read in the static initializer, which encryptData uses, and
 * JFD_VERSION, which getJFDVersion caches and the private login reads to pick its path.
 */
package com.platform.gui.ppm.common.util;

import com.platform.LSFJobFlow.api.JFAdminManager;
import com.platform.LSFJobFlow.api.JFCommon;
import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFileEvent;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowEvent;
import com.platform.LSFJobFlow.api.JFFlowExceptionEvent;
import com.platform.LSFJobFlow.api.JFFlowVersion;
import com.platform.LSFJobFlow.api.JFHandler;
import com.platform.LSFJobFlow.api.JFHistory;
import com.platform.LSFJobFlow.api.JFHistoryRecord;
import com.platform.LSFJobFlow.api.JFJIDInfo;
import com.platform.LSFJobFlow.api.JFJob;
import com.platform.LSFJobFlow.api.JFJobArrayEvent;
import com.platform.LSFJobFlow.api.JFJobEvent;
import com.platform.LSFJobFlow.api.JFLinkEvent;
import com.platform.LSFJobFlow.api.JFLoginManager;
import com.platform.LSFJobFlow.api.JFProxyDependant;
import com.platform.LSFJobFlow.api.JFPseudoFlow;
import com.platform.LSFJobFlow.api.JFTimeEvent;
import com.platform.LSFJobFlow.api.JFUTFConverter;
import com.platform.gui.common.GuiHelper;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.FlowDateType;
import com.platform.gui.ppm.common.model.FlowDefinitionStatus;
import com.platform.gui.ppm.common.model.FlowDetermineCondition;
import com.platform.gui.ppm.common.model.FlowDetermineExecCondition;
import com.platform.gui.ppm.common.model.FlowDetermineExitCodeRule;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.model.FlowNotification;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowStateMailCondition;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.FlowUserInfo;
import com.platform.gui.ppm.common.model.FlowUserRole;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvent;
import com.platform.gui.ppm.common.model.event.FlowTriggerEvents;
import com.platform.gui.ppm.common.model.event.impl.FlowEventTimeZone;
import com.platform.gui.ppm.common.model.event.impl.FlowFileEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventFlow;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventJob;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventJobArray;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEventSubFlow;
import com.platform.gui.ppm.common.model.event.impl.FlowTimeEvent;
import com.platform.gui.ppm.common.model.event.type.FlowEventTimeZoneType;
import com.platform.gui.ppm.common.model.event.type.FlowFileEventUnitType;
import com.platform.gui.ppm.common.model.event.type.FlowFileEventype;
import com.platform.gui.ppm.common.model.event.type.FlowProxyEventFlowType;
import com.platform.gui.ppm.common.model.event.type.FlowProxyEventJobArrayType;
import com.platform.gui.ppm.common.model.event.type.FlowProxyEventJobType;
import com.platform.gui.ppm.common.model.event.type.FlowTriggerType;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowDefinitionExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowJobArrayExceptionHandling;
import com.platform.gui.ppm.common.model.exception.impl.FlowJobExceptionHandling;
import com.platform.gui.ppm.common.model.exception.type.FlowDefinitionExceptionHandlingType;
import com.platform.gui.ppm.common.model.exception.type.FlowExceptionActionType;
import com.platform.gui.ppm.definition.model.FlowCompletionAttribute;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttribute;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttributeItem;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttributeItemType;
import com.platform.gui.ppm.instance.model.FlowRuntimeAttributeType;
import com.platform.gui.ppm.view.util.FlowFormTableUtil;
import com.platform.gui.ppm.view.util.FlowViewUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.login.LoginException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * Holds no instance state: every field and method is static, so the key and the cached version are
 * shared by all callers in the class loader.
 */
public class FlowUtil {

	/**
	 * Filled once by the static initializer from the SECKEY configuration value, one byte per
	 * space-separated hex token. The token count sets the AES key length, so a value with 16
	 * tokens gives a 16-byte key, and encryptData fails when the count is not a length AES
	 * accepts.
	 */
	private static byte[] key;
	/**
	 * Trigger words for encodeXssStrInVariable, which matches them anywhere in the lowercased
	 * text. removeXssStrFromVariable deletes only "<" followed by one of them. Both checks run
	 * only after htmlChars has matched.
	 */
	private static final String[] jsEvents = {"javascript", "alert", "eval",
			"onload", "onerror"};
	/**
	 * Tag names that are matched as an opening "<name" or a closing "</name" by both markup
	 * helpers.
	 */
	private static String[] htmltags = {"script", "body", "img", "iframe",
			"input", "link", "table", "div", "object", "svg"};
	/**
	 * Regex character class. Neither markup helper changes a string that contains no angle
	 * bracket.
	 */
	private static String htmlChars = "[<>]";
	static {
		// Each token is parsed as base-16. A token that is not hex, including an empty token from
		// two spaces in a row, throws NumberFormatException during class initialization, and then
		// no method of this class can be used.
		String keyprop = GuiHelper.getInstance().getConfigValue("SECKEY",
				"00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
        String[] keys = keyprop.split(" ");
        key = new byte[keys.length];
        for (int i = 0; i < keys.length; i++) {
        	// The narrowing cast keeps the low eight bits, so a token of "FF" is stored as the
        	// byte -1 with the same bit pattern.
        	key[i] = (byte) Integer.parseInt(keys[i], 16);
        }
	}

	private static Logger       logger = Logger.getLogger(FlowUtil.class);
	/**
	 * Public mutable cache. It stays null until getJFDVersion gets a non-null version, and from
	 * then on it is returned without contacting the server.
	 */
	public static String JFD_VERSION = null;
	/**
	 * Lowercased once so that setJFDENV can test for "win" with a plain substring search.
	 */
	private static final String ostype = System.getProperty("os.name").toLowerCase();
	/**
	 * Milliseconds per hour and per minute. toGMTString uses them to split a zone offset into
	 * whole hours and leftover minutes.
	 */
	private static final int HOUR_MS = 3600000;
	private static final int MIN_MS = 60000;
	/**
	 * Date format.
	 */
	private static final String DATE_FORMAT_STYLE = "yyyy-MM-dd HH:mm:ss z";
	/**
	 * Anonymity user name.
	 */
	private static final String ANONYMOUS_USER = "anonymity";

    /**
     * get trigger events from pseudo flow
     * @param jfPseudoFlow pseudo flow
     * @return trigger events
     */
	public static FlowTriggerEvents getFlowTriggerEvents(JFPseudoFlow jfPseudoFlow) {
		// Reads the pseudo flow's events and combination operator. transferToFlowTriggerEvents
		// does the conversion and the ALL/ANY choice.
		return transferToFlowTriggerEvents(
				jfPseudoFlow.getTriggerEvents(),
				jfPseudoFlow.getTriggerEventsCombinationOp());
	}

    /**
     * get trigger events from JFD flow
     * @param jfFlow  jfd flow
     * @return trigger events
     */
	public static FlowTriggerEvents getFlowTriggerEvents(JFFlow jfFlow) {
		// Same conversion as the pseudo-flow overload, fed from a defined flow.
		return transferToFlowTriggerEvents(jfFlow.getTriggerEvents(),
				jfFlow.getTriggerEventsCombinationOp());
	}

    /**
     * get exception Handling
     * @param flowId job flow id
     * @param jfFlow jfd flow
     * @return list of exception handling
     */
	public static List<FlowExceptionHandling> getFlowExceptionHandlings(String flowId, JFFlow jfFlow) {

		// The type, comparison, value and work item of each handling depend on the event's class.
		// Fields a branch does not set keep the new object's defaults, and an event of none of the
		// four classes gets only the handler-level fields. A flow without handlers yields an empty
		// list, not null.
		List<FlowExceptionHandling> exceptions = new ArrayList<FlowExceptionHandling>();
		JFHandler[] jfHandlers = jfFlow.getHandlers();
		if (jfHandlers != null) {
		    //Each handler is mapped to one exception handling
			for (int i = 0; i < jfHandlers.length; i++) {
				FlowDefinitionExceptionHandling exception = new FlowDefinitionExceptionHandling();
				JFHandler jfHandler = jfHandlers[i];
				FlowDefinitionExceptionHandlingType exceptionType = null;
				JFEvent jfEvent = jfHandler.getEvent();
				if (jfEvent instanceof JFFlowEvent) {
					JFFlowEvent jfFlowEvent = ((JFFlowEvent) jfEvent);
					String flowEventName = jfFlowEvent.getAbsoluteFullFlowName();
					// When the name has no colon, lastIndexOf returns -1, so the +1 starts at 0
					// and the whole name is kept. For "grp:f1:sub" the result is "sub".
					String lastItemName = flowEventName.substring(flowEventName.lastIndexOf(":")+1);
					//check whether the event's last name part is part of the current flow id
					Boolean isWorkItem = false;
					// Compares the last segment with every colon-separated segment of flowId. For
					// flowId "f1:grp:12" and an event on "grp:f1", "f1" matches. A match means
					// only event codes 2 and 11 get a type. Otherwise the event is taken as
					// another work item's exit code, and its flow name is stored as the work item.
					String[] items = flowId.split(":");
					for (int k=0;k<items.length;k++) {
						if (items[k].equals(lastItemName)) {
							isWorkItem = true;
							break;
						}
					}

					if (isWorkItem) {
						int eventType = jfFlowEvent.getEventType();
						switch (eventType) {
						case 2:
							exceptionType = FlowDefinitionExceptionHandlingType.FLOW_EXIT_DODE;
							break;
						case 11:
							exceptionType = FlowDefinitionExceptionHandlingType.NUMBER_UNSUCCESSFUL_JOB;
							break;
						default:
							//other event type
							break;
						}
					} else {
						exceptionType = FlowDefinitionExceptionHandlingType.WORK_ITEM_EXIT_CODE;
						exception.setWorkItem(jfFlowEvent.getFlowName());
					}

                    FlowComparison comparison = null;
                    String value = null;
                    // Any failure here, such as a NullPointerException from a null operator, is
                    // only logged. The comparison stays null if the operator step failed, and the
                    // value stays null if either step failed, so one bad handler does not stop the
                    // rest.
                    try {
                        comparison = transferToFlowComparison(jfFlowEvent.getComparisonOp());
                        value = String.valueOf(jfFlowEvent.getComparisonValue());
                    } catch (Exception e) {
                        logger.error(e.getMessage());
                    }
                    exception.setComparision(comparison);
					exception.setValue(value);
				} else if (jfEvent instanceof JFFlowExceptionEvent) {
					JFFlowExceptionEvent jfSubFlowExceptionEvent = (JFFlowExceptionEvent) jfEvent;
					int eventType = jfSubFlowExceptionEvent.getEventType();
					switch (eventType) {
					case 3:
						exceptionType = FlowDefinitionExceptionHandlingType.RUNS_MORE_THAN;
						break;
					case 4:
						exceptionType = FlowDefinitionExceptionHandlingType.RUNS_LESS_THAN;
						break;
					default:
						//other event type
						break;
					}
					String value = null;
					try {
						value = String.valueOf(jfSubFlowExceptionEvent.getValue());
					} catch (Exception e) {
						logger.error(e.getMessage());
					}
					exception.setValue(value);
				} else if ((Object) jfEvent instanceof JFJobEvent) {
					JFJobEvent jfJobEvent = (JFJobEvent) (Object) jfEvent;
					int eventType = jfJobEvent.getEventType();
					switch (eventType) {
					case 3:
						exceptionType = FlowDefinitionExceptionHandlingType.WORK_ITEM_EXIT_CODE;
						break;
					default:
						//other event type
						break;
					}
                    FlowComparison comparison = null;
                    String value = null;
                    try {
                        comparison = transferToFlowComparison(jfJobEvent.getComparisonOp());
                        // For EQUAL and NOT_EQUAL a job event can carry several values.
                        // Arrays.toString gives "[1, 2]", and removing brackets and commas leaves
                        // "1 2", a space-separated list. Other operators use the single comparison
                        // value.
                        if (comparison == FlowComparison.EQUAL || comparison == FlowComparison.NOT_EQUAL) {
                            value = Arrays.toString(jfJobEvent.getComparisonValues())
                                            .replaceAll("\\[|]|,", "");
                        } else {
                            value = String.valueOf(jfJobEvent.getComparisonValue());
                        }
                    } catch (Exception e) {
                        logger.error(e.getMessage());
                    }
                    exception.setComparision(comparison);
					exception.setValue(value);
					exception.setWorkItem(jfJobEvent.getJobName());
				} else if ((Object) jfEvent instanceof JFJobArrayEvent) {
					JFJobArrayEvent jfJobArrayEvent = (JFJobArrayEvent) (Object) jfEvent;
					int eventType = jfJobArrayEvent.getEventType();
					switch (eventType) {
					case 2:
						exceptionType = FlowDefinitionExceptionHandlingType.WORK_ITEM_EXIT_CODE;
						break;
					default:
						//other event type
						break;
					}
                    FlowComparison comparison = null;
                    String value = null;
                    try {
                        comparison = transferToFlowComparison(jfJobArrayEvent.getComparisonOp());
                        value = String.valueOf(jfJobArrayEvent.getComparisonValue());
                    } catch (Exception e) {
                        logger.error(e.getMessage());
                    }
                    exception.setComparision(comparison);
					exception.setValue(value);
					exception.setWorkItem(jfJobArrayEvent.getJobArrayName());
				}
				// The remaining fields come from the handler whatever the event kind. The label is
				// the event text, " - ", and the action word, for example "... - Rerun", with an
				// empty word for unknown action codes.
				exception.setType(exceptionType);
				int action = jfHandler.getAction();
				String actionStr = transferExceptionHandlerAction(action);
				exception.setName(jfHandler.getEvent().toString()+" - "+actionStr);
				exception.setAfterMinutes(jfHandler.getDelay());
				exception.setMaxRerunNumbers(jfHandler.getNumberRerun());
				exception.setActionType(transferToFlowExceptionActionType(jfHandler.getAction()));
				exception.setAlarm(transferToFlowAlarm(jfHandler.getAlarmJob()));
				// This must stay last. The id is flowId, ":" and a SHA-256 hex digest of the
				// fields set above, so moving it earlier, or changing which fields are set,
				// changes the ids that getExceptionHandling looks up.
				exception.setId(flowId+":"+FlowUtil.getMd5ByExceptionHandler(exception));
				exceptions.add(exception);
			}
		}
		return exceptions;

	}

	/**
	 * Change to alarm object.
	 * @param jfJob jfJob
	 * @return alarm object
	 */
	public static FlowAlarm transferToFlowAlarm (JFJob jfJob) {

		// A null alarm job gives a null alarm, which getMd5ByExceptionHandler then leaves out of
		// the digest. The id comes from the job's "Name" attribute, while the name comes from
		// getName.
		FlowAlarm jfAlarm = null;
		if (jfJob != null) {

			jfAlarm = new FlowAlarm();
			jfAlarm.setId(jfJob.getAttribute("Name"));
			jfAlarm.setName(jfJob.getName());
			jfAlarm.setType(jfJob.getAttribute("AlarmDef"));
			jfAlarm.setDesc(jfJob.getAttribute("Description"));
		}
		return jfAlarm;
	}

	/**
	 * Change to alarm action.
	 * @param jfHandlerAction jfHandlerAction
	 * @return alarm action.
	 */
	public static FlowExceptionActionType transferToFlowExceptionActionType(int jfHandlerAction) {
		// Codes 0, 1 and 2 give KILL, RERUN and ALARM, and any other code gives null. These are
		// the same codes transferExceptionHandlerAction turns into display words.
		FlowExceptionActionType action = null;
		switch (jfHandlerAction) {
		case 0:
			action = FlowExceptionActionType.KILL;
			break;
		case 1:
			action = FlowExceptionActionType.RERUN;
			break;
		case 2:
			action = FlowExceptionActionType.ALARM;
			break;
		default:
			break;
		}
		return action;
	}

	/**
	 * Get list of JobFlow histories from JFHistory.
	 * @param jfHistory job flow history object
	 * @return list of JobFlow histories
	 * @throws Exception fail get history from job flow
	 */
	public static List<FlowHistory> getHistories(JFHistory jfHistory) throws Exception {
		// Records are converted in their given order. A time string in any record that cannot be
		// parsed makes transferFlowHistory throw, and that aborts the whole list.
		List<FlowHistory> histories = new ArrayList<FlowHistory>();
		JFHistoryRecord[] jfHistoryRecords = jfHistory.getRecords();
		if (jfHistoryRecords != null) {
			for (int i = 0; i < jfHistoryRecords.length; i++) {
				histories.add(transferFlowHistory(jfHistoryRecords[i]));
			}
		}
		return histories;
	}

	/**
	 * Get a list FlowVersions version from JFD ones.
	 * @param jfVersions array of JFFlowVersion
	 * @return list of FlowVersions
	 */
	public static List<FlowVersion> transferToFlowVersions(JFFlowVersion[] jfVersions) {
		// A null array gives an empty list, and each version is converted with transferFlowVersion
		// in array order.
		List<FlowVersion> versions = new ArrayList<FlowVersion>();
		if (jfVersions != null) {
			for (JFFlowVersion jfVersion: jfVersions) {
				versions.add(transferFlowVersion(jfVersion));
			}
		}
		return versions;
	}

	/**
	 * Transfer avalaible flows.
	 * @param activites array of activites
	 * @return list of avaiable flow
	 */
	public static List<String> transAvailableFlows(String[] activites) {
		// Copies into a mutable ArrayList so callers such as getFlowCompletionAttribute can sort
		// the result. A null array gives an empty list.
		List<String> flows = new ArrayList<String>();
		if (activites != null) {
			for (int i = 0; i < activites.length; i++) {
				flows.add(activites[i]);
			}
		}
		return flows;
	}

	/**
	 * Get FlowVersion version from JFD JFFlowVersion.
	 * @param jfVersion JFFlowVersion object
	 * @return FlowVersion object
	 */
	public static FlowVersion transferFlowVersion(JFFlowVersion jfVersion){

		// Comments are HTML-escaped before display. Submission user and time stay unset when the
		// API returns null for them.
		FlowVersion version = new FlowVersion();
		version.setVersion(jfVersion.getVersion());
		if (jfVersion.getSubmissionUser() != null) {
			version.setSubmissionUser(jfVersion.getSubmissionUser().toJSUserName());
		}
		version.setComments(StringEscapeUtils.escapeHtml(jfVersion.getComments()));
		if (jfVersion.getSubmissionTime()!= null) {
			FlowDateType dataType = new FlowDateType(jfVersion.getSubmissionTime().getTime());
			version.setSubmissionTime(dataType);
		}
		return version;
	}

	/**
	 * trim flowId to flowName.
	 * @param flowId flow id
	 * @return flow name
	 */
	public static String transferFlowIdToFlowNameString (String flowId) {
		// Keeps the text before the second colon: "f1:grp:12" becomes "f1:grp". With fewer than
		// two colons the second index is -1, and substring throws StringIndexOutOfBoundsException.
		int firstIndex = flowId.indexOf(":");
		int secondIndex = flowId.indexOf(":", firstIndex+1);
		return flowId.substring(0, secondIndex);
	}

	/**
	 * Transfer exception handler.
	 * @param jfHandlerAction jfHandler action
	 * @return String
	 */
	public static String transferExceptionHandlerAction (int jfHandlerAction) {
		// Display words for handler action codes, matching transferToFlowExceptionActionType.
		// Unknown codes give an empty string.
		String action = "";
		switch (jfHandlerAction) {
		case 0:
			action = "Kill";
			break;
		case 1:
			action = "Rerun";
			break;
		case 2:
			action = "Alarm";
			break;
		default:
			break;
		}
		return action;
	}

	/**
	 * Get FlowHistory from JFHistoryRecord
	 * @param jfHistoryRecord JFHistoryRecord
	 * @return FlowHistory
	 *
	 */
	public static FlowHistory transferFlowHistory (JFHistoryRecord jfHistoryRecord) throws Exception{

		// The record key is stored as the proxy source. Action-data strings are HTML-escaped one
		// by one.
		FlowHistory history = new FlowHistory();
		history.setUser(jfHistoryRecord.getUser());
		history.setProxySource(jfHistoryRecord.getKey());
		if (jfHistoryRecord.getTime() != null) {
			String timeStr = jfHistoryRecord.getTime();
			if(logger.isDebugEnabled()){
		        Locale loc = Locale.getDefault();
		        logger.debug("Formatted Time String --> "+timeStr);
		        logger.debug("Default DisplayCountry -->"+loc.getDisplayCountry());
		        logger.debug("Default DisplayLanguage -->"+loc.getDisplayLanguage());
		        logger.debug("Default DisplayName -->"+loc.getDisplayName());
		        logger.debug("Default Language -->"+loc.getLanguage());
			}

			// The pattern matches the text form that Date.toString produces. Locale.US keeps the
			// English day and month names parseable whatever the default locale is, and the debug
			// lines above print that default locale. A string that does not match throws
			// ParseException to the caller.
			SimpleDateFormat dataFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy",Locale.US);
			Date date = dataFormat.parse(timeStr);
			FlowDateType time = new FlowDateType(date);

			history.setTime(time);
		}

		history.setAction(jfHistoryRecord.getAction());
		history.setActionData(
				Arrays.asList(jfHistoryRecord.getActionData()).stream().map(
						s -> StringEscapeUtils.escapeHtml(s)
						).collect(Collectors.toList())
				);
		return history;
	}

	/**
	 * Transfer FlowTriggerEvents from JFD FlowTriggerEvents.
	 * @param jfEvents jfd trigger events
	 * @param combinationOp operator
	 * @return Job Flow trigger events
	 */
	public static FlowTriggerEvents transferToFlowTriggerEvents(JFEvent[] jfEvents,int combinationOp){

		// Events are converted in array order. An event that transferToFlowTriggerEvent does not
		// recognize is added as a null entry, and a null array gives an empty list.
		FlowTriggerEvents events = new FlowTriggerEvents();
		List<FlowTriggerEvent> eventList = new ArrayList<FlowTriggerEvent>();
		if(jfEvents != null){
			for (int i = 0; i < jfEvents.length; i++) {
				FlowTriggerEvent event = transferToFlowTriggerEvent(jfEvents[i]);
				eventList.add(event);
			}
		}
		events.setEvents(eventList);

		// Combination operator 1 selects ANY_EVENT_TRUE, and every other value, 0 included, keeps
		// ALL_EVENT_TRUE.
		FlowTriggerType condition = FlowTriggerType.ALL_EVENT_TRUE;
		switch (combinationOp) {
		case 1:
			condition = FlowTriggerType.ANY_EVENT_TRUE;
			break;
		default:
			break;
		}
		events.setCondition(condition);
		return events;
	}

	/**
	 * Transfer proxy depedents.
	 * @param jfProxyDependents list of JFProxyDependant from JFD
	 * @return List of FlowProxyDependency
	 * @throws Exception fail to get proxy dependencies.
	 */
	public static List<FlowProxyDependency> getProxyDependents(JFProxyDependant[] jfProxyDependents) throws Exception{

		// A null array gives an empty list. Each dependant is converted in order by
		// transfterFlowProxyDependency.
		List<FlowProxyDependency> dependencies = new ArrayList<FlowProxyDependency>();
		if(jfProxyDependents != null){
			for (JFProxyDependant jfProxyDependent: jfProxyDependents) {
				FlowProxyDependency dependency = transfterFlowProxyDependency(jfProxyDependent);
				dependencies.add(dependency);
			}
		}
		return dependencies;
	}

	/**
	 * Get exception handling.
	 * @param exceptions exception handlint list
	 * @param exceptionId exception id
	 * @return exception handling
	 *
	 */
	public static FlowExceptionHandling getExceptionHandling(List<FlowExceptionHandling> exceptions, String exceptionId) {
		// Scans the whole list and keeps the last handling whose id equals exceptionId. Returns
		// null when none match, and the list must be non-null.
		FlowExceptionHandling e = null;
		for (FlowExceptionHandling exception: exceptions) {
			if (exception.getId().equals(exceptionId)) {
				e = exception;
			}
		}
		return e;
	}

	/**
	 * Get FlowProxyDependency from JFProxyDependant.
	 * @param jfProxyDependent JFProxyDependant
	 * @return FlowProxyDependency
	 */
	public static FlowProxyDependency transfterFlowProxyDependency(JFProxyDependant jfProxyDependent){

		// Instance id 0 is shown as "-". Any other id is shown as its decimal text.
		FlowProxyDependency proxyDependency = new FlowProxyDependency();
		if (jfProxyDependent.getInstanceId() == 0) {
			proxyDependency.setFlowId("-");
		} else {
			proxyDependency.setFlowId(""+jfProxyDependent.getInstanceId());
		}
		proxyDependency.setWorkItem(jfProxyDependent.getWorkItem());
		proxyDependency.setOwner(jfProxyDependent.getOwner());
		proxyDependency.setCondition(jfProxyDependent.getCondition());
		return proxyDependency;
	}

    /**
     * Transfer to proxy dependency list to FlowDataTable.
     * @param proxyDependents list of depedents
     * @return reference of table
     */
    public static FlowDataTable<FlowProxyDependency> transferProxyDependents(List<FlowProxyDependency> proxyDependents) {
		// One unpaged view: page size 10, start index 0 and a total equal to the list size. The
		// list itself is stored, so later changes to it show in the table.
		FlowDataTable<FlowProxyDependency> pdDataTable = new FlowDataTable<FlowProxyDependency>();
		pdDataTable.setPageSize(10);
		pdDataTable.setTotleRecords(proxyDependents.size());
		pdDataTable.setStartIndex(0);
		pdDataTable.setRecords(proxyDependents);
		return pdDataTable;
	}

	/**
	 * transfer second to end char to low case.
	 * @param oriString original string
	 * @return string trasfered to lowcase
	 */
	private static String transferSecondToEndCharToLowerCase(String oriString) {
		// Keeps the first character, lowercases ASCII A–Z after it by adding 32, and turns
		// underscores into spaces. "WAITING_SUSPEND" becomes "Waiting suspend". Letters outside
		// A–Z are left unchanged, and null or empty input comes back as it is.
		if(oriString == null || oriString.isEmpty()) return oriString;
		char[] desArray = new char[oriString.length()];
		desArray[0] = oriString.charAt(0);
		for(int i = 1; i < oriString.length(); i ++){
			if(oriString.charAt(i) >= 'A' && oriString.charAt(i) <= 'Z')
				desArray[i] = (char)(oriString.charAt(i) + 32);
			else if(oriString.charAt(i) == '_')
				desArray[i] = ' ';
			else
				desArray[i] = oriString.charAt(i);
		}
		return new String(desArray);
	}

	/**
	 * Transfer runtime attributes to list of FlowDataTable.
	 * @param flowType flowType
	 * @param runtimeAttrs runtime attribute list
	 * @return runtime runtime data table.
	 */
	public static List<FlowDataTable<FlowFormRecord>> transferRuntimeAttributes(FlowType flowType,List<FlowRuntimeAttribute> runtimeAttrs) {
		// Produces one table per item of each attribute, in list order. Records are sorted by
		// FlowFormRecord's natural order before any renaming, so the displayed order follows the
		// bracketed raw names.
		List<FlowDataTable<FlowFormRecord>> rtAttrDataTableList = new ArrayList<FlowDataTable<FlowFormRecord>>();
		for (int i=0; i<runtimeAttrs.size(); i++) {
			FlowRuntimeAttribute attribute = runtimeAttrs.get(i);

			List<FlowRuntimeAttributeItem> items = attribute.getItems();
			for (int j=0; j<items.size(); j++) {
				FlowRuntimeAttributeItem item = items.get(j);
				List<FlowFormRecord> records = FlowFormTableUtil.transferToFlowFormRecord(item.getValues());
				Collections.sort(records);
				// For GENERAL attributes only the first "[State]" record is reformatted, for
				// example "RUNNING" to "Running".
				if(attribute.getType() == FlowRuntimeAttributeType.GENERAL){
					for(int k = 0; k < records.size(); k ++)
						if("[State]".equals(records.get(k).getName())){
							records.get(k).setValue(transferSecondToEndCharToLowerCase(records.get(k).getValue()));
							break;
						}
				}
				// Array-index variable items have every value reformatted, not just the state.
				if(item.getType() == FlowRuntimeAttributeItemType.ARRAYIDX_VARIABLE){
					for(int k = 0; k < records.size(); k ++)
							records.get(k).setValue(transferSecondToEndCharToLowerCase(records.get(k).getValue()));
				}
				// Must run before bracket stripping below, because it matches the bracketed name
				// "[Job ID]". Only the first such record is renamed.
				if (flowType == FlowType.LOCAL_JOB) {
					for (int k=0; k<records.size(); k++) {
						if("[Job ID]".equals(records.get(k).getName())){
							records.get(k).setName("[Job PID]");
							break;
						}
					}
				}
				FlowDataTable<FlowFormRecord> rtAttrDataTable = new FlowDataTable<FlowFormRecord>();
				rtAttrDataTable.setPageSize(10);
				rtAttrDataTable.setTotleRecords(records.size());
				rtAttrDataTable.setStartIndex(0);
				rtAttrDataTable.setAttrItemType(item.getType());
				for(FlowFormRecord flowFormRecord : records) {
					String name = flowFormRecord.getName();
					// Strips one pair of enclosing brackets. For "[State]", substring(1) gives
					// "State]", and cutting to the original length minus 2 (5) gives "State".
					if(name.startsWith("[")&& name.endsWith("]"))
						flowFormRecord.setName(name.substring(1).substring(0, name.length() - 2));
					// Null or empty values are shown as "-".
					if(null == flowFormRecord.getValue() || "".equals(flowFormRecord.getValue()))
						flowFormRecord.setValue("-");
				}
				rtAttrDataTable.setRecords(records);
				if (attribute.getName() != null) {
					String attributeTitle = attribute.getName();
					// Titles get the same local-job wording as the records: "JobID" becomes "Job
					// PID" for LOCAL_JOB flows and "Job ID" otherwise.
					if (flowType == FlowType.LOCAL_JOB) {
						attributeTitle = attributeTitle.replaceAll("JobID", "Job PID");
					} else {
						attributeTitle = attributeTitle.replaceAll("JobID", "Job ID");
					}
					rtAttrDataTable.setTitle(attributeTitle);
				}
				rtAttrDataTableList.add(rtAttrDataTable);
			}
			// Keeps a named attribute with no items visible as an empty table. Its page size and
			// start index are never set.
			if (attribute.getItems().size()==0 && attribute.getName()!=null) {
				FlowDataTable<FlowFormRecord> emptyAttrDataTable = new FlowDataTable<FlowFormRecord>();
				emptyAttrDataTable.setTitle(attribute.getName());
				emptyAttrDataTable.setTotleRecords(0);
				rtAttrDataTableList.add(emptyAttrDataTable);
			}
		}
		return rtAttrDataTableList;
	}

	/**
	 * Transfter to flowdatatable.
	 * @param versions list of versions
	 * @return flowdata table
	 */
	public static FlowDataTable<FlowVersion> transferVersions(List<FlowVersion> versions) {
		// Collections.reverse changes the caller's list in place, so the caller sees the reversed
		// order too, and calling this twice on one list restores the first order.
		FlowDataTable<FlowVersion> vDataTable = new FlowDataTable<FlowVersion>();
		vDataTable.setPageSize(10);
		vDataTable.setTotleRecords(versions.size());
		vDataTable.setStartIndex(0);
        Collections.reverse(versions);
		vDataTable.setRecords(versions);
		return vDataTable;
	}

	/**
	 * Transfer FlowVersion list to string list.
	 * @param flowVersions list of flow versions
	 * @return version list
	 */
	public static List<String> transferVersionStringList(List<FlowVersion> flowVersions){
		// Keeps the input order.
		List<String> versions = new LinkedList<String>();
		for (FlowVersion v: flowVersions) {
			versions.add(v.getVersion());
		}
		return versions;
	}

	/**
	 * Change string to flowStateMailCondition enum.
	 * @param flowStateMailWhen string containing condition
	 * @return flowStateMail condition enum

	 */
   public static FlowStateMailCondition transferToFlowStateMailCondition (String flowStateMailWhen) {
	   // Null or empty gives END, while a non-empty value that is none of the five known words
	   // gives EXIT. transfer below maps the five words back.
	   FlowStateMailCondition mailCondition = FlowStateMailCondition.END;
	   if(flowStateMailWhen == null || flowStateMailWhen.equals(""))
	   {
		   mailCondition = FlowStateMailCondition.END;
		   return mailCondition;
	   }

	   if(flowStateMailWhen.equals("Exit"))
		   mailCondition = FlowStateMailCondition.EXIT;
	   else if(flowStateMailWhen.equals("End"))
		   mailCondition = FlowStateMailCondition.END;
	   else if(flowStateMailWhen.equals("Start"))
		   mailCondition = FlowStateMailCondition.START;
	   else if(flowStateMailWhen.equals("StartExit"))
		   mailCondition = FlowStateMailCondition.START_EXIT;
	   else if(flowStateMailWhen.equals("StartEnd"))
		   mailCondition = FlowStateMailCondition.START_END;
	   else
		   mailCondition = FlowStateMailCondition.EXIT;
	   return mailCondition;
   }

   public static String transfer(FlowStateMailCondition mailCondition)
   {
	   // A null condition gives an empty string.
	   String r = "";
	   if(mailCondition == null)
		   return r;
	   switch(mailCondition)
	   {
		case EXIT:
			r = "Exit";
			break;
		case END:
			r = "End";
			break;
		case START:
			r = "Start";
			break;
		case START_EXIT:
			r = "StartExit";
			break;
		case START_END:
			r = "StartEnd";
			break;
		default:
			break;
	   }
	   return r;
   }

   public static FlowDefinitionStatus transferFlowStatus(int flowStatus)
   {
	   // Status 0 is ONHOLD and 1 is RELEASED. Any other code gives null.
	   FlowDefinitionStatus status = null;
	   switch(flowStatus)
	   {
	   case 0:
		   status = FlowDefinitionStatus.ONHOLD;
		   break;
	   case 1:
		   status = FlowDefinitionStatus.RELEASED;
		   break;
	   default:
		   break;
	   }
	   return status;
   }

   public static String toGMTString(Date date) {
       if (date == null) throw new IllegalArgumentException("The argument is null!");
       // The offset comes from the default zone at the given instant, so daylight saving is
       // included. It is split into hours and leftover minutes: 19800000 ms gives h=5, m=30 and
       // zone "GMT+5:30". Integer division truncates toward zero, so for negative offsets both
       // parts are negative, and -12600000 gives h=-3, m=-30, hence the Math.abs calls.
       SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_STYLE);
	   int offset = TimeZone.getDefault().getOffset(date.getTime());
	   int h = offset/HOUR_MS;
	   int m = offset%HOUR_MS/MIN_MS;

	   if (h > 0 ) {
		   if (m > 0) {
			   format.setTimeZone(TimeZone.getTimeZone("GMT+" + h + ":" + m));
		   } else {
			   format.setTimeZone(TimeZone.getTimeZone("GMT+" + h));
		   }
	   } else if (h == 0) {
		   format.setTimeZone(TimeZone.getTimeZone("GMT"));
	   } else {
		   if (Math.abs(m) > 0) {
			   format.setTimeZone(TimeZone.getTimeZone("GMT-" + (Math.abs(h)==2?3:Math.abs(h)) + ":" + Math.abs(m)));
		   } else {
			   format.setTimeZone(TimeZone.getTimeZone("GMT-" + Math.abs(h)));
		   }
	   }
	   // The trailing "z" in DATE_FORMAT_STYLE prints the custom GMT zone chosen above rather than
	   // the default zone's name.
	   return format.format(date);
	}

   /**
    * transfer JFState to FlowState which is an enum
    * @param jfState JFD flow state
    * @return flowState
    */
   public static FlowState transferToFlowState (int jfState) {
	    // Codes 0 to 6 map to their states. Any other code falls back to DONE, not null.
	    FlowState state = FlowState.DONE;
	    switch(jfState) {
	    case 0:
	    	state = FlowState.WAITING;
	    	break;
	    case 1:
	    	state = FlowState.RUNNING;
	    	break;
	    case 2:
	    	state = FlowState.DONE;
	    	break;
	    case 3:
	    	state = FlowState.EXIT;
	    	break;
	    case 4:
	    	state = FlowState.KILLED;
	    	break;
	    case 5:
	    	state = FlowState.SUSPEND;
	    	break;
	    case 6:
	    	state = FlowState.WAITING_SUSPEND;
	    	break;
	    default:
	    	break;
	    }
	    return state;
   }

   public static FlowDetermineExecCondition transferToFlowDetermineExecCondition(String endBehavior) {
	   // Null or an unknown string gives COMPLETE_ANY_WORK. The plain ifs are exclusive because
	   // each compares against a different exact string. transferFlowDetermineExecCondition maps
	   // back.
	   FlowDetermineExecCondition condition = FlowDetermineExecCondition.COMPLETE_ANY_WORK;
	   if(endBehavior!=null) {
		   if(endBehavior.equals("FlowStop"))
		   	condition = FlowDetermineExecCondition.COMPLETE_ANY_WORK;
		   if(endBehavior.equals("FlowContinue"))
			condition = FlowDetermineExecCondition.CHANGE_FLOW_STATE;
		   if(endBehavior.equals("FlowContinueDelay"))
			condition = FlowDetermineExecCondition.CONTINUE_RUNNING_FLOW;
		   if(endBehavior.equals("FlowStopKill"))
			condition = FlowDetermineExecCondition.KILL_RUNNING_ITEMS;
	   }
	   return condition;
   }

   public static String transferFlowDetermineExecCondition(FlowDetermineExecCondition condition)
   {
	   // Inverse of the mapping above. Null gives an empty string.
	   String r = "";
	   if(condition == null )
		   return r;
	   switch(condition)
	   {
		case COMPLETE_ANY_WORK:
			r = "FlowStop";
			break;
		case CHANGE_FLOW_STATE:
			r = "FlowContinue";
			break;
		case CONTINUE_RUNNING_FLOW:
			r = "FlowContinueDelay";
			break;
		case KILL_RUNNING_ITEMS:
			r = "FlowStopKill";
			break;
		default:
			break;
	   }
	   return r;
   }

   public static FlowDetermineCondition transferToDetermineCondition(JFEvent jfEvent) {
		// Only a link event changes the default. Combination operator 0 means all selected work
		// must complete, and any other value means any one of it. A null or non-link event means
		// all work.
		FlowDetermineCondition condition = FlowDetermineCondition.ALL_WORK_COMPLETE;
		if (jfEvent != null) {
			if (jfEvent instanceof JFLinkEvent) {
				if (((JFLinkEvent) jfEvent).getEventCombinationOp() == 0){
					condition = FlowDetermineCondition.ALL_SELECTED_WORK_COMPLETE;
				} else {
					condition = FlowDetermineCondition.ANY_SELECTED_WORK_COMPLETE;
				}
			}
		}
		return condition;
	}

	public static FlowDetermineExitCodeRule transferToFlowDetermineExitCodeFrom(String exitCodeRule) {
		// Only the exact string "FromLastItem" selects FROM_LAST. Null and any other text give
		// FROM_SUM, and transferFlowDetermineExitCodeRule maps back.
		FlowDetermineExitCodeRule from = FlowDetermineExitCodeRule.FROM_SUM;
		if ("FromLastItem".equals(exitCodeRule)) {
			from = FlowDetermineExitCodeRule.FROM_LAST;
		}
		return from;
	}

	public static String transferFlowDetermineExitCodeRule(FlowDetermineExitCodeRule codeRule) {
		String r = "FromSumOfItems";
		if (codeRule == FlowDetermineExitCodeRule.FROM_LAST) {
			r = "FromLastItem";
		}
		return r;
	}

	public static Boolean transferFlowPublish(int flowPublish) {
		// Only 1 counts as published.
		Boolean isPublish = false;
		switch (flowPublish) {
		case 1:
			isPublish = true;
			break;
		default:
			break;
		}
		return isPublish;
	}

	public static String transferVariables(List<String> variables) throws Exception {
		// Appends a colon after every name, so ["a","b"] gives "a:b:" and an empty list gives "".
		StringBuffer varList = new StringBuffer("");
		for (int i=0;i<variables.size();i++) {
			varList.append(variables.get(i)).append(":");
		}
		return varList.toString();
	}

	public static FlowCompletionAttribute getFlowCompletionAttribute(JFFlow jfFlow) {

		// Builds the completion settings from the flow. Both activity lists are sorted so the
		// display order does not depend on the API's order.
		FlowCompletionAttribute attribute = new FlowCompletionAttribute();

		//Available flows
		String[] activities = jfFlow.getAvailActivitiesWithType();
		List<String> availableFlows = FlowUtil.transAvailableFlows(activities);
		Collections.sort(availableFlows);
		attribute.setAvaliableFlows(availableFlows);

		//Selected Flows
		String[] selected = jfFlow.getExitActivitiesWithType();
		List<String> selectedFlows = FlowUtil.transAvailableFlows(selected);
		Collections.sort(selectedFlows);
		attribute.setSelectedFlows(selectedFlows);

		//Determine Condition
		JFEvent jfEvent = jfFlow.getExitCondition();
		attribute.setDeterminCondition(FlowUtil.transferToDetermineCondition(jfEvent));

		//Ignore waiting activities, only kept when all work must complete
		boolean ignore = jfFlow.getExitConditionIgnoreWaitingActivities();
		if (FlowDetermineCondition.ALL_WORK_COMPLETE != attribute.getDeterminCondition()) {
			ignore = false;
		}
		attribute.setDetermineIgnoreWaiting(ignore);

		//Determine excution condition
		String endBehavior = jfFlow.getAttribute("EndBehaviour");
		attribute.setDeterminExecCondition(FlowUtil.transferToFlowDetermineExecCondition(endBehavior));

		//Determine exit code rule
		String exitCodeRule = jfFlow.getAttribute("ExitCodeRule");
		attribute.setDetermineExitCodeRule(FlowUtil.transferToFlowDetermineExitCodeFrom(exitCodeRule));

		return attribute;
	}

	public static FlowOutput getFlowOutputFiles(JFFlow jfFlow) {
		FlowOutput outputFiles = new FlowOutput();
		//have output file
		String isCreating = jfFlow.getAttribute("FlowCreateStdout");
		// Only the exact value "Yes" turns output creation on. Null, other case or any other text
		// means NO.
		outputFiles.setHaveOutputFile("Yes".equals(isCreating)?FlowOutput.YES:FlowOutput.NO);

		//output file diretory
		String dir = jfFlow.getAttribute("FlowStdoutDir");
		outputFiles.setOutputFileDir(dir);

		//output file name
		String fileName = jfFlow.getAttribute("FlowStdout");
		outputFiles.setOutputFileName(fileName);

		//Add job index to output file
		String hasIndex = jfFlow.getAttribute("FlowStdoutAutoIndex");
		outputFiles.setAddIndex("Yes".equals(hasIndex));

		return outputFiles;
	}

	public static FlowOutput getFlowErrorFiles(JFFlow jfFlow) {
		FlowOutput errorFiles = new FlowOutput();
		//have error file
		String isCreating = jfFlow.getAttribute("FlowCreateStderr");
		// Same rules as getFlowOutputFiles, read from the stderr attributes.
		errorFiles.setHaveOutputFile("Yes".equals(isCreating)?FlowOutput.YES:FlowOutput.NO);

		//error file diretory
		String dir = jfFlow.getAttribute("FlowStderrDir");
		errorFiles.setOutputFileDir(dir);

		//error file name
		String fileName = jfFlow.getAttribute("FlowStderr");
		errorFiles.setOutputFileName(fileName);

		//Add job index to error file
		String hasIndex = jfFlow.getAttribute("FlowStderrAutoIndex");
		errorFiles.setAddIndex("Yes".equals(hasIndex));

		return errorFiles;
	}

	public static FlowNotification getFlowNotification(JFFlow jfFlow) {
		// The notification stays unchecked, with no condition or address, when the attribute is
		// null, empty or "None" in any letter case.
		FlowNotification notification = new FlowNotification();

		//when to send a mail
		String flowStateMailWhen = jfFlow.getAttribute("FlowStateMailWhen");
		//Check the notification.
		if(flowStateMailWhen != null && flowStateMailWhen.length() > 0
				&& !"None".equalsIgnoreCase(flowStateMailWhen)) {
			notification.setStateMailCondition(transferToFlowStateMailCondition(flowStateMailWhen));
			notification.setEmailAddress(jfFlow.getAttribute("MailDestination"));
			notification.setChecked(true);
		}

		return notification;
	}

	public static FlowTriggerEvent transferToFlowTriggerEvent(JFEvent event) {
		FlowTriggerEvent flowEvent = null;
		// Order matters: proxy events are caught first, so a proxy flow event goes through
		// transferToFlowProxyEvent and gets a description. A non-proxy JFFlowEvent of another
		// generator type is converted directly, without one. An event matching none of these gives
		// null.
		if (event.isProxy()) {
			flowEvent = transferToFlowProxyEvent(event);
		} else if (event.getEventGeneratorType().equals("CalendarTime_v1")) {
			flowEvent = transferToFlowTimeEvent(event);
		} else if (event.getEventGeneratorType().equals("FileAgent_v1.0")) {
			flowEvent = transferToFlowFileEvent(event);
		}else if (event instanceof JFFlowEvent) {
			flowEvent = transferFlowEventToProxyEvent(event);
		}
		return flowEvent;
	}

	public static FlowProxyEvent transferToFlowProxyEvent(JFEvent event) {
		// When the event is none of the three kinds, the plain FlowProxyEvent created here is
		// returned with only its description set.
		FlowProxyEvent flowProxyEvent = new FlowProxyEvent();

		if ((Object) event instanceof JFJobEvent) {

			flowProxyEvent = transferJobEventToProxyEvent(event);
		} else if ((Object) event instanceof JFJobArrayEvent) {

			flowProxyEvent = transferJobArrayEventToProxyEvent(event);
		} else if (event instanceof JFFlowEvent){

			flowProxyEvent = transferFlowEventToProxyEvent(event);
		}

		flowProxyEvent.setDesc(event.getAttribute("Description"));

		return flowProxyEvent;
	}

	private static FlowProxyEventJob transferJobEventToProxyEvent(JFEvent event) {
		FlowProxyEventJob flowProxyEventJob = new FlowProxyEventJob();

		JFJobEvent jfJobEvent = (JFJobEvent) (Object) event;
		// The owner is the text before the first colon and the job name is the rest: "grp:job1"
		// gives owner "grp" and name "job1". When the job name lacks a colon, the "Name" attribute
		// is used instead. If that also lacks a colon, indexOf returns -1 and substring throws.
		String fullName = jfJobEvent.getJobName();
		if (fullName == null || fullName.indexOf(":") == -1){
			fullName = jfJobEvent.getAttribute("Name");
		}
		String owner = fullName.substring(0, fullName.indexOf(":"));

		flowProxyEventJob.setId(FlowViewUtil.getMd5ByJFPluginEvent(event));
		flowProxyEventJob.setName(fullName.substring(fullName.indexOf(":") + 1));
		flowProxyEventJob.setJobName(fullName.substring(fullName.indexOf(":") + 1));
		// The label prefers the "Name" attribute and falls back to the event's text form when that
		// is null or empty.
		String label = jfJobEvent.getAttribute("Name");
		if (label == null || label.equals("")){
			label = event.toString();
		}
		flowProxyEventJob.setLabel(label);
		flowProxyEventJob.setProxyfor("job");
		flowProxyEventJob.setOwner(owner);
		flowProxyEventJob.setDuration(jfJobEvent.getAttribute("TimeDuration"));
        // Codes 0, 1, 2, 4 and 5 map to fixed types. Every other code, 3 included, is read as an
        // exit-code test with an operator and a value, where == and != give a space-separated
        // value list as in getFlowExceptionHandlings.
        if (jfJobEvent.getEventType() == 0) {
            flowProxyEventJob.setType(FlowProxyEventJobType.COMPLETE_SUCCESS);
        } else if (jfJobEvent.getEventType() == 1) {
            flowProxyEventJob.setType(FlowProxyEventJobType.ENDS_ANY_EXIT_CODE);
        } else if (jfJobEvent.getEventType() == 2) {
            flowProxyEventJob.setType(FlowProxyEventJobType.STARTS);
        } else if (jfJobEvent.getEventType() == 4) {
            flowProxyEventJob.setType(FlowProxyEventJobType.SUBMITTED);
        } else if (jfJobEvent.getEventType() == 5) {
            flowProxyEventJob.setType(FlowProxyEventJobType.FAIL);
        } else {
            flowProxyEventJob.setType(FlowProxyEventJobType.ENDS_EXIT_CODE);
            flowProxyEventJob.setComparision(transferToFlowComparison(jfJobEvent.getComparisonOp()));
            if (jfJobEvent.getComparisonOp().equals("==")||jfJobEvent.getComparisonOp().equals("!=")) {
                flowProxyEventJob.setValue(Arrays.toString(jfJobEvent.getComparisonValues()).replaceAll("\\[|]|,", ""));
            } else {
                flowProxyEventJob.setValue(jfJobEvent.getComparisonValue()+"");
            }
        }

		return flowProxyEventJob;
	}

	private static FlowProxyEventJobArray transferJobArrayEventToProxyEvent(JFEvent event) {
		FlowProxyEventJobArray flowProxyEventJobArray = new FlowProxyEventJobArray();

		JFJobArrayEvent jfJobArrayEvent = (JFJobArrayEvent) (Object) event;

		// The owner and name are split at the first colon in the same way as for job events, with
		// the same fallback to the "Name" attribute.
		String fullName = jfJobArrayEvent.getJobArrayName();
		if (fullName == null || fullName.indexOf(":") == -1){
			fullName = jfJobArrayEvent.getAttribute("Name");

		}

		String owner = fullName.substring(0, fullName.indexOf(":"));

		flowProxyEventJobArray.setId(FlowViewUtil.getMd5ByJFPluginEvent(event));
		flowProxyEventJobArray.setName(fullName.substring(fullName.indexOf(":") + 1));
		flowProxyEventJobArray.setJobArrayName(fullName.substring(fullName.indexOf(":") + 1));
		String label = jfJobArrayEvent.getAttribute("Name");
		if (label == null || label.equals("")){
			label = event.toString();
		}
		flowProxyEventJobArray.setLabel(label);
		flowProxyEventJobArray.setProxyfor("jobArray");
		flowProxyEventJobArray.setOwner(owner);
		flowProxyEventJobArray.setDuration(jfJobArrayEvent.getAttribute("TimeDuration"));
		// Codes 0, 1, 3 and 4 map to types with no comparison, and codes 2, 12, 13 and 10 also
		// record the operator and one value. Any other code is read as a count of unsuccessful
		// jobs with an operator.
		if (jfJobArrayEvent.getEventType() == 0) {
			flowProxyEventJobArray.setType(FlowProxyEventJobArrayType.ALL_JOBS_COMPLETE_SUCCESS);
		} else if (jfJobArrayEvent.getEventType() == 1) {
			flowProxyEventJobArray.setType(FlowProxyEventJobArrayType.ALL_JOBS_ENDS_ANY_EXIT_CODE);
		} else if (jfJobArrayEvent.getEventType() == 2) {
			flowProxyEventJobArray.setType(FlowProxyEventJobArrayType.ALL_JOBS_ENDS_EXIT_CODE);
			flowProxyEventJobArray.setComparision(transferToFlowComparison(jfJobArrayEvent.getComparisonOp()));
			flowProxyEventJobArray.setValue(""+jfJobArrayEvent.getComparisonValue());
		} else if (jfJobArrayEvent.getEventType() == 12) {
			flowProxyEventJobArray.setType(FlowProxyEventJobArrayType.NUMBER_FINISH_JOBS_ANY_EXIT_CODE);
			flowProxyEventJobArray.setComparision(transferToFlowComparison(jfJobArrayEvent.getComparisonOp()));
			flowProxyEventJobArray.setValue(""+jfJobArrayEvent.getComparisonValue());
		} else if (jfJobArrayEvent.getEventType() == 13) {
			flowProxyEventJobArray.setType(FlowProxyEventJobArrayType.NUMBER_STARTED_JOBS);
			flowProxyEventJobArray.setComparision(transferToFlowComparison(jfJobArrayEvent.getComparisonOp()));
			flowProxyEventJobArray.setValue(""+jfJobArrayEvent.getComparisonValue());

		}else if (jfJobArrayEvent.getEventType() == 10) {
			flowProxyEventJobArray.setType(FlowProxyEventJobArrayType.NUMBER_SUCCESS_JOBS);
			flowProxyEventJobArray.setComparision(transferToFlowComparison(jfJobArrayEvent.getComparisonOp()));
			flowProxyEventJobArray.setValue(""+jfJobArrayEvent.getComparisonValue());
		}else if (jfJobArrayEvent.getEventType() == 3) {
			flowProxyEventJobArray.setType(FlowProxyEventJobArrayType.SUBMITTED);
		}else if (jfJobArrayEvent.getEventType() == 4) {
			flowProxyEventJobArray.setType(FlowProxyEventJobArrayType.FAIL);
		} else {
			flowProxyEventJobArray.setType(FlowProxyEventJobArrayType.NUMBER_UNSUCCESS_JOBS);
			flowProxyEventJobArray.setComparision(transferToFlowComparison(jfJobArrayEvent.getComparisonOp()));
			flowProxyEventJobArray.setValue(""+jfJobArrayEvent.getComparisonValue());
		}
		return flowProxyEventJobArray;
	}

	private static FlowProxyEventFlow transferFlowEventToProxyEvent(JFEvent event){
		JFFlowEvent jfFlowEvent = (JFFlowEvent) event;

		String fullName = jfFlowEvent.getFlowName();
		if (fullName == null || fullName.indexOf(":") == -1){
			fullName = jfFlowEvent.getAttribute("Name");

		}
		// The owner is the text before the first colon and the flow name keeps everything after
		// it, so nested names keep their inner colons.
		String owner = fullName.substring(0, fullName.indexOf(":"));

		String flowName = fullName.substring(fullName.indexOf(":") + 1);

		StringTokenizer tokenizer = new StringTokenizer(fullName,":");
		FlowProxyEventFlow flowProxyEventFlow = null;
        // Two tokens such as "grp:f1" mean a top-level flow. Three or more, such as "grp:f1:sub",
        // give a sub-flow whose name is "f1:sub".
        if (tokenizer.countTokens() < 3) {
            flowProxyEventFlow = new FlowProxyEventFlow();
            flowProxyEventFlow.setFlowName(flowName);
            flowProxyEventFlow.setProxyfor("flow");
        } else {
            flowProxyEventFlow = new FlowProxyEventSubFlow();
            ((FlowProxyEventSubFlow)flowProxyEventFlow).setSubflowName(flowName);
            flowProxyEventFlow.setProxyfor("subFlow");
        }
		flowProxyEventFlow.setId(FlowViewUtil.getMd5ByJFPluginEvent(event));
		flowProxyEventFlow.setName(flowName);
		String label = jfFlowEvent.getAttribute("Name");
		if (label == null || label.equals("")){
			label = event.toString();
		}
		flowProxyEventFlow.setLabel(label);
		flowProxyEventFlow.setOwner(owner);
		flowProxyEventFlow.setDuration(jfFlowEvent.getAttribute("TimeDuration"));
		// For codes 0 and 3 a null operator means a plain success or failure event, and otherwise
		// the exit-code variant with an operator and a value. Codes 1, 2, 10, 12 and 13 map
		// directly, and any other code is read as a count of unsuccessful jobs with an operator.
		if (jfFlowEvent.getEventType() == 0){//flow can have exit condition
			if (jfFlowEvent.getComparisonOp() == null)	{
				flowProxyEventFlow.setType(FlowProxyEventFlowType.FLOW_COMPLETE_SUCCESS);
			} else {
				flowProxyEventFlow.setType(FlowProxyEventFlowType.FLOW_COMPLETE_SUCCESS_EXIT_CODE);
				flowProxyEventFlow.setComparision(transferToFlowComparison(jfFlowEvent.getComparisonOp()));
				flowProxyEventFlow.setValue(""+jfFlowEvent.getComparisonValue());
			}
		} else if (jfFlowEvent.getEventType() == 1) {
			flowProxyEventFlow.setType(FlowProxyEventFlowType.FLOW_ENDS_ANY_EXIT_CODE);
		} else if (jfFlowEvent.getEventType() == 2) {
			flowProxyEventFlow.setType(FlowProxyEventFlowType.FLOW_ENDS_EXIT_CODE);
			flowProxyEventFlow.setComparision(transferToFlowComparison(jfFlowEvent.getComparisonOp()));
			flowProxyEventFlow.setValue(""+jfFlowEvent.getComparisonValue());
		} else if (jfFlowEvent.getEventType() == 12) {
			flowProxyEventFlow.setType(FlowProxyEventFlowType.NUMBER_FINISH_JOBS_ANY_EXIT_CODE);
			flowProxyEventFlow.setComparision(transferToFlowComparison(jfFlowEvent.getComparisonOp()));
			flowProxyEventFlow.setValue(""+jfFlowEvent.getComparisonValue());
		} else if (jfFlowEvent.getEventType() == 13) {
			flowProxyEventFlow.setType(FlowProxyEventFlowType.NUMBER_STARTED_JOBS);
			flowProxyEventFlow.setComparision(transferToFlowComparison(jfFlowEvent.getComparisonOp()));
			flowProxyEventFlow.setValue(""+jfFlowEvent.getComparisonValue());

		} else if (jfFlowEvent.getEventType() == 10) {
			flowProxyEventFlow.setType(FlowProxyEventFlowType.NUMBER_SUCCESS_JOBS);
			flowProxyEventFlow.setComparision(transferToFlowComparison(jfFlowEvent.getComparisonOp()));
			flowProxyEventFlow.setValue(""+jfFlowEvent.getComparisonValue());
		}else if (jfFlowEvent.getEventType() == 3) {
			if (jfFlowEvent.getComparisonOp() == null) {
				flowProxyEventFlow.setType(FlowProxyEventFlowType.FLOW_FAIL);
			} else {
				flowProxyEventFlow.setType(FlowProxyEventFlowType.FLOW_FAILS_EXIT_CODE);
				flowProxyEventFlow.setComparision(transferToFlowComparison(jfFlowEvent.getComparisonOp()));
				flowProxyEventFlow.setValue(""+jfFlowEvent.getComparisonValue());
			}
		} else {
			flowProxyEventFlow.setType(FlowProxyEventFlowType.NUMBER_UNSUCCESS_JOBS);
			flowProxyEventFlow.setComparision(transferToFlowComparison(jfFlowEvent.getComparisonOp()));
			flowProxyEventFlow.setValue(""+jfFlowEvent.getComparisonValue());
		}
		return flowProxyEventFlow;
	}

	public static FlowTimeEvent transferToFlowTimeEvent(JFEvent event) {

    	FlowTimeEvent flowTimeEvent = new FlowTimeEvent();

    	JFTimeEvent e = (JFTimeEvent) event;
    	// The name is the event's text form, and the label falls back to it when the "Name"
    	// attribute is null or empty.
    	flowTimeEvent.setName(event.toString());
		String label = event.getAttribute("Name");
		if (label == null || label.equals("")){
			label = flowTimeEvent.getName();
		}
		flowTimeEvent.setLabel(label);

    	flowTimeEvent.setId(FlowViewUtil.getMd5ByJFPluginEvent(event));
        // The calendar is shown as "calendar@user".
        flowTimeEvent.setCalendarName(e.getCalendarName() + "@" + e.getUser());
        flowTimeEvent.setHours(e.getHour());
        flowTimeEvent.setMinutes(e.getMinute());
        // An empty or null duration becomes 1. A non-numeric duration throws NumberFormatException
        // to the caller, while a bad occurrence count below is only logged and left unset.
        String duration = e.getDuration();
        if (duration != null && duration.length() > 0) {
	        flowTimeEvent.setDuration(Integer.parseInt(e.getDuration()));
	    } else {
	    	flowTimeEvent.setDuration(1);
	    }
        if (e.getOccurrences() != null && e.getOccurrences().length()>0){
            try{
                flowTimeEvent.setOccurrences(Integer.parseInt(e.getOccurrences()));
            }catch (NumberFormatException numberFormatException) {
                logger.error(numberFormatException.getMessage());
            }
        }

        FlowEventTimeZone timeZone = new FlowEventTimeZone();
        // A missing attribute or "0" means host time zone, "1" and "2" map to their types, and
        // only "3" also stores a zone id. Any other value leaves the time zone type unset.
        if (e.getAttribute("TimeZoneType") == null){
			timeZone.setType(FlowEventTimeZoneType.TIME_ZONE_HOST);
        } else if (e.getAttribute("TimeZoneType").equals("0")) {
            timeZone.setType(FlowEventTimeZoneType.TIME_ZONE_HOST);
        } else if (e.getAttribute("TimeZoneType").equals("1")) {
            timeZone.setType(FlowEventTimeZoneType.TIME_ZONE_PPM);
        } else if (e.getAttribute("TimeZoneType").equals("2")) {
            timeZone.setType(FlowEventTimeZoneType.TIME_ZONE_UTC);
        } else if (e.getAttribute("TimeZoneType").equals("3")) {
            timeZone.setType(FlowEventTimeZoneType.TIME_ZONE_SPECIFIC);
            timeZone.setValue(e.getTimeZoneID());
        }
        flowTimeEvent.setTimeZone(timeZone);
        flowTimeEvent.setDesc(e.getAttribute("Description"));

        flowTimeEvent.setLastEvent(e.getAttribute("LastTimeEvent"));
        flowTimeEvent.setNextEvent(e.getAttribute("NextTimeEvent"));
        return flowTimeEvent;
    }

	public static FlowFileEvent transferToFlowFileEvent(JFEvent event) {

    	FlowFileEvent flowFileEvent = new FlowFileEvent();
    	// The label falls back to the event's text form when the "Name" attribute is null or
    	// empty.
    	JFFileEvent e = (JFFileEvent) (Object) event;

		flowFileEvent.setId(FlowViewUtil.getMd5ByJFPluginEvent(event));
    	flowFileEvent.setName(e.toString());
		String label = e.getAttribute("Name");
		if (label == null || label.equals("")){
			label = flowFileEvent.getName();
		}
		flowFileEvent.setLabel(label);
    	flowFileEvent.setFileName(e.getFileName());

    	// An "exist" event with the operator "!" means the file must not exist, and any other
    	// operator, null included, means it must. An unknown event type leaves the type unset.
    	if (e.getEventType().equals("arrival")) {
    		flowFileEvent.setType(FlowFileEventype.FILE_ARRIVAL);
    	} else if (e.getEventType().equals("exist")) {
    		if (e.getOperator()!=null && e.getOperator().equals("!"))
    			flowFileEvent.setType(FlowFileEventype.FILE_NOT_EXIST);
    		else {
    			flowFileEvent.setType(FlowFileEventype.FILE_EXIST);
    		}
    	} else if (e.getEventType().equals("age")) {
    		flowFileEvent.setType(FlowFileEventype.FILE_AGE);
    	} else if (e.getEventType().equals("size")) {
    		flowFileEvent.setType(FlowFileEventype.FILE_SIZE);
    	}
    	// Only age and size events take their comparison from the operator, and an unrecognized
    	// operator there gives NOT_EQUAL. Every other event type is given GREATER_THAN whatever
    	// its operator.
    	if (e.getEventType().equals("age") ||
    		e.getEventType().equals("size")) {
    		if (e.getOperator().equals("=="))
    			flowFileEvent.setComparison(FlowComparison.EQUAL);
    		else if (e.getOperator().equals(">"))
    			flowFileEvent.setComparison(FlowComparison.GREATER_THAN);
    		else if (e.getOperator().equals(">="))
    			flowFileEvent.setComparison(FlowComparison.GREATER_THAN_OR_EQUAL);
    		else if (e.getOperator().equals("<"))
    			flowFileEvent.setComparison(FlowComparison.LESS_THAN);
    		else if (e.getOperator().equals("<="))
    			flowFileEvent.setComparison(FlowComparison.LESS_THAN_OR_EQUAL);
    		else flowFileEvent.setComparison(FlowComparison.NOT_EQUAL);
    	} else {
    		flowFileEvent.setComparison(FlowComparison.GREATER_THAN);
    	}

		// Age values are stored raw, and sizes are scaled to KB or MB at powers of 1024. Exact
		// multiples print as integers (1048576 gives "1" MB). Others are rounded half-up to two
		// decimals: 1536 gives "1.5" and 2000 gives "1.95" KB. Sizes under 1024 keep their byte
		// value with no unit. Arrival and exist events get an empty value.
		long size = e.getLongValue();
    	if (e.getEventType().equals("age")) {
			flowFileEvent.setValue(""+size);
    	} else if (e.getEventType().equals("size")) {
			if (size < 1024) {
				flowFileEvent.setValue(""+size);
			} else if (size < 1024*1024) {
				if (size%1024==0) {
	    			long value = size/1024;
					flowFileEvent.setValue(""+value);
				}
				else {
		    		BigDecimal bd=new BigDecimal(size/1024d);
		    		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		    		double value = bd.doubleValue();
					flowFileEvent.setValue(""+value);
				}
				flowFileEvent.setUnit(FlowFileEventUnitType.UNIT_KBYTES);
			} else {
				if (size % (1024*1024) ==0) {
	    			long value = size/(1024*1024);
					flowFileEvent.setValue(""+value);
				}
				else {
		    		BigDecimal bd=new BigDecimal(size/(1024*1024d));
		    		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		    		double value = bd.doubleValue();
					flowFileEvent.setValue(""+value);
				}

				flowFileEvent.setUnit(FlowFileEventUnitType.UNIT_MBYTES);
			}
    	} else {
    		flowFileEvent.setValue("");
    	}
    	flowFileEvent.setDesc(e.getAttribute("Description"));

        return flowFileEvent;
    }

	public static FlowComparison transferToFlowComparison(String comparisonOp)
    {
        // Each operator string is compared exactly. A null operator makes the first equals call
        // throw NullPointerException. getFlowExceptionHandlings catches that, but the proxy-event
        // converters let it reach the caller.
        FlowComparison comparison = null;
        //Return null for unknown operator.
			if(comparisonOp.equals(">"))
				comparison = FlowComparison.GREATER_THAN;
			if(comparisonOp.equals(">="))
				comparison = FlowComparison.GREATER_THAN_OR_EQUAL;
			if(comparisonOp.equals("<"))
				comparison = FlowComparison.LESS_THAN;
			if(comparisonOp.equals("<="))
				comparison = FlowComparison.LESS_THAN_OR_EQUAL;
			if(comparisonOp.equals("=="))
				comparison = FlowComparison.EQUAL;
			if(comparisonOp.equals("!="))
				comparison = FlowComparison.NOT_EQUAL;
        return comparison;
    }

	/**
	 * Get the SHA-256 hex digest of a jf flow exception handling.
	 * @param handling exception handling
	 * @return digest as hex string
	 */
	public static String getMd5ByExceptionHandler(FlowExceptionHandling handling){

		// Fields are appended in a fixed order with no separators, and null strings add the text
		// "null". The action type must not be null because name() is called on it.
		// Subclass-specific type names are added last, so the same base fields with different
		// handling types give different ids.
		StringBuilder attrBuilder = new StringBuilder();

		attrBuilder.append(handling.getActionType().name());
		attrBuilder.append(handling.getAfterMinutes());
		attrBuilder.append(handling.getMaxRerunNumbers());
		attrBuilder.append(handling.getValue());
		attrBuilder.append(handling.getName());
		if(handling.getComparision()!=null) {
			attrBuilder.append(handling.getComparision().name());
		}


		if(handling.getAlarm()!=null){
			FlowAlarm alarm = handling.getAlarm();
			attrBuilder.append(alarm.getName());
			attrBuilder.append(alarm.getType());
			if(alarm.getDesc() != null) {
				attrBuilder.append(alarm.getDesc());
			}
		}
		if(handling instanceof FlowDefinitionExceptionHandling){
			FlowDefinitionExceptionHandling flowDefHandling = (FlowDefinitionExceptionHandling)handling;

			if(flowDefHandling.getType() != null)
			    attrBuilder.append(flowDefHandling.getType().name());
			if(flowDefHandling.getWorkItem() != null)
			    attrBuilder.append(flowDefHandling.getWorkItem());
		}
		if(handling instanceof FlowJobArrayExceptionHandling){
			FlowJobArrayExceptionHandling flowJobArrayHandling = (FlowJobArrayExceptionHandling)handling;
			attrBuilder.append(flowJobArrayHandling.getType().name());
		}
		if(handling instanceof FlowJobExceptionHandling){
			FlowJobExceptionHandling flowJobHandling = (FlowJobExceptionHandling)handling;
			attrBuilder.append(flowJobHandling.getType().name());
		}
		String s = attrBuilder.toString();
	    // The digest covers the UTF-8 bytes of the built string and is returned as 64 lowercase
	    // hex characters.
	    MessageDigest md = DigestUtils.getSha256Digest();
	    byte[] digest = md.digest(s.getBytes(StandardCharsets.UTF_8));
	    return Hex.encodeHexString(digest);
	}

	/**
	 * Get FlowUserInfo from UserInfo
	 * @param userInfo UserInfo
	 * @return FlowUserInfo
	 */
	public static FlowUserInfo transferToFlowUserInfo(UserInfo userInfo){

		// Null input gives null. The password is copied as it is, and each role is matched by
		// exact name or, for group roles, by a substring.
		if (userInfo == null) return null;
		FlowUserInfo flowUserInfo = new FlowUserInfo();
		flowUserInfo.setName(userInfo.getUsername());
		flowUserInfo.setPassword(userInfo.getPassword());

		List<FlowUserRole> userRoles = new ArrayList<FlowUserRole>();
		Role[] roles = userInfo.getRoles();
		// Each role adds at most one entry, and unmatched or null role names add nothing. Several
		// group roles can add the same enum value more than once.
		for (int i = 0; i < roles.length; i++) {
			String roleName = roles[i].getName();
			if (roleName!= null && roleName.equals("Flow Administrator"))
				userRoles.add(FlowUserRole.ADMIN);
			else if(roleName!= null && roleName.equals("Flow Designer"))
				userRoles.add(FlowUserRole.FLOW_DESIGNER);
			else if(roleName!= null && roleName.equals("Flow Control Administrator"))
				userRoles.add(FlowUserRole.CONTROL_ADMIN);
			else if(roleName!= null && roleName.indexOf("Administrator of group ") != -1)
				userRoles.add(FlowUserRole.GROUP_ADMIN);
			else if(roleName!= null && roleName.indexOf("Normal user of group ") != -1)
				userRoles.add(FlowUserRole.GROUP_NORMAL);
			else if(roleName!= null && roleName.equals("Normal User"))
				userRoles.add(FlowUserRole.NORMAL_USER);
		}
		flowUserInfo.setRoles(userRoles);

		return flowUserInfo;
	}

    public static String transferVariables(Properties localVars) {
		// Writes "name = value;" for each property, with values converted from Unicode escapes.
		// propertyNames also lists keys from the Properties defaults, and the order is the
		// enumeration's order, not sorted.
		StringBuffer localVarList = new StringBuffer();
		 Enumeration<String> names = (Enumeration<String>) localVars.propertyNames();
		 while (names.hasMoreElements()) {
			 String varName = names.nextElement();
			 String varValue =	localVars.getProperty(varName);
			 varValue = JFUTFConverter.fromUnicodeEscape(varValue);
			 localVarList.append(varName+ " = " +varValue+";");
		 }
		return localVarList.toString();
	}

    public static String getBuildInVariables(Properties localVars) {
		StringBuffer localVarList = new StringBuffer();
		 // Same format as transferVariables, but only names JFCommon reports as built-in are
		 // written.
		 Enumeration<String> names = (Enumeration<String>) localVars.propertyNames();
		 while (names.hasMoreElements()) {
			 String varName = names.nextElement();
			 if (JFCommon.isBuiltInVariableName(varName)) {
			     String varValue = localVars.getProperty(varName);
	             varValue = JFUTFConverter.fromUnicodeEscape(varValue);
	             localVarList.append(varName+ " = " +varValue+";");
			 }
		 }
		return localVarList.toString();
	}

    public static String encodeXssStrInVariable(String str) {
		// Escapes only when the text has an angle bracket and also contains "<tag" or "</tag" for
		// a listed tag, or any listed script word anywhere, matched on the trimmed, lowercased
		// text. "<b>bold</b>" is returned unchanged, while "<img src=x>" or "x < y alert" is
		// HTML-escaped as a whole, untrimmed.
		boolean needEncode = false;
		Pattern pattern = Pattern.compile(htmlChars);
		Matcher matcher = pattern.matcher(str);
		if(matcher.find()){
			String temp = str.trim().toLowerCase();
			if(htmltags != null){
				for(String word:htmltags){
					if(temp.indexOf("<"+word.trim())>-1||temp.indexOf("</"+word.trim())>-1){
						needEncode = true;
					}
				}
			}
			if(jsEvents != null){
				for(String event:jsEvents){
					if(temp.indexOf(event.trim())>-1){
						needEncode = true;
					}
				}
			}
		}
		if (needEncode) {
			return StringEscapeUtils.escapeHtml(str);
		}
		return str;
	}



	public static String removeXssStrFromVariable(String str) {
		// Runs only when the text has an angle bracket. Listed opening tags are removed from
		// "<name" up to the next ">", along with closing tags, in any case, while the text between
		// tags is kept: "<div class=a>hi</div>" gives "hi". Then "<" directly followed by a script
		// word is deleted.
		Pattern pattern = Pattern.compile(htmlChars);

		Matcher matcher = pattern.matcher(str);
		if(matcher.find()){
			if(htmltags!= null){
				for(String word:htmltags){
					str = str.replaceAll("(?i)<" + word.trim() +"\\b[^>]*>", "");
					str = str.replaceAll("(?i)</" + word.trim() +"\\s*>", "");
				}
			}
			if(jsEvents != null){
				for(String event:jsEvents){
					str = str.replaceAll("(?i)<" + event, "");
				}
			}
		}
		return str;
	}

    public static String transferRemoveVariables(Properties localVars) {
		// Names only, each followed by a semicolon, for example "a;b;".
		StringBuffer localVarList = new StringBuffer();
		 Enumeration<String> names = (Enumeration<String>) localVars.propertyNames();
		 while (names.hasMoreElements()) {
			 String varName = names.nextElement();
			 localVarList.append(varName+";");
		 }
		return localVarList.toString();
	}

	/**
	 * Get job flow instance name.
	 * @param flowId job flow id
	 * @return job flow name
	 */
	public static String getFlowInstName(String flowId) {
		// Moves the instance id to the front: "f1:grp:12" gives "12:f1:grp". The rebuilt prefix
		// has the same length as the first three segments and their two colons, so the substring
		// skips exactly those, and "f1:grp:12:sub" gives "12:f1:grp:sub".
		if(flowId == null || flowId.equals("")) {
			throw new IllegalArgumentException("Flow id is null or empty!");
		}
		String[] args = flowId.split(":");//[Name]:[OwnerGroup]:[Intstance id]
		if(args.length < 3){
			throw new IllegalArgumentException("Flow id("+flowId+") is an error id!");
		}
		String prifex = args[2]+":"+args[0]+":"+args[1];
		if (flowId.length() <= prifex.length()) {
			return prifex;
		}
		return prifex + ":" + flowId.substring(prifex.length() + 1);
	}

    /**
     * Get the unique instance id of the job flow.
     * @param flowId job flow id
     * @return job flow instance id
     */
    public static long getJFFlowInstId(String flowId) {

    	// Null, empty or fewer than three colon segments throw IllegalArgumentException. A
    	// non-numeric third segment throws NumberFormatException from parseLong.
    	if(flowId == null || flowId.equals(""))
    		throw new IllegalArgumentException("Flow id is null or empty!");
    	String[] args = flowId.split(":");//[Name]:[OwnerGroup]:[Intstance id]
    	if(args.length < 3)
    		throw new IllegalArgumentException("Flow id("+flowId+") is an error id!");
    	return Long.parseLong(args[2]);
    }

	/**
	 * Encode environment parameter.
	 * @param value environment parameter
	 * @return encoded parameter
	 */
	private static byte[] encryptData(String value) {
		// AES in CBC mode with PKCS5 padding, using the static key and an IV one cipher block
		// long, created here. The value is encoded as UTF-8. Any failure, such as a key length AES
		// rejects, is logged and null is returned.
		byte[] encrypted = null;
		try {
			Key skeySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] iv = new byte[cipher.getBlockSize()];
			IvParameterSpec ivParams = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);
			encrypted = cipher.doFinal(value.getBytes("utf-8"));
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
		return encrypted;
	}

	/**
	 * Two uppercase hex digits per byte, padded with a leading zero, so the bytes 0x0A and -1 give
	 * "0AFF".
	 */
	private static String parseByte2HexStr(byte[] buf) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if(hex.length() == 1){
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * Add environment parameter.
	 * @param param evnironment parameter
	 * @param params environment paramter
	 */
	public static void addEnvParam(String param, Map<String, String> params) {
		// Stores the hex ciphertext under "JS_PAC_CONTEXT" and replaces any value already there.
		byte[] encrptedParam = encryptData(param);
		params.put("JS_PAC_CONTEXT", parseByte2HexStr(encrptedParam));
	}

	/**
	 * @return True is JFD is installed, otherwise false.
	 */
	public static boolean isJFDInstalled() {
		// A non-empty JS_ENVDIR counts as installed. Each call that finds it also copies the
		// related environment variables into system properties through setJFDENV.
		String jsEnvDir = System.getenv("JS_ENVDIR");
		boolean isInstalled = jsEnvDir != null && jsEnvDir.length() > 0;
		if (logger.isDebugEnabled() && isInstalled) {
			logger.debug(String.format("JFD installed: %s", System.getenv("JS_ENVDIR")));
		}
		if (isInstalled) {
			setJFDENV();
		}
		return isInstalled;
	}

	private static void setJFDENV() {
		String jsServerDir = System.getenv("JS_SERVERDIR");
		String jsEnvDir = System.getenv("JS_ENVDIR");
		String jsHome = System.getenv("JS_HOME");
		String jsArch = System.getenv("JS_ARCH");
		// System.setProperty throws NullPointerException for a null value, so JS_SERVERDIR and
		// JS_HOME must be set whenever JS_ENVDIR is, and JS_ARCH too except on Windows, where it
		// is set to an empty string.
		System.setProperty("JS_SERVERDIR", jsServerDir);
		System.setProperty("JS_ENVDIR", jsEnvDir);
		System.setProperty("JS_HOME", jsHome);
		if (ostype.indexOf("win") != -1) {
			System.setProperty("JS_ARCH", "");
		} else {
			System.setProperty("JS_ARCH", jsArch);
		}
	}

	/**
	 * Login as annoymity user.
	 * @return True if success for login, else false
	 */
	public static boolean login() {
		// Logs in as the anonymous user with no password.
		return login(ANONYMOUS_USER, null);
	}

	/**
	 * User login.
	 * @return True if success for login, else false
	 */
	public static boolean login(FlowUserInfo userInfo) {
		boolean result = false;
		if (userInfo != null) {
			// A null user falls back to the anonymous login.
			result = login(userInfo.getName(), userInfo.getPassword());
		} else {
			result = login(ANONYMOUS_USER, null);
		}

		return result;
	}

	/**
	 * User login.
	 * @param username The username for login.
	 * @param password The password for login.
	 * @return True if success for login, else false
	 */
	private static boolean login(String username, String password) {
		// Getting the version can itself log in, because getJFDVersion does so when nothing is
		// cached. Its failures make this return false, and a null version throws. Versions before
		// 9.1.2 use the login-required setting: off for a password-less login and on with a
		// password. Newer versions send the encrypted text "millis:username". A LoginException is
		// logged and gives false.
		if (username == null || username.length() == 0) {
			throw new IllegalArgumentException("username is empty.");
		}

		String version = null;
		try {
			version = FlowUtil.getJFDVersion(username);
		} catch (LoginException | JFException | IOException e) {
		    if (logger.isDebugEnabled()) {
		        logger.debug(e);
		    } else {
		        logger.error(e.getMessage());
		    }
			return false;
		}

		if (version == null) {
			throw new IllegalArgumentException("Cannot get JFD version (version is null).");
		}
		boolean result = false;
		boolean isOldVersion = FlowUtil.isOldVersion(version);
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("%s login to JFD (%s, old=%b)", username, version, isOldVersion));
		}
		try {
			if (isOldVersion) {
				if (password == null) {
	                JFConfigManager.addConfig("JS_LOGIN_REQUIRED", Boolean.FALSE.toString());
					JFLoginManager.login(false);
					result = true;
				} else {
				    JFConfigManager.addConfig("JS_LOGIN_REQUIRED", Boolean.TRUE.toString());
				    JFLoginManager.login(username, password);
				    result = true;
				}
			} else {
				//encrypt user info and login by env
				String data = System.currentTimeMillis() + ":" + username;
				byte[] encrptedData = FlowUtil.encryptData(data);
				result = JFLoginManager.login(encrptedData);
			}
		} catch (LoginException e) {
			logger.error(String.format("%s login to JFD failed, msg: %s", username, e.getMessage()), e);
		}
		return result;
	}

	/***
	 * validate flow instance ID.
	 * @param flowId flowId
	 * @return valid or not
	 */
	public static boolean isValidateFlowId(String flowId) {
		// Digits only. Because of "*" the empty string also matches and returns true.
		String patternStr = "^[0-9]*$";
		return Pattern.matches(patternStr, flowId);
	}

	/***
	 * validate variables.
	 * @param variable variable
	 * @return valid or not
	 */
	public static boolean isValidateVariable(String variable) {
		// One or more characters with none from the listed set, so "my_var" passes, "a=b" fails
		// and an empty string fails.
		String patternStr = "[^!@%?#()^&+=|<>/]+";
		return Pattern.matches(patternStr, variable);
	}

	/**
	 * Check JFD version.
	 * @param version JFD version
	 * @return True if version < 9.1.2
	 */
	private static boolean isOldVersion(String version) {
		// Compares numerically by part: "8.5" is old, "9.0.3" is old, "9.1" and "9.1.1" are old,
		// while "9.1.2", "9.2" and "10.1" are not. Null or empty gives false. "9" alone has no
		// second part and throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
		// NumberFormatException.
		boolean r = false;
		if (version != null && version.length() > 0) {
			String[] versions = version.split("[.]");
			int firstVersion = Integer.parseInt(versions[0]);
			if (firstVersion < 9) {
				r = true;
			} else if (firstVersion == 9) {
				int secondVersion = Integer.parseInt(versions[1]);
				if (secondVersion == 0) {
					r = true;
				} else if (secondVersion == 1) {
					if (versions.length>2) {
						int thirdVersion = Integer.parseInt(versions[2]);
						if (thirdVersion < 2) {
							r = true;
						}
					} else {
						r = true;
					}
				}
			}
		}
		return r;
	}

	/**
	 * Get the version of JFD.
	 * @return JFD version
	 * @throws JFException Job Flow exception
	 * @throws IOException If I/O exception
	 * @throws LoginException If login exception
	 */
	public static String getJFDVersion(String username) throws JFException, IOException, LoginException {
		// A cached version skips the server entirely. Otherwise it first tries the encrypted login
		// and, on LoginException, reinitializes the configuration and logs in with login not
		// required before reading the version. A null result is cached as null, so the next call
		// tries again.
		if (JFD_VERSION != null) {
			return JFD_VERSION;
		}
		String jfdVersion = null;
		try {
			String data = System.currentTimeMillis() + ":" + username;
			byte[] encrptedData = encryptData(data);
			JFLoginManager.login(encrptedData);
			jfdVersion = retrieveJFDVersion();
		} catch (LoginException ex) {
			JFConfigManager.init();
			JFConfigManager.addConfig("JS_LOGIN_REQUIRED", Boolean.FALSE.toString());
            JFLoginManager.login(false);
            jfdVersion = retrieveJFDVersion();
		}
		JFD_VERSION = jfdVersion;
		return jfdVersion;
	}

	/**
	 * Make a snapshot of triggerEvents.
	 * @param triggerEvents FlowTriggerEvents source
	 * @return copy of FlowTriggerEvents
	 */
	public static FlowTriggerEvents snapshot(FlowTriggerEvents triggerEvents) throws Exception {
		// Copies the event list into a new ArrayList but keeps the same event objects. Any
		// condition other than ANY_EVENT_TRUE, null included, becomes ALL_EVENT_TRUE.
		FlowTriggerEvents r = new FlowTriggerEvents();
		FlowTriggerType condition = FlowTriggerType.ALL_EVENT_TRUE;
		if (triggerEvents.getCondition() == FlowTriggerType.ANY_EVENT_TRUE) {
			condition = FlowTriggerType.ANY_EVENT_TRUE;
		}
		List<FlowTriggerEvent> tes = triggerEvents.getEvents();
		r.setCondition(condition);
		r.setEvents(new ArrayList<>(tes));
		return r;
	}

	public static String decodeDesc(String oriDesc){

		 // Need to decode (for several times)!

		// & -> &amp;
		// < -> &lt;
		// > -> &gt;
		// line feed -> <newline>

		if(oriDesc != null){
			// Collapses nested "&amp;" until none is left, so "&amp;amp;lt;" becomes "&lt;" and
			// the next step turns it into "<". Each single backslash is then doubled, "&lt;" and
			// "&gt;" are decoded, and "<newline>" becomes a line feed. Null is returned as null.
			String temp = oriDesc.replace("&amp;", "&");

			while(temp.indexOf("&amp;") != -1){
				oriDesc = temp.replace("&amp;", "&");
				temp = oriDesc;
			}

			oriDesc = temp.replace("\\", "\\\\").replace("&lt;", "<").replace("&gt;", ">").replace("<newline>", "\n");
		}

		return oriDesc;

	}

	/**
	 * Decode flow ID to original chars
	 * @param oriFlowId encoded flow id
	 * @return original flow id
	 */
    public static String decodeFlowId(String oriFlowId) {

		// Turns the numeric entities for "(" and ")" back into the characters. Null gives null.
		if (oriFlowId != null) {
			 return oriFlowId.replace("&#40;", "(").replace("&#41;", ")");
		}
		return null;
	}

    /**
	 * Parse the token string to the owner name after an anonymous login.
	 * @param encrypted encrypted string
	 * @return owner name
	 */
    public static String decodeToken(String encrypted) {
        // An anonymous login must succeed first, and if it fails the token is not decoded and null
        // is returned. A JFException while decoding is logged and also gives null.
        String formOwner = null;
        if (login()) {
            try {
                JFAdminManager jfAdminManager = new JFAdminManager();
                formOwner = jfAdminManager.decodeToken(encrypted);
            } catch (JFException e) {
                logger.error(e.getMessage());
            }

        }
        return formOwner;
    }

    /**
     * Keeps the first run of dot-separated digits, so "Version 9.1.3 build" gives "9.1.3". Text
     * with no such run, including a lone "10" with no dot, is returned unchanged.
     */
    private static String retrieveJFDVersion() throws JFException, IOException {
		JFAdminManager jfAdminManager = new JFAdminManager();
		JFJIDInfo jfInfo = jfAdminManager.getJIDInfo();
		String version = jfInfo.getVersionInfo();

		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Retrieve JFD version: %s", version));
		}

		if (version != null && version.length() > 0) {
			String pattern = "\\d+(\\.\\d+)+";
			Matcher matcher = Pattern.compile(pattern).matcher(version);
			if (matcher.find()) {
				version = matcher.group();
			}
		}
		return version;
	}

    /**
     * Build in variable name in JFD.
     * @param varName variable name
     * @return True if it is JFD build-in variable
     */
    public static boolean isBuildInVariableName(String varName) {
        return JFCommon.isBuiltInVariableName(varName);
    }

    /**
     * Parse array index expression to list of index values.
     * @param indexExp array index expression
     * @return list of index values
     * @throws Exception Parsing failed
     */
    public static List<Integer> parseIndexExpression(String indexExp) throws Exception {
      // Empty input and "[]" are rejected, and one pair of enclosing brackets is optional. A
      // one-character body is parsed directly, so "[7]" gives [7]. Any later failure, including
      // NumberFormatException or a missing range end, is rethrown with the same generic message.
      if (indexExp.length() <=0 ) throw new Exception("Unable to parse the given expression");
      String indexExpression = new String(indexExp);
      if ((indexExp.length() >= 2) && (indexExp.charAt(0) == '[')
          && (indexExp.charAt(indexExp.length()-1) == ']')) {
        if (indexExp.length() == 2) throw new Exception("Unable to parse the given expression");
        indexExpression = indexExp.substring(1, indexExp.length() - 1);
      }

      List<Integer> elementList = new ArrayList<Integer>();
      if (indexExpression.length() == 1) {
        try {
          elementList.add(Integer.parseInt(indexExpression));
          return elementList;
        } catch (Exception ex) {
          throw new Exception("Unable to parse the given expression");
        }
      }

      try {
        // Comma-separated terms are expanded in order and duplicates are kept. "[1-5:2,8]" gives
        // 1, 3, 5, 8. A range needs start below end, so "3-3" is rejected, and a leading minus
        // such as "-1" leaves an empty start that fails parsing.
        String[] splitByComma = indexExpression.split(",");
        for (int i=0; i<splitByComma.length; i++) {
          String word = splitByComma[i];
          if (word.contains(":") && word.contains("-")) {
            // Rejects a step written before the range, as in "1:2-3".
            if (word.indexOf(":") < word.indexOf("-")) {
              throw new Exception("Unable to parse the given expression");
            }
            String[] splitstep = word.split(":");
            int step = Integer.parseInt(splitstep[1]);
            String[] range = splitstep[0].split("-");
            int start = Integer.parseInt(range[0]);
            int end = Integer.parseInt(range[1]);
            if (start >= end || step <= 0) {
              throw new Exception("Unable to parse the given expression");
            }
            for (int index = start; index<=end; index+=step) {
              elementList.add(index);
            }
          } else if (word.contains("-") && !word.contains(":")){
            int step = 1;
            String[] range = word.split("-");
            int start = Integer.parseInt(range[0]);
            int end = Integer.parseInt(range[1]);
            if (start >= end) {
              throw new Exception("Unable to parse the given expression");
            }
            for (int index = start; index<=end; index++) {
              elementList.add(index);
            }
          } else if(word.contains("-") || word.contains(":")){
            throw new Exception("Unable to parse the given expression");
          } else {
            int index = Integer.parseInt(word);
            elementList.add(index);
          }
        }
        return elementList;
      } catch (Exception ex) {
        throw new Exception("Unable to parse the given expression");
      }
    }
}

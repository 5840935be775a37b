/*
 * Static helpers for the flow editor: hyphen-free random ids, a non-blank text test, mapping
 * comparison constants to operator strings, fetching the model object behind a job, script, batch
 * or alarm diagram, and ordering definition names. The methods share no state and need no call
 * order; sortDefinitionNames sorts the caller's list in place before building a new result list.
 */
package com.platform.gui.ppm.editor.util;

import com.platform.gui.ppm.common.model.FlowComparison;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.event.FlowAlarmDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobArrayScriptDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowJobScriptDiagram;
import com.platform.gui.ppm.view.model.job.FlowLocalJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowManualJobDiagram;
import com.platform.gui.ppm.view.model.job.FlowOtherBatchDiagram;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditorCommonUtil {

	private EditorCommonUtil() {
		// should never be invoked
	}

	public static String generateUniqueId() {
		// Dropping the four hyphens from the UUID text leaves 32 hex characters.
		return  UUID.randomUUID().toString().replaceAll("-", "");
	}

	public static boolean isNotEmptyStr(String str) {
		// Whitespace-only text counts as empty, so "  " gives false just as null does.
		return str != null && str.trim().length() > 0;
	}

	public static String transferToJFOperator(FlowComparison comparison) {
		// Stays "unknown" for a null comparison and for any constant the switch does not list.
		String op = "unknown";
		if (comparison != null) {
			switch (comparison) {
			case GREATER_THAN:
				op = ">";
				break;
			case GREATER_THAN_OR_EQUAL:
				op = ">=";
				break;
			case EQUAL:
				op = "==";
				break;
			case LESS_THAN:
				op = "<";
				break;
			case LESS_THAN_OR_EQUAL:
				op = "<=";
				break;
			case NOT_EQUAL:
				op = "!=";
				break;
			default:
				break;
			}
		}
		return op;
	}

	public static FlowObject getFlowObjectFromDiagram(AbstractFlowDiagram diagram) {
		// Stays null when the diagram is null or of a type not tested below, so callers must
		// handle a null result.
		FlowObject item = null;
		if (diagram instanceof FlowJobDiagram) {
			item = ((FlowJobDiagram) diagram).getJob();
		} else if (diagram instanceof FlowJobArrayDiagram) {
			item =((FlowJobArrayDiagram) diagram).getFlowJobArray();
		} else if (diagram instanceof FlowJobScriptDiagram) {
			item = ((FlowJobScriptDiagram) diagram).getFlowJobScript();
		} else if (diagram instanceof FlowJobArrayScriptDiagram) {
			item = ((FlowJobArrayScriptDiagram) diagram).getFlowJobArrayScript();
		} else if (diagram instanceof FlowLocalJobDiagram){
			item = ((FlowLocalJobDiagram) diagram).getFlowLocalJob();
		} else if (diagram instanceof FlowManualJobDiagram) {
			item = ((FlowManualJobDiagram) diagram).getFlowManualJob();
		} else if (diagram instanceof FlowOtherBatchDiagram) {
			item = ((FlowOtherBatchDiagram) diagram).getFlowOtherBatchJob();
		} else if (diagram instanceof FlowAlarmDiagram) {
			item = ((FlowAlarmDiagram) diagram).getFlowAlarm();
		}
		return item;
	}

	public static List<String> sortDefinitionNames(List<String> names) {

		// A fresh list is returned even for null or empty input, so the result is never null.
		List<String> sorted = new LinkedList<String>();

		if (names != null && names.size() > 0) {

			// Orders first by where the last colon sits, so names without one (-1) come first.
			// Ties fall back to alphabetical order, except that two names both ending in digits
			// compare by the text before the digits and then by the digits' numeric value.
			// BigInteger keeps digit runs of any length from overflowing. For example, "job:a2"
			// and "job:a10" share colon position 3 and prefix "job:a", so 2 < 10 puts "job:a2"
			// first even though it is later alphabetically.
			Collections.sort(names, new Comparator<String>() {

				@Override
				public int compare(String o1, String o2) {
					int compared = o1.lastIndexOf(":") - o2.lastIndexOf(":");
					if (compared == 0) {
						compared = o1.compareTo(o2);
						if (compared != 0) {
							Pattern pattern = Pattern.compile("\\d+$");
							Matcher m1 = pattern.matcher(o1);
							Matcher m2 = pattern.matcher(o2);
							if (m1.find() && m2.find()) {
								String s1 = o1.substring(0, o1.lastIndexOf(m1.group()));
								String s2 = o2.substring(0, o2.lastIndexOf(m2.group()));
								compared = s1.compareTo(s2);
								if (compared == 0) {
									compared =
											new BigInteger(m1.group())
											.compareTo(new BigInteger(m2.group()));
								}
							}
						}
					}
					return compared;
				}

			});

			// Groups colon names by the text before the first colon, and LinkedHashMap keeps the
			// groups in the order their first member appears. For example, ["b:x", "a", "aa:y",
			// "a:z"] sorts to a, a:z, b:x, aa:y. The loop then adds "a" directly and appends
			// groups a, b and aa, so every grouped name follows the colon-free ones.
			Map<String, List<String>> categories = new LinkedHashMap<String, List<String>>();
			List<String> subNames = null;
			for (String name : names) {
				int index = name.indexOf(":");
				if (index != -1) {
					String paretnName = name.substring(0, index);
					subNames = categories.get(paretnName);
					if (subNames != null) {
						subNames.add(name);
						continue;
					}
					subNames = new ArrayList<String>();
					subNames.add(name);
					categories.put(paretnName, subNames);
				} else {
					sorted.add(name);
				}
			}

			for (List<String> childList : categories.values()) {
				sorted.addAll(childList);
			}

		}

		return sorted;
	}

}

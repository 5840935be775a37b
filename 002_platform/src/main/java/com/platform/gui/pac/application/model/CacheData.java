/*
 * Builds, per session id, a Properties of submitted form values keyed by option id, from an
 * agent's application options and the request parameters, and keeps it in one static synchronized
 * map shared by every instance. getInstance makes a handle bound to a session id; pushData
 * replaces that session's entry, getData reads it and removeData drops it. For transfer-list and
 * list options with no predefined choices, pushData also rewrites the option's action value and
 * default value.
 */
package com.platform.gui.pac.application.model;

import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.entity.ListOption;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.application.entity.TransferListOption;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import org.apache.struts2.dispatcher.Parameter;

/**
 * set applications' data to cache
 *
 */
public class CacheData {

	/**
	 * Keyed by session id; the synchronized wrapper makes each single get, put and remove atomic
	 * across request threads.
	 */
	public static Map<String, Properties> cache = Collections.synchronizedMap(new HashMap<String, Properties>());
	private String sessionId;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private CacheData(String string) {
		this.sessionId = string;
	}

	/**
	 * Each call makes a new handle, but handles for the same id share one map entry.
	 */
	public static CacheData getInstance(String sessionId) {
		return new CacheData(sessionId);
	}

	/**
	 * maintain dataset for each user session
	 *
	 * @param agent
	 * @param formParams
	 */
	public void pushData(Agent agent, Map<String, Parameter> formParams) {
		// A fresh Properties on each push, so options missing from formParams drop out of the
		// session's data instead of keeping old values.
		Properties data = new Properties();
		HashMap<String, Application> applications = agent.getApplicationMap();
		Iterator<Entry<String, Application>> ite = applications.entrySet().iterator();

		while (ite.hasNext()) {
			Entry<String, Application> entry = ite.next();
			Application app = entry.getValue();
			List<Option> appList = app.getOptions();
			for (Option o : appList) {

				/* read new default value from item's properties */
				if (o.getId() != null && formParams.get(o.getId()) != null) {
					Object oss = formParams.get(o.getId()).getMultipleValues();
					if (oss != null) {
						/* if the option type is transfer list */
						if (o.getType().equals("transferList")) {
							StringBuffer value = new StringBuffer();
							String[] values = (String[]) oss;
							TransferListOption to = (TransferListOption) o;
							// check whether it is daynamic drop-down transfer list
							if (to.getOptions() != null && to.getOptions().size() > 0) {
								// Walks the option list, not the submitted values, so the result
								// follows option order: options a,b,c with submitted c,a gives
								// "a;c;".
								for (Option os : to.getOptions()) {
									for (String s : values) {
										if (s.equals(os.getId())) {
											value.append(s).append(";");
											break;
										}
									}
								}
							} else {
								// Splits into at most three parts so the first two tokens stay as
								// the head and the rest is replaced: "cmd -x old" with values
								// [n1,n2] becomes "cmd -x n1 n2".
								String[] head = to.getAction().getValue().replaceAll("\r\n", "").trim().split("\\s+", 3);
								to.getAction().setValue(head[0] + (head.length > 1 ? " " + head[1] : "") + " " + String.join(" ", values));
								String dValue = to.getAction().getValue().replaceAll("\r\n", "").trim();
								// Tokens from index 2 on become the stored value, here "n1;n2;".
								String[] ds = dValue.split("\\s+");
								if (ds != null && ds.length > 2) {
									for (int i = 2; i < ds.length; i++) {
										value.append(ds[i]).append(";");
									}
								}
								o.setDefaultValue(value.toString());
							}
							// put into result
							data.setProperty(o.getId(), value.toString());
						}
						/* if the option type is list */
						else if (o.getType().equals("list")) {
							StringBuffer value = new StringBuffer();
							String[] values = (String[]) oss;
							ListOption lo = (ListOption) o;
							// check whether it is daynamic list
							if (lo.getOptions() != null && lo.getOptions().size() > 0) {
								for (Option os : lo.getOptions()) {
									// if not multi, the slected value should be first one
									if (!"true".equals(lo.getMulti())) {
										value = new StringBuffer(values[0]);
										break;
									} else {
										for (String s : values) {
											if (s.equals(os.getId())) {
												value.append(s).append(';');
												break;
											}
										}
									}
								}
							} else {
								// Only the first token of the action is kept and each value is
								// appended with a trailing space: "cmd old" with [a,b] gives
								// action "cmd a b " and value "a b ".
								String sh = lo.getAction().getValue().replaceAll("\r\n", "").trim();
								int i = sh.indexOf(" ");
								String nv = sh;
								if (i != -1) {
									nv = sh.substring(0, i);
								}
								for (String s : values) {
									value.append(s).append(' ');
								}
								nv = nv + " " + value;
								lo.getAction().setValue(nv);
								lo.setValue(nv);
								o.setDefaultValue(value.toString());
							}
							// put into result
							data.setProperty(o.getId(), value.toString());
						} else {
							// Any other option type stores just the first submitted value.
							String value = ((String[]) oss)[0];
							// put into result
							data.setProperty(o.getId(), value);
						}
					}
				}
			}
		}
		cache.put(sessionId, data);
	}

	public Properties getData() {
		// Null when nothing was pushed for this session or it was removed.
		return (cache != null ? cache.get(sessionId) : null);
	}

	public void removeData() {
		if (cache != null) {
			cache.remove(sessionId);
		}
	}
}

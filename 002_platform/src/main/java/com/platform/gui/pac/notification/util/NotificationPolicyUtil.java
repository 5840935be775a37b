/*
 * Translates alert settings into a notification policy and derives the server base URL used for
 * notification links. Channels and events are bit masks built with OR: every policy gets the
 * browser channel, and the event bits are powers of two so any mix of rules fits in one int. The
 * download rule only counts for browser and desktop senders.
 */
package com.platform.gui.pac.notification.util;

import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.alert.util.AlertUtil;
import com.platform.gui.pac.notification.model.NotificationPolicy;

import jakarta.servlet.http.HttpServletRequest;

public class NotificationPolicyUtil 
{
	// events
	public static final int EVENT_WORKLOAD_TYPE_JOB = 1;
	public static final int EVENT_WORKLOAD_TYPE_FLOW = 2;

	public static final int NOTIFY_EVENT_START = 1;
	public static final int NOTIFY_EVENT_END = 2;
	public static final int NOTIFY_EVENT_EXIT = 4;
	public static final int NOTIFY_EVENT_SUSPENDED = 8;
	public static final int NOTIFY_EVENT_DOWNLOADED = 16;
	
	// senders of these notification policies
	public static final int SENDER_BROWSER = 1;
	public static final int SENDER_DESKTOP = 2;
	public static final int SENDER_PACCLIENT = 3;
	
	
	/**
	 * Null policy or entity leaves the policy unchanged. Example: start and fail rules set, no
	 * download, sender SENDER_DESKTOP gives events 1 | 4 = 5, and channels hold the browser bit
	 * plus the start and fail rule channels.
	 */
	public static void updateNotificationPolicyByAlertEntity(NotificationPolicy policy, AlertEntity entity, int sender) {
		if (null == policy || null == entity) return;		
		
		int channels = 0;
		// The browser channel is set unconditionally, so channels is never zero.
		channels |= AlertUtil.ALERT_CHANNEL_BROWSER;
        if (entity.isVia_desktop()) { channels |= AlertUtil.ALERT_CHANNEL_DESKTOP; }
        if (entity.isVia_mobile()) { channels |= AlertUtil.ALERT_CHANNEL_MOBILE; }        
        if (entity.isRule_start()){ channels |= entity.getRule_start_channels(); }
        if (entity.isRule_end()) { channels |= entity.getRule_end_channels(); }
        if (entity.isRule_fail()) { channels |= entity.getRule_fail_channels(); }
        if (entity.isRule_suspend()) { channels |= entity.getRule_suspend_channels(); }
        // For SENDER_PACCLIENT or any other sender value, the download rule is ignored here and
        // again in the event mask below.
        if ((sender == SENDER_DESKTOP || sender == SENDER_BROWSER) &&
        	entity.isRule_download()) 
        { channels |= entity.getRule_download_channels(); }
        policy.setChannels(channels);
        
        int events = 0;
        if (entity.isRule_start()){ events |= NOTIFY_EVENT_START;}
        if (entity.isRule_end()) { events |= NOTIFY_EVENT_END; }
        if (entity.isRule_fail()) { events |= NOTIFY_EVENT_EXIT; }
        if (entity.isRule_suspend()) { events |= NOTIFY_EVENT_SUSPENDED; }
        if ( (sender == SENDER_DESKTOP || sender == SENDER_BROWSER) &&
        	 entity.isRule_download()) 
        { events |= NOTIFY_EVENT_DOWNLOADED; }
        policy.setEvents(events);
        policy.setBaseUrl(entity.getBase_url());
        
        return;
	}

	/**
	 * The base URL of the server a request came to, for the links of its notifications: the
	 * request URL up to its port and the slash after it, or, when the URL names no port, up to
	 * the first slash after the host.
	 */
	public static String getBaseUrl(HttpServletRequest request) {
		String url = request.getRequestURL().toString();
		String portSuffix = ":" + request.getServerPort() + "/";
		int portIdx = url.indexOf(portSuffix);
		return portIdx >= 0 ? url.substring(0, portIdx + portSuffix.length())
				: url.substring(0, url.indexOf('/', url.indexOf("://") + 3) + 1);
	}
	
}

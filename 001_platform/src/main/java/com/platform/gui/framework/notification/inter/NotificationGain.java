package com.platform.gui.framework.notification.inter;

/**
 * The source the notification head gathers a user's notifications from (a plug-in bean).
 */
public interface NotificationGain {
}

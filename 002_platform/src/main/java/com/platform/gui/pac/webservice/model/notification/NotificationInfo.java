package com.platform.gui.pac.webservice.model.notification;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * One notification of a NotificationList ("notificationinfos"), written as a
 * "notificationinfo" element. Its callers read no member of it.
 */
@XmlRootElement(name = "notificationinfo")
public class NotificationInfo {
}

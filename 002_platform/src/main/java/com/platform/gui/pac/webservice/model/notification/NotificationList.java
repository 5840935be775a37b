/*
 * Generic XML root notificationinfos that writes each list item as its own element and the total
 * count as an attribute; NotificationInfo is registered with the context.
 */
package com.platform.gui.pac.webservice.model.notification;

import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "notificationinfos")
@XmlSeeAlso({ NotificationInfo.class })
public class NotificationList<E> {
	@XmlAnyElement
	private List<E> notificationlist = new ArrayList<E>();

	@XmlAttribute
	private int total;

	public NotificationList() {
	}

	// Both getters are transient so JAXB binds only the annotated fields and sees no second
	// property of the same name. total is set on its own, and nothing here ties it to the list
	// size.
	@XmlTransient
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@XmlTransient
	public List<E> getNotificationlist() {
		return notificationlist;
	}

	public void setNotificationlist(List<E> notificationlist) {
		this.notificationlist = notificationlist;
	}
}

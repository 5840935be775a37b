/*
 * Pairs an enableNotification string with one AlertEntity under the XML root notificationSetting.
 * The string is bound through its accessors and the entity is written as an arbitrary element.
 */
package com.platform.gui.pac.webservice.model.notification;

import com.platform.gui.pac.alert.entity.AlertEntity;

import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "notificationSetting")
@XmlSeeAlso({ AlertEntity.class })
public class NotificationSetting {
	public NotificationSetting(){}
	
	private String enableNotification;
	@XmlAnyElement
	private AlertEntity alertEntity;
	
	public String getEnableNotification() {
		return enableNotification;
	}
	public void setEnableNotification(String enableNotification) {
		this.enableNotification = enableNotification;
	}
	
	// Transient so that the annotated field alone carries the entity and JAXB sees no duplicate
	// property.
	@XmlTransient
	public AlertEntity getAlertEntity() {
		return alertEntity;
	}
	public void setAlertEntity(AlertEntity alertEntity) {
		this.alertEntity = alertEntity;
	}
}

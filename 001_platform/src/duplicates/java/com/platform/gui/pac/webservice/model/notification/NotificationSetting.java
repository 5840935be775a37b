/*
 * JAXB root that pairs a notification switch, held as a string, with one AlertEntity.
 */
package com.platform.gui.pac.webservice.model.notification;

import com.platform.gui.pac.alert.entity.AlertEntity;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "notificationSetting")
@XmlSeeAlso({ AlertEntity.class })
public class NotificationSetting {
    // Not annotated, so JAXB binds it through its public getter and setter as a child element.
    private String enableNotification;
	// The getter is transient, so JAXB binds this only through the field.
	@XmlAnyElement
	private AlertEntity alertEntity;

	public String getEnableNotification() {
        return enableNotification;
    }

    public void setEnableNotification(String enableNotification) {
        this.enableNotification = enableNotification;
    }

	@XmlTransient
	public AlertEntity getAlertEntity() {
		return alertEntity;
	}

	public void setAlertEntity(AlertEntity alertEntity) {
		this.alertEntity = alertEntity;
	}

	
}

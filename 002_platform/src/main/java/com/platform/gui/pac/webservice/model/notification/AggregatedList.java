package com.platform.gui.pac.webservice.model.notification;

import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.ArrayList;
import java.util.List;

/**
 * The aggregated notifications (one item per notification kind with its count), written as
 * arbitrary elements like NotificationList; total follows the list.
 */
@XmlRootElement(name = "aggregatedList")
@XmlSeeAlso({ AggregatedInfo.class })
public class AggregatedList<E> {
	@XmlAnyElement
	private List<E> aggregatedList = new ArrayList<E>();

	@XmlAttribute
	private int total;

	@XmlTransient
	public List<E> getAggregatedList() {
		return aggregatedList;
	}

	public void setAggregatedList(List<E> aggregatedList) {
		this.aggregatedList = aggregatedList == null ? new ArrayList<E>() : aggregatedList;
		this.total = this.aggregatedList.size();
	}

	@XmlTransient
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}

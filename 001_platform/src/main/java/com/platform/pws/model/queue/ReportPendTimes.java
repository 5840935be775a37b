package com.platform.pws.model.queue;

import com.platform.pws.model.DateTimeFormatAdapter;

import java.util.Date;
import java.util.List;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Report of queue pend times with the time they were collected at.</p>
 */
@XmlRootElement(name = "report")
public class ReportPendTimes {

	/**
	 * Not annotated, so JAXB binds it through the public getQueues and setQueues pair, as a
	 * repeated queues element.
	 */
	private List<QueuePendTimes> queues;
	
	/**
	 * The field annotation and the transient getter make JAXB bind collectAt once, through
	 * DateTimeFormatAdapter, which turns the Date into text and back.
	 */
	@XmlJavaTypeAdapter(DateTimeFormatAdapter.class)
	@XmlElement
	private Date collectAt;

	public List<QueuePendTimes> getQueues() {
		return queues;
	}

	public void setQueues(List<QueuePendTimes> queues) {
		this.queues = queues;
	}

	@XmlTransient
	public Date getCollectAt() {
		return collectAt;
	}

	public void setCollectAt(Date collectAt) {
		this.collectAt = collectAt;
	}

	/**
	 * Uses the list's toString, which calls QueuePendTimes.toString on each element, and
	 * Date.toString for collectAt.
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ReportPendTimes [queues=");
		builder.append(queues);
		builder.append(", collectAt=");
		builder.append(collectAt);
		builder.append("]");
		return builder.toString();
	}
	
}

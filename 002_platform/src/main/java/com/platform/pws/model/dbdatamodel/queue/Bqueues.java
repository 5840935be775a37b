/*
 * Wraps a list of queue records for XML. Each record becomes a queue element and the count becomes
 * a total attribute on the bqueues root, both bound through the public getter and setter pairs.
 */
package com.platform.pws.model.dbdatamodel.queue;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.List;

@XmlRootElement(name="bqueues")
public class Bqueues implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<LSFQueue> queues;
	private int total;
	@XmlElement(name="queue")
	public List<LSFQueue> getQueues() {
		return queues;
	}
	public void setQueues(List<LSFQueue> queues) {
		this.queues = queues;
	}
	/**
	 * The total is set on its own and is not taken from the list size, so callers must keep the
	 * two in step.
	 */
	@XmlAttribute
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	
}

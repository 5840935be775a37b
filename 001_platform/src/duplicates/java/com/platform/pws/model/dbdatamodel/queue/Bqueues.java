/*
 * Lists LSFQueue records as the "bqueues" XML root, each written as a "queue" element, with total
 * written as an attribute. Nothing in this class ties total to the list size; callers set it
 * separately.
 */
package com.platform.pws.model.dbdatamodel.queue;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "bqueues")
public class Bqueues implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<LSFQueue> queues;
	private int total;

	@XmlElement(name = "queue")
	public List<LSFQueue> getQueues() {
		return queues;
	}

	public void setQueues(List<LSFQueue> queues) {
		this.queues = queues;
	}

	@XmlAttribute
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}

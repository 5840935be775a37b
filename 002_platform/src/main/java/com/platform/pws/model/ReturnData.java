/*
 * Generic JAXB result envelope, written as a result element that carries a result code, a message,
 * an element count, a total attribute and either a list of items or a single item. The annotated
 * fields total and elements are bound directly, and their getters are marked transient so each
 * property is bound only once. The other properties are bound through their public getter and
 * setter pairs. Subclasses such as AuditLogs replace the list mapping by overriding getElements
 * and setElements.
 */
package com.platform.pws.model;

import com.platform.pws.model.audit.AuditLog;
import com.platform.pws.model.host.LSFHost;
import com.platform.pws.model.host.LSFPseudoHost;
import com.platform.pws.model.hostgroup.LSFHostGroup;
import com.platform.pws.model.job.LSFJob;
import com.platform.pws.model.job.LSFPseudoJob;
import com.platform.pws.model.lsflogs.LSFLog;
import com.platform.pws.model.queue.LSFPseudoQueue;
import com.platform.pws.model.queue.LSFQueue;
import com.platform.pws.model.security.rbac.Group;
import com.platform.pws.model.security.rbac.Permission;
import com.platform.pws.model.security.rbac.Resource;
import com.platform.pws.model.security.rbac.Role;
import com.platform.pws.model.security.rbac.User;

import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.List;

/**
 * Listing the model classes adds them to the JAXB context, so their instances can be marshalled
 * when they appear as the generic elements or element value.
 */
@XmlRootElement(name="result")
@XmlSeeAlso({LSFPseudoJob.class, LSFJob.class, User.class, Role.class,
	Resource.class, Permission.class, Group.class, LSFQueue.class,
	LSFPseudoQueue.class, LSFHost.class, LSFPseudoHost.class,
	AuditLog.class, LSFLog.class, LSFHostGroup.class})
@XmlType(propOrder={"resultCode", "total", "elementSize", "elements", "element", "message"})
public class ReturnData<E> {
	private Integer resultCode;
	private String message;
	// Written as an attribute of result from this field; the transient getter keeps the same
	// property from also being bound as an element.
	@XmlAttribute
	private Integer total;
	private Integer elementSize;
	// Each list item is written as its own element through its type's mapping, with no wrapper
	// element around the list.
	@XmlAnyElement
	private List<E> elements;
	// Holds a single-object result; it is bound through its public getter and setter.
	private E element;
	
	public Integer getResultCode() {
		return resultCode;
	}
	public void setResultCode(Integer resultCode) {
		this.resultCode = resultCode;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	@XmlTransient
	public Integer getTotal() {
		return total;
	}
	// Stores its argument in total, the attribute value, not in elementSize.
	public void setTotal(Integer elementSize) {
		this.total = elementSize;
	}
	// Marked transient so the list is bound only through the annotated field; AuditLogs overrides
	// this pair and binds its own field instead.
	@XmlTransient
	public List<E> getElements() {
		return elements;
	}
	public void setElements(List<E> elements) {
		this.elements = elements;
	}
	public E getElement() {
		return element;
	}
	public void setElement(E element) {
		this.element = element;
	}
	
	public Integer getElementSize() {
		return elementSize;
	}
	public void setElementSize(Integer elementSize) {
		this.elementSize = elementSize;
	}
	
	

}

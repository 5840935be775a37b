/*
 * Generic response envelope, marshalled by JAXB as the root element "result". It carries a result
 * code, an optional message, a total and element count, and either a list of elements or a single
 * element. @XmlSeeAlso adds the listed model classes to the JAXB context, so their instances can
 * be bound inside the envelope. propOrder fixes the order of child elements. total is written as
 * an attribute, though, so its place in that list does not set any element position.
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

import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "result")
@XmlSeeAlso(
{ LSFPseudoJob.class, LSFJob.class, User.class, Role.class, Resource.class, Permission.class, Group.class,
		LSFQueue.class, LSFPseudoQueue.class, LSFHost.class, LSFPseudoHost.class, AuditLog.class, LSFLog.class , LSFHostGroup.class})
@XmlType(propOrder =
{ "resultCode", "total", "elementSize", "elements", "element", "message" })
public class ReturnData<E>
{

	private Integer resultCode;

	private String message;

	// The field itself is annotated, so total is written as an XML attribute of "result", not as a
	// child element.
	@XmlAttribute
	private Integer total;
	
	private Integer elementSize;

	// @XmlAnyElement writes each list item as its own element, named after the item's own binding,
	// instead of wrapping the list in an "elements" tag.
	@XmlAnyElement
	private List<E> elements;

	private E element;

	public Integer getResultCode()
	{
		return resultCode;
	}

	public void setResultCode(Integer resultCode)
	{
		this.resultCode = resultCode;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	// @XmlTransient on the getter stops JAXB from also binding total through its getter and
	// setter. The annotated field is the only binding.
	@XmlTransient
	public Integer getTotal()
	{
		return total;
	}

	// Despite its name, the parameter is stored in total, not in elementSize.
	public void setTotal(Integer elementSize)
	{
		this.total = elementSize;
	}

	// Same as getTotal: elements is bound only through its field, as any-elements.
	@XmlTransient
	public List<E> getElements()
	{
		return elements;
	}

	public void setElements(List<E> elements)
	{
		this.elements = elements;
	}

	public E getElement()
	{
		return element;
	}

	public void setElement(E element)
	{
		this.element = element;
	}

	public Integer getElementSize()
	{
		return elementSize;
	}

	public void setElementSize(Integer elementSize)
	{
		this.elementSize = elementSize;
	}
	
}

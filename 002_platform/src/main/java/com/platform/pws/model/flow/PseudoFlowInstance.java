package com.platform.pws.model.flow;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * A flow instance as the flow server records it: its id (also kept as the text sid), flow name, full name (id:user:flow), owner and state.
 */
@XmlRootElement(name = "flowInstance")
public class PseudoFlowInstance implements java.io.Serializable {

	private String sid;
	@XmlAttribute(name = "id")
	private int id;
	@XmlElement(name = "name")
	private String name;
	@XmlElement(name = "fullName")
	private String fullName;
	@XmlElement(name = "user")
	private String user;
	@XmlElement(name = "state")
	private String state;

	private static final long serialVersionUID = 1L;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	@XmlTransient
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@XmlTransient
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlTransient
	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@XmlTransient
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	@XmlTransient
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}

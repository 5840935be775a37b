/*
 * Holds a spooler's server, agent and ttl, read from the attributes of a dom4j element. It gives
 * value semantics over server and ttl only, so that equals and hashCode agree, and its clone
 * copies all three strings onto the object made by the superclass clone.
 */
package com.platform.gui.pac.service.entity;

import java.io.Serializable;

import org.dom4j.Element;

public class Spooler extends BaseEntity implements Cloneable, Serializable {
	private static final long serialVersionUID = -1051967721798206869L;
	private String server;
	private String agent;
	private String ttl;
	public static final String NODE_NAME = "repository";
	public static final String OLD_NODE_NAME = "spooler";
	public static final String DEFAULT_TTL = "1d";

	@SuppressWarnings("unused")
	protected Spooler() {

	}

	/**
	 * A missing attribute leaves its field null; Service later replaces a null ttl with
	 * DEFAULT_TTL.
	 */
	public Spooler(Element element) {
		super();
		server = element.attributeValue("server");
		agent = element.attributeValue("agent");
		ttl = element.attributeValue("ttl");
	}

	/**
	 * @return the server
	 */

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	/**
	 * @return the agent
	 */
	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	/**
	 * @return the ttl
	 */
	public String getTtl() {
		return ttl;
	}

	/**
	 * @param ttl
	 *            the ttl to set
	 */
	public void setTtl(String ttl) {
		this.ttl = ttl;
	}

	@Override
	public Object clone() {
		Spooler spooler = null;
		spooler = (Spooler) super.clone();
		spooler.agent = this.agent;
		spooler.server = this.server;
		spooler.ttl = this.ttl;
		return spooler;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Agent is not compared, so two spoolers that differ only in agent are equal. Server and
		// ttl each match when both sides are null or when both are equal strings.
		if (!(obj instanceof Spooler)) {
			return false;
		} else {
			Spooler spooler = (Spooler) obj;
			if (((spooler.getServer() == null && this.getServer() == null) || (spooler.getServer() != null && spooler
					.getServer().equals(this.server)))
					&& ((spooler.getTtl() == null && this.ttl == null) || (spooler.getTtl() != null && spooler
							.getTtl().equals(this.ttl)))) {
				return true;
			}
			return false;
		}
	}

	/**
	 * hashCode is derived from server and ttl, matching equals.
	 */
	@Override
	public int hashCode() {
		// Server is mixed in first and then ttl, with null counting as 0. For example, with both
		// fields null the result is 31 * (31 * 17) = 16337.
		int result = 17;
		result = 31 * result + (server == null ? 0 : server.hashCode());
		result = 31 * result + (ttl == null ? 0 : ttl.hashCode());
		return result;
	}

}

/*
 * Holds the settings of a job repository (server path, agent and ttl), read from attributes of a
 * dom4j XML element. equals and hashCode use only server and ttl, so two objects that differ only
 * in agent are equal. clone copies all three fields.
 */
package com.platform.gui.pac.service.entity;

import java.io.Serializable;

import org.dom4j.Element;

/**
 * Spooler of services
 */
public class Spooler extends BaseEntity implements Cloneable, Serializable {
    private static final long serialVersionUID = -1051967721798206869L;
    private String server;
    private String agent;
    private String ttl;

    /**
     * Element names for a repository: "repository", and "spooler" as the older name.
     */
    public static final String NODE_NAME          = "repository"; //NOI18N
    public static final String OLD_NODE_NAME          = "spooler"; //NOI18N
    public static final String DEFAULT_TTL        = "1d"; //NOI18N

    protected Spooler() {
    }

    /**
     * Any attribute the element lacks leaves its field null, because dom4j's attributeValue
     * returns null for a missing attribute.
     */
    public Spooler(Element element) {
        server = element.attributeValue("server");
        agent = element.attributeValue("agent");
        ttl = element.attributeValue("ttl");
    }

    // ==============getters and setters ===============//
    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    // =================clone=====================//
    @Override
    public Object clone() {
        Spooler spooler = null;
        // The fields are then assigned from this object; sharing the String references is enough
        // because Strings are immutable.
        spooler = (Spooler) super.clone();
        spooler.agent = this.agent;
        spooler.server = this.server;
        spooler.ttl = this.ttl;
        return spooler;
    }

    // =================other=====================//
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Spooler)) {
            return false;
        }

        Spooler spooler = (Spooler) obj;
        // Server matches when both are null or the strings are equal; only then is ttl compared
        // under the same rule.
        if (spooler.getServer() == null && this.getServer() == null
                    || spooler.getServer() != null
                    && spooler.getServer().equals(this.server)) {
            if (spooler.getTtl() == null && this.ttl == null) {
                return true;
            } else if (spooler.getTtl() != null
                        && spooler.getTtl().equals(this.ttl)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * This hashCode is derived from server and ttl, matching equals.
     */
    @Override
    public int hashCode() {
        // A null field counts as 0, and agent stays out so that objects equal under equals also
        // hash alike.
        int result = 17;
        result = 31 * result + (server == null ? 0 : server.hashCode());
        result = 31 * result + (ttl == null ? 0 : ttl.hashCode());
        return result;
    }
}

/*
 * JAXB model of one pseudo host as listed in PseudoHosts: its name, status strings, slot and job
 * counters, and static resources, written in propOrder sequence. Each counter has both a boxed
 * setter and a primitive-int helper that stores the same value. Equality and hashing depend only
 * on hostName, so hash-based collections treat two entries with the same name as one, whatever
 * their counters hold.
 */
package com.platform.pws.model.host;

import java.util.List;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

/**
 * LSFHosts中的每个pseudoHost
 * 
 * @see PseudoHosts
 * @see Resource
 */

@XmlRootElement(name = "pseudoHost")
@XmlType(propOrder = { "hostName", "serverType", "baseStatus", "batchStatus", "numSlots", "jlPerUser", "numJobs",
        "numRun", "numSsusp", "numUsusp", "numReserved", "staticResources" })
public class LSFPseudoHost {

    // Mapped from the field, with the getter transient to avoid a second mapping; required only
    // shapes a generated schema.
    @XmlElement(required = true)
    private String hostName;

    private int serverType;

    private String baseStatus;

    private String batchStatus;

    // Counters are boxed so they can stay null, which makes JAXB omit the element; serverType and
    // jlPerUser are primitives and are always written, as 0 if never set.
    private Integer numSlots;

    private int jlPerUser;

    private Integer numJobs;

    private Integer numRun;

    private Integer numSsusp;

    private Integer numUsusp;

    private Integer numReserved;

    private List<Resource> staticResources;

    @XmlTransient
    public String getHostName() {
        return hostName;
    }

    public void setHostName(String value) {
        this.hostName = value;
    }

    /**
     * @return the serverType
     */
    public int getServerType() {
        return serverType;
    }

    /**
     * @param serverType the serverType to set
     */
    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public String getBaseStatus() {
        return baseStatus;
    }

    public void setBaseStatus(String value) {
        this.baseStatus = value;
    }

    public String getBatchStatus() {
        return batchStatus;
    }

    public void setBatchStatus(String value) {
        this.batchStatus = value;
    }

    public Integer getNumSlots() {
        return numSlots;
    }

    // For callers holding a primitive int; the value is autoboxed, so the field is non-null
    // afterwards.
    public void numSlots(final int value) {
        this.numSlots = value;
    }

    public void setNumSlots(Integer value) {
        this.numSlots = value;
    }

    public int getJlPerUser() {
        return jlPerUser;
    }

    public void setJlPerUser(int value) {
        this.jlPerUser = value;
    }

    public Integer getNumJobs() {
        return numJobs;
    }

    public void numJobs(final int value) {
        this.numJobs = value;
    }

    public void setNumJobs(Integer value) {
        this.numJobs = value;
    }

    public Integer getNumRun() {
        return numRun;
    }

    public void numRun(final int value) {
        this.numRun = value;
    }

    public void setNumRun(Integer value) {
        this.numRun = value;
    }

    public Integer getNumSsusp() {
        return numSsusp;
    }

    public void numSsusp(final int value) {
        this.numSsusp = value;
    }

    public void setNumSsusp(Integer value) {
        this.numSsusp = value;
    }

    public Integer getNumUsusp() {
        return numUsusp;
    }

    public void numUsusp(final int value) {
        this.numUsusp = value;
    }

    public void setNumUsusp(Integer value) {
        this.numUsusp = value;
    }

    public Integer getNumReserved() {
        return numReserved;
    }

    public void numReserved(final int value) {
        this.numReserved = value;
    }

    public void setNumReserved(Integer value) {
        this.numReserved = value;
    }

    // Unlike LSFHost, this returns null until setStaticResources is called, because nothing here
    // creates the list.
    public List<Resource> getStaticResources() {
        return staticResources;
    }

    public void setStaticResources(List<Resource> staticResources) {
        this.staticResources = staticResources;
    }

    // 以hostName判断两个pseudoHost是否相等

    @Override
    public int hashCode() {
        // The same name gives the same hash, consistent with equals; for a null name the result is
        // 31*1+0 = 31. Changing hostName while the object is in a hash set or used as a map key
        // leaves it in the wrong bucket.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((hostName == null) ? 0 : hostName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals an LSFPseudoHost; two
        // null names count as equal.
        if (getClass() != obj.getClass())
            return false;
        LSFPseudoHost other = (LSFPseudoHost) obj;
        if (hostName == null) {
            if (other.hostName != null)
                return false;
        } else if (!hostName.equals(other.hostName))
            return false;
        return true;
    }

}

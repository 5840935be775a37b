/*
 * JAXB bean for a queue element. Strings and integer limits and counts are bound through getter
 * and setter pairs in propOrder order. Two field-bound parts are built up one key at a time.
 * Optional attributes go into a lazily created map. Load thresholds go into a lazily created
 * SchedulingParameter that holds two more maps. A MapAdapter subclass stands in for each map when
 * it is bound, with AttributeEntries or LoadEntries as the list form.
 */
package com.platform.pws.model.queue;

import com.platform.pws.model.MapAdapter;
import com.platform.pws.model.MapEntries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * propOrder sets the child element order and must name every bound property. A getter and setter
 * pair added without being listed here makes JAXB reject the class.
 */
@XmlRootElement(name = "queue")
@XmlType(propOrder = { "queueDescription", "queueName", "priority", "nice", "maxNumJobSlots", "jlPerUser",
        "jlPerProcessor", "jlPerHost", "numJob", "numPend", "numRun", "numSsusp", "numUsusp", "numReserve",
        "acceptInterval", "users", "hosts", "status", "schedulingParameter", "optionalAttributes" })
public class LSFQueue {
    private String queueDescription;
    private String queueName;
    // Unset int fields stay 0 and are still written, so a missing value and a real 0 look the same
    // in the XML.
    private int priority;
    private int nice;
    private int maxNumJobSlots;
    private int jlPerUser;
    private int jlPerProcessor;
    private int jlPerHost;
    private int numJob;
    private int numPend;
    private int numRun;
    private int numSsusp;
    private int numUsusp;
    private int numReserve;
    private int acceptInterval;
    private String users;
    private String hosts;
    private String status;

    // Bound through this field, because its getter is transient and it has no setter. It stays
    // null, and no element is written, until setLoadSchedParameter or setLoadStopParameter runs.
    @XmlElement(name = "schedulingParameter")
    protected LSFQueue.SchedulingParameter schedulingParameter;
    // When bound, the adapter swaps this map for an AttributeEntries list. Only
    // optionalAttributesSetter and setOptionalAttributes create the map, so a queue with no
    // optional attributes keeps null here.
    @XmlJavaTypeAdapter(LSFQueue.AttributeMapAdapter.class)
    @XmlElement
    protected Map<String, String> optionalAttributes;

    public String getQueueDescription() {
        return queueDescription;
    }

    public void setQueueDescription(String value) {
        this.queueDescription = value;
    }

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String value) {
        this.queueName = value;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int value) {
        this.priority = value;
    }

    public int getNice() {
        return nice;
    }

    public void setNice(int value) {
        this.nice = value;
    }

    public int getMaxNumJobSlots() {
        return maxNumJobSlots;
    }

    public void setMaxNumJobSlots(int value) {
        this.maxNumJobSlots = value;
    }

    public int getJlPerUser() {
        return jlPerUser;
    }

    public void setJlPerUser(int value) {
        this.jlPerUser = value;
    }

    public int getJlPerProcessor() {
        return jlPerProcessor;
    }

    public void setJlPerProcessor(int value) {
        this.jlPerProcessor = value;
    }

    public int getJlPerHost() {
        return jlPerHost;
    }

    public void setJlPerHost(int value) {
        this.jlPerHost = value;
    }

    public int getNumJob() {
        return numJob;
    }

    public void setNumJob(int value) {
        this.numJob = value;
    }

    public int getNumPend() {
        return numPend;
    }

    public void setNumPend(int value) {
        this.numPend = value;
    }

    public int getNumRun() {
        return numRun;
    }

    public void setNumRun(int value) {
        this.numRun = value;
    }

    public int getNumSsusp() {
        return numSsusp;
    }

    public void setNumSsusp(int value) {
        this.numSsusp = value;
    }

    public int getNumUsusp() {
        return numUsusp;
    }

    public void setNumUsusp(int value) {
        this.numUsusp = value;
    }

    public int getNumReserve() {
        return numReserve;
    }

    public void setNumReserve(int value) {
        this.numReserve = value;
    }

    public int getAcceptInterval() {
        return acceptInterval;
    }

    public void setAcceptInterval(int value) {
        this.acceptInterval = value;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String value) {
        this.users = value;
    }

    public String getHosts() {
        return hosts;
    }

    public void setHosts(String value) {
        this.hosts = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    // Returns the live map, or null before any attribute is added. No setter takes a whole map.
    @XmlTransient
    public Map<String, String> getOptionalAttributes() {
        return optionalAttributes;
    }

    /**
     * Xml adapter turning the optional attributes map into a list of attribute entries.
     */
    public static class AttributeMapAdapter extends MapAdapter<LSFQueue.AttributeEntries> {

        @Override
        public AttributeEntries instanceMapEntries() {
            return new AttributeEntries();
        }

    }

    // Entry container for the optional attributes. The list starts empty, not null.
    public static class AttributeEntries extends MapEntries {
        @XmlElement(name = "attribute")
        private List<MapEntry> entries = new ArrayList<MapEntry>();

        @Override
        public void addEntry(String key, String value) {
            // Appends without checking keys, so calls that repeat a key keep every entry, in call
            // order.
            entries.add(new MapEntry(key, value));
        }
    }

    public void optionalAttributesSetter(String name, String value) {
        // Creates the map on first use. A later put with the same name replaces the earlier value,
        // and a HashMap keeps no insertion order.
        if (null == optionalAttributes) {
            optionalAttributes = new HashMap<String, String>();
        }
        optionalAttributes.put(name, value);
    }

    public void setOptionalAttributes(String name, int value) {
        if (null == optionalAttributes) {
            optionalAttributes = new HashMap<String, String>();
        }
        // Stores the number as text in the same map that optionalAttributesSetter fills, for
        // example 5 becomes "5".
        optionalAttributes.put(name, String.valueOf(value));
    }

    @XmlTransient
    public SchedulingParameter getSchedulingParameter() {
        // Null until setLoadSchedParameter or setLoadStopParameter has been called.
        return schedulingParameter;
    }

    /**
     * Set LoadSchedThresholds map.
     * 
     * @param name
     * @param value
     */
    public void setLoadSchedParameter(String name, String value) {
        // Creates the holder lazily, so callers can add thresholds one at a time. For example,
        // setLoadSchedParameter("ut", "0.8") alone leaves loadStopThreshold null inside it.
        if (null == schedulingParameter) {
            schedulingParameter = new SchedulingParameter();
        }
        schedulingParameter.setLoadSchedThresholds(name, value);
    }

    /**
     * Set LoadStopThresholds map.
     * 
     * @param name
     * @param value
     */
    public void setLoadStopParameter(String name, String value) {
        // Uses the same lazily created holder as setLoadSchedParameter, so calling both, in either
        // order, fills one SchedulingParameter.
        if (null == schedulingParameter) {
            schedulingParameter = new SchedulingParameter();
        }
        schedulingParameter.setLoadStopThresholds(name, value);
    }

    /**
     * Inline class for xml describe.
     */
    @XmlType(name = "", propOrder = { "loadSchedThreshold", "loadStopThreshold" })
    public static class SchedulingParameter {

        // Each threshold map stays null until its setter adds an entry. LoadMapAdapter stands in
        // for it when it is bound, so it is written as load entries.
        @XmlElement
        @XmlJavaTypeAdapter(LSFQueue.LoadMapAdapter.class)
        private Map<String, String> loadSchedThreshold;
        @XmlElement
        @XmlJavaTypeAdapter(LSFQueue.LoadMapAdapter.class)
        private Map<String, String> loadStopThreshold;

        @XmlTransient
        public Map<java.lang.String, String> getLoadSchedThreshold() {
            return this.loadSchedThreshold;
        }

        @XmlTransient
        public Map<java.lang.String, String> getLoadStopThreshold() {
            return this.loadStopThreshold;
        }

        public void setLoadSchedThresholds(String name, String value) {
            // Creates the map on first use. Putting a name that is already present overwrites its
            // value.
            if (null == loadSchedThreshold) {
                loadSchedThreshold = new HashMap<String, String>();
            }
            loadSchedThreshold.put(name, value);
        }

        public void setLoadStopThresholds(String name, String value) {
            if (null == loadStopThreshold) {
                loadStopThreshold = new HashMap<String, String>();
            }
            loadStopThreshold.put(name, value);
        }
    }

    /**
     * Parser map to entry list.
     */
    public static class LoadMapAdapter extends MapAdapter<LSFQueue.LoadEntries> {
        @Override
        public LoadEntries instanceMapEntries() {
            return new LoadEntries();
        }
    }

    public static class LoadEntries extends MapEntries {
        @XmlElement(name = "load")
        private List<MapEntry> entries = new ArrayList<MapEntry>();

        @Override
        public void addEntry(String key, String value) {
            entries.add(new MapEntry(key, value));
        }
    }

}

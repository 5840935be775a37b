/*
 * JAXB model of one LSF host: its name, base and batch status strings, slot and job counters,
 * windows, admin comment and thresholds, plus four groups of Resource entries for static
 * resources, real load, and the current load and threshold values used for scheduling. The class
 * is built up step by step: plain setters for scalars, primitive-int helpers that box into the
 * same fields, and name/value/flag methods that each append one Resource. The load groups go
 * through the Resources wrapper and two nested holder classes, whose getters create missing
 * containers so that appends never meet null. Elements are written in propOrder sequence.
 */
package com.platform.pws.model.host;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

/**
 * LSFHosts中的每个host
 * <p>
 * @see Hosts
 * @see Resource
 */

@XmlRootElement(name = "host")
@XmlType(propOrder = { "hostName", "serverType", "staticResources", "baseStatus", "batchStatus", "numSlots",
        "jlPerUser", "numJobs", "numRun", "numSsusp", "numUsusp", "numReserved", "dispatchWindows", "runWindows",
        "adminActionComment", "maxAvail", "migrationThreshold", "hostClosedReason", "numindex", "realloadList",
        "currentLoadUsedForScheduling", "loadThreshHoldUsedForScheduling" })
public class LSFHost {

    // Type string put on every load and threshold Resource created here; static resources take
    // their type from the caller instead.
    public static final String FLOAT_TYPE = "float";

    // Bound through this field with the getter transient, so hostName is written once; required
    // only marks it mandatory in a generated schema.
    @XmlElement(required = true)
    private String hostName;

    // Primitive, so it defaults to 0 and is always written; the boxed counters below stay null
    // until set, and JAXB then leaves their elements out.
    private int serverType;

    private String baseStatus;

    private String batchStatus;

    private Integer numSlots;

    private int jlPerUser;

    private Integer numJobs;

    private Integer numRun;

    private Integer numSsusp;

    private Integer numUsusp;

    private Integer numReserved;

    private String dispatchWindows;

    private String runWindows;

    private String adminActionComment;

    // Boxed Float so an unset value is omitted; maxAvail(float) below fills it from a primitive.
    private Float maxAvail;

    private Integer migrationThreshold;

    private String hostClosedReason;

    private Integer numindex;

    // Written as realLoad from this field while its getter is transient; setRealloadList appends
    // rather than replaces, so this list only grows.
    @XmlElement(name = "realLoad")
    private Resources realloadList;

    // Has no annotation, so JAXB binds it through the public getter and setter pair.
    private List<Resource> staticResources;

    // Created on first access by its getter and has no public setter, so from Java code it is
    // filled only by appending totals and reserves.
    @XmlElement(name = "currentLoadUsedForScheduling")
    private CurrentLoadUsedForScheduling currentLoadUsedForScheduling;

    // Unlike the current-load holder, this stays null until a loadSched or loadStop append or the
    // setter creates it, so its getter may return null.
    @XmlElement(name = "loadThreshHoldUsedForScheduling")
    private LoadThreshHoldUsedForScheduling loadThreshHoldUsedForScheduling;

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

    // Never returns null: a missing list is created and stored, so staticResourcesSetter's appends
    // land in the field; a list passed to setStaticResources is kept by reference and appended to
    // in place.
    public List<Resource> getStaticResources() {
        if (null == staticResources) {
            staticResources = new ArrayList<Resource>();
        }
        return staticResources;
    }

    // Appends one Resource; builtin is TRUE only when flag is exactly 1, so flag 0, 2 or -1 all
    // give FALSE. Repeated names are not merged: two calls with "mem" make two entries.
    public void staticResourcesSetter(String name, String type, String value, final int flag) {
        final Resource res = new Resource(name, type, value, (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
        getStaticResources().add(res);
    }

    // Replaces the whole list, including entries appended earlier; passing null makes the next
    // getStaticResources call start a new empty list.
    public void setStaticResources(List<Resource> staticResource) {
        this.staticResources = staticResource;
    }

    public Integer getNumSlots() {
        return numSlots;
    }

    public void setNumSlots(Integer value) {
        this.numSlots = value;
    }

    // Primitive-int variant of setNumSlots; the value is autoboxed, so after this call the field
    // is non-null. The other numXxx, maxAvail and migrationThreshold helpers work the same way.
    public void numSlots(int value) {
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

    public void setNumJobs(Integer value) {
        this.numJobs = value;
    }

    public void numJobs(int value) {
        this.numJobs = value;
    }

    public Integer getNumRun() {
        return numRun;
    }

    public void setNumRun(Integer value) {
        this.numRun = value;
    }

    public void numRun(int value) {
        this.numRun = value;
    }

    public Integer getNumSsusp() {
        return numSsusp;
    }

    public void setNumSsusp(Integer value) {
        this.numSsusp = value;
    }

    public void numSsusp(int value) {
        this.numSsusp = value;
    }

    public Integer getNumUsusp() {
        return numUsusp;
    }

    public void setNumUsusp(Integer value) {
        this.numUsusp = value;
    }

    public void numUsusp(int value) {
        this.numUsusp = value;
    }

    public Integer getNumReserved() {
        return numReserved;
    }

    public void setNumReserved(Integer value) {
        this.numReserved = value;
    }

    public void numReserved(int value) {
        this.numReserved = value;
    }

    public String getDispatchWindows() {
        return dispatchWindows;
    }

    public void setDispatchWindows(String value) {
        this.dispatchWindows = value;
    }

    public String getRunWindows() {
        return runWindows;
    }

    public void setRunWindows(String value) {
        this.runWindows = value;
    }

    /**
     * @return the adminActionComment
     */
    public String getAdminActionComment() {
        return adminActionComment;
    }

    /**
     * @param value the adminActionComment to set
     */
    public void setAdminActionComment(String value) {
        this.adminActionComment = value;
    }

    public Float getMaxAvail() {
        return maxAvail;
    }

    public void setMaxAvail(Float value) {
        this.maxAvail = value;
    }

    public void maxAvail(float value) {
        this.maxAvail = value;
    }

    public Integer getMigrationThreshold() {
        return migrationThreshold;
    }

    public void setMigrationThreshold(Integer value) {
        this.migrationThreshold = value;
    }

    public void migrationThreshold(int value) {
        this.migrationThreshold = value;
    }

    public String getHostClosedReason() {
        return hostClosedReason;
    }

    public void setHostClosedReason(String value) {
        this.hostClosedReason = value;
    }

    public Integer getNumindex() {
        return numindex;
    }

    public void setNumindex(Integer value) {
        this.numindex = value;
    }

    public void numindex(int value) {
        this.numindex = value;
    }

    // Fills two levels of missing state, a null wrapper and a wrapper whose list is null, so
    // getRealloadList().getResources() can be appended to directly.
    @XmlTransient
    public Resources getRealloadList() {
        if (null == realloadList) {
            realloadList = new Resources();
        }
        if (null == realloadList.getResources()) {
            realloadList.setResources(new ArrayList<Resource>());
        }
        return realloadList;
    }

    /**
     * @see LSFHost#realloadList
     */
    public void setRealloadList(final String name, final String value, final int flag) {
        // Despite the set prefix, this appends one float-typed entry; flag 1 marks it builtin, and
        // any other value does not.
        final Resource res = new Resource(name, FLOAT_TYPE, value, (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
        getRealloadList().getResources().add(res);
    }

    // CurrentLoadUsedForScheduling
    public void setTotalCurrentLoadUsedForScheduling(final String name, final String value, final int flag) {
        // Delegates to the lazily created holder, so the first call creates it; each call adds one
        // float entry under total.
        getCurrentLoadUsedForScheduling().setTotals(name, FLOAT_TYPE, value, flag);
    }

    public void setReserveCurrentLoadUsedForScheduling(final String name, final String value, final int flag) {
        // Same as the totals method, but the entry goes under reserve.
        getCurrentLoadUsedForScheduling().setReserves(name, FLOAT_TYPE, value, flag);
    }

    @XmlTransient
    public CurrentLoadUsedForScheduling getCurrentLoadUsedForScheduling() {
        if (null == currentLoadUsedForScheduling) {
            currentLoadUsedForScheduling = new CurrentLoadUsedForScheduling();
        }
        return currentLoadUsedForScheduling;
    }

    @XmlTransient
    public LoadThreshHoldUsedForScheduling getLoadThreshHoldUsedForScheduling() {
        return loadThreshHoldUsedForScheduling;
    }

    public void loadSchedUsedForScheduling(final String name, final String value, final int flag) {
        // Creates the shared holder on first use, so sched and stop entries from separate calls
        // collect in one object.
        if (null == loadThreshHoldUsedForScheduling) {
            loadThreshHoldUsedForScheduling = new LoadThreshHoldUsedForScheduling();
        }
        loadThreshHoldUsedForScheduling.setLoadScheds(name, FLOAT_TYPE, value, flag);
    }

    public void loadStopUsedForScheduling(final String name, final String value, final int flag) {
        if (null == loadThreshHoldUsedForScheduling) {
            loadThreshHoldUsedForScheduling = new LoadThreshHoldUsedForScheduling();
        }

        loadThreshHoldUsedForScheduling.setLoadStops(name, FLOAT_TYPE, value, flag);
    }

    /**
     * @param value the loadThreshHoldUsedForScheduling to set
     */
    public void setLoadThreshHoldUsedForScheduling(LoadThreshHoldUsedForScheduling value) {
        // Replaces the holder and drops every loadSched and loadStop entry appended so far; null
        // clears it until the next append recreates it.
        this.loadThreshHoldUsedForScheduling = value;
    }

    // Field access, so JAXB writes the two Resources fields, loadSched before loadStop; the
    // getters are transient and only add lazy creation.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "loadSched", "loadStop" })
    public static class LoadThreshHoldUsedForScheduling {
        @XmlElement(name = "loadSched")
        private Resources loadSched;

        @XmlElement(name = "loadStop")
        private Resources loadStop;

        /**
         * @return the loadSched
         */
        @XmlTransient
        public Resources getLoadSched() {
            // Creates the wrapper and then its list if either is missing, giving setLoadScheds a
            // non-null list to append to.
            if (null == loadSched) {
                loadSched = new Resources();
            }

            if (null == loadSched.getResources()) {
                loadSched.setResources(new ArrayList<Resource>());
            }
            return loadSched;
        }

        /**
         * @return the loadStop
         */
        @XmlTransient
        public Resources getLoadStop() {
            if (null == loadStop) {
                loadStop = new Resources();
            }

            if (null == loadStop.getResources()) {
                loadStop.setResources(new ArrayList<Resource>());
            }

            return loadStop;
        }

        // Appends one entry; the type comes from the argument, which the LSFHost methods pass as
        // FLOAT_TYPE, and builtin is TRUE only for flag 1.
        public void setLoadScheds(String name, String type, String value, final int flag) {
            final Resource res = new Resource(name, type, value, (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
            getLoadSched().getResources().add(res);
        }

        public void setLoadStops(String name, String type, String value, final int flag) {
            final Resource res = new Resource(name, type, value, (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
            getLoadStop().getResources().add(res);
        }
    }

    // Same pattern as the threshold holder: the fields total and reserve are written in that
    // order, and their getters create missing wrappers and lists on demand.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "total", "reserve" })
    public static class CurrentLoadUsedForScheduling {
        @XmlElement(name = "total")
        private Resources total;

        @XmlElement(name = "reserve")
        private Resources reserve;

        /**
         * @return the total
         */
        @XmlTransient
        public Resources getTotal() {
            // Two-step lazy fill, wrapper then list, so setTotals always has a list to append to.
            if (null == total) {
                total = new Resources();
            }
            if (null == total.getResources()) {
                total.setResources(new ArrayList<Resource>());
            }
            return total;
        }

        /**
         * @return the reserve
         */
        @XmlTransient
        public Resources getReserve() {
            if (null == reserve) {
                reserve = new Resources();
            }

            if (null == reserve.getResources()) {
                reserve.setResources(new ArrayList<Resource>());
            }
            return reserve;
        }

        public void setTotals(String name, String type, String value, final int flag) {
            final Resource res = new Resource(name, type, value, (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
            getTotal().getResources().add(res);

        }

        // Appends one entry under reserve; like setTotals it never replaces or merges, so repeated
        // names produce repeated entries.
        public void setReserves(String name, String type, String value, final int flag) {
            final Resource res = new Resource(name, type, value, (flag == 1) ? Boolean.TRUE : Boolean.FALSE);
            getReserve().getResources().add(res);
        }

    }
}

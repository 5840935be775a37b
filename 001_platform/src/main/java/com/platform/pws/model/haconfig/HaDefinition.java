/*
 * Defines a high-availability service definition that is exchanged as XML through JAXB and stored
 * as a model object. It covers start and stop commands, hosts, restart limits, dependencies,
 * affinity and anti-affinity rules and an optional application monitor. An incoming definition is
 * normally merged into an existing one with copy. validate then checks it and fills in derived
 * defaults; it reads the execution-user whitelist through a Spring-held configuration service and
 * resolves referenced services through the given HaConfig. equalsTo, print and the XML and list
 * helpers read the same fields, and format rewrites the dependency set in place.
 */
package com.platform.pws.model.haconfig;

import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.model.pwsconfig.PWSConfiguration;
import com.platform.pws.service.PWSConfigDBService;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.util.SpringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * JAXB binds the annotated private fields, and the matching getters are marked XmlTransient so
 * each property is not bound a second time through its accessor pair.
 */
@XmlRootElement(name = "haDefinition")
public class HaDefinition implements Serializable, LastModifiedTime {
    private static final long serialVersionUID = 1L;
    /**
     * Name of the configuration entry that holds the comma-separated list of users allowed as
     * executionUser; validate fails if the entry cannot be found.
     */
    private static String PWS_HA_EXECUTION_USER_WHITELIST = "PWS_HA_EXECUTION_USER_WHITELIST";
    /**
     * Bean name passed to SpringUtil.getObject to obtain the PWSConfigDBService used for the
     * whitelist lookup.
     */
    private static String PWS_CONFIG_DB_SERVICE = "pwsConfigDBService";

    /**
     * Not bound to XML, because the field has no annotation and its getter is XmlTransient, and
     * copy leaves it untouched, so it keeps the identity of the object being updated.
     */
    private String id;

    @XmlTransient
    private Date   lastModifiedTime;

    @XmlElement(required = true)
    private String serviceName;

    @XmlElement
    private String version = "";

    @XmlElement
    private String description = "";

    @XmlElement
    private String primaryHost = "";

    @XmlElement
    private String failoverHost = "";

    /**
     * Checked for a negative value only when haMode is 1, and compared in equalsTo regardless of
     * mode.
     */
    @XmlElement
    private int failoverInterval = 45;

    @XmlElement(required = true)
    private String startCommand = "";

    @XmlElement
    private String stopCommand = "";

    /**
     * PasswordAdapter converts the value on the way in and out of XML; print never shows it and
     * masks any non-empty value.
     */
    @XmlJavaTypeAdapter(PasswordAdapter.class)
    @XmlElement
    private String password = "";

    /**
     * Kept as a string; equalsTo compares it only when both definitions have a non-blank stop
     * command.
     */
    @XmlElement
    private String controlWaitPeriod = "30";

    @XmlElement(required = true)
    private int maxRestarts = 10;

    @XmlElement(required = true)
    private String executionUser = "";

    @XmlElement
    private Set<HaDefinitionDependency> dependency;
    @XmlElement(name="affinity")
    private Set<AffinityRequirement> affinitySet;
    @XmlElement(name="antiAffinity")
    private Set<AffinityRequirement> antiAffinitySet;    
    
    /**
     * Has no field annotation and its public getter is not XmlTransient, so JAXB binds it through
     * getApplicationMonitor and setApplicationMonitor.
     */
    private String applicationMonitor;
    /**
     * validate sets this to 0 when a monitor is present and to null when none is, and equalsTo
     * treats null and 0 as the same value.
     */
    @XmlElement(name = "applicationMonitorMaxUpdateInterval")
    private Integer appMonitorMaxUpdateIntval;
    
    /**
     * validate accepts only 0 or 1; JAXBStartTypeAdapter handles the XML form of the value.
     */
    @XmlJavaTypeAdapter(JAXBStartTypeAdapter.class)
    @XmlElement
    private Integer startType = 0;

    /**
     * validate accepts null or "on" or "off" in any letter case, and rejects any other text.
     */
    @XmlElement
    private String errorMigrate = "off";

    /**
     * Mode 1 uses primaryHost and failoverHost and allows a single instance; mode 2 uses hostPool;
     * validate rejects every other value.
     */
    @XmlElement
    private int haMode = 1;

    @XmlElement
    private String hostPool = "";

    /**
     * A value of 0 means "derive it": validate turns it into 1 in mode 1 and into the host-pool
     * entry count in mode 2.
     */
    @XmlElement
    private int maxInstance = 0;

    @XmlTransient
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @XmlTransient
    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @XmlTransient
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @XmlTransient
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @XmlTransient
    public String getPrimaryHost() {
        return primaryHost;
    }

    public void setPrimaryHost(String primaryHost) {
        this.primaryHost = primaryHost;
    }

    @XmlTransient
    public String getFailoverHost() {
        return failoverHost;
    }

    public void setFailoverHost(String failoverHost) {
        this.failoverHost = failoverHost;
    }

    @XmlTransient
    public int getFailoverInterval() {
        return failoverInterval;
    }

    public void setFailoverInterval(int failoverInterval) {
        this.failoverInterval = failoverInterval;
    }

    @XmlTransient
    public String getStartCommand() {
        return startCommand;
    }

    public void setStartCommand(String startCommand) {
        this.startCommand = startCommand;
    }

    @XmlTransient
    public String getStopCommand() {
        return stopCommand;
    }

    public void setStopCommand(String stopCommand) {
        this.stopCommand = stopCommand;
    }

    @XmlTransient
    public String getControlWaitPeriod() {
        return controlWaitPeriod;
    }

    public void setControlWaitPeriod(String controlWaitPeriod) {
        this.controlWaitPeriod = controlWaitPeriod;
    }

    @XmlTransient
    public String getExecutionUser() {
        return executionUser;
    }

    public void setExecutionUser(String executionUser) {
        this.executionUser = executionUser;
    }

    @XmlTransient
    public Set<HaDefinitionDependency> getDependency() {
        return dependency;
    }

    public void setDependency(Set<HaDefinitionDependency> dependency) {
        this.dependency = dependency;
    }

    @XmlTransient
    public Integer getStartType() {
        return startType;
    }

    public void setStartType(Integer startType) {
        this.startType = startType;
    }

    /**
     * int-typed accessor pair outside the bean naming pattern, so JAXB ignores it; reading unboxes
     * startType.
     */
    public int startType() {
        return startType;
    }

    public void startTypeSetter(int startType) {
        this.startType = startType;
    }

    @XmlTransient
    public String getErrorMigrate() {
        return errorMigrate;
    }

    public void setErrorMigrate(String errorMigrate) {
        this.errorMigrate = errorMigrate;
    }

    @XmlTransient
    public int getHaMode() {
        return haMode;
    }

    public void setHaMode(int haMode) {
        this.haMode = haMode;
    }

    @XmlTransient
    public String getHostPool() {
        return hostPool;
    }

    public void setHostPool(String hostPool) {
        this.hostPool = hostPool;
    }

    @XmlTransient
    public int getMaxInstance() {
        return maxInstance;
    }

    public void setMaxInstance(int maxInstance) {
        this.maxInstance = maxInstance;
    }

    @Override
    @XmlTransient
    public Date getLastModifiedTime() {
        return lastModifiedTime;
    }

    @Override
    public void setLastModifiedTime(Date lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
        
    }
    
    @XmlTransient
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @XmlTransient
    public int getMaxRestarts() {
        return maxRestarts;
    }

    public void setMaxRestarts(int maxRestarts) {
        this.maxRestarts = maxRestarts;
    }

    /**
     * Merges hd into this object field by field, leaving id and lastModifiedTime unchanged; the
     * dependency set and, in some branches, the affinity sets are taken by reference rather than
     * copied. A null hd does nothing. Throws ValidateException when a wildcard password is sent
     * but this object has none to keep.
     */
    public void copy(HaDefinition hd, boolean clone, Locale requestLocale)  throws PWSUtil.ValidateException {
    	if (null != hd) {
    		this.serviceName = hd.serviceName;
    		this.version = hd.version;
    		this.description = hd.description;

    		this.primaryHost = hd.primaryHost;
    		this.failoverHost = hd.failoverHost;
    		this.failoverInterval = hd.failoverInterval;

    		this.startCommand = hd.startCommand;
    		this.stopCommand = hd.stopCommand;
    		this.controlWaitPeriod = hd.controlWaitPeriod;
    		this.executionUser = hd.executionUser;
    		this.dependency = hd.dependency;

    		this.startType = hd.startType;
    		this.errorMigrate = hd.errorMigrate;
    		this.haMode = hd.haMode;
    		this.hostPool = hd.hostPool;
    		this.maxInstance = hd.maxInstance;
            this.maxRestarts = hd.maxRestarts;
            // A clone takes the password as is, while an update outside Windows leaves the stored
            // password untouched.
            if (clone) {
                this.password = hd.password;
            } else {
                //Only on win os the password is taken over.
                //If "*" is returned, this.password remains intact, and an exception is thrown if it is empty or null.
                if (System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {
                    if ("*".equals(hd.password)) {
                        if (null == this.password || "".equals(this.password)) {
                            throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.password.wildcard.failed",
                                requestLocale));
                        }
                    } else {
                        this.password = hd.password;
                    }
                }
            }
    		
    		// When this already has a set, it adopts hd's set object, or empties its own if hd has
    		// none; when it has no set, it builds a new HashSet holding hd's elements.
    		if (null != this.affinitySet) {
    			if (null != hd.affinitySet) {
    				this.affinitySet = hd.affinitySet;
    			} else {
    				this.affinitySet.clear();
    			}
    		} else {
    			if (null != hd.affinitySet) {
    				this.affinitySet = new HashSet<AffinityRequirement>();
    				this.affinitySet.addAll(hd.affinitySet);
    			}
    		}

    		// Same merge rule as for the affinity set, applied to the anti-affinity set.
    		if (null != this.antiAffinitySet) {
    			if (null != hd.antiAffinitySet) {
    				this.antiAffinitySet = hd.antiAffinitySet;
    			} else {
    				this.antiAffinitySet.clear();
    			}
    		} else {
    			if (null != hd.antiAffinitySet) {
    				this.antiAffinitySet = new HashSet<AffinityRequirement>();
    				this.antiAffinitySet.addAll(hd.antiAffinitySet);
    			}
    		}
    		
    		
            // A non-empty current monitor is always replaced by hd's value, even null; otherwise
            // hd's value is taken only when it is non-null, so a null source never clears an empty
            // one.
            if (null != this.applicationMonitor && !this.applicationMonitor.isEmpty()) {
                this.applicationMonitor = hd.applicationMonitor;
            } else {
                if (null != hd.applicationMonitor) {
                    this.applicationMonitor = new String(hd.applicationMonitor);
                }
            }
            // A null current interval adopts hd's value only when that is non-null; otherwise hd's
            // value, including null, replaces it.
            if (null == this.appMonitorMaxUpdateIntval) {
                if (null != hd.appMonitorMaxUpdateIntval) {
                    this.appMonitorMaxUpdateIntval = new Integer(hd.appMonitorMaxUpdateIntval);
                }
            } else {
                this.appMonitorMaxUpdateIntval = hd.appMonitorMaxUpdateIntval;
            }
    	}
	}

	/**
	 * Checks the definition in a fixed order and throws ValidateException with a localized message
	 * at the first failure. It also changes state: a zero maxInstance becomes a derived count, and
	 * the monitor interval is normalized. Referenced service names in dependencies and affinities
	 * must resolve through haConfig.
	 */
	public void validate(Locale requestLocale, String currentUserName, HaConfig haConfig) throws PWSUtil.ValidateException {
		if (null == serviceName || serviceName.isEmpty()) {
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.serviceName.failed", requestLocale));
		}

		if (null == startCommand || startCommand.isEmpty()) {
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.startCommand.failed", requestLocale));
		}

		if (null == executionUser || executionUser.isEmpty()) {
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.executionUser.failed", requestLocale));
		}

		// Do not allow the executionUser not in the value  defined by PWS_HA_EXECUTION_USER_WHITELIST configuration parameter
		PWSConfiguration	cfg = null;
		// Any failure to get the service or read the entry is reported as a missing configuration
		// entry, and so is a null result.
		try {
			PWSConfigDBService pwsservice = (PWSConfigDBService)SpringUtil.getObject(PWS_CONFIG_DB_SERVICE);
			cfg = pwsservice.findByName(PWS_HA_EXECUTION_USER_WHITELIST);
		} catch (Exception e) {
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.getting.pwsconfig.unexist.name", requestLocale,
					PWS_HA_EXECUTION_USER_WHITELIST));
		}

		if (null != cfg) {
			String	whitelist = cfg.getValue();
			boolean found = false;
			if (whitelist != null && !whitelist.equals(""))
			{
				// Entries are not trimmed, so with a value of "userA, userB" the user "userB" does
				// not match; only " userB" would.
				String  named[] = whitelist.split(",");
				for (String name : named) {
					if (executionUser.equals(name)) {
						found = true;
						break;
					}
				}
			}
			else 
			{
				found = true; // allow all users if the whitelist is empty
			}

			if (!found) {
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.user.whitelist.failed", requestLocale,
						executionUser, PWS_HA_EXECUTION_USER_WHITELIST));
			}
		} else {
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.getting.pwsconfig.unexist.name", requestLocale,
					PWS_HA_EXECUTION_USER_WHITELIST));
		}

        // The password is required only when the JVM reports an os.name containing "win".
        if (System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {
            if(null == this.password || this.password.isEmpty()) {
                throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.password.failed",
                    requestLocale));
            }
        }

		if (haMode == 1) {
			if (null == primaryHost || primaryHost.isEmpty()) {
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.primaryHost.failed", requestLocale));
			}

			if (null == failoverHost || failoverHost.isEmpty()) {
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.failoverHost.failed", requestLocale));
			}

			if ( failoverInterval < 0) {
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.failoverInterval.failed", requestLocale));
			}

			// An unset count defaults to one instance, and any explicit value other than 1 is
			// rejected in this mode.
			if (maxInstance == 0)
				maxInstance = 1;

			if (maxInstance != 1) {
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.maxInstance.activepassive.failed", requestLocale));
			}
		} else if (haMode == 2) {
			if (null == this.hostPool) {
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.hostPool.failed", requestLocale));
			}

			// Example: hostPool "hostA,hostB,hostC" with maxInstance 0 gives 3. An empty hostPool
			// still gives 1, because splitting "" yields one empty element.
			if (maxInstance == 0)
				maxInstance = this.hostPool.split(",").length;

			if (maxInstance < 0) {
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.maxInstance.failed", requestLocale));
			}
		} else {
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.haMode.failed", requestLocale));
		}

		if (maxRestarts < 0) {
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.maxRestarts.failed", requestLocale));
		}

		if (null != errorMigrate && !"on".equalsIgnoreCase(errorMigrate) && !"off".equalsIgnoreCase(errorMigrate)){
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.errorMigrate.failed", requestLocale));
		}

		if (startType != 0 && startType != 1) {
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.startType.failed", requestLocale));
		}

		// Each dependency must pass its own validation, name services that resolve in haConfig and
		// not name this service, and all dependencies must share the type of the first one met in
		// the set's iteration order.
		if (null != dependency) {
			String type = null;
			boolean	first = true;
			for (HaDefinitionDependency hdd: dependency) {
				 hdd.validate(requestLocale);

				 // The antecedent value may hold several comma-separated names;
				 // validateServiceName checks each of them and reports the first one that is
				 // missing.
				 Map.Entry<Boolean, String> result = validateServiceName(requestLocale, hdd.getAntecedentApp(), currentUserName, haConfig);
				 if (!result.getKey()) {
					 throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.dependency.antecedentApp.exist.failed",
	                            requestLocale, result.getValue()));
				 }

				 if (hdd.getAntecedentApp().equals(serviceName)){
					 throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.dependency.antecedentApp.self.reference",
	                            requestLocale, serviceName));
				 }
				 
				 if (first) {
					 first = false;
					 type = hdd.getType();
				 } else {
					 if (!hdd.getType().equals(type)) {
						 throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.dependency.type.overall.failed", requestLocale));
					 }
				 }
			}
		}
		
		// getAffinitySet creates an empty set when none exists, so this loop never sees null and
		// may leave an empty set behind.
		for (AffinityRequirement obj : getAffinitySet()) { 
			try{ 
				// The type must match an AffinityTypeEnumeration constant after lowercasing; a
				// null type also fails here, because toLowerCase throws inside the try.
				AffinityTypeEnumeration.valueOf(obj.getType().toLowerCase()); 
			}catch (Exception e){
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.affinityRequirements.type.failed",
                        requestLocale, obj.getType()));
			}
			if (null == obj.getServiceName() || "".equals(obj.getServiceName())) {
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.affinity.serviceName.empty", requestLocale));
			} else {
				Map.Entry<Boolean, String> result = validateServiceName(requestLocale, obj.getServiceName(), currentUserName, haConfig);
				if (!result.getKey()) {
					throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.affinity.serviceName.failed",
                            requestLocale, result.getValue()));
				}
				if (obj.getServiceName().equals(serviceName)){
					throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.affinity.serviceName.self.reference",
                            requestLocale, serviceName));
				}
			}
		}	
		
		// Same checks as for affinities, with the anti-affinity message keys.
		for (AffinityRequirement obj : getAntiAffinitySet()) { 
			try {
				AffinityTypeEnumeration.valueOf(obj.getType().toLowerCase());
			}catch (Exception e){
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.antiAffinityRequirements.type.failed",
                        requestLocale, obj.getType()));
			}
			if (null == obj.getServiceName() || "".equals(obj.getServiceName())) {
				throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.antiAffinity.serviceName.empty", requestLocale));
			} else {
				Map.Entry<Boolean, String> result = validateServiceName(requestLocale, obj.getServiceName(), currentUserName, haConfig);
				if (!result.getKey()) {
					throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.antiaffinity.serviceName.failed",
                            requestLocale, result.getValue()));
				}
				if (obj.getServiceName().equals(serviceName)){
					throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.ha.definition.validate.antiaffinity.serviceName.self.reference",
                            requestLocale, serviceName));
				}
			}			
		}
		
        // Normalizes the interval to the monitor: a monitor with no interval gets 0, and a stray
        // interval with no monitor is dropped before the range check.
        if (this.applicationMonitor != null && this.appMonitorMaxUpdateIntval == null) {
            this.appMonitorMaxUpdateIntval = 0;
        }
        if (this.applicationMonitor == null && this.appMonitorMaxUpdateIntval != null) {
            this.appMonitorMaxUpdateIntval = null;
        }
        if(null != this.appMonitorMaxUpdateIntval && this.appMonitorMaxUpdateIntval < 0) {
            throw new PWSUtil.ValidateException(PWSUtil.getMessage(
                    "exception.ha.definition.validate.appmonitor.maxUpdateInterval.failed", requestLocale,
                    Integer.toString(appMonitorMaxUpdateIntval)));
        }
	}

	/**
	 * Returns false together with the first name that haConfig cannot resolve, or false with the
	 * text "null" for a null or empty input. Otherwise it returns true with a null value. If the
	 * lookup throws, the error is logged and the result is true.
	 */
	private PWSUtil.ResultEntry<Boolean, String> validateServiceName(Locale requestLocale, String serviceName, String currentUserName, HaConfig haConfig) {
		if (null != serviceName && !"".equals(serviceName)) {
			Logger logger = Logger.getLogger(HaDefinition.class);
			try {
				// Example: "svcA,svcB" where only svcA is defined returns false with "svcB".
				String[] serviceNameOrden = serviceName.split(",");
				for (String serviceNameItem: serviceNameOrden) {
					HaDefinition hDefinition = haConfig.haDefinitionFromServiceName(serviceNameItem);
					if(null == hDefinition){
					  	return new PWSUtil.ResultEntry<Boolean, String>(Boolean.FALSE, serviceNameItem);
					}
				}
			} catch (Exception e) {
				logger.error(PWSUtil.getMessage("exception.ha.application.status.failed", requestLocale, e.getClass().getName()));
			}
		}else{
		  	return new PWSUtil.ResultEntry<Boolean, String>(Boolean.FALSE, "null");
		}
		return  new PWSUtil.ResultEntry<Boolean, String>(Boolean.TRUE, null);
	}
	
	/**
	 * Builds a multi-line text dump, one "name = value" pair per line using the platform line
	 * separator. The password shows as eight asterisks when it is set, and the monitor fields are
	 * labelled jobMonitor.
	 */
	public String print() {
		// @formatter:off
		String   output =   "serviceName       = " + serviceName       + System.getProperty("line.separator")
				+ "version           = " + version           + System.getProperty("line.separator")
				+ "description       = " + description       + System.getProperty("line.separator")
				+ "primaryHost       = " + primaryHost       + System.getProperty("line.separator")
				+ "failoverHost      = " + failoverHost      + System.getProperty("line.separator")
				+ "failoverInterval  = " + failoverInterval  + System.getProperty("line.separator")
				+ "startCommand      = " + startCommand      + System.getProperty("line.separator")
				+ "stopCommand       = " + stopCommand       + System.getProperty("line.separator")
				+ "password          = " + ((null == password || password.isEmpty()) ? "" : "********") + System.getProperty("line.separator")
				+ "controlWaitPeriod = " + controlWaitPeriod + System.getProperty("line.separator")
				+ "maxRestarts       = " + maxRestarts       + System.getProperty("line.separator")
				+ "executionUser     = " + executionUser     + System.getProperty("line.separator")
				+ "startType         = " + startType         + System.getProperty("line.separator")
				+ "errorMigrate      = " + errorMigrate      + System.getProperty("line.separator")
				+ "haMode            = " + haMode            + System.getProperty("line.separator")
				+ "hostPool          = " + hostPool          + System.getProperty("line.separator")
				+ "maxInstance       = " + maxInstance       + System.getProperty("line.separator")
				+ "jobMonitor       = " + applicationMonitor       + System.getProperty("line.separator")
				+ "jobMonitorMaxUpdateInterval       = " + appMonitorMaxUpdateIntval       + System.getProperty("line.separator");
		// @formatter:on

		if (null != dependency) {
			for (HaDefinitionDependency hdd : dependency) {
				output += "dependency        = " + hdd.toString() + System.getProperty("line.separator");
			}
		}
   		// Calling the getter here creates empty affinity and anti-affinity sets as a side effect
   		// when none exist.
   		for (AffinityRequirement obj : getAffinitySet()) 
   	    	output += "Affinities"+"      = " +obj.getServiceName()+System.getProperty("line.separator");
   		for(AffinityRequirement obj : getAntiAffinitySet())
   	    	output += "Anti-Affinity"+"      = " +obj.getServiceName()+System.getProperty("line.separator");		

		return output;
	}

	/**
	 * Compares the definitions semantically rather than field by field. Optional strings count as
	 * equal when both are null or empty, and some fields count only when relevant to the mode or
	 * to another field. serviceName, executionUser and startCommand are compared directly, so they
	 * must be non-null on this object.
	 */
	public boolean equalsTo(HaDefinition hd) {
		if (null == hd)
			return false;

		if (!this.serviceName.equals(hd.getServiceName())) {
			return false;
		}

		if (!this.executionUser.equals(hd.getExecutionUser())) {
			return false;
		}

		if (!this.startCommand.equals(hd.getStartCommand())) {
			return false;
		}

		// Pattern used for each optional string: if this side has text, it must equal the other
		// side; if it has none, the other side must also be null or empty.
		if (null != this.version && !this.version.isEmpty()) {
			if (!this.version.equals(hd.version)) {
				return false;
			}
		} else if (null != hd.version && !hd.version.isEmpty()) {
			return false;
		}

		if (null != this.description && !this.description.isEmpty()) {
			if (!this.description.equals(hd.description)) {
				return false;
			}
		} else if (null != hd.description && !hd.description.isEmpty()) {
			return false;
		}
		
		if (!isDependencySetEqual(this.dependency, hd.dependency)) {
			return false;
		}
		
		if (!isAffinitySetEqual(this.affinitySet,hd.getAffinitySet())) {
			return false;
		}
		
		if (!isAffinitySetEqual(this.antiAffinitySet,hd.getAntiAffinitySet())) {
			return false;
		}		

		if (null != this.stopCommand && !this.stopCommand.isEmpty()) {
			if (!this.stopCommand.equals(hd.stopCommand)) {
				return false;
			}
		} else if (null != hd.stopCommand && !hd.stopCommand.isEmpty()) {
			return false;
		}

		// The wait period counts only when both sides have a non-blank stop command; for example,
		// two definitions without stop commands compare equal even with wait periods of 30 and 60.
		if (null != this.stopCommand && null != hd.stopCommand &&
		    !"".equals(this.stopCommand.trim()) && !"".equals(hd.stopCommand.trim())) {
    		if (null != this.controlWaitPeriod && !this.controlWaitPeriod.isEmpty()) {
    			if (!this.controlWaitPeriod.equals(hd.controlWaitPeriod)) {
    				return false;
    			}
    		} else if (null != hd.controlWaitPeriod && !hd.controlWaitPeriod.isEmpty()) {
    			return false;
    		}
		}

		if (null != this.errorMigrate && !this.errorMigrate.isEmpty()) {
			if (!this.errorMigrate.equals(hd.errorMigrate)) {
				return false;
			}
		} else if (null != hd.errorMigrate && !hd.errorMigrate.isEmpty()) {
			return false;
		}

		if (!this.startType.equals(hd.getStartType())) {
			return false;
		}

		if (this.failoverInterval != hd.getFailoverInterval()) {
			return false;
		}

		if (this.maxRestarts != hd.getMaxRestarts()) {
			return false;
		}

		if (this.haMode != hd.getHaMode()) {
			return false;
		}

		// Host fields are compared only for the mode in use: primary and failover hosts in mode 1,
		// and hostPool plus maxInstance in mode 2.
		if (this.haMode == 1) {
			if (!this.primaryHost.equals(hd.getPrimaryHost())) {
				return false;
			}

			if (!this.failoverHost.equals(hd.getFailoverHost())) {
				return false;
			}
	    		        	
		} else if (this.haMode == 2) {
			if (!this.hostPool.equals(hd.getHostPool())) {
				return false;
			}
	    		if (this.maxInstance != hd.getMaxInstance()) {
	    			return false;
	    		}
		}
		
		// job monitor check
		if (null != this.applicationMonitor && !this.applicationMonitor.isEmpty()) {
            if (!this.applicationMonitor.equals(hd.applicationMonitor)) {
                return false;
            }
        } else if (null != hd.applicationMonitor && !hd.applicationMonitor.isEmpty()) {
            return false;
        }
		// The interval is compared only when both monitors are non-blank, with null and 0 treated
		// alike; for example, null against 0 is equal, and null against 30 is not.
		if (null != this.applicationMonitor && null != hd.applicationMonitor &&
		    !"".equals(this.applicationMonitor.trim()) && !"".equals(hd.applicationMonitor.trim())) {

    		// job monitor max update interval check
            if (this.appMonitorMaxUpdateIntval == null && hd.appMonitorMaxUpdateIntval != null &&
                hd.appMonitorMaxUpdateIntval != 0) {
                return false;
            }
            if (this.appMonitorMaxUpdateIntval != null && this.appMonitorMaxUpdateIntval != 0 &&
                hd.appMonitorMaxUpdateIntval == null) {
                return false;
            }
            if (this.appMonitorMaxUpdateIntval != hd.appMonitorMaxUpdateIntval 
                && this.appMonitorMaxUpdateIntval != null && hd.appMonitorMaxUpdateIntval != null 
                && this.appMonitorMaxUpdateIntval.intValue() != hd.appMonitorMaxUpdateIntval.intValue()) {
                    return false;
            }
		}   		    

		return true;
	}

	/**
	 * Joins the XML of each dependency with line separators and trims the trailing one; returns an
	 * empty string when there are no dependencies.
	 */
	public String dependencySetXML() {
		StringBuffer dependencySetXML = new StringBuffer();

		if (null == dependency)
			return "";

		for (HaDefinitionDependency hdd : dependency) {
			dependencySetXML.append(hdd.dependencyXML() + System.getProperty("line.separator"));
		}

		return (dependencySetXML.length() == 0) ? "" : dependencySetXML.toString().trim();
	}

	/**
	 * Creates and stores an empty set on first access, so callers can add to the result directly.
	 */
	@XmlTransient
	public Set<AffinityRequirement> getAffinitySet() {
        if (affinitySet == null)
	        affinitySet = new HashSet<AffinityRequirement>();  
		return affinitySet;
	}

	public void setAffinitySet(Set<AffinityRequirement> affinityList) {
		this.affinitySet = affinityList;
	}
	
	public void setAntiAffinitySet(Set<AffinityRequirement> antiAffinitySet) {
		this.antiAffinitySet = antiAffinitySet;
	}
	
	/**
	 * Adds an affinity requirement, and a null or empty type defaults to the hard affinity type.
	 */
	public void affinitySetter(String type, String serviceName) {
		String newType = type;
		if(StringUtils.isEmpty(type)){
			newType = AffinityTypeEnumeration.hard.toString();
		}
		AffinityRequirement req = new AffinityRequirement(newType, serviceName);
		getAffinitySet().add(req);
	}
	
 	/**
 	 * Collects the service names of affinities whose type equals the hard constant's string form
 	 * exactly; a missing set gives an empty list, and no set is created.
 	 */
 	public List<String> hardAffinityList(){
		List<String> hardAffinityV=new ArrayList<String>();
		if (affinitySet !=   null)
			for(AffinityRequirement obj : affinitySet)
				if(AffinityTypeEnumeration.hard.toString().equals(obj.getType()))
					hardAffinityV.add(obj.getServiceName());
		return hardAffinityV;
	}	
		 
	/**
	 * Same as the hard list, but it matches the soft type.
	 */
	public List<String> softAffinityList(){
			List<String> softAffinityV=new ArrayList<String>();
			if (affinitySet !=   null)
				for(AffinityRequirement obj : affinitySet)
					if(AffinityTypeEnumeration.soft.toString().equals(obj.getType()))
						softAffinityV.add(obj.getServiceName());
			return softAffinityV;
	}
	
 	/**
 	 * Anti-affinity counterpart of the hard affinity list.
 	 */
 	public List<String> hardAntiAffinityList(){
		List<String> hardAntiAffinityV=new ArrayList<String>();
		if (antiAffinitySet !=   null)
			for(AffinityRequirement obj : antiAffinitySet)
				if(AffinityTypeEnumeration.hard.toString().equals(obj.getType()))
					hardAntiAffinityV.add(obj.getServiceName());
		return hardAntiAffinityV;
	}	
		 
	/**
	 * Anti-affinity counterpart of the soft affinity list.
	 */
	public List<String> softAntiAffinityList(){
			List<String> softAntiAffinityV=new ArrayList<String>();
			if (antiAffinitySet !=   null)
				for(AffinityRequirement obj : antiAffinitySet)
					if(AffinityTypeEnumeration.soft.toString().equals(obj.getType()))
						softAntiAffinityV.add(obj.getServiceName());
			return softAntiAffinityV;
	}	
	
	@XmlTransient
	public Set<AffinityRequirement> getAntiAffinitySet() {
        if (antiAffinitySet == null)
	        antiAffinitySet = new HashSet<AffinityRequirement>();  
		return antiAffinitySet;
	}
	
	/**
	 * Anti-affinity counterpart of affinitySetter, with the same hard default when the type is
	 * empty.
	 */
	public void antiAffinitySetter(String type, String serviceName) {
		String newType = type;
		if(StringUtils.isEmpty(type)){
			newType = AffinityTypeEnumeration.hard.toString();
		}
		AffinityRequirement req = new AffinityRequirement(newType, serviceName);
		getAntiAffinitySet().add(req);
	}

	/**
	 * Treats null and empty sets as equal, and otherwise requires equal sizes and a match in the
	 * second set for each element of the first.
	 */
	private boolean isAffinitySetEqual(  Set<AffinityRequirement> affinitySet1,  Set<AffinityRequirement> affinitySet2 ){
		if((null != affinitySet1) && (!affinitySet1.isEmpty())){

			if((null != affinitySet2 ) && (!affinitySet2.isEmpty())){
				if(affinitySet1.size() != affinitySet2.size()){
					return false;
				}
									
	   			boolean  found = false;
	   			for(AffinityRequirement obj1: affinitySet1){
	   			    found = false;
	   			    for(AffinityRequirement obj2 : affinitySet2){
			   			  // A match needs equal trimmed types, compared with case, and equal
			   			  // trimmed service names, compared without case; for example, "svcA "
			   			  // matches "SVCA".
			   			  if(obj2.getType().trim().equals(obj1.getType().trim())){
			   				  if((obj2.getServiceName().trim()).equalsIgnoreCase(obj1.getServiceName().trim())){
			   		               found = true;
			   				  }
			   			  }
		               }
	   			  if(!found) {
						return false;
	   			     } 
	             }
			}else if((null != affinitySet1) && (!affinitySet1.isEmpty())){
				return false;
			}					
		}else if((null != affinitySet2 ) && (!affinitySet2.isEmpty())){
			return false;
		}	
		return true;					
	}
	
	/**
	 * Null and empty sets count as equal, and otherwise the sets must have the same size and
	 * contain each other's elements, as judged by HaDefinitionDependency's equality.
	 */
	private boolean isDependencySetEqual(Set<HaDefinitionDependency> dependencySet1, Set<HaDefinitionDependency> dependencySet2) {
	    if ((null != dependencySet1) && (!dependencySet1.isEmpty())) {

	        if ((null != dependencySet2) && (!dependencySet2.isEmpty())) {
	            if (dependencySet1.size() != dependencySet2.size()) {
	                return false;
	            }
	            if (!dependencySet2.containsAll(dependencySet1)) {
	                return false;
	            }
                if (!dependencySet1.containsAll(dependencySet2)) {
                    return false;
                }
            } else if ((null != dependencySet1) && (!dependencySet1.isEmpty())) {
                return false;
            }
        } else if ((null != dependencySet2) && (!dependencySet2.isEmpty())) {
	        return false;
	    }
	    return true;
	}
	
    public String getApplicationMonitor() {
        return applicationMonitor;
    }

    public void setApplicationMonitor(String applicationMonitor) {
        this.applicationMonitor = applicationMonitor;
    }

    @XmlTransient
    public Integer getAppMonitorMaxUpdateIntval() {
        return appMonitorMaxUpdateIntval;
    }

    public void setAppMonitorMaxUpdateIntval(Integer appMonitorMaxUpdateIntval) {
        this.appMonitorMaxUpdateIntval = appMonitorMaxUpdateIntval;
    }
    
    /**
     * Returns -1 in place of a null interval so callers can work with an int.
     */
    public int appMonitorMaxUpdateIntval() {
        if (null == appMonitorMaxUpdateIntval) {
            return -1;
        }
        return appMonitorMaxUpdateIntval;
    }

    public void appMonitorMaxUpdateIntvalSetter(int appMonitorMaxUpdateIntval) {
        this.appMonitorMaxUpdateIntval = appMonitorMaxUpdateIntval;
    }

    /**
     * Expands each dependency into one dependency per entry of antecedentAppArray, copying
     * autoStart, satisfy, keep and type. A dependency whose array is empty is kept as it is.
     */
    public void format() {
   	    if (null != this.dependency) {
   	        Set<HaDefinitionDependency>  backDependency = new HashSet<HaDefinitionDependency>();

   	        for (HaDefinitionDependency obj : this.dependency) {
            String[] appArray = obj.antecedentAppArray();
            int appCount = appArray.length;
            if (0 == appCount) {
                backDependency.add(obj);
   	        } else {
   	           for(int i = 0; i < appCount; i++) {
   	 	           HaDefinitionDependency newObj = new HaDefinitionDependency();
   	 	           newObj.setAntecedentApp(appArray[i]);
   	 	           newObj.setAutoStart(obj.getAutoStart());
   	 	           newObj.setSatisfy(obj.getSatisfy());
   	 	           newObj.setKeep(obj.getKeep());
   	 	           newObj.setType(obj.getType());
   	 	           newObj.format();
   	 	           backDependency.add(newObj);
   	           }
   	        }
   	        }
   	        // The existing set object is cleared and refilled rather than replaced, so anyone
   	        // holding the reference, including an object that shared it through copy, sees the
   	        // expanded entries.
   	        this.dependency.clear();
   	        this.dependency.addAll(backDependency);      
        }
   }

   /**
    * Collects the antecedent service names of the dependencies whose type equals the conditional
    * type's string form; it returns an empty set when there are no dependencies.
    */
   @XmlTransient
   public  Set<String> getConditionalDependencyServiceName() {
   	 Set<String> serviceNames = new HashSet<String>();  
   	 Set<HaDefinitionDependency> dependencies = getDependency();  	 
   	 
   	 if(dependencies!=null && dependencies.size()>0) {   		 
   		 for(HaDefinitionDependency hdd : dependencies) {
   			 if(hdd.getType().equals(HaDefinitionDependency.Type.conditional.toString())) {
   			    serviceNames.add(hdd.getAntecedentApp());
   			 }
   		 }   		 
   	 }
   	 return serviceNames;
   }

}

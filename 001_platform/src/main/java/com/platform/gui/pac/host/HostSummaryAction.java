/*
 * Backs the host summary page, whose host figures arrive through the setters and are read back
 * through the getters. execute reads hostName and hostStatus, so those setters must be called
 * before it. For a host whose status is unavailable, execute marks the load and capacity figures
 * as -1 and runs no command. Otherwise it checks the host name against an allowed character set,
 * runs bhosts -aff as the logged-in user, and stores the parsed NUMA, socket and core layout in
 * hostAffinityList.
 */
package com.platform.gui.pac.host;

import com.platform.gui.common.util.MessageUtil;
import com.platform.gui.pac.application.PACBaseAction;
import com.platform.gui.pac.host.model.HostAffinity;
import com.platform.gui.pac.host.model.HostAffinityUtil;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class HostSummaryAction extends PACBaseAction
{
    private static final long   serialVersionUID       = 1L;
    
    private static Logger logger                        = Logger.getLogger(HostSummaryAction.class);
    
    /**
     * The whole name must match one or more letters, digits, dots, underscores or hyphens. Because
     * the name is appended to a shell command, anything with spaces or other characters is turned
     * away before that.
     */
    private static final Pattern HOST_NAME_PATTERN      = Pattern.compile("[A-Za-z0-9._-]+");
    
    //Host name
    private String hostName;
    
    //Host status
    private String hostStatus;
    
    //LSF status
    private String LSFStatus;
    
    //Running Jobs
    private int nJobs;
    
    //Job slot
    private int jobSlots;
    
    //The CPU architecture or model of the host. 
     //For example, SUNWUltra2_1300, INTEL_EM64T_2992
    private String type;
    
    //The number of CPUs, for example 8
    private int ncpus;
    
    //CPU utilization
    private double ut;
    
    /**
     * Reset to -1 by execute when the host is unavailable, as are swp, io, r15s, r15m and r1m.
     */
    private double mem;
    
    private double swp;
    
    private double pg;
    
    private double io;
    
    private double r15s;
    
    private double r15m;
    
    private double r1m;
    
    //The product name or model of the machine, for example, Ultra5S10
    private String model;
    
    //Ratio = floating_point_performance / 10.0(float) for example, 26.6
    private float cpuf;
    
    //Maximum physical memory of the host, for example, 128M
    private int maxmem;
    
    //Maximum swap space, for example, 257M
    private int maxswp;
    
    //Disk space on the host 
     //(free space in the /tmp directory), for example, 686M
    private double tmp;
    
    //Maximum space in the /tmp directory on the host
    private int maxtmp;
    
    //Number of local disks with non-zero space in the /tmp directory, for example, 1
    private int ndisk;
    
    //Time elapsed since last user input on a keyboard or mouse 
    //such as idle time, for example, 720
    private double it;
    
    //Number of active users on the host, for example, 3
    private double ls;
    
    //The resource attribution, for example: hpux, sun, dec4200, cs2, cs2ss
    private String resourceattr;
    
    //Cores
    private int ncore;
    
    //Processer Counts
    private int nprocs;
    
    /**
     * group and the four job-state counts after it are only stored and returned; execute neither
     * reads nor resets them.
     */
    private String group;
    
    private int numRUN;
    
    private int numSSUSP;
    
    private int numUSUSP;
    
    private int numRESERVE;
    
    
    /**
     * Null when the host name fails validation or the parser returns null; for an unavailable host
     * it keeps whatever was set beforehand.
     */
    private List<HostAffinity> hostAffinityList;
    
    private MessageUtil msgUtil;
    
    /**
     * Always returns "success", so a failed command or unparseable output shows up only as a null
     * hostAffinityList, never as a different result.
     */
    @Override
    public String execute()
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Go to the host summary page with host name: " + hostName);
        }
        
        // The constant is the receiver, so a null status is not treated as unavailable and falls
        // through to the branches below. In this branch every figure set below becomes -1 whatever
        // was set before, while ndisk, cpuf, ncpus and the job-state counts keep their values.
        if ("unavailable".equalsIgnoreCase(getHostStatus()))
        {
            //If the host status is unavailable, then need to change the value of these attributes.
            setMaxmem(-1);
            setMem(-1);
            setMaxswp(-1);
            setSwp(-1);
            setMaxtmp(-1);
            setTmp(-1);
            setIo(-1);
            setUt(-1);
            setLs(-1);
            setIt(-1);
            setNJobs(-1);
            setJobSlots(-1);
            setR15m(-1);
            setR15s(-1);
            setR1m(-1);
            // Only a missing resource attribute is replaced with "-"; an existing value is kept.
            if(getResourceattr() == null) {
                setResourceattr("-");
            }
        }
        else if (!isValidHostName(hostName))
        {
            // No command runs for a name that fails the check, so the list is simply null.
            hostAffinityList = null;
        }
        else
        {
            ShellHelper shellHelper = new ShellHelper();
            // The host name goes straight into the command text, which is why the pattern check
            // must come before this branch.
            String command = "bhosts -aff " + hostName;
            // The command runs under the current user's name, and stdout is read only after this
            // call returns.
            shellHelper.executeLSFCommandAsUser(command, getUserInfo().getUsername());
            // The request locale decides how the parser formats the megabyte strings; the result
            // may be null.
            hostAffinityList = HostAffinityUtil.parseHostAffOuput(shellHelper.getStdout(), getLocale());
        }
        
        return "success";
    }

    /**
     * False for null and for the empty string, since the pattern needs at least one character and
     * matches() covers the whole name.
     */
    private static boolean isValidHostName(String name)
    {
        return name != null && HOST_NAME_PATTERN.matcher(name).matches();
    }

    public String getHostName()
    {
        return hostName;
    }

    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    /**
     * Returns the logger shared by all instances, not one per action.
     */
    public static Logger getLogger()
    {
        return logger;
    }

    /**
     * Replaces the logger for every instance, since the field is static.
     */
    public static void setLogger(Logger logger)
    {
        HostSummaryAction.logger = logger;
    }

    public String getHostStatus()
    {
        return hostStatus;
    }

    public void setHostStatus(String hostStatus)
    {
        this.hostStatus = hostStatus;
    }

    public String getLSFStatus()
    {
        return LSFStatus;
    }

    public void setLSFStatus(String lSFStatus)
    {
        LSFStatus = lSFStatus;
    }
    
    public int getNJobs()
    {
        return nJobs;
    }

    public void setNJobs(int nJobs)
    {
        this.nJobs = nJobs;
    }

    public int getJobSlots()
    {
        return jobSlots;
    }

    public void setJobSlots(int jobSlots)
    {
        this.jobSlots = jobSlots;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public int getNcpus()
    {
        return ncpus;
    }

    public void setNcpus(int ncpus)
    {
        this.ncpus = ncpus;
    }

    public double getUt()
    {
        return ut;
    }

    public void setUt(double ut)
    {
        this.ut = ut;
    }

    public double getMem()
    {
        return mem;
    }

    public void setMem(double mem)
    {
        this.mem = mem;
    }

    public double getSwp()
    {
        return swp;
    }

    public void setSwp(double swp)
    {
        this.swp = swp;
    }

    public double getPg()
    {
        return pg;
    }

    public void setPg(double pg)
    {
        this.pg = pg;
    }

    public double getIo()
    {
        return io;
    }

    public void setIo(double io)
    {
        this.io = io;
    }

    public double getR15s()
    {
        return r15s;
    }

    public void setR15s(double r15s)
    {
        this.r15s = r15s;
    }

    public double getR15m()
    {
        return r15m;
    }

    public void setR15m(double r15m)
    {
        this.r15m = r15m;
    }

    public double getR1m()
    {
        return r1m;
    }

    public void setR1m(double r1m)
    {
        this.r1m = r1m;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public float getCpuf()
    {
        return cpuf;
    }

    public void setCpuf(float cpuf)
    {
        this.cpuf = cpuf;
    }

    public int getMaxmem()
    {
        return maxmem;
    }

    public void setMaxmem(int maxmem)
    {
        this.maxmem = maxmem;
    }

    public int getMaxswp()
    {
        return maxswp;
    }

    public void setMaxswp(int maxswp)
    {
        this.maxswp = maxswp;
    }

    public double getTmp()
    {
        return tmp;
    }

    public void setTmp(double tmp)
    {
        this.tmp = tmp;
    }

    public int getMaxtmp()
    {
        return maxtmp;
    }

    public void setMaxtmp(int maxtmp)
    {
        this.maxtmp = maxtmp;
    }

    public int getNdisk()
    {
        return ndisk;
    }

    public void setNdisk(int ndisk)
    {
        this.ndisk = ndisk;
    }

    public double getIt()
    {
        return it;
    }

    public void setIt(double it)
    {
        this.it = it;
    }

    public double getLs()
    {
        return ls;
    }

    public void setLs(double ls)
    {
        this.ls = ls;
    }
    
    public String getResourceattr()
    {
        return resourceattr;
    }

    public void setResourceattr(String resourceattr)
    {
        this.resourceattr = resourceattr;
    }
     
    public int getNcore()
    {
        return ncore;
    }

    public void setNcore(int ncore)
    {
        this.ncore = ncore;
    }

    public int getNprocs()
    {
        return nprocs;
    }

    public void setNprocs(int nprocs)
    {
        this.nprocs = nprocs;
    }

    public String getGroup()
    {
        return group;
    }

    public void setGroup(String group)
    {
        this.group = group;
    }

    public int getNumRUN()
    {
        return numRUN;
    }

    public void setNumRUN(int numRUN)
    {
        this.numRUN = numRUN;
    }

    public int getNumSSUSP()
    {
        return numSSUSP;
    }

    public void setNumSSUSP(int numSSUSP)
    {
        this.numSSUSP = numSSUSP;
    }

    public int getNumUSUSP()
    {
        return numUSUSP;
    }

    public void setNumUSUSP(int numUSUSP)
    {
        this.numUSUSP = numUSUSP;
    }

    
    public int getNumRESERVE()
    {
        return numRESERVE;
    }

    public void setNumRESERVE(int numRESERVE)
    {
        this.numRESERVE = numRESERVE;
    }

    /**
     * Exposes the serialization constant through a static getter; it is always 1.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    /**
     * May be null in the cases listed at the field.
     */
    public List<HostAffinity> getHostAffinityList() {
        return hostAffinityList;
    }

    public void setHostAffinityList(List<HostAffinity> hostAffinityList) {
        this.hostAffinityList = hostAffinityList;
    }

}

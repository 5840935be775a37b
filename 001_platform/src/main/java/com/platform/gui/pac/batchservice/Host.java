/*
 * Carries one host's status, job counts and load figures, bound to an XML element named Host
 * through JAXB. The long constructor fills most fields in one call, while the no-argument
 * constructor leaves everything at defaults so setters can fill the object. Each getter for a
 * floating-point measure rounds the stored value to at most two decimals and writes the rounded
 * value back, so the field changes on the first read. The other getters and setters pass values
 * through unchanged.
 */
package com.platform.gui.pac.batchservice;

import com.platform.gui.pac.host.model.HostAffinity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="Host")
public class Host{
	/**
	 * Pattern "0.##" keeps up to two fraction digits, drops trailing zeros and adds no grouping
	 * separator, with the default half-even rounding: 3.14159 becomes "3.14", 2.50 becomes "2.5",
	 * 0.125 becomes "0.12" and 12345.678 becomes "12345.68".
	 */
	private DecimalFormat fmt1=new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
	
	private String hostName;
	
	private String realHostName;
	
	private String hostStatus;

	/**
	 * Filled from the constructor's Status parameter and kept apart from hostStatus; toString
	 * prints both.
	 */
	private String LSFStatus;
	
	private int nJobs;
	
	private int jobSlots;
	
	private String type;
	
	private int ncpus;

	private double ut;
	
	private double mem;

	private double swp;

	private double pg;

	private double io;

	private double r15s;

	private double r15m;

	private double r1m;
	
	private String model;

	private float cpuf;

	private int maxmem;

	private int maxswp;
	
	private double tmp;
	
	private int maxtmp;
	
	private int ndisk;
	
	private double it;

	private double ls; 
	
	private String resourceattr;
	
	private int ncore;
	
	/**
	 * Not set by the long constructor; only setNprocs writes it, so otherwise it stays 0.
	 */
	private int nprocs;
	
	private String group;
	
	private int numRUN;
	
	private int numSSUSP;
	
	private int numUSUSP;
	
	private int numRESERVE;
	
	/**
	 * Defaults to false; only setMaster changes it.
	 */
	private boolean isMaster;
	
	/**
	 * Stored by reference, and null until setAffinities is called.
	 */
	private List<HostAffinity> affinities;

	public int getNumRUN() {
		return numRUN;
	}

	public void setNumRUN(int numRUN) {
		this.numRUN = numRUN;
	}

	public int getNumSSUSP() {
		return numSSUSP;
	}

	public void setNumSSUSP(int numSSUSP) {
		this.numSSUSP = numSSUSP;
	}

	public int getNumUSUSP() {
		return numUSUSP;
	}

	public void setNumUSUSP(int numUSUSP) {
		this.numUSUSP = numUSUSP;
	}

	public int getNumRESERVE() {
		return numRESERVE;
	}

	public void setNumRESERVE(int numRESERVE) {
		this.numRESERVE = numRESERVE;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostStatus() {
		return hostStatus;
	}

	public void setHostStatus(String hostStatus) {
		this.hostStatus = hostStatus;
	}

	/**
	 * Reads the same field as getnJobs, and setNJobs and setnJobs both write nJobs.
	 */
	public int getNJobs() {
		return nJobs;
	}

	public void setNJobs(int jobs) {
		nJobs = jobs;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getNcpus() {
		return ncpus;
	}

	public int getJobSlots() {
		return jobSlots;
	}

	public void setJobSlots(int jobSlots) {
		this.jobSlots = jobSlots;
	}

	public double getUt() {
		// The getter overwrites the field with the rounded value, so precision is lost for good
		// after the first read. DecimalFormat uses root-locale symbols, so the decimal
		// separator is always a dot and the formatted text parses with Double.parseDouble.
		ut=Double.parseDouble(fmt1.format(ut));
		return ut;
	}

	public void setUt(double ut) {
		this.ut = ut;
	}

	/**
	 * Uses the same round-and-store step as getUt: a stored 1024.4567 is returned as 1024.46 and
	 * stays 1024.46 afterwards.
	 */
	public double getMem() {
		mem=Double.parseDouble(fmt1.format(mem));
		return mem;
	}

	public void setMem(double mem) {
		this.mem = mem;
	}

	public double getSwp() {
		swp=Double.parseDouble(fmt1.format(swp));
		return swp;
	}

	public void setSwp(double swp) {
		this.swp = swp;
	}

	public double getPg() {
		pg=Double.parseDouble(fmt1.format(pg));
		return pg;
	}

	public void setPg(double pg) {
		this.pg = pg;
	}

	public double getIo() {
		io=Double.parseDouble(fmt1.format(io));
		return io;
	}

	public void setIo(double io) {
		this.io = io;
	}

	public double getR15s() {
		r15s=Double.parseDouble(fmt1.format(r15s));
		return r15s;
	}

	public void setR15s(double r15s) {
		this.r15s = r15s;
	}

	public double getR15m() {
		r15m=Double.parseDouble(fmt1.format(r15m));
		return r15m;
	}

	public void setR15m(double r15m) {
		this.r15m = r15m;
	}

	public double getR1m() {
		r1m=Double.parseDouble(fmt1.format(r1m));
		return r1m;
	}

	public void setR1m(double r1m) {
		this.r1m = r1m;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * Rounds through double text but stores the result back as a float, so the returned double is
	 * the widened float: a cpuf of 1.1f comes back as about 1.100000023841858, not 1.1.
	 */
	public double getCpuf() {
		cpuf=Float.parseFloat(fmt1.format(cpuf));
		return cpuf;
	}

	public void setCpuf(float cpuf) {
		this.cpuf = cpuf;
	}


	public int getMaxswp() {
		return maxswp;
	}

	public void setMaxswp(int maxswp) {
		this.maxswp = maxswp;
	}

	public double getTmp() {
		tmp=Double.parseDouble(fmt1.format(tmp));
		return tmp;
	}

	public void setTmp(double tmp) {
		this.tmp = tmp;
	}

	public int getNdisk() {
		return ndisk;
	}

	public void setNdisk(int ndisk) {
		this.ndisk = ndisk;
	}

	public double getIt() {
		it=Double.parseDouble(fmt1.format(it));
		return it;
	}

	public void setIt(double it) {
		this.it = it;
	}

	public double getLs() {
		ls=Double.parseDouble(fmt1.format(ls));
		return ls;
	}

	public void setLs(double ls) {
		this.ls = ls;
	}

	public String getResourceattr() {
		return resourceattr;
	}

	public void setResourceattr(String resourceattr) {
		this.resourceattr = resourceattr;
	}

	public void setNcpus(int ncpus) {
		this.ncpus = ncpus;
	}
	
	/**
	 * Leaves group and affinities null, unlike the long constructor, which sets group to the empty
	 * string.
	 */
	public Host(){
		
	}
	/**
	 * The parameters come in a different order from the fields, starting with r15s, r1m and r15m,
	 * so match arguments by name when editing calls. Values are stored unrounded, and rounding
	 * happens only in the getters. realHostName, nprocs, isMaster and affinities keep their
	 * defaults.
	 */
	public Host(String host,double r15s, double r1m, double r15m,
            double ut, double io,double pg,
            double ls, double it, double tmp, double swp, double mem,
            String type, String model, int ncpus, float cpuf,
            int maxmem, int maxswp,int maxtmp,int ndisk,String hostStatus,String Status,int nJobs,int jobSlots,String resourceattr,int ncore,int numRUN,int numSSUSP,int numUSUSP,int numRESERVE) {
		this.hostName = host;
		this.hostStatus = hostStatus;
		this.nJobs = nJobs;
		this.type = type;
		this.jobSlots = jobSlots;
		this.ut = ut;
		this.mem = mem;
		this.swp = swp;
		this.pg = pg;
		this.io = io;
		this.r15s = r15s;
		this.r15m = r15m;
		this.r1m = r1m;
		this.model = model;
		this.cpuf = cpuf;
		this.maxmem = maxmem;
		this.maxswp = maxswp;
		this.tmp=tmp;
		this.maxtmp=maxtmp;
		this.ndisk = ndisk;
		this.it = it;
		this.ls = ls;
		this.resourceattr=resourceattr;
		this.ncpus = ncpus;
		this.LSFStatus=Status;
		this.ncore = ncore;
		this.group="";
		this.numRUN=numRUN;
		this.numSSUSP=numSSUSP;
		this.numUSUSP=numUSUSP;
		this.numRESERVE=numRESERVE;
	}

	/**
	 * Reads fields directly rather than through the getters, so a measure prints unrounded until
	 * its getter has run once and written the rounded value back. Shape:
	 * name:status:ut:mem:r15s:swp:tmp:maxmem:maxswp:LSFStatus:nJobs:jobSlots[resourceattr]group[group].
	 */
	public String toString(){
		return hostName+":"+hostStatus+":"+ut+":"+mem+":"+r15s+":"+swp+":"+tmp+":"+maxmem+":"+maxswp+":"+LSFStatus+":"+nJobs+":"+jobSlots+"["+resourceattr+"]group["+group+"]";
	}

	public int getMaxmem() {
		return maxmem;
	}

	public void setMaxmem(int maxmem) {
		this.maxmem = maxmem;
	}

	public int getMaxtmp() {
		return maxtmp;
	}

	public void setMaxtmp(int maxtmp) {
		this.maxtmp = maxtmp;
	}

	public String getLSFStatus() {
		return LSFStatus;
	}

	public void setLSFStatus(String lSFStatus) {
		LSFStatus = lSFStatus;
	}

	public int getnJobs() {
		return nJobs;
	}

	public void setnJobs(int nJobs) {
		this.nJobs = nJobs;
	}

	public int getNcore() {
		return ncore;
	}

	public void setNcore(int ncore) {
		this.ncore = ncore;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getNprocs() {
		return nprocs;
	}

	public void setNprocs(int nprocs) {
		this.nprocs = nprocs;
	}

	public List<HostAffinity> getAffinities() {
		return affinities;
	}

	public void setAffinities(List<HostAffinity> affinities) {
		this.affinities = affinities;
	}	
	
	public String getRealHostName() {
		return realHostName;
	}

	public void setRealHostName(String realHostName) {
		this.realHostName = realHostName;
	}


	public boolean isMaster() {
		return isMaster;
	}

	public void setMaster(boolean isMaster) {
		this.isMaster = isMaster;
	}

}

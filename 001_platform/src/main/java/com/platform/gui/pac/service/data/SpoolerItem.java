/*
 * Holds a serializable snapshot of one spooler directory for display: its name, modification and
 * deletion times, repository and spooler paths, TTL, owner and entry count. The ISpoolerInfo
 * constructor fills these from the spooler record and the file system. The no-argument constructor
 * and the setters let other code build or adjust an item. The two *Str fields are filled only
 * through their setters, so callers must supply any formatted text.
 */
package com.platform.gui.pac.service.data;

import com.platform.gui.pac.service.spooler.ISpoolerInfo;
import com.platform.gui.pac.service.spooler.SpoolerHelper;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

import org.apache.log4j.Logger;

public class SpoolerItem implements Serializable{
    private static final long serialVersionUID = -3302107927962842843L;
    private String name;
    private Date lastModified;
    /**
     * Formatted text for lastModified; the constructor does not set it.
     */
    private String lastModifiedStr;
    private Date deleteTime;
    private String deleteTimeStr;
    private String repository;
    private String repositoryDir;
    private String spoolerDir;
    /**
     * Kept as the text given by the spooler record and passed unparsed to SpoolerHelper.
     */
    private String ttl;
    private String userName;
    /**
     * Number of direct entries in the spooler directory, left at 0 when the directory does not
     * exist.
     */
    private int items;
	/**
	 * This logger is transient and so is not part of serialized state.
	 */
	private transient Logger logger = Logger.getLogger(this.getClass());

    public SpoolerItem(){
    	
    }
    public SpoolerItem(ISpoolerInfo si){
	// The alias is preferred, and an empty alias falls back to the repository name.
	this.name = (si.getAlias().equals("")?si.getRepository():si.getAlias());
	this.lastModified = new Date(si.getLastModified());
	this.repository = si.getRepository();
	this.repositoryDir = si.getRepositoryDir();
	this.spoolerDir = si.getSpoolerDir();
	// Counts files and subdirectories directly inside the spooler directory, without descending
	// into them.
	File file = new File(this.spoolerDir);
	if (file.exists())
	    this.items = file.list().length;
	this.ttl = si.getTtl();
	try{
	    // The deletion time is derived from the last-modified time and the TTL text. If that
	    // throws, deleteTime stays null, the message is logged and construction continues.
	    this.deleteTime = SpoolerHelper.getDeleteTime(new Date(si.getLastModified()),this.ttl);
	}catch(Exception e){
		logger.error(e.getMessage());
	}
	// The owner is copied after the deletion-time step, so it is set even when that step fails.
	this.userName = si.getUserName();
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Date getLastModified() {
        return lastModified;
    }
    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }
    public Date getDeleteTime() {
        return deleteTime;
    }
    public void setDeleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
    }
    public String getRepository() {
        return repository;
    }
    public void setRepository(String repository) {
        this.repository = repository;
    }
    public String getRepositoryDir() {
        return repositoryDir;
    }
    public void setRepositoryDir(String repositoryDir) {
        this.repositoryDir = repositoryDir;
    }
    public String getSpoolerDir() {
        return spoolerDir;
    }
    public void setSpoolerDir(String spoolerDir) {
        this.spoolerDir = spoolerDir;
    }
    public String getTtl() {
        return ttl;
    }
    public void setTtl(String ttl) {
        this.ttl = ttl;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public int getItems() {
        return items;
    }
    public void setItems(int items) {
        this.items = items;
    }
	/**
	 * Returns only what a caller stored with setLastModifiedStr.
	 */
	public String getLastModifiedStr() {
		return lastModifiedStr;
	}
	public void setLastModifiedStr(String lastModifiedStr) {
		this.lastModifiedStr = lastModifiedStr;
	}
	/**
	 * Returns only what a caller stored with setDeleteTimeStr; it can be null even when deleteTime
	 * is set.
	 */
	public String getDeleteTimeStr() {
		return deleteTimeStr;
	}
	public void setDeleteTimeStr(String deleteTimeStr) {
		this.deleteTimeStr = deleteTimeStr;
	}
    
}

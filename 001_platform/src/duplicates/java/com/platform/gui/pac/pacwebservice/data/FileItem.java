/*
 * Holds one file-system entry as a bean that JAXB marshals under the root element name FileItem,
 * so file listings can travel as XML. The two constructors fill the path, name, extension, size,
 * modification time, directory flag, parent location and a JavaScript-escaped copy of the path
 * straight from a java.io.File, and the second also sets the user flag. Owner, group, permission
 * strings and the link flag are never set by the constructors and stay null or false until their
 * setters are called.
 */
package com.platform.gui.pac.pacwebservice.data;

import com.platform.gui.pac.util.JavaScriptUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "FileItem")
public class FileItem {

	private String fileSelect;
	private String name;
	private String extName;
	private String absolutePath;
	private String lastModified; 
	private Date lastModifiedDate;
	private long size;
	private boolean directory;
	private String location;
	private boolean userFlag;
	private String owner;
	private String group;
	private String permission;
	private String filePermissionStr;
	private boolean linkFile;
	private String escapeAbsolutePath;
	
	/**
	 * JAXB needs a no-argument constructor to create the bean before filling it through the
	 * setters.
	 */
	public FileItem() {
		
	}
	
	/**
	 * For a file that does not exist, java.io.File reports a modification time of 0 and a length
	 * of 0, so the item is still built with those values.
	 */
	public FileItem(java.io.File file) {
		// The Calendar turns the epoch milliseconds into a Date, and that one Date feeds both
		// lastModifiedDate and the formatted lastModified string, so the two agree when the item
		// is built.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(file.lastModified());

		this.fileSelect = file.getAbsolutePath();
		this.absolutePath = file.getAbsolutePath();
		this.name = file.getName();
		this.extName = _getExtName(file);
		this.size = file.length();
		this.lastModifiedDate = cal.getTime();
		// Formatted in the JVM default time zone as year-month-day and 24-hour time to the second.
		// A new SimpleDateFormat is made on each call because that class is not thread-safe.
		this.lastModified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastModifiedDate);
		this.directory = file.isDirectory();
		// Derived from absolutePath only here, so calling setAbsolutePath later does not update
		// it.
		this.escapeAbsolutePath = JavaScriptUtil.javaScriptEscape(this.absolutePath);
		// getParent returns null for a root path such as /, so location can be null.
		this.location=file.getParent();
	}

	/**
	 * Same as the one-argument constructor, plus the user flag, which otherwise stays false.
	 */
	public FileItem(java.io.File file, boolean userFlag) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(file.lastModified());
		
		this.fileSelect = file.getAbsolutePath();
		this.absolutePath = file.getAbsolutePath();
		this.name = file.getName();
		this.extName = _getExtName(file);
		this.size = file.length();
		this.lastModifiedDate = cal.getTime();
		this.lastModified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastModifiedDate);
		this.directory = file.isDirectory();
		this.escapeAbsolutePath = JavaScriptUtil.javaScriptEscape(this.absolutePath);
		this.location=file.getParent();
		this.userFlag=userFlag;
	}

	/**
	 * Directories get the literal extension Directory. For files the text after the last dot is
	 * lower-cased: Report.TAR.GZ gives gz and .bashrc gives bashrc, while README or a name ending
	 * in a dot gives an empty string.
	 */
	private String _getExtName(java.io.File f) {

		String ext = "";
		if (f.isDirectory()) {
			ext = "Directory";
		} else {
			int le;
			if ((le = f.getName().lastIndexOf(".")) != -1) {
				ext = f.getName().substring(le + 1, f.getName().length())
						.toLowerCase();
			}
		}
		return ext;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getAbsolutePath() {
		return absolutePath;
	}
	
	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}

	public String getEscapeAbsolutePath() {
		return escapeAbsolutePath;
	}

	public void setescapeAbsolutePath(String escapeAbsolutePath) {
		this.escapeAbsolutePath = escapeAbsolutePath;
	}
	
	public String getExtName() {
		return extName;
	}
	
	public void setExtName(String extName) {
		this.extName = extName;
	}

	public String getFileSelect() {
		return fileSelect;
	}

	public void setFileSelect(String fileSelect) {
		this.fileSelect = fileSelect;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public boolean isUserFlag() {
		return userFlag;
	}

	public void setUserFlag(boolean userFlag) {
		this.userFlag = userFlag;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setEscapeAbsolutePath(String escapeAbsolutePath) {
		this.escapeAbsolutePath = escapeAbsolutePath;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
	
	public String getFilePermissionStr() {
		return filePermissionStr;
	}
	
	public void setFilePermissionStr(String filePermissionStr) {
		this.filePermissionStr = filePermissionStr;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public boolean isLinkFile() {
		return linkFile;
	}

	public void setLinkFile(boolean linkFile) {
		this.linkFile = linkFile;
	}
}

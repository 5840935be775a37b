/*
 * Snapshot of one file's metadata, taken once from a java.io.File and then held as plain
 * properties that JAXB can marshal as a FileItem element. Both File constructors read the path,
 * name, extension, size, modification time, directory flag and parent, and derive a display
 * timestamp and an escaped path from them; nothing later re-reads the disk. Owner, group,
 * permission strings and the link flag are never set by the constructors and stay null or false
 * until their setters are called. Each setter writes only its own field, so derived values such as
 * escapeAbsolutePath or lastModified do not follow a changed source field.
 */
package com.platform.gui.pac.pacwebservice.data;

import com.platform.gui.pac.util.JavaScriptUtil;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@XmlRootElement(name="FileItem")
public class FileItem {
	private String fileSelect;
	private String name;
	private String extName;
	private String absolutePath;
	private String lastModified;
	/**
	 * Holds the same instant as lastModified; the string form is formatted from this value once,
	 * in the constructor.
	 */
	private Date lastModifiedDate;
	private long size;
	private boolean directory;
	
	private String location;
	private boolean userFlag;
	
	private String  owner;
	private String  group;
	private String  permission;
	
	private String	filePermissionStr;
	
	private boolean linkFile;
	private String escapeAbsolutePath;

	/**
	 * No-argument constructor that JAXB needs to create instances when unmarshalling; every field
	 * keeps its default value.
	 */
	public FileItem() {
	}

	public FileItem(File file) {
		Calendar cal = Calendar.getInstance();
		
		// File.lastModified returns 0 for a missing file, so lastModifiedDate then becomes the
		// epoch and lastModified shows that instant in the JVM's default time zone.
		cal.setTimeInMillis(file.lastModified());

		// fileSelect and absolutePath start as the same string but are set independently
		// afterwards.
		fileSelect = file.getAbsolutePath();
		absolutePath = file.getAbsolutePath();
		name = file.getName();
		extName = _getExtName(file);
		size = file.length();
		lastModifiedDate = cal.getTime();
		lastModified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastModifiedDate);
		directory = file.isDirectory();
		escapeAbsolutePath = JavaScriptUtil.javaScriptEscape(absolutePath);
		// getParent returns null when the path has no parent part, such as a filesystem root.
		location = file.getParent();
	}
	
	/**
	 * Same steps as the one-argument constructor, but it also stores userFlag, which the other
	 * constructor leaves false.
	 */
	public FileItem(File file, boolean userFlag) {
		Calendar cal = Calendar.getInstance();
		
		cal.setTimeInMillis(file.lastModified());

		fileSelect = file.getAbsolutePath();
		absolutePath = file.getAbsolutePath();
		name = file.getName();
		extName = _getExtName(file);
		size = file.length();
		lastModifiedDate = cal.getTime();
		lastModified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastModifiedDate);
		directory = file.isDirectory();
		escapeAbsolutePath = JavaScriptUtil.javaScriptEscape(absolutePath);
		location = file.getParent();
		this.userFlag = userFlag;
	}

	/**
	 * Directories get the fixed label "Directory". Files get the text after the last dot, in lower
	 * case: "report.TAR.GZ" gives "gz", ".bashrc" gives "bashrc", and both "notes." and "README"
	 * give "".
	 */
	private String _getExtName(File f) {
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

	/**
	 * Writes the same field as setEscapeAbsolutePath further down.
	 */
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

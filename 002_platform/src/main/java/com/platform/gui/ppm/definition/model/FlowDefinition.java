/*
 * Describes one flow definition, or a folder shown in the same listing, as a mutable bean that
 * adds publishing, versioning, ownership and listing fields to the shared flow data inherited from
 * FlowBean. The isFolder and isDefinition flags together tell a folder row from a definition row,
 * and parentFolderId with locationPath place the row in the tree. No method here checks or derives
 * anything, and each getter returns exactly what was last set.
 */
package com.platform.gui.ppm.definition.model;

import com.platform.gui.ppm.common.model.FlowBean;
import com.platform.gui.ppm.common.model.FlowDefinitionStatus;
import com.platform.gui.ppm.common.model.FlowStatistic;

import java.util.Set;

public class FlowDefinition extends FlowBean
{
	private String defaultVersion;
	/**
	 * These Boolean wrappers stay null until set, so unboxing one into a boolean before its setter
	 * has run throws NullPointerException, while the primitive flags below start from fixed
	 * defaults instead.
	 */
	private Boolean published;
	private Boolean publishByGroup;
	private Boolean editByGroup;
	private FlowDefinitionStatus status;
	private String lastModified;
	private String modifier;

	/**
	 * Null until set, and the setter keeps the caller's set by reference rather than copying it.
	 */
	private Set<String> eventType;
	
	private int nameIndex;
	private boolean isFavorite = false;
	private boolean isFolder = false;
	private boolean isDefinition = true;
	private boolean isDraft = false;
	private String parentFolderId;

	private int instancesSize = 0;
	private String locationPath;

	public Set<String> getEventType() {
		return eventType;
	}

	public void setEventType(Set<String> eventType) {
		this.eventType = eventType;
	}

	public String getDefaultVersion()
	{
		return defaultVersion;
	}

	public void setDefaultVersion(String defaultVersion)
	{
		this.defaultVersion = defaultVersion;
	}

	public FlowDefinitionStatus getStatus()
	{
		return status;
	}

	public void setStatus(FlowDefinitionStatus status)
	{
		this.status = status;
	}

	/**
	 * The statistic field is inherited, so these overrides read and write the same storage that
	 * FlowBean uses.
	 */
	@Override
	public FlowStatistic getStatistic()
	{
		return this.statistic;
	}

	@Override
	public void setStatistic(FlowStatistic statistic)
	{
		this.statistic = statistic;
	}

	public Boolean getPublished()
	{
		return published;
	}

	public void setPublished(Boolean published)
	{
		this.published = published;
	}

	public String getLastModified()
	{
		return lastModified;
	}

	public void setLastModified(String lastModified)
	{
		this.lastModified = lastModified;
	}

	public String getModifier()
	{
		return modifier;
	}

	public void setModifier(String modifier)
	{
		this.modifier = modifier;
	}

	public int getNameIndex() {
		return nameIndex;
	}

	public void setNameIndex(int nameIndex) {
		this.nameIndex = nameIndex;
	}

	/**
	 * The getIsX and setIsX pairs give JavaBeans properties named isFavorite, isFolder,
	 * isDefinition and isDraft rather than favorite or folder, which matters to anything that
	 * binds properties by name.
	 */
	public boolean getIsFavorite(){
		return isFavorite;
	}

	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public boolean getIsFolder(){
		return isFolder;
	}

	public void setIsFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	public boolean getIsDefinition(){
		return isDefinition;
	}

	public void setIsDefinition(boolean isDefinition) {
		this.isDefinition = isDefinition;
	}

	public String getParentFolderId() {
		return parentFolderId;
	}

	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}
	
	public int getInstancesSize() {
		return instancesSize;
	}

	public void setInstancesSize(int instancesSize) {
		this.instancesSize = instancesSize;
	}

	public String getLocationPath() {
		return locationPath;
	}

	public void setLocationPath(String locationPath) {
		this.locationPath = locationPath;
	}

	public boolean getIsDraft(){
		return isDraft;
	}

	public void setIsDraft(boolean isDraft) {
		this.isDraft = isDraft;
	}

	public Boolean getPublishByGroup() {
		return publishByGroup;
	}

	public void setPublishByGroup(Boolean publishByGroup) {
		this.publishByGroup = publishByGroup;
	}

	public Boolean getEditByGroup() {
		return editByGroup;
	}

	public void setEditByGroup(Boolean editByGroup) {
		this.editByGroup = editByGroup;
	}
}

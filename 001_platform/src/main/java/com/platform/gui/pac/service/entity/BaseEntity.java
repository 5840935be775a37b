package com.platform.gui.pac.service.entity;

import org.apache.commons.lang.BooleanUtils;

/**
 * Common fields of the service.xml / agent.xml entities: id, name, type, hidden, the ACL and the
 * folder that holds the entity. clone copies the ACL; the folder is shared.
 */
public class BaseEntity implements Cloneable {
	protected String id;
	protected String name;
	protected String type;
	protected boolean hidden;
	protected ApplyAcl applyAcl;
	protected Folder folder;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/** "true", "yes" or "on" (any case) hide the entity; anything else, or null, shows it. */
	public void setHidden(String hidden) {
		this.hidden = BooleanUtils.toBoolean(hidden == null ? null : hidden.trim());
	}

	public ApplyAcl getApplyAcl() {
		return applyAcl;
	}

	public void setApplyAcl(ApplyAcl applyAcl) {
		this.applyAcl = applyAcl;
	}

	public Folder getFolder() {
		return folder;
	}

	public void setFolder(Folder folder) {
		this.folder = folder;
	}

	@Override
	public Object clone() {
		try {
			BaseEntity clone = (BaseEntity) super.clone();
			clone.applyAcl = this.applyAcl == null ? null : (ApplyAcl) this.applyAcl.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Holds the id, name, ACL, hidden flag and folder shared by the application entities. Subclass
 * clone methods call this clone first and then copy their own fields.
 */
package com.platform.gui.pac.application.entity;

public class BaseEntity implements Cloneable{
	protected String id;
	protected String name;
	protected ApplyAcl applyAcl;
    protected boolean hidden;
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
	public ApplyAcl getApplyAcl() {
		return applyAcl;
	}
	public void setApplyAcl(ApplyAcl applyacl) {
		this.applyAcl = applyacl;
	}
    public boolean isHidden() {
        return hidden;
    }
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }	
    public void setHidden(boolean attr, String hidden) {
    	if (hidden == null) {
    		attr = false;
    		return;
    	}
    	hidden = hidden.trim();
		if ("true".equals(hidden)) {
			attr = true;
		} else {
			attr = false;
		}
    }
    
	public Folder getFolder() {
		return folder;
	}
	public void setFolder(Folder folder) {
		this.folder = folder;
	}
    
	/**
	 * To copy basic fields of this class to its subclass 
	 * @return clone
	 */
	@Override
	public Object clone() {
		// Object.clone copies every field shallowly, folder included. applyAcl is then replaced by
		// its own clone, so the copy and the original never share one ACL object.
		BaseEntity clone = null;
		try {
			// The class implements Cloneable, so this call does not throw.
			clone = (BaseEntity) super.clone();
		} catch (CloneNotSupportedException ex) {
			//this should never happen
		}
		clone.id = this.id;
		clone.applyAcl = (ApplyAcl)(this.applyAcl == null ?null:this.applyAcl.clone());
		clone.name = this.name;
		clone.hidden = this.hidden;
		
		return clone;
	}
}

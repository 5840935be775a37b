/*
 * Holds a combined file-selection option read from a dom4j element, adding style, disable, include
 * and file-path attributes to what LinkedFieldOption reads. The constructor reads those attributes
 * first. It then calls parseCombinedRfbOption, which picks up the action element, descending into
 * apply-acl children, and splits the option's default value into remote and local file lists.
 * Application files the ids of options of type "combined" under both its remote and its local name
 * lists.
 */
package com.platform.gui.pac.application.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class CombinedRfbOption extends LinkedFieldOption {

	private static final long serialVersionUID = -1867104169938161996L;

	public static final String TYPE = "combined";
	
	public static final String SUB_OPTION_PARENT = "option";
	
	public static final String USE_INCLUDE = "use_include_";

	/**
	 * OnChange JS function
	 */
	private String onchange;
	/**
	 * Action related to the option
	 */
	private Action action;
	/**
	 * Defines if the rfb option is disabled or not
	 */
	private boolean disabled;
	/**
	 * Value of the "style" attribute
	 */
	private String style;
	
	/** Remote files */
	private List<String> remoteFiles;

	/** local files */
	private List<String> localFiles;
	
	/**
	 * Defaults to "any" when the attribute is missing or empty.
	 */
	private String fromFileType;
	
	private String includeKeyword;
	
	private String includeExtension;
	
	private String allowUserInclude;
	
	private String use_include;
	
	private String filePathOnly;
	private String filePathOnlyChecked;

	/**
	 * @return the disabled
	 */
	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * @param disabled
	 *            the disabled to set
	 */
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public CombinedRfbOption() {}
	/**
	 * Constructor
	 * 
	 * @param element
	 * @param appyAcl
	 */
	public CombinedRfbOption(Element element, ApplyAcl appyAcl) {
		super(element, appyAcl);
		// Boolean.valueOf gives true only for the text "true" in any letter case, so a missing
		// attribute gives false.
		this.disabled = Boolean.valueOf(element.attributeValue("disabled"));
		this.style = element.attributeValue("style");
		this.includeKeyword = element.attributeValue("includeKeyword");
		this.allowUserInclude = element.attributeValue("allowUserInclude");
		this.includeExtension = element.attributeValue("includeExtension");	
		this.use_include = element.attributeValue("use_include");
		// Receives the inherited applyAcl field as the starting ACL, and fromFileType is read only
		// after parsing finishes.
		this.parseCombinedRfbOption(element, applyAcl);
		this.fromFileType = element.attributeValue("fromFileType");
		if(StringUtils.isEmpty(fromFileType))
		{
			fromFileType = "any";
		}
		
		// filePathOnly and filePathOnlyChecked stay null when their attribute is absent and become
		// "false" when it is present but empty. If reading either one throws, both are set to
		// "false".
		try{
		if(element.attributeValue("filePathOnly")!=null){	
			   this.filePathOnly = element.attributeValue("filePathOnly");
		   if(StringUtils.isEmpty(filePathOnly))
			{
			  this.filePathOnly="false";
			 }
		}
		if(element.attributeValue("filePathOnlyChecked")!=null){
			this.filePathOnlyChecked = element.attributeValue("filePathOnlyChecked");
			if(StringUtils.isEmpty(filePathOnlyChecked))
			{
			this.filePathOnlyChecked="false";
			}
		}
		 }catch(Exception e){
			this.filePathOnly="false";
			this.filePathOnlyChecked="false";
		}

	}

	/**
	 * Takes the last action child as this option's action. It recurses into apply-acl children,
	 * where a new ApplyAcl built from that element governs the actions inside it. When the element
	 * passed in is named "option", every non-action child is recursed into. After the walk, the
	 * default value is split into the file lists.
	 */
	private void parseCombinedRfbOption(Element element, ApplyAcl applyAcl) {
		Iterator<Element> children = element.elementIterator();
		String nodeName = element.getName();
		String subNodeName;
		Element childElem;
		if (ApplyAcl.NODE_NAME.equals(nodeName)) {
			applyAcl = new ApplyAcl(element);
		}
		while (children.hasNext()) {
			childElem = children.next();
			subNodeName = childElem.getName();
			if ("action".equals(subNodeName)) {
				this.action = new Action(childElem, applyAcl);
			} else if (ApplyAcl.NODE_NAME.equals(subNodeName)
					|| "option".equals(nodeName)) {
				parseCombinedRfbOption(childElem, applyAcl);
			}
		}
		
		// default value: ';'-separated entries, each ','-separated; entries whose upload type ends with "upload" are local
		String _value = this.getDefaultValue();
		// A null or blank default value leaves remoteFiles and localFiles as they were, which is
		// null unless a setter assigned them.
		if(_value!=null && _value.trim().length()>0){
			String[] _path = _value.split(";");
			List<String> remoteFile = new ArrayList<String>();
			List<String> localFile = new ArrayList<String>();
			String uploadtype;
			String selectedfile;
			if(_path.length > 0){
				for(String s: _path){
					// Example with four fields, "a.txt,pick,x,/d/a.txt": the type is the second
					// field, "pick", and the stored entry is "a.txt|/d/a.txt", the first and last
					// fields joined by a bar. Because "pick" does not end in "upload", the entry
					// goes to the remote list.
					if((s.split(",")).length == 4){
					uploadtype = s.split(",")[(s.split(",").length)-3];
					selectedfile = s.substring(0,s.indexOf(","))+"|"+
					     s.substring(s.lastIndexOf(",")+1);
					  }else{
						  // With any other field count, the whole entry is tested as the type, and
						  // only the text before the first comma is stored, or the whole entry if
						  // it has no comma. For example, "c.txt,upload" ends in "upload" and
						  // stores "c.txt" as local.
						  uploadtype = s;
						  selectedfile = s.indexOf(",") < 0 ? s : s.substring(0, s.indexOf(","));
					  }
				if(!uploadtype.endsWith("upload")){
					remoteFile.add(selectedfile);
				}else{
					localFile.add(selectedfile);	
				}
			 }
		   }
			// Each run of this block replaces any previous lists with the new ones.
			this.setRemoteFiles(remoteFile);
			this.setLocalFiles(localFile);
		}
	}

	/**
	 * @return the onchange
	 */
	@Override
	public String getOnchange() {
		// These accessors override the inherited ones and use this class's own onchange field.
		return onchange;
	}

	/**
	 * @param onchange
	 *            the onchange to set
	 */
	@Override
	public void setOnchange(String onchange) {
		this.onchange = onchange;
	}

	/**
	 * @return the action
	 */
	public Action getAction() {
		return action;
	}

	/**
	 * @param action
	 *            the action to set
	 */
	public void setAction(Action action) {
		this.action = action;
	}

	/**
	 * @return the style
	 */
	public String getStyle() {
		return style;
	}

	/**
	 * @param style
	 *            the style to set
	 */
	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * @return Object
	 */
	@Override
	public CombinedRfbOption clone() {
		// action is copied by reference, so the clone and the original share one Action object.
		CombinedRfbOption clone = null;
		clone = (CombinedRfbOption) super.clone();
		clone.onchange = this.onchange;
		clone.disabled = this.disabled;
		clone.action = this.action;
		clone.style = this.style;
		return clone;
	}

	/**
	 * @return the remoteFiles
	 */
	public List<String> getRemoteFiles() {
		return remoteFiles;
	}

	/**
	 * @param remoteFiles
	 *            the remoteFiles to set
	 */
	public void setRemoteFiles(List<String> remoteFiles) {
		this.remoteFiles = remoteFiles;
	}

	/**
	 * @return the localFiles
	 */
	public List<String> getLocalFiles() {
		return localFiles;
	}

	/**
	 * @param localFiles
	 *            the localFiles to set
	 */
	public void setLocalFiles(List<String> localFiles) {
		this.localFiles = localFiles;
	}

	public String getIncludeKeyword() {
		return includeKeyword;
	}

	public void setIncludeKeyword(String includeKeyword) {
		this.includeKeyword = includeKeyword;
	}

	public String getIncludeExtension() {
		return includeExtension;
	}

	public void setIncludeExtension(String includeExtension) {
		this.includeExtension = includeExtension;
	}

	public String getAllowUserInclude() {
		return allowUserInclude;
	}

	public void setAllowUserInclude(String allowUserInclude) {
		this.allowUserInclude = allowUserInclude;
	}

	public String getUse_include() {
		return use_include;
	}

	public void setUse_include(String use_include) {
		this.use_include = use_include;
	}

	public String getFromFileType() {
		return fromFileType;
	}

	public void setFromFileType(String fromFileType) {
		this.fromFileType = fromFileType;
	}
	
	public String getFilePathOnly() {
		return filePathOnly;
	}

	public void setFilePathOnly(String filePathOnly) {
		this.filePathOnly = filePathOnly;
	}
	
	public String getFilePathOnlyChecked() {
		return filePathOnlyChecked;
	}

	public void setFilePathOnlyChecked(String filePathOnlyChecked) {
		this.filePathOnlyChecked = filePathOnlyChecked;
	}
}

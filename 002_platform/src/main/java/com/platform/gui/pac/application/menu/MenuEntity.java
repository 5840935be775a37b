/*
 * Holds one menu node, which is a folder, application or redirect, and renders it either as a
 * query-string URL or as a dom4j XML element. MenuEntityFactory fills it from the entity classes,
 * and toElement then emits a Category element for FOLDER and a Module element with an Action/URL
 * for the other two types. The type field must be set before toElement is called. clone gives a
 * copy that has its own cloned ACL but shares the params list with the original.
 */
package com.platform.gui.pac.application.menu;

import com.platform.gui.pac.application.entity.ApplyAcl;
import com.platform.gui.pac.application.entity.Param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class MenuEntity implements Cloneable{
	
	protected String id;
	protected String value;
	protected String name;
	protected List<Param> params;
	protected String icon;
	protected ApplyAcl applyAcl;
	protected boolean hidden;
	
	protected Type type = null;
	protected String target = null;
	
	public static enum Type{
		FOLDER,APPLICATION,REDIRECT;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		// A null name falls back to the current value, so this depends on call order: the Redirect
		// factory sets value first, while a fresh entity still has value null.
		this.name = name==null?this.value:name.trim();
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
	/**
	 * Only the exact text "true", after trimming, gives true; "TRUE", "yes" or null all give
	 * false.
	 */
	public void setHidden(String hidden){
		if(hidden == null){
			this.hidden = false;
		}else{
			hidden = hidden.trim();
			if("true".equals(hidden)){
				this.hidden = true;
			}else{
				this.hidden = false;
			}
		}
	}
	/**
	 * super.clone copies every field, and the ACL is then replaced with its own clone, so changing
	 * the copy's ACL does not affect this one; the params list stays shared.
	 */
	public final Object clone(){
		MenuEntity item = null;
		try{
			item = (MenuEntity)super.clone();
		}catch(CloneNotSupportedException e){
			
		}
		item.applyAcl = (this.applyAcl == null)? null:(ApplyAcl)this.applyAcl.clone();
		item.name = this.name;
		item.hidden = this.hidden;
		item.params = this.params;
		return item;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String toString(){
		return this.name;
	}
	public String getValue() {
		return value;
	}
	public Type getType() {
		return type;
	}
	public List<Param> getParams() {
		return params;
	}
	public void setParams(List<Param> params) {
		this.params = params;
	}
	public void setType(Type type) {
		this.type = type;
	}
	/**
	 * Builds the value followed by the params as a query string; only values are encoded, and a
	 * null value becomes empty. Example: value "app.do" with params a="x y" and b=null gives
	 * "app.do?a=x+y&b=".
	 */
	public String toURL() throws UnsupportedEncodingException{
		StringBuffer buff = new StringBuffer();
		
		if(this.value != null){
			buff.append(this.value);
		}
		
		if(this.params != null){
			int size = params.size();
			for(int index = 0; index < size; index++){
				Param param = params.get(index);
				
				if(index == 0){
					buff.append("?");
				}else{
					buff.append("&");
				}
				
				buff.append(param.getName()).append("=");
				String value = param.getValue();
				value = value==null?"":value;
				buff.append(URLEncoder.encode(value,"UTF-8"));
			}
		}
		
		return buff.toString();
	}
	
	/**
	 * A folder carries only ID and Name; icon, value, params and target are not written.
	 */
	private Element createFolderElement(){
		Element folder = DocumentHelper.createElement("Category");
		folder.addAttribute("ID", this.id);
		folder.addAttribute("Name", this.name);
		
		return folder;
	}
	
	/**
	 * Builds Module > Action > URL, and adds a Target child when a target is set. The node's own
	 * icon is used first, then defaultIcon.
	 */
	private Element createLeafElement(String applicationUrl, String defaultIcon){
		Element application  = DocumentHelper.createElement("Module");
		application.addAttribute("ID", this.id);
		application.addAttribute("Name", this.name);
		
		if(this.icon != null){
			application.addAttribute("Icon", this.icon);
		}else{
			application.addAttribute("Icon", defaultIcon);
		}
		
		Element action = DocumentHelper.createElement("Action");
		application.add(action);
		
		Element url = DocumentHelper.createElement("URL");
		action.add(url);
		
		// For applications the URL is applicationUrl with the id appended, and the params list is
		// not written. Other types write value and any params as CDATA Parameter elements.
		if(this.type == Type.APPLICATION){
			url.addText(applicationUrl + this.id);
		}else{
			url.addText(this.value);
			if(this.params != null && this.params.size() > 0){
				Element parameters = DocumentHelper.createElement("Parameters");
				action.add(parameters);
				
				for(Param param:this.params){
					Element parameter = DocumentHelper.createElement("Parameter");
					parameter.addAttribute("Name", param.getName());
					parameter.addCDATA(param.getValue());
					parameters.add(parameter);
				}
			}
		}
		
		if(this.target != null){
			// This Target element is attached to the application element.
			Element targetElement = DocumentHelper.createElement("Target");
			targetElement.addAttribute("target", this.target);
			application.add(targetElement);
		}
		
		return application;
	}
	
	/**
	 * type must be non-null, because switching on a null enum throws NullPointerException. Every
	 * non-FOLDER type, so both APPLICATION and REDIRECT, becomes a Module.
	 */
	public Element toElement(String applicationUrl, String defaultIcon){
		Element element = null;
		
		switch(this.type){
			case FOLDER:{
				element = this.createFolderElement();
				break;
			}
			
			default:{
				element = this.createLeafElement(applicationUrl, defaultIcon);
				break;
			}
		}
		
		return element;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}

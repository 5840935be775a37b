/*
 * Holds one menu node (a folder, a service or a redirect) and renders it either as a query URL or
 * as a dom4j element for a menu tree. The type field drives rendering: folders become Category
 * elements, and services and redirects become Module elements whose URL is built from the id, or
 * from value and params. Instances are filled through setters, and setName reads value, so value
 * has to be set first for the name fallback to apply.
 */
package com.platform.gui.pac.service.menu;

import com.platform.gui.pac.service.entity.ApplyAcl;
import com.platform.gui.pac.service.entity.Param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * A SDF menu data object, which can be used for both URL and xml rendering
 * 
 */
public class MenuEntity implements Cloneable
{

    public enum Type {
        FOLDER, SERVICE, REDIRECT
    }

    protected String id;
    protected String value;
    protected String name;
    protected List<Param> params;
    protected String icon;
    protected ApplyAcl applyAcl;
    protected boolean hidden;
    /**
     * Left null until setType is called; toElement needs a non-null type, because a switch on a
     * null enum throws NullPointerException.
     */
    protected Type type = null;
    protected String target = null;
    @Override
    public Object clone() {
    	MenuEntity item = null;
        try
        {
            // super.clone copies every field shallowly, so both copies share the same params list;
            // only applyAcl gets its own clone.
            item = (MenuEntity) super.clone();
        }
        catch (CloneNotSupportedException e)
        {}
        item.applyAcl = (this.applyAcl == null) ? null: (ApplyAcl)this.applyAcl.clone();
        item.name = name;
        item.hidden = hidden;
        item.params = params;
        return item;
    }
    
    public String getName(){
        return name;
    }

    public void setName(String name){
        //If name is null, assign value as name
        this.name = (name == null) ? value : name.trim();
    }

    public ApplyAcl getApplyAcl(){
        return applyAcl;
    }

    public void setApplyAcl(ApplyAcl applyacl){
        applyAcl = applyacl;
    }

    public boolean isHidden(){
        return hidden;
    }
    
    public void setHidden(boolean hidden){
        this.hidden = hidden;
    }

    public void setHidden(String hidden){
        if (hidden == null){
            this.hidden = false;
        } else{
            hidden = hidden.trim();
            // Only the exact text true, after trimming, hides the entry; "TRUE" or "yes" leave it
            // visible.
            if ("true".equals(hidden)){
                this.hidden = true;
            } else{
                this.hidden = false;
            }
        }
    }

    public void setValue(String value){
        this.value = value;
    }

    @Override
    public String toString(){
        // Returns name, which is null when neither name nor value was set.
        return name;
    }

    public String getValue(){
        return this.value;
    }

    public Type getType(){
        return type;
    }

    public List<Param> getParams(){
        return params;
    }

    public void setParams(List<Param> params){
        this.params = params;
    }

    public void setType(Type type){
        this.type = type;
    }

    
    /**
     * Get the URL format value of the element
     * 
     * @throws UnsupportedEncodingException 
     */
    public String toURL() throws UnsupportedEncodingException{
        StringBuffer buff = new StringBuffer();

        if (this.value != null) {
            buff.append(this.value);
        }

        if(params != null){
	        int size = params.size();
	        for (int index = 0; index < size; index++)
	        {
	            Param param = params.get(index);
	
	            // The first parameter starts the query with ? and later ones join with &. For
	            // example, value "list.action" with params a="x y" and b=null gives
	            // "list.action?a=x+y&b=". Names are appended unencoded.
	            if(index == 0)
	                buff.append("?");
	            else
	                buff.append("&");
	
	            buff.append(param.getName()).append("=");
	            
				// get param value
				String value = param.getValue();
				value = (value == null) ? "" : value;
	            buff.append(URLEncoder.encode(value, "UTF-8"));
	        }
        }

        return buff.toString();
    }

    /**
     * Create the folder document node.
     */
    private Element createFolderElement() {
    	Element folder = DocumentHelper.createElement("Category");

    	folder.addAttribute("ID", this.id);
    	folder.addAttribute("Name", this.name);
        return folder;
    }

    /**
     * Create the leaf document node.
     * 
     * @param serviceUrl
     * @param defaultIcon
     */
    private Element createLeafElement(String serviceUrl, String defaultIcon) {
  
    	Element service = DocumentHelper.createElement("Module");
        service.addAttribute("ID", this.id);
        service.addAttribute("Name", this.name);

        // An icon set on the entry takes precedence; otherwise the caller's defaultIcon is used.
        if(icon != null){
        	service.addAttribute("Icon", this.icon);
        }else{
        	service.addAttribute("Icon", defaultIcon);
        }
        
        Element action = DocumentHelper.createElement("Action");
        service.add(action);
        
        Element url = DocumentHelper.createElement("URL");
        action.add(url);
        
        // Service modules ignore value and params and point at serviceUrl followed by the id:
        // "page?serviceId=" and id "s1" give "page?serviceId=s1". Redirects use value as the URL
        // and list each param as a Parameter element whose value is CDATA.
        if(this.type ==Type.SERVICE ){
        	url.addText(serviceUrl + this.id);
        } else {
	        url.addText(this.value);
	        
            if (params != null && params.size() > 0) {
                Element parameters = DocumentHelper.createElement("Parameters");
                action.add(parameters);

                for(Param param : this.params){
                	Element parameter = DocumentHelper.createElement("Parameter");
                	parameter.addAttribute("Name", param.getName());
                	parameter.addCDATA(param.getValue());
                	parameters.add(parameter);
                }
            }    
        }
        
        // The Target element is added to service only when a target is set.
        if(target != null){
        	Element element = DocumentHelper.createElement("Target");
        	element.addAttribute("target", this.target);
        	service.add(element);
        }

        return service;
    }

    /**
     * Create the document node depend on the type.
     * 
     * @param serviceUrl
     * @param defaultIcon
     */
    public Element toElement(String serviceUrl, String defaultIcon) {
        // FOLDER gives a Category carrying only ID and Name; every other type gives a Module.
        switch (this.type) {
        case FOLDER:
            return createFolderElement();
        case SERVICE:
        case REDIRECT:
        default:
            return createLeafElement(serviceUrl, defaultIcon);
        }
    }

    public String getIcon(){
        return icon;
    }

    public void setIcon(String icon){
        this.icon = icon;
    }

    public String getTarget() {
    	return target;
    }

    public void setTarget(String target) {
    	this.target = target;
    }
    
    public String getId() {
        return this.id; 
    }

    public void setId(String id) {
        this.id = id;
    }
}

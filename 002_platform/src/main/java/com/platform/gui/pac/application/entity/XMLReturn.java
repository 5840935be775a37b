/*
 * Records where a submission leads, read from an element whose tag name becomes the type.
 */
package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

public class XMLReturn extends BaseEntity{
	
	private String type;
	private String value;
	
	public static final String REDIRECT_TYPE = "redirect";
	public static final String APPLICATION_TYPE = "application";
	
	protected XMLReturn(){
		
	}
	
	public XMLReturn(Element elements)throws Exception{
		String type = elements.getName();
		this.type = type;
		
		// A redirect element supplies its target through url, and an application element through
		// id. Any other tag name leaves value null while type still holds that name.
		if(REDIRECT_TYPE.equals(type)){
			this.value = elements.attributeValue("url");
		}else if(APPLICATION_TYPE.equals(type)){
			this.value = elements.attributeValue("id");
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Object clone(){
		XMLReturn rturn = (XMLReturn)super.clone();
		rturn.type = this.type;
		rturn.value = this.value;
		return rturn;
	}
}

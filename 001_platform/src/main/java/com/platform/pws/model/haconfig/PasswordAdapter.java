/*
 * Masks passwords on output: any non-empty value is written as "*", null or empty as "", while
 * input text is kept unchanged.
 */
package com.platform.pws.model.haconfig;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

public class PasswordAdapter extends XmlAdapter<String, String>{

	@Override
	public String marshal(String password) throws Exception {
		if(null != password && !password.isEmpty()) {
			return "*";
		} else {
			return "";
		}
	}

	@Override
	public String unmarshal(String password) throws Exception {
		return password;
	}
	

}

/*
 * Maps start-type text to a code and back: "automatic" and "manual" in any case read as 0 and 1,
 * other text as -1; writing gives AUTOMATIC, MANUAL, or null.
 */
package com.platform.pws.model.haconfig;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

public class JAXBStartTypeAdapter extends XmlAdapter<String, Integer> {

	@Override
	public Integer unmarshal(String s) throws Exception {
		if(s.toLowerCase().equals("automatic")){
			return 0;
		}else if (s.toLowerCase().equals("manual")){
			return 1;
		}
		else{
			return -1;
		}
	}

	@Override
	public String marshal(Integer i) throws Exception {
		if(i == 0){
			return "AUTOMATIC";
		}else if (i == 1){
			return "MANUAL";
		}
		else{
			return null;
		}
	}

}

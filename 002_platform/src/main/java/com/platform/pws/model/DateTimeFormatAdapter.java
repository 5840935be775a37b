/*
 * JAXB adapter that turns Date values into text in the dateTimeFormatString pattern and back,
 * where the trailing Z writes a numeric zone offset such as +0800.
 */
package com.platform.pws.model;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeFormatAdapter extends XmlAdapter<String, Date> {
	private SimpleDateFormat dateFormat;
	/**
	 * Read only by the constructor, so changing it affects adapters created afterwards, not
	 * existing ones.
	 */
	public static String dateTimeFormatString="yyyy-MM-dd'T'HH:mm:ssZ";
	public DateTimeFormatAdapter(){
		dateFormat=new SimpleDateFormat(dateTimeFormatString);
	}
	@Override
	public Date unmarshal(String v) throws Exception {
		return dateFormat.parse(v);
	}

	@Override
	public String marshal(Date v) throws Exception {
		// A null date is passed through as null instead of being formatted.
		String dateStr=null;
		if(v!=null){
			dateStr=dateFormat.format(v);
		}
		return dateStr;
	}

}

/*
 * Converts between Date objects and strings in the pattern below, such as
 * 2020-01-31T13:05:00+0100. A null Date is marshalled as null.
 */
package com.platform.pws.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class DateTimeFormatAdapter extends XmlAdapter<String, Date>
{
	/**
	 * The pattern is read once, when each adapter instance is created. Reassigning this public
	 * field later does not change the formatter of an adapter that already exists.
	 */
	public static String dateTimeFormatString = "yyyy-MM-dd'T'HH:mm:ssZ";
	private SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimeFormatString);
	
	@Override
	public Date unmarshal(String source) throws Exception
	{
		return dateFormat.parse(source);
	}

	@Override
	public String marshal(Date date) throws Exception
	{
		String dateStr = null;
		if(date!=null)
		{
			dateStr = dateFormat.format(date);
		}
		return dateStr;
	}
}

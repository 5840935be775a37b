/*
 * Binds a String-to-String map to a subclass-chosen wrapper of name/value entries, in both
 * directions. Subclasses decide the wrapper type through instanceMapEntries.
 */
package com.platform.pws.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public abstract class MapAdapter<E extends MapEntries> extends XmlAdapter<E, Map<String, String>>
{
	@Override
	public Map<String, String> unmarshal(E v) throws Exception
	{
		// The result is a HashMap, so entry order is not kept. If two entries share a name, the
		// later one wins.
		Map<String, String> map = new HashMap<String, String>();
		for (MapEntries.MapEntry entry : v.getMapElements())
		{
			map.put(entry.getName(), entry.getValue());
		}
		return map;
	}

	@Override
	public E marshal(Map<String, String> v) throws Exception
	{
		// A null map marshals to null, and no wrapper is created.
		E mapEntries = null;
		if (null != v)
		{
			mapEntries = instanceMapEntries();
			for (Map.Entry<String, String> entry : v.entrySet())
			{
				mapEntries.addEntry(entry.getKey(), entry.getValue());
			}
		}
		return mapEntries;
	}
	
	protected abstract E instanceMapEntries();
}

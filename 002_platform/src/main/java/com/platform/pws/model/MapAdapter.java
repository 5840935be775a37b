/*
 * Abstract JAXB adapter that converts a Map<String, String> to and from a MapEntries subtype
 * holding name/value entries; subclasses supply the empty container through instanceMapEntries,
 * which marshal then fills one entry at a time.
 */
package com.platform.pws.model;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.util.HashMap;
import java.util.Map;

public abstract class MapAdapter<E extends MapEntries> extends XmlAdapter<E, Map<String, String>> {

	@Override
	public Map<String, String> unmarshal(E v) throws Exception {
		Map<String, String> map=new HashMap<String, String>();
		
		// A null v fails here with a NullPointerException; when two entries share a name, the
		// later one wins.
		for(MapEntries.MapEntry entry: v.getMapElements()){
			map.put(entry.getName(), entry.getValue());
		}
		
		return map;
	}

	@SuppressWarnings("unchecked")
	@Override
	public E marshal(Map<String, String> v) throws Exception {
		E mapEntries=null;
		// A null map marshals to null, and instanceMapEntries is not called.
		if(v!=null){
			mapEntries= instanceMapEntries();
			for(Map.Entry<String, String> entry: v.entrySet()){
				mapEntries.addEntry(entry.getKey(), entry.getValue());
			}
		}
		return mapEntries;
	}

	protected abstract E instanceMapEntries();

}

/*
 * Converts between the icon map and IconViewHashMapType for JAXB. marshal turns each map entry
 * into one IconViewHashEntryType, and unmarshal rebuilds a HashMap from the entry list.
 */
package com.platform.gui.pac.webservice.model.iconViewApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XmlAdapter for specific HashMap<String, List<IconViewApp>>
 * */
public final class IconViewHashMapAdapter extends XmlAdapter<IconViewHashMapType, HashMap<String, List<IconViewApp>>> {

	@Override
	public IconViewHashMapType marshal(HashMap<String, List<IconViewApp>> map) throws Exception {
		IconViewHashMapType iconViewHashMapType = new IconViewHashMapType();
		// Entries follow HashMap iteration order, so the order of keys in the XML is not fixed.
		for (Map.Entry<String, List<IconViewApp>> entry : map.entrySet()) {
			IconViewHashEntryType iconViewHashEntryType = new IconViewHashEntryType();
			iconViewHashEntryType.id = entry.getKey();
			iconViewHashEntryType.value = entry.getValue();
			iconViewHashMapType.list.add(iconViewHashEntryType);
		}
		return iconViewHashMapType;
	}

	@Override
	public HashMap<String, List<IconViewApp>> unmarshal(IconViewHashMapType hashMapType) throws Exception {
		HashMap<String, List<IconViewApp>> iconViewHashMap = new HashMap<String, List<IconViewApp>>();
		for (IconViewHashEntryType iconViewHashEntryType : hashMapType.list) {
			// put overwrites, so if the XML repeats an id only the last list survives: two entries
			// with id "a" leave key "a" holding the second list. Lists are stored by reference as
			// read.
			iconViewHashMap.put(iconViewHashEntryType.id, iconViewHashEntryType.value);
		}

		return iconViewHashMap;
	}

}

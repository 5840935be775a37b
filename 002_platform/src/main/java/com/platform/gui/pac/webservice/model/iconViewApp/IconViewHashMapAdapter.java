/*
 * Converts a key-to-lists map to and from a flat list of id/value entries, because JAXB cannot
 * bind a HashMap directly. marshal turns each map entry into an IconViewHashEntryType, and
 * unmarshal puts each entry back into a new map under its id.
 */
package com.platform.gui.pac.webservice.model.iconViewApp;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the XmlAdapter
 * to convert HashMap<String, List<IconViewApp>> to IconViewHashMapType and vice versa.
 *
 */
public final class IconViewHashMapAdapter
    extends XmlAdapter<IconViewHashMapType, HashMap<String,List<IconViewApp>>> {

	@Override
    public IconViewHashMapType marshal(HashMap<String,List<IconViewApp>> map) throws Exception {
		
		IconViewHashMapType iconViewHashMapType = new IconViewHashMapType();
        
        // Entries are emitted in HashMap iteration order, so their order in the XML is
        // unspecified, and each entry holds the map's own list reference. For {"A":[x,y]} the
        // result holds one entry with id A and value [x,y].
        for (Map.Entry<String, List<IconViewApp>> entry : map.entrySet()) {
            IconViewHashEntryType type = new IconViewHashEntryType();
            type.id = entry.getKey();
            type.value = entry.getValue();
            iconViewHashMapType.list.add(type);
        } 
        
        return iconViewHashMapType;
    }

    @Override
    public HashMap<String,List<IconViewApp>> unmarshal(IconViewHashMapType boundMap) throws Exception {

    	HashMap<String,List<IconViewApp>> iconViewHashMap = new HashMap<String,List<IconViewApp>>();
        // If two entries share an id, the later one overwrites the earlier one in the rebuilt map.
        for (IconViewHashEntryType entry : boundMap.list)
        	iconViewHashMap.put( entry.id, entry.value );

        return iconViewHashMap;
    }

}

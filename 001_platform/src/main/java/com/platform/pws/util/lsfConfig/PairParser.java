/*
 * Parses key=value configuration text into an LSFConfigFile holding one section with one element,
 * whose attributes are the key/value lines in file order. The section's name comes from the config
 * name, and the file is stamped with the time of parsing rather than the file's own modification
 * time.
 */
package com.platform.pws.util.lsfConfig;

import com.platform.pws.model.lsfconfig.Attribute;
import com.platform.pws.model.lsfconfig.Element;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.Section;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class PairParser extends AbstractParser {

    /**
     * Declares only IOException: no line is treated as malformed, so ParserException is never
     * raised here.
     */
    @Override
    protected LSFConfigFile parser(BufferedReader buffer, String configName)
            throws IOException {
        LSFConfigFile lsfConfigFile = new LSFConfigFile();
        
        lsfConfigFile.setName(configName);
        lsfConfigFile.setLastModifiedTime(new Date());
        
        Section section = new Section();
        
        // A config name that matches neither known name leaves the section unnamed.
        if (configName.equals(LSFConfName.LSF_CONF.getName())) {
            section.setName(SectionName.LSF_CONF.getXMLName());
        } else if (configName.equals(LSFConfName.EGO_CONF.getName())) {
            section.setName(SectionName.EGO_CONF.getXMLName());
        }
        
        section.setAllowOtherSection(true);
        
        Set<Section> sections = new HashSet<Section>();
        sections.add(section);
        
        Element element = new Element();
        LinkedHashSet<Element> elements = new LinkedHashSet<Element>();
        // LinkedHashSet keeps attributes in the order their lines appear.
        LinkedHashSet<Attribute> attrs = new LinkedHashSet<Attribute>();
        
        String line = null;
        while ((line = buffer.readLine()) != null) {
            line = line.replaceAll(System.getProperty("line.separator"),
                    "");
            line = line.trim();
            
            // The line is trimmed first, so indented comment lines are skipped too.
            if (line.startsWith("#") || line.isEmpty()){
                continue;
            }
            // Lines with no "=" are skipped; the value is everything after the first "=".
            String[] pair = line.split("=", 2);
            if (pair.length == 2) {
                Attribute attr = new Attribute();
                attr.setKey(pair[0].trim());
                // For example, "KEY = a # note" gives key "KEY" and value "a", while "KEY=" gives
                // an empty value.
                attr.setValue(replaceComment(pair[1]));
                
                attrs.add(attr);
            }
            
        }
        
        element.setAttributes(attrs);
        elements.add(element);
        section.setElements(elements);
        sections.add(section);
        lsfConfigFile.setSections(sections);
        
        return lsfConfigFile;
    }

}

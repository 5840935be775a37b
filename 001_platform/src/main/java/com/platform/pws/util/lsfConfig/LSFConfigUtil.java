package com.platform.pws.util.lsfConfig;

import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.gui.pac.exception.LSFException;
import com.platform.pws.model.lsfconfig.Attribute;
import com.platform.pws.model.lsfconfig.Element;
import com.platform.pws.model.lsfconfig.LSFConfig;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.Section;
import com.platform.pws.model.lsfconfig.rc.HostProvider;
import com.platform.pws.model.lsfconfig.rc.HostProviderFile;
import com.platform.pws.model.lsfconfig.rc.PolicyFile;
import com.platform.pws.model.lsfconfig.rc.RCConfigFiles;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvConfigFile;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvTemplateFile;
import com.platform.pws.model.lsfconfig.rc.aws.RCConfigFilesForAws;
import com.platform.pws.model.lsfconfig.rc.aws.Template;
import com.platform.pws.util.NonShareHelper;
import com.platform.pws.util.PWSUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class LSFConfigUtil {
    private LSFConfigUtil() {

    }

    /**
     * The log object.
     */
    private static final Logger logger = Logger.getLogger(LSFConfigUtil.class);

    /**
     * Get the lsf config file from path.
     * 
     * @param confFilePath
     *            file path to parse
     * @return the config file
     * @throws AbstractParser.ParserException
     *             exception happened when parse file
     */
    public static LSFConfigFile getLSFConf(String confFilePath)
            throws AbstractParser.ParserException, IOException {
        // lsf.conf is key=value text, so it uses PairParser. The section files use RowParser.
        return new PairParser().getLSFConfigFile(confFilePath,
                LSFConfName.LSF_CONF.getName());
    }

    /**
     * Get the lsf config file from content.
     * 
     * @param confFileContent
     *            file content to parse
     * @return the config file object
     * @throws AbstractParser.ParserException
     *             exception happened when parse file
     */
    public static LSFConfigFile getLSFConfFromContent(String confFileContent)
            throws AbstractParser.ParserException, IOException {
        return new PairParser().getLSFConfigFileFromContent(confFileContent,
                LSFConfName.LSF_CONF.getName());
    }

    /**
     * Get the ego config file from path.
     * 
     * @param egoFilePath
     *            file path to parse
     * @return the config file
     * @throws AbstractParser.ParserException
     *             exception happened when parse file
     */
    public static LSFConfigFile getEGOConf(String egoFilePath)
            throws AbstractParser.ParserException, IOException {
        LSFConfigFile egoConfFile = new PairParser().getLSFConfigFile(
                egoFilePath, LSFConfName.EGO_CONF.getName());

        /* remove the lsf related attributes in the file */
        for (EGOParam egoParam : EGOParam.values()) {
            removeAttribute(egoConfFile, egoParam.toString());
        }

        return egoConfFile;
    }

    /**
     * Get the ego config file from content.
     * 
     * @param confFileContent
     *            file content to parse
     * @return the config file object
     * @throws AbstractParser.ParserException
     *             exception happened when parse file
     */
    public static LSFConfigFile getEGOConfFromContent(String confFileContent)
            throws AbstractParser.ParserException, IOException {
        LSFConfigFile egoConfFile = new PairParser()
                .getLSFConfigFileFromContent(confFileContent,
                        LSFConfName.EGO_CONF.getName());

        /* remove the lsf related attributes in the file */
        for (EGOParam egoParam : EGOParam.values()) {
            removeAttribute(egoConfFile, egoParam.toString());
        }

        return egoConfFile;
    }

    /**
     * Get the section config file from content by config file name. Currently
     * only support: LSB_HOSTS, LSB_PARAMS, LSB_QUEUES, LSB_RESOURCES,
     * LSB_USERS, LSF_CLUSTER, LSF_SHARED.
     * 
     * @param confFileContent
     *            file content to parse
     * @return the config file object
     * @throws AbstractParser.ParserException
     *             exception happened when parse file
     */
    public static LSFConfigFile getSectionConfFileFromContent(
            String confFileContent, LSFConfName confName)
            throws AbstractParser.ParserException, IOException {
        // confName picks the file type the parser records. The content must be in section form.
        return new RowParser().getLSFConfigFileFromContent(confFileContent,
                confName.getName());
    }

    /**
     * Get the lsf cluster config file from path.
     * 
     * @param confFilePath
     *            file path to parse
     * @return the config file
     * @throws AbstractParser.ParserException
     *             exception happened when parse file
     */
    public static LSFConfigFile getLSFCluster(String confFilePath)
            throws AbstractParser.ParserException, IOException {
        return new RowParser().getLSFConfigFile(confFilePath,
                LSFConfName.LSF_CLUSTER.getName());
    }

    /**
     * Get the lsf shared file from path.
     * 
     * @param confFilePath
     *            file path to parse
     * @return the config file
     * @throws AbstractParser.ParserException
     *             exception happened when parse file
     */
    public static LSFConfigFile getLSFShared(String confFilePath)
            throws AbstractParser.ParserException, IOException {
        return new RowParser().getLSFConfigFile(confFilePath,
                LSFConfName.LSF_SHARED.getName());
    }

    /**
     * Get the lsb host config file from path.
     * 
     * @param confFilePath
     *            file path to parse
     * @return the config file
     * @throws AbstractParser.ParserException
     *             exception happened when parse file
     */
    public static LSFConfigFile getLSBHosts(String confFilePath)
            throws AbstractParser.ParserException, IOException {
        return new RowParser().getLSFConfigFile(confFilePath,
                LSFConfName.LSB_HOSTS.getName());
    }

    /**
     * Get the lsb param config file from path.
     * 
     * @param confFilePath
     *            file path to parse
     * @return the config file
     * @throws AbstractParser.ParserException
     *             exception happened when parse file
     */
    public static LSFConfigFile getLSBParams(String confFilePath)
            throws AbstractParser.ParserException, IOException {
        return new RowParser().getLSFConfigFile(confFilePath,
                LSFConfName.LSB_PARAMS.getName());
    }

    /**
     * Get the lsb queue config file from path.
     * 
     * @param confFilePath
     *            file path to parse
     * @return the config file
     * @throws AbstractParser.ParserException
     *             exception happened when parse file
     */
    public static LSFConfigFile getLSBQueues(String confFilePath)
            throws AbstractParser.ParserException, IOException {
        return new RowParser().getLSFConfigFile(confFilePath,
                LSFConfName.LSB_QUEUES.getName());
    }

    /**
     * Get the lsb resource config file from path.
     * 
     * @param confFilePath
     *            file path to parse
     * @return the config file
     * @throws AbstractParser.ParserException
     *             exception happened when parse file
     */
    public static LSFConfigFile getLSBResources(String confFilePath)
            throws AbstractParser.ParserException, IOException {
        return new RowParser().getLSFConfigFile(confFilePath,
                LSFConfName.LSB_RESOURCES.getName());
    }

    /**
     * Get the lsb user config file from path.
     * 
     * @param confFilePath
     *            file path to parse
     * @return the config file
     * @throws AbstractParser.ParserException
     *             exception happened when parse file
     */
    public static LSFConfigFile getLSBUsers(String confFilePath)
            throws AbstractParser.ParserException, IOException {
        return new RowParser().getLSFConfigFile(confFilePath,
                LSFConfName.LSB_USERS.getName());
    }

    /**
     * Get all section config files in specify folder and timestamp, i.e. all
     * config files except lsf_conf and ego_conf.
     * 
     * @param confDir
     *            the folder need to check
     * @param timeStamp
     *            the timestamp flag
     * @return the parsed config files
     * @throws AbstractParser.ParserException
     *             in parse process
     * @throws IOException
     *             in parse process
     */
    public static Set<LSFConfigFile> getLSFConfigFiles(String confDir,
            String timeStamp) throws AbstractParser.ParserException,
            IOException {
        Set<LSFConfigFile> lsfConfigFiles = new HashSet<LSFConfigFile>();
        for (LSFConfName confName : LSFConfName.values()) {
            if (confName != LSFConfName.LSF_CONF
                    && confName != LSFConfName.EGO_CONF) {
                // The file name is the configuration name joined to the timestamp by an
                // underscore, for example confDir/<name>_<timeStamp>. lsf.conf and ego.conf are
                // skipped because they need PairParser.
                String filePath = confDir + File.separator + confName.getName()
                        + "_" + timeStamp;
                LSFConfigFile lsfConfigFile = new RowParser()
                        .getLSFConfigFile(filePath, confName.getName());
                // A null parse result is skipped rather than added to the set.
                if (lsfConfigFile != null) {
                    lsfConfigFiles.add(lsfConfigFile);
                }
            }
        }

        return lsfConfigFiles;
    }

    /**
     * Check the param LSF_ENABLE_EGO of the config file.
     * 
     * @param lsfConfFile
     *            config file need to check
     * @return true if the param value is "Y"
     */
    public static boolean isEGOEnable(LSFConfigFile lsfConfFile) {

        Attribute lsfEnableEgo = findAttribute(lsfConfFile, "LSF_ENABLE_EGO");

        // Only the value Y, in any case, enables EGO. A missing key or a duplicate key, which
        // findAttribute turns into null, means disabled.
        if (lsfEnableEgo != null && "Y".equalsIgnoreCase(lsfEnableEgo.getValue()))
            return true;
        else
            return false;
    }

    public static boolean isRCEnabled(LSFConfigFile lsfConfigFile) {

        // Resource connector is treated as enabled when the flag key is present, whatever its
        // value. A duplicated key reads as absent.
        Attribute lsfEnableRC = findAttribute(lsfConfigFile, "LSB_RC_EXTERNAL_HOST_FLAG");
        if (lsfEnableRC != null)
            return true;
        else
            return false;
    }

    public static boolean isRCEnabled(Set<LSFConfigFile> lsfConfigFileSet) {

        if (null == lsfConfigFileSet) {
            return false;
        }

        Iterator<LSFConfigFile> lsfConfigFileIt = lsfConfigFileSet.iterator();
        LSFConfigFile lsfConfigFile = null;

        while (lsfConfigFileIt.hasNext()) {
            lsfConfigFile = lsfConfigFileIt.next();
            // Only the file named "lsf_conf" is inspected. A set without it yields false.
            if (lsfConfigFile.getName().equals("lsf_conf")) {
                Attribute lsfEnableRC = findAttribute(lsfConfigFile, "LSB_RC_EXTERNAL_HOST_FLAG");
                if (lsfEnableRC != null)
                    return true;
            }
        }

        return false;

    }

    /**
     * Get the LIVE_CONFDIR param value of the config file.
     * 
     * @param lsfConfFile
     *            config file need to check
     * @return the LIVE_CONFDIR param value
     */
    public static String getLSFLiveConfDir(LSFConfigFile lsfConfFile) {

        Attribute lsfLiveConfDir = findAttribute(lsfConfFile,
                "LSF_LIVE_CONFDIR");

        // A missing key, or a key defined more than once, yields null. The returned value may
        // still carry quotes.
        if (lsfLiveConfDir == null)
            return null;

        return lsfLiveConfDir.getValue();
    }

    /**
     * According to the lsf config file and ego config file, add the ego
     * attributes to lsf config file.
     * 
     * @param lsfConfFile
     *            the lsf config file
     * @param egoFilePath
     *            the ego conf file path
     * @return the updated lsf config file
     * @throws AbstractParser.ParserException
     *             exception during parse
     * @throws IOException
     *             exception during parse
     */
    public static LSFConfigFile updateLSFConfFile(LSFConfigFile lsfConfFile,
            String egoFilePath) throws AbstractParser.ParserException,
            IOException {
        if (lsfConfFile == null || egoFilePath == null)
            return lsfConfFile;

        Map<EGOParam, Attribute> params = getEGOParams(egoFilePath);
        for (EGOParam egoParam : EGOParam.values()) {
            Attribute egoAttr = params.get(egoParam);
            if (egoAttr != null) {
                // The EGO_MASTER_LIST value is written to LSF_MASTER_LIST in lsf.conf. The other
                // parameters keep the same key in both files. Values from ego.conf overwrite the
                // values in lsf.conf.
                String attrKey = egoParam.toString();
                if (egoParam == EGOParam.EGO_MASTER_LIST) {
                    attrKey = "LSF_MASTER_LIST";
                }
                Attribute lsfAttr = findAttribute(lsfConfFile, attrKey);
                // Only an existing key is overwritten. A parameter missing from lsf.conf is
                // dropped, except EGO_DEFINE_NCPUS, which is inserted.
                if (lsfAttr != null) {
                    lsfAttr.setValue(egoAttr.getValue());
                } else {
                    // EGO_DEFINE_NCPUS only exists in ego.conf
                    if (egoParam == EGOParam.EGO_DEFINE_NCPUS) {
                        // Precondition: the file must have at least one section with at least one
                        // element. Otherwise next() throws NoSuchElementException. The new
                        // attribute goes into whichever section and element the set iterator
                        // yields first.
                        lsfAttr = new Attribute();
                        lsfAttr.setKey(egoAttr.getKey());
                        lsfAttr.setValue(egoAttr.getValue());
                        Iterator<Section> sectionIt = lsfConfFile
                                .getSections().iterator();
                        Iterator<Element> elementIt = sectionIt.next()
                                .getElements().iterator();
                        Set<Attribute> attrs = elementIt.next().getAttributes();
                        attrs.add(lsfAttr);
                    }
                }
            }
        }
        return lsfConfFile;
    }

    /**
     * According to the lsf config file and ego config file, add the ego
     * attributes to lsf config file.
     * 
     * @param lsfConfFile
     *            the lsf config file
     * @param egoFileContent
     *            the ego conf file content
     * @return the updated lsf config file
     * @throws AbstractParser.ParserException
     *             exception during parse
     * @throws IOException
     *             exception during parse
     */
    public static LSFConfigFile updateLSFConfFileFromContent(
            LSFConfigFile lsfConfFile, String egoFileContent)
            throws AbstractParser.ParserException, IOException {
        if (lsfConfFile == null || egoFileContent == null)
            return lsfConfFile;

        Map<EGOParam, Attribute> params = getEGOParamsFromContent(egoFileContent);
        for (EGOParam egoParam : EGOParam.values()) {
            Attribute egoAttr = params.get(egoParam);
            if (egoAttr != null) {
                // This is the same mapping and insertion rule as updateLSFConfFile. The only
                // difference is that ego.conf is parsed from text instead of read from a path.
                String attrKey = egoParam.toString();
                if (egoParam == EGOParam.EGO_MASTER_LIST) {
                    attrKey = "LSF_MASTER_LIST";
                }
                Attribute lsfAttr = findAttribute(lsfConfFile, attrKey);
                if (lsfAttr != null) {
                    lsfAttr.setValue(egoAttr.getValue());
                } else {
                    // EGO_DEFINE_NCPUS only exists in ego.conf
                    if (egoParam == EGOParam.EGO_DEFINE_NCPUS) {
                        // Same precondition: the lsf.conf object needs a first section with a
                        // first element, or next() throws.
                        lsfAttr = new Attribute();
                        lsfAttr.setKey(egoAttr.getKey());
                        lsfAttr.setValue(egoAttr.getValue());
                        Iterator<Section> sectionIt = lsfConfFile
                                .getSections().iterator();
                        Iterator<Element> elementIt = sectionIt.next()
                                .getElements().iterator();
                        Set<Attribute> attrs = elementIt.next().getAttributes();
                        attrs.add(lsfAttr);
                    }
                }
            }
        }
        return lsfConfFile;
    }

    /**
     * Get ego attributes from ego config file.
     * 
     * @param egoFilePath
     *            path of ego file
     * @return map of ego attributes
     * @throws AbstractParser.ParserException
     *             exception during parse
     * @throws IOException
     *             exception during parse
     */
    private static Map<EGOParam, Attribute> getEGOParams(String egoFilePath)
            throws AbstractParser.ParserException, IOException {
        Map<EGOParam, Attribute> params = new HashMap<EGOParam, Attribute>();

        LSFConfigFile egoConfFile = new PairParser().getLSFConfigFile(
                egoFilePath, "ego_conf");

        // Only the known EGO parameters are collected. Absent or duplicated keys are left out of
        // the map.
        for (EGOParam egoParam : EGOParam.values()) {
            Attribute attr = findAttribute(egoConfFile, egoParam.toString());

            if (attr != null) {
                params.put(egoParam, attr);
            }
        }

        return params;
    }

    /**
     * Get ego attributes from ego config file.
     * 
     * @return map of ego attributes
     * @throws AbstractParser.ParserException
     *             exception during parse
     * @throws IOException
     *             exception during parse
     */
    private static Map<EGOParam, Attribute> getEGOParamsFromContent(
            String egoFileContent) throws AbstractParser.ParserException,
            IOException {
        Map<EGOParam, Attribute> params = new HashMap<EGOParam, Attribute>();

        LSFConfigFile egoConfFile = new PairParser()
                .getLSFConfigFileFromContent(egoFileContent, "ego_conf");

        for (EGOParam egoParam : EGOParam.values()) {
            Attribute attr = findAttribute(egoConfFile, egoParam.toString());

            if (attr != null) {
                params.put(egoParam, attr);
            }
        }

        return params;
    }

    /**
     * According to the lsf config file and ego config file, add the ego
     * attributes to ego config file.
     * 
     * @param egoConfFile
     *            the config file need to be updated
     * @param lsfConfFile
     *            the lsf conf file
     * @return the lsf conf file
     */
    public static LSFConfigFile updateEgoConfFile(LSFConfigFile egoConfFile,
            LSFConfigFile lsfConfFile) {
        // If egoConfFile is null, lsfConfFile is returned untouched, and it may be null as well.
        if (lsfConfFile == null || egoConfFile == null)
            return lsfConfFile;

        // This loop reads LSF_MASTER_LIST from lsf.conf. addAttributeForEgoConf then renames it
        // back to EGO_MASTER_LIST. This is the reverse of the mapping in updateLSFConfFile.
        for (EGOParam egoParam : EGOParam.values()) {
            String attrKey = egoParam.toString();
            if (egoParam == EGOParam.EGO_MASTER_LIST) {
                attrKey = "LSF_MASTER_LIST";
            }
            Attribute egoAttr = findAttribute(lsfConfFile, attrKey);
            if (egoAttr != null) {
                addAttributeForEgoConf(egoConfFile, egoAttr);
            }
        }
        // The return value is the lsf.conf argument, not the updated ego.conf.
        return lsfConfFile;
    }

    /**
     * Add additional attribute to config file.<br>
     * 
     * @param configFile
     *            the config file need to be added attribute
     * @param attr
     *            the attribute need to add to config file
     */
    public static void addAttributeForEgoConf(LSFConfigFile configFile,
            Attribute attr) {

        if (configFile != null && attr != null
                && configFile.getSections() != null) {
            // LSF_MASTER_LIST to EGO_MASTER_LIST
            if ("LSF_MASTER_LIST".equals(attr.getKey())) {
                // A fresh Attribute is built instead of renaming the key in place. The passed
                // attribute still belongs to lsf.conf, and changing its key would rename it there
                // too.
                String tmpVal = attr.getValue();
                attr = new Attribute();
                attr.setKey("EGO_MASTER_LIST");
                attr.setValue(tmpVal);
            }

            // The attribute is added to every element of every section. Duplicates are skipped
            // only if Attribute equality treats them as equal.
            for (Section section : configFile.getSections()) {
                if (section.getElements() != null) {

                    for (Element element : section.getElements()) {
                        Set<Attribute> attrSet = element.getAttributes();
                        if (attrSet != null) {
                            attrSet.add(attr);
                        }
                    }
                }
            }
        }
    }

    /**
     * Find attribute in file.<br>
     * 
     * If found in multiple place, return null.
     * 
     * @param configFile
     *            the config file to search
     * @param attrKey
     *            the attribute key to find
     * @return the attribute, null if not found
     */
    public static Attribute findAttribute(LSFConfigFile configFile,
            String attrKey) {

        // Lookup rule for this method: the match is case-sensitive. It returns null both when the
        // key is absent and when the key appears more than once anywhere in the file. Callers
        // cannot tell those two cases apart.
        boolean found = false;
        Attribute attribute = null;

        if (configFile == null || attrKey == null
                || configFile.getSections() == null) {
            return attribute;
        }

        for (Section section : configFile.getSections()) {
            if (section.getElements() == null) {
                continue;
            }

            for (Element element : section.getElements()) {

                if (element.getAttributes() == null) {
                    continue;
                }

                for (Attribute attr : element.getAttributes()) {

                    if (attrKey.equals(attr.getKey())) {
                        // The break only leaves the innermost loop. The outer loops keep going,
                        // but found stays true, so any further match also yields null. Once a
                        // duplicate is seen, the result stays null.
                        if (found) { // if find more than one then return null.
                            attribute = null;
                            break;
                        }
                        attribute = attr;
                        found = true;
                    }

                }
            }
        }
        return attribute;
    }

    /**
     * Remove attribute in file.<br>
     * 
     * @param configFile
     *            the config file need to be removed attribute
     * @param attrKey
     *            the attribute need to remove from config file
     */
    public static void removeAttribute(LSFConfigFile configFile, String attrKey) {
        if (configFile != null && attrKey != null
                && configFile.getSections() != null) {
            for (Section section : configFile.getSections()) {

                if (section.getElements() != null) {
                    for (Element element : section.getElements()) {

                        Set<Attribute> attrSet = element.getAttributes();
                        if (attrSet != null) {
                            // Removal happens after the loop so the set is not changed while it is
                            // being iterated, which would throw ConcurrentModificationException.
                            // If one element holds the key twice, only the last match is removed
                            // per call.
                            Attribute toRemove = null;
                            for (Attribute attr : attrSet) {
                                if (attrKey.equals(attr.getKey())) {
                                    toRemove = attr;
                                }
                            }
                            if (null != toRemove) {
                                attrSet.remove(toRemove);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Find attribute in attribute set by attribute key.<br>
     * 
     * @param attributes
     *            the attribute set
     * @param attrKey
     *            attribute key
     * @return the attribute
     */
    public static Attribute findAttribute(Set<Attribute> attributes,
            String attrKey) {

        // Unlike the file-wide lookup, this one ignores case. "queue_name" matches "QUEUE_NAME".
        // It still returns null on a duplicate.
        boolean found = false;
        Attribute attr = null;

        if (attributes == null || attrKey == null) {
            return attr;
        }

        Iterator<Attribute> atts = attributes.iterator();
        while (atts.hasNext()) {
            Attribute attribute = atts.next();
            if (attrKey.equalsIgnoreCase(attribute.getKey())) {
                if (found) { // if find more than one then return null.
                    attr = null;
                    break;
                }
                attr = attribute;
                found = true;
            }
        }

        return attr;
    }

    /**
     * Find section in file.<br>
     * 
     * @param configFile
     *            the config file need to be find
     * @param sectionName
     *            the section need to find
     * @return the section
     */
    public static Section findSection(LSFConfigFile configFile,
            String sectionName) {

        boolean found = false;
        Section section = null;

        // An empty name is rejected along with null. A duplicate section name yields null.
        if (configFile == null || sectionName == null || sectionName.isEmpty()) {
            return section;
        }

        // find section
        Set<Section> sections = configFile.getSections(); // It should not be
                                                          // null here
        for (Section s : sections) {
            if (sectionName.equals(s.getName())) {
                if (found) { // if find more than one then return null.
                    section = null;
                    break;
                }
                section = s;
                found = true;
            }
        }

        return section;
    }

    /**
     * Find element in file.<br>
     * 
     * @param configFile
     *            the config file need to be find
     * @param sectionName
     *            the section name will be use
     * @param elementName
     *            the element name need to find
     * @return the element
     */
    public static Element findElement(LSFConfigFile configFile,
            String sectionName, String elementName) {
        Element element = null;
        if (configFile == null || sectionName == null || elementName == null) {
            return element;
        }
        // The break leaves only the inner loop, so if several sections share the name, a match in
        // a later section replaces an earlier one. The first match wins within a single section.
        for (Section section : configFile.getSections()) {
            if (sectionName.equals(section.getName())) {
                for (Element e : section.getElements()) {
                    if (elementName.equals(e.getName())) {
                        element = e;
                        break;
                    }
                }
            }
        }
        return element;
    }

    /**
     * Find element in file.<br>
     * 
     * Attention: sectionName must have only one element.
     * 
     * @param configFile
     *            the config file need to be find
     * @param sectionName
     *            the section name will be use
     * @param attrKey
     *            the attribute key of the element
     * @param attrVal
     *            the attribute value of the element
     * @return the element
     */
    public static Element findElement(LSFConfigFile configFile,
            String sectionName, String attrKey, String attrVal) {
        // A match requires both key and value to be equal, compared case-sensitively.
        if (configFile == null || sectionName == null || attrKey == null
                || attrVal == null) {
            return null;
        }
        // find section
        Set<Section> sections = configFile.getSections(); // It should not be
                                                          // null here
        for (Section section : sections) {
            if (sectionName.equals(section.getName())) {
                // Only sections with exactly one element are checked.
                if (section.getElements() != null
                        && section.getElements().size() == 1) {
                    Iterator<Element> it = section.getElements().iterator();
                    Element element = it.next();
                    Set<Attribute> attrs = element.getAttributes();
                    if (attrs != null) {
                        // find attribute
                        for (Attribute attr : attrs) {
                            if (attrKey.equals(attr.getKey())
                                    && attrVal.equals(attr.getValue())) {
                                // find
                                return element;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get the content of config files, from local FS in a shared environment,
     * otherwise from the master host.<br>
     * 
     * @param pathMap
     *            the configs' path map
     * @return the contents
     * @throws Exception
     *             exception during read file
     */
    public static Map<LSFConfName, List<String>> getFilesContent(
            Map<LSFConfName, String> pathMap, Locale locale) throws Exception {

        // In a shared file system, the master's files are readable locally. Otherwise they are
        // fetched from the master host.
        if (NonShareHelper.getInstance().isShared()) {
            return getLocalFilesContent(pathMap);
        } else {
            return getRemoteFilesContent(pathMap, locale);
        }
    }

    /**
     * Get the content of config files from remote server.<br>
     * 
     * @param pathMap
     *            the configs' path map
     * @return the contents
     * @throws Exception
     *             exception during read file
     */
    public static Map<LSFConfName, List<String>> getRemoteFilesContent(
            Map<LSFConfName, String> pathMap, Locale locale) throws Exception {

        String userName = System.getProperty("user.name");
        String masterHostName = LSFServiceProxy.getInstance().getService().getMasterName();
        Map<LSFConfName, List<String>> contentMap = new HashMap<LSFConfName, List<String>>();

        for (LSFConfName confName : pathMap.keySet()) {
            String output = NonShareHelper.getRemoteFileContent(userName, masterHostName,
                    pathMap.get(confName), locale);
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList to let
            // callers add or remove lines. Splitting uses this JVM's line separator, not the
            // remote host's, and trailing empty lines are dropped by split.
            List<String> lines = Arrays.asList(output.split(System.getProperty("line.separator")));
            List<String> arraylines = new ArrayList<String>(lines);
            contentMap.put(confName, arraylines);
        }

        return contentMap;
    }

    /**
     * Get the content of config files from local FS.<br>
     * 
     * @param pathMap
     *            the configs' path map
     * @return the contents
     */
    public static Map<LSFConfName, List<String>> getLocalFilesContent(
            Map<LSFConfName, String> pathMap) throws AbstractParser.ParserException {
        Map<LSFConfName, List<String>> contentMap = new HashMap<LSFConfName, List<String>>();

        for (LSFConfName confName : pathMap.keySet()) {
            // A missing or unreadable file still gets an entry, holding an empty list or the lines
            // read so far. The error is only printed.
            List<String> lines = new ArrayList<String>();
            FileReader reader = null;
            try {
                reader = new FileReader(pathMap.get(confName));
                BufferedReader buffer = new BufferedReader(reader);

                String line;
                while ((line = buffer.readLine()) != null) {
                    lines.add(line);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        // Closing the FileReader also releases the BufferedReader built on it. A
                        // close failure is ignored.
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            contentMap.put(confName, lines);
        }

        return contentMap;
    }

    /**
     * Get the config file paths from local FS.<br>
     * 
     * @return the paths
     * @throws IOException
     *             exception during read file
     * @throws AbstractParser.ParserException
     *             exception during parse file
     */
    public static Map<LSFConfName, String> getLocalConfPath(Locale locale)
            throws AbstractParser.ParserException, IOException, Exception {
        Map<LSFConfName, String> aMap = new HashMap<LSFConfName, String>();
        // If LSF_ENVDIR is unset, the paths begin with the literal "null".
        String lsfConfPath = System.getenv("LSF_ENVDIR");
        String clusterName = LSFServiceProxy.getInstance().getService().getClusterName();

        // Every cluster-specific path below embeds the cluster name, so a null name fails here
        // before any path is built.
        if (null == clusterName) {
            throw new LSFException(PWSUtil.getMessage("error.lsf.configuration.get.clusterName.none",
                    locale));
        }

        aMap.put(LSFConfName.LSF_CONF, lsfConfPath + File.separator
                + "lsf.conf");
        aMap.put(LSFConfName.LSF_SHARED, lsfConfPath + File.separator
                + "lsf.shared");
        aMap.put(LSFConfName.LSF_CLUSTER, lsfConfPath + File.separator
                + "lsf.cluster." + clusterName);

        String confLSBDirPath = lsfConfPath + File.separator + "lsbatch"
                + File.separator + clusterName + File.separator + "configdir";

        aMap.put(LSFConfName.LSB_HOSTS, confLSBDirPath + File.separator
                + "lsb.hosts");
        aMap.put(LSFConfName.LSB_QUEUES, confLSBDirPath + File.separator
                + "lsb.queues");
        aMap.put(LSFConfName.LSB_RESOURCES, confLSBDirPath + File.separator
                + "lsb.resources");
        aMap.put(LSFConfName.LSB_USERS, confLSBDirPath + File.separator
                + "lsb.users");
        aMap.put(LSFConfName.LSB_PARAMS, confLSBDirPath + File.separator
                + "lsb.params");

        // add ego conf to map if ego is enable
        LSFConfigFile lsfConf = getLSFConf(lsfConfPath + File.separator
                + "lsf.conf");
        // The ego.conf path is added only when LSF_ENABLE_EGO is Y. loadLSFConfig reads EGO_CONF
        // only under that same condition.
        if (isEGOEnable(lsfConf)) {
            aMap.put(LSFConfName.EGO_CONF, lsfConfPath + File.separator + "ego"
                    + File.separator + clusterName + File.separator + "kernel"
                    + File.separator + "ego.conf");
        }

        // add file from live conf dir if exist
        String liveConfDir = getLSFLiveConfDir(lsfConf);
        if (null != liveConfDir) {
            // Surrounding quotes are stripped one at a time. "\"/opt/live\"" becomes /opt/live. A
            // value with only one quote loses just that quote.
            if (liveConfDir.startsWith("\"")) {
                liveConfDir = liveConfDir.substring(1, liveConfDir.length());
            }
            if (liveConfDir.endsWith("\"")) {
                liveConfDir = liveConfDir.substring(0, liveConfDir.length() - 1);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("The liveConfDir is: " + liveConfDir);
            }
            // A live-directory file replaces the default path only if it exists. Otherwise the
            // configdir default from above stays.
            File liveLsfCluster = new File(liveConfDir + File.separator
                    + "lsf.cluster." + clusterName);
            if (liveLsfCluster.exists()) {
                aMap.put(LSFConfName.LSF_CLUSTER, liveConfDir + File.separator
                        + "lsf.cluster." + clusterName);
            }

            String liveConfLSBDirPath = liveConfDir + File.separator
                    + "lsbatch" + File.separator + clusterName + File.separator
                    + "configdir";
            if (logger.isDebugEnabled()) {
                logger.debug("The liveConfLSBDirPath is: " + liveConfLSBDirPath);
            }

            File liveConfLSBDir = new File(liveConfLSBDirPath);
            if (liveConfLSBDir.exists()) {
                // Only lsb.hosts, lsb.queues, lsb.resources and lsb.users are taken from the live
                // directory. lsb.params always keeps its configdir path.
                for (String fileName : liveConfLSBDir.list()) {
                    if (fileName.equals("lsb.hosts")) {
                        aMap.put(
                                LSFConfName.LSB_HOSTS,
                                liveConfLSBDirPath + File.separator
                                        + "lsb.hosts");
                    }
                    if (fileName.equals("lsb.queues")) {
                        aMap.put(
                                LSFConfName.LSB_QUEUES,
                                liveConfLSBDirPath + File.separator
                                        + "lsb.queues");
                    }
                    if (fileName.equals("lsb.resources")) {
                        aMap.put(
                                LSFConfName.LSB_RESOURCES,
                                liveConfLSBDirPath + File.separator
                                        + "lsb.resources");
                    }
                    if (fileName.equals("lsb.users")) {
                        aMap.put(
                                LSFConfName.LSB_USERS,
                                liveConfLSBDirPath + File.separator
                                        + "lsb.users");
                    }
                    if (logger.isDebugEnabled()) {
                        logger.debug("The file in liveConfLSBDirPath is: "
                                + fileName);
                    }
                }
            }
        }

        if (logger.isDebugEnabled()) {
            Iterator<Map.Entry<LSFConfName, String>> it = aMap.entrySet()
                    .iterator();
            Map.Entry<LSFConfName, String> item;
            while (it.hasNext()) {
                item = it.next();
                logger.debug("Path for " + item.getKey().getName() + " is: "
                        + item.getValue());
            }
        }

        return aMap;
    }

    /**
     * Get the config file paths from remote server. The lsf env from master
     * host will be used.
     * 
     * @return the paths
     * @throws Exception
     *             exception during read file
     */
    public static Map<LSFConfName, String> getRemoteConfPath(String userName,
            String hostName, Locale locale) throws Exception {
        Map<LSFConfName, String> aMap = new HashMap<LSFConfName, String>();
        // Remote paths come from the master host's environment rather than the local one. The
        // ego.conf path is always added here, whether or not EGO is enabled.
        String lsfConfPath = NonShareHelper.getInstance().getMasterLsfEnv();
        String egoConfPath = NonShareHelper.getInstance().getMasterEgoEnv();
        // Unlike the local variant, a null cluster name is not checked, and it produces paths
        // containing "null".
        String clusterName = LSFServiceProxy.getInstance().getService().getClusterName();

        aMap.put(LSFConfName.LSF_CONF, lsfConfPath + File.separator
                + "lsf.conf");
        aMap.put(LSFConfName.LSF_SHARED, lsfConfPath + File.separator
                + "lsf.shared");
        aMap.put(LSFConfName.LSF_CLUSTER, lsfConfPath + File.separator
                + "lsf.cluster." + clusterName);
        aMap.put(LSFConfName.EGO_CONF, egoConfPath + File.separator
                + "ego.conf");

        String confLSBDirPath = lsfConfPath + File.separator + "lsbatch"
                + File.separator + clusterName + File.separator + "configdir";

        aMap.put(LSFConfName.LSB_HOSTS, confLSBDirPath + File.separator
                + "lsb.hosts");
        aMap.put(LSFConfName.LSB_QUEUES, confLSBDirPath + File.separator
                + "lsb.queues");
        aMap.put(LSFConfName.LSB_RESOURCES, confLSBDirPath + File.separator
                + "lsb.resources");
        aMap.put(LSFConfName.LSB_USERS, confLSBDirPath + File.separator
                + "lsb.users");
        aMap.put(LSFConfName.LSB_PARAMS, confLSBDirPath + File.separator
                + "lsb.params");

        // lsf.conf is read remotely only to find LSF_LIVE_CONFDIR. The live overrides below each
        // cost one remote existence check.
        LSFConfigFile lsfConf = getLSFConfFromContent(NonShareHelper.getRemoteFileContent(userName,
                hostName, lsfConfPath + File.separator + "lsf.conf", locale));
        String liveConfDir = getLSFLiveConfDir(lsfConf);

        if (null != liveConfDir) {
            if (liveConfDir.startsWith("\"")) {
                liveConfDir = liveConfDir.substring(1, liveConfDir.length());
            }

            if (liveConfDir.endsWith("\"")) {
                liveConfDir = liveConfDir.substring(0, liveConfDir.length() - 1);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("The liveConfDir is: " + liveConfDir);
            }

            String liveLsfClusterPath = liveConfDir + File.separator
                    + "lsf.cluster." + clusterName;
            if (NonShareHelper.isRemoteFileExist(userName, hostName,
                    liveLsfClusterPath)) {
                aMap.put(LSFConfName.LSF_CLUSTER, liveLsfClusterPath);
            }

            String liveConfLSBDirPath = liveConfDir + File.separator
                    + "lsbatch" + File.separator + clusterName + File.separator
                    + "configdir";

            String liveLsbHostPath = liveConfLSBDirPath + File.separator
                    + "lsb.hosts";
            if (NonShareHelper.isRemoteFileExist(userName, hostName,
                    liveLsbHostPath)) {
                aMap.put(LSFConfName.LSB_HOSTS, liveLsbHostPath);
            }

            String liveLsbQueuePath = liveConfLSBDirPath + File.separator
                    + "lsb.queues";
            if (NonShareHelper.isRemoteFileExist(userName, hostName,
                    liveLsbQueuePath)) {
                aMap.put(LSFConfName.LSB_QUEUES, liveLsbQueuePath);
            }

            String liveLsbResourcePath = liveConfLSBDirPath + File.separator
                    + "lsb.resources";
            if (NonShareHelper.isRemoteFileExist(userName, hostName,
                    liveLsbResourcePath)) {
                aMap.put(LSFConfName.LSB_RESOURCES, liveLsbResourcePath);
            }

            String liveLsbUserPath = liveConfLSBDirPath + File.separator
                    + "lsb.users";
            if (NonShareHelper.isRemoteFileExist(userName, hostName,
                    liveLsbUserPath)) {
                aMap.put(LSFConfName.LSB_USERS, liveLsbUserPath);
            }
        }

        return aMap;
    }

    /**
     * Load all of the necessary config file.
     * 
     * @return lsfConfig object
     * @throws AbstractParser.ParserException
     *             exception during parse file
     * @throws IOException
     *             exception during parse file
     */
    public static LSFConfig loadLSFConfig(Locale locale)
            throws AbstractParser.ParserException, IOException, Exception {
        LSFConfig lsfConfig = new LSFConfig();
        Set<LSFConfigFile> lsfConfigFiles = new HashSet<LSFConfigFile>();
        lsfConfig.setConfigFiles(lsfConfigFiles);
        LSFConfigFile lsfConfigFile;
        Map<LSFConfName, String> pathMap = null;

        // Loading lsf config file
        if (NonShareHelper.getInstance().isShared()) {
            pathMap = getLocalConfPath(locale);
            // EGO_CONF is never handled on its own. It is read inside the LSF_CONF branch, and
            // only when LSF_ENABLE_EGO is Y, so the map iteration order does not matter.
            for (LSFConfName confName : pathMap.keySet()) {
                if (confName == LSFConfName.LSF_CONF) {
                    lsfConfigFile = getLSFConf(pathMap.get(confName));
                    if (isEGOEnable(lsfConfigFile)) {
                        // Merging the EGO parameters into lsf.conf must happen while ego.conf
                        // still holds them. getEGOConf strips those keys from its own parsed copy.
                        lsfConfigFile = updateLSFConfFile(lsfConfigFile, pathMap.get(LSFConfName.EGO_CONF));
                        LSFConfigFile egoConfigFile = getEGOConf(pathMap.get(LSFConfName.EGO_CONF));
                        if (egoConfigFile != null) {
                            lsfConfigFiles.add(egoConfigFile);
                        }
                    }
                    if (lsfConfigFile != null) {
                        lsfConfigFiles.add(lsfConfigFile);
                    }

                    // The resource connector files are loaded whenever lsf.conf defines
                    // LSB_RC_EXTERNAL_HOST_FLAG at all. Any failure there propagates and aborts
                    // the whole load.
                    if (isRCEnabled(lsfConfigFile)) {
                        lsfConfig.setRcConfigFiles(loadRcLocalConfigFiles());
                    }
                } else if (confName != LSFConfName.EGO_CONF) {
                    lsfConfigFile = new RowParser().getLSFConfigFile(pathMap.get(confName),
                            confName.getName());

                    if (lsfConfigFile != null) {
                        lsfConfigFiles.add(lsfConfigFile);
                    }
                }
            }
        } else {
            String userName = System.getProperty("user.name");
            String masterHostName = LSFServiceProxy.getInstance().getService().getMasterName();

            // The master host name is needed for every remote read below, so a missing name fails
            // early with a localized message.
            if (null == masterHostName) {
                throw new LSFException(PWSUtil.getMessage("error.lsf.configuration.get.masterHost.none", locale));
            }

            pathMap = getRemoteConfPath(userName, masterHostName, locale);
            for (LSFConfName confName : pathMap.keySet()) {
                if (confName == LSFConfName.LSF_CONF) {
                    String lsfConfContent = NonShareHelper.getRemoteFileContent(userName, masterHostName,
                            pathMap.get(LSFConfName.LSF_CONF), locale);
                    lsfConfigFile = getLSFConfFromContent(lsfConfContent);
                    if (isEGOEnable(lsfConfigFile)) {
                        // The ego.conf path always exists in the remote map. Its content is
                        // fetched only when EGO is enabled.
                        String egoConfContent = NonShareHelper.getRemoteFileContent(userName, masterHostName,
                                pathMap.get(LSFConfName.EGO_CONF), locale);
                        // The ego.conf content is fetched once and reused for both the merge and
                        // the stripped copy. This avoids a second remote read.
                        lsfConfigFile = updateLSFConfFileFromContent(lsfConfigFile, egoConfContent);
                        LSFConfigFile egoConfigFile = getEGOConfFromContent(egoConfContent);
                        if (egoConfigFile != null) {
                            lsfConfigFiles.add(egoConfigFile);
                        }
                    }
                    if (lsfConfigFile != null) {
                        lsfConfigFiles.add(lsfConfigFile);
                    }

                    if (isRCEnabled(lsfConfigFile)) {
                        lsfConfig.setRcConfigFiles(loadRcRemoteConfigFiles(userName, masterHostName, locale));
                    }
                } else if (confName != LSFConfName.EGO_CONF) {
                    String sectionConfFileContent = NonShareHelper.getRemoteFileContent(userName, masterHostName,
                            pathMap.get(confName), locale);
                    lsfConfigFile = getSectionConfFileFromContent(sectionConfFileContent, confName);
                    if (lsfConfigFile != null) {
                        lsfConfigFiles.add(lsfConfigFile);
                    }
                }
            }
        }

        // Some sections of config files share the same section name, so
        // set the element names from a key attribute
        for (LSFConfigFile item : lsfConfigFiles) {
            // Elements are renamed after all files are loaded. For example, a queue element whose
            // QUEUE_NAME is "normal" gets the name "normal". Elements without the key attribute
            // keep their parsed name.
            switch (LSFConfName.getConfName(item.getName())) {
                case LSB_QUEUES:
                    for (Section section : item.getSections()) {
                        setElementNameForSection(section, "QUEUE_NAME");
                    }
                    break;

                case LSB_RESOURCES:
                    for (Section section : item.getSections()) {
                        // This throws DataFormatException for any lsb.resources section whose name
                        // matches no SectionName. One bad section fails the whole load.
                        switch (getSectionName(item, section, locale)) {
                            case LIMIT:
                            case RESOURCE_RESERVATION:
                                setElementNameForSection(section, "NAME");
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return lsfConfig;
    }

    /**
     * Load the resource connector config files from the master host.
     * 
     * @return the resource connector config files
     * @throws PWSUtil.FileException
     *             no provider found or file cannot be parsed
     * @throws Exception
     *             exception during read file
     */
    private static RCConfigFiles loadRcRemoteConfigFiles(String userName,
            String masterHostName, Locale locale)
            throws PWSUtil.FileException, Exception {
        String lsfConfPath = LSFConfigUtil.getLSFConfPath(false);
        // getLSFConfPath already ends with a separator. For example, "/etc/lsf/" becomes
        // "/etc/lsf/resource_connector/".
        String rcConfPath = lsfConfPath + "resource_connector"
                + File.separator;

        RCConfigFiles rcConfigFiles = new RCConfigFiles();
        HostProviderFile hostProviderFile = LSFConfigUtil
                .getHostProviderFile(NonShareHelper.getRemoteFileContent(userName,
                        masterHostName,
                        rcConfPath + HostProviderFile.getFileName(), locale));
        rcConfigFiles.setHostProviderFile(hostProviderFile);

        rcConfigFiles.setPolicyFile(LSFConfigUtil
                .getPolicyFile(NonShareHelper.getRemoteFileContent(userName,
                        masterHostName, rcConfPath
                                + PolicyFile.getFileName(), locale)));

        Set<HostProvider> providers = hostProviderFile.getProviders();

        // Providers are checked only after both JSON files have parsed. A parse failure therefore
        // surfaces first, with its own message.
        if (null == providers) {
            logger.warn("Cannot find host provider file or no provider in it, RC configuration is not loaded.");
            throw new PWSUtil.FileException(
                    "hostProvider.json does not contain any provider, please use aws_enable.sh to enable resource connector feature firstly.");
        }

        for (HostProvider hostProvider : providers) {
            // Only providers of type awsProv get per-provider files. Others are kept with none.
            if ("awsProv".equals(hostProvider.getType())) {
                RCConfigFilesForAws rcConfigFilesForAws = new RCConfigFilesForAws();
                // Remotely, each provider's directory is built from its name, not from its
                // confPath. An example is resource_connector/<name>/conf/.
                String providerConfPathString = rcConfPath
                        + hostProvider.getName() + File.separator + "conf"
                        + File.separator;
                rcConfigFilesForAws
                        .setAwsProvConfigFile(LSFConfigUtil
                                .getAwsProvConfigFile(NonShareHelper.getRemoteFileContent(userName, masterHostName,
                                        providerConfPathString + AwsProvConfigFile.getFileName(), locale)));
                rcConfigFilesForAws
                        .setAwsProvTemplateFile(LSFConfigUtil
                                .getAwsProvTemplateFile(NonShareHelper.getRemoteFileContent(userName, masterHostName,
                                        providerConfPathString + AwsProvTemplateFile.getFileName(), locale)));
                hostProvider.setRcConfigFilesPerProvider(rcConfigFilesForAws);
            }
        }

        return rcConfigFiles;
    }

    /**
     * Get the lsf config directory path, ending with a separator.
     * 
     * @param isLocal
     *            is local host or non share environment.
     * @return lsfConfigPathString
     * @throws Exception
     *             exception when getting the master lsf env
     */
    public static String getLSFConfPath(boolean isLocal)
            throws PWSUtil.FileException, Exception {
        String lsfConfPath;

        if (isLocal) {
            lsfConfPath = System.getenv("LSF_ENVDIR");
        } else {
            lsfConfPath = NonShareHelper.getInstance().getMasterLsfEnv();
        }

        // The trailing separator is part of the contract. Callers append names directly, as in
        // "/etc/lsf" + "/" + "resource_connector".
        return lsfConfPath + File.separator;

    }

    /**
     * Load the resource connector config files from local FS.
     * 
     * @return the resource connector config files
     * @throws PWSUtil.FileException
     *             no provider found or file cannot be parsed
     * @throws Exception
     *             exception during read file
     */
    private static RCConfigFiles loadRcLocalConfigFiles()
            throws PWSUtil.FileException, Exception {
        String lsfConfPath = getLSFConfPath(true);
        String rcConfPath = lsfConfPath + "resource_connector"
                + File.separator;

        RCConfigFiles rcConfigFiles = new RCConfigFiles();
        HostProviderFile hostProviderFile = getHostProviderFile(PWSUtil.readFileAsString(rcConfPath
                + HostProviderFile.getFileName()));
        rcConfigFiles.setHostProviderFile(hostProviderFile);

        rcConfigFiles.setPolicyFile(getPolicyFile(PWSUtil.readFileAsString(rcConfPath + PolicyFile.getFileName())));

        Set<HostProvider> providers = hostProviderFile.getProviders();

        if (null == providers) {
            logger.warn("Cannot find host provider file or no provider in it, RC configuration is not loaded.");
            throw new PWSUtil.FileException(
                    "hostProvider.json does not contain any provider, please use aws_enable.sh to enable resource connector feature firstly");
        }

        for (HostProvider hostProvider : providers) {
            if ("awsProv".equals(hostProvider.getType())) {
                RCConfigFilesForAws rcConfigFilesForAws = new RCConfigFilesForAws();
                String providerConfPathString = null;

                // An absolute confPath is used as given, with a separator before the file name.
                // A relative confPath is placed under the LSF config directory plus conf/.
                if (hostProvider.getConfPath().startsWith("/")) {
                    providerConfPathString = hostProvider.getConfPath() + File.separator;
                } else {
                    providerConfPathString = lsfConfPath
                            + hostProvider.getConfPath() + File.separator
                            + "conf" + File.separator;
                }

                rcConfigFilesForAws.setAwsProvConfigFile(LSFConfigUtil
                        .getAwsProvConfigFile(PWSUtil.readFileAsString(providerConfPathString
                                + AwsProvConfigFile.getFileName())));
                rcConfigFilesForAws.setAwsProvTemplateFile(LSFConfigUtil
                        .getAwsProvTemplateFile(PWSUtil.readFileAsString(providerConfPathString
                                + AwsProvTemplateFile.getFileName())));
                hostProvider.setRcConfigFilesPerProvider(rcConfigFilesForAws);
            }
        }

        return rcConfigFiles;
    }

    /**
     * Convert file content to HostProviderFile
     * 
     * @param content
     *            String content
     * @return object HostProviderFile type
     * @throws PWSUtil.FileException
     */
    public static HostProviderFile getHostProviderFile(String content)
            throws PWSUtil.FileException {
        HostProviderFile hpf = PWSUtil.toObject(HostProviderFile.class,
                content, PWSUtil.SupportedContentType.JSONBYJACKSON);
        // A null parse result becomes a FileException naming the file. Callers never receive a
        // null object.
        if (null == hpf) {
            throw new PWSUtil.FileException("Failed to parse hostProvider.json file.");
        }
        return hpf;
    }

    /**
     * Convert file content to PolicyFile
     * 
     * @param content
     *            String content
     * @return object PolicyFile type
     * @throws PWSUtil.FileException
     */
    public static PolicyFile getPolicyFile(String content)
            throws PWSUtil.FileException {
        PolicyFile pf = PWSUtil.toObject(PolicyFile.class, content,
                PWSUtil.SupportedContentType.JSONBYJACKSON);
        if (null == pf) {
            throw new PWSUtil.FileException("Failed to parse policy_config.json file.");
        }
        return pf;
    }

    /**
     * Convert file content to AwsProvConfigFile
     * 
     * @param content
     *            String content
     * @return object AwsProvConfigFile type
     * @throws PWSUtil.FileException
     */
    public static AwsProvConfigFile getAwsProvConfigFile(String content)
            throws PWSUtil.FileException {
        AwsProvConfigFile apcf = PWSUtil.toObject(AwsProvConfigFile.class,
                content, PWSUtil.SupportedContentType.JSONBYJACKSON);
        if (null == apcf) {
            throw new PWSUtil.FileException("Failed to parse awsprov_config.json file.");
        }
        return apcf;
    }

    /**
     * Convert file content to AwsProvTemplateFile
     * 
     * @param content
     *            String content
     * @return object AwsProvTemplateFile type
     * @throws PWSUtil.FileException
     */
    public static AwsProvTemplateFile getAwsProvTemplateFile(
            String content) throws PWSUtil.FileException {
        AwsProvTemplateFile awsProvTemplateFile = PWSUtil.toObject(
                AwsProvTemplateFile.class, content,
                PWSUtil.SupportedContentType.JSONBYJACKSON);
        if (null == awsProvTemplateFile) {
            throw new PWSUtil.FileException("Failed to parse awsprov_template.json file.");
        }
        // Templates are post-processed after parsing so that each template's attribute set is
        // filled. A file without templates is accepted.
        if (null != awsProvTemplateFile.getTemplates()) {
            for (Template template : awsProvTemplateFile.getTemplates()) {
                template.fillAttributesSet();
            }
        }
        return awsProvTemplateFile;
    }

    /**
     * Set each element's name of the section to the value of the given key
     * attribute, if present.
     * 
     * @param section
     * @param keyName
     */
    private static void setElementNameForSection(Section section, String keyName) {
        // Elements without the key attribute, or with it duplicated, keep their current name.
        if (null == section.getElements()) {
            return;
        }

        for (Element element : section.getElements()) {
            Attribute attr = findAttribute(element.getAttributes(), keyName);
            if (null != attr) {
                element.setName(attr.getValue());
            }
        }
    }

    /**
     * Gets the section name.<br>
     * 
     * @param lsfConfigFile
     *            the config file containing the section
     * @param section
     *            the section
     * @param locale
     *            locale for the error message
     * @return the matching section name
     * @throws LSFConfigApplyUtil.DataFormatException
     *             if no section name matches
     */
    public static SectionName getSectionName(LSFConfigFile lsfConfigFile,
            Section section, Locale locale) throws LSFConfigApplyUtil.DataFormatException {
        String configName = lsfConfigFile.getName();

        // The first SectionName whose XML name matches, ignoring case, wins. The enum order
        // decides any tie.
        for (SectionName sn : SectionName.values()) {
            if (section.getName().equalsIgnoreCase(sn.getXMLName())) {
                // The same XML section name means different things by file. In lsf_cluster, Host
                // maps to CLUSTER_HOST and Parameters maps to CLUSTER_PARAMETERS. In any other
                // file they map to HOST and PARAMETERS.
                if (sn.getName().equalsIgnoreCase("Host")) {
                    if (configName.equalsIgnoreCase("lsf_cluster")) {
                        return SectionName.CLUSTER_HOST;
                    } else {
                        return SectionName.HOST;
                    }
                } else if (sn.getName().equalsIgnoreCase("Parameters")) {
                    if (configName.equalsIgnoreCase("lsf_cluster")) {
                        return SectionName.CLUSTER_PARAMETERS;
                    } else {
                        return SectionName.PARAMETERS;
                    }
                } else {
                    return sn;
                }
            }
        }
        // The error message names both the file and the section that failed to match.
        throw new LSFConfigApplyUtil.DataFormatException(
                PWSUtil.getMessage("error.lsf.configuration.section.name.format",
                        locale, lsfConfigFile.getName(), section.getName()));
    }
}

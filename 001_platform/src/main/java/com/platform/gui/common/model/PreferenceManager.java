/*
 * Loads, merges and saves per-user GUI preferences and parameter settings held in XML
 * configuration files. On the read path, readUserConf gets parsed DOM documents from
 * FileControlUtil, may strip certain columns from some views, and then parseUserConfFromFile turns
 * each ViewPreference element, with its FilterSetting and SiteMapSetting elements, into maps keyed
 * by view type. The same raw maps are also stored in the shared static lastviewPref. writeViewPref
 * and upgradeDefaultViewPref serialize that map back into XML attribute lines through
 * getUserConfMap. Parameter lookups read a pmc_conf document and cache it, or a name-to-value map,
 * in the HTTP session, and getAllPMCConf keeps the default parameters in a static map.
 */
package com.platform.gui.common.model;

import com.platform.gui.common.exception.GuiException;
import com.platform.gui.common.exception.XMLException;
import com.platform.gui.common.util.FileControlUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import jakarta.servlet.http.HttpSession;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.apache.xml.dtm.ref.DTMNodeList;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class PreferenceManager {
    static Logger  logger = Logger.getLogger(PreferenceManager.class);
    static final String FILE_SEPARATOR = System.getProperty("file.separator");
    static final String BASE_DIR = System.getProperty("catalina.home"); 
    static String defaultFilePath = null; 
    static String userFilePathPrefix = null;
    /**
     * Session attribute key under which getWholePmcDoc caches the parsed pmc_conf document for the
     * rest of the session.
     */
    static final String userMmcDocInSession="PMC_CONF_DOC_IN_SESSION";
    //it will use all available metrics
    public static ColumnValueObject[] getUserViewPref(Map currentPref, String [] allAvailMetrics)throws GuiException {
        // Array size is every available metric plus each selected column that is not among them.
        // Example: available {a,b,c}, selected [c,x], unselected [b] gives total 4 and the result
        // [c:true, x:true, a:true, b:false]. Selected columns keep their stored order; an
        // available metric in neither list defaults to selected. Both lists must be present in
        // currentPref, because their size() is called directly.
        int total = allAvailMetrics.length;
        ArrayList selectedColumn = (ArrayList)currentPref.get("selectedColumn");
        ArrayList unSelectedColumn = (ArrayList)currentPref.get("unSelectedColumn");
        // Slots after the selected entries are filled in the order of allAvailMetrics, skipping
        // names already placed as selected.
        int indexOfUnSelected = selectedColumn.size();
        for(int i=0;i<selectedColumn.size();i++){
            boolean find = false;
            for(int j=0;j<allAvailMetrics.length;j++){
                if(((String)selectedColumn.get(i)).equals(allAvailMetrics[j]))
                    find = true;
            }
            if(find==false)
                total++;
        }
        ColumnValueObject[] userPrefChoices = new ColumnValueObject[total];
        logger.debug("@@@total="+total+",selected="+selectedColumn.size()+",unselectd="+unSelectedColumn.size());
        for(int i=0;i<selectedColumn.size();i++){
            ColumnValueObject column = new ColumnValueObject();
            column.setName((String)selectedColumn.get(i));
            column.setSelected(true);
            userPrefChoices[i]= column; // take selected only
        }
        for(int i=0;i<allAvailMetrics.length;i++){
            if(!selectedColumn.contains(allAvailMetrics[i])){
                ColumnValueObject column = new ColumnValueObject();
                column.setName(allAvailMetrics[i]);
                if (unSelectedColumn.contains(allAvailMetrics[i])){
                    column.setSelected(false);
                } else {
                    column.setSelected(true);
                }
                userPrefChoices[indexOfUnSelected++]= column;
            }
        }
        return userPrefChoices;    
    }   
    
    /**
     * it will use selectedColumn, unSelectedColumn and AllAvailMetrics;
     * metrics found in neither list are added to selectedColumn
    **/
    public static void updateUserViewPref(Map<String, List<String>> viewPref, String [] AllAvailMetrics)throws GuiException {
        // A null metric array leaves viewPref untouched. The lists are changed in place, so
        // callers holding the same list objects see the additions.
        if(AllAvailMetrics != null){
            int total = AllAvailMetrics.length;
            ArrayList<String> selectedColumn = (ArrayList)viewPref.get("selectedColumn");
            ArrayList<String> unSelectedColumn = (ArrayList)viewPref.get("unSelectedColumn");
            
            for(int i=0;i<total;i++){
                // Both lists must exist before anything is added. Example: available {a,b},
                // selected [a], unselected [] appends b to selected, so a new metric shows up as
                // visible.
                if(selectedColumn != null && unSelectedColumn != null)
                    if(!selectedColumn.contains(AllAvailMetrics[i]) && !unSelectedColumn.contains(AllAvailMetrics[i])){
                        selectedColumn.add(AllAvailMetrics[i]);
                    }
            }            
        }
    }   
    
    public static void readUserViewPref(String username, String type, Map currentPref) {
        username = username.replace("\\", "_");
        HashMap viewPref = new HashMap();
        HashMap sessionConf = new HashMap();
        readUserConf(username, viewPref, sessionConf);
        if(viewPref.get(type) != null) {
            currentPref.putAll((Map)viewPref.get(type));
            logger.debug("user view pref:"+currentPref);
            return;
        } else {
            if(username != null) {
                // viewPref is reused, so the default read adds its types to whatever the user read
                // produced. The lookup below then sees default entries only for types the user did
                // not define.
                readUserConf(null, viewPref, sessionConf);                
            }
            if(viewPref.get(type) != null) {
                currentPref.putAll((Map)viewPref.get(type));
                logger.debug("user view pref:"+currentPref);
                return;
            }
        }
    }   
    
    /**
     * Order matters here. lastviewPref is cleared first so that types left by other users' reads
     * are not written into this user's file. readUserConf then refills it with every type stored
     * for this user. The entry for type is then replaced by currentPref, and every cached entry is
     * serialized. When type is null, currentPref is not stored and the file is rewritten from the
     * stored preferences only.
     */
    public static synchronized void writeViewPref(String userName, String type, Map currentPref)throws Exception {
        userName = userName.replace("\\", "_");
        HashMap viewPref = new HashMap();
        HashMap sessionConf = new HashMap();
        synchronized (lastviewPref) {
            lastviewPref.clear();
        }
        readUserConf(userName, viewPref, sessionConf);
        logger.debug("@@@viewPref:"+viewPref);
        if (type != null){
            currentPref.put("type", type);
            synchronized (lastviewPref) {
                lastviewPref.put(type, currentPref);
            }
            logger.debug("@@@currentPref="+currentPref);
        }
        HashMap userConfMap = new HashMap();
        String sessionExpTime = "";
        // When a session expiry time is present it travels as a ready-made SessionConf element
        // string; otherwise an empty string is passed.
        if (sessionConf.get("sessionExpTime") != null) {
            sessionExpTime = "<SessionConf ExpireTime=\""
                + sessionConf.get("sessionExpTime") + "\"/>";
        }
        getUserConfMap(userConfMap);
        
        FileControlUtil.setUserConf(userConfMap, userName, sessionExpTime);
    }    
    
    /**
     * The reader is created in validating mode, so the file must satisfy its declared DTD or read
     * throws DocumentException. Every Configuration/Parameter whose Name text equals name has its
     * Value text replaced, not only the first, and the whole document is then rewritten to the
     * same path. A write IOException is printed and not propagated.
     */
    public static void writeXMLLocale(String name, String value, String filePath) throws DocumentException {
        SAXReader reader = new SAXReader(true);
        //filePath为xml文件路径＋文件名字
        File file = new File(filePath);
        Document document = reader.read(file);
        List<Node> list = document.selectNodes("/ParamConfs/Configuration");
        Iterator it = list.iterator();
        while(it.hasNext())
        {
         Element ConfiguarationElement = (Element)it.next();
         Iterator itParameter = ConfiguarationElement.elementIterator("Parameter");
         while (itParameter.hasNext())
        {
           Element parameterElement = (Element) itParameter.next();
           Iterator itName = parameterElement.elementIterator("Name");
           Iterator itValue = parameterElement.elementIterator("Value");
           // Name and Value children are paired by position, first with first. A Name with no
           // matching Value is never examined.
           while (itName.hasNext() && itValue.hasNext())
           {
            Element nameElement = (Element) itName.next();
            Element valueElement = (Element) itValue.next();
            if(nameElement.getText().equals(name)){
                valueElement.setText(value);
            }                
           }
        }
       }
      //美化格式
      OutputFormat format = OutputFormat.createPrettyPrint();
      //将documen中的内容写入文件中 
      try {
        XMLWriter output = new XMLWriter(new FileWriter(filePath),format);
        output.write(document);
        output.close();
      } catch (IOException e) {
          e.printStackTrace();
      }
    }
    
    /**
     * The output reflects whatever the latest readUserConf or writeViewPref left in lastviewPref,
     * so callers must have filled that cache with the intended preferences first. The setUserConf
     * overload used here takes no user name.
     */
    public static synchronized void upgradeDefaultViewPref(HashMap viewPref, HashMap sessionConf) throws Exception {
        HashMap userConfMap = new HashMap();
        String sessionExpTime = "";
        if (sessionConf.get("sessionExpTime") != null) {
            sessionExpTime = "<SessionConf ExpireTime=\""
                + sessionConf.get("sessionExpTime") + "\"/>";
        }
        getUserConfMap(userConfMap);
        FileControlUtil.setUserConf(userConfMap, sessionExpTime);       
    }
    
    /**
     * Shared across all users and threads; maps a view type to its raw preference map, with column
     * lists still carrying any ':type' suffix. parseUserConfFromFile adds to it on every read,
     * writeViewPref clears and updates it, and getUserConfMap serializes it.
     */
    private static HashMap lastviewPref = new HashMap();
    
    /**
     * For each cached preference it builds a map with a viewPref line, plus filterSetting and
     * siteMapSetting only when those lines are non-empty. The map is keyed by the preference's own
     * "type" entry, so two entries with the same type leave only the one iterated last.
     */
    private static void getUserConfMap(HashMap userConfMap){
        synchronized (lastviewPref) {
        Iterator it = lastviewPref.values().iterator();

        while(it.hasNext()) {
            Map preference = (Map)it.next();
            String eachType = (String)preference.get("type");
            String line = parseViewPref(preference, eachType);
            HashMap eachViewMap = new HashMap();
            eachViewMap.put("viewPref", line);
            line = "";
            line = parseFilterSetting(preference, eachType);
            if(!line.equals(""))
                eachViewMap.put("filterSetting", line);
            line = "";
            line = parseSiteMapSetting(preference, eachType);
            if(!line.equals(""))
                eachViewMap.put("siteMapSetting", line);
            userConfMap.put(eachType, eachViewMap);
        }
        }
    }


    /**
     * The ampersand is replaced first so that the entities added by the later replacements are not
     * escaped again. Example: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. A null input comes back as
     * null.
     */
    private static String escapeAttr(String value) {
        if (value == null)
            return null;
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * filterSettings maps a view type to a name-to-value map. Only the entry whose key equals
     * eachType is written, one FilterSetting line per name. Example: {jobs: {state: RUN}} with
     * type jobs gives <FilterSetting  Type="jobs" Name="state" Value="RUN" /> followed by a
     * newline. An empty string comes back when nothing matches.
     */
    private static String parseFilterSetting(Map preference, String eachType) {
        String line = "";
        HashMap filterMaps = (HashMap) preference.get("filterSettings");
        if (filterMaps != null) {
            Object[] itForFilter;
            itForFilter = filterMaps.keySet().toArray();
            int itForFilterLength = itForFilter.length;
            for (int j = 0; j < itForFilterLength; j++) {
                String keyMaps;
                keyMaps = (String) itForFilter[j];
                Map filterItem = (Map) filterMaps.get(keyMaps);
                // A null inner map is skipped. This covers the null-keyed, null-valued entry that
                // readUserFilterConf can store.
                if (filterItem != null && eachType.equals(keyMaps)) {
                    Object[] filterArray;
                    filterArray = filterItem.keySet().toArray();
                    int filterALength = filterArray.length;
                    for (int i = 0; i < filterALength; i++) {
                        line += "<FilterSetting ";
                        String key = (String) filterArray[i];
                        String tempValue = (String) filterItem.get(key);
                        line += " Type=\"" + keyMaps + "\"";
                        line += " Name=\"" + escapeAttr(key) + "\" Value=\"" + escapeAttr(tempValue)
                                + "\"";
                        line += " />";
                        line += "\n";
                    }
                }
            }
        }
        return line;
    }
    
    /**
    Builds a SiteMapSetting element line (Type and Value attributes) for the given type.
    */
    private static String parseSiteMapSetting(Map preference, String eachType) {
        // An absent siteMapSetting gives an empty string, which getUserConfMap treats as "omit
        // this key". The stored value is written exactly as it is.
        String line = "";
        String siteMapStr = (String) preference.get("siteMapSetting");
        if (siteMapStr != null) {
            line += "<SiteMapSetting ";
            line += " Type=\"" + eachType + "\"";
            line += " Value=\"" + siteMapStr + "\"";
            line += " />";
            line += "\n";
        }

        return line;
    }
    
    /**
     * Optional attributes are written only when present and non-empty. SelectedColumns and
     * UnselectedColumns are always written, so both lists must exist in the preference. Example:
     * type jobs, pageRows 20, selected [a, b:int], unselected [] gives <ViewPreference Type="jobs"
     * MaxPageSize="20" SelectedColumns="a,b:int" UnselectedColumns="" />. Column entries are
     * written as stored, so the ':type' suffixes kept in lastviewPref survive the round trip.
     */
    private static String parseViewPref(Map preference, String eachType) {
        String line;
        line = "<ViewPreference Type=\"" + eachType + "\" ";
        if(preference.get("pageRows") != null && !preference.get("pageRows").equals(""))
            line += "MaxPageSize=\""
                    + preference.get("pageRows") + "\" ";
        if(preference.get("enableAutoRefresh") != null && !preference.get("enableAutoRefresh").equals(""))
            line += "EnableAutoRefresh=\""
                    + preference.get("enableAutoRefresh") + "\" ";
        if(preference.get("refreshRate") != null && !preference.get("refreshRate").equals(""))
            line += "RefreshTime=\""
                    + preference.get("refreshRate") + "\" ";
        line += "SelectedColumns=\""; 
        ArrayList selectedColumn = (ArrayList)preference.get("selectedColumn");            
        // Joins with commas: the first element is written bare and each later one gets a leading
        // comma. An empty list gives an empty attribute value.
        for(int i=0;i<selectedColumn.size();i++){
            if(i == 0)
                line += selectedColumn.get(i);
            else {
                line += "," + selectedColumn.get(i);
            }
        }
        line += "\" ";
                
        line += "UnselectedColumns=\"";
        ArrayList unSelectedColumn = (ArrayList)preference.get("unSelectedColumn");
        for(int i=0;i<unSelectedColumn.size();i++){
            if(i == 0)
                line += unSelectedColumn.get(i);
            else {
                line += "," + unSelectedColumn.get(i);
            }
        }    
        line += "\" ";
        
        if(preference.get("sortBy") != null && !preference.get("sortBy").equals(""))
            line += "SortBy=\""
                    + preference.get("sortBy") + "\" ";
        
        if(preference.get("sortDir") != null && !preference.get("sortDir").equals(""))
            line += "SortDir=\""
                    + preference.get("sortDir") + "\" ";

        if(preference.get("tableName") != null && !preference.get("tableName").equals(""))
            line += "TitleName=\""
                    + preference.get("tableName") + "\" ";
        if(preference.get("siteMapType") != null && !preference.get("siteMapType").equals(""))
            line += "SiteMapType=\""
                    + preference.get("siteMapType") + "\" ";        
        line += "/>";
        line += "\n";
        return line;
    }
     
    /**
     * The prefix "userconf." and suffix ".xml" are set before the fetch, so getUserConf looks up
     * this kind of file for userName. A GuiException is logged only at debug level; multiDocMap
     * then stays null and the parse step returns at once, leaving both maps empty.
     */
    public static void readUserConf(String userName, HashMap viewPref, HashMap sessionConf) {
        HashMap multiDocMap=null;
        try {
            FileControlUtil.setConfDir("userconf.", ".xml", userName);
            multiDocMap = FileControlUtil.getUserConf(userName);
        } catch (GuiException e) {
            logger.debug(e.getMessage());
        }
        
         // When the status manager's other flag is the string "true", the named columns are
         // removed from the matching views in the DOM documents before parsing, so the parsed
         // lists and lastviewPref never contain them.
         if ("true".equals(GuiShowStatusManager.getInstance().other)) {
             //删除 userName 和 consumer 列
            String [] itemDelSess = {"userName","consumer"};
            userConfFilter(multiDocMap, "session", itemDelSess);
            
            //删除动态分配和划分大小
            String [] itemDelapp1 = {"allocatedSlotsSystem","budgetedSlotsSystem", "allocatedSlotsTask","budgetedSlotsTask","blockHostCount","consumer"};
            userConfFilter(multiDocMap, "appsum1",itemDelapp1);
            userConfFilter(multiDocMap, "application",itemDelapp1);
            userConfFilter(multiDocMap, "appsum2",itemDelapp1);
            String [] itemDelAppconf = {"consumer"};
            userConfFilter(multiDocMap, "appConf",itemDelAppconf);
          
            String [] itemDelser = {"consumerId"};
            userConfFilter(multiDocMap, "servicePackage",itemDelser);
        }
       
        parseUserConfFromFile(multiDocMap, viewPref, sessionConf);                
    }
    
    /**
     * 输入为
     * @param multiDocMap   从文件中读取的相关文档信息
     * @param type     页面相关的键值
     * @param item     删除的选项
     * */
    
    public static void userConfFilter(HashMap multiDocMap,String type ,String [] item) {
        // Changes the DOM attributes in place. For every document, each ViewPreference whose Type
        // equals type gets both of its column lists filtered through delItemFromColStr. A matching
        // element must carry Type, SelectedColumns and UnselectedColumns, because getNamedItem
        // results are used without a null check.
        if(multiDocMap == null)
            return;
        
        if(multiDocMap != null){
            Set monitorSet = multiDocMap.keySet();         
            Iterator tempIterator = monitorSet.iterator();   
            while(tempIterator.hasNext()) {    
                String keyValue = (String)tempIterator.next();    
                org.w3c.dom.Document document = (org.w3c.dom.Document)multiDocMap.get(keyValue);   
                if(document == null)
                    continue ;
                // to check if user define view by document
                NodeList nodelist = document.getElementsByTagName("ViewPreference");
                if (nodelist == null || nodelist.getLength() == 0) {
                    // no view preference in this document
                }else{
                    int numItems = nodelist.getLength();         
                    logger.debug("readUserConf got "+numItems+" view preference");
                    for (int i = 0; i < numItems; i++) {
                        org.w3c.dom.Node node = nodelist.item(i);
                        if (node.getNodeName().equals("ViewPreference")) {
                            HashMap preference = new HashMap();
                            NamedNodeMap attributes = node.getAttributes();
                            String confType = attributes.getNamedItem("Type").getNodeValue();   
                            if(type.equals(confType)){
                                String selectedColumnStr = attributes.getNamedItem("SelectedColumns")
                                        .getNodeValue();
                                selectedColumnStr = delItemFromColStr(selectedColumnStr,item );
                                attributes.getNamedItem("SelectedColumns").setNodeValue(selectedColumnStr);                    
                                
                                String unselectedColumnStr = attributes.getNamedItem("UnselectedColumns")
                                        .getNodeValue();
                                unselectedColumnStr = delItemFromColStr(unselectedColumnStr,item );
                                attributes.getNamedItem("UnselectedColumns").setNodeValue(unselectedColumnStr);                       
                            }
                        }
                    }
                    
                }                                
            }    
        }      
       
    }
    
   /**
    *@param colStr    从tagName为SelectedColumns 节点中获得的列，以逗号分隔
    *@param item      要删除的选项
    *@return          删除与item相关的选项后的列字符串
    **/
    
    private static String delItemFromColStr(String colStr,String []item){
        // A null or empty column string or item list is returned unchanged.
        if(null == item ||0 == item.length||null == colStr||0 == colStr.length()){
            return colStr;
        }
        ArrayList<String> list = new ArrayList<String>();
        String[] col = colStr.split(",");
        for (int i = 0;i<col.length;i++) {
            if (col[i] != null) {
                list.add(col[i]);    
            }
        }
        
        // Matching is by substring, so an item also matches a suffixed entry such as
        // consumer:string. Each item removes at most one column, the first match. Example:
        // "consumer,userName:string,cpu" with {userName, consumer} becomes "cpu".
        for (int i = 0;i<item.length;i++) {
            for (int j = 0;j<list.size();j++) {
                if (-1 != list.get(j).indexOf(item[i])) {
                    list.remove(j);
                    break;
                }
            }
        }
        
        // Rejoins with a trailing comma that is then cut off. If every column was removed the
        // result is an empty string.
        String newStr = "";
        for (int i = 0;i<list.size();i++) {
            newStr += list.get(i);
            newStr += ",";
        }
        
        if (newStr.length() == 0) {
            return "";
        }
        colStr = newStr.substring(0, newStr.length()- 1);
        return colStr;
    }
    
    /**
     * Returns null rather than throwing when the attribute is missing; this is used for every
     * optional ViewPreference attribute.
     */
    private static String getAttrValue(NamedNodeMap attributes, String name) {
        org.w3c.dom.Node attr = attributes.getNamedItem(name);
        return attr == null ? null : attr.getNodeValue();
    }

    /**
     * Each ViewPreference in each document becomes one preference map. Type, SelectedColumns and
     * UnselectedColumns are mandatory attributes. viewPref.put overwrites, so when several
     * documents define the same type, the one iterated last wins, and HashMap iteration order is
     * unspecified. sessionConf is passed in but is not written here.
     */
    public static void parseUserConfFromFile(HashMap multiDocMap, HashMap viewPref, HashMap sessionConf){
        if(multiDocMap == null)
            return;
        if(multiDocMap != null){
            Set monitorSet = multiDocMap.keySet();         
            Iterator tempIterator = monitorSet.iterator();   
            while(tempIterator.hasNext()) {    
                String keyValue = (String)tempIterator.next();    
                org.w3c.dom.Document document = (org.w3c.dom.Document)multiDocMap.get(keyValue);   
                if(document == null)
                    continue ;
                // to check if user define view by document
                NodeList nodelist = document.getElementsByTagName("ViewPreference");
                logger.debug("readUserConf get ViewPreference");//for debug
                if (nodelist == null || nodelist.getLength() == 0) {
                    // no view preference in this document
                }else{
                    int numItems = nodelist.getLength();         
                    logger.debug("readUserConf got "+numItems+" view preference");
                    for (int i = 0; i < numItems; i++) {
                        org.w3c.dom.Node node = nodelist.item(i);
                        if (node.getNodeName().equals("ViewPreference")) {
                            HashMap preference = new HashMap();
                            NamedNodeMap attributes = node.getAttributes();
                            String type = attributes.getNamedItem("Type").getNodeValue();
                            String maxPageSize = getAttrValue(attributes, "MaxPageSize");
                            String enableAutoRefresh = getAttrValue(attributes, "EnableAutoRefresh");
                            String refreshTime = getAttrValue(attributes, "RefreshTime");
                            String selectedColumnStr = attributes.getNamedItem("SelectedColumns")
                                    .getNodeValue();
                            String unselectedColumnStr = attributes.getNamedItem("UnselectedColumns")
                                    .getNodeValue();
                            String sortBy = getAttrValue(attributes, "SortBy");
                            String sortDir = getAttrValue(attributes, "SortDir");
                            String titleName = getAttrValue(attributes, "TitleName");
                            // Unlike the other optional keys, siteMapType is put into the
                            // preference even when it is null.
                            String siteMapType = null;
                            if(attributes.getNamedItem("SiteMapType") != null){
                                siteMapType = attributes.getNamedItem("SiteMapType").getNodeValue();
                            }                            
                            preference.put("type", type);
                            if(maxPageSize != null && !maxPageSize.equals(""))
                                preference.put("pageRows", maxPageSize);                      
                            if(enableAutoRefresh != null && !enableAutoRefresh.equals(""))
                                preference.put("enableAutoRefresh", enableAutoRefresh);                        
                            if(refreshTime != null && !refreshTime.equals(""))
                                preference.put("refreshRate", refreshTime);
                            ArrayList selectedColumn = new ArrayList();
                            ArrayList unSelectedColumn = new ArrayList();
                            Map columnType = new HashMap();
                            // StringTokenizer skips empty tokens, so "a,,b" gives [a, b] and an
                            // empty attribute gives an empty list.
                            StringTokenizer st = new StringTokenizer(selectedColumnStr, ",");    
                            while (st.hasMoreTokens()) {    
                                selectedColumn.add(st.nextToken());    
                            }
                            st = new StringTokenizer(unselectedColumnStr, ",");    
                            while (st.hasMoreTokens()) {    
                                unSelectedColumn.add(st.nextToken());    
                            }
                            preference.put("selectedColumn", selectedColumn);
                            preference.put("unSelectedColumn", unSelectedColumn);
                            preference.put("columnType", columnType);

                            preference.put("siteMapType", siteMapType);
                            
                            if(sortBy != null && !sortBy.equals(""))
                                preference.put("sortBy", sortBy);                            
                            if(sortDir != null && !sortDir.equals(""))
                                preference.put("sortDir", sortDir);                            
                            if(titleName != null && !titleName.equals(""))
                                preference.put("tableName", titleName);
                            HashMap filterMaps = new HashMap();
                            // Filter and site map settings are searched across the whole document
                            // by type, not only under this ViewPreference element.
                            readUserFilterConf(document, filterMaps, type);
                            preference.put("filterSettings", filterMaps);
                             String siteMapSetting = readUserSiteMapConf(document, type);
                            logger.debug("read viewpref: "+type +"++"+preference);
                            preference.put("siteMapSetting", siteMapSetting);
                            // The unstripped preference goes into the shared cache before the
                            // copies below are made. Later writes therefore serialize the ':type'
                            // suffixes the file originally had.
                            lastviewPref.put(type, preference);
                            /*
                             * Columns written as "name:type" are split: the part after the last ':'
                             * is recorded in columnType and the returned copy keeps only the name.
                             * The preference kept in lastviewPref is not changed.
                             */
                            ArrayList selColumn = (ArrayList)selectedColumn.clone();
                            ArrayList unSelColumn =(ArrayList)unSelectedColumn.clone();
                            HashMap pre =(HashMap)preference.clone();
                            // HashMap.clone is shallow, so columnType is the same object in the
                            // cached preference and in the returned copy and is filled for both.
                            // Only the cloned column lists lose their suffixes.
                            for(int is=0;is<selColumn.size();is++){
                               String temps = selColumn.get(is).toString();
                               if(temps.indexOf(":")!=-1){
                                   // The split uses the last colon. "cpu:float" records cpu as
                                   // float and keeps cpu; "a:b:c" records a:b as c.
                                   columnType.put(temps.substring(0, temps.lastIndexOf(":")),temps.substring(temps.lastIndexOf(":")+1));
                                   selColumn.set(is, temps.substring(0,temps.lastIndexOf(":")));
                                   
                               }
                            }
                            
                            for(int is=0;is<unSelColumn.size();is++){
                                String temps = unSelColumn.get(is).toString();
                                if(temps.indexOf(":")!=-1){
                                    columnType.put(temps.substring(0, temps.lastIndexOf(":")),temps.substring(temps.lastIndexOf(":")+1));
                                 unSelColumn.set(is, temps.substring(0,temps.lastIndexOf(":")));
                                 
                             }
                            }
                            pre.put("selectedColumn", selColumn);
                            pre.put("unSelectedColumn", unSelColumn);
                            pre.put("columnType", columnType);
                            viewPref.put(type,pre);
                            // Every document key except the literal userconf.defalut is passed to
                            // FileControlUtil together with the view type.
                            if(!keyValue.equals("userconf.defalut")){
                                FileControlUtil.updateUserConfRelationForModule(keyValue,type);
                            }                                                                                
                            
                        }
                    }
                }                                
            }    
        }        
    }

    /**
     * Gathers every FilterSetting whose Type equals viewPrefType into one name-to-value map stored
     * under that type; for duplicate names the later element wins. Type, Name and Value attributes
     * are required on every FilterSetting examined. If FilterSetting elements exist but none
     * match, the final put stores a null key with a null value.
     */
    public static void readUserFilterConf(org.w3c.dom.Document document, HashMap filterMaps,String viewPrefType){
        if(document == null)
            return;
        NodeList nodelist = document.getElementsByTagName("FilterSetting");
        logger.debug("readUserConf get FilterSettings");//for debug
        if (nodelist == null || nodelist.getLength() == 0) {
            // no filter settings in this document
        }else{
            int numItems = nodelist.getLength();         
            logger.debug("readUserConf got "+numItems+" filter settings");
            String tempType = null;
            HashMap tempFilters = null;
            for (int i = 0; i < numItems; i++) {
                org.w3c.dom.Node  node = nodelist.item(i);
                if (node.getNodeName().equals("FilterSetting")) {
                    NamedNodeMap attributes = node.getAttributes();
                    String type = attributes.getNamedItem("Type").getNodeValue();
                    if(!viewPrefType.equals(type))
                        continue;
                        
                    HashMap preference = new HashMap();
                    String filterName = attributes.getNamedItem("Name")
                            .getNodeValue();
                    String filterValue = attributes.getNamedItem("Value")
                            .getNodeValue();
                    if (tempFilters != null && tempType != null && !tempType.equals(type)) {
                        filterMaps.put(tempType, tempFilters);
                        tempType = type;
                        tempFilters = new HashMap();
                    }
                    if (tempFilters == null) {
                        tempFilters = new HashMap();
                    }
                    tempType = type;
                    tempFilters.put(filterName, filterValue);
                    logger.debug("read FilterSettings name: "+filterName+"; value:"+filterValue);
                }
            }
            filterMaps.put(tempType, tempFilters);
        }
    }
    
    /**
     * Returns the Value of the first SiteMapSetting whose Type matches. It returns null when the
     * document is null, has no such element, or has no match.
     */
    public static String readUserSiteMapConf(org.w3c.dom.Document document, String viewPrefType){
        if(document == null)
            return null;
        String siteMapValue = null;
        NodeList nodelist = document.getElementsByTagName("SiteMapSetting");
        logger.debug("readUserConf get SiteMapSetting");//for debug
        if (nodelist == null || nodelist.getLength() == 0) {
            // no site map settings in this document
        }else{
            int numItems = nodelist.getLength();         
            logger.debug("readUserConf got "+numItems+" Site Map settings");
            String tempType = null;
            HashMap tempFilters = null;
            for (int i = 0; i < numItems; i++) {
                org.w3c.dom.Node  node = nodelist.item(i);
                if (node.getNodeName().equals("SiteMapSetting")) {
                    NamedNodeMap attributes = node.getAttributes();
                    String type = attributes.getNamedItem("Type").getNodeValue();
                    if(!viewPrefType.equals(type))
                        continue;
                        
                    siteMapValue = attributes.getNamedItem("Value")
                            .getNodeValue();
                    logger.debug("Only need read one line; read SiteMapSettings type: "+type+"; value:"+siteMapValue);
                    return siteMapValue;
                }
            }
        }
        return siteMapValue;
    }    
    /**
     * On a session cache miss it loads through getPMCConf with the default fallback and stores the
     * result in the session. After that the same document object is returned for the rest of the
     * session. Any exception is logged at debug level and gives null, and nothing is cached then.
     * With a null session every call loads again.
     */
    public static synchronized org.w3c.dom.Document getWholePmcDoc(String userName, HttpSession session){
        org.w3c.dom.Document doc=null;
        if(session!=null)
            doc = (org.w3c.dom.Document)session.getAttribute(userMmcDocInSession);
        try {
            if(doc==null){
                doc= getPMCConf(userName, true);
                if(session!=null)
                    session.setAttribute(userMmcDocInSession, doc);
                
            }
        } catch (Exception e) {
            logger.debug(e.getMessage());
            doc=null;
        }
        return doc;
    }
    /**
     * A null or empty name returns null without loading anything. Otherwise the document comes
     * from getWholePmcDoc, so a session reuses its cached copy.
     */
    public static synchronized String getParamValueByNameFromFile(String parameterName,String userName, HttpSession session){
        String rtnValue=null;
        if ((parameterName == null) ||(parameterName.equals("")))
        {
        } else {
            org.w3c.dom.Document doc=getWholePmcDoc(userName, session);
            if(doc!=null){
                 // the name is bound as an XPath variable rather than pasted into the expression
                 String expression = "/ParamConfs/Configuration/Parameter[Name=$paramName]";
                 XPath xpath = XPathFactory.newInstance().newXPath();          
                 // $paramName resolves to the supplied name as a string value, so quote characters
                 // in it do not change the expression. Name=$paramName matches a Parameter whose
                 // Name child has exactly that string value; with NODE the first match in document
                 // order is taken.
                 xpath.setXPathVariableResolver(variableName -> "paramName".equals(variableName.getLocalPart()) ? parameterName : null);
                 try {
                     org.w3c.dom.Node spl = (org.w3c.dom.Node) xpath.evaluate(expression, doc, XPathConstants.NODE);
                     try {
                         org.w3c.dom.Node splv = (org.w3c.dom.Node) xpath.evaluate("Value/text()", spl, XPathConstants.NODE);
                         // A Parameter with no Value text gives an empty string, not null.
                         rtnValue = splv != null ? splv.getTextContent() : "";
                     } catch (XPathExpressionException e) {
                         logger.error("there is no value configured for the parameter: '"+parameterName+"'.");
                         rtnValue="";
                     }                 
                 } catch (XPathExpressionException e) {
                     logger.error("Could not find the parameter: '"+parameterName+"'.");
                 }                                    
            }
        }
            
        return rtnValue;  
    }    
    
    /**
     * Passes a null session, so each call loads the pmc_conf document again.
     */
    public static synchronized String getParamValueByName(String userName, String parameterName){
        return getParamValueByNameFromFile(parameterName,userName,null);   
    }
    /**
     * Reads from the session-cached name-to-value map. An unknown name gives null; an empty or
     * missing map gives an empty string.
     */
    public static synchronized String getParamValueByName(String userName, String parameterName, HttpSession session){
        HashMap <String, String> wholeParamMap = getAllParamsFromUserConf(userName,session);
        if (wholeParamMap != null && !wholeParamMap.isEmpty()) {
            return wholeParamMap.get(parameterName);
        } else {
            return "";
        }
    }
    public static synchronized HashMap <String, String> getAllParamsFromUserConf(String userName, HttpSession session){
        HashMap <String, String> wholeParamMap=null;
        if(session!=null)
            wholeParamMap = (HashMap <String, String>) session.getAttribute("pmcconf_data");
        // An empty map counts as a miss, so a user with no parameters triggers a reload on every
        // call.
        if(wholeParamMap==null||wholeParamMap.isEmpty()){
            wholeParamMap = getAllParamValueFromUserConf(userName);
            if(session!=null)
                session.setAttribute("pmcconf_data", wholeParamMap);
        }
        return wholeParamMap;
    }
    /**
     * Uses getWholePmcDoc with no session, so the document is loaded fresh. For each Parameter,
     * each Name element child must have a first child, because its value is read without a check.
     * If a name appears more than once, the later Value overwrites the earlier one.
     */
    public static synchronized HashMap <String, String> getAllParamValueFromUserConf(String userName){
        HashMap <String, String> wholeParamMap = new HashMap <String, String>();
        org.w3c.dom.Document doc = getWholePmcDoc(userName,null);
        if(doc!=null){
            NodeList nodelist = doc.getElementsByTagName("Parameter");
            logger.debug("readUserConf to get all parameter");//for debug
            if (nodelist == null || nodelist.getLength() == 0) {
                // no parameters configured
            }else{
                org.w3c.dom.Node paramNode =null;
                org.w3c.dom.Node node =null;
                NodeList children = null;
                org.w3c.dom.Node sibling = null;
                for (int i = 0; i < nodelist.getLength(); i++) {
                    paramNode = nodelist.item(i);
                    children = paramNode.getChildNodes();
                    if (children != null && children.getLength() != 0) {
                        for(int j = 0; j < children.getLength(); j++ ) {
                            if ((children.item(j).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) && (children.item(j).getNodeName().equals("Name"))) {
                                String paramName = children.item(j).getFirstChild().getNodeValue();
                                String rtnValue;
                                if (paramName != null){
                                    sibling = children.item(j).getNextSibling();
                                    // The walk skips non-element nodes such as whitespace text. It
                                    // stops at the first element sibling, whatever its tag, or at
                                    // a node named Value, and that node's first child value
                                    // becomes the parameter value.
                                    while (sibling != null && (sibling.getNodeType()!=org.w3c.dom.Node.ELEMENT_NODE) 
                                            && !(sibling.getNodeName().equals("Value"))) {
                                        sibling = sibling.getNextSibling();
                                    }
                                    if (sibling != null && sibling.getFirstChild() != null) {
                                        rtnValue = sibling.getFirstChild().getNodeValue();
                                        wholeParamMap.put(paramName, rtnValue);                                                
                                    }
                                }
                            }
                        }
                    }
                }
            }            
        }
        return wholeParamMap;
    }
    
    /**
     * Same extraction as the single-document variant, applied to every document in multiDocMap.
     * The caller must pass a non-null wholeParamMap to receive results, because a map created here
     * stays local to the method. Later documents overwrite earlier names, in HashMap iteration
     * order.
     */
    public static void getAllParamValueFromUserConf(HashMap multiDocMap, HashMap wholeParamMap,String userName) {
        if(multiDocMap != null){
            Set monitorSet = multiDocMap.keySet();         
            Iterator tempIterator = monitorSet.iterator();   
            while(tempIterator.hasNext()) {    
                String keyValue = (String)tempIterator.next();    
                org.w3c.dom.Document doc = (org.w3c.dom.Document)multiDocMap.get(keyValue);   
                if(doc == null)
                    continue ;
                if(wholeParamMap  == null){
                    wholeParamMap = new HashMap <String, String>();
                }
                NodeList nodelist = doc.getElementsByTagName("Parameter");
                logger.debug("readUserConf to get all parameter");//for debug
                if (nodelist == null || nodelist.getLength() == 0) {
                    // no parameters in this document
                }else{
                    org.w3c.dom.Node paramNode =null;
                    org.w3c.dom.Node node =null;
                    NodeList children = null;
                    org.w3c.dom.Node sibling = null;
                    for (int i = 0; i < nodelist.getLength(); i++) {
                        paramNode = nodelist.item(i);
                        children = paramNode.getChildNodes();
                        if (children != null && children.getLength() != 0) {
                            for(int j = 0; j < children.getLength(); j++ ) {
                                if ((children.item(j).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) && (children.item(j).getNodeName().equals("Name"))) {
                                    String paramName = children.item(j).getFirstChild().getNodeValue();
                                    String rtnValue;
                                    if (paramName != null){
                                        sibling = children.item(j).getNextSibling();
                                        while (sibling != null && (sibling.getNodeType()!=org.w3c.dom.Node.ELEMENT_NODE) 
                                                && !(sibling.getNodeName().equals("Value"))) {
                                            sibling = sibling.getNextSibling();
                                        }
                                        if (sibling != null && sibling.getFirstChild() != null) {
                                            rtnValue = sibling.getFirstChild().getNodeValue();
                                            wholeParamMap.put(paramName, rtnValue);                                                
                                        }
                                    }
                                }
                            }
                        }
                    }
                }            
            }    
        }        
    }
    
    public static org.w3c.dom.Document getPMCConf(String userName, boolean useDefault) throws GuiException{
        // Passes null for the dashboard map.
        return getPMCConf(userName, useDefault, null);
    }
    
    /**
     * Being synchronized keeps setConfDir and the following fetch from interleaving with the other
     * synchronized methods of this class, which also set the directory state. The "pmc_conf_"
     * prefix selects this file kind for userName.
     */
    public static synchronized org.w3c.dom.Document getPMCConf(String userName, boolean userDefault, HashMap hasDefaultOfDashboard ) throws GuiException{
        org.w3c.dom.Document doc;
        FileControlUtil.setConfDir("pmc_conf_", ".xml", userName);
        doc=FileControlUtil.getPMCConf(userDefault, userName, hasDefaultOfDashboard);
        return doc;
    }
    
    /**
     * Builds one Layout element per non-null entry, grouped by Module, and hands the body, the
     * header with its DOCTYPE, and the footer to FileControlUtil. A missing map key is rendered as
     * the text null by string concatenation. Attribute values are written as they are.
     */
    public static synchronized void writeDashboardconf(String username, ArrayList dashboardConf)throws Exception { 
        FileControlUtil.setConfDir("pmc_conf_", ".xml", username);
        String XMLHeader="<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n";
        XMLHeader=XMLHeader+"<!DOCTYPE ParamConfs SYSTEM \"pmc_conf.dtd\"> \n";
        XMLHeader=XMLHeader+"<ParamConfs> \n";
        XMLHeader=XMLHeader+"<Dashboard> \n";
        String XMLFooter="</Dashboard> \n";
        XMLFooter =XMLFooter+"</ParamConfs> \n";
        HashMap <String, String> XMLBodyMap = new HashMap<String, String>();
        int dashboardSize = dashboardConf.size();
        for (int i=0; i<dashboardSize; i++) {
            HashMap moduleItemMap = (HashMap) dashboardConf.get(i);
            if (moduleItemMap != null){
                String outStr = "<Layout ";
                String name = (String) moduleItemMap.get("Name");
                outStr = outStr+"Name=\""+name+"\" ";
                String module = (String) moduleItemMap.get("Module");
                outStr = outStr + "Module=\""+module+"\" ";
                String URL = (String) moduleItemMap.get("URL");
                outStr = outStr + "URL=\""+URL+"\" ";
                String hasTitle = (String) moduleItemMap.get("HasTitle");
                outStr = outStr + "HasTitle=\""+hasTitle+"\" ";
                String hasPerformMin = (String) moduleItemMap.get("HasPerformMin");
                outStr = outStr + "HasPerformMin=\""+hasPerformMin+"\" ";
                String hasResize = (String) moduleItemMap.get("HasResize");
                outStr = outStr + "HasResize=\""+hasResize+"\" ";
                String hasMove = (String) moduleItemMap.get("HasMove");
                outStr = outStr + "HasMove=\""+hasMove+"\" ";
                
                String hasAutoRefresh = (String) moduleItemMap.get("HasAutoRefresh");
                outStr = outStr + "HasAutoRefresh=\""+hasAutoRefresh+"\" ";
                String hasDefaultMin = (String) moduleItemMap.get("HasDefaultMin");
                outStr = outStr + "HasDefaultMin=\""+hasDefaultMin+"\" ";
                String width = (String) moduleItemMap.get("Width");
                outStr = outStr + "Width=\""+width+"\" ";
                String height = (String) moduleItemMap.get("Height");
                outStr = outStr + "Height=\""+height+"\" ";
                String top = (String) moduleItemMap.get("Top");
                outStr = outStr + "Top=\""+top+"\" ";
                String left = (String) moduleItemMap.get("Left");
                outStr = outStr + "Left=\""+left+"\" ";
                
                String marginHeight = (String) moduleItemMap.get("MarginHeight");
                outStr = outStr + "MarginHeight=\""+marginHeight+"\" ";
                String marginWidth = (String) moduleItemMap.get("MarginWidth");
                outStr = outStr + "MarginWidth=\""+marginWidth+"\" ";
                String frameBorder = (String) moduleItemMap.get("FrameBorder");
                outStr = outStr + "FrameBorder=\""+frameBorder+"\" ";
                String scrolling = (String) moduleItemMap.get("Scrolling");
                outStr = outStr + "Scrolling=\""+scrolling+"\" ";
                outStr = outStr +" />";
                if (XMLBodyMap != null){ 
                    // When a module repeats, the new Layout is placed before the earlier ones.
                    // Entries A then B for module m give B's line, a newline, then A's line.
                    String tempOtherConf = XMLBodyMap.get(module);
                    if (!"".equals(tempOtherConf) && tempOtherConf != null){
                        outStr = outStr +"\n"+ tempOtherConf;
                    }
                }
                if (outStr != null && XMLBodyMap!= null){
                    XMLBodyMap.put(module, outStr);
                }
            }
        }
        
        FileControlUtil.setDashBoardConf(XMLBodyMap, XMLHeader, XMLFooter, username);
    }

    
    private static Map<String, String> basePMCConf=null;
    /**
     * Lazily loads the default configuration, with a null user and the default fallback, into a
     * static map. An empty map counts as a miss and is loaded again. The cached map object itself
     * is returned, so changes made by a caller are seen by later callers.
     */
    public static Map<String, String> getAllPMCConf() throws XMLException, IOException, GuiException{
        if(basePMCConf==null||basePMCConf.isEmpty()){
            org.w3c.dom.Document doc= getPMCConf(null, true);
            basePMCConf=pmcconf2Map(doc);
        }
        
        return basePMCConf;
    }
    /**
     * The NODESET result is cast to Xalan's DTMNodeList, so the XPath implementation in use must
     * return that type. A Name with no Value text maps to an empty string and logs a warning. A
     * Parameter without Name text is skipped. Duplicate names keep the last value. An XPath error
     * on the outer query returns an empty map; errors on single parameters are printed and
     * skipped.
     */
    public static synchronized Map<String, String> pmcconf2Map(org.w3c.dom.Document doc) throws XMLException, IOException, GuiException {
        Map<String, String> basePMCConfMap = new HashMap<String,String>();
        if(doc==null)
            return basePMCConfMap;
        XPath xpath = XPathFactory.newInstance().newXPath();
        String expression = "/ParamConfs/Configuration/Parameter";
        DTMNodeList nodeList=null;
        try {
            nodeList = (DTMNodeList)xpath.evaluate(expression, doc, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
            return basePMCConfMap;
        }
        if(nodeList!=null){
            for (int i = 0; i < nodeList.getLength(); i++) {
                org.w3c.dom.Node node=nodeList.item(i);
                org.w3c.dom.Node nameNode;
                try {
                    nameNode = (org.w3c.dom.Node)xpath.evaluate("Name/text()", node, XPathConstants.NODE);
                    org.w3c.dom.Node valueNode = (org.w3c.dom.Node)xpath.evaluate("Value/text()", node, XPathConstants.NODE);
                    if (valueNode != null && nameNode != null) {
                            basePMCConfMap.put(nameNode.getNodeValue(), valueNode.getNodeValue());
                        } else if(nameNode != null){
                            basePMCConfMap.put(nameNode.getNodeValue(), "");
                            logger.warn("The value was not cofigured for parameter:" + nameNode.getNodeValue());
                        } 
                } catch (XPathExpressionException e) {
                    e.printStackTrace();
                }
            }
        }    
        return basePMCConfMap;
    }
}

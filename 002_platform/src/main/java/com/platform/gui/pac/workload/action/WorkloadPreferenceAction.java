/*
 * Stores and loads a per-user JSON layout preference for a workload table identified by tableId.
 * loadPreference reads the user's own copy under the GUI work directory, falls back to a shared
 * default under the GUI configuration directory, passes the parsed object through
 * toAppendCustomJobColum and exposes it through getPreference. savePreference takes the JSON from
 * the raw request body and rewrites the user's copy with indented output, so the next load for the
 * same tableId returns it instead of the default. Both methods need tableId set and a logged-in
 * user from getUserInfo.
 */
package com.platform.gui.pac.workload.action;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.ppm.common.action.PPMActionSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.log4j.Logger;

/**
 * Handle workload's preference
 *
 *
 */
public class WorkloadPreferenceAction extends PPMActionSupport {

    /**
     * Serial UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * logger
     */
    private Logger logger = Logger.getLogger(getClass());

    /**
     * table id
     */
    private String tableId;

    /**
     * json preference
     */
    private JSONObject preference;

    /**
     * Load the stored workload table preference.
     *
     * @throws Exception
     * @return The result
     */
    public String loadPreference() throws Exception{


        // The user name becomes a directory name, so each user has a separate set of preference
        // files.
        UserInfo userInfo = getUserInfo();
        BufferedReader buffer = null;
        JSONObject tmpJsonObj = null;
        try{
            String fileDir = GuiHelper.getInstance().getGuiWorkDir() + File.separator + userInfo.getUsername();
            // keep only the file name part so the table id cannot point outside the directory
            String fileName = new File(tableId + ".json").getName();
            // For tableId "../jobs" the name reduces to "jobs.json", so the file sits directly in
            // the user's directory.
            File prefFile = new File(fileDir + File.separator + fileName);
            if( prefFile.exists() ){
                String r = "";
                buffer = new BufferedReader( new FileReader( prefFile ) );
                String str = null;

                // Lines are joined without separators, which leaves the JSON structure intact
                // since line breaks between tokens are insignificant.
                while( (str = SafeCodeHelper.safeReadLine(buffer)) != null ){
                    r += str;
                }


                tmpJsonObj = JSONUtil.fromObjectToJSONObject(r.trim());


            }else{
                // Shared default used when the user has never saved a layout for this table; if it
                // is missing too, null goes on to toAppendCustomJobColum.
                String fd = GuiHelper.getInstance().getGuiConfDir() + File.separator + "preference";
                String fn = new File(tableId + ".json").getName();
                File pf = new File(fd + File.separator + fn);
                if( pf.exists() ){
                    String r = "";
                    buffer = new BufferedReader( new FileReader( pf ) );
                    String str = null;

                    while( (str = SafeCodeHelper.safeReadLine(buffer)) != null ){
                        r += str;
                    }


                    tmpJsonObj = JSONUtil.fromObjectToJSONObject(r.trim());

                }

            }
        }finally{
            // Only one of the two branches opens a reader, so a single close covers both.
            if(buffer != null){
                buffer.close();
            }
        }
        preference = toAppendCustomJobColum(tmpJsonObj);
        return SUCCESS;
    }

    /**
     * Save user's workload configurations.
     *
     * @return string
     * @throws Exception
     *             Exception
     */
    public String savePreference() throws Exception {

        FileWriter fw = null;
        UserInfo userInfo = getUserInfo();

        try{
            // Same path rule as loadPreference, so a save overwrites exactly the file the next
            // load reads first.
            String fileDir = GuiHelper.getInstance().getGuiWorkDir() + File.separator + userInfo.getUsername();
            // keep only the file name part so the table id cannot point outside the directory
            String fileName = new File(tableId + ".json").getName();
            File prefFile = new File(fileDir + File.separator + fileName);
            if( !prefFile.exists() ){
                prefFile.createNewFile();
            }


            StringBuffer strBuff = new StringBuffer();

            String line = null;

            try{
                // The preference arrives as the raw request body rather than a parameter, read
                // line by line and joined.
                BufferedReader reader = servletRequest.getReader();
                while( ( line = SafeCodeHelper.safeReadLine(reader) ) != null ){
                    strBuff.append(line);
                }
            }catch(Exception exception){

            }

            JSONObject obj = JSONUtil.fromObjectToJSONObject(strBuff.toString());

            ObjectMapper mapper = new ObjectMapper();
            ObjectWriter writer = mapper.writerWithDefaultPrettyPrinter();

            fw = new FileWriter(prefFile);

            // Re-reads the text into a generic Jackson map and list tree so the pretty printer can
            // write it indented.
            Object p = mapper.readValue(obj.toString(), Object.class);
            fw.write(writer.writeValueAsString(p));
        }catch(Exception e){
            e.getMessage();
        }finally{
            if( fw != null ){
                fw.flush();
                fw.close();
            }
        }

        // Returns the result name none instead of SUCCESS, so the framework renders no view for
        // this request.
        return "none";


    }

    /**
     * Append custom job column to jobs table when a custom column is defined.
     *
     * @throws Exception
     *             Exception
     */
    private JSONObject toAppendCustomJobColum(JSONObject jsonObject) throws Exception {

        boolean isAddition=false;

        Map<String, String> customJobColumnMap = null;
        try {
            customJobColumnMap = null;
            if(!customJobColumnMap.isEmpty()){
                String cusName=customJobColumnMap.get("id");
                JSONArray defaultColumns = JSONUtil.fromObjectToJSONArray(jsonObject.get("columns"));

                // Stops at the first column whose name equals the custom id; each element must be
                // a JSONObject with a string name.
                for(int i=0;i<defaultColumns.length();i++){
                    String colName=(String) ((JSONObject)defaultColumns.get(i)).get("name");
                    if(colName.equals(cusName)){
                        isAddition=true;
                        break;
                    }

                }

                // Appends only when no column carries the id, so repeated loads never add the same
                // column twice; columns is removed and put back with the extended array.
                if(!isAddition){
                    jsonObject.remove("columns");
                    defaultColumns.add(createJobColumn(customJobColumnMap));
                    jsonObject.put("columns", defaultColumns);
                }
            }

        } catch (Exception e) {
            // On any failure the object is returned as it was loaded, so a load still succeeds
            // without the extra column.
            logger.error("Failed to read customJobColumn.xml."+e.getMessage());
            return jsonObject;
        }
        return jsonObject;
    }

    /**
     * Builds a hidden, text-sorted column from a map: {id: "c1", name: "Cost"} gives index and
     * name "c1" with customResourceName "Cost".
     */
    private JSONObject createJobColumn(Map<String, String> customMsgs) throws JSONException {
        String colKey=customMsgs.get("id");
        String colName=customMsgs.get("name");
        JSONObject jobcusColumn= new JSONObject();
        jobcusColumn.put("index",colKey);
        jobcusColumn.put("name",colKey);
        jobcusColumn.put("customResourceName",colName);
        jobcusColumn.put("sorttype","text");
        jobcusColumn.put("hidden",true);

        return jobcusColumn;
    }

    /**
     * Get the value of tableId.
     * @return the tableId
     */
    public String getTableId() {
        return tableId;
    }

    /**
     * Set the value of tableId.
     * @param tableId the tableId to set
     */
    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    /**
     * Get the value of preference.
     * @return the preference
     */
    public JSONObject getPreference() {
        return preference;
    }

    /**
     * Set the value of preference.
     * @param preference the preference to set
     */
    public void setPreference(JSONObject preference) {
        this.preference = preference;
    }

}

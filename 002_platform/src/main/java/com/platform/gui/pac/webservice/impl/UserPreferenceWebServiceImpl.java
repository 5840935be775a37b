package com.platform.gui.pac.webservice.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.webservice.UserPreferenceWebService;

import jakarta.ws.rs.core.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.apache.commons.json.JSONObject;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class UserPreferenceWebServiceImpl implements UserPreferenceWebService {

    private static Logger logger = Logger.getLogger(UserPreferenceWebServiceImpl.class);
    
    public Response savePreference(String username, String pref)
            throws Exception {
        String fileDir = GuiHelper.getInstance().getGuiWorkDir()
                + File.separator+"preference"+File.separator+username;
        CWESafeFile prefDir = new CWESafeFile(fileDir);
        if (!prefDir.exists()) {
            prefDir.mkdirs();
        }
        CWESafeFile prefFile = new CWESafeFile(prefDir.getAbsolutePath()+File.separator+"page_layout_default.json");
        if (!prefFile.exists()) {
            prefFile.createNewFile();
        }
        FileWriter fw = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            ObjectWriter writer = mapper.writerWithDefaultPrettyPrinter();

            String strValue = StringEscapeUtils.unescapeHtml(pref);

            // Turn JSON into Java object
            Object json = mapper.readValue(strValue, Object.class);

            // Use Writer to generate JSON
            String formatted = writer.writeValueAsString(json);
            fw = new FileWriter(prefFile);
            fw.write(formatted);
        } catch (Exception e) {
            logger.error(e);
        } finally {
            if (fw != null) {
                fw.flush();
                fw.close();
            }
        }
        return Response.ok().build();
    }

    
    public Response loadPreference(String username) throws Exception {
        String fileName = GuiHelper.getInstance().getGuiWorkDir()
                + File.separator+"preference"+File.separator+username+File.separator+"page_layout_default.json";
        CWESafeFile prefFile = new CWESafeFile(fileName);
        JSONObject preference = null;

        BufferedReader buffer = null;
        try {
            if (prefFile.exists() && prefFile.length() > 0) {
                StringBuilder r = new StringBuilder();
                buffer = new BufferedReader(new FileReader(prefFile));
                String str = null;
                while ((str = SafeCodeHelper.safeReadLine(buffer)) != null) {
                    r.append(str);
                }
                preference = JSONUtil.fromObjectToJSONObject(r.toString().trim());
            }
        } catch (Exception e) {
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }

        if (preference==null) {
            return Response.noContent().build();
        }
        return Response.ok(preference.toString()).build();
    }
}

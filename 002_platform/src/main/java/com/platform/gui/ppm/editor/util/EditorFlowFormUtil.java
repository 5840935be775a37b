/*
 * Converts submission-form job and dynamic-flow diagram nodes to and from JobFlow API objects, and
 * saves or reads their parameter values as properties files under the published directory beneath
 * ApplicationHelper.sdfPath. Form parameters travel as AppParam lists; in JobFlow objects each one
 * becomes an attribute whose key carries the "__pac__" prefix, and the reverse converters strip
 * that prefix again. Form file paths nest as published path, form owner, based template name and a
 * "ppm" directory, with a file name built from the flow id, form name and form file id. Template
 * helpers load an Agent from a template XML and search the options of its applications.
 */
package com.platform.gui.ppm.editor.util;

import com.platform.LSFJobFlow.api.JFDynamicFlow;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFJob;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.entity.Option;
import com.platform.gui.pac.application.exception.ADFParseException;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;
import com.platform.gui.ppm.common.model.form.FlowDefinitionForm;
import com.platform.gui.ppm.common.model.form.FlowJobForm;
import com.platform.gui.ppm.view.model.job.FlowJobFormDiagram;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.DocumentException;

/**
 * Utility for Flow Job form
 */
public class EditorFlowFormUtil {

    /**
     * Shared by every static method; debug output is guarded by isDebugEnabled so the format
     * strings are only built when needed.
     */
    private static final Logger logger = Logger.getLogger(EditorFlowFormUtil.class);

    /**
     * Only static helpers exist here, so the private constructor keeps the class from being
     * instantiated.
     */
    private EditorFlowFormUtil() {
    }

    /**
     * Returns true only when both the .xml and the .cmd file named after the based template exist
     * in that template's own directory. For template "blast" both files are looked up as sdfPath +
     * published path + "blast/blast.xml" and "blast/blast.cmd". A null form gives false without
     * touching the file system.
     */
    public static boolean verifyBasedTemplate(FlowJobForm form){
        boolean found = false;
        if(form != null){
            String basedTemplateDirName = ApplicationHelper.sdfPath + getTemplateRelativePath(form);
            File basedTemplateXMLFile = new File(basedTemplateDirName + form.getBasedTemplateName() + ".xml");
            File basedTemplateCMDFile = new File(basedTemplateDirName + form.getBasedTemplateName() + ".cmd");
            if(basedTemplateXMLFile.exists() && basedTemplateCMDFile.exists()){
                found = true;
            }
            if(logger.isDebugEnabled() && !found){
                logger.debug(String.format("Tempalte dir: %s, Tempalte name: %s", basedTemplateDirName, form.getBasedTemplateName()));
            }
        }
        return found;
    }

    /**
     * The result is relative to ApplicationHelper.sdfPath and ends with a separator, so callers
     * can append a file name directly.
     */
    public static String getTemplateRelativePath(FlowJobForm form) {
        if (form == null) {
            throw new IllegalArgumentException("Job form bean is null");
        }
        return  AppManage.PUBLISHED_PATH + form.getBasedTemplateName() + File.separator;
    }


    /**
     * Same layout as the form-based overload, but taking the name directly; null or empty names
     * are rejected instead of producing a bare published path.
     */
    public static String getTemplateRelativePath(String basedTemplateName) {
        if (basedTemplateName == null || basedTemplateName.length()==0) {
            throw new IllegalArgumentException("The basedTemplateName is empty");
        }
        return  AppManage.PUBLISHED_PATH + basedTemplateName + File.separator;
    }



    /**
     * Joins the owner/template/ppm directory with the derived file name, e.g.
     * published/alice/blast/ppm/user_flowA_job1_7.properties for owner alice and template blast.
     */
    public static String getFormRelativePath(String flowId, FlowJobForm form) {
        if (form == null) {
            throw new IllegalArgumentException("Job form bean is null");
        }
        return getFormRelativeDir(form) + getFormFileName(flowId, form);
    }


    /**
     * All three parts must be non-empty; this layout puts the file directly under owner and
     * application, with no "ppm" directory.
     */
    public static String getFormRelativePath(String owner, String appName, String formName) {
        if (owner == null || owner.length()==0) {
            throw new IllegalArgumentException("The owner is empty");
        }
        if (appName == null || appName.length()==0) {
            throw new IllegalArgumentException("The appName is empty");
        }
        if (formName == null || formName.length()==0) {
            throw new IllegalArgumentException("The formName is empty");
        }
        return AppManage.PUBLISHED_PATH + owner + File.separator + appName + File.separator + formName+".properties";
    }


    /**
     * Writes the form's parameters as a properties file, doing nothing when the parameter list is
     * null or empty. Missing directories are created one level at a time and handed to the given
     * user; any IOException, including an unknown user name, is logged rather than thrown, so
     * callers get no failure signal.
     */
    public static void saveFormToFile(String flowId, FlowJobForm form, String username) {
        if (form == null) {
            throw new IllegalArgumentException("Job form bean is null");
        }
        if (form.getParams() != null && !form.getParams().isEmpty()) {
            String formUserDir = ApplicationHelper.sdfPath + getFormUserDir(form);
            String formBaseTemplateDir = ApplicationHelper.sdfPath + getFormBaseTemplateDir(form);
            String formFileDirName = ApplicationHelper.sdfPath + getFormRelativeDir(form);
            String formFileName = getFormFileName(flowId, form);
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("Form will be saved on: %s%s", formFileDirName, formFileName));
            }
            String publishedDir = ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH;
            // Each level must resolve inside the one above it, starting at the published
            // directory, so an owner, template name, form name or flow id containing ".." cannot
            // place the file elsewhere; on failure nothing is created.
            if (!isWithinDir(publishedDir, formUserDir)
                    || !isWithinDir(formUserDir, formBaseTemplateDir)
                    || !isWithinDir(formBaseTemplateDir, formFileDirName)
                    || !isWithinDir(formFileDirName, formFileDirName + formFileName)) {
                logger.error(String.format("Form file path is outside the published directory: %s%s", formFileDirName, formFileName));
                return;
            }
            File formFileDir = new File(formFileDirName);
            File formFile = new File(formFileDirName + formFileName);
            PrintWriter writer = null;
            try {
                // The principal is looked up before any directory is created, so an unknown user
                // name stops the save before the file system is changed.
                UserPrincipal owner = FileSystems.getDefault().getUserPrincipalLookupService().lookupPrincipalByName(username);
                if (!new File(formUserDir).exists()) {
                    Files.createDirectories(Paths.get(formUserDir));
                    Files.setOwner(Paths.get(formUserDir), owner);
                }
                if (!new File(formBaseTemplateDir).exists()) {
                    Files.createDirectories(Paths.get(formBaseTemplateDir));
                    Files.setOwner(Paths.get(formBaseTemplateDir), owner);
                }
                if (!formFileDir.exists()) {
                    Files.createDirectories(Paths.get(formFileDirName));
                    Files.setOwner(Paths.get(formFileDirName), owner);
                }
                // PrintWriter(File) truncates an existing file, so each save replaces the whole
                // previous parameter set rather than appending.
                if (!formFile.exists()) {
                    Files.createFile(Paths.get(formFileDirName + formFileName));
                }
                writer = new PrintWriter(formFile);
                // Starts with a "#" line holding the save time, which Properties.load treats as a
                // comment.
                writer.println(String.format("#%s", new Date()));
                for (AppParam param : form.getParams()) {
                    String key = param.getId();
                    // Null values are written as empty strings; backslashes are swapped for the
                    // marker string because Properties.load treats a backslash as an escape and
                    // would otherwise alter the value on reading.
                    String value = param.getValue() == null ? "" : param.getValue();
                    value = StringUtils.replace(value, "\\", "^W^P^R^");
                    if (logger.isDebugEnabled()) {
                        logger.debug(String.format("write params: %s=%s", key, value));
                    }
                    writer.println(String.format("%s=%s", key, value));
                }
                writer.flush();
            } catch (IOException e) {
                logger.error(e);
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        }
    }

    /**
     * Builds a job with execution type "submissionForm", which getFlowJobForm checks to recognise
     * it again. The diagram's X and Y and the form's parameter list must be non-null, since they
     * are dereferenced without checks. Each test flag is "Keep" when the diagram keeps the
     * instance value, otherwise "Yes" or "No" from the diagram.
     */
    public static JFJob transferToJFJob(FlowJobFormDiagram formDiagram) throws JFException {
        FlowJobForm form = formDiagram.getJobForm();
        JFJob jfJob = new JFJob(form.getName(), "submissionForm");
        jfJob.setAttribute("PositionX", formDiagram.getX().toString());
        jfJob.setAttribute("PositionY", formDiagram.getY().toString());
        jfJob.setAttribute("BasedTemplateName", form.getBasedTemplateName());
        jfJob.setAttribute("FormOwner", form.getFormOwner());
        // The user name is only set when non-empty, leaving the job's own default otherwise.
        if (form.getUserName() != null && !form.getUserName().isEmpty()) {
            jfJob.setUserName(form.getUserName());
        }
        jfJob.setAttribute("FormFileId", form.getFormFileId());
        if(formDiagram.isKeepInstanceStartPoint()){
            jfJob.setAttribute("StartPointForTest", "Keep");
        }else {
            jfJob.setAttribute("StartPointForTest", formDiagram.isStartpointForTest() ? "Yes" : "No");
        }
        if(formDiagram.isKeepInstanceHold()){
            jfJob.setAttribute("OnHoldForTest", "Keep");
        }else{
            jfJob.setAttribute("OnHoldForTest", formDiagram.isOnHoldForTest() ? "Yes" : "No");
        }
        // Parameter "INPUT" with value "C:\x" becomes attribute "__pac__INPUT" holding the value
        // with its backslash replaced by the marker string.
        for (AppParam param : form.getParams()) {
            jfJob.setAttribute("__pac__" + param.getId(), StringUtils.replace(param.getValue(), "\\", "^W^P^R^"));
        }

        return jfJob;
    }



    /**
     * Returns null for a null job or any execution type other than "submissionForm". The form id
     * comes from the job's "Name" attribute while the form name comes from the job name.
     */
    public static FlowJobForm getFlowJobForm(JFJob jfJob) {
        FlowJobForm form = null;
        if (jfJob != null && "submissionForm".equals(jfJob.getExecutionType())) {
            form = new FlowJobForm();
            form.setId(jfJob.getAttribute("Name"));
            form.setFormFileId(jfJob.getAttribute("FormFileId"));
            form.setName(jfJob.getName());
            form.setBasedTemplateName(jfJob.getAttribute("BasedTemplateName"));
            form.setFormOwner(jfJob.getAttribute("FormOwner"));
            form.setUserName(jfJob.getUserName());
            Properties properties = jfJob.getAttributes();
            List<AppParam> params = new ArrayList<AppParam>();
            // Only String keys and values with the "__pac__" prefix become parameters; the id is
            // the key minus the prefix, so "__pac__INPUT" gives "INPUT". Empty values are kept
            // here.
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                if (key instanceof String && value instanceof String && ((String) key).startsWith("__pac__")) {
                    AppParam param = new AppParam();
                    param.setId(((String) key).substring("__pac__".length()));
                    // The value goes through the same backslash replacement as on write, so an
                    // attribute already holding the marker string passes through unchanged.
                    param.setValue(StringUtils.replace(value.toString(), "\\", "^W^P^R^"));
                    if (logger.isDebugEnabled()) {
                        logger.debug(param.getId() + "=" + param.getValue());
                    }
                    params.add(param);
                }
            }
            form.setParams(params);
        }
        return form;
    }

    /**
     * Returns null for a null diagram; otherwise the diagram's job form must be a
     * FlowDefinitionForm or the cast throws. Setting "IsSubmissionForm" to "Yes" is what both
     * getFlowDefinitionForm overloads test to recognise the flow. Parameter values are stored as
     * given, without the backslash replacement used for jobs.
     */
    public static JFDynamicFlow transferToJFDynamicFlow(FlowJobFormDiagram diagram) {
        JFDynamicFlow jfDynamicFlow = null;
        if (diagram != null) {
            FlowDefinitionForm form = (FlowDefinitionForm) diagram.getJobForm();
            jfDynamicFlow = new JFDynamicFlow(form.getName());
            jfDynamicFlow.setAttribute("IsSubmissionForm", "Yes");
            jfDynamicFlow.setAttribute("BasedTemplateName", form.getBasedTemplateName());
            jfDynamicFlow.setAttribute("FormFileId", form.getFormFileId());
            jfDynamicFlow.setAttribute("FormOwner", form.getFormOwner());
            for (AppParam param : form.getParams()) {
                jfDynamicFlow.setAttribute("__pac__" + param.getId(), param.getValue());
            }
            // 动态流程专有
            jfDynamicFlow.setAttribute("TargetFlowDefName", form.getTargetFlowName());
            jfDynamicFlow.setAttribute("TargetFlowDefVersion", form.getTargetFlowVersion());
            jfDynamicFlow.setAttribute("UpdateType", "Default");
            // 添加基本默认值
            jfDynamicFlow.setAttribute("FlowUseStdoutFrom", "ParentFlow");
            jfDynamicFlow.setAttribute("FlowCreateStdout", "No");
            jfDynamicFlow.setAttribute("FlowStdoutDir", "");
            jfDynamicFlow.setAttribute("FlowStdout", "");
            jfDynamicFlow.setAttribute("FlowStdoutAutoIndex", "No");

            jfDynamicFlow.setAttribute("FlowUseStderrFrom", "ParentFlow");
            jfDynamicFlow.setAttribute("FlowCreateStderr", "No");
            jfDynamicFlow.setAttribute("FlowStderrDir", "");
            jfDynamicFlow.setAttribute("FlowStderr", "");
            jfDynamicFlow.setAttribute("FlowStderrAutoIndex", "No");

            jfDynamicFlow.setAttribute("Exclusive", "No");
            
            if(jfDynamicFlow != null){
            	jfDynamicFlow.setAttribute("PositionX", diagram.getX().toString());
            	jfDynamicFlow.setAttribute("PositionY", diagram.getY().toString());
            }
           
        }
        return jfDynamicFlow;
    }

    /**
     * Restores the identity and target-flow fields only; unlike the JFDynamicFlow overload it does
     * not read "__pac__" parameters, so the form's parameter list is left as the form's default.
     * The marker match ignores case.
     */
    public static FlowDefinitionForm getFlowDefinitionForm(JFFlow jfDynamicFlow) {
        FlowDefinitionForm form = null;
        if (jfDynamicFlow != null && "Yes".equalsIgnoreCase(jfDynamicFlow.getAttribute("IsSubmissionForm"))) {
            form = new FlowDefinitionForm();
            form.setId(jfDynamicFlow.getAttribute("Name"));
            form.setFormFileId(jfDynamicFlow.getAttribute("FormFileId"));
            form.setName(jfDynamicFlow.getName());
            form.setBasedTemplateName(jfDynamicFlow.getAttribute("BasedTemplateName"));
            form.setFormOwner(jfDynamicFlow.getAttribute("FormOwner"));
            // 动态流程专有
            form.setTargetFlowName(jfDynamicFlow.getAttribute("TargetFlowDefName"));
            form.setTargetFlowVersion(jfDynamicFlow.getAttribute("TargetFlowDefVersion"));
        }
        return form;
    }

    /**
     * Like the JFFlow overload, but also rebuilds the parameter list from "__pac__" attributes.
     */
    public static FlowDefinitionForm getFlowDefinitionForm(JFDynamicFlow jfDynamicFlow) {
        FlowDefinitionForm form = null;
        if (jfDynamicFlow != null && "Yes".equalsIgnoreCase(jfDynamicFlow.getAttribute("IsSubmissionForm"))) {
            form = new FlowDefinitionForm();
            form.setId(jfDynamicFlow.getAttribute("Name"));
            form.setFormFileId(jfDynamicFlow.getAttribute("FormFileId"));
            form.setName(jfDynamicFlow.getName());
            form.setBasedTemplateName(jfDynamicFlow.getAttribute("BasedTemplateName"));
            form.setFormOwner(jfDynamicFlow.getAttribute("FormOwner"));
            // 动态流程专有
            form.setTargetFlowName(jfDynamicFlow.getAttribute("TargetFlowDefName"));
            form.setTargetFlowVersion(jfDynamicFlow.getAttribute("TargetFlowDefVersion"));
            Properties properties = jfDynamicFlow.getAttributes();
            List<AppParam> params = new ArrayList<AppParam>();
            for (Map.Entry<Object, Object> property : properties.entrySet()) {
                // Every attribute key and value is cast to String, so a non-String entry throws
                // ClassCastException.
                String key = (String) property.getKey();
                String val = (String) property.getValue();
                // Null or empty values are dropped, so a parameter saved blank does not come back
                // on reading.
                if (val != null && val.length() > 0 && key.startsWith("__pac__")) {
                    AppParam param = new AppParam();
                    param.setId(key.substring("__pac__".length()));
                    param.setValue(val);
                    params.add(param);
                }
            }
            form.setParams(params);
        }
        return form;
    }


    /**
     * Looks for sdfPath + templatePath + "/" + templateName + ".xml" and returns null with a
     * warning when it is absent. Parse failures and a missing file during loading are logged and
     * also yield null, so callers must handle a null Agent.
     */
    public static Agent getAppTemplateAgent(String templatePath, String templateName, Locale locale) {
        Agent agent = null;

        try {
            String templateFullPath = ApplicationHelper.sdfPath +  templatePath +  "/"+ templateName + ".xml";
            if(!Files.exists(Paths.get(templateFullPath))){
                logger.warn("Template "+templateFullPath+" cannot be found.");
                return null;
            }
            ApplicationHelper applicationHelper = ApplicationHelper.getInstance(templateName + ".xml", templatePath);
            agent = applicationHelper.getAgent(locale);
        } catch (FileNotFoundException | DocumentException | ADFParseException e) {
            logger.error(e.getMessage());
        }
        return agent;
    }

    /**
     * Flattens the options of every application in the agent's map in iteration order; duplicates
     * across applications are kept. The agent must be non-null.
     */
    public static List<Option> findAllOptions(Agent agent) {
        List<Option> requiredOptions = new ArrayList<Option>();
        for (Application applicationNode : agent.getApplicationMap()
                .values()) {
            for (Option op : applicationNode.getOptions()) {
                requiredOptions.add(op);
            }
        }
        return requiredOptions;
    }

    /**
     * Same traversal as findAllOptions, keeping only options whose required flag is set.
     */
    public static List<Option> findAllRequiredOptions(Agent agent) {
        List<Option> requiredOptions = new ArrayList<Option>();
        for (Application applicationNode : agent.getApplicationMap()
                .values()) {
            for (Option op : applicationNode.getOptions()) {
                if(op.getRequired()){
                    requiredOptions.add(op);
                }
            }
        }
        return requiredOptions;
    }

    /**
     * Returns the first option with a matching id across all applications, or null when none
     * matches; optionId must be non-null since equals is called on it.
     */
    public static Option findOption(Agent agent, String optionId) {
        for (Application applicationNode : agent.getApplicationMap()
                .values()) {
            for (Option op : applicationNode.getOptions()) {
                if(optionId.equals(op.getId())){
                    return op;
                }
            }
        }
        return null;
    }

    /**
     * The path is relative to ApplicationHelper.sdfPath. A missing or unreadable file returns null
     * instead of an empty map. Values come back as stored, with the backslash marker string left
     * in place.
     */
    public static Map<String, String> loadFormProperties(String propertiesFilePath) {
        try (FileInputStream input = new FileInputStream(new File(ApplicationHelper.sdfPath + propertiesFilePath))) {
            Map<String, String> formProperties = new HashMap<>();
            Properties properties = new Properties();
            properties.load(input);
            for (Map.Entry<Object, Object> property : properties.entrySet()) {
                formProperties.put((String) property.getKey(), (String) property.getValue());
            }
            return formProperties;
        } catch (IOException e) {
            logger.error(e.getMessage());
            return null;
        }

    }

    /**
     * Both paths are made absolute and normalized, which resolves "." and ".." textually without
     * following symlinks. Path.startsWith compares whole name elements, so "/a/pub" does not
     * contain "/a/public", while a path equal to the base counts as inside. Strings the file
     * system cannot parse count as outside.
     */
    private static boolean isWithinDir(String baseDir, String path) {
        try {
            Path base = Paths.get(baseDir).toAbsolutePath().normalize();
            Path target = Paths.get(path).toAbsolutePath().normalize();
            return target.startsWith(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Top level of the form layout: published/owner/.
     */
    private static String getFormUserDir(FlowJobForm form) {
        return AppManage.PUBLISHED_PATH + form.getFormOwner() + File.separator;
    }

    /**
     * Second level: published/owner/template/.
     */
    private static String getFormBaseTemplateDir(FlowJobForm form) {
        return AppManage.PUBLISHED_PATH + form.getFormOwner() + File.separator + form.getBasedTemplateName() + File.separator;
    }

    /**
     * Directory holding the form files: published/owner/template/ppm/, e.g.
     * published/alice/blast/ppm/.
     */
    private static String getFormRelativeDir(FlowJobForm form) {
        return AppManage.PUBLISHED_PATH + form.getFormOwner() + File.separator + form.getBasedTemplateName() + File.separator + "ppm" + File.separator;
    }

    /**
     * Keeps at most the first two colon-separated parts of the flow id and turns colons into
     * underscores. For flow id "user:flowA:3", form name "job1" and file id "7" the result is
     * "user_flowA_job1_7.properties". flowId must be non-null.
     */
    private static String getFormFileName(String flowId, FlowJobForm form) {
        String[] arr = flowId.split(":");
        if (arr.length > 2) {
            flowId = arr[0] + ":" + arr[1];
        }
        return String.format("%s_%s_%s.properties", flowId.replaceAll(":", "_"), form.getName(), form.getFormFileId());
    }

    /**
     * Checks the same absolute path saveFormToFile writes to, so it reports whether a form was
     * saved for this flow id and form.
     */
    public static boolean formPropertiesExists(String flowId, FlowJobForm form) {
        File properties = new File(ApplicationHelper.sdfPath + getFormRelativeDir(form) + getFormFileName(flowId, form));
        return properties.exists();
    }

}

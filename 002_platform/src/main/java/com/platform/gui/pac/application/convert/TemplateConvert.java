/*
 * Converts a job template XML document (a JobTemplate root with optional Submission, Execution and
 * Help children and Param elements) into an agent XML definition in a drafts folder. It also
 * writes a bash .cmd script that submits the job through bsub, and registers the result through
 * the category services, optionally moving it to the published folder. convert must run first: it
 * renames the draft file after the template's Name, sets the draft and publish folders, and fills
 * the submission and execution parameter lists. createCmd then turns those lists into shell
 * clauses, and register, when publishing, moves the script that createCmd wrote.
 */
package com.platform.gui.pac.application.convert;

import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.category.service.CategorySubmissionTemplateService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * An instance holds one template's paths and parsed parameters, which convert, createCmd and
 * register read and update in turn.
 */
public class TemplateConvert extends AbstractConvert {

    /**
     * Used both as the application id of the generated section and as each parameter's belongto
     * value; createSectionElements compares against EXECUTION to choose the fixed leading option.
     */
    protected static final String SUBMISSION = "Submission";
    protected static final String EXECUTION = "Execution";

    /**
     * Filled by createSectionElements during convert, in document order minus skipped options;
     * createCmd turns submission params into command arguments and execution params into bsub
     * options, so it sees no parameters unless convert ran first.
     */
    protected List<Param> submParams = new ArrayList<Param>();
    protected List<Param> execParams = new ArrayList<Param>();
    /**
     * Set from the Execution section's Action attribute and used as the default of the
     * COMMANDTORUN option.
     */
    protected String action = null;
    protected String actionType = null;
    protected String fileNameNoExt = null;
    protected Path srcFile = null;
    protected Path cmdFile = null;
    /**
     * publishFolder and draftFolder stay null until renameTemplateFile runs inside convert;
     * register uses publishFolder when publishing.
     */
    protected Path publishFolder = null;
    protected Path draftFolder = null;

    /**
     * Derives the initial draft location and the sibling .cmd path; the draft and publish folders
     * are set later by convert.
     */
    public TemplateConvert(String runner, Path srcFile, Document doc) {
        super(runner, srcFile, doc);

        this.srcFile = srcFile;
        // Replaces the inherited file path with its location under the drafts tree.
        this.file = draftTemplatePath(srcFile);
        // Drops only the last extension, e.g. job.xml gives job and a.b.xml gives a.b.
        fileNameNoExt = StringUtils.substringBeforeLast(file.toFile().getName(), ".");
        // The script sits beside the XML with the same base name, e.g. drafts/job/job.cmd.
        cmdFile = Paths.get(file.getParent() + File.separator + fileNameNoExt + ".cmd");

    }

    /**
     * Builds the path from the inherited file field, not from the srcFile argument: rDir is the
     * file name up to its first .xml, so job.xml yields sdfPath + DRAFT_PATH + job + separator +
     * job.xml, giving each template its own folder. The parts are joined as plain strings, so
     * DRAFT_PATH needs a trailing separator for job to be a separate folder.
     */
    private Path draftTemplatePath(Path srcFile) {
        String rDir = StringUtils.substringBefore(file.getFileName().toString(), ".xml");
        String targetTemplatesLocation = ApplicationHelper.sdfPath + AppManage.DRAFT_PATH;
        return Paths.get(targetTemplatesLocation
                + rDir
                + File.separator
                + file.getFileName());
    }

    /**
     * Moves the draft XML from its current folder to a sibling folder named after the template,
     * e.g. drafts/job/job.xml becomes drafts/My_App/My_App.xml, then recomputes every derived path
     * from the new name.
     */
    private void renameTemplateFile(String name) {

        // Two getParent calls climb from the XML to the drafts root, so the target is a sibling of
        // the old folder.
        File targetFile = Paths.get(file.getParent().getParent().toString(), name, name + ".xml").toFile();
        file.toFile().renameTo(targetFile);
        file = Paths.get(targetFile.getAbsolutePath());

        fileNameNoExt = StringUtils.substringBeforeLast(file.toFile().getName(), ".");
        draftFolder = file.getParent();
        cmdFile = Paths.get(draftFolder + File.separator + fileNameNoExt + ".cmd");
        // The published copy uses the same base name under the published tree, e.g. sdfPath +
        // PUBLISHED_PATH + My_App.
        publishFolder = Paths.get(ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH + fileNameNoExt);

    }

    /**
     * Returns the agent document, or null when the template is skipped because it already exists
     * in drafts without FORCE or is already published; on success it also leaves the parameter
     * lists, icon paths and SubmissionTemplate ready for createCmd and register.
     */
    @Override
    protected Document convert() {

        // The root element must carry a Name attribute; its raw text becomes the application name
        // and the info text.
        String info = doc.getRootElement().attributeValue("Name");
        // Each run of whitespace becomes one underscore, e.g. My Job  App gives My_Job_App, which
        // then names the draft folder, the file and the job type.
        String name = info.replaceAll("\\s+", "_");

        // Renaming happens before the existence checks, so both checks look at the post-rename
        // paths.
        renameTemplateFile(name);

        // With FORCE the draft is overwritten; without it the template is skipped and null is
        // returned.
        if (Files.exists(draftFolder.resolve(file.getFileName()))) {
            if (!FORCE) {
                logger.warn("Template " + name + " (" + srcFile.getFileName() + ") already exists. Ignored.");
                return null;
            }
            logger.info("Template " + name + " (" + srcFile.getFileName() + ") already exists. Overwriting.");
        }
        // A published copy blocks conversion whether or not FORCE is set.
        if (Files.exists(publishFolder.resolve(file.getFileName()))) {
            logger.warn("Template " + name + " (" + srcFile.getFileName() + ") was already published. Ignored.");
            return null;
        }

        Document document = DocumentHelper.createDocument();
        document.addComment("CONVERTING FROM PM TEMPLATE by " + runner + " " + createTime);
        // type and application keep the original Name with spaces; only file and folder names use
        // the underscored form.
        Element root = document.addElement("agent");
        root.addAttribute("type", info).
                addAttribute("application", info).
                addAttribute("resources", "resources");

        Element infoNode = root.addElement("info");
        infoNode.setText(info);

        // The submit action names the script createCmd writes next to this XML, e.g. My_App.cmd.
        root.addElement("action").
                addAttribute("id", "submit").
                addAttribute("value", "submit").
                addAttribute("result", "text/xml").
                setText(fileNameNoExt + ".cmd");
        Element repository = root.addElement("repository");

        // Submission is processed before Execution; each section is optional, and a missing
        // section adds no application element.
        Node submission = doc.selectSingleNode("/JobTemplate/Submission");
        if (submission != null) {
            createSubmissionElements(submission, repository, name);
        }

        Node execution = doc.selectSingleNode("/JobTemplate/Execution");
        if (execution != null) {
            createExecutionElements(execution, repository);
        }

        // The icon element is written whenever the attribute exists, but srcIcon and icon are set
        // only when the file is found next to the source template, so register moves an icon only
        // in that case.
        String iconName = doc.getRootElement().attributeValue("Icon");
        if (iconName != null) {
            root.addElement("icon").addText(iconName);
            Path icon = srcFile.getParent().resolve(iconName);
            if (!icon.toFile().exists()) {
                logger.warn("Icon " + icon.getFileName() + " defined in " + srcFile.getFileName() + " is not found");
            } else {
                this.srcIcon = icon;
                // Don't create Icon folder if Icon element is not presented or icon file does not exist
                this.icon = draftFolder.resolve(srcIcon.getFileName());
            }
        }

        createExtraElements(root);
        // The template starts unpublished (status FALSE); register sets it to TRUE only after the
        // files were moved.
        template.setName(fileNameNoExt);
        template.setApplicationName(info);
        template.setType(name);
        template.setStatus(Boolean.FALSE);
        template.setChanger(runner);
        template.setLastModified(_getCreateTime());
        template.setCategory(GuiConfigurationManager.APP_TMPLATE_CATEGORY.JOB_SUBMISSION.getValue());
        template.setAgentType(name);
        template.setIcon(iconName);

        return document;
    }

    /**
     * Filled by convert and saved by register; as an instance field initializer it exists from
     * construction.
     */
    private SubmissionTemplate template = new SubmissionTemplate();

    /**
     * Places the template in folder 00001, or in the folder named VIRTUAL_FOLDER, creating it
     * under 00001 when no folder of that name exists. It then adds the template or, if one with
     * the same application name is stored, only refreshes that record's modification time. With
     * publish, it moves the XML, script and icon into the published folder, deletes the draft
     * folder and marks the stored record published.
     */
    @Override
    public void register(CategorySubmissionTemplateService templateService, CategoryFolderService folderService, boolean publish) {

        String msg = "";
        Folder folder = folderService.get("00001");
        if (VIRTUAL_FOLDER != null) {
            // When several folders share the name, the first one returned is used.
            List<Folder> folders = folderService.getFolderByName(VIRTUAL_FOLDER);
            if (folders == null || folders.isEmpty()) {
                folder = new Folder();
                folder.setParentId("00001");
                folder.setName(VIRTUAL_FOLDER);
                folder.setDesc("Converted by convertTemplate.sh");
                folderService.add(folder);
            } else {
                folder = folders.get(0);
            }
            // The folder is re-read by id so the location stored below comes from the service's
            // copy, also for a newly added folder.
            folder = folderService.get(folder.getId());
        }

        template.setVirtualFolderPath(folder.getLocation());
        // Lookup is by the raw Name, so an existing record keeps its other fields and only gets a
        // new timestamp.
        SubmissionTemplate _template = templateService.find(template.getApplicationName());
        if (_template != null) {
            _template.setLastModified(new Date());
            templateService.update(_template);
        } else {
            templateService.add(folder, template);
        }
        if (publish) {

            try {
                if (!Files.exists(publishFolder)) {
                    Files.createDirectories(publishFolder);
                }

                // REPLACE_EXISTING lets a republish overwrite files; the script must already exist
                // here, so createCmd has to run before publishing.
                Files.move(file, publishFolder.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                Files.move(cmdFile, publishFolder.resolve(cmdFile.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                if (icon != null && icon.toFile().exists()) {
                    Files.move(icon, publishFolder.resolve(icon.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                }

                // Delete the template folder in drafts folder
                FileUtils.deleteDirectory(draftFolder.toFile());

                msg = " and published.";

            } catch (IOException e) {
                logger.error("Failed to publish template " + file.getFileName(), e);
                // Returning here leaves the stored record unpublished and the conversion
                // uncounted, while files already moved stay in the published folder.
                return;
            }

            // The record is fetched again by name since the earlier lookup may have returned null
            // when add created it in this call.
            _template = templateService.find(template.getApplicationName());
            if (_template != null) {
                _template.setStatus(Boolean.TRUE);
                _template.setLastModified(new Date());
                templateService.update(_template);
            }
        }

        // Counts every registered template, published or not.
        NUM_OF_CONVERTED++;
        logger.info("Template " + srcFile.getFileName() + " was converted to " + folder.getName() + "/" + template.getName() + msg);
    }

    /**
     * Header text of the generated script; convert writes the same words as the XML comment.
     */
    private static final String COMMENT = "CONVERTING FROM PM TEMPLATE";

    /**
     * Appends the timestamp and runner, and copies the Help text into a CDATA section of an html
     * helpdoc so characters such as < are kept as text.
     */
    private void createExtraElements(Element root) {
        root.addElement("lastmodified").addText(createTime);
        root.addElement("modifier").addText(runner);
        Node helpNode = doc.selectSingleNode("/JobTemplate/Help");
        if (helpNode != null) {
            root.addElement("helpdoc").addAttribute("type", "html").addElement("content").addCDATA(helpNode.getText());
        }
    }

    /**
     * Submission params follow a JOB_NAME option whose default is the template name.
     */
    private void createSubmissionElements(Node submission, Element repository, String name) {
        createSectionElements(SUBMISSION, submission, repository, submParams, name);
    }

    private void createExecutionElements(Node execution, Element repository) {
        createSectionElements(EXECUTION, execution, repository, execParams, null);
    }

    /**
     * Reads one Param element with defaults: type from Type, else Validation, else FILE for
     * Stdout, Stderr and Stdin and STRING otherwise; caption falls back to the name. Required is
     * true when absent or equal to true ignoring case, so Required=no gives false. Hidden,
     * Readonly, Repeatable and Lookup use Boolean.valueOf, so only true in any case gives true and
     * a missing attribute gives false.
     */
    private Param valueOfParam(Element paramNode) {
        Param param = new Param();
        param.setName(paramNode.attributeValue("Name"));
        param.setType(paramNode.attributeValue("Type") != null ? paramNode.attributeValue("Type") : paramNode.attributeValue("Validation"));
        if (param.getType() == null) {
            // The Name attribute must exist here, since equals is called on it whenever no type
            // was given.
            if (param.getName().equals("Stdout") || param.getName().equals("Stderr") || param.getName().equals("Stdin")) {
                param.setType(ParamType.FILE.name());
            } else {
                param.setType(ParamType.STRING.name());
            }
        }
        param.setCaption(paramNode.attributeValue("Caption") != null ? paramNode.attributeValue("Caption") : param.getName());
        param.setRequired(paramNode.attributeValue("Required") == null || "true".equalsIgnoreCase(paramNode.attributeValue("Required")));
        param.setExpr(paramNode.attributeValue("Expr"));

        param.setHidden(Boolean.valueOf(paramNode.attributeValue("Hidden")));
        param.setReadonly(Boolean.valueOf(paramNode.attributeValue("Readonly")));

        param.setDefaultValue(paramNode.attributeValue("Default"));
        param.setRepeatable(Boolean.valueOf(paramNode.attributeValue("Repeatable")));

        param.setLookup(Boolean.valueOf(paramNode.attributeValue("Lookup")));
        return param;
    }

    /**
     * Maps a type name to the option type string; null or empty means STRING, and a name that is
     * not a ParamType constant, such as a Validation value outside the enum, makes valueOf throw
     * IllegalArgumentException.
     */
    private String typeOfParam(String type) {
        if (type == null || type.isEmpty()) {
            return ParamType.STRING.getType();
        }
        return ParamType.valueOf(type).getType();
    }

    /**
     * Adds one application element per section, starting with a fixed option (COMMANDTORUN for
     * Execution, JOB_NAME for Submission), then one option per Param child. Each kept Param is
     * also appended to params, so the XML options and the script clauses come from the same
     * filtered list.
     */
    private void createSectionElements(String type, Node section, Element repository, List<Param> params, String name) {
        Element app = repository.addElement("application");
        app.addAttribute("id", type);
        if (type.equals(EXECUTION)) {
            app.addAttribute("info", "Execution Environment");
            // The action value becomes the default of the disabled command option.
            action = ((Element) section).attributeValue("Action");
            actionType = ((Element) section).attributeValue("Type");
            app.addElement("option")
                    .addAttribute("id", "COMMANDTORUN")
                    .addAttribute("label", "Command to run")
                    .addAttribute("type", "runCommand")
                    .addAttribute("target", "file")
                    .addAttribute("defaultValue", action)
                    .addAttribute("required", "true")
                    .addAttribute("disabled", "true");
        } else {
            app.addAttribute("info", "Application Parameters");
            app.addElement("option")
                    .addAttribute("id", "JOB_NAME")
                    .addAttribute("label", "Job Name")
                    .addAttribute("type", "text")
                    .addAttribute("defaultValue", name)
                    .addAttribute("required", "true");
        }
        List paramNodes = section.selectNodes("Param");
        for (Object node : paramNodes) {
            Element paramNode = (Element) node;
            Param param = valueOfParam(paramNode);
            // HostDependent and SubmissionCmd are dropped before params.add, so they appear
            // neither in the XML nor in the script.
            if (LSFOption.HostDependent.name().equals(param.getName())) {
                logger.warn("Parameter " + param.getName() + " is not supported.");
                continue;
            } else if (LSFOption.SubmissionCmd.name().equals(param.getName())) {
                logger.warn("Parameter " + param.getName() + " is 'bsub' and cannot be customized.");
                continue;
            }
            param.setBelongto(type);
            params.add(param);
            if (logger.isDebugEnabled()) {
                logger.debug(type + ":" + param.getName() + ",expr:" + param.getExpr());
            }
            Element option = app.addElement("option");
            option.addAttribute("id", param.getName());
            // Repeatable values are typed as plain strings because several values are entered as
            // one string with a delimiter.
            if (param.isRepeatable()) {
                option.addAttribute("type", ParamType.STRING.getType());
                option.addAttribute("helpText", "Manually insert a delimiter to separate the values in the command.");
            } else {
                option.addAttribute("type", typeOfParam(param.getType()));
                // getType is non-null here because valueOfParam always fills it.
                if (param.getType().equals(ParamType.FOLDER.name())) {
                    option.addAttribute("defaultFileType", "folder");
                }
            }

            if (param.getDefaultValue() != null) {
                option.addAttribute("defaultValue", param.getDefaultValue());
                // File parameters also carry the default as element text.
                if (param.getType().equals(ParamType.FILE.name())) {
                    option.setText(param.getDefaultValue());
                }
            }

            if (param.getCaption() != null) {
                option.addAttribute("label", param.getCaption());
            }
            // Only true is written; a false value leaves the attribute absent.
            if (param.isRequired()) {
                option.addAttribute("required", String.valueOf(param.isRequired()));
            }
            if (param.isReadonly()) {
                String readonly = String.valueOf(param.isReadonly());
                // Choice options are locked through disabled, all others through readonly.
                if (param.getType().equals(ParamType.CHOICE.name())) {
                    option.addAttribute("disabled", readonly);
                } else {
                    option.addAttribute("readonly", readonly);
                }
            }

            if (param.isHidden()) {
                option.addAttribute("hidden", String.valueOf(param.isHidden()));
            }

            // A Param without child elements is finished here; Choice and Help children refine the
            // option below.
            List subParams = paramNode.elements();
            if (subParams == null || subParams.isEmpty()) {
                continue;
            }
            Element output = null;
            // The output list is created once per option, only when a Choice child exists, and
            // collects all choice entries.
            if (paramNode.selectSingleNode("Choice") != null) {
                output = option.addElement("output");
            }
            for (Object el : subParams) {
                Element subEle = (Element) el;

                if (subEle.getName().equalsIgnoreCase("Choice")) {
                    // Any Choice child turns the option into a list regardless of the type chosen
                    // above.
                    option.attribute("type").setValue("list");
                    if (!param.isLookup()) {
                        // Both this and a Help child set helpText on the same option, so the child
                        // that comes last decides the remaining text.
                        option.addAttribute("helpText", "User input is not supported. Add an extra text input box if needed.");
                    }
                    Element subOption = output.addElement("option");
                    subOption.addAttribute("id", subEle.attributeValue("Value"));
                    // The entry matching the Default value is marked selected, e.g. Default=2
                    // selects the choice with Value=2.
                    if (param.getDefaultValue() != null && param.getDefaultValue().equals(subEle.attributeValue("Value"))) {
                        subOption.addAttribute("selected", "true");
                    }
                    // Entry text is the element text, or if that is empty the Caption attribute,
                    // or else the Value.
                    subOption.addText(subEle.getText().isEmpty() ? (subEle.attributeValue("Caption") != null ? subEle.attributeValue("Caption") : subEle.attributeValue("Value")) : subEle.getText());
                } else if (subEle.getName().equalsIgnoreCase("Help")) {
                    option.addAttribute("helpText", subEle.getTextTrim());
                }
            }
        }
    }

    /**
     * Writes a bash script that checks required parameters, builds LSF_OPT from execution params
     * and COMMANDTORUN from submission params, runs bsub in a child /bin/sh capturing its output
     * in JOB_RESULT, and hands that to job-result.sh. A failed write is logged, not thrown.
     */
    @Override
    protected void createCmd() {

        StringBuilder script = new StringBuilder("#!/bin/bash\n\n");
        script.append("#" + COMMENT + " " + createTime + " \n");

        StringBuilder cmd = new StringBuilder();
        StringBuilder opt = new StringBuilder();
        StringBuilder jobCmd = new StringBuilder();
        StringBuilder arg = new StringBuilder();
        StringBuilder valid = new StringBuilder(); //required params

        // The inner command keeps quotes and dollar signs escaped, so the script reads bsub -J
        // \"\${JOB_NAME}\" and the child sh receives "${JOB_NAME}" and expands it itself.
        cmd.append("JOB_RESULT=$(/bin/sh -c \"");
        cmd.append("bsub -J \\\"\\${JOB_NAME}\\\" ");
        // ${LSF_OPT} is left unescaped so the outer bash splices in the accumulated options, whose
        // own variable references were kept for the child shell.
        cmd.append("-cwd \\\"\\${OUTPUT_FILE_LOCATION}\\\" ${LSF_OPT} ");
        for (Param param : execParams) {
            opt.append(buildOpt(param));
            if (param.isRequired()) {
                valid.append(validRequired(param));
            }
        }
        for (Param param : submParams) {
            arg.append(buildArg(param) + " ");
            if (param.isRequired()) {
                valid.append(validRequired(param));
            }
        }
        jobCmd.append("\\\"\\${COMMANDTORUN}\\\"");

        cmd.append(jobCmd);
        cmd.append(" 2>&1\")\n");

        script.append("#Source COMMON functions\n. ${GUI_CONFDIR}/application/COMMON\n");
        script.append("LSF_OPT=\"\"\n");

        // Required checks come first so a missing value exits with status 1 before any option is
        // built or bsub runs; execution checks precede submission checks.
        script.append(valid);
        script.append(opt);
        script.append(arg);
        // COMMANDTORUN is exported because the bsub line runs in a child /bin/sh, which sees only
        // exported variables.
        script.append("export COMMANDTORUN\n");
        script.append(cmd);
        script.append("export JOB_RESULT\n${GUI_CONFDIR}/application/job-result.sh");

        if (logger.isDebugEnabled()) {
            logger.debug(script.toString());
        }
        try {

            FileUtils.writeStringToFile(cmdFile.toFile(), script.toString());

            // Permissions are set only after a successful write; on a file system without POSIX
            // attributes setPosixFilePermissions throws UnsupportedOperationException rather than
            // IOException.
            grantCmdPermission();

        } catch (IOException e) {
            logger.error("Failed to create cmd file " + cmdFile.toAbsolutePath(), e);
        }
    }

    /**
     * Sets rwxr-xr-x (755) on the script so it can be executed, with no write access for group or
     * others.
     */
    private void grantCmdPermission() throws IOException {

        Set<PosixFilePermission> perms = new HashSet<PosixFilePermission>();
        // add owners permission
        perms.add(PosixFilePermission.OWNER_READ);
        perms.add(PosixFilePermission.OWNER_WRITE);
        perms.add(PosixFilePermission.OWNER_EXECUTE);
        // add group permissions
        perms.add(PosixFilePermission.GROUP_READ);
        perms.add(PosixFilePermission.GROUP_EXECUTE);
        // add others permissions
        perms.add(PosixFilePermission.OTHERS_READ);
        perms.add(PosixFilePermission.OTHERS_EXECUTE);

        Files.setPosixFilePermissions(cmdFile, perms);

    }

    /**
     * Lets buildOpt reject unknown names before LSFOption.valueOf, which throws
     * IllegalArgumentException for them.
     */
    private boolean isValidLSFOption(String name) {
        for (LSFOption o : LSFOption.values()) {
            if (o.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns one execution param into a shell if-clause that appends its bsub option to LSF_OPT
     * when the variable is non-empty; unknown names and an empty option string produce nothing.
     */
    private String buildOpt(Param param) {
        if (!isValidLSFOption(param.getName())) {
            logger.warn("Parameter " + param.getName() + " is not a valid LSF option");
            return "";
        }
        String optStr = LSFOption.valueOf(param.getName()).getOption();
        String optClauseStr = "";
        if (optStr.isEmpty()) {
            return "";
        }
        // options that are plain flags and take no value; they are added only when the parameter is "Yes"
        String[] pureOpts = {"-H", "-x", "-r", "-B", "-N"};
        // Value options append the variable in escaped quotes, e.g. an option string -q for param
        // QUEUE appends -q \"\${QUEUE}\", which bash stores in LSF_OPT as -q "${QUEUE}" for the
        // child sh to expand.
        if (!ArrayUtils.contains(pureOpts, optStr)) {
            if (param.getExpr() == null) {
                optStr += " \\\"\\${" + param.getName() + "}\\\"";
            } else {
                // An Expr gets an escaped opening quote in front and #{VALUE} replaced by
                // \${NAME}\", so Expr #{VALUE} for NCPU gives \"\${NCPU}\".
                optStr += " \\\"" + param.getExpr().replaceAll("\\#\\{VALUE\\}", "\\\\\\$\\{" + param.getName() + "\\}\\\\\"");
            }
            // The x prefix keeps the test valid when the value is empty or starts with a dash.
            optClauseStr = "if [ \"x$" + param.getName() + "\" != \"x\" ]; then\n\t    LSF_OPT=\"$LSF_OPT " + optStr + "\"\nfi\n";
        } else {
            // Flag options are added only when the variable equals Yes; any other non-empty value
            // adds nothing.
            optClauseStr = "if [ \"x$" + param.getName() + "\" != \"x\" -a \"$" + param.getName() + "\" == \"Yes\" ]; then\n\t    LSF_OPT=\"$LSF_OPT " + optStr + "\"\nfi\n";
        }

        return optClauseStr;
    }

    /**
     * Turns one submission param into a clause appending it to COMMANDTORUN when non-empty; unlike
     * buildOpt, ${NAME} is not escaped, so the script expands it while building COMMANDTORUN.
     */
    private String buildArg(Param param) {
        String argStr = "";
        String argClauseStr = "";

        if (param.getExpr() == null) {
            argStr = "${" + param.getName() + "}";
        } else {
            argStr = param.getExpr().replaceAll("\\#\\{VALUE\\}", "\\$\\{" + param.getName() + "\\}");
        }
        // The text lands inside COMMANDTORUN="...", so when it starts with a quote every quote in
        // it is escaped, e.g. Expr "#{VALUE}" for INPUT becomes \"${INPUT}\".
        if (argStr.startsWith("\"")) {
            argStr = argStr.replaceAll("\"", "\\\\\"");
        }
        argClauseStr = "if [ \"x$" + param.getName() + "\" != \"x\" ]; then\n\t    COMMANDTORUN=\"$COMMANDTORUN " + argStr + "\"\nfi\n";

        return argClauseStr;
    }

    /**
     * Emits a check that prints You must specify <caption>. to stderr and exits with status 1 when
     * the variable is empty; the caption falls back to the name.
     */
    private String validRequired(Param param) {
        return "if [ \"x$" + param.getName() + "\" = \"x\" ]; then\n        echo \"You must specify " + (param.getCaption() == null ? param.getName() : param.getCaption()) + ".\" 1>&2\n        exit 1\nfi\n";
    }
}

/*
 * Converts a JobFlowReq flow-definition document in place and registers it as a draft flow.
 * convert works out the owner and the flow name, then reshapes each JobDef that carries
 * TemplateData into submission-form form with prefixed elements. process writes the result under
 * temp_draft_definitions. register depends on the flowName and flowOwner that convert sets, so
 * convert must run first. It prepares the owner's draft directory, deals with existing drafts
 * according to FORCE, picks the target folder, then creates and loads the flow diagram and records
 * it in the category service.
 */
package com.platform.gui.pac.application.convert;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.pac.application.convert.util.TemplateUtil;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowDefinitionStatus;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.service.IEditorFlowDefinitionService;
import com.platform.gui.ppm.editor.util.EditorCommonUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.cxf.helpers.FileUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

public class DefinitionConvert extends AbstractConvert {
    /**
     * Prefix added to the names of job elements moved or renamed out of TemplateData and the other
     * JobDef children.
     */
    static final String PAC_PREFIX = "__pac__";
    String flowName = null;
    String flowOwner = null;

    public DefinitionConvert(String runner, Path file, Document doc) {
        super(runner, file, doc);
        // Only the file name is kept. For example, /in/a/flow.xml becomes <working
        // dir>/temp_draft_definitions/flow.xml.
        this.file = targetFlowPath(file);
    }

    private Path targetFlowPath(Path file) {
        return Paths.get("temp_draft_definitions" + File.separator + file.getFileName()).toAbsolutePath();
    }

    @Override
    protected Document convert() {
        Element root = (Element) doc.selectSingleNode("/JobFlowReq");

        // The owner is chosen in this order: the Owner attribute first, then the text before the
        // first colon of Name ("alice:flow1" gives "alice"), and otherwise the runner.
        if (root.attributeValue("Owner") != null) {
            flowOwner = root.attributeValue("Owner");
        } else if (root.attributeValue("Name") != null) {
            String name = root.attributeValue("Name");
            if (name.indexOf(":") != -1) {
                flowOwner = StringUtils.substringBefore(name, ":");
            } else {
                flowOwner = runner;
            }
        } else {
            flowOwner = runner;
        }

        flowName = root.attributeValue("MainEntry");
        Node templateNode = root.selectSingleNode("JobDef/TemplateData");
        // If no JobDef has TemplateData, the document is returned unchanged, so it is still
        // written but no job gets the added elements.
        if (templateNode == null) {
            logger.warn("Flow definition " + file.getFileName() + " does not include a template.");
            return doc;
        }

        List jobDefNodes = doc.selectNodes("/JobFlowReq/JobDef");

        // The set drops repeated warnings but keeps first-seen order, so a template used by
        // several jobs is reported once.
        LinkedHashSet<String> warnMessages = new LinkedHashSet<>();

        for (Object node : jobDefNodes) {
            Element jobDef = (Element) node;
            if (jobDef.selectSingleNode("TemplateData") == null) {
                continue;
            }
            String templateName = "";
            String command = "";
            String userName = "";
            // This is the text after the last colon of the job Name. For example,
            // "alice:flow1:job1" gives "job1", and a name without a colon gives an empty string.
            String formName = StringUtils.substringAfterLast(jobDef.attributeValue("Name"), ":");
            String executionType = jobDef.attributeValue("ExecutionType");
            List defs = jobDef.elements();
            if (defs != null && !defs.isEmpty()) {
                for (Object def : defs) {
                    Element _def = (Element) def;
                    // UserName is not TemplateData, so besides supplying the form owner it is also
                    // renamed with the prefix below.
                    if ("UserName".equals(_def.getName())) {
                        userName = _def.attributeValue("Value");
                    }
                    if ("TemplateData".equals(_def.getName())) {
                        // Only JobDefs that contain TemplateData reach this point, so every
                        // processed job ends up with ExecutionType "submissionForm".
                        executionType = "submissionForm";
                        // Each run of whitespace becomes one underscore, so "My Template" is
                        // looked up as "My_Template".
                        templateName = _def.attributeValue("TemplateName").replaceAll("\\s+","_");

                        // A missing or unpublished template only adds a warning; the conversion
                        // still goes on.
                        if (!TemplateUtil.exists(templateName)) {
                            warnMessages.add("Template " + templateName + " contained in " + file.getFileName() +
                                    " is not found. Templates must be published before use in a flow definition.");
                        } else if (!TemplateUtil.isPublished(templateName)) {
                            warnMessages.add("Template " + templateName + " contained in " + file.getFileName() +
                                    " has not been published, Templates must be published before use in a flow definition.");
                        }

                        Element execution = _def.element("Execution");
                        command = execution.attributeValue("Action");

                        List subParams = _def.selectNodes("Submission/Param");
                        if (subParams != null && !subParams.isEmpty()) {
                            for (Object subParam : subParams) {
                                Element _subParam = (Element) subParam;
                                // Each submission parameter becomes its own element. For example,
                                // Name="QUEUE" with Input="normal" gives <__pac__QUEUE
                                // Value="normal"/>.
                                jobDef.addElement((PAC_PREFIX + _subParam.attributeValue("Name")))
                                        .addAttribute("Value", _subParam.attributeValue("Input"));
                            }
                        }
                        // TemplateData is dropped only after its command and parameters have been
                        // copied onto the job.
                        jobDef.remove(_def);
                    } else {
                        _def.setName(PAC_PREFIX + _def.getName());
                    }
                }
            }
            // addAttribute overwrites the existing ExecutionType value.
            jobDef.addAttribute("ExecutionType", executionType);
            jobDef.addElement(PAC_PREFIX + "COMMANDTORUN").addAttribute("Value", command);
            jobDef.addElement(PAC_PREFIX + "JOB_NAME").addAttribute("Value", formName);
            jobDef.addElement("BasedTemplateName").addAttribute("Value", templateName);
            jobDef.addElement("FormOwner").addAttribute("Value", userName);
            // A new unique id is generated on every conversion.
            jobDef.addElement("FormFileId").addAttribute("Value", EditorCommonUtil.generateUniqueId());
            jobDef.addElement("StartPointForTest").addAttribute("Value", "Keep");
        }

        if (!warnMessages.isEmpty()) {
            warnMessages.forEach(s -> logger.warn(s));
        }

        return doc;
    }

    @Override
    public void register(IEditorFlowDefinitionService definitionService,
                         CategoryFlowDefinitionService categoryDefinitionService,
                         CategoryFolderService folderService) {

        // Drafts are stored per owner under the GUI work directory.
        Path draftFlowLocation = Paths.get(GuiHelper.getInstance().getGuiWorkDir() + "/pm_data/flow_drafts/" + flowOwner);
        if (Files.notExists(draftFlowLocation)) {
            FileUtils.mkDir(draftFlowLocation.toFile());
        }

        if (!Files.isWritable(draftFlowLocation)) {
            // The converted file was already written by process; only the registration is skipped.
            logger.error("Permission denied. Cannot write to " + draftFlowLocation.toAbsolutePath());
            return;
        }

        // Only existing draft entries with this name and owner count as conflicts. With FORCE,
        // each one is deleted from its parent folder. Without it, the first one found ends
        // registration.
        List<FlowDefinition> defs = categoryDefinitionService.find(flowName, flowOwner);
        if (defs != null && !defs.isEmpty()) {
            for (FlowDefinition def : defs) {
                if (def.getDraft()) {
                    if (FORCE) {
                        String pfolderId = folderService.findParentFolderIdForFlowDefinition(def.getId());
                        Folder folder = folderService.get(pfolderId);
                        categoryDefinitionService.delete(folder, def.getId());
                        logger.info("Flow definition " + flowName + " already exists. Overwriting.");
                    } else {
                        logger.warn("Flow definition " + flowName + " already exists. Ignored.");
                        return;
                    }
                }
            }
        }


        // The root folder is the default. When VIRTUAL_FOLDER is set, the first folder with that
        // name is used, or a new one is created under the root, and the folder is then read back
        // by its id.
        Folder folder = folderService.get(ROOT_FOLDER_ID);
        if (VIRTUAL_FOLDER != null) {
            List<Folder> folders = folderService.getFolderByName(VIRTUAL_FOLDER);
            if (folders != null && !folders.isEmpty()) {
                folder = folders.get(0);
            } else {
                folder = new Folder();
                folder.setParentId(ROOT_FOLDER_ID);
                folder.setName(VIRTUAL_FOLDER);
                folder.setDesc("Converted by convertDefinition.sh");
                folderService.add(folder);
            }
            folder = folderService.get(folder.getId());
        }

        try {
            //createdFlow
            FlowDiagram flowDiagram = definitionService.createFlowDiagram(file.toFile(), flowOwner, flowName, false);
            //loadFlow
            flowDiagram = definitionService.loadSavedFlowDiagram(flowOwner, flowName);
            if (flowDiagram != null) {
                FlowDefinition flowDef = new FlowDefinition();
                flowDef.setName(flowName);
                flowDef.setOwner(flowOwner);
                flowDef.setDraft(true);
                flowDef.setChanger(runner);
                flowDef.setDeleted(false);
                flowDef.setLastModified(flowDiagram.getLastModified());
                flowDef.setPublished(false);
                flowDef.setStatus(FlowDefinitionStatus.ONHOLD.toString());

                categoryDefinitionService.add(folder, flowDef);
            }
        } catch (PPMServiceException e) {
            // Returning here keeps a failed flow out of NUM_OF_CONVERTED.
            logger.error(String.format("Failed to create flow definition %s", flowName), e);
            return;
        }

        // The counter is also incremented when the reload returned null and no category entry was
        // added.
        NUM_OF_CONVERTED++;
        logger.info("Flow definition " + file.getFileName() + " for user <" + flowOwner + "> was converted to "
                + folder.getName() + "/" + flowName);
    }
}

/*
 * Web action behind the flow editor's create page. toCreate fills the example list and the help
 * link prefix for the form, and doCheckFlowName reports whether an owner and name pair is still
 * free. doCreate reuses a diagram already saved for that owner and name; otherwise it builds one
 * blank, from an uploaded file, or from a named example file. A newly built diagram is recorded as
 * an on-hold draft definition in the chosen folder. The diagram is then stored in the session
 * under an owner:name:draft key, and the submit action reads it back through that same key, so the
 * key format must stay in step.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowDefinitionStatus;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.definition.service.IFlowDefinitionService;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.editor.service.IEditorFlowDefinitionService;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class EditorFlowCreateAction extends FlowAbstractAction {
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(EditorFlowCreateAction.class);
    
    private String name;
    private String owner;
    private String folderId;
    /**
     * Chooses how doCreate builds a new diagram: "blank", "file" or "example"; any other value
     * builds nothing and the request ends in ERROR.
     */
    private String createby;
    private File fileUpload;
    /**
     * Base name of the example XML file, without the .xml suffix, looked up under the
     * examples/flowdefs folder.
     */
    private String example;
    private String serverStatus;
    private String flowDiagramJSONStr;
    private String lastSavedTime;
    private boolean submissionFormEnable;
    private boolean otherBatchJobEnabled;
    private Map<String, String> exampleList;
    private FlowDiagram flowDiagram;

	private IEditorFlowDefinitionService definitionService;
	private IFlowDefinitionService flowDefinitionService;
	private CategoryFlowDefinitionService categoryDefinitionService;
	private CategoryFolderService categoryFolderService;
	
	/**
	 * Prefix for help links in the view; both toCreate and doCreate fall back to "/help" when the
	 * HELP_URL_PREFIX setting is blank.
	 */
	private String helpPrefix;
	
    /**
     * Only prepares the create form and stores nothing.
     */
    public String toCreate() throws PPMServiceException {
    	exampleList = definitionService.getExampleList();
        helpPrefix = GuiHelper.getInstance().getConfigValue("HELP_URL_PREFIX");
        if (StringUtils.isBlank(helpPrefix)) {
            helpPrefix = "/help";
        }
        return SUCCESS;
    }

    /**
     * Replies through inputStream rather than a view: returning NONE leaves the SUCCESS result set
     * on the first line as the reply, while an existing flow with the same name and owner is
     * reported by throwing, with the owner in the message.
     */
    public String doCheckFlowName() throws PPMServiceException {
        inputStream = new Result(Result.SUCCESS).toInputStream();
        // A null list and an empty list both mean the name is free.
        List<FlowDefinition> fd = categoryDefinitionService.find(name, owner);
        if (fd == null || fd.size() == 0) {
            return NONE;
        } else {
            throw new PPMServiceException(getText("ppm.editor.error.flow.name.existing", new String[] { owner }));
        }
    }

    public String doCreate() throws SerializeException, PPMServiceException {

        // Empty values give a form error and return ERROR; values that fail
        // FlowUtil.isValidateVariable are thrown as a service exception instead.
        if (owner == null || owner.length() == 0 || name == null || name.length() == 0) {
            addActionError(getText("ppm.editor.error.owner.or.name.is.empty"));
            return ERROR;
        }
        if (!FlowUtil.isValidateVariable(owner) || !FlowUtil.isValidateVariable(name)) {
            throw new PPMServiceException(String.format("Invalid name or owner,name:(%s) owner:(%s).", name, owner));
        }

        try {
            // Without edit permission for the owner, nothing is loaded or created; the exception
            // reaches the PPMServiceException handler below and is rethrown with its message.
            if (!definitionService.hasEditPermission(owner)) {
                throw new PPMServiceException("Failed to create draft flow <" + owner + ":" + name + ">: Permission denied.");
            } else {
                // An existing saved diagram is reused as it is, and no new definition row is added
                // for it.
                FlowDiagram flowDiagram = definitionService.loadSavedFlowDiagram(owner, name);
                if (flowDiagram == null) { // Saved flow diagram does not exist
                                           // in file system.
                    // If draft flow contains no saved flow diagram, try to
                    // create a new one.
                    String flowName = owner + ":" + name;
                    if ("blank".equals(createby)) {
                        flowDiagram = definitionService.createFlowDiagram(flowName);
                    } else if ("file".equals(createby)) {
                        // The built result is replaced by reloading the saved diagram for owner
                        // and name, so later steps use the copy read back from storage; the last
                        // argument is false here and true for examples.
                        flowDiagram = definitionService.createFlowDiagram(fileUpload, owner, name, false);
                        flowDiagram = definitionService.loadSavedFlowDiagram(owner, name);
                    } else if ("example".equals(createby)) {
                        // The examples folder is built from the JS_HOME and JS_VERSION environment
                        // variables as <JS_HOME>/<JS_VERSION>/examples/flowdefs, and the file is
                        // <example>.xml inside it.
                        String examplesDir = System.getenv("JS_HOME") + File.separator + System.getenv("JS_VERSION")
                                + File.separator + "examples" + File.separator + "flowdefs";
                        String filePath = examplesDir + File.separator + example + ".xml";
                        String examplesDirPath = new File(examplesDir).getCanonicalPath() + File.separator;
                        // Only a path whose canonical form starts with the canonical folder plus a
                        // separator is used; an example value such as ../x resolves outside the
                        // folder and is skipped, leaving flowDiagram null so the request ends in
                        // ERROR.
                        if (new File(filePath).getCanonicalPath().startsWith(examplesDirPath)) {
                            CWESafeFile defFile = new CWESafeFile(filePath);
                            // A missing file or a directory is skipped in the same way, without an
                            // error of its own.
                            if (defFile.isFile()) {
                                flowDiagram = definitionService.createFlowDiagram(defFile, owner, name, true);
                                flowDiagram = definitionService.loadSavedFlowDiagram(owner, name);
                            }
                        }
                    }

                    // Store flow diagram into (draft) flow definition table
                    if (flowDiagram != null) {
                        // New drafts are saved unpublished, not deleted and with ONHOLD status,
                        // stamped with the current user and the diagram's last modified time.
                        FlowDefinition flowDef = new FlowDefinition();
                        flowDef.setName(name);
                        flowDef.setOwner(owner);
                        flowDef.setDraft(true);
                        flowDef.setChanger(getUserName());

                        flowDef.setDeleted(false);
                        flowDef.setLastModified(flowDiagram.getLastModified());
                        flowDef.setPublished(false);
                        flowDef.setStatus(FlowDefinitionStatus.ONHOLD.toString());

                        // The target folder is looked up by folderId and the draft definition is
                        // added to it.
                        categoryDefinitionService.add(categoryFolderService.get(folderId), flowDef);
                        // The id is read after add, so the diagram carries the id the definition
                        // holds once stored; the submit action later uses this db id to find the
                        // definition and the heartbeat record.
                        flowDiagram.setDbId(flowDef.getId());
                    }
                }
                // Covers an unknown createby value, a rejected or missing example file, and a
                // builder that returned null.
                if (flowDiagram == null) {
                    addActionError(getText("ppm.editor.error.fail.to.create.flow", new String[] { flowId }));
                    return ERROR;
                }
                // These values feed the editor view: the diagram as JSON, its last saved date, the
                // server status and two feature flags.
                flowDiagramJSONStr = flowDiagram.toJSONString();
                lastSavedTime = flowDiagram.getLastSavedDate();
                serverStatus = definitionService.getServerStaus();
                otherBatchJobEnabled = definitionService.isOtherBatchJobEnabled();
                submissionFormEnable = definitionService.isSupportSubmissionForm();
                
                // Forward to the main view with flow id.
                flowId = owner + ":" + name + ":draft";
                this.flowName = owner + ":" + name;
                session.setAttribute(flowId, flowDiagram);
                
                helpPrefix = GuiHelper.getInstance().getConfigValue("HELP_URL_PREFIX");
                if (StringUtils.isBlank(helpPrefix)) {
                    helpPrefix = "/help";
                }
            }
        } catch (PPMServiceException e) {
            // Service errors are logged and rethrown with only their message, while any other
            // failure becomes a form error and returns ERROR.
            logger.error(String.format("Create flow (%s) failed", this.flowName), e);
            throw new PPMServiceException(e.getMessage());
        } catch (Exception e) {
            logger.error(String.format("Create flow (%s) failed", this.flowName), e);
            addActionError(getText("ppm.editor.error.fail.to.create.flow", new String[] { flowId }));
            return ERROR;
        }

        return SUCCESS;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getCreateby() {
        return createby;
    }

    public void setCreateby(String createby) {
        this.createby = createby;
    }

    public File getFileUpload() {
        return fileUpload;
    }

    public void setFileUpload(File fileUpload) {
        this.fileUpload = fileUpload;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }

    public String getFlowDiagramJSONStr() {
        return flowDiagramJSONStr;
    }

    public void setFlowDiagramJSONStr(String flowDiagramJSONStr) {
        this.flowDiagramJSONStr = flowDiagramJSONStr;
    }

    public String getLastSavedTime() {
        return lastSavedTime;
    }

    public void setLastSavedTime(String lastSavedTime) {
        this.lastSavedTime = lastSavedTime;
    }

    public boolean isOtherBatchJobEnabled() {
        return otherBatchJobEnabled;
    }

    public void setOtherBatchJobEnabled(boolean otherBatchJobEnabled) {
        this.otherBatchJobEnabled = otherBatchJobEnabled;
    }

    public FlowDiagram getFlowDiagram() {
        return flowDiagram;
    }

    public void setFlowDiagram(FlowDiagram flowDiagram) {
        this.flowDiagram = flowDiagram;
    }

    public Map<String, String> getExampleList() {
        return exampleList;
    }

    public void setExampleList(Map<String, String> exampleList) {
        this.exampleList = exampleList;
    }

    public IEditorFlowDefinitionService getDefinitionService() {
        return definitionService;
    }

    public void setDefinitionService(IEditorFlowDefinitionService definitionService) {
        this.definitionService = definitionService;
    }

    public IFlowDefinitionService getFlowDefinitionService() {
        return flowDefinitionService;
    }

    public void setFlowDefinitionService(IFlowDefinitionService flowDefinitionService) {
        this.flowDefinitionService = flowDefinitionService;
    }

    public CategoryFlowDefinitionService getCategoryDefinitionService() {
        return categoryDefinitionService;
    }

    public void setCategoryDefinitionService(CategoryFlowDefinitionService categoryDefinitionService) {
        this.categoryDefinitionService = categoryDefinitionService;
    }

    public CategoryFolderService getCategoryFolderService() {
        return categoryFolderService;
    }

    public void setCategoryFolderService(CategoryFolderService categoryFolderService) {
        this.categoryFolderService = categoryFolderService;
    }

    public boolean isSubmissionFormEnable() {
        return submissionFormEnable;
    }

    public void setSubmissionFormEnable(boolean submissionFormEnable) {
        this.submissionFormEnable = submissionFormEnable;
    }

    public String getHelpPrefix() {
        return helpPrefix;
    }

    public void setHelpPrefix(String helpPrefix) {
        this.helpPrefix = helpPrefix;
    }
}

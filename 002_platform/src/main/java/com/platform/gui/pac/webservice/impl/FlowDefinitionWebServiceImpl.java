/*
 * Deletes flow definitions named by a comma-separated id list and offers a ping that always
 * answers 200. For each id, deleteDefinition loads the definition and removes it through the list
 * service if it is published or the editor service if it is a draft. It then resolves the folder,
 * and for published flows deletes each submission template's files through deleteAppTemplateFile,
 * which resolves the agent with the locale of the injected httpRequest. definitionService and
 * folderService must be set through their setters before deleteDefinition runs.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.LSFJobFlow.api.JFException;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.exception.ADFParseException;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.webservice.FlowDefinitionWebService;
import com.platform.gui.pac.webservice.util.FlowDefinitionServiceInstanceHelper;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.definition.service.IFlowDefinitionListService;
import com.platform.gui.ppm.editor.service.IEditorFlowDefinitionService;
import com.platform.pws.model.ErrorMessage;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.DocumentException;

public class FlowDefinitionWebServiceImpl implements FlowDefinitionWebService {

	private static Logger logger = Logger.getLogger(FlowDefinitionWebServiceImpl.class);

	/**
	 * deleteDefinition reaches the list and editor services through
	 * FlowDefinitionServiceInstanceHelper rather than through these two fields.
	 */
	private IFlowDefinitionListService listService;

	private IEditorFlowDefinitionService editorFlowService;
	
    private CategoryFlowDefinitionService definitionService;
    
    private CategoryFolderService folderService;

    // By default, force remove is not used
    private Boolean forceRemove = Boolean.FALSE;

    /**
     * Injected by JAX-RS for the current request; deleteAppTemplateFile reads its locale to build
     * the agent.
     */
    @Context
    protected HttpServletRequest httpRequest;

    @Override
    public Response deleteDefinition(String folderId, String flowIds) {
        if (logger.isDebugEnabled()) {
            logger.debug("Webservice invokes. Remove the definition : "
                    + flowIds);
        }
        // A null or empty id list returns 404 before any lookup.
        if (StringUtils.isEmpty(flowIds)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        // Ids are split on commas without trimming, so "a,b" handles a then b, each inside its own
        // try block.
        String[] flowIdArr = flowIds.split(",");
        for (int i = 0; i < flowIdArr.length; i++) {
            String flowId = flowIdArr[i];
            try {
            	FlowDefinition fd = definitionService.get(flowId);
            	// An id with no stored definition is skipped without error.
            	if(fd != null) {
                    // Published flows are removed by "owner:name", for example owner u1 and name f
                    // give "u1:f", and are not forced because forceRemove is false.
                    String flowName = fd.getOwner() + ":" + fd.getName();
                    if (!fd.getDraft()) {
                        FlowDefinitionServiceInstanceHelper
                                .getFlowDefinitionListService()
                                .removeDefinition(flowName, forceRemove);
                    } else {
                        FlowDefinitionServiceInstanceHelper
                                .getEditorFlowDefinitionService().deleteDraftFlow(fd.getName(), fd.getOwner());
                    }
                    // An explicit folderId wins; otherwise the parent folder recorded for the
                    // definition is used.
                    Folder folder = null;
                    if(folderId != null && !folderId.isEmpty()) {
                        folder = folderService.get(folderId);
                    }else {
                        String pfolderId = folderService.findParentFolderIdForFlowDefinition(fd.getId());
                        folder = folderService.get(pfolderId);
                    }
                    
                    // Template files are cleaned only for published flows; a template whose status
                    // is true lives under "published", any other under "draft", giving a relative
                    // path such as published/T for template T.
                    if (!fd.getDraft()) {
                        Set<SubmissionTemplate> templates = fd.getSubmissionTemplates();
                        for(SubmissionTemplate st : templates ) {
                            String templateName = st.getName();
                            String rPath = "draft";
                            if(st.getStatus()){
                            	rPath = "published";
                            }
                            deleteAppTemplateFile(templateName, (rPath + File.separator + templateName));
                        }
                   }
                    // The definition is detached from its folder only when a folder was found.
                    if(folder != null) {
                        definitionService.delete(folder, fd.getId());
                    }
            	 }
            } catch (Exception e) {
                // These two exception types end the whole request with a 500, so ids after the
                // failing one are not processed while earlier ones stay deleted.
                if (e instanceof JFException || e instanceof PPMServiceException) {
                    String errMsg = StringUtils.defaultString(e.getMessage());

                    // The message keeps only the text from its first "<", and the angle brackets
                    // are then stripped; "Error <flow x> busy" becomes "<br>flow x busy", and a
                    // message without "<" is kept whole because indexOf gives -1 and max clamps it
                    // to 0.
                    errMsg = errMsg.substring(Math.max(0, errMsg.indexOf("<")));
                    errMsg = "<br>" + errMsg.replace("<", "")
                            .replace(">", "");

                    ErrorMessage error = new ErrorMessage(errMsg);

                    return Response.serverError().entity(error).build();
                }
                // Any other failure is only logged and the loop moves on to the next id.
                logger.error("Invoke JFD failed", e);
            }
        }
        // 200 is returned even if some ids were skipped or hit logged failures.
        return Response.ok().build();
    }

	 // delete the submission template files of the given application
	private void deleteAppTemplateFile(final String app, String rPath) {
	    try {
	        // The application descriptor app.xml is read from rPath, and the agent's action later
	        // names the command file to delete.
	        ApplicationHelper applicationHelper = ApplicationHelper.getInstance(app+".xml", rPath);
	        Agent agent = (Agent) applicationHelper.getAgent(httpRequest.getLocale()).clone();
	        String dirPath = ApplicationHelper.sdfPath + rPath;
	        String path = dirPath + app + ".xml";
	        File fxml = new File(path);
	        // Apps in the old layout lose only their xml and command file; others have their whole
	        // directory removed.
	        if (AppManage.isOldStructureInPublish(app)) {
	            fxml.delete();
	            String cmdFile = AppManage.getCmdFileName(agent.getAction().getValue());
	            path = dirPath + cmdFile;
	            File fcmd = new File(path);
	            fcmd.delete();
	        }else {
	            FileUtils.deleteDirectory(new File(dirPath));
	        }
	        // delete dir in other users path under same app
	        String upath = ApplicationHelper.sdfPath + AppManage.PUBLISHED_PATH;
	        File f = new File(upath);
	        File[] fs = f.listFiles( new FileFilter() {
	            @Override
	            public boolean accept(File pathname) {
	                return pathname.isDirectory();
	            }
	        });
	        for (File d : fs) {
	            String name = d.getName();
	            String userPath = upath + name;
	            File uf = new File(userPath);
	            if(uf.exists()) {
	                File[] ufs = uf.listFiles();
	                for(File u : ufs) {
	                    if (u.getName().equals(app)) {
	                        FileUtils.deleteDirectory(new File(u.getPath()));
	                        break;
	                    }
	                }
	            }
	        }
	    } catch (DocumentException | ADFParseException | IOException e) {
	        // Failures are logged and swallowed, so deleteDefinition still detaches the definition
	        // from its folder.
	        logger.error(String.format(
	                "Delete submission template file (%s, %s) failed. error msg: %s",app, rPath,  e.getMessage()));
	    }

	}

	public IFlowDefinitionListService getListService() {
		return listService;
	}

	public void setListService(IFlowDefinitionListService listService) {
		this.listService = listService;
	}

	public IEditorFlowDefinitionService getEditorFlowService() {
		return editorFlowService;
	}

	public void setEditorFlowService(
			IEditorFlowDefinitionService editorFlowService) {
		this.editorFlowService = editorFlowService;
	}

	public CategoryFolderService getFolderService() {
		return folderService;
	}

	/**
	 * Setters let the container inject the services this class calls.
	 */
	public void setFolderService(CategoryFolderService folderService) {
		this.folderService = folderService;
	}

	public CategoryFlowDefinitionService getDefinitionService() {
		return definitionService;
	}

	public void setDefinitionService(
			CategoryFlowDefinitionService definitionService) {
		this.definitionService = definitionService;
	}

    @Override
	public Response ping() {
		// Returns 200 with an empty body and touches no service, so it only confirms the endpoint
		// answers.
		return Response.ok().entity("").build();
	}
}

/*
 * Exposes REST operations on a tree of category folders held by CategoryFolderService. It reads
 * the whole tree, creates, renames and deletes folders, and moves flow definitions, submission
 * templates and subfolders between folders. Folder ids arrive as strings, and multi-item arguments
 * arrive as comma-separated lists. Moves that touch submission templates also ask
 * CategorySubmissionTemplateService to rewrite their XML after the folder service has moved them.
 * Both services come through setters and must be set before any request.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.model.view.FolderView;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.category.service.CategorySubmissionTemplateService;
import com.platform.gui.pac.category.util.CategoryUtil;
import com.platform.gui.pac.webservice.CategoryFolderWebService;
import com.platform.gui.pac.webservice.model.ReturnMessage;
import com.platform.pws.model.ErrorMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CategoryFolderWebServiceImpl implements CategoryFolderWebService {
    static Logger logger = Logger.getLogger(CategoryFolderWebServiceImpl.class);

    private CategoryFolderService folderService;
    private CategorySubmissionTemplateService templateService;

    /**
     * Builds the full tree from the root through recursive addSubFolders calls, with every level
     * sorted by name.
     */
    @Override
    public Response getAllFolders() {
        Folder rootFolder = folderService.getRootFolder(); 
        FolderView folders = addSubFolders(rootFolder.getId(), getFolderView(rootFolder));
        return Response.ok().entity(folders).build();
    }

    /**
     * Rejects an empty name, a missing parent, or a sibling with exactly the same name
     * (case-sensitive) with a 500 and a message. Success is judged by whether add assigned an id
     * to the folder.
     */
    @Override
    public Response createFolder(String parentId, String folderName, String folderDesc) {
        if (StringUtils.isEmpty(folderName)) {
            ErrorMessage msg = new ErrorMessage();
            msg.setMessage("Folder name is empty.");
            return Response.serverError().entity(msg).build();
        }

        if (folderService.get(parentId) == null) {
            ErrorMessage msg = new ErrorMessage();
            msg.setMessage("Parent folder not found: " + parentId + ".");
            return Response.serverError().entity(msg).build();
        }

        List<Folder> siblings = folderService.getSubFolders(parentId);
        if (siblings != null) {
            for (Folder sibling : siblings) {
                if (folderName.equals(sibling.getName())) {
                    ErrorMessage msg = new ErrorMessage();
                    msg.setMessage("Folder already exists: " + folderName + ".");
                    return Response.serverError().entity(msg).build();
                }
            }
        }
        
        Folder folder = new Folder();
        folder.setParentId(parentId);
        folder.setName(folderName);
        folder.setDesc(folderDesc);

        folderService.add(folder);
        String folderId = folder.getId(); 

        if (folderId == null) {
            return Response.serverError().build();
        } else {
            return Response.ok().build();
        }
    }

    /**
     * Each comma-separated id is deleted on its own, so earlier deletions stand even when later
     * ones fail. Example: "a,b" where b fails returns 500 with "<br>" followed by b's name. Null
     * or empty input returns 200.
     */
    @Override
    public Response deleteFolder(String folderIds) {
        String msg = "";
        ReturnMessage retMsg = null;
        if (StringUtils.isNotEmpty(folderIds)) {
            String[] folderIdArr = folderIds.split(",");
            for (String id : folderIdArr) {
                boolean deleted = folderService.delete(id);

                // collect the names of folders that could not be deleted
                if (!deleted) {
                    // Each failed folder's name is prefixed with "<br>", producing a line-broken
                    // list in the returned message.
                    msg += "<br>" + folderService.get(id).getName();
                }
            }
            if (!msg.isEmpty()) {
                retMsg = new ReturnMessage(msg);
                return Response.serverError().entity(retMsg).build();
            }
        }

        return Response.ok().build();
    }

    /**
     * Returns 404 for an unknown id. The view carries only name, description and id, without
     * subfolders.
     */
    @Override
    public Response getFolderInfo(String folderId) {

        Folder folder = folderService.get(folderId);

        if (folder == null) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        FolderView folderView = new FolderView();
        folderView.setName(folder.getName());
        folderView.setDesc(folder.getDesc());
        folderView.setId(folder.getId());

        return Response.ok().entity(folderView).build();
    }

    /**
     * Returns 500 for an empty name or when the service reports the update failed, and 404 for an
     * unknown id.
     */
    @Override
    public Response updateFolderInfo(String folderId, String folderName, String folderDesc) {
        if (StringUtils.isEmpty(folderName)) {
            ErrorMessage msg = new ErrorMessage();
            msg.setMessage("Folder name is empty.");
            return Response.serverError().entity(msg).build();
        }

        Folder folder = folderService.get(folderId); 
        if (folder == null) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        folder.setName(folderName);
        folder.setDesc(folderDesc);
        boolean updated = folderService.update(folder);

        if (!updated) {
            return Response.serverError().build();
        }

        return Response.ok().build();
    }

    /**
     * Returns a bare 500 if either folder is unknown. Then up to three independent moves run in
     * order: flow definitions given as owner:name, submission templates given by name, and folders
     * given by id. Each move is skipped when its list is empty.
     */
    @Override
    public Response moveResources(String srcFolderId, String destFolderId, String definitionIds,
            String templateNames, String folderIds) {
        Folder srcFolder = folderService.get(srcFolderId);
        Folder destFolder = folderService.get(destFolderId);
        
        if (srcFolder == null || destFolder == null) {
            return Response.serverError().build();
        }

        // Supports:
        // move flow definitions
        List<FlowDefinition> definitions = filterFlowDefinitionsFromFolder(srcFolder, definitionIds);
        if(!definitions.isEmpty()){
        	folderService.moveFlowDefintions(srcFolder, destFolder, 
                    definitions.toArray(new FlowDefinition[definitions.size()]));
        }

        // move submission template
        List<SubmissionTemplate> templates = filterSubmissionTemplatesFromFolder(srcFolder, templateNames);
        if (!templates.isEmpty()) {
            folderService.moveSubmissionTemplates(srcFolder, destFolder,
                    templates.toArray(new SubmissionTemplate[templates.size()]));
            // Template XML is rewritten after the folder move, so the files reflect the new
            // location.
            this.templateService.updateSubmissionTemplateXML(templates.toArray(new SubmissionTemplate[templates.size()]));
        }
        // move folders
        if (!folderIds.isEmpty()) {
            List<String> folders = Arrays.asList(folderIds.split(","));
            // Templates inside the folders being moved are gathered before moveFolders runs, then
            // their XML is rewritten once the folders are in place.
            List<SubmissionTemplate> subTemplates = new ArrayList<SubmissionTemplate>();
            for (String folderId : folders) {
                this.templateService.findAllTemplatesInfolder(folderId, subTemplates);
            }

            folderService.moveFolders(destFolder, folders);
            this.templateService.updateSubmissionTemplateXML(subTemplates.toArray(new SubmissionTemplate[subTemplates.size()]));
        }
        return Response.ok().build();
    }

    /**
     * Each id is matched against "owner:name" of the source folder's definitions, for example
     * "alice:flow1". The first match wins, ids with no match are ignored, and a repeated id adds
     * the same definition twice.
     */
    private List<FlowDefinition> filterFlowDefinitionsFromFolder(Folder srcFolder, String definitionIds) {
        List<FlowDefinition> definitions = new LinkedList<FlowDefinition>();
        if (!definitionIds.isEmpty()) {
            Set<FlowDefinition> all = srcFolder.getFlowDefinitions();
            for(String definitionId : definitionIds.split(",")){
                for (FlowDefinition definition : all) {
                    if (String.format("%s:%s", definition.getOwner(), definition.getName()).equals(definitionId)){
                        definitions.add(definition);
                        break;
                    }
                }
            }
        }
        return definitions;
    }

    /**
     * Same matching as for flow definitions, but on the template name alone. Names not found in
     * the source folder are ignored.
     */
    private List<SubmissionTemplate> filterSubmissionTemplatesFromFolder(Folder srcFolder, String templateNames) {
        List<SubmissionTemplate> templates = new LinkedList<SubmissionTemplate>();
        if (!templateNames.isEmpty()) {
            Set<SubmissionTemplate> all = srcFolder.getSubmissionTemplates();
            for(String templateName : templateNames.split(",")){
                for (SubmissionTemplate template : all) {
                    if (template.getName().equals(templateName)){
                        templates.add(template);
                        break;
                    }
                }
            }
        }
        return templates;
    }

	private FolderView getFolderView(Folder folder) {
        FolderView rootView = new FolderView();
        rootView.setId(folder.getId());
        rootView.setName(folder.getName());
        rootView.setDesc(folder.getDesc());
        
        return rootView;
    }

    /**
     * Depth-first: each child's subtree is filled before the child is added. Every level is sorted
     * by name before it is attached to its parent.
     */
    private FolderView addSubFolders(String parentId, FolderView parent) {
    	
        List<Folder> subfolders = folderService.getSubFolders(parentId); 
        List<FolderView> subfolderViews = new LinkedList<FolderView>();

        for (Folder subPO : subfolders) {
            FolderView subView = new FolderView();
            subView.setId(subPO.getId());
            subView.setName(subPO.getName());
            subView.setDesc(subPO.getDesc());
            // recursive
            subfolderViews.add(addSubFolders(subView.getId(), subView));
        }

        CategoryUtil.sort(subfolderViews, "name");
        parent.setSubfolders(subfolderViews);
        if (logger.isDebugEnabled()) {
            logger.debug("End in class CategorySubmissionResourceAction in method addSubFolders with return: FolderView: "
                            + parent);
        }
        return parent;
    }

	public CategoryFolderService getFolderService() {
		return folderService;
	}

	public void setFolderService(CategoryFolderService folderService) {
		this.folderService = folderService;
	}

    public void setTemplateService(CategorySubmissionTemplateService templateService) {
        this.templateService = templateService;
    }
}

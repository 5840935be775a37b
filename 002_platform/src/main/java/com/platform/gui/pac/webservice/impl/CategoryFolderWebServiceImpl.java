/*
 * Exposes the category folder tree over REST, storing folders through CategoryFolderService and
 * keeping submission template XML in step through CategorySubmissionTemplateService. Reads rebuild
 * a FolderView tree recursively from the root. Writes validate input and call the folder service;
 * when a folder is updated or templates are moved, they then ask the template service to rewrite
 * the affected templates' XML. Validation failures are answered with status 500 and an
 * ErrorMessage rather than a 4xx code.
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
import com.platform.pws.model.ReturnMessage;
import com.platform.pws.model.ErrorMessage;

import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CategoryFolderWebServiceImpl implements CategoryFolderWebService {
	
	static Logger logger = Logger.getLogger(CategoryFolderWebServiceImpl.class);
	
	/**
	 * Both services are set through setters and must be in place before any handler runs.
	 */
	private CategoryFolderService folderService ;

	private CategorySubmissionTemplateService templateService;
	
	@Override
	public Response getAllFolders(){
		Folder rootFolder = this.folderService.getRootFolder();
		// The root view gets its whole subtree, with each level sorted by name.
		FolderView folders = addSubFolders(rootFolder.getId(),getFolderView(rootFolder));
		
		return Response.ok().entity(folders).build();
	}
	
	@Override
	public Response createFolder(String parentId, String folderName, String folderDesc){
		if(StringUtils.isEmpty(folderName))
		{
			ErrorMessage msg = new ErrorMessage();
			msg.setMessage("Folder name is empty.");
			return Response.serverError().entity(msg).build();

		}
		if(this.folderService.get(parentId) == null)
		{
			ErrorMessage msg = new ErrorMessage();
			msg.setMessage("Parent folder not found: " + parentId + ".");
			return Response.serverError().entity(msg).build();
		}
		//if the folder is exists
		List<Folder> siblings = this.folderService.getSubFolders(parentId);
		if(siblings != null)
		{
			for(Folder sibling : siblings)
			{
				if(folderName.equals(sibling.getName()))
				{
					ErrorMessage msg = new ErrorMessage();
					msg.setMessage("Folder already exists: " + folderName +".");
					return Response.serverError().entity(msg).build();

				}
			}
		}
		
		Folder folder = new Folder();
		folder.setParentId(parentId);
		folder.setName(folderName);
		folder.setDesc(folderDesc);
		
		this.folderService.add(folder);
		// Success is decided by whether add assigned an id to the new folder.
		String folderId = folder.getId();
		if(folderId != null){
			ReturnMessage rm = new ReturnMessage();
			rm.setMessage("success");
			return Response.ok().entity(rm).build();
		}else{
			return Response.serverError().build();
		}
	}
	
	@Override
	public Response deleteFolder(String folderIds){
		//check if empty
		String msg = "";
		ReturnMessage retMsg = null;
		
		if(StringUtils.isNotEmpty(folderIds))
		{
			// Ids are comma-separated and deleted one by one. A failure doesn't stop the rest, so
			// earlier deletions stand even when the call reports an error. Each failed folder's
			// name is appended after <br>, so two failures named A and B give <br>A<br>B.
			String[] folderIdArr = folderIds.split(",");
			for(String id : folderIdArr)
			{
				boolean deleted = this.folderService.delete(id);
				if(!deleted){
					msg += "<br>" + this.folderService.get(id).getName();
				}
			}
			if(!msg.isEmpty()){
				retMsg = new ReturnMessage(msg);
				return Response.serverError().entity(retMsg).build();
			}
		}
		// A null or empty id string is treated as success without deleting anything.
		ReturnMessage rm = new ReturnMessage();
		rm.setMessage("success");
		return Response.ok().entity(rm).build();
	}
	
	@Override
	public Response getFolderInfo(String folderId){
		// A missing folder yields 404 with no body; only the name, description and id are copied
		// into the view.
		Folder folder = this.folderService.get(folderId);
		if(folder == null){
			return Response.status(Response.Status.NOT_FOUND).build();
		}
		FolderView folderView = new FolderView();
		folderView.setName(folder.getName());
		folderView.setDesc(folder.getDesc());
		folderView.setId(folder.getId());
		return Response.ok().entity(folderView).build();
	}
	
	@Override
	public Response updateFolderInfo(String folderId, String folderName, String folderDesc){
		if(StringUtils.isEmpty(folderName))
		{
			ErrorMessage msg = new ErrorMessage();
			msg.setMessage("Folder name is empty.");
			return Response.serverError().entity(msg).build();
		}
		boolean updated = false;
			
		Folder folder = this.folderService.get(folderId);
		if(folder == null){
			return Response.status(Response.Status.NOT_FOUND).build();
		}
		
		folder.setName(folderName);
		folder.setDesc(folderDesc);
		// The templates' XML is rewritten whether or not the update succeeded; the result is
		// checked only afterwards.
		updated = this.folderService.update(folder);

		
		Set<SubmissionTemplate> _subTemplates = folder.getSubmissionTemplates();
		if (!_subTemplates.isEmpty()) {
			this.templateService.updateSubmissionTemplateXML(_subTemplates.toArray(new SubmissionTemplate[_subTemplates.size()]));
		}
		if(!updated){
			return Response.serverError().build();
		}
		
		ReturnMessage rm = new ReturnMessage();
		rm.setMessage("success");
		return Response.ok().entity(rm).build();
	}
	
	
	
	@Override
	public Response moveResources(String srcFolderId, String destFolderId,String definitionIds, String templateNames, String folderIds){
			
		Folder srcFolder = this.folderService.get(srcFolderId);
		Folder destFolder = this.folderService.get(destFolderId);

		
		// If either folder is unknown, the call ends with a 500 with no body before anything
		// moves.
		if(srcFolder == null || destFolder ==null){
			return Response.serverError().build();
		}
		
		// Each of the three id lists is a comma-separated string, and an empty string skips that
		// kind of resource; flow definitions and templates not found in the source folder are
		// ignored.
		List<FlowDefinition> definitions = filterFlowDefinitionsFromFolder(srcFolder, definitionIds);
		if (!definitions.isEmpty()) { 
				this.folderService.moveFlowDefintions(srcFolder, destFolder, definitions.toArray(new FlowDefinition[definitions.size()]));
		}

		List<SubmissionTemplate> templates = filterSubmissionTemplatesFromFolder(srcFolder,templateNames);
		if (!templates.isEmpty()) {
			this.folderService.moveSubmissionTemplates(srcFolder, destFolder, templates.toArray(new SubmissionTemplate[templates.size()]));
			// The XML rewrite follows the move and covers the same template objects.
			this.templateService.updateSubmissionTemplateXML(templates.toArray(new SubmissionTemplate[templates.size()]));
		}

		if ( !folderIds.isEmpty()) {
			List<String> folders = Arrays.asList(folderIds.split(","));
			List<SubmissionTemplate> subTemplates = new ArrayList<SubmissionTemplate>();
			for(String folderId : folders){
				// Templates in the folders being moved are gathered before moveFolders runs, and
				// their XML is rewritten once the move is done.
				this.templateService.findAllTemplatesInfolder(folderId, subTemplates);
			}
			this.folderService.moveFolders(destFolder, folders);
			this.templateService.updateSubmissionTemplateXML(subTemplates.toArray(new SubmissionTemplate[subTemplates.size()]));
		}
		return Response.ok().build();
	}
	private List<FlowDefinition> filterFlowDefinitionsFromFolder(Folder srcFolder, String definitionIds) {
		List<FlowDefinition> definitions = new LinkedList<FlowDefinition>();
		if (!definitionIds.isEmpty()) {
			Set<FlowDefinition> all = srcFolder.getFlowDefinitions();
			for(String definitionId : definitionIds.split(",")){
				for(FlowDefinition definition : all){
					// A definition id has the form owner:name, for example owner1:flow1. The first
					// match per id is taken, and the result follows the order of the ids.
					if(String.format("%s:%s", definition.getOwner(),definition.getName()).equals(definitionId))
					{
						definitions.add(definition);
						break;
					}
				}
			}
		}
		return definitions;
	}
	
	private List<SubmissionTemplate> filterSubmissionTemplatesFromFolder(Folder srcFolder, String templateNames) {
		List<SubmissionTemplate> templates = new LinkedList<SubmissionTemplate>();
		if (!templateNames.isEmpty()) {
			Set<SubmissionTemplate> all = srcFolder.getSubmissionTemplates();
			for(String templateName : templateNames.split(",")){
				for(SubmissionTemplate template : all){
					// Template names match exactly, and only the first match per name is kept.
					if(template.getName().equals(templateName))
					{
						templates.add(template);
						break;
					}
				}
			}
		}
		return templates;
	}
	
	/************** private methods ***************/
	
	private FolderView getFolderView(Folder folder)
	{
		FolderView rootView = new FolderView();
		rootView.setId(folder.getId());
		rootView.setName(folder.getName());
		rootView.setDesc(folder.getDesc());
		return rootView;
	}
	
	private FolderView addSubFolders(String parentId,FolderView parent)
	{
		List<Folder> subfolders = this.folderService.getSubFolders(parentId);
		
		List<FolderView> subfolderViews = new LinkedList<FolderView>();
		// Recursion depth equals the folder tree depth; each child's subtree is built before the
		// children are sorted by name and attached.
		for(Folder subPO : subfolders){
			FolderView subView = new FolderView();
			subView.setId(subPO.getId());
			subView.setName(subPO.getName());
			subView.setDesc(subPO.getDesc());
			
			subfolderViews.add(addSubFolders(subView.getId(),subView));
		}
		CategoryUtil.sort(subfolderViews,"name");
		parent.setSubfolders(subfolderViews);
		if (logger.isDebugEnabled()) {
			logger.debug("End in class CategorySubmissionResourceAction in method addSubFolders with return: FolderView: " + parent);
		}
		return parent;
	}
	
	
	/************** getters and setters ****************/
	
	public CategoryFolderService getFolderService() {
		return folderService;
	}

	public void setFolderService(CategoryFolderService folderService) {
		this.folderService = folderService;
	}

	public void setTemplateService(CategorySubmissionTemplateService templateService){
		this.templateService = templateService;
	}
}

/*
 * Attaches and detaches a per-user tag on folders, flow definitions, submission templates and
 * submission forms, always for the user returned by PermissionUtil. The folder, flow-definition
 * and form methods work only with the user's favorite tag and do not read tagName. Their add
 * methods create the favorite tag when it is missing, and their remove methods do not. The
 * template methods resolve their tag through findTag, which can pick a named tag. A missing target
 * or tag is skipped without error, so every method answers 200 OK with no body. The four services
 * arrive through the setters and must all be set before the first request.
 */
package com.platform.gui.pac.webservice.impl;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionForm;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.model.Tag;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.category.service.CategorySubmissionTemplateService;
import com.platform.gui.pac.category.service.CategoryTagService;
import com.platform.gui.pac.webservice.CategoryTagWebService;
import com.platform.gui.pac.webservice.util.PermissionUtil;

import jakarta.ws.rs.core.Response;

public class CategoryTagWebServiceImpl implements CategoryTagWebService {

	private CategoryTagService tagService;

	private CategoryFolderService folderService;

	private CategorySubmissionTemplateService templateService;

	private CategoryFlowDefinitionService definitionService;

	@Override
	public Response addFavorTagToFolder(String folderId, String tagName) {
		UserInfo userInfo = getUserInfo();
		Tag tag = tagService.getFavorite(userInfo.getUsername());
		if (tag == null) {
			tag = tagService.addFavorite(userInfo.getUsername());
		}
		Folder folder = folderService.get(folderId);
		if (folder != null) {
			tagService.addTagToFolder(tag, folder);
		}
		return Response.ok().build();
	}

	@Override
	public Response removeFavorTagFromFolder(String folderId, String tagName) {
		UserInfo userInfo = getUserInfo();
		Tag tag = tagService.getFavorite(userInfo.getUsername());
		Folder folder = folderService.get(folderId);
		if (tag != null && folder != null) {
			tagService.removeTagFromFolder(tag, folder);
		}
		return Response.ok().build();
	}
	
	@Override
	public Response addFavorTagToFlowDefinition(String flowId, String tagName) {
		UserInfo userInfo = getUserInfo();
		Tag tag = tagService.getFavorite(userInfo.getUsername());
		if (tag == null) {
			tag = tagService.addFavorite(userInfo.getUsername());
		}
		FlowDefinition definition = definitionService.get(flowId);
		if (definition != null) {
			tagService.addTagToFlowDefinition(tag, definition);
		}
		return Response.ok().build();
	}
	
	@Override
	public Response removeFavorTagFromFlowDefinition(String flowId, String tagName) {
		UserInfo userInfo = getUserInfo();
		Tag tag = tagService.getFavorite(userInfo.getUsername());
		FlowDefinition definition = definitionService.get(flowId);
		if (tag != null && definition != null) {
			tagService.removeTagFromFlowDefinition(tag, definition);
		}
		return Response.ok().build();
	}

	@Override
	public Response addFavorTagToTemplate(String templateName, String tagName) {
		Tag tag = findTag(tagName);
		SubmissionTemplate template = templateService.find(templateName);
		if (template != null) {
			tagService.addTagToTemplate(tag, template);
		}
		return Response.ok().build();
	}

	@Override
	public Response removeFavorTagFromTemplate(String templateName,
			String tagName) {
		// Unlike the other removals, this one goes through findTag, so a named or favorite tag
		// that does not exist yet is created before the removal is tried.
		Tag tag = findTag(tagName);
		SubmissionTemplate template = templateService.find(templateName);
		if (tag != null && template != null) {
			tagService.removeTagFromTemplate(tag, template);
		}
		return Response.ok().build();
	}

	@Override
	public Response addFavorTagFromForm(String templateName, String formName,
			String formOwner) {
		UserInfo userInfo = getUserInfo();
		Tag tag = tagService.getFavorite(userInfo.getUsername());
		if (tag == null) {
			tag = tagService.addFavorite(userInfo.getUsername());
		}
		SubmissionForm form = templateService.findForm(templateName, formName,
				formOwner);
		if (form != null) {
			tagService.addTagToForm(tag, form);
		}
		return Response.ok().build();
	}

	@Override
	public Response removeFavorTagFromForm(String templateName,
			String formName, String formOwner) {
		UserInfo userInfo = getUserInfo();
		Tag tag = tagService.getFavorite(userInfo.getUsername());
		SubmissionForm form = templateService.findForm(templateName, formName,
				formOwner);
		if (tag != null && form != null) {
			tagService.removeTagFromForm(tag, form);
		}
		return Response.ok().build();
	}

	/**
	 * Returns the user's tag named tagName, or the favorite tag when tagName is null or empty, and
	 * creates whichever one is missing. For example, tagName "urgent" for user alice calls
	 * findTag("urgent","alice"), and if that returns null it calls addTag("urgent","alice").
	 */
	private Tag findTag(String tagName) {
		UserInfo userInfo = getUserInfo();
		Tag tag = null;
		if(tagName != null && !tagName.isEmpty()){
			tag = tagService.findTag(tagName, userInfo.getUsername());
			if(tag == null){// tag not found, add tag
				tag = tagService.addTag(tagName, userInfo.getUsername());
			}
		}else{ // tagName is empty, find favorite tag 
			tag = tagService.getFavorite(userInfo.getUsername());
			if(tag == null){// favorite tag not found, add tag
				tag = tagService.addFavorite(userInfo.getUsername());
			}
		}
		
		return tag;
	}

	/**
	 * This is the only source of the username that every method uses to find or create tags.
	 */
	private UserInfo getUserInfo() {
		return PermissionUtil.getUserInfo();
	}

	/**
	 * These setters inject the services. Nothing else assigns the fields.
	 */
	public void setTagService(CategoryTagService tagService) {
		this.tagService = tagService;
	}

	public void setFolderService(CategoryFolderService folderService) {
		this.folderService = folderService;
	}

	public void setTemplateService(
			CategorySubmissionTemplateService templateService) {
		this.templateService = templateService;
	}

	public void setDefinitionService(
			CategoryFlowDefinitionService definitionService) {
		this.definitionService = definitionService;
	}

}

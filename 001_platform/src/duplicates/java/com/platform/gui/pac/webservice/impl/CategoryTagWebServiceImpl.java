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

import javax.ws.rs.core.Response;

public class CategoryTagWebServiceImpl implements CategoryTagWebService  {

	private CategoryTagService tagService;
	private CategoryFolderService folderService;
	private CategorySubmissionTemplateService templateService;
	private CategoryFlowDefinitionService definitionService;
	
	@Override
	public Response addFavorTagToFolder(String folderId, String tagName) {
		UserInfo user = getUserInfo();
		
		Tag favorite = tagService.getFavorite(user.getUsername());
		if (null == favorite) {
			favorite = tagService.addFavorite(user.getUsername());
		}
		
		Folder folder = folderService.get(folderId);
		if (null != folder) {
			tagService.addTagToFolder(favorite, folder);
		}
		return Response.ok().build();
	}
	
	@Override
	public Response removeFavorTagFromFolder(String folderId, String tagName) {
		UserInfo user = getUserInfo();
		
		Tag tag = tagService.getFavorite(user.getUsername());
		Folder folder = folderService.get(folderId);
		if (null != tag && null != folder) {
			tagService.removeTagFromFolder(tag, folder);
		}
		return Response.ok().build();
	}
	
	@Override
	public Response addFavorTagToFlowDefinition(String flowId, String tagName) {
		UserInfo user = getUserInfo();
		
		Tag favorite = tagService.getFavorite(user.getUsername());
		if (null == favorite) {
			favorite = tagService.addFavorite(user.getUsername());
		}
		
		FlowDefinition definition = definitionService.get(flowId);
		if (null != definition) {
			tagService.addTagToFlowDefinition(favorite, definition);
		}
		return Response.ok().build();
	}
	
	@Override
	public Response removeFavorTagFromFlowDefinition(String flowId, String tagName) {
		UserInfo user = getUserInfo();
		
		Tag tag = tagService.getFavorite(user.getUsername());
		FlowDefinition definition = definitionService.get(flowId);
		
		if (null != tag && null != definition) {
			tagService.removeTagFromFlowDefinition(tag, definition);
		}
		return Response.ok().build();
	}
	
	@Override
	public Response addFavorTagToTemplate(String templateName, String tagName) {
		Tag tag = findTag(tagName);
		SubmissionTemplate template = templateService.find(templateName);
		if (null != template) {
			tagService.addTagToTemplate(tag, template);
		}
		return Response.ok().build();
	}
	
	@Override
	public Response removeFavorTagFromTemplate(String templateName, String tagName) {
		Tag tag = findTag(tagName);
		SubmissionTemplate template = templateService.find(templateName);
		if (null != tag && null != template) {
			tagService.removeTagFromTemplate(tag, template);
		}
		return Response.ok().build();
	}
	
	@Override
	public Response addFavorTagFromForm(String templateName, String formName,
			String formOwner) {
		UserInfo user = getUserInfo();
		
		Tag favorite = tagService.getFavorite(user.getUsername());
		if (null == favorite) {
			favorite = tagService.addFavorite(user.getUsername());
		}
		
		SubmissionForm form = templateService.findForm(templateName, formName, formOwner);
		if (null != form) {
			tagService.addTagToForm(favorite, form);
		}
		return Response.ok().build();
	}
	
	@Override
	public Response removeFavorTagFromForm(String templateName, String formName,
			String formOwner) {
		UserInfo user = getUserInfo();
		
		Tag tag = tagService.getFavorite(user.getUsername());
		SubmissionForm form = templateService.findForm(templateName, formName, formOwner);
		if (null != tag && null != form) {
			tagService.removeTagFromForm(tag, form);
		}
		return Response.ok().build();
	}

	private Tag findTag(String tagName) {
		UserInfo user = getUserInfo();
		
		Tag tag = null;
		if (null == tagName || tagName.isEmpty()) {
			tag = tagService.getFavorite(user.getUsername());
			if (null == tag) {
				tag = tagService.addFavorite(user.getUsername());
			}
		} else {
			tag = tagService.findTag(tagName, user.getUsername());
			if (null == tag) {
				tag = tagService.addTag(tagName, user.getUsername());
			}
		}
		return tag;
	}
	
	private UserInfo getUserInfo() {
		return PermissionUtil.getUserInfo();
    }

	public void setTagService(CategoryTagService tagService) {
		this.tagService = tagService;
	}

	public void setFolderService(CategoryFolderService folderService) {
		this.folderService = folderService;
	}

	public void setTemplateService(CategorySubmissionTemplateService templateService) {
		this.templateService = templateService;
	}
	
	public void setDefinitionService(
			CategoryFlowDefinitionService definitionService) {
		this.definitionService = definitionService;
	}

}

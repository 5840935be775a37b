package com.platform.gui.pac.category.service;

import java.util.List;

import org.apache.log4j.Logger;

import com.platform.gui.pac.category.exception.CategoryException;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionTemplate;

/**
 * Brings the category up to date with the submission templates and flow definitions that exist
 * (on disk, on the job-flow server): known ones get their current state, new ones are filed in
 * the folder of their virtual folder path, else in the root folder. Entries whose template or
 * flow is gone stay (the lists warn about them).
 */
public class CategoryLoaderService {

	private static Logger logger = Logger.getLogger(CategoryLoaderService.class);

	private CategoryFolderService folderService;
	private CategorySubmissionTemplateService templateService;
	private CategoryFlowDefinitionService definitionService;

	public void saveOrUpdateSubmissionTemplates(List<SubmissionTemplate> templates) throws CategoryException {
		Folder root = rootFolder();
		for (SubmissionTemplate template : templates) {
			SubmissionTemplate known = templateService.find(template.getName());
			if (known == null) {
				templateService.add(folderOf(template.getVirtualFolderPath(), root), template);
				continue;
			}
			known.setApplicationName(template.getApplicationName());
			known.setCategory(template.getCategory());
			known.setType(template.getType());
			known.setAgentType(template.getAgentType());
			known.setIcon(template.getIcon());
			known.setStatus(template.getStatus());
			known.setChanger(template.getChanger());
			known.setFlowDefintionName(template.getFlowDefintionName());
			if (template.getLastModified() != null) {
				known.setLastModified(template.getLastModified());
			}
			templateService.update(known);
		}
	}

	public void saveOrupdateFlowDefintiontions(List<FlowDefinition> definitions) throws CategoryException {
		Folder root = rootFolder();
		for (FlowDefinition definition : definitions) {
			FlowDefinition known = null;
			for (FlowDefinition d : definitionService.find(definition.getName(), definition.getOwner())) {
				if (d.getDraft() == definition.getDraft()) {
					known = d;
					break;
				}
			}
			if (known == null) {
				definitionService.add(root, definition);
				continue;
			}
			known.setPublished(definition.getPublished());
			known.setDeleted(definition.getDeleted());
			known.setStatus(definition.getStatus());
			known.setDefaultVersion(definition.getDefaultVersion());
			if (definition.getChanger() != null) {
				known.setChanger(definition.getChanger());
			}
			definitionService.update(known);
		}
	}

	private Folder rootFolder() throws CategoryException {
		Folder root = folderService.getRootFolder();
		if (root == null) {
			throw new CategoryException("The root folder " + CategoryFolderService.ROOT_FOLDER_ID + " of the category is missing.");
		}
		return root;
	}

	/** The folder at path ("/Root/a/b" as Folder.getLocation gives it), else the root. */
	private Folder folderOf(String path, Folder root) {
		if (path == null || path.isEmpty()) {
			return root;
		}
		for (Folder f : folderService.listAll()) {
			if (path.equals(f.getLocation())) {
				return f;
			}
		}
		logger.info("No category folder " + path + "; the template goes to the root folder.");
		return root;
	}

	public void setFolderService(CategoryFolderService folderService) {
		this.folderService = folderService;
	}

	public void setTemplateService(CategorySubmissionTemplateService templateService) {
		this.templateService = templateService;
	}

	public void setDefinitionService(CategoryFlowDefinitionService definitionService) {
		this.definitionService = definitionService;
	}
}

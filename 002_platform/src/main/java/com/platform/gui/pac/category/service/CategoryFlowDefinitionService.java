package com.platform.gui.pac.category.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.Tag;

/** The flow definitions filed in the category folders. */
public class CategoryFlowDefinitionService extends GenericBaseDao<FlowDefinition, String> {

	private CategoryFolderService folderService;

	public void setFolderService(CategoryFolderService folderService) {
		this.folderService = folderService;
	}

	public FlowDefinition get(String id) {
		if (id == null) {
			return null;
		}
		return getHibernateTemplate().get(FlowDefinition.class, id);
	}

	/** The definitions (draft and published) named name of owner. */
	@SuppressWarnings("unchecked")
	public List<FlowDefinition> find(String name, String owner) {
		return (List<FlowDefinition>) getHibernateTemplate().find("from com.platform.gui.pac.category.model.FlowDefinition d where d.name = ? and d.owner = ?", name, owner);
	}

	/** The definitions named name of owner that lie in the folder or below it. */
	public List<FlowDefinition> findInFolder(String name, String owner, String folderId) {
		List<String> tree = folderService.folderTree(folderId);
		List<FlowDefinition> result = new ArrayList<FlowDefinition>();
		for (FlowDefinition d : find(name, owner)) {
			if (tree.contains(folderService.findParentFolderIdForFlowDefinition(d.getId()))) {
				result.add(d);
			}
		}
		return result;
	}

	public void add(Folder folder, FlowDefinition definition) {
		if (definition.getLastModified() == null) {
			definition.setLastModified(new Date());
		}
		definition.setLocation(folder.getLocation());
		save(definition);
		folder.getFlowDefinitions().add(definition);
		getHibernateTemplate().update(folder);
	}

	public void update(FlowDefinition definition) {
		definition.setLastModified(new Date());
		super.update(definition);
	}

	/**
	 * Saves a new default version of the definition: it is submitted, so no longer a draft. A draft
	 * of a flow that has a definition already gives that one its version and status, and goes.
	 */
	public void updateVersion(FlowDefinition definition) {
		for (Object o : getHibernateTemplate().find("from com.platform.gui.pac.category.model.FlowDefinition d where d.name = ? and d.owner = ? and d.id <> ? and d.draft = ?", definition.getName(), definition.getOwner(), definition.getId(), Boolean.FALSE)) {
			((FlowDefinition) o).setDefaultVersion(definition.getDefaultVersion());
			((FlowDefinition) o).setStatus(definition.getStatus());
			update((FlowDefinition) o);
			delete(folderService.get(folderService.findParentFolderIdForFlowDefinition(definition.getId())), definition.getId());
			return;
		}
		definition.setDraft(false);
		update(definition);
	}

	/** Removes the definition from the folder and the tags, then deletes it. */
	public void delete(Folder folder, String definitionId) {
		FlowDefinition definition = get(definitionId);
		if (definition == null) {
			return;
		}
		folder.getFlowDefinitions().remove(definition);
		getHibernateTemplate().update(folder);
		for (Object o : getHibernateTemplate().find("select g from com.platform.gui.pac.category.model.Tag g join g.flowDefinitions d where d.id = ?", definitionId)) {
			((Tag) o).getFlowDefinitions().remove(definition);
		}
		super.delete(definition);
	}

	/** The definitions in the folder or below it whose name or owner hold the words. */
	public List<FlowDefinition> searchFlowDefinitionByWords(String folderId, int operator, String[] words) {
		List<FlowDefinition> result = new ArrayList<FlowDefinition>();
		for (String id : folderService.folderTree(folderId)) {
			Folder folder = folderService.get(id);
			for (FlowDefinition d : folder.getFlowDefinitions()) {
				if (CategorySearch.matches(d, new String[] { "name", "owner" }, operator, words)) {
					result.add(d);
				}
			}
		}
		return result;
	}
}

package com.platform.gui.pac.category.service;

import java.util.ArrayList;
import java.util.List;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionForm;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.model.Tag;

/** The users' tags on folders, flow definitions, templates and forms; "favorite" is the favourites. */
public class CategoryTagService extends GenericBaseDao<Tag, String> {

	public Tag get(String id) {
		return id == null ? null : getHibernateTemplate().get(Tag.class, id);
	}

	public Tag findTag(String name, String owner) {
		List<?> l = getHibernateTemplate().find("from com.platform.gui.pac.category.model.Tag t where t.name = ? and t.owner = ?", name, owner);
		return l.isEmpty() ? null : (Tag) l.get(0);
	}

	public Tag addTag(String name, String owner) {
		Tag tag = new Tag();
		tag.setName(name);
		tag.setOwner(owner);
		save(tag);
		return tag;
	}

	public Tag getFavorite(String owner) {
		return findTag(Tag.FAVORITE, owner);
	}

	public Tag addFavorite(String owner) {
		return addTag(Tag.FAVORITE, owner);
	}

	public void addTagToFolder(Tag tag, Folder folder) {
		tag.getFolders().add(folder);
		update(tag);
	}

	public void removeTagFromFolder(Tag tag, Folder folder) {
		tag.getFolders().remove(folder);
		update(tag);
	}

	public void addTagToFlowDefinition(Tag tag, FlowDefinition definition) {
		tag.getFlowDefinitions().add(definition);
		update(tag);
	}

	public void removeTagFromFlowDefinition(Tag tag, FlowDefinition definition) {
		tag.getFlowDefinitions().remove(definition);
		update(tag);
	}

	public void addTagToTemplate(Tag tag, SubmissionTemplate template) {
		tag.getSubmissionTemplates().add(template);
		update(tag);
	}

	public void removeTagFromTemplate(Tag tag, SubmissionTemplate template) {
		tag.getSubmissionTemplates().remove(template);
		update(tag);
	}

	public void addTagToForm(Tag tag, SubmissionForm form) {
		tag.getSubmissionForms().add(form);
		update(tag);
	}

	public void removeTagFromForm(Tag tag, SubmissionForm form) {
		tag.getSubmissionForms().remove(form);
		update(tag);
	}

	/** The ids of the user's favourite folders. */
	public List<String> getAllFavoriteFolders(String owner) {
		return ids("select f.id from com.platform.gui.pac.category.model.Tag t join t.folders f where t.name = ? and t.owner = ?", Tag.FAVORITE, owner);
	}

	public List<String> getAllFavoriteDefinitions(String owner) {
		return ids("select d.id from com.platform.gui.pac.category.model.Tag t join t.flowDefinitions d where t.name = ? and t.owner = ?", Tag.FAVORITE, owner);
	}

	public List<String> getAllFavoriteTemplates(String owner) {
		return getAllTemplatesFromTag(Tag.FAVORITE, owner);
	}

	public List<String> getAllFavoriteForms(String owner) {
		return ids("select f.id from com.platform.gui.pac.category.model.Tag t join t.submissionForms f where t.name = ? and t.owner = ?", Tag.FAVORITE, owner);
	}

	/** The ids of the templates the user's tag tagName holds. */
	public List<String> getAllTemplatesFromTag(String tagName, String owner) {
		return ids("select s.id from com.platform.gui.pac.category.model.Tag t join t.submissionTemplates s where t.name = ? and t.owner = ?", tagName, owner);
	}

	private List<String> ids(String hql, Object... values) {
		List<String> ids = new ArrayList<String>();
		for (Object o : getHibernateTemplate().find(hql, values)) {
			ids.add((String) o);
		}
		return ids;
	}
}

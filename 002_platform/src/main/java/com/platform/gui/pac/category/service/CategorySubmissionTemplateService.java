package com.platform.gui.pac.category.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionForm;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.model.Tag;

/**
 * The submission templates filed in the category folders, and the users' forms made from them.
 */
public class CategorySubmissionTemplateService extends GenericBaseDao<SubmissionTemplate, String> {

	private CategoryFolderService folderService;

	public void setFolderService(CategoryFolderService folderService) {
		this.folderService = folderService;
	}

	public SubmissionTemplate get(String id) {
		if (id == null) {
			return null;
		}
		return getHibernateTemplate().get(SubmissionTemplate.class, id);
	}

	/** The template of the given (file) name, or null. */
	public SubmissionTemplate find(String name) {
		List<?> l = getHibernateTemplate().find("from com.platform.gui.pac.category.model.SubmissionTemplate t where t.name = ?", name);
		return l.isEmpty() ? null : (SubmissionTemplate) l.get(0);
	}

	public List<SubmissionTemplate> findAll() {
		return list();
	}

	public void add(Folder folder, SubmissionTemplate template) {
		if (template.getLastModified() == null) {
			template.setLastModified(new Date());
		}
		save(template);
		folder.getSubmissionTemplates().add(template);
		if (!folderService.update(folder)) {
			throw new IllegalStateException("Cannot add template " + template.getName() + " to folder " + folder.getId());
		}
	}

	/** Adds the template to the folder and to the flow definition it submits. */
	public void add(Folder folder, FlowDefinition definition, SubmissionTemplate template) {
		add(folder, template);
		definition.getSubmissionTemplates().add(template);
		getHibernateTemplate().update(definition);
	}

	public void update(SubmissionTemplate template) {
		super.update(template);
	}

	/** Removes the template from the folder, definitions and tags, then deletes it and its forms. */
	public void delete(Folder folder, SubmissionTemplate template) {
		if (folder != null) {
			folder.getSubmissionTemplates().remove(template);
			getHibernateTemplate().update(folder);
		}
		for (Object o : getHibernateTemplate().find("select d from com.platform.gui.pac.category.model.FlowDefinition d join d.submissionTemplates t where t.id = ?", template.getId())) {
			((FlowDefinition) o).getSubmissionTemplates().remove(template);
		}
		for (Object o : getHibernateTemplate().find("select g from com.platform.gui.pac.category.model.Tag g join g.submissionTemplates t where t.id = ?", template.getId())) {
			((Tag) o).getSubmissionTemplates().remove(template);
		}
		for (SubmissionForm form : new ArrayList<SubmissionForm>(template.getForms())) {
			deleteForm(template, form);
		}
		super.delete(template);
	}

	public void addForm(SubmissionTemplate template, SubmissionForm form) {
		form.setTemplateName(template.getName());
		getHibernateTemplate().save(form);
		template.getForms().add(form);
		super.update(template);
	}

	public void deleteForm(SubmissionTemplate template, SubmissionForm form) {
		template.getForms().remove(form);
		for (Object o : getHibernateTemplate().find("select g from com.platform.gui.pac.category.model.Tag g join g.submissionForms f where f.id = ?", form.getId())) {
			((Tag) o).getSubmissionForms().remove(form);
		}
		super.update(template);
		getHibernateTemplate().delete(form);
	}

	/**
	 * Writes the path of the folder that holds each template into the location element of the
	 * template's XML file (GUI_CONFDIR/application/published|draft/NAME/NAME.xml).
	 */
	public void updateSubmissionTemplateXML(SubmissionTemplate[] templates) {
		String confDir = System.getProperty("GUI_CONFDIR", System.getenv("GUI_CONFDIR"));
		for (SubmissionTemplate template : templates) {
			String folderId = folderService.findParentFolderIdForSubmissionTemplatet(template);
			Folder folder = folderService.get(folderId);
			String dir = Boolean.TRUE.equals(template.getStatus()) ? "published" : "draft";
			File file = new File(confDir + "/application/" + dir + "/" + template.getName() + "/" + template.getName() + ".xml");
			if (folder == null || !file.isFile()) {
				continue;
			}
			try {
				Document doc = new SAXReader().read(file);
				Element location = doc.getRootElement().element("location");
				if (location == null) {
					location = doc.getRootElement().addElement("location");
				}
				location.setText(folder.getLocation());
				try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
					XMLWriter xw = new XMLWriter(w, OutputFormat.createPrettyPrint());
					xw.write(doc);
					xw.flush();
				}
			} catch (DocumentException | IOException e) {
				logger.error("Cannot update the location of template " + template.getName(), e);
			}
		}
	}

	/** The form named formName that owner made from the template named templateName, or null. */
	public SubmissionForm findForm(String templateName, String formName, String owner) {
		List<?> l = getHibernateTemplate().find("from com.platform.gui.pac.category.model.SubmissionForm f where f.templateName = ? and f.name = ? and f.owner = ?",
				templateName, formName, owner);
		return l.isEmpty() ? null : (SubmissionForm) l.get(0);
	}

	/** Adds the templates of the folder and of all folders below it to templates. */
	public void findAllTemplatesInfolder(String folderId, List<SubmissionTemplate> templates) {
		Folder folder = folderService.get(folderId);
		if (folder == null) {
			return;
		}
		templates.addAll(folder.getSubmissionTemplates());
		for (Folder sub : folderService.getSubFolders(folderId)) {
			findAllTemplatesInfolder(sub.getId(), templates);
		}
	}

	/**
	 * The templates of the folder (and, when recursive, of the folders below) whose columns
	 * (default: name) hold the words; operator 1 asks for all words, else any word.
	 */
	public List<SubmissionTemplate> searchTemplatesByWords(String folderId, boolean recursive, int operator,
			String[] columns, String[] words) {
		List<SubmissionTemplate> candidates = new ArrayList<SubmissionTemplate>();
		if (recursive) {
			findAllTemplatesInfolder(folderId, candidates);
		} else if (folderService.get(folderId) != null) {
			candidates.addAll(folderService.get(folderId).getSubmissionTemplates());
		}
		String[] cols = columns == null || columns.length == 0 ? new String[] { "name" } : columns;
		List<SubmissionTemplate> result = new ArrayList<SubmissionTemplate>();
		for (SubmissionTemplate t : candidates) {
			if (CategorySearch.matches(t, cols, operator, words)) {
				result.add(t);
			}
		}
		return result;
	}

	/** The forms of the templates in the folder whose names hold the words. */
	public List<SubmissionForm> searchFormsByWords(String folderId, int operator, String[] words) {
		List<SubmissionForm> result = new ArrayList<SubmissionForm>();
		Folder folder = folderService.get(folderId);
		if (folder == null) {
			return result;
		}
		for (SubmissionTemplate t : folder.getSubmissionTemplates()) {
			for (SubmissionForm form : t.getForms()) {
				if (CategorySearch.matches(form, new String[] { "name" }, operator, words)) {
					form.setLocation(folder.getLocation());
					result.add(form);
				}
			}
		}
		return result;
	}
}

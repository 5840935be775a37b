package com.platform.gui.pac.category.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.model.Tag;

/**
 * The folders of the submission resource category tree, kept in the database. The root folder
 * ("00001") is made by the schema and cannot be deleted.
 */
public class CategoryFolderService {

	private static final Logger logger = Logger.getLogger(CategoryFolderService.class);

	/** update(Folder) answers whether it succeeded, so the DAO is held rather than extended. */
	private final GenericBaseDao<Folder, String> dao = new GenericBaseDao<Folder, String>() {
	};

	public static final String ROOT_FOLDER_ID = "00001";

	private TransactionTemplate tx;

	public void setSessionFactory(SessionFactory sessionFactory) {
		dao.setSessionFactory(sessionFactory);
	}

	/** The changes run in a transaction of this manager (the DAO works in the current session). */
	public void setTransactionManager(PlatformTransactionManager transactionManager) {
		this.tx = new TransactionTemplate(transactionManager);
	}

	private GenericBaseDao.DaoHibernateTemplate getHibernateTemplate() {
		return dao.getHibernateTemplate();
	}

	public Folder getRootFolder() {
		return get(ROOT_FOLDER_ID);
	}

	public Folder get(String id) {
		if (id == null) {
			return null;
		}
		return getHibernateTemplate().get(Folder.class, id);
	}

	@SuppressWarnings("unchecked")
	public List<Folder> getSubFolders(String parentId) {
		return (List<Folder>) getHibernateTemplate().find("from com.platform.gui.pac.category.model.Folder f where f.parentId = ? order by f.name", parentId);
	}

	@SuppressWarnings("unchecked")
	public List<Folder> getFolderByName(String name) {
		return (List<Folder>) getHibernateTemplate().find("from com.platform.gui.pac.category.model.Folder f where f.name = ?", name);
	}

	public List<Folder> listAll() {
		return dao.list();
	}

	/** Saves a new folder under its parent; the folder gets its id and location. */
	public void add(Folder folder) {
		tx.executeWithoutResult(status -> {
			folder.setLocation(locationIn(get(folder.getParentId()), folder.getName()));
			folder.setLastModified(new Date());
			dao.save(folder);
		});
	}

	public boolean update(Folder folder) {
		try {
			tx.executeWithoutResult(status -> updateTree(folder));
			return true;
		} catch (DataAccessException e) {
			logger.error("Cannot update folder " + folder.getId(), e);
			return false;
		}
	}

	/** Saves the folder and the new locations of the folders below it. */
	private void updateTree(Folder folder) {
		folder.setLocation(locationIn(get(folder.getParentId()), folder.getName()));
		folder.setLastModified(new Date());
		dao.update(folder);
		for (Folder sub : getSubFolders(folder.getId())) {
			updateTree(sub);
		}
	}

	/** Deletes an empty folder; the root and folders that still hold anything are kept (false). */
	public boolean delete(String id) {
		return tx.execute(status -> deleteEmpty(id));
	}

	private boolean deleteEmpty(String id) {
		Folder folder = get(id);
		if (folder == null || ROOT_FOLDER_ID.equals(id) || !getSubFolders(id).isEmpty()
				|| !folder.getSubmissionTemplates().isEmpty() || !folder.getFlowDefinitions().isEmpty()) {
			return false;
		}
		for (Object tag : getHibernateTemplate().find("select t from com.platform.gui.pac.category.model.Tag t join t.folders f where f.id = ?", id)) {
			((Tag) tag).getFolders().remove(folder);
		}
		dao.delete(folder);
		return true;
	}

	public String findParentFolderIdForFlowDefinition(String definitionId) {
		List<?> ids = getHibernateTemplate().find("select f.id from com.platform.gui.pac.category.model.Folder f join f.flowDefinitions d where d.id = ?", definitionId);
		return ids.isEmpty() ? null : (String) ids.get(0);
	}

	public String findParentFolderIdForSubmissionTemplatet(SubmissionTemplate template) {
		List<?> ids = getHibernateTemplate().find("select f.id from com.platform.gui.pac.category.model.Folder f join f.submissionTemplates t where t.id = ?", template.getId());
		return ids.isEmpty() ? null : (String) ids.get(0);
	}

	public void moveFlowDefintions(Folder src, Folder dest, FlowDefinition[] definitions) {
		tx.executeWithoutResult(status -> {
			for (FlowDefinition definition : definitions) {
			src.getFlowDefinitions().remove(definition);
			dest.getFlowDefinitions().add(definition);
			definition.setLocation(dest.getLocation());
		}
		dao.update(src);
		dao.update(dest);
		});
	}

	public void moveSubmissionTemplates(Folder src, Folder dest, SubmissionTemplate[] templates) {
		tx.executeWithoutResult(status -> {
			for (SubmissionTemplate template : templates) {
			src.getSubmissionTemplates().remove(template);
			dest.getSubmissionTemplates().add(template);
		}
		dao.update(src);
		dao.update(dest);
		});
	}

	/** Moves the folders of the given ids under dest; a folder is never moved under itself. */
	public void moveFolders(Folder dest, List<String> folderIds) {
		tx.executeWithoutResult(status -> {
			for (String id : folderIds) {
				Folder folder = get(id);
				if (folder == null || isSelfOrAncestor(folder, dest)) {
					continue;
				}
				folder.setParentId(dest.getId());
				updateTree(folder);
			}
		});
	}

	/**
	 * The folders below folderId (recursively) whose columns (default: name) hold the words:
	 * operator 1 asks for all words, any other value for any word.
	 */
	public List<Folder> searchFoldersByWords(String folderId, int operator, String[] columns, String[] words) {
		List<Folder> result = new ArrayList<Folder>();
		for (Folder sub : getSubFolders(folderId)) {
			if (CategorySearch.matches(sub, columns == null ? new String[] { "name" } : columns, operator, words)) {
				result.add(sub);
			}
			result.addAll(searchFoldersByWords(sub.getId(), operator, columns, words));
		}
		return result;
	}

	/** The ids of folderId and all folders below it. */
	List<String> folderTree(String folderId) {
		List<String> ids = new ArrayList<String>();
		ids.add(folderId);
		for (Folder sub : getSubFolders(folderId)) {
			ids.addAll(folderTree(sub.getId()));
		}
		return ids;
	}

	private boolean isSelfOrAncestor(Folder folder, Folder other) {
		for (Folder f = other; f != null; f = f.getParentId() == null ? null : get(f.getParentId())) {
			if (f.getId().equals(folder.getId())) {
				return true;
			}
		}
		return false;
	}

	private static String locationIn(Folder parent, String name) {
		return (parent == null || parent.getLocation() == null ? "" : parent.getLocation()) + "/" + name;
	}
}

package com.platform.gui.pac.category.util;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;

import com.platform.LSFJobFlow.api.JFPseudoFlowInstance;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.pac.GuiConfigurationManager.APP_TMPLATE_CATEGORY;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.category.exception.CategoryException;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.model.view.SubmissionFormView;
import com.platform.gui.pac.category.model.view.SubmissionResourceView;
import com.platform.gui.ppm.common.model.FlowDefinitionStatus;
import com.platform.gui.ppm.common.model.FlowUserInfo;
import com.platform.gui.ppm.common.service.real.RealAbstractFlowService;
import com.platform.gui.ppm.definition.service.real.RealFlowDefinitionListService;

/** Helpers of the category views: sorting, merging, dates and search marks. */
public class CategoryUtil {

	private static final Logger logger = Logger.getLogger(CategoryUtil.class);

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Sorts the views by the given bean property, case-insensitively; nulls first. */
	public static <T> void sort(List<T> views, final String property) {
		if (views == null || views.size() < 2) {
			return;
		}
		Collections.sort(views, (a, b) -> {
			String x = valueOf(a, property);
			String y = valueOf(b, property);
			if (x == null || y == null) {
				return x == null ? (y == null ? 0 : -1) : 1;
			}
			return x.compareToIgnoreCase(y);
		});
	}

	/** The folder views (sorted by name) followed by the other views (sorted by name). */
	public static <T> List<T> mergeViews(List<T> folderViews, List<T> otherViews) {
		List<T> merged = new ArrayList<T>();
		if (folderViews != null) {
			sort(folderViews, "name");
			merged.addAll(folderViews);
		}
		if (otherViews != null) {
			sort(otherViews, "name");
			merged.addAll(otherViews);
		}
		return merged;
	}

	/** Templates and definitions together, sorted by name. */
	public static List<SubmissionResourceView> mergeSubmissionResources(List<SubmissionResourceView> templateViews,
			List<SubmissionResourceView> definitionViews) {
		List<SubmissionResourceView> merged = new ArrayList<SubmissionResourceView>();
		if (templateViews != null) {
			merged.addAll(templateViews);
		}
		if (definitionViews != null) {
			merged.addAll(definitionViews);
		}
		sort(merged, "name");
		return merged;
	}

	public static String fomateDate(Date date) {
		return date == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/** The text with each occurrence of a term (case-insensitive) wrapped in a mark tag. */
	public static String replace2MarkTag(String text, String[] terms) {
		if (text == null || terms == null) {
			return text;
		}
		String result = text;
		for (String term : terms) {
			if (term == null || term.isEmpty()) {
				continue;
			}
			Matcher m = Pattern.compile(Pattern.quote(term), Pattern.CASE_INSENSITIVE).matcher(result);
			result = m.replaceAll("<mark>$0</mark>");
		}
		return result;
	}

	/** The resource view of a template that a flow definition is based on. */
	public static SubmissionResourceView toBasedTemplateView(SubmissionTemplate template) {
		SubmissionResourceView view = new SubmissionResourceView();
		view.setId(template.getId());
		view.setDbId(template.getDbid());
		view.setName(template.getName());
		view.setApplicationName(template.getApplicationName());
		view.setCategory(template.getCategory());
		view.setIcon(template.getIcon());
		view.setMoidifier(template.getChanger());
		view.setLastModify(fomateDate(template.getLastModified()));
		view.setBasedFlowDefintionName(template.getFlowDefintionName());
		view.setIsDefault(template.isDefault());
		return view;
	}

	/**
	 * The submission templates of the template directories (GUI_CONFDIR/application/published and,
	 * unless publishedOnly, draft) as the category files them: only those of the names given
	 * (all when none is given); application launch templates only with loadAll.
	 */
	public static List<SubmissionTemplate> getAllSubmissionTemplates(List<String> names, boolean publishedOnly,
			boolean loadAll) throws CategoryException {
		if (names == null) {
			throw new IllegalArgumentException("No template names given.");
		}
		List<AppFormTemplate> nodes;
		try {
			nodes = new AppManage().loadAllApplicationTemplates(true);
		} catch (Exception e) {
			throw new CategoryException("Cannot read the submission templates: " + e.getMessage(), e);
		}
		List<SubmissionTemplate> templates = new ArrayList<SubmissionTemplate>();
		for (AppFormTemplate node : nodes) {
			boolean published = "Published".equals(node.getStatus());
			if ((publishedOnly && !published) || (!names.isEmpty() && !names.contains(node.getName()))
					|| (!loadAll && APP_TMPLATE_CATEGORY.APPLICATION_LANUCH.getValue().equalsIgnoreCase(node.getCategory()))) {
				continue;
			}
			SubmissionTemplate template = new SubmissionTemplate();
			template.setName(node.getName());
			template.setApplicationName(node.getDisplayName());
			template.setCategory(node.getCategory());
			template.setType(node.getType());
			template.setAgentType(node.getType());
			template.setStatus(published);
			template.setChanger(node.getModifier());
			template.setDefault(node.getIsDefault());
			template.setVirtualFolderPath(node.getVirtualFolderPath());
			template.setLastModified(parseDate(node.getLastModified()));
			Agent agent = agentOf(node.getName(), node.getRelativePath(), Locale.getDefault());
			if (agent != null) {
				template.setIcon(agent.getIcon());
			}
			if (APP_TMPLATE_CATEGORY.FLOW_SUBMISSION.getValue().equals(node.getCategory())) {
				try {
					template.setFlowDefintionName(new AppManage().parseFlowName(node.getFilePath()));
				} catch (Exception e) {
					logger.warn("No flow definition in template " + node.getName() + ": " + e.getMessage());
				}
			}
			templates.add(template);
		}
		return templates;
	}

	/** The submission templates of the template directories, read for the user. */
	public static List<SubmissionTemplate> getAllSubmissionTemplates(UserInfo user, boolean publishedOnly,
			boolean loadAll) throws CategoryException {
		if (user == null) {
			throw new IllegalArgumentException("No user given.");
		}
		return getAllSubmissionTemplates(Collections.<String> emptyList(), publishedOnly, loadAll);
	}

	/** The flow definitions of the job-flow server that the user sees, as the category files them. */
	public static List<FlowDefinition> getAllFlowDefinitions(UserInfo user) throws CategoryException {
		if (user == null) {
			throw new IllegalArgumentException("No user given.");
		}
		List<com.platform.gui.ppm.definition.model.FlowDefinition> flows;
		try {
			flows = new RealFlowDefinitionListService(user, null).getDefinitions();
		} catch (Exception e) {
			throw new CategoryException("Cannot read the flow definitions: " + e.getMessage(), e);
		}
		List<FlowDefinition> definitions = new ArrayList<FlowDefinition>();
		for (com.platform.gui.ppm.definition.model.FlowDefinition flow : flows) {
			FlowDefinition definition = new FlowDefinition();
			String id = flow.getId();
			definition.setName(id.substring(id.indexOf(':') + 1));
			definition.setOwner(flow.getOwner());
			definition.setDraft(false);
			definition.setPublished(Boolean.TRUE.equals(flow.getPublished()));
			definition.setDeleted(false);
			definition.setStatus(flow.getStatus() == null ? null : flow.getStatus().toString());
			definition.setDefaultVersion(flow.getDefaultVersion());
			definitions.add(definition);
		}
		return definitions;
	}

	/** The category's flow definitions as the flow pages show them; the id is "owner:name". */
	public static List<com.platform.gui.ppm.definition.model.FlowDefinition> toFlowDefinitions(
			Collection<FlowDefinition> definitions) {
		List<com.platform.gui.ppm.definition.model.FlowDefinition> views = new ArrayList<com.platform.gui.ppm.definition.model.FlowDefinition>();
		if (definitions == null) {
			return views;
		}
		for (FlowDefinition po : definitions) {
			com.platform.gui.ppm.definition.model.FlowDefinition view = new com.platform.gui.ppm.definition.model.FlowDefinition();
			view.setDbId(po.getId());
			view.setId(po.getOwner() + ":" + po.getName());
			view.setName(po.getName());
			view.setOwner(po.getOwner());
			view.setIsDraft(po.getDraft());
			view.setPublished(po.getPublished());
			if (po.getStatus() != null) {
				try {
					view.setStatus(FlowDefinitionStatus.valueOf(po.getStatus()));
				} catch (IllegalArgumentException e) {
					logger.warn("Unknown status " + po.getStatus() + " of flow definition " + view.getId());
				}
			}
			view.setDefaultVersion(po.getDefaultVersion());
			view.setLastModified(fomateDate(po.getLastModified()));
			view.setModifier(po.getChanger());
			view.setLocationPath(po.getLocation());
			views.add(view);
		}
		return views;
	}

	/** The flow instances on the job-flow server that the user sees. */
	public static List<JFPseudoFlowInstance> getJFFlowInstances(FlowUserInfo user) throws Exception {
		RealAbstractFlowService service = new RealAbstractFlowService((UserInfo) null);
		service.setFlowUserInfo(user);
		JFPseudoFlowInstance[] instances = service.getInstanceManager().getPseudoInstances(null);
		List<JFPseudoFlowInstance> list = new ArrayList<JFPseudoFlowInstance>();
		if (instances != null) {
			Collections.addAll(list, instances);
		}
		return list;
	}

	/** The instances of the flow flowId ("owner:name") whose definition is not removed. */
	public static List<JFPseudoFlowInstance> findJFFlowInstances(List<JFPseudoFlowInstance> instances, String flowId) {
		List<JFPseudoFlowInstance> found = new ArrayList<JFPseudoFlowInstance>();
		for (JFPseudoFlowInstance instance : instances) {
			if (flowId != null && flowId.equals(instance.getFlowName()) && !instance.isDefRemoved()) {
				found.add(instance);
			}
		}
		return found;
	}

	/**
	 * The template as the template lists show it, read from its file; null when the template is
	 * in the category but not on disk.
	 */
	public static AppFormTemplate toAppFormTemplate(SubmissionTemplate po, ResourceBundle rb) {
		boolean published = Boolean.TRUE.equals(po.getStatus());
		String dir = published ? AppManage.PUBLISHED_PATH : AppManage.DRAFT_PATH;
		String relativePath = dir + po.getName() + File.separator;
		File file = new File(ApplicationHelper.sdfPath + relativePath + po.getName() + ".xml");
		if (!file.isFile()) {
			relativePath = dir;
			file = new File(ApplicationHelper.sdfPath + dir + po.getName() + ".xml");
			if (!file.isFile()) {
				return null;
			}
		}
		AppFormTemplate template = new AppFormTemplate();
		template.setId(po.getName());
		template.setName(po.getName());
		template.setOwner("-");
		template.setDisplayName(po.getApplicationName());
		template.setCategory(po.getCategory());
		template.setType(po.getType());
		template.setIcon(po.getIcon());
		template.setModifier(po.getChanger());
		template.setLastModified(fomateDate(po.getLastModified()));
		template.setIsDefault(po.isDefault());
		template.setIsTemplate(true);
		template.setFlowDefinitionName(po.getFlowDefintionName());
		template.setVirtualFolderPath(po.getVirtualFolderPath());
		String state = published ? "mytemplate.form.state.Published" : "mytemplate.form.state.Draft";
		template.setStatus(rb != null && rb.containsKey(state) ? rb.getString(state) : (published ? "Published" : "Unpublished"));
		template.setFilePath(file.getAbsolutePath());
		template.setRelativePath(relativePath);
		template.setData("");
		template.setActionURL(GuiHelper.GUI_CONTEXT_PATH + "/application/loadApplicationForm.action?appName="
				+ po.getName() + "&relativePath=" + relativePath);
		Agent agent = agentOf(po.getName(), relativePath, rb == null ? Locale.getDefault() : rb.getLocale());
		if (agent != null) {
			template.setDescription(agent.getDescription());
			if (template.getIcon() == null) {
				template.setIcon(agent.getIcon());
			}
		}
		return template;
	}

	/** The folders found by a search as resource views; with favoriteOnly the favourites only. */
	public static List<SubmissionResourceView> transferFolder2ResourceViews(List<Folder> folders,
			List<String> favorites, boolean favoriteOnly, String[] terms) {
		List<SubmissionResourceView> views = new ArrayList<SubmissionResourceView>();
		for (Folder po : folders) {
			boolean favorite = favorites.contains(po.getId());
			if (favoriteOnly && !favorite) {
				continue;
			}
			SubmissionResourceView view = new SubmissionResourceView();
			view.setId(po.getId());
			view.setName(po.getName());
			view.setDescription(po.getDesc());
			view.setIsFolder(true);
			view.setLastModify(fomateDate(po.getLastModified()));
			view.setMoidifier(po.getChanger());
			view.setIsFavorite(favorite);
			view.setParentFolderId(po.getParentId());
			view.setLocationPath(po.getLocation());
			views.add(view);
		}
		return views;
	}

	/**
	 * The templates found by a search that the user (params: user name, session id) may see, as
	 * resource views; with favoriteOnly the favourites only.
	 */
	public static List<SubmissionResourceView> transferTemplate2ResourceView(PermissionService permissionService,
			List<SubmissionTemplate> templates, List<String> favorites, String[] terms, boolean favoriteOnly,
			String[] params) {
		List<SubmissionResourceView> views = new ArrayList<SubmissionResourceView>();
		AppManage appManage = new AppManage(params[0], params[1]);
		for (SubmissionTemplate po : templates) {
			boolean favorite = favorites.contains(po.getId());
			if ((favoriteOnly && !favorite) || !appManage.checkAppAndEdition(po.getName(), permissionService)) {
				continue;
			}
			SubmissionResourceView view = new SubmissionResourceView();
			view.setId(po.getId());
			view.setDbId(po.getDbid());
			view.setName(po.getName());
			view.setApplicationName(po.getApplicationName());
			view.setCategory(po.getCategory());
			view.setIcon(po.getIcon());
			view.setBasedFlowDefintionName(po.getFlowDefintionName());
			view.setLastModify(fomateDate(po.getLastModified()));
			view.setMoidifier(po.getChanger());
			view.setIsFavorite(favorite);
			view.setIsDefault(po.isDefault());
			view.setLocationPath(po.getVirtualFolderPath());
			view.setRelativePath((Boolean.TRUE.equals(po.getStatus()) ? AppManage.PUBLISHED_PATH : AppManage.DRAFT_PATH)
					+ po.getName() + File.separator);
			views.add(view);
		}
		return views;
	}

	/**
	 * Marks the search terms in the given columns (bean property names, e.g. "Name") of each item;
	 * a column the item does not have is left out. Answers the same list.
	 */
	public static <T> List<T> markMatchedItems(List<T> items, String[] columns, String[] terms) {
		for (T item : items) {
			for (String column : columns) {
				PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(item.getClass(),
						Character.toLowerCase(column.charAt(0)) + column.substring(1));
				if (pd == null || pd.getReadMethod() == null || pd.getWriteMethod() == null
						|| pd.getPropertyType() != String.class) {
					continue;
				}
				try {
					String value = (String) pd.getReadMethod().invoke(item);
					pd.getWriteMethod().invoke(item, replace2MarkTag(value, terms));
				} catch (ReflectiveOperationException e) {
					logger.warn("Cannot mark " + column + " of " + item + ": " + e.getMessage());
				}
			}
		}
		return items;
	}

	/** The folders found by a search as template list entries, names marked. */
	public static List<AppFormTemplate> transferFolder2AppFormTemplate(List<Folder> folders, List<String> favorites,
			boolean favoriteOnly, String[] terms) {
		List<AppFormTemplate> views = new ArrayList<AppFormTemplate>();
		for (Folder po : folders) {
			boolean favorite = favorites.contains(po.getId());
			if (favoriteOnly && !favorite) {
				continue;
			}
			AppFormTemplate view = new AppFormTemplate();
			view.setId(po.getId());
			view.setName(replace2MarkTag(po.getName(), terms));
			view.setDescription(po.getDesc());
			view.setIsFavorite(favorite);
			view.setIsFolder(true);
			view.setIsTemplate(false);
			view.setParentFolderId(po.getParentId());
			view.setVirtualFolderPath(po.getLocation());
			views.add(view);
		}
		return views;
	}

	/** The templates found by a search that the user may see, as template list entries, names marked. */
	public static List<AppFormTemplate> transferTemplate2AppFormTemplate(PermissionService permissionService,
			ResourceBundle rb, List<SubmissionTemplate> templates, List<String> favorites, String[] terms,
			boolean favoriteOnly, String[] params) {
		List<AppFormTemplate> views = new ArrayList<AppFormTemplate>();
		AppManage appManage = new AppManage(params[0], params[1]);
		for (SubmissionTemplate po : templates) {
			boolean favorite = favorites.contains(po.getId());
			if ((favoriteOnly && !favorite) || !appManage.checkAppAndEdition(po.getName(), permissionService)) {
				continue;
			}
			AppFormTemplate view = toAppFormTemplate(po, rb);
			if (view == null) {
				logger.warn("Template " + po.getName() + " is in the category but not on disk.");
				continue;
			}
			view.setIsFavorite(favorite);
			view.setName(replace2MarkTag(view.getName(), terms));
			view.setDisplayName(replace2MarkTag(view.getDisplayName(), terms));
			views.add(view);
		}
		return views;
	}

	/** The folders found by a search as form list entries, names marked. */
	public static List<SubmissionFormView> transferFolder2SubmissionFormView(List<Folder> folders,
			List<String> favorites, boolean favoriteOnly, String[] terms) {
		List<SubmissionFormView> views = new ArrayList<SubmissionFormView>();
		for (Folder po : folders) {
			boolean favorite = favorites.contains(po.getId());
			if (favoriteOnly && !favorite) {
				continue;
			}
			SubmissionFormView view = new SubmissionFormView();
			view.setId(po.getId());
			view.setName(replace2MarkTag(po.getName(), terms));
			view.setDescription(po.getDesc());
			view.setIsFolder(true);
			view.setIsFavorite(favorite);
			view.setParentFolderId(po.getParentId());
			view.setLocationPath(po.getLocation());
			views.add(view);
		}
		return views;
	}

	/**
	 * The published templates found by a search that the user may submit, as form list entries,
	 * names marked.
	 */
	public static List<SubmissionFormView> transferTemplate2SubmissionFormView(List<SubmissionTemplate> templates,
			List<String> favorites, ResourceBundle rb, PermissionService permissionService, String[] terms,
			boolean favoriteOnly, String[] params) {
		List<SubmissionFormView> views = new ArrayList<SubmissionFormView>();
		AppManage appManage = new AppManage(params[0], params[1]);
		for (SubmissionTemplate po : templates) {
			boolean favorite = favorites.contains(po.getId());
			if (!Boolean.TRUE.equals(po.getStatus()) || (favoriteOnly && !favorite)
					|| !appManage.checkAppAndEdition(po.getName(), permissionService)) {
				continue;
			}
			AppFormTemplate template = toAppFormTemplate(po, rb);
			if (template == null) {
				continue;
			}
			SubmissionFormView view = new SubmissionFormView();
			view.setId(po.getName());
			view.setName(replace2MarkTag(template.getName(), terms));
			view.setApplicationName(replace2MarkTag(template.getDisplayName(), terms));
			view.setActualAppName(template.getName());
			view.setDefinitionName(template.getFlowDefinitionName());
			view.setCategory(template.getCategory());
			view.setIsDefault(template.getIsDefault());
			view.setIsTemplate(true);
			view.setFilePath(template.getFilePath());
			view.setActionURL(template.getActionURL());
			view.setOwner(template.getModifier());
			view.setIcon(template.getIcon());
			view.setDescription(template.getDescription());
			view.setLocationPath(po.getVirtualFolderPath());
			view.setIsFavorite(favorite);
			views.add(view);
		}
		return views;
	}

	/** The folders found by a search as flow definition list entries (folders). */
	public static List<com.platform.gui.ppm.definition.model.FlowDefinition> transferFolder2FlowDefinitionViews(
			List<Folder> folders, List<String> favorites, String[] terms, boolean favoriteOnly) {
		List<com.platform.gui.ppm.definition.model.FlowDefinition> views = new ArrayList<com.platform.gui.ppm.definition.model.FlowDefinition>();
		for (Folder po : folders) {
			boolean favorite = favorites.contains(po.getId());
			if (favoriteOnly && !favorite) {
				continue;
			}
			com.platform.gui.ppm.definition.model.FlowDefinition view = new com.platform.gui.ppm.definition.model.FlowDefinition();
			view.setId(po.getId());
			view.setDbId(po.getId());
			view.setName(po.getName());
			view.setDesc(po.getDesc());
			view.setIsFolder(true);
			view.setIsDefinition(false);
			view.setIsFavorite(favorite);
			view.setParentFolderId(po.getParentId());
			view.setLastModified(fomateDate(po.getLastModified()));
			view.setModifier(po.getChanger());
			view.setLocationPath(po.getLocation());
			views.add(view);
		}
		return views;
	}

	private static Agent agentOf(String name, String relativePath, Locale locale) {
		try {
			return ApplicationHelper.getInstance(name + ".xml", relativePath).getAgent(locale);
		} catch (Exception e) {
			logger.warn("Cannot read template " + name + ": " + e.getMessage());
			return null;
		}
	}

	private static Date parseDate(String date) {
		if (date == null || date.isEmpty()) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String valueOf(Object bean, String property) {
		PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(bean.getClass(), property);
		if (pd == null || pd.getReadMethod() == null) {
			return null;
		}
		try {
			Object v = pd.getReadMethod().invoke(bean);
			return v == null ? null : v.toString();
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}

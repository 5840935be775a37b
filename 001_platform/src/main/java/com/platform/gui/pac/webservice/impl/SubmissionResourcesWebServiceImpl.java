/*
 * Serves REST requests that browse, create, copy and delete submission resources for the calling
 * user. These resources are category folders, application templates, job flow definitions and the
 * forms saved from templates. Listing methods load a folder or the user's favorite tag from the
 * category services, turn its members into view objects, drop what the user may not see, and merge
 * the results into one response entity. Create and copy work on template directories under
 * ApplicationHelper.sdfPath, writing the new template into the draft area and rewriting its XML.
 * Afterwards they may register it in a folder, and they call synchronize and reassign the template
 * ACL. The trigger event filter for a listing reaches findPrivilegedFlowDefinitions only through a
 * ThreadLocal, which getSubmissionResources sets around view building. Collaborators arrive
 * through setters and request data through @Context fields.
 */
package com.platform.gui.pac.webservice.impl;

import com.ibm.cf.commonUtils.utils.StringUtil;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFPseudoFlowInstance;
import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.framework.security.service.impl.PermissionServiceImpl;
import com.platform.gui.framework.security.sync.SynchronizeService;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.GuiConfigurationManager.APP_TMPLATE_CATEGORY;
import com.platform.gui.pac.application.ApplicationHelper;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.application.util.ApplicationTemplateACLUtil;
import com.platform.gui.pac.category.exception.CategoryException;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionForm;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.model.Tag;
import com.platform.gui.pac.category.model.view.FolderView;
import com.platform.gui.pac.category.model.view.SubmissionFormView;
import com.platform.gui.pac.category.model.view.SubmissionResourceView;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.category.service.CategoryLoaderService;
import com.platform.gui.pac.category.service.CategorySubmissionTemplateService;
import com.platform.gui.pac.category.service.CategoryTagService;
import com.platform.gui.pac.category.util.CategoryUtil;
import com.platform.gui.pac.pacwebservice.WSPermissionUtil;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.webservice.SubmissionResourcesWebService;
import com.platform.pws.model.ReturnMessage;
import com.platform.gui.pac.webservice.model.submission.SubmissionResources;
import com.platform.gui.pac.webservice.model.submission.TemplateCreationRequest;
import com.platform.gui.pac.webservice.model.submission.TemplateSaveAsRequest;
import com.platform.gui.pac.webservice.model.submission.VerifyResult;
import com.platform.gui.pac.webservice.util.CommonUtil;
import com.platform.gui.pac.webservice.util.FlowDefinitionServiceInstanceHelper;
import com.platform.gui.pac.webservice.util.PermissionUtil;
import com.platform.gui.ppm.common.model.FlowVersion;
import com.platform.gui.ppm.common.model.event.FlowTriggerEventType;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.definition.model.FlowDefinition;
import com.platform.gui.ppm.definition.service.FlowDefinitionServiceFactory;
import com.platform.gui.ppm.definition.service.IFlowDefinitionListService;
import com.platform.gui.ppm.definition.service.IFlowDefinitionService;
import com.platform.gui.ppm.definition.util.FlowDefinitionUtil;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.submission.Submissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.log4j.Logger;

public class SubmissionResourcesWebServiceImpl implements SubmissionResourcesWebService {

	private static Logger logger = Logger.getLogger(SubmissionResourcesWebServiceImpl.class);
	/**
	 * Id of the top category folder. Empty folderId arguments fall back to it, and several
	 * listings reload flow definitions or templates into the category store only when this id is
	 * requested.
	 */
	public static final String ROOT_FOLDER_ID = "00001";
	/**
	 * For a flow-category template the requested base is replaced by this template name, so every
	 * flow template starts as a copy of it.
	 */
	private static final String FLOW_BASED_APPLICATION_TEMPLATE_NAME = "JOBFLOW_TEMPLATE_Sample";
	/**
	 * Directory of the flow base template relative to ApplicationHelper.sdfPath; the trailing
	 * separator lets file names be appended directly.
	 */
	private static final String FLOW_BASED_APPLICATION_TEMPLATE_RELATIVE_PATH = "jobflow_template" + File.separator;
	/**
	 * Properties file keyed by user name, resolved once when the class loads;
	 * deleteSubmissionForms removes the caller's key from it.
	 */
	private static final String lastAppNameFile = GuiHelper.getInstance().getGuiWorkDir() + File.separator + "last_application_name.properties";
	@Context
	private MessageContext msgContext;

	@Context
	HttpHeaders requestHeaders;

	/**
	 * Source of the request locale, session id and context path used by the view and permission
	 * helpers.
	 */
	@Context
	protected HttpServletRequest httpRequest;
	/**
	 * Supplies permission checks plus the user and group services handed to each AppManage built
	 * for form loading.
	 */
	protected WSPermissionUtil wsPermissionUtil;
	/**
	 * Only used to build a per-user PermissionServiceImpl in getPermissionService.
	 */
	protected RolePermissionService rolePermissionService;

	
	protected CategoryLoaderService loaderService;
	protected CategoryFolderService folderService;
	protected CategorySubmissionTemplateService templateService;
	
	private IFlowDefinitionListService flowDefinitionListService;
	protected CategoryFlowDefinitionService definitionService;
	protected CategoryTagService tagService;
	private FlowTriggerEventType triggeringEventType;
	/**
	 * Trigger event filter for the current request thread. getSubmissionResources sets it before
	 * building definition views and removes it in a finally block, so on every other path get()
	 * returns null and the filter receives null.
	 */
	private final ThreadLocal<FlowTriggerEventType> requestEventType = new ThreadLocal<FlowTriggerEventType>();
	protected SynchronizeService resourceSynchronizeService;
	protected ApplicationTemplateACLUtil applicationTemplateACLUtil;

	/**
	 * Lists the subfolders, permitted templates and privileged flow definitions directly inside
	 * one folder. An empty folderId means the root folder.
	 */
	public Response getSubmissionResources(String folderId, String triggeringEventType) {
		if (StringUtils.isEmpty(folderId)) {
			folderId = ROOT_FOLDER_ID;
		}
		
		FlowTriggerEventType eventType = null;
		// FlowTriggerEventType.valueOf throws IllegalArgumentException for a name that is not a
		// constant, and that exception leaves this method uncaught.
		if(!StringUtil.isEmptyString(triggeringEventType)){
			eventType = FlowTriggerEventType.valueOf(triggeringEventType);
		}
		
		UserInfo userInfo = getUserInfo();
		// Root requests first reload every flow definition and then every template visible to the
		// user into the category store. Each reload logs its failure and carries on, so the
		// listing then shows whatever the store already held.
		if (ROOT_FOLDER_ID.equals(folderId)) {
			try {
				loaderService.saveOrupdateFlowDefintiontions(CategoryUtil.getAllFlowDefinitions(userInfo));
			} catch (CategoryException | IllegalArgumentException e) {
				logger.error(e.getMessage(), e);
			}
			try {
				loaderService.saveOrUpdateSubmissionTemplates(CategoryUtil.getAllSubmissionTemplates(userInfo,false,false));
			} catch (CategoryException | IllegalArgumentException e) {
				logger.error(e.getMessage(), e);
			}
		}
		
		// An unknown folder id gives a 500 with a localized not-found message rather than a 404;
		// the other folder listings below behave the same way.
		Folder folder = folderService.get(folderId);
		if (folder == null) {
			logger.error(String.format("No submission resource folder <fodlerId=%s> found for user <%s>.",
					folderId, userInfo.getUsername()));
			ErrorMessage error = new ErrorMessage(
					CommonUtil.getMessage("pacwebservice.submissionresource.found.notfound", userInfo.getUsername(), folderId, httpRequest.getLocale()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		List<Folder> subfolders = folderService.getSubFolders(folderId);
		List<SubmissionResourceView> resources;
		// The thread-local must be set before the merge, because toDefinitionViews reaches
		// findPrivilegedFlowDefinitions, which reads it. Removing it in finally keeps a pooled
		// thread from carrying the filter into a later request even when view building throws.
		this.requestEventType.set(eventType);
		try {
			// Folder views are merged with the combined template and definition views;
			// CategoryUtil decides the final order.
			resources = CategoryUtil.mergeViews(toFolderViews(subfolders),
					CategoryUtil.mergeSubmissionResources(toTemplateViews(folder), toDefinitionViews(folder)));
		} finally {
			this.requestEventType.remove();
		}
		SubmissionResources resourceList = new SubmissionResources();
		resourceList.setSubmissionResources(resources);
		
		return Response.ok(resourceList).build();
	}

	/**
	 * Returns the user's favorite folders, templates and definitions as one list. A user without a
	 * favorite tag gets an empty list with status 200.
	 */
	public Response getFavoriteSubmissionResources() {
		Tag favor = tagService.getFavorite(getUserInfo().getUsername());
		List<SubmissionResourceView> resources = null;
		if (favor == null) {
			resources = new ArrayList<SubmissionResourceView>();
		} else {
			// The tag from getFavorite is only used for its id; its folders, templates and
			// definitions are read from the copy returned by tagService.get.
			favor = tagService.get(favor.getId());
			resources = CategoryUtil.mergeViews(toFolderViews(favor),
					CategoryUtil.mergeSubmissionResources(toTemplateViews(favor), toDefinitionViews(favor)));
		}
		SubmissionResources<SubmissionResourceView>  resourceList = new SubmissionResources<SubmissionResourceView>();
		resourceList.setSubmissionResources(resources);
		
		return Response.ok(resourceList).build();
	}
	
	
	private UserInfo getUserInfo() {
		return PermissionUtil.getUserInfo();
	}
	
	/**
	 * Same folder walk as getSubmissionResources, but it builds AppFormTemplate views wrapped in
	 * Submissions, and a root request refreshes only templates, not flow definitions.
	 */
	public Response getSubmissionTemplates(String folderId) {
		// The start time is taken only when debug is on, and the elapsed time is computed only
		// under the same check, so a zero start never reaches the log.
		long startTime = 0;
		if (logger.isDebugEnabled()) {
			startTime = System.nanoTime();
		}
		if (StringUtils.isEmpty(folderId)) {
			folderId = ROOT_FOLDER_ID;
		}
		if (ROOT_FOLDER_ID.equals(folderId)) {
			try {
				loaderService.saveOrUpdateSubmissionTemplates(CategoryUtil.getAllSubmissionTemplates(getUserInfo(),false,false));
			} catch (CategoryException | IllegalArgumentException e) {
				logger.error(e.getMessage(), e);
			}
		}
		Folder folder = folderService.get(folderId);
		if (folder == null) {
			logger.error(String.format("No submission resource folder <fodlerId=%s> found for user <%s>.",
					folderId, getUserInfo().getUsername()));
			ErrorMessage error = new ErrorMessage(CommonUtil
					.getMessage("pacwebservice.submissionresource.found.notfound", getUserInfo().getUsername(), folderId, httpRequest.getLocale()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		List<Folder> subfolders = folderService.getSubFolders(folderId);
		List<AppFormTemplate> templates = CategoryUtil.mergeViews(transformToSubmissionTemplateViews(subfolders),
				toSubmissionTemplateViews(folder));
		if (logger.isDebugEnabled()) {
			// Converting nanoseconds to milliseconds truncates, so an elapsed 12,900,000 ns is
			// logged as 12ms.
			logger.debug(String.format("Elasped time for getting submission templates: %dms",
					TimeUnit.MILLISECONDS.convert(System.nanoTime() - startTime, TimeUnit.NANOSECONDS)));
		}
		return Response.ok(new Submissions(templates)).build();
	}

	/**
	 * Favorite counterpart of getSubmissionTemplates. A missing favorite tag yields an empty
	 * Submissions list rather than an error.
	 */
	public Response getFavoriteSubmissionTemplates() {
		Tag favor = tagService.getFavorite(getUserInfo().getUsername());
		List<AppFormTemplate> templates = null;
		if (favor == null) {
			templates = new LinkedList<AppFormTemplate>();
		} else {
			favor = tagService.get(favor.getId());
			templates = CategoryUtil.mergeViews(transformToSubmissionTemplateViews(favor), toSubmissionTemplateViews(favor));
		}
		return Response.ok(new Submissions(templates)).build();
	}
	/**
	 * Turns each favorite folder into a folder entry marked favorite and not a template, keeping
	 * its parent id so the client can place it in the tree.
	 */
	private List<AppFormTemplate> transformToSubmissionTemplateViews(Tag favor) {
		List<AppFormTemplate> views = new LinkedList<AppFormTemplate>();
		for (Folder po : favor.getFolders()) {
			AppFormTemplate fview = new AppFormTemplate();
			fview.setId(po.getId());
			fview.setName(po.getName());
			fview.setIsFavorite(true);
			fview.setIsFolder(true);
			fview.setIsTemplate(false);
			fview.setParentFolderId(po.getParentId());
			views.add(fview);
		}
		return views;
	}
	
	/**
	 * Converts each favorite template with the request's resource bundle. Templates for which
	 * toAppFormTemplate returns null are dropped, and the parent folder is looked up separately
	 * for each template kept.
	 */
	private List<AppFormTemplate> toSubmissionTemplateViews(Tag favor) {
		List<AppFormTemplate> appTemplates = new LinkedList<AppFormTemplate>();
		for (SubmissionTemplate po : favor.getSubmissionTemplates()) {
			AppFormTemplate appTemplate = CategoryUtil.toAppFormTemplate(po, CommonUtil.getWSResourceBundle(httpRequest.getLocale()));
			if (appTemplate != null) {
				appTemplate.setIsFavorite(true);
				appTemplate.setParentFolderId(folderService.findParentFolderIdForSubmissionTemplatet(po));
				appTemplates.add(appTemplate);
			}
		}
		return appTemplates;
	}
	/**
	 * Builds template views for one folder, keeping only templates that pass
	 * hasTemplatePermission. The favorite set is fetched once and matched by template id.
	 */
	private List<SubmissionResourceView> toTemplateViews(Folder folder) {
		List<SubmissionResourceView> views = new LinkedList<SubmissionResourceView>();
		List<String> favorites = tagService.getAllFavoriteTemplates(getUserInfo().getUsername());
		for (SubmissionTemplate po : folder.getSubmissionTemplates()) {
			if(hasTemplatePermission(po.getName())){
				SubmissionResourceView view= new SubmissionResourceView();
				view.setId(po.getId());
				view.setName(po.getName());
				view.setBasedFlowDefintionName(po.getFlowDefintionName());
				view.setLastModify(CategoryUtil.fomateDate(po.getLastModified()));
				view.setMoidifier(po.getChanger());
				view.setIsFavorite(favorites.contains(po.getId()));
				
				view.setIsDefault(po.isDefault());
				view.setCategory(po.getCategory());
				boolean published = po.getStatus();
				// The relative path depends on publish status: a published template "t1" gets
				// PUBLISHED_PATH + "t1" + separator, an unpublished one the same under DRAFT_PATH.
				String appPath = published ? AppManage.PUBLISHED_PATH: AppManage.DRAFT_PATH;
		
				view.setRelativePath(appPath + po.getName() + File.separator);
				
				views.add(view);
			}
		}
		return views;
	}
	
	/**
	 * Definition views for one folder, built from the privileged, trigger-filtered list of
	 * findPrivilegedFlowDefinitions. The favorite flag and instance count come from that list.
	 */
	private List<SubmissionResourceView> toDefinitionViews(Folder folder) {
		List<SubmissionResourceView> views = new LinkedList<SubmissionResourceView>();		
		List<FlowDefinition> definitions = toFlowDefinitionViews(folder);
		
		for (FlowDefinition definition : definitions) {
			SubmissionResourceView view = new SubmissionResourceView();
			view.setId(definition.getId());
			view.setDbId(definition.getDbId());
			view.setIsDefinition(true);
			// Display names join owner and name, so owner "u1" and name "flowA" give "u1:flowA";
			// the base-resource and create paths split on that colon again.
			view.setName(String.format("%s:%s", definition.getOwner(), definition.getName()));
			view.setLastModify(definition.getLastModified());
			view.setMoidifier(definition.getModifier());
			view.setIsFavorite(definition.getIsFavorite());
			view.setInstancesSize(definition.getInstancesSize());
			view.setIsDraft(definition.getIsDraft());
			views.add(view);
		}
		return views;
	}
	
	/**
	 * Favorite-tag variant: every entry is marked favorite and carries its parent folder id, but
	 * no instance count or draft flag is set.
	 */
	private List<SubmissionResourceView> toDefinitionViews(Tag favor) {
		List<FlowDefinition> definitions = toFlowDefinitionViews(favor);
		List<SubmissionResourceView> views = new LinkedList<SubmissionResourceView>();
		for (FlowDefinition definition : definitions) {
			SubmissionResourceView view = new SubmissionResourceView();
			view.setDbId(definition.getDbId());
			view.setId(definition.getId());
			view.setIsDefinition(true);
			view.setName(String.format("%s:%s", definition.getOwner(), definition.getName()));
			view.setLastModify(definition.getLastModified());
			view.setMoidifier(definition.getModifier());
			view.setIsFavorite(true);
			view.setParentFolderId(definition.getParentFolderId());
			views.add(view);
		}
		return views;
	}
	
	/**
	 * Maps the folder's stored definitions to FlowDefinition objects and keeps only those the user
	 * may use.
	 */
	private List<FlowDefinition> toFlowDefinitionViews(Folder folder) {
		List<FlowDefinition> definitions = CategoryUtil.toFlowDefinitions(folder.getFlowDefinitions());
		return findPrivilegedFlowDefinitions(definitions);
	}
	/**
	 * Favorite templates that pass hasTemplatePermission, each marked favorite and given the id of
	 * its parent folder.
	 */
	private List<SubmissionResourceView> toTemplateViews(Tag favor) {
		
		List<SubmissionResourceView> views = new LinkedList<SubmissionResourceView>();
		for (SubmissionTemplate po : favor.getSubmissionTemplates()) {	
			if(hasTemplatePermission(po.getName())){
				SubmissionResourceView view= new SubmissionResourceView();
				view.setId(po.getId());
				view.setName(po.getName());
				view.setBasedFlowDefintionName(po.getFlowDefintionName());
				view.setLastModify(CategoryUtil.fomateDate(po.getLastModified()));
				view.setMoidifier(po.getChanger());
				view.setIsFavorite(true);
				view.setParentFolderId(folderService.findParentFolderIdForSubmissionTemplatet(po));
				views.add(view);
			}
		}
		return views;
	}
	
	/**
	 * Unlike the folder path, this neither checks FlowUtil.isJFDInstalled nor applies the trigger
	 * event filter. Published definitions the list service returns are intersected with the tag's
	 * definitions, and drafts the user may see are appended.
	 */
	private List<FlowDefinition> toFlowDefinitionViews(Tag favor) {
		List<FlowDefinition> views = new LinkedList<FlowDefinition>();		
		List<FlowDefinition> definitions = CategoryUtil.toFlowDefinitions(favor.getFlowDefinitions());
		if (!definitions.isEmpty()) {
			try {
				List<FlowDefinition> privilegeds = FlowDefinitionServiceInstanceHelper.getFlowDefinitionListService().getDefinitions();
				List<FlowDefinition> validateds = FlowDefinitionUtil.findPrivilegedFlowDefinitions(privilegeds, definitions);
				validateds.addAll(FlowDefinitionUtil.findPrivilegedFlowDraftDefinitions(definitions, getUserInfo()));

				for (FlowDefinition definition : validateds) {
					// Each kept definition costs one folder lookup to find its parent id.
					definition.setParentFolderId(folderService.findParentFolderIdForFlowDefinition(definition.getId()));
					definition.setIsFavorite(true);
					views.add(definition);
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		return views;
	}
	
	/**
	 * Returns an empty list when there are no definitions or the job flow component is not
	 * installed. Otherwise it intersects the service's published definitions with the given ones,
	 * adds the user's permitted drafts, and sets favorite and instance counts.
	 */
	private List<FlowDefinition> findPrivilegedFlowDefinitions(List<FlowDefinition> definitions) {
		List<FlowDefinition> privilegedDefinitions = new LinkedList<FlowDefinition>();
		if (!definitions.isEmpty() && FlowUtil.isJFDInstalled()) {
			try {
				List<FlowDefinition> privilegeds = FlowDefinitionServiceInstanceHelper.getFlowDefinitionListService().getDefinitions();
				List<JFPseudoFlowInstance> instances = CategoryUtil.getJFFlowInstances(FlowUtil.transferToFlowUserInfo(getUserInfo()));
				List<String> favorites = tagService.getAllFavoriteDefinitions(getUserInfo().getUsername());
				List<FlowDefinition> validateds = FlowDefinitionUtil.findPrivilegedFlowDefinitions(privilegeds, definitions);
				validateds.addAll(FlowDefinitionUtil.findPrivilegedFlowDraftDefinitions(definitions, getUserInfo()));
				for (FlowDefinition definition : validateds) {
					// Definition favorites are matched by database id, whereas template and folder
					// favorites elsewhere are matched by id.
					definition.setIsFavorite(favorites.contains(definition.getDbId()));
					// The count is the number of the user's flow instances, loaded once above,
					// that belong to this definition id.
					definition.setInstancesSize(CategoryUtil.findJFFlowInstances(instances, definition.getId()).size());
					// A definition is kept only when the trigger-type filter returns it; the
					// filter receives whatever the thread-local holds for this request.
					if(FlowDefinitionUtil.filterFlowDefinitionsByTriggerEventType(requestEventType.get(), definition)!=null){
						privilegedDefinitions.add(definition);
					}
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		return privilegedDefinitions;
	}
	
	/**
	 * Folder views for direct subfolders; the favorite folder ids are fetched once and matched by
	 * folder id.
	 */
	private List<SubmissionResourceView> toFolderViews(List<Folder> subfolders) {
		List<SubmissionResourceView> views = new LinkedList<SubmissionResourceView>();
		List<String> favorites = tagService.getAllFavoriteFolders(getUserInfo().getUsername());
		for (Folder po : subfolders) {
			SubmissionResourceView view= new SubmissionResourceView();
			view.setId(po.getId());
			view.setName(po.getName());
			view.setIsFolder(true);
			view.setLastModify(CategoryUtil.fomateDate(po.getLastModified()));
			view.setMoidifier(po.getChanger());
			view.setIsFavorite(favorites.contains(po.getId()));
			views.add(view);
		}
		return views;
	}
	/**
	 * AppFormTemplate counterpart of toFolderViews; no parent folder id is set because the entries
	 * all sit in the requested folder.
	 */
	private List<AppFormTemplate> transformToSubmissionTemplateViews(List<Folder> subfolders) {
		List<AppFormTemplate> views = new LinkedList<AppFormTemplate>();
		List<String> favorites = tagService.getAllFavoriteFolders(getUserInfo().getUsername());
		for (Folder po : subfolders) {
			AppFormTemplate fview = new AppFormTemplate();
			fview.setId(po.getId());
			fview.setName(po.getName());
			fview.setIsFavorite(favorites.contains(po.getId()));
			fview.setIsFolder(true);
			fview.setIsTemplate(false);
			views.add(fview);
		}
		return views;
	}
	
	/**
	 * Converts permitted templates of one folder; entries for which toAppFormTemplate returns null
	 * are skipped after the permission check has already run.
	 */
	private List<AppFormTemplate> toSubmissionTemplateViews(Folder folder) {
		List<AppFormTemplate> appTemplates = new LinkedList<AppFormTemplate>();
		List<String> favorites = tagService.getAllFavoriteTemplates(getUserInfo().getUsername());
		for (SubmissionTemplate po : folder.getSubmissionTemplates()) {
			if(hasTemplatePermission(po.getName())){
				AppFormTemplate appTemplate = CategoryUtil.toAppFormTemplate(po, CommonUtil.getWSResourceBundle(httpRequest.getLocale()));
				if (appTemplate != null) {
					appTemplate.setIsFavorite(favorites.contains(po.getId()));
					appTemplates.add(appTemplate);
				}					
			}
		}
		return appTemplates;
	}
	
	/**
	 * Favorite folder views, all marked favorite and carrying their parent id.
	 */
	private List<SubmissionResourceView> toFolderViews(Tag favor) {
		List<SubmissionResourceView> views = new LinkedList<SubmissionResourceView>();
		for (Folder po : favor.getFolders()) {
			SubmissionResourceView view= new SubmissionResourceView();
			view.setId(po.getId());
			view.setName(po.getName());
			view.setIsFolder(true);
			view.setLastModify(CategoryUtil.fomateDate(po.getLastModified()));
			view.setMoidifier(po.getChanger());
			view.setIsFavorite(true);
			view.setParentFolderId(po.getParentId());
			views.add(view);
		}
		return views;
	}

	
	/**
	 * A template is visible only if AppManage accepts it without a permission service. The user
	 * also needs VIEW on the all-templates resource or CONFIGURE on "APP_TEMPLATE_" plus the name,
	 * so template "t1" checks "APP_TEMPLATE_t1".
	 */
	private boolean hasTemplatePermission(String templateName) {

		String userName = getUserInfo().getUsername();
		// A new AppManage is built per call, so the listing loops build one per template.
		AppManage appManage = new AppManage(userName, this.httpRequest.getSession().getId());
		if (appManage.checkAppAndEdition(templateName, null)) {
			
			return (this.wsPermissionUtil.checkPermission(userName, "APP_TEMPLATE_-ALL_TEMPLATES_RESOURCE", Permission.VIEW) || this.wsPermissionUtil
					.checkPermission(userName, "APP_TEMPLATE_" + templateName, Permission.CONFIGURE));
		}
		return false;
	}
	/**
	 * Get the base submission resources (templates and published flow definitions) for creating a template
	 */
	public Response getBaseSubmissionResources(String folderId) {

		// Unlike the other listings, this path never reloads the category store, even for the root
		// folder.
		if (StringUtils.isEmpty(folderId)) {
			folderId = ROOT_FOLDER_ID;
		}
		UserInfo userInfo = getUserInfo();
		Folder folder = folderService.get(folderId);
		if (folder == null) {
			logger.error(String.format("No submission resource folder <fodlerId=%s> found for user <%s>.",
					folderId, userInfo.getUsername()));
			ErrorMessage error = new ErrorMessage(
					CommonUtil.getMessage("pacwebservice.submissionresource.found.notfound", userInfo.getUsername(), folderId, httpRequest.getLocale()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		// Templates are always gathered from the root folder down, whatever folderId is given,
		// while definitions are gathered from the requested folder down. Both lists are then
		// merged and sorted by name.
		List<SubmissionResourceView>  resources  =  mergeBasedSubmissionResources( 
				toBasedTemplateViews(folderService.getRootFolder().getId(), true),
				toBasedDefinitionViews(folder, true));
		SubmissionResources<SubmissionResourceView> resourceList = new SubmissionResources<SubmissionResourceView>();
		resourceList.setSubmissionResources(resources);
		return Response.ok(resourceList).build();
	}
	
	/**
	 * Concatenates templates and definitions and sorts the result in place by the "name" property,
	 * so the two kinds are interleaved alphabetically.
	 */
	private List<SubmissionResourceView> mergeBasedSubmissionResources(
			List<SubmissionResourceView> templateViews,
			List<SubmissionResourceView> definitionViews) {
		List<SubmissionResourceView> merged = new LinkedList<SubmissionResourceView>();
		merged.addAll(templateViews);
		merged.addAll(definitionViews);
		CategoryUtil.sort(merged, "name");
		return merged;
	}
	/**
	 * Depth-first walk collecting based views of permitted templates. A folder id that no longer
	 * resolves still has its subfolders visited, and null entries in a subfolder list are skipped.
	 */
	private List<SubmissionResourceView> toBasedTemplateViews(String folderId, boolean isRecursive) {
		List<SubmissionResourceView> views = new LinkedList<SubmissionResourceView>();
		
		Folder folder = folderService.get(folderId);
		if(folder!=null){
			for (SubmissionTemplate po : folder.getSubmissionTemplates()) {	
				if(hasTemplatePermission(po.getName())){
					SubmissionResourceView view= CategoryUtil.toBasedTemplateView(po);
					views.add(view);
				}
			}
		}
		if(isRecursive){
			List<Folder> subfolders = folderService.getSubFolders(folderId);
			for(Folder subPo : subfolders){
				if(subPo==null)continue;
				views.addAll(toBasedTemplateViews(subPo.getId(), isRecursive));
			}
		}
		return views;
	}
	
	/**
	 * Collects only published, non-draft definitions, each tagged with the flow submission
	 * category and the list of its versions. The views carry no id.
	 */
	private List<SubmissionResourceView> toBasedDefinitionViews(Folder folder, boolean isRecursive) {
		List<FlowDefinition> definitions = toFlowDefinitionViews(folder);
		List<SubmissionResourceView> views = new LinkedList<SubmissionResourceView>();
		for (FlowDefinition definition : definitions) {
			if (!definition.getIsDraft() && definition.getPublished()) {
				SubmissionResourceView view = new SubmissionResourceView();
				view.setIsDefinition(true);
				view.setName(String.format("%s:%s", definition.getOwner(), definition.getName()));
				// The version lookup is keyed by the "owner:name" display string built on the line
				// above, and a new service factory is created for every definition.
				List<String> versions = getFlowDefinitionVersions(view.getName());
				view.setBasedFlowDefinitionVersions(versions);
				view.setCategory(APP_TMPLATE_CATEGORY.FLOW_SUBMISSION.getValue());
				views.add(view);
			}
		}
		
		if(isRecursive){
			List<Folder> subfolders = folderService.getSubFolders(folder.getId());
			for(Folder subPo : subfolders){
				if(subPo==null)continue;
				// Each subfolder is reloaded by id so that its definitions are present before
				// recursing; ids that no longer resolve are skipped.
				Folder f = folderService.get(subPo.getId());
				if(null != f){
					views.addAll(toBasedDefinitionViews(f,isRecursive));
				}
			}
		}
		return views;
	}
	
	/**
	 * Asks a per-call flow definition service for the versions of one flow. Any failure is logged,
	 * and the empty list is converted instead, so callers receive no versions rather than an
	 * error.
	 */
	private List<String> getFlowDefinitionVersions(String flowId) {
		List<FlowVersion> versions = new LinkedList<FlowVersion>();
		FlowDefinitionServiceFactory factory = new FlowDefinitionServiceFactory();
		factory.setUserInfo(PermissionUtil.getUserInfo());
		try {
			IFlowDefinitionService flowDefinitionService = factory.getService();
			versions = flowDefinitionService.getVersions(flowId);
		} catch (Exception e) {
			logger.error(String.format("Get versions for flow <%s> failed", flowId), e);
		}
		return FlowUtil.transferVersionStringList(versions);
	}

	/**
	 * Verify the existence of an application template in the draft or
	 * published area.
	 * @return VerifyResult
	 */
	public Response verifySubmissionResource(String templateName){
		// Reports whether a template exists in the draft area or, failing that, in the published
		// area.
		if(logger.isDebugEnabled()){
			logger.debug("Verify the submission resource: "+templateName);
		}
		
		String appDraftPath = "";
		String appPublishPath = "";
		// Templates in the old layout are a flat XML file per template; in the new layout each has
		// its own directory. So "t1" is looked up as DRAFT_PATH + "t1.xml" or as DRAFT_PATH +
		// "t1/t1.xml".
		if (AppManage.isOldStructureInDraft(templateName)){
			appDraftPath = AppManage.DRAFT_PATH + templateName + ".xml";
			appPublishPath = AppManage.PUBLISHED_PATH + templateName + ".xml";
		}else{
			appDraftPath = AppManage.DRAFT_PATH + templateName + File.separator + templateName + ".xml";
			appPublishPath = AppManage.PUBLISHED_PATH + templateName + File.separator + templateName + ".xml";
		}
		
		boolean existing = false;
		boolean published = false;
		try {
			// The draft copy is checked first, so a template present in both areas is reported as
			// existing and unpublished.
			CWESafeFile file = new CWESafeFile(ApplicationHelper.sdfPath + appDraftPath);
			if (file.exists()) {
				existing = true;
				published = false;
			} else {
				file = new CWESafeFile(ApplicationHelper.sdfPath + appPublishPath);
				if (file.exists()) {
					existing = true;
					published = true;
				}
			}
		} catch (Exception e) {
			String message = String.format("Failed to Verify the submission resource %s: %s.", templateName, e.getMessage());
			logger.error(message, e);
			ErrorMessage error = new ErrorMessage(message);
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		VerifyResult result = new VerifyResult();
		result.setTemplateName(templateName);
		result.setExisting(existing);
		result.setPublished(published);
		return Response.ok(result).build();
	}
	
	/**
	 * create a new application template to the specified category.
	 * @return VerifyResult
	 */
	public Response createSubmissionResource(TemplateCreationRequest creationRequest) {

		// Template name, category and base template name are each required, and the base must
		// differ from the new name. Every failed check returns a 500 with a plain message.
		String templateName = creationRequest.getTemplateName();
		if (templateName == null || templateName.length() == 0) {			
			String message = "Template name is not specified to create a new template.";
			ErrorMessage error = new ErrorMessage(message);
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		String templateCategory = creationRequest.getTemplateCategory();
		if (templateCategory == null || templateCategory.length() == 0) {			
			String message = "Template category is not specified to create a new template.";
			ErrorMessage error = new ErrorMessage(message);
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		String relativePath = creationRequest.getRelativePath();
		// The flow category changes what the base name means: it names a flow definition as
		// "owner:name" instead of an application template.
		boolean isFlow = APP_TMPLATE_CATEGORY.FLOW_SUBMISSION.getValue().equals(templateCategory);
		String baseTemplateName = creationRequest.getBaseTemplateName();
		if (baseTemplateName == null || baseTemplateName.length() == 0) {			
			String message = "Base template name is not specified to create a new template.";
			ErrorMessage error = new ErrorMessage(message);
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		if(baseTemplateName.equals(templateName)){
			String message = String.format("Template [%s] and base template [%s] have the same name.", templateName, baseTemplateName);
			ErrorMessage error = new ErrorMessage(message);
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		String baseFlowTemplateName = null;
		String flowName = null;
		String flowOwner = null;
		// The base becomes the built-in flow sample template and its directory. "u1:flowA" splits
		// into owner "u1" and flow "flowA", while "flowA" or "u1:f:x" fail the two-field check.
		if (isFlow) {// Job flow template category
			baseFlowTemplateName = baseTemplateName;
			baseTemplateName = FLOW_BASED_APPLICATION_TEMPLATE_NAME;
			relativePath = FLOW_BASED_APPLICATION_TEMPLATE_RELATIVE_PATH;
			String[] fields = baseFlowTemplateName.split(":");
			if (fields.length != 2) {
				String message = String.format("Illegal base template value for flow template %s: %s.", templateName, baseFlowTemplateName);
				ErrorMessage error = new ErrorMessage(message);
				return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
			}
			flowOwner = fields[0];
			flowName = fields[1];
		} else {
			baseTemplateName = creationRequest.getBaseTemplateName();
		}
		String applicationName = creationRequest.getApplicationName();
		String templateVersion = creationRequest.getTemplateVersion();
		String description = creationRequest.getDescription();
		String icon = creationRequest.getIcon();
		String folderId = creationRequest.getFolderId();
		if (StringUtils.isEmpty(folderId)) {
			folderId = ROOT_FOLDER_ID;
		}

		Locale locale = this.httpRequest.getLocale();
		if (logger.isDebugEnabled()) {
			if (isFlow) {
				logger.debug("Create job flow template: " + templateName + " based on flow definition: "
						+ baseFlowTemplateName);
			} else {
				logger.debug("Create template: " + templateName + " based on template: " + baseTemplateName);
			}
		}
		try {
			// Only the agent's type is used later, both in changeAppInfo and on the stored
			// template record.
			ApplicationHelper applicationHelper = ApplicationHelper.getInstance(baseTemplateName + ".xml", relativePath);
			Agent agent = (Agent) applicationHelper.getAgent(locale).clone();
			Map<String, String> varMap = ActionHelper.prepareEnvMap();
			ActionHelper.changeDefaultValue(agent, varMap);
			String path = ApplicationHelper.sdfPath;
			String destPath = path;
			String originalPath = "";
			// Picks the source area: the flow sample directory for flow templates, the published
			// area when relativePath starts with PUBLISHED_PATH, and the draft area otherwise,
			// including a null relativePath.
			if (isFlow) {
				originalPath = path + relativePath;
			} else if (relativePath != null && relativePath.startsWith(AppManage.PUBLISHED_PATH))
				originalPath = path + AppManage.PUBLISHED_PATH;
			else
				originalPath = path + AppManage.DRAFT_PATH;
			// New templates are written to the draft area whatever the source area was.
			destPath = destPath + AppManage.DRAFT_PATH;
			String destDir = destPath;
			if (isFlow) {
				// For flow templates the whole sample directory is copied to DRAFT_PATH +
				// templateName, so the sample's .xml and .cmd must then be renamed to the new
				// name.
				destDir = destPath + templateName;
				String srcAppPath = originalPath;
				CWESafeFile destFile = new CWESafeFile(destDir);
				// make sure the old dir is cleared before copying
				if (destFile.exists())
					AppHelper.rmDirectory(destDir);
				AppHelper.cpDirectory(srcAppPath, destDir);
				// rename the xml and cmd to template name
				AppHelper.mv(destDir + File.separator + baseTemplateName + ".xml", destDir + File.separator + templateName + ".xml");
				AppHelper.mv(destDir + File.separator + baseTemplateName + ".cmd", destDir + File.separator + templateName + ".cmd");
			} else {
				// Old-layout bases are copied as flat files into the draft directory itself, so
				// destDir stays the draft area. The optional .json file is copied only when the
				// source has one.
				if (AppManage.isOldStructureInDraft(baseTemplateName)) {
					String srcAppPath = originalPath + baseTemplateName;
					AppHelper.mkdir(destDir);
					AppHelper.cpFileToDirectory(srcAppPath + ".xml", destDir + templateName + ".xml");
					AppHelper.cpFileToDirectory(srcAppPath + ".cmd", destDir + templateName + ".cmd");
					CWESafeFile dgFile = new CWESafeFile(srcAppPath + ".json");
					if (dgFile.exists()) {
						AppHelper.cpFileToDirectory(srcAppPath + ".json", destDir + templateName + ".json");
					}
				} else {
					// New-layout bases get their own directory. After the copy, the .xml, .cmd
					// and, if present, .json files are renamed from the base name to the new name,
					// so base "b1" and new "t1" turn b1.xml into t1.xml.
					destDir = destPath + templateName;
					String srcAppPath = originalPath + baseTemplateName + File.separator;
					CWESafeFile destFile = new CWESafeFile(destDir);
					if (destFile.exists())
						AppHelper.rmDirectory(destDir);
					AppHelper.cpDirectory(srcAppPath, destDir);
					AppHelper.mv(destDir + File.separator + baseTemplateName + ".xml", destDir + File.separator + templateName + ".xml");
					AppHelper.mv(destDir + File.separator + baseTemplateName + ".cmd", destDir + File.separator + templateName + ".cmd");
					CWESafeFile dgFile = new CWESafeFile(destDir + File.separator + baseTemplateName + ".json");
					if (dgFile.exists()) {
						AppHelper.mv(destDir + File.separator + baseTemplateName + ".json", destDir + File.separator + templateName + ".json");
					}
				}
			}
			// Ownership goes to the calling user; in the flat layout destDir is the draft area
			// directory itself.
			AppHelper.chown(destDir, getUserInfo().getUsername());
			String destXmlName = destDir + File.separator + templateName + ".xml";
			String destCmdName = templateName + ".cmd";
			// The XML's command reference is pointed at the bare file name of the renamed script.
			AppManage.changeXMLCmdPath(destXmlName, destCmdName);
			// changeAppInfo writes the request's naming, category and description into the XML and
			// returns the date used as the record's last-modified time.
			Date date = AppManage.changeAppInfo(destXmlName, templateName, applicationName, templateCategory, agent.getType(), getUserInfo()
					.getUsername(), description, icon);// template info changed

			if (isFlow) {// update jobflow flow name in generated app template
				// For flow templates the job flow name inside the XML is set from "owner:name" and
				// the requested version.
				AppManage.updateJobFlowName(destXmlName, baseFlowTemplateName, templateVersion);
			}
			// Every new record starts unpublished and uses the template name as its agent type.
			SubmissionTemplate template = new SubmissionTemplate();
			template.setName(templateName);
			template.setApplicationName(applicationName);
			template.setIcon(icon);
			template.setType(agent.getType());
			template.setStatus(false);
			template.setChanger(getUserInfo().getUsername());
			template.setLastModified(date);
			template.setCategory(templateCategory);
			template.setAgentType(templateName);
			if (isFlow) {
				FlowDefinitionServiceFactory factory = new FlowDefinitionServiceFactory();
				factory.setUserInfo(PermissionUtil.getUserInfo());
				IFlowDefinitionListService flowDefinitionListService = factory.getListService();
				JFFlow jfFlow = null;
				// A non-empty version picks that exact version of the flow; otherwise the default
				// version is used, and a missing flow returns a 500 naming what was asked for.
				if (templateVersion != null && !templateVersion.isEmpty()) {
					jfFlow = flowDefinitionListService.getJFFlowByVersion(baseFlowTemplateName, templateVersion);
				} else {
					jfFlow = flowDefinitionListService.getJFFlowByDefault(baseFlowTemplateName);
				}
				if (jfFlow == null) {
					String message;
					if (templateVersion != null && !templateVersion.isEmpty()) {
						message = String.format("Job flow definition %s with version %s not found.", baseFlowTemplateName, templateVersion);
					} else {
						message = String.format("Job flow definition %s not found.", baseFlowTemplateName);
					}
					ErrorMessage error = new ErrorMessage(message);
					return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
				}
				// The flow's FlowEnvVars attribute is written into the XML and also passed to the
				// regenerated command script, so both carry the same variables.
				String variables = jfFlow.getAttribute("FlowEnvVars");
				AppManage.updateJobFlowEnvironmentVariables(destXmlName, variables); 
				// create new cmd file for new jobflow template to replace
				// the old one
				String cmdPath = destDir + File.separator + destCmdName;
				AppManage.createJobFlowTemplateCmdScriptFile(cmdPath, flowName, flowOwner, templateVersion, variables);

				com.platform.gui.pac.category.model.FlowDefinition flowDefinition = null;
				// The first definition with this name and owner that is not a draft is the one the
				// template is linked to.
				List<com.platform.gui.pac.category.model.FlowDefinition> flowDefinitions = this.definitionService.find(flowName, flowOwner);
				for (com.platform.gui.pac.category.model.FlowDefinition fd : flowDefinitions) {
					if (!fd.getDraft()) {
						flowDefinition = fd;
						break;
					}
				}
				String flowId = flowDefinition.getId();
				com.platform.gui.pac.category.model.FlowDefinition defintion = this.definitionService.get(flowId);
				// The flow name is recorded on the template only when the definition can be loaded
				// by id; the folder registration below still passes the loaded value.
				if (defintion != null) {
					template.setFlowDefintionName(flowOwner + ":" + flowName);
				}

				this.templateService.add(folderService.get(folderId), defintion, template);
			} else {
				this.templateService.add(folderService.get(folderId), template);
			}

			// Synchronization runs only after the record is stored. The ACL step copies
			// permissions from baseTemplateName, which for flow templates is the sample template
			// name at this point.
			resourceSynchronizeService.synchronize();
			
			applicationTemplateACLUtil.reasignSaveAsTemplatePermission(baseTemplateName, templateName, locale);
			VerifyResult result = new VerifyResult();
			// The returned name field carries "<id>:<destDir>", so a record with id "42" yields
			// "42:" followed by the draft directory path.
			result.setTemplateName(template.getId() + ":"+ destDir);
			return Response.ok(result).build();
		} catch (Exception e) {

			// Any failure from file copying, XML rewriting or persistence ends here as a 500 whose
			// message names the application name.
			String message = String.format("Failed to create template %s: %s.", applicationName, e.getMessage());
			logger.error(message, e);
			ErrorMessage error = new ErrorMessage(message);
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		
	}
	
	/**
	 * make a copy the specified application template with new name.
	 */
	public Response copySubmissionResource(TemplateSaveAsRequest saveAsRequest) {
		// Both names are required and must differ; each failed check returns a 500 naming the
		// missing or clashing argument.
		String originalTemplateName = saveAsRequest.getOriginalTemplateName();
		if (originalTemplateName == null || originalTemplateName.length() == 0) {
			String message = String.format("Argument[%s] is not specified.", "originalTemplateName");
			ErrorMessage error = new ErrorMessage(message);
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		
		// The original relative path may be null; it is only null-checked when the source area is
		// chosen below.
		String originalRelativepath = saveAsRequest.getOriginalRelativePath();

		String templateName = saveAsRequest.getTemplateName();
		if (templateName == null || templateName.length() == 0) {
			String message = String.format("Argument[%s] is not specified.", "templateName");
			ErrorMessage error = new ErrorMessage(message);
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}

		if(originalTemplateName.equals(templateName)){
			String message = String.format("Source template [%s] and target template [%s] have the same name.", originalTemplateName, templateName);
			ErrorMessage error = new ErrorMessage(message);
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}

		String folderId = saveAsRequest.getFolderId();
		if (StringUtils.isEmpty(folderId)) {
			folderId = ROOT_FOLDER_ID;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Copy the application template: " + originalTemplateName + " to " + templateName);
		}
		Locale locale = this.httpRequest.getLocale();
		try {
			// For a name containing "DCV" the source name is the second "/"-separated segment of
			// the relative path, so "x/app1/y" gives "app1". Every later file operation and lookup
			// uses that name.
			String _tempName = originalTemplateName;
			if (originalTemplateName.indexOf("DCV") != -1) {
				_tempName = originalRelativepath.split("/")[1];
			}

			ApplicationHelper applicationHelper = ApplicationHelper.getInstance(_tempName + ".xml", originalRelativepath);
			Agent agent = (Agent) applicationHelper.getAgent(locale).clone();
			Map<String, String> varMap = ActionHelper.prepareEnvMap();
			ActionHelper.changeDefaultValue(agent, varMap);
			String path = ApplicationHelper.sdfPath;
			String destPath = path;
			String originalPath = "";
			// Same area rule as createSubmissionResource: a path starting with PUBLISHED_PATH
			// reads from the published area, anything else from the draft area.
			if (originalRelativepath != null && originalRelativepath.startsWith(AppManage.PUBLISHED_PATH))
				originalPath = path + AppManage.PUBLISHED_PATH;
			else
				originalPath = path + AppManage.DRAFT_PATH;
			// The copy always lands in the draft area, whatever the source area was.
			destPath = destPath + AppManage.DRAFT_PATH;
			String destDir = destPath;

			// Old-layout sources are copied as flat files into the draft area; new-layout sources
			// are copied as a directory and their files renamed to the new name.
			if (AppManage.isOldStructureInDraft(_tempName)) {
				String srcAppPath = originalPath + _tempName;
				AppHelper.mkdir(destDir);
				AppHelper.cpFileToDirectory(srcAppPath + ".xml", destDir + templateName + ".xml");
				AppHelper.cpFileToDirectory(srcAppPath + ".cmd", destDir + templateName + ".cmd");
				CWESafeFile dgFile = new CWESafeFile(srcAppPath + ".json");
				if (dgFile.exists()) {
					AppHelper.cpFileToDirectory(srcAppPath + ".json", destDir + templateName + ".json");
				}
			} else {
				destDir = destPath + templateName;
				String srcAppPath = originalPath + _tempName + File.separator;
				CWESafeFile destFile = new CWESafeFile(destDir);
				if (destFile.exists())
					AppHelper.rmDirectory(destDir);
				AppHelper.cpDirectory(srcAppPath, destDir);
				AppHelper.mv(destDir + File.separator + _tempName + ".xml", destDir + File.separator + templateName + ".xml");
				AppHelper.mv(destDir + File.separator + _tempName + ".cmd", destDir + File.separator + templateName + ".cmd");
				CWESafeFile dgFile = new CWESafeFile(destDir + File.separator + _tempName + ".json");
				if (dgFile.exists()) {
					AppHelper.mv(destDir + File.separator + _tempName + ".json", destDir + File.separator + templateName + ".json");
				}
			}

			AppHelper.chown(destDir, getUserInfo().getUsername());
			// escape single quotes so the path stays one shell argument
			String chmodCMD = "chmod -R a+rx '" + destDir.replace("'", "'\\''") + "'";
			AppHelper.executeCommand(chmodCMD, "root", null);
			String destXmlName = destDir + File.separator + templateName + ".xml";
			String destCmdName = templateName + ".cmd";

			AppManage.changeXMLCmdPath(destXmlName, destCmdName);// change app xml/cmd path to the new one

			// Unlike create, the application name, type, category, description and icon all come
			// from the source template's agent rather than from the request.
			Date date = AppManage.changeAppInfo(destXmlName, templateName, agent.getApplication(), agent.getType(), agent.getCategory(),
					getUserInfo().getUsername(), agent.getDescription(), agent.getIcon());

			// A record is created only when none exists under the new name. An existing record
			// keeps its old fields and folder even though its files were just overwritten.
			SubmissionTemplate template = this.templateService.find(templateName);
			if (template == null) {
				template = new SubmissionTemplate();
				template.setName(templateName);
				template.setApplicationName(agent.getApplication());
				template.setType(agent.getType());
				template.setStatus(false);
				template.setCategory(agent.getCategory());
				template.setChanger(getUserInfo().getUsername());
				template.setLastModified(date);
				template.setAgentType(templateName);
				/**
				 * Find the flow name of the original template and save it to
				 * the new template.
				 */
				com.platform.gui.pac.category.model.FlowDefinition defintion = null;
				// The copy inherits the flow link of the source record, looked up by the resolved
				// source name.
				SubmissionTemplate oritemplate = this.templateService.find(_tempName);

				if (oritemplate != null) {
					String _flowName = oritemplate.getFlowDefintionName();
					if (_flowName != null) {
						// The stored value is split at the first colon, so "u1:f:x" gives owner
						// "u1" and flow "f:x". A leading colon or no colon leaves the copy
						// unlinked.
						int prefixIndex = _flowName.indexOf(":");
						if (prefixIndex > 0) {
							String flowOwner = _flowName.substring(0, prefixIndex);
							String flowName = _flowName.substring(prefixIndex + 1);
							com.platform.gui.pac.category.model.FlowDefinition flowDefinition = null;
							List<com.platform.gui.pac.category.model.FlowDefinition> flowDefinitions = this.definitionService.find(flowName, flowOwner);
							for (com.platform.gui.pac.category.model.FlowDefinition fd : flowDefinitions) {
								// Here the first definition not marked deleted is taken, whereas
								// create takes the first non-draft one.
								if (!fd.getDeleted()) {
									flowDefinition = fd;
									break;
								}
							}
							defintion = flowDefinition == null ? null : this.definitionService.get(flowDefinition.getId());
							if (defintion != null) {
								template.setFlowDefintionName(flowOwner + ":" + flowName);
							}
						}
					}
				}

				// A linked copy is added together with its definition, an unlinked one without it.
				if (defintion != null) {
					this.templateService.add(folderService.get(folderId), defintion, template);
				} else {
					this.templateService.add(folderService.get(folderId), template);
				}
			}

			resourceSynchronizeService.synchronize();
			
			// Permissions are copied from the resolved source name, which differs from the
			// requested name for "DCV" names.
			applicationTemplateACLUtil.reasignSaveAsTemplatePermission(_tempName, templateName, locale);

		} catch (Exception e) {
			// Any failure in copying, XML rewriting or persistence gives a 500 naming the target
			// template; on success the response has no body.
			String message = "Failed to copy the application template: " + templateName;
			logger.error(message, e);
			ErrorMessage error = new ErrorMessage(message);
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		return Response.ok().build();
	}
		
	
	/**
	 * get all submission forms under specified folderID or templateName
	 * @return SubmissionResources<SubmissionFormView>
	 */
	public Response getSubmissionForms(String folderId, String templateName) {

		// A non-empty template name takes precedence, and folderId is then ignored entirely.
		if (templateName != null && templateName.length() > 0) {
			return getSubmissionFormsWithTemplate(templateName);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Query submission forms under folder [%s].", folderId));
		}
		SubmissionResources<SubmissionFormView> result = new SubmissionResources<SubmissionFormView>();

		List<SubmissionFormView> forms = null;
		if (folderId == null || folderId.length() == 0) {
			folderId = ROOT_FOLDER_ID;
		}
		// Root requests reload templates into the category store first; a failure is logged and
		// the stored data is used.
		if (ROOT_FOLDER_ID.equals(folderId)) {
			try {
				loaderService.saveOrUpdateSubmissionTemplates(CategoryUtil.getAllSubmissionTemplates(getUserInfo(),true,false));
			} catch (CategoryException | IllegalArgumentException e) {
				logger.error(e.getMessage(), e);
			}
		}
		UserInfo userInfo = getUserInfo();
		Folder folder = folderService.get(folderId);
		if (folder == null) {
			logger.error(String.format("No submission resource folder <fodlerId=%s> found for user <%s>.",
					folderId, userInfo.getUsername()));
			ErrorMessage error = new ErrorMessage(
					CommonUtil.getMessage("pacwebservice.submissionresource.found.notfound", userInfo.getUsername(), folderId, httpRequest.getLocale()));
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		// The response carries the whole folder tree below folderId, as well as the forms and
		// subfolders directly inside it.
		FolderView folderView = addSubFolders(folderId, getFolderView(folderId));
		result.setFolders(folderView);
		// Subfolder entries and template entries are merged before filtering, so
		// filterSubmissionForms sees folder entries as well.
		forms = CategoryUtil.mergeViews(transformToFormViews(folderService.getSubFolders(folderId)), toFormViews(folder));
		result.setSubmissionResources(filterSubmissionForms(forms));
		if (logger.isDebugEnabled()) {
			// The count logged is the merged list before filtering, so it can exceed what the
			// response contains.
			logger.debug(String.format("Query done with %d submission form(s) returned.", forms.size()));
		}
		return Response.ok(result).build();
	}

	private Response getSubmissionFormsWithTemplate(String templateName) {
		// An unknown template gives a 404 with no body, while unknown folders elsewhere give a
		// 500.
		SubmissionTemplate template = templateService.find(templateName);
		if (template == null) {
			logger.error(String.format("No template <name=%s> found.", templateName));
			return Response.status(Status.NOT_FOUND).build();
		}
		SubmissionResources<SubmissionFormView> result = new SubmissionResources<SubmissionFormView>();
		List<SubmissionFormView> forms = toSubmissionFormViews(templateService.get(template.getId()));
		result.setSubmissionResources(forms);
		return Response.ok(result).build();
	}

	/**
	 * Returns the template's privileged forms sorted by name, with the template's own entry
	 * appended last. A template that toAppFormTemplate cannot convert yields an empty list.
	 */
	private List<SubmissionFormView> toSubmissionFormViews(SubmissionTemplate po) {
		List<SubmissionFormView> formViews = new LinkedList<SubmissionFormView>();
		// The labels come from the application package bundle for the request locale, loaded
		// through this class's class loader.
		ResourceBundle resourceBundle = ResourceBundle.getBundle("com/platform/gui/pac/application/package", this.httpRequest.getLocale(),
				SubmissionResourcesWebServiceImpl.class.getClassLoader());
		AppFormTemplate template = CategoryUtil.toAppFormTemplate(po, resourceBundle);
		if (template != null) {
			SubmissionFormView tempalteView = new SubmissionFormView();
			tempalteView.setId(template.getId());
			tempalteView.setName(template.getName());
			tempalteView.setApplicationName(template.getDisplayName());
			tempalteView.setDefinitionName(template.getFlowDefinitionName());
			tempalteView.setCategory(template.getCategory());
			tempalteView.setIsDefault(template.getIsDefault());
			tempalteView.setFilePath(template.getFilePath());
			tempalteView.setActionURL(template.getActionURL());
			tempalteView.setIsForm(true);
			tempalteView.setActualAppName(template.getName());
			tempalteView.setIcon(template.getIcon());
			tempalteView.setIsFavorite(tagService.getAllFavoriteTemplates(getUserInfo().getUsername()).contains(po.getId()));
			tempalteView.setDescription(template.getDescription());
			formViews = findPrivilegedForms(template.getName(), po.getForms());
			CategoryUtil.sort(formViews, "name");
			formViews.add(tempalteView);
			// Indexes follow the final order, so two forms get 0 and 1 and the template entry gets
			// 2. Every entry takes the template's icon.
			for (int i = 0; i < formViews.size(); i++) {
				formViews.get(i).setNameIndex(i);
				formViews.get(i).setIcon(template.getIcon());
			}
		}

		return formViews;
	}

	/**
	 * Merges two tags: the user's favorite tag and the "form_group_favorite" tag. The result is
	 * empty only when both are missing, and either one alone is enough to produce entries.
	 */
	public Response getFavoriteSubmissionForms() {

		SubmissionResources<SubmissionFormView> result = new SubmissionResources<SubmissionFormView>();
		Tag favor = tagService.getFavorite(getUserInfo().getUsername());
		List<SubmissionFormView> forms = null;
		Tag formGroupFavor = tagService.findTag("form_group_favorite", getUserInfo().getUsername());
		if (favor == null && formGroupFavor == null) {
			forms = new LinkedList<SubmissionFormView>();
		} else {
			if (favor != null) {
				favor = tagService.get(favor.getId());
			}
			forms = CategoryUtil.mergeViews(transformToFormViews(favor), toFormViews(favor, formGroupFavor));

		}
		
		result.setSubmissionResources(filterSubmissionForms(forms));
		return Response.ok(result).build();
	}

	/**
	 * A null tag yields an empty list, which happens when only the form-group tag exists.
	 */
	private List<SubmissionFormView> transformToFormViews(Tag favor) {
		List<SubmissionFormView> views = new LinkedList<SubmissionFormView>();
		if (favor != null) {
			for (Folder po : favor.getFolders()) {
				SubmissionFormView fview = new SubmissionFormView();
				fview.setId(po.getId());
				fview.setName(po.getName());
				fview.setDescription(po.getDesc());
				fview.setIsFolder(true);
				fview.setIsFavorite(true);
				fview.setParentFolderId(po.getParentId());
				views.add(fview);
			}
		}
		return views;
	}

	/**
	 * Builds favorite form entries in three passes: form-group favorites, favorite templates, then
	 * individually favorited forms. Templates must be published and pass hasFormPermission.
	 */
	private List<SubmissionFormView> toFormViews(Tag favor, Tag formGroupFavor) {
		List<SubmissionFormView> views = new LinkedList<SubmissionFormView>();
		
		ResourceBundle resourceBundle = ResourceBundle.getBundle("com/platform/gui/pac/application/package", this.httpRequest.getLocale(),
				SubmissionResourcesWebServiceImpl.class.getClassLoader());

		if (formGroupFavor != null) {
			formGroupFavor = tagService.get(formGroupFavor.getId());

			for (SubmissionTemplate po : formGroupFavor.getSubmissionTemplates()) {
				if (po.getStatus() && hasFormPermission(po.getName())) {
					AppFormTemplate template = CategoryUtil.toAppFormTemplate(po, resourceBundle);
					if (template != null) {
						SubmissionFormView tview = new SubmissionFormView();
						// A form-group entry is added only when the template has at least one
						// privileged form. Its name counts the template itself, so three forms
						// give "name (4)".
						int formSize = findPrivilegedForms(template.getName(), po.getForms()).size();
						if (formSize > 0) {
							tview.setId(template.getId());
							tview.setName(String.format("%s (%d)", template.getName(), (formSize + 1)));
							tview.setHasForms(true);
							tview.setApplicationName(template.getDisplayName());
							tview.setDefinitionName(template.getFlowDefinitionName());
							tview.setCategory(template.getCategory());
							tview.setIsDefault(template.getIsDefault());
							tview.setFilePath(template.getFilePath());
							tview.setActionURL(template.getActionURL());
							tview.setOwner(template.getOwner());
							tview.setIsFavorite(true);
							tview.setParentFolderId(folderService.findParentFolderIdForSubmissionTemplatet(po));
							views.add(tview);
						}
					}
				}
			}
		}

		if (favor != null) {
			for (SubmissionTemplate po : favor.getSubmissionTemplates()) {
				if (po.getStatus() && hasFormPermission(po.getName())) {
					AppFormTemplate template = CategoryUtil.toAppFormTemplate(po, resourceBundle);
					if (template != null) {
						SubmissionFormView tview = new SubmissionFormView();
						tview.setId(template.getId());
						tview.setName(template.getName());
						// Favorite templates are always listed; when they have privileged forms
						// they are also flagged as forms with their form count.
						int formSize = findPrivilegedForms(template.getName(), po.getForms()).size();
						if (formSize > 0) {
							tview.setIsForm(true);
							tview.setActualAppName(template.getName());
							tview.setFormSize(formSize);
						}
						tview.setApplicationName(template.getDisplayName());
						tview.setDefinitionName(template.getFlowDefinitionName());
						tview.setCategory(template.getCategory());
						tview.setIsDefault(template.getIsDefault());
						tview.setFilePath(template.getFilePath());
						tview.setActionURL(template.getActionURL());
						tview.setOwner(template.getOwner());
						tview.setIsFavorite(true);
						tview.setParentFolderId(folderService.findParentFolderIdForSubmissionTemplatet(po));
						views.add(tview);
					}
				}
			}

			for (SubmissionForm po : favor.getSubmissionForms()) {
				// Each favorited form triggers its own load of the template's published apps, so
				// large favorite lists cost one load per form.
				AppFormTemplate realForm = findRealForm(po.getTemplateName(), po);
				if (realForm != null) {
					SubmissionTemplate parentTemplate = templateService.find(po.getTemplateName());
					SubmissionFormView fview = new SubmissionFormView();
					fview.setId(realForm.getId());
					fview.setName(realForm.getName());
					fview.setOwner(realForm.getOwner());
					fview.setApplicationName(realForm.getDisplayName());
					fview.setDefinitionName(realForm.getFlowDefinitionName());
					fview.setIsDefault(realForm.getIsDefault());
					fview.setCategory(realForm.getCategory());
					fview.setFilePath(realForm.getFilePath());
					fview.setActionURL(realForm.getActionURL());
					fview.setIsFavorite(true);
					fview.setIsForm(true);
					fview.setActualAppName(po.getTemplateName());
					fview.setParentFolderId(folderService.findParentFolderIdForSubmissionTemplatet(parentTemplate));
					// The parent template found by name is reloaded by id before its forms are
					// counted.
					parentTemplate = templateService.get(parentTemplate.getId());
					int formSize = findPrivilegedForms(parentTemplate.getName(), parentTemplate.getForms()).size();
					fview.setFormSize(formSize);
					views.add(fview);
				}
			}
		}
		return views;
	}

	/**
	 * Root node of the folder tree; only its id is set, so it carries no name.
	 */
	private FolderView getFolderView(String folderId) {
		FolderView rootView = new FolderView();
		rootView.setId(folderId);
		return rootView;
	}

	/**
	 * Builds the tree depth-first with one subfolder query per folder, sorting each level by name
	 * after its children are filled.
	 */
	private FolderView addSubFolders(String parentId, FolderView parent) {
		List<Folder> subfolders = folderService.getSubFolders(parentId);
		List<FolderView> subfolderViews = new LinkedList<FolderView>();
		for (Folder subPO : subfolders) {
			FolderView subView = new FolderView();
			subView.setId(subPO.getId());
			subView.setName(subPO.getName());
			subfolderViews.add(addSubFolders(subView.getId(), subView));
		}
		CategoryUtil.sort(subfolderViews, "name");
		parent.setSubfolders(subfolderViews);
		return parent;
	}

	/**
	 * Subfolder entries for the form listing; favorite folder ids are fetched once and matched by
	 * id.
	 */
	private List<SubmissionFormView> transformToFormViews(List<Folder> subfolders) {
		List<SubmissionFormView> views = new LinkedList<SubmissionFormView>();
		List<String> favorites = tagService.getAllFavoriteFolders(getUserInfo().getUsername());
		for (Folder po : subfolders) {
			SubmissionFormView fview = new SubmissionFormView();
			fview.setId(po.getId());
			fview.setName(po.getName());
			fview.setDescription(po.getDesc());
			fview.setIsFolder(true);
			fview.setIsFavorite(favorites.contains(po.getId()));
			views.add(fview);
		}
		return views;
	}

	/*
	 * filter the submission form for the published flow definition
	 */
	
	private List<SubmissionFormView> filterSubmissionForms(List<SubmissionFormView> submissionFormListView) {
		// Returns a new list and never null; null or empty input gives an empty list.
		if (logger.isDebugEnabled()) {
			logger.debug("Start iSubmissionResourcesWebServiceImpl.filterSubmissionForms() with parameters: submissionFormListView: "
					+ submissionFormListView);
		}
		List<SubmissionFormView> newSubmisisonFormView = new ArrayList<SubmissionFormView>();
		try {
			if (submissionFormListView != null && !submissionFormListView.isEmpty()) {
				logger.debug("The submission form list view is not null");
				for (SubmissionFormView submissionFormView : submissionFormListView) {
					// A flow submission entry is kept only if the first non-draft definition
					// matching its "owner:name" is published. The name is split on ":" with the
					// owner at index 0 and the flow name at index 1.
					if ("Flow Submission".equals(submissionFormView.getCategory())) {
						String definitionName = submissionFormView.getDefinitionName();
						String[] flowName = definitionName.split(":");
						List<com.platform.gui.pac.category.model.FlowDefinition> fds = this.definitionService.find(flowName[1], flowName[0]);
						com.platform.gui.pac.category.model.FlowDefinition flowDefinition = null;
						for (com.platform.gui.pac.category.model.FlowDefinition fd : fds) {
							if (!fd.getDraft()) {
								flowDefinition = fd;
								break;
							}
						}
						if (flowDefinition != null && flowDefinition.getPublished()) {
							newSubmisisonFormView.add(submissionFormView);
						}
						continue;
					} else {
						logger.debug("Removing ");
						// Entries of other categories, including folder entries, are kept unless
						// isCitrixApplication or isApplication matches them.
						if (!isCitrixApplication(submissionFormView) && !isApplication(submissionFormView)) {
							newSubmisisonFormView.add(submissionFormView);
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("Exception occured in filterSubmissionForm: " + e.getMessage(),e);
		}		
		if (logger.isDebugEnabled()) {
			logger.debug("End in class CategorySubmissionResourceAction in method filterSubmissionForms with return: SubmissionFormListView: "
					+ newSubmisisonFormView);
		}
		return newSubmisisonFormView;
	}

	/*
	 * @method returns true if application is citrix, false otherwise
	 */
	private boolean isCitrixApplication(SubmissionFormView submissionFormView) {
		// The comparison ignores case, and a null application name compares false.
		if (GuiConfigurationManager.APP_ICON_TMPLATE.CITRIX.getValue().equalsIgnoreCase(submissionFormView.getApplicationName())) {
				return true;
		}
		return false;
	}
	
	/**
	 * Returns true if the form belongs to an application launch template,
	 * which is filtered from submission forms.
	 */
	private boolean isApplication(SubmissionFormView submissionFormView) {
		// A null category is treated as not an application launch template.
		if (null != submissionFormView.getCategory() && submissionFormView.getCategory().equals(APP_TMPLATE_CATEGORY.APPLICATION_LANUCH.getValue())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Lists published templates in one folder that pass hasFormPermission. The view id is the
	 * template name, not its record id.
	 */
	private List<SubmissionFormView> toFormViews(Folder folder) {
		List<SubmissionFormView> views = new LinkedList<SubmissionFormView>();
		List<String> favorites = tagService.getAllFavoriteTemplates(getUserInfo().getUsername());
		List<String> formGroupFavorites = tagService.getAllTemplatesFromTag("form_group_favorite", getUserInfo().getUsername());
		ResourceBundle resourceBundle = ResourceBundle.getBundle("com/platform/gui/pac/application/package", this.httpRequest.getLocale(),
				SubmissionResourcesWebServiceImpl.class.getClassLoader());
		for (SubmissionTemplate po : folder.getSubmissionTemplates()) {
			if (po.getStatus() && hasFormPermission(po.getName())) {
				AppFormTemplate template = CategoryUtil.toAppFormTemplate(po, resourceBundle);
				if (template != null) {
					SubmissionFormView view = new SubmissionFormView();
					view.setId(po.getName());
					int formSize = findPrivilegedForms(template.getName(), po.getForms()).size();
					// Templates with privileged forms appear as groups named with the count
					// including the template, so two forms give "name (3)". Their favorite flag
					// comes from the form-group tag; plain templates use the template favorites.
					if (formSize > 0) {
						view.setName(String.format("%s (%d)", template.getName(), (formSize + 1)));
						view.setHasForms(true);
						view.setIsFavorite(formGroupFavorites.contains(po.getId()));
					} else {
						view.setName(template.getName());
						view.setIsFavorite(favorites.contains(po.getId()));
					}
					view.setApplicationName(template.getDisplayName());
					view.setDefinitionName(template.getFlowDefinitionName());
					view.setCategory(template.getCategory());
					view.setIsDefault(template.getIsDefault());
					view.setFilePath(template.getFilePath());
					view.setActionURL(template.getActionURL());
					// The owner shown for a folder entry is the template's last modifier.
					view.setOwner(template.getModifier());
					view.setIcon(template.getIcon());
					view.setDescription(template.getDescription());
					views.add(view);
				}
			}
		}
		return views;
	}
	/**
	 * Loads the published apps of one template that the user can see and keeps the stored forms
	 * that match one of them. Loading failures are logged and yield an empty list. The result
	 * follows the iteration order of the given set.
	 */
	private List<SubmissionFormView> findPrivilegedForms(String appName, Set<SubmissionForm> forms) {
		List<SubmissionFormView> validForms = new LinkedList<SubmissionFormView>();
		AppManage appMgr = new AppManage(getUserInfo().getUsername(), this.httpRequest.getSession().getId());
		// The user and group services must be set on AppManage before loadPublishedAppsByUser is
		// called.
		appMgr.setGroupUserService(wsPermissionUtil.getGroupUserService());
		appMgr.setUserService(wsPermissionUtil.getUserService());
		List<AppFormTemplate> realForms = new LinkedList<AppFormTemplate>();
		try {
			realForms = appMgr.loadPublishedAppsByUser(appName, getPermissionService(), this.httpRequest.getContextPath());
		} catch (Exception e) {
			logger.error(String.format("Get forms from %s failed", appName), e);
		}
		if (realForms.size() > 0) {
			List<String> favorites = tagService.getAllFavoriteForms(getUserInfo().getUsername());
			for (SubmissionForm po : forms) {
				AppFormTemplate realForm = findRealForm(realForms, po);
				if (realForm != null) {
					SubmissionFormView formView = new SubmissionFormView();
					formView.setId(realForm.getId());
					formView.setName(realForm.getName());
					formView.setOwner(realForm.getOwner());
					formView.setApplicationName(realForm.getDisplayName());
					formView.setActualAppName(appName);
					formView.setDefinitionName(realForm.getFlowDefinitionName());
					formView.setIsDefault(realForm.getIsDefault());
					formView.setCategory(realForm.getCategory());
					formView.setFilePath(realForm.getFilePath());
					formView.setActionURL(realForm.getActionURL());
					formView.setIsForm(true);
					formView.setIsFavorite(favorites.contains(po.getId()));
					validForms.add(formView);
				}
			}
		}

		return validForms;
	}

	/**
	 * Returns null when no permission helper is configured and the shared service when there is no
	 * current user.
	 */
	private PermissionService getPermissionService() {
		if (wsPermissionUtil == null) {
			return null;
		}

		UserInfo userInfo = getUserInfo();
		if (userInfo == null)
			return wsPermissionUtil.getPermissionService();
		// a permission service of this request holds the user: the shared one is a singleton
		PermissionServiceImpl permissionService = new PermissionServiceImpl();
		permissionService.setRolePermissionService(rolePermissionService);
		permissionService.setUserInfo(userInfo);
		return permissionService;
	}

	/**
	 * Form visibility relies only on AppManage with the request's permission service; the
	 * resource-level checks of hasTemplatePermission are not applied.
	 */
	private boolean hasFormPermission(String templateName) {

		String userName = getUserInfo().getUsername();
		AppManage appManage = new AppManage(userName, this.httpRequest.getSession().getId());

		return appManage.checkAppAndEdition(templateName, getPermissionService());
	}

	/**
	 * Matches by the id "owner_template_name", so owner "u1", template "t1" and form "f1" match an
	 * app with id "u1_t1_f1". Returns null when nothing matches.
	 */
	private AppFormTemplate findRealForm(List<AppFormTemplate> realForms, SubmissionForm po) {

		AppFormTemplate realForm = null;
		for (AppFormTemplate form : realForms) {
			String formId = String.format("%s_%s_%s", po.getOwner(), po.getTemplateName(), po.getName());
			if (formId.equals(form.getId())) {
				realForm = form;
				break;
			}
		}
		return realForm;
	}

	/**
	 * Same match as the list variant, but it loads the published apps itself on each call; any
	 * failure is logged and gives null.
	 */
	private AppFormTemplate findRealForm(String appName, SubmissionForm po) {

		AppFormTemplate realForm = null;

		try {
			AppManage appMgr = new AppManage(getUserInfo().getUsername(), this.httpRequest.getSession().getId());
			appMgr.setGroupUserService(wsPermissionUtil.getGroupUserService());
			appMgr.setUserService(wsPermissionUtil.getUserService());
			List<AppFormTemplate> forms = appMgr.loadPublishedAppsByUser(appName, getPermissionService(), this.httpRequest.getContextPath());
			for (AppFormTemplate form : forms) {
				String formId = String.format("%s_%s_%s", po.getOwner(), po.getTemplateName(), po.getName());
				if (formId.equals(form.getId())) {
					realForm = form;
					break;
				}
			}
		} catch (Exception e) {
			logger.error(String.format("Get forms from %s failed", appName), e);
		}

		return realForm;
	}

	/**
	 * Deletes forms given as comma-separated file paths, each paired by position with a
	 * comma-separated template name. It then clears the user's entry in the last-application
	 * properties file.
	 */
	@Override
	public Response deleteSubmissionForms(String formFilePath, String templateName) {

		if (formFilePath == null || formFilePath.length() == 0) {
			String message = "formFilePath is not specified to delete submission forms.";
			ErrorMessage error = new ErrorMessage(message);
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		String[] formFiles = null;
		if (formFilePath.indexOf(",") != -1) {// multi forms..
			// String.split drops trailing empty strings, so "a.xml," yields one path, and the
			// count check below compares that reduced length.
			formFiles = formFilePath.split(",");
		} else {
			formFiles = new String[] { formFilePath };
		}

		if (templateName == null || templateName.length() == 0) {
			String message = "templateName is not specified to delete submission forms.";
			ErrorMessage error = new ErrorMessage(message);
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		String[] templateNames = null;
		if (templateName.indexOf(",") != -1) {// multi templates
			templateNames = templateName.split(",");
		} else {
			templateNames = new String[] { templateName };
		}
		// Each path needs a matching template name, so "f1,f2" with "t1" is rejected before
		// anything is deleted.
		if (formFiles.length != templateNames.length) {
			String message = "The nunmber of formFilePath should be equal to the number of templateName.";
			ErrorMessage error = new ErrorMessage(message);
			return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
		}
		List<String> failedFormNames = new ArrayList<String>();
		for (int i = 0; i < formFiles.length; i++) {
			try {
				CWESafeFile f = new CWESafeFile(formFiles[i]);

				// Paths that do not exist are skipped silently and are not reported as failures.
				if (f.exists()) {
					String formName = AppManage.getFileName(f.getName());
					// A file is deleted only when it lies inside the forms directory and still
					// exists; if deletion fails for any reason its name is reported back.
					if (AppManage.isInsideFormsDirectory(f) && CWESafeFile.fileExists(f.getAbsolutePath()) && f.delete()) {
						File parent = f.getParentFile();
						// listFiles returns null when the parent cannot be listed, so the parent
						// is removed only when it is a readable, empty directory.
						if (parent != null && parent.listFiles() != null && parent.listFiles().length <= 0) {
							if (CWESafeFile.fileExists(f.getParentFile().getAbsolutePath())) {
								f.getParentFile().delete();
							}
						}
						SubmissionTemplate templatePO = templateService.find(templateNames[i]);
						if (templatePO != null) {
							templatePO = templateService.get(templatePO.getId());
							// The stored form record is looked up by template name, form name and
							// the calling user, so only the caller's record for that form is
							// removed.
							SubmissionForm formPO = templateService.findForm(templateNames[i], formName, getUserInfo().getUsername());
							if (formPO != null) {
								templateService.deleteForm(templatePO, formPO);
							}
						}
					} else {
						failedFormNames.add(formName);
					}
				}
			} catch (Exception e) {
				String message = "Delete submission resources failed.";
				ErrorMessage error = new ErrorMessage(message);
				return Response.status(Status.INTERNAL_SERVER_ERROR).entity(error).build();
			}
		}
		
		// Remove the user's entry from last_application_name.properties
		 
		try {
			// Errors while updating the properties file are only logged and never change the
			// response.
			CWESafeFile lastAppPro = new CWESafeFile(lastAppNameFile);
			if (lastAppPro.exists()) {
				InputStream input = null;
				Properties props = null;
				try {
					props = new Properties();
					input = new FileInputStream(lastAppPro);
					props.load(input);
					props.remove(getUserInfo().getUsername());
					// The rewrite of the file is done while holding the class monitor.
					synchronized (SubmissionResourcesWebServiceImpl.class) {
						OutputStream output = null;
						try {
							output = new FileOutputStream(lastAppPro);
							props.store(output, null);
						} catch (Exception e) {
							logger.error(e.getMessage());
						} finally {
							if (output != null) {
								output.close();
							}
						}
					}
				} catch (Exception e) {
					logger.error(e.getMessage());
				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							logger.error(e.getMessage());
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		
		// Partial failure still answers 200, with the failed form names joined by commas, so
		// failures f1 and f2 give the message "f1,f2".
		if (failedFormNames.size() > 0) {
			StringBuffer names = new StringBuffer();
			for (int i = 0; i < failedFormNames.size(); i++) {
				if (i > 0)
					names.append(",");
				names.append(failedFormNames.get(i));
			}
			ReturnMessage returnMessage = new ReturnMessage();
			returnMessage.setMessage(names.toString());
			return Response.ok().entity(returnMessage).build();
		}
		return Response.ok().build();
	}

	/**
	 * Accessors for the collaborators; each service must be set before any request method that
	 * uses it runs.
	 */
	public WSPermissionUtil getWsPermissionUtil() {
		return wsPermissionUtil;
	}

	public void setWsPermissionUtil(WSPermissionUtil wsPermissionUtil) {
		this.wsPermissionUtil = wsPermissionUtil;
	}
	/**
	 * Has no getter; getPermissionService reads it to build the per-user permission service.
	 */
	public void setRolePermissionService(RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}
	public CategoryLoaderService getLoaderService() {
		return loaderService;
	}
	public void setLoaderService(CategoryLoaderService loaderService) {
		this.loaderService = loaderService;
	}
	public CategoryFolderService getFolderService() {
		return folderService;
	}
	public void setFolderService(CategoryFolderService folderService) {
		this.folderService = folderService;
	}
	public CategorySubmissionTemplateService getTemplateService() {
		return templateService;
	}
	public void setTemplateService(CategorySubmissionTemplateService templateService) {
		this.templateService = templateService;
	}
	public CategoryTagService getTagService() {
		return tagService;
	}
	public void setTagService(CategoryTagService tagService) {
		this.tagService = tagService;
	}
	public IFlowDefinitionListService getFlowDefinitionListService() {
		return flowDefinitionListService;
	}
	public void setFlowDefinitionListService(IFlowDefinitionListService flowDefinitionListService) {
		this.flowDefinitionListService = flowDefinitionListService;
	}
	public CategoryFlowDefinitionService getDefinitionService() {
		return definitionService;
	}
	public void setDefinitionService(CategoryFlowDefinitionService definitionService) {
		this.definitionService = definitionService;
	}
	public SynchronizeService getResourceSynchronizeService() {
		return resourceSynchronizeService;
	}
	public void setResourceSynchronizeService(SynchronizeService resourceSynchronizeService) {
		this.resourceSynchronizeService = resourceSynchronizeService;
	}
	
	public ApplicationTemplateACLUtil getApplicationTemplateACLUtil() {
		return applicationTemplateACLUtil;
	}
	public void setApplicationTemplateACLUtil(
			ApplicationTemplateACLUtil applicationTemplateACLUtil) {
		this.applicationTemplateACLUtil = applicationTemplateACLUtil;
	}
}

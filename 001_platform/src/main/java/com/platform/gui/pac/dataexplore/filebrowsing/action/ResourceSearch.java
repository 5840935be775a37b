/*
 * Serves the data-explore search endpoints mapped under "search", returning JSON lists of folders,
 * submission templates, forms or flow definitions that match the user's search terms inside a
 * folder. Each search handler first maps the match type to an int operator with parseMatchType,
 * then turns the query into terms with transferSearchStrToItems; if no terms remain, it returns an
 * empty list without querying anything. Otherwise it runs the folder and category searches,
 * filters the results by the user's permissions and favorites, and merges the resulting views.
 * Template and form checks use a PermissionServiceImpl created per request and loaded with the
 * authenticated UserInfo. The flow definition list service is looked up lazily from the web
 * application context and then kept in a field that every request shares.
 */
package com.platform.gui.pac.dataexplore.filebrowsing.action;

import com.platform.LSFJobFlow.api.JFPseudoFlowInstance;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.GroupUserService;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.framework.security.service.UserService;
import com.platform.gui.framework.security.service.impl.PermissionServiceImpl;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.application.manage.AppManage;
import com.platform.gui.pac.application.model.AppFormTemplate;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.model.Folder;
import com.platform.gui.pac.category.model.SubmissionForm;
import com.platform.gui.pac.category.model.SubmissionTemplate;
import com.platform.gui.pac.category.model.view.SubmissionFormView;
import com.platform.gui.pac.category.model.view.SubmissionResourceView;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.pac.category.service.CategoryFolderService;
import com.platform.gui.pac.category.service.CategorySubmissionTemplateService;
import com.platform.gui.pac.category.service.CategoryTagService;
import com.platform.gui.pac.category.util.CategoryUtil;
import com.platform.gui.pac.search.AbstractPACListSearchHandler;
import com.platform.gui.pac.search.model.ColumnProperties;
import com.platform.gui.pac.search.model.SearchMatchingTypeEnum;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.definition.service.IFlowDefinitionListService;
import com.platform.gui.ppm.definition.util.FlowDefinitionUtil;

import java.security.Principal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import jakarta.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * This class handles data exploration by search UI
 * 
 */
@Controller
@RequestMapping("search")
public class ResourceSearch extends AbstractPACListSearchHandler {

	private static Logger logger = Logger.getLogger(ResourceSearch.class);
	/**
	 * UI column names that findFlowDefinitions passes to markMatchedItems, so matches are marked
	 * only in the Name and Owner properties of flow definition views.
	 */
	private static final String[] FlowDefinitions_UI_searchableColumns = { "Name", "Owner" };
	/**
	 * With required = true, Spring fails context startup if any of these service beans cannot be
	 * injected, so the handlers can use the fields without null checks.
	 */
	@Autowired(required = true)
	private CategoryFolderService categoryFolderService;
	@Autowired(required = true)
	private CategorySubmissionTemplateService categorySubmissionTemplateService;
	@Autowired(required = true)
	private CategoryFlowDefinitionService categoryFlowDefinitionService;
	@Autowired(required = true)
	private CategoryTagService tagService;
	@Autowired(required = true)
	private RolePermissionService rolePermissionService;
	@Autowired(required = true)
	private GroupUserService groupUserService;
	@Autowired(required = true)
	private UserService userService;
	/** the list service */
	private IFlowDefinitionListService flowDefinitionListService;
	/**
	 * dataExplore
	 * 
	 * @param uiModel
	 * @return String
	 */
	@RequestMapping("resource")
	public String dataExplore(Model uiModel) {
		// Every folder is exposed to the view under "all_folders", and the logical view name
		// "search" is returned for the view resolver.
		uiModel.addAttribute("all_folders", categoryFolderService.listAll());
		return "search";
	}

	/**
	 * findSubmissionResources
	 * 
	 * @param principal
	 * @param uiModel
	 * @param session
	 * @param searchTerms
	 * @param matchType
	 * @param folderID
	 * @param favoriteOnly
	 * @return List<SubmissionResourceView>
	 */
	@RequestMapping(value = "submissionResources", method = RequestMethod.GET)
	@ResponseBody
	public List<SubmissionResourceView> findSubmissionResources(final Principal principal, final Model uiModel,
		final HttpSession session, @RequestParam final String searchTerms, @RequestParam final String matchType,
		@RequestParam(required = false, defaultValue = "00001") final String folderID,
		@RequestParam final boolean favoriteOnly) {

		// Only "all" (1) and "exact" (2) are recognised, ignoring case; any other text, including
		// "any", gives operator 0.
		int operator = parseMatchType(matchType);
		// Columns the template search matches the terms against. The UI list below names the view
		// properties whose text markMatchedItems marks later, after the views have been built.
		String[] SUBMISSION_RESOURCE_DB_SEARCHABLE_COLUMNS = { "name", "changer", "flowDefintionName" };
		// @see SubmissionResourceView
		String[] SUBMISSION_RESOURCE_UI_SEARCHABLE_COLUMNS = { "Name", "Moidifier", "RelatedResourceStr" };
		// An empty array here means every term was dropped during refinement, and the whole search
		// is skipped.
		String[] terms = transferSearchStrToItems(searchTerms, operator);
		// only search when valid terms remain after removing the invalid ones
		List<SubmissionResourceView> submissionResourceViewList = new ArrayList<SubmissionResourceView>();
		if (terms != null && terms.length != 0) {
			// Must run before flowDefinitionTransfer, because findPrivilegedDefinitions calls
			// getDefinitions on the cached list service.
			initializeFlowDefinitionListService(session);
			//Load favorite information
			List<String> _fav_template = tagService.getAllFavoriteTemplates(principal.getName());
			List<String> _fav_folder = tagService.getAllFavoriteFolders(principal.getName());
			//Search folders according to the search terms.
			List<Folder> fList = categoryFolderService.searchFoldersByWords(folderID, operator,
				new String[] { "name" }, terms);
			List<SubmissionResourceView> _list_folders = CategoryUtil.transferFolder2ResourceViews(fList,
				_fav_folder, favoriteOnly, terms);
			//Search submission templates according to the search terms.
			List<SubmissionTemplate> sList = categorySubmissionTemplateService.searchTemplatesByWords(folderID,
				true, operator, SUBMISSION_RESOURCE_DB_SEARCHABLE_COLUMNS, terms);
			// A permission service of this request receives the current user: the shared one is a
			// singleton like this controller, so concurrent requests would set user info on the
			// same instance.
			PermissionServiceImpl _permissionService = new PermissionServiceImpl();
			_permissionService.setRolePermissionService(rolePermissionService);
			// Assumes the injected Principal is a Spring Authentication whose principal is a
			// UserInfo. If that UserInfo is null, the permission service is left without a user.
			UserInfo user = (UserInfo) ((Authentication) principal).getPrincipal();
			if (null != user) {
				_permissionService.setUserInfo(user);
			}
			// The principal name and session id go to the template conversion as extra parameters,
			// alongside the request-local permission service.
			List<SubmissionResourceView> _list_templates = CategoryUtil.transferTemplate2ResourceView(
				_permissionService, sList, _fav_template, terms, favoriteOnly, new String[] { principal.getName(),
					session.getId() });
			//Retrieve all flow definitions that match the keywords
			List<FlowDefinition> flowDesf = categoryFlowDefinitionService.searchFlowDefinitionByWords(folderID,
				operator, terms);
			//Find out the definitions belonging to matched templates.
			for (SubmissionTemplate st : sList) {
				// Templates that name a flow definition also pull in that definition. The name is
				// split on ':', and the text after the colon is passed first and the text before
				// it second, so "x1:flowA" gives findInFolder("flowA", "x1", folderID). The
				// results are appended to the word-search results.
				if (null != st.getFlowDefintionName() && !st.getFlowDefintionName().isEmpty()) {
					String[] fInfo = st.getFlowDefintionName().split(":");
					flowDesf.addAll(categoryFlowDefinitionService.findInFolder(fInfo[1], fInfo[0], folderID));
				}
			}

			// Only definitions the user may access become resource views, and only favorites when
			// favoriteOnly is set. An exception inside is logged, and the views built before it
			// are still returned.
			List<SubmissionResourceView> _list_definitions = flowDefinitionTransfer(flowDesf, user, favoriteOnly,
				terms);
			// Templates and definitions are merged first, and folders are then merged with that
			// combined list.
			submissionResourceViewList = CategoryUtil.mergeViews(_list_folders, CategoryUtil
				.mergeSubmissionResources(_list_templates, _list_definitions));
			logger.debug("Before marking: " + submissionResourceViewList);
			// Marking runs after the merge so that folders, templates and definitions are all
			// marked over the same UI columns.
			submissionResourceViewList = CategoryUtil.markMatchedItems(submissionResourceViewList,
				SUBMISSION_RESOURCE_UI_SEARCHABLE_COLUMNS, terms);
			if(logger.isDebugEnabled()){
				logger.debug("End in class ResourceSearch in method findSubmissionResources with return: List<SubmissionResourceView>: "
					+ submissionResourceViewList);
			}
			return submissionResourceViewList;
		} else {
			logger.debug("The search terms list is empty after removing the invalid terms "
				+ "from the search terms: " + searchTerms);
			return submissionResourceViewList;
		}
	}

	@RequestMapping(value = "submissionTemplates", method = RequestMethod.GET)
	@ResponseBody
	public List<AppFormTemplate> findSubmissionTemplates(final Principal principal, final Model uiModel,
		final HttpSession session, final Locale locale, @RequestParam final String searchTerms,
		@RequestParam final String matchType,
		@RequestParam(required = false, defaultValue = "00001") final String folderID,
		@RequestParam final boolean favoriteOnly) {
		// Same flow as the resource search, but without flow definitions and with a localized
		// bundle for the template conversion.
		int operator = parseMatchType(matchType);
		// only search when valid terms remain after removing the invalid ones
		String[] terms = transferSearchStrToItems(searchTerms, operator);
		if (terms != null && terms.length != 0) {
			List<String> _fav_folder = tagService.getAllFavoriteFolders(principal.getName());
			List<String> _fav_template = tagService.getAllFavoriteTemplates(principal.getName());//templates
			List<Folder> fList = categoryFolderService.searchFoldersByWords(folderID, operator,
				new String[] { "name" }, terms);
			List<AppFormTemplate> _list_folders = CategoryUtil.transferFolder2AppFormTemplate(fList,
				_fav_folder, favoriteOnly, terms);
			// A null column list is passed here, whereas the resource search names its columns
			// explicitly.
			List<SubmissionTemplate> sList = categorySubmissionTemplateService.searchTemplatesByWords(folderID,
				true, operator, null, terms);
			PermissionServiceImpl _permissionService = new PermissionServiceImpl();
			_permissionService.setRolePermissionService(rolePermissionService);
			// Each request gets its own permission service holding this user, as in
			// findSubmissionResources.
			UserInfo user = (UserInfo) ((Authentication) principal).getPrincipal();
			if (null != user) {
				_permissionService.setUserInfo(user);
			}
			// The bundle for the request locale is tried first. If that throws, the default-locale
			// bundle is loaded, and a failure there propagates out of the handler.
			ResourceBundle rb = null;
			try {
				rb = ResourceBundle.getBundle("com/platform/gui/pac/application/package", locale);
			} catch (Exception e) {
				logger.warn("failed to load resource use locale " + locale.getDisplayLanguage()
					+ ", use default en_US as default");
				rb = ResourceBundle.getBundle("com/platform/gui/pac/application/package");
			}
			List<AppFormTemplate> _list_templates = CategoryUtil.transferTemplate2AppFormTemplate(_permissionService,
				rb, sList, _fav_template, terms, favoriteOnly, new String[] { principal.getName(), session.getId() });
			// The result holds only folders and templates, merged in that argument order.
			return CategoryUtil.mergeViews(_list_folders, _list_templates);
		} else {
			logger.debug("The search terms list is empty after removing the invalid terms "
				+ "from the search terms: " + searchTerms);
			return new ArrayList<AppFormTemplate>();
		}
	}

	@RequestMapping(value = "submissionForms", method = RequestMethod.GET)
	@ResponseBody
	public List<SubmissionFormView> findSubmissionForms(final Principal principal, final Model uiModel,
		final HttpSession session, final Locale locale, @RequestParam final String searchTerms,
		@RequestParam final String matchType,
		@RequestParam(required = false, defaultValue = "00001") final String folderID,
		@RequestParam final boolean favoriteOnly) {
		// Any value other than "all" or "exact" maps to operator 0, as in the other handlers.
		int operator = parseMatchType(matchType);
		// only search when valid terms remain after removing the invalid ones
		String[] terms = transferSearchStrToItems(searchTerms, operator);
		List<SubmissionFormView> _list_data = new ArrayList<SubmissionFormView>();
		if (terms != null && terms.length != 0) {
			// Three kinds of favorites are loaded: folders, forms and templates. The form
			// favorites are used below to filter forms when favoriteOnly is set.
			List<String> _fav_folder = tagService.getAllFavoriteFolders(principal.getName());
			List<String> favor = tagService.getAllFavoriteForms(principal.getName());
			List<String> _fav_template = tagService.getAllFavoriteTemplates(principal.getName());//templates
			// get folder
			List<Folder> fList = categoryFolderService.searchFoldersByWords(folderID, operator, null, terms);
			List<SubmissionFormView> _list_folders = CategoryUtil.transferFolder2SubmissionFormView(fList,
				_fav_folder, favoriteOnly, terms);
			// get template
			List<SubmissionTemplate> tps = categorySubmissionTemplateService.searchTemplatesByWords(folderID, true,
				operator, null, terms);
			PermissionServiceImpl _permissionService = new PermissionServiceImpl();
			_permissionService.setRolePermissionService(rolePermissionService);
			UserInfo user = (UserInfo) ((Authentication) principal).getPrincipal();
			if (null != user) {
				_permissionService.setUserInfo(user);
			}
			ResourceBundle rb = null;
			try {
				rb = ResourceBundle.getBundle("com/platform/gui/pac/application/package", locale);
			} catch (Exception e) {
				logger.warn("failed to load resource use locale " + locale.getDisplayLanguage()
					+ ", use default en_US as default");
				rb = ResourceBundle.getBundle("com/platform/gui/pac/application/package");
			}
			List<SubmissionFormView> _list_templates = CategoryUtil.transferTemplate2SubmissionFormView(tps,
				_fav_template, rb, _permissionService, terms, favoriteOnly, new String[] { principal.getName(),
					session.getId() });
			// Get Form
			List<SubmissionForm> sforms = categorySubmissionTemplateService.searchFormsByWords(folderID, operator,
				terms);
			// The servlet context path is forwarded as params[2] to findPrivilegedForms, which
			// passes it on to loadPublishedAppsByUser.
			String ctxPath = session.getServletContext().getContextPath();
			// Each matched form is resolved to the published form the user can access. A null
			// result drops the form. For kept forms, replace2MarkTag marks the terms in the name,
			// application name and owner, and the actual app name is reset to the template name,
			// which filterForms later compares.
			for (SubmissionForm sf : sforms) {
				// Select out the right form for user and remove the forms that the user can't
				// access
				SubmissionFormView sfv = findPrivilegedForms(sf, _permissionService, principal.getName(), session.getId(), ctxPath);
				if (null != sfv) {
					sfv.setLocationPath(sf.getLocation());
					sfv.setName(CategoryUtil.replace2MarkTag(sfv.getName(), terms));
					sfv.setApplicationName(CategoryUtil.replace2MarkTag(sfv.getApplicationName(), terms));
					sfv.setActualAppName(sf.getTemplateName());
					sfv.setDescription(CategoryUtil.replace2MarkTag(sfv.getDefinitionName(), terms));
					sfv.setOwner(CategoryUtil.replace2MarkTag(sfv.getOwner(), terms));
					// With favoriteOnly, a form is kept only if its SubmissionForm id is among the
					// user's favorite forms.
					if (favoriteOnly) {
						if (favor.contains(sf.getId())) {
							_list_data.add(sfv);
						}
					} else {
						_list_data.add(sfv);
					}
				}
			}
			// Merge the forms and templates
			if (!_list_templates.isEmpty()) {
				_list_data.addAll(_list_templates);
			}
			if (!_list_folders.isEmpty()) {
				_list_data.addAll(_list_folders);
			}
			// Filtering runs on the merged list, so templates and folders are subject to the same
			// exclusion as forms.
			filterForms(_list_data);
			return _list_data;
		} else {
			logger.debug("The search terms list is empty after removing the invalid terms "
				+ "from the search terms: " + searchTerms);
			return _list_data;
		}
	}

	/**
	 * filterForms
	 * 
	 * @param _list_data
	 * @return void
	 */
	private void filterForms(List<SubmissionFormView> _list_data) {
		// Matching views are collected first and removed after the loop, because removing from the
		// list inside the for-each loop would throw ConcurrentModificationException.
		List<SubmissionFormView> removedForms = new ArrayList<SubmissionFormView>();
		for (SubmissionFormView formV : _list_data) {
			// A view is dropped when its actual app name equals the CITRIX icon template value, or
			// its category equals the APPLICATION_LANUCH category value; both comparisons ignore
			// case.
			if (GuiConfigurationManager.APP_ICON_TMPLATE.CITRIX.getValue().equalsIgnoreCase(
				formV.getActualAppName())
				|| GuiConfigurationManager.APP_TMPLATE_CATEGORY.APPLICATION_LANUCH.getValue().equalsIgnoreCase(
					formV.getCategory())) {
				removedForms.add(formV);
			}
		}
		_list_data.removeAll(removedForms);
	}

	/**
	 * findFlowDefinitions
	 * 
	 * @param principal
	 * @param uiModel
	 * @param session
	 * @param locale
	 * @param searchTerms
	 * @param matchType
	 * @param folderID
	 * @param favoriteOnly
	 * @return List<com.platform.gui.ppm.definition.model.FlowDefinition>
	 */
	@RequestMapping(value = "submissionFlowDefinitions", method = RequestMethod.GET)
	@ResponseBody
	public List<com.platform.gui.ppm.definition.model.FlowDefinition> findFlowDefinitions(
		final Principal principal, final Model uiModel, final HttpSession session, final Locale locale,
		@RequestParam final String searchTerms, @RequestParam final String matchType,
		@RequestParam(required = false, defaultValue = "00001") final String folderID,
		@RequestParam final boolean favoriteOnly) {
		// Unlike the other handlers, the list service is resolved before the terms are parsed. If
		// it is still null, an empty list is returned at once.
		initializeFlowDefinitionListService(session);
		if (null == flowDefinitionListService) {
			return new ArrayList<com.platform.gui.ppm.definition.model.FlowDefinition>();
		}
		// only search when valid terms remain after removing the invalid ones
		int operator = parseMatchType(matchType);
		String[] terms = transferSearchStrToItems(searchTerms, operator);

		List<com.platform.gui.ppm.definition.model.FlowDefinition> flowDefinitionList = new ArrayList<com.platform.gui.ppm.definition.model.FlowDefinition>();
		//Search folder
		if (terms != null && terms.length != 0) {
			List<String> _fav_folder = tagService.getAllFavoriteFolders(principal.getName());
			List<Folder> fList = categoryFolderService.searchFoldersByWords(folderID, operator,
				new String[] { "name" }, terms);
			List<com.platform.gui.ppm.definition.model.FlowDefinition> _list_folders = CategoryUtil
				.transferFolder2FlowDefinitionViews(fList, _fav_folder, terms, favoriteOnly);
			// Retrieve all flow definitions that match the keywords
			List<FlowDefinition> flowDesf = categoryFlowDefinitionService.searchFlowDefinitionByWords(folderID,
				operator, terms);
			UserInfo user = (UserInfo) ((Authentication) principal).getPrincipal();
			List<com.platform.gui.ppm.definition.model.FlowDefinition> _list_flowDefs = new ArrayList<com.platform.gui.ppm.definition.model.FlowDefinition>();
			// If the privilege check fails, the error is logged and the definition list stays
			// empty, so only the matching folders are returned.
			try {
				_list_flowDefs = findPrivilegedDefinitions(flowDesf, user, favoriteOnly, terms);
			} catch (Exception e) {
				logger.error("Exception occurred", e);
			}
			// Merge Folders with Definitions
			flowDefinitionList = CategoryUtil.mergeViews(_list_folders, _list_flowDefs);
			logger.debug("Before:" + flowDefinitionList);
			CategoryUtil.markMatchedItems(flowDefinitionList, FlowDefinitions_UI_searchableColumns, terms);
			if(logger.isDebugEnabled()){
				logger.debug("End in class ResourceSearch in method findFlowDefinitions with return: List<com.platform.gui.ppm.definition.model.FlowDefinition>: "
					+ flowDefinitionList);
			}
			return flowDefinitionList;
		} else {
			logger.debug("The search terms list is empty after removing the invalid terms "
				+ "from the search terms: " + searchTerms);
			return flowDefinitionList;
		}

	}

	/**
	 * initializeFlowDefinitionListService
	 * 
	 * @param session
	 * @return void
	 */
	private void initializeFlowDefinitionListService(final HttpSession session) {
		// The bean "flowDefinitionListService" is looked up once in the servlet context's web
		// application context and then cached in the controller field. If
		// setFlowDefinitionListService has already set the field, the lookup is skipped.
		if (flowDefinitionListService == null) {
			flowDefinitionListService = (IFlowDefinitionListService) WebApplicationContextUtils.getWebApplicationContext(
				session.getServletContext()).getBean("flowDefinitionListService");
		}
	}

	/**
	 * Transfer the search term string to array items, also remove the invalid terms from the search terms
	 * 
	 * @param String
	 *            searchQuery search query
	 * @param int matchType what the match type (all, any, exact) to check
	 * @return String[] array of query terms
	 */
	private String[] transferSearchStrToItems(final String searchQuery, final int matchType) {
		// Exact mode (2) keeps the whole trimmed query as a single term, so "foo bar" stays one
		// term. The other modes use the parts from retrieveSearchParts, with 1 mapped to the all
		// matching type and any other value to any.
		List<String> termsList = new ArrayList<String>();
		SearchMatchingTypeEnum searchMatchingtype;
		if (null != searchQuery && matchType >= 0 || matchType <= 2) {
			if (2 == matchType) {//exact
				termsList.add(searchQuery.trim());
				searchMatchingtype = SearchMatchingTypeEnum.exact;
			} else {
				termsList = retrieveSearchParts(searchQuery);
				if (1 == matchType) {//all
					searchMatchingtype = SearchMatchingTypeEnum.all;
				} else {//any
					searchMatchingtype = SearchMatchingTypeEnum.any;
				}
			}
			// The terms, the matching type and a single invalid character, the backslash, go to
			// the inherited refinement, and its result replaces the list.
			termsList = refineSearchTermsFromInvalidCharacters(termsList, searchMatchingtype,
				new String[] { "\\" });
		}
		// An empty list becomes a zero-length array, which every caller treats as "no search".
		return termsList.toArray(new String[0]);
	}

	/**
	 * find flow definitions which the user has privilege to access
	 * 
	 * @param flowDesf
	 * @param user
	 * @param filterOnlyFavorite
	 * @param searchTerms
	 * @return List<com.platform.gui.ppm.definition.model.FlowDefinition>
	 * @throws Exception
	 */
	private List<com.platform.gui.ppm.definition.model.FlowDefinition> findPrivilegedDefinitions(
		final List<FlowDefinition> flowDesf, final UserInfo user, final boolean filterOnlyFavorite,
		final String[] searchTerms) throws Exception {
		final List<com.platform.gui.ppm.definition.model.FlowDefinition> privilegedDefinitions = new ArrayList<com.platform.gui.ppm.definition.model.FlowDefinition>();
		// Converts the category definitions to the definition model used by FlowDefinitionUtil and
		// the views.
		final List<com.platform.gui.ppm.definition.model.FlowDefinition> definitions = CategoryUtil
			.toFlowDefinitions(flowDesf);
		// If no definitions convert, the service calls are skipped and an empty list is returned.
		if (!definitions.isEmpty()) {
			//Read valid definitions
			final List<com.platform.gui.ppm.definition.model.FlowDefinition> validDefinitions = flowDefinitionListService
				.getDefinitions();
			// The user's flow instances are loaded once, so that the loop can count instances per
			// definition in memory.
			final List<JFPseudoFlowInstance> instances = CategoryUtil.getJFFlowInstances(FlowUtil
				.transferToFlowUserInfo(user));
			//Load favorite information
			final List<String> favorites = tagService.getAllFavoriteDefinitions(user.getUsername());
			// Keeps the converted definitions that findPrivilegedFlowDefinitions accepts against
			// the service's valid definitions.
			final List<com.platform.gui.ppm.definition.model.FlowDefinition> validatedDefinitions = FlowDefinitionUtil
				.findPrivilegedFlowDefinitions(validDefinitions, definitions);
			// Adds the drafts the user is privileged to see. This mutates the list returned above,
			// so that list must be modifiable, or addAll throws UnsupportedOperationException.
			validatedDefinitions.addAll(FlowDefinitionUtil.findPrivilegedFlowDraftDefinitions(definitions, user));

			for (final com.platform.gui.ppm.definition.model.FlowDefinition definition : validatedDefinitions) {
				//Check if is favorite
				definition.setIsFavorite(favorites.contains(definition.getDbId()));

				//Set instances size.
				definition.setInstancesSize(CategoryUtil.findJFFlowInstances(instances, definition.getId()).size());
				// Without the favorite filter, every validated definition is kept; with it, only
				// definitions flagged favorite just above are kept.
				if (!filterOnlyFavorite) {
					privilegedDefinitions.add(definition);
				} else {
					if (definition.getIsFavorite()) {
						privilegedDefinitions.add(definition);
					}
				}
			}
		}
		return privilegedDefinitions;
	}

	/**
	 * get all accessible flow definition which the user has privileged to access
	 * 
	 * @param flowDesf
	 * @param user
	 * @param filterOnlyFavorite
	 * @param searchTerms
	 * @return List<SubmissionResourceView>
	 */
	private List<SubmissionResourceView> flowDefinitionTransfer(final List<FlowDefinition> flowDesf,
		final UserInfo user, final boolean filterOnlyFavorite, final String[] searchTerms) {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class ResourceSearch in method flowDefinitionTransfer with parameters: flowDesf: "
				+ flowDesf + ", user: " + user + ", favoriteOnly, searchTerms: " + searchTerms);
		}
		// To get accessible flow definitions for the user
		List<SubmissionResourceView> _list_definitions = new LinkedList<SubmissionResourceView>();
		// The privilege check and view building share one try block, so an exception ends the loop
		// early, and the views added so far are returned.
		try {
			List<com.platform.gui.ppm.definition.model.FlowDefinition> privilegedDefinitions = findPrivilegedDefinitions(
				flowDesf, user, filterOnlyFavorite, searchTerms);
			for (com.platform.gui.ppm.definition.model.FlowDefinition df : privilegedDefinitions) {
				SubmissionResourceView view = new SubmissionResourceView();
				view.setDbId(df.getDbId());
				view.setId(df.getId());
				view.setIsDefinition(true);
				// The name is shown as owner and name joined by a colon; owner "x1" and name
				// "flowA" give "x1:flowA".
				view.setName(String.format("%s:%s", df.getOwner(), df.getName()));
				view.setLastModify(df.getLastModified());
				view.setMoidifier(df.getModifier());
				view.setIsFavorite(df.getIsFavorite());
				view.setInstancesSize(df.getInstancesSize());
				view.setLocationPath(df.getLocationPath());
				_list_definitions.add(view);
			}
		} catch (Exception e) {
			logger.error("Exception occurred :", e);
			e.printStackTrace();
		}
		if (logger.isDebugEnabled()) {
			logger.debug("End in class ResourceSearch in method flowDefinitionTransfer with return: List<SubmissionResourceView>: "
				+ _list_definitions);
		}
		return _list_definitions;
	}

	/**
	 * find which form is most authorized for the specified user if any form matched. params[0] - user name;
	 * params[1] - session Id; params[2] - app context path;
	 * 
	 * @param form
	 * @param permissionService the permission service holding the user
	 * @return SubmissionFormView
	 */
	private SubmissionFormView findPrivilegedForms(final SubmissionForm form, final PermissionService permissionService,
		final String... params) {
		// params must hold at least three entries (user name, session id, context path), or
		// indexing throws ArrayIndexOutOfBoundsException. A new AppManage is built on every call
		// and given the injected group and user services before loading.
		AppManage appMgr = new AppManage(params[0], params[1]);
		appMgr.setGroupUserService(groupUserService);
		appMgr.setUserService(userService);
		List<AppFormTemplate> realForms = new LinkedList<AppFormTemplate>();
		try {
			// Loads the published apps for the form's template that are visible through the
			// permission service. A failure is logged and leaves the empty list, which leads to a
			// null return.
			realForms = appMgr.loadPublishedAppsByUser(form.getTemplateName(), permissionService, params[2]);
		} catch (Exception e) {
			logger.error(String.format("Get forms from %s failed", params[2]), e);
		}
		// A view is built only when at least one published form is returned; with no forms,
		// null is returned and the caller drops the form.
		if (realForms.size() >= 1) {
			// The favorite forms are fetched once per form that has published apps, not once per
			// request.
			List<String> favorites = tagService.getAllFavoriteForms(params[0]);
			// Picks the published form whose id matches this SubmissionForm. If none matches, null
			// is returned and the caller drops the form.
			AppFormTemplate realForm = findRealForm(realForms, form);
			if (realForm != null) {
				SubmissionFormView formView = new SubmissionFormView();
				formView.setId(realForm.getId());
				formView.setName(realForm.getName());
				formView.setOwner(realForm.getOwner());
				formView.setApplicationName(realForm.getDisplayName());
				// Both fields take the display name here; findSubmissionForms later overwrites the
				// actual app name with the template name.
				formView.setActualAppName(realForm.getDisplayName());
				formView.setDefinitionName(realForm.getFlowDefinitionName());
				formView.setIsDefault(realForm.getIsDefault());
				formView.setFilePath(realForm.getFilePath());
				formView.setActionURL(realForm.getActionURL());
				formView.setIsForm(true);
				// The favorite flag uses the SubmissionForm's id, the same id findSubmissionForms
				// checks for favoriteOnly.
				formView.setIsFavorite(favorites.contains(form.getId()));
				return formView;
			}
		}
		return null;
	}

	/**
	 * try to find the matched form with a SubmissionForm
	 * 
	 * @param realForms
	 * @param po
	 * @return AppFormTemplate
	 */
	private AppFormTemplate findRealForm(final List<AppFormTemplate> realForms, final SubmissionForm po) {
		AppFormTemplate realForm = null;
		for (AppFormTemplate form : realForms) {
			// The expected id joins owner, template name and form name with underscores; owner
			// "x1", template "tplA" and name "form1" give "x1_tplA_form1". The first form whose id
			// equals it is returned, or null if none does.
			String formId = String.format("%s_%s_%s", po.getOwner(), po.getTemplateName(), po.getName());
			if (formId.equals(form.getId())) {
				realForm = form;
				break;
			}
		}
		return realForm;
	}

	public CategoryFolderService getCategoryFolderService() {
		return categoryFolderService;
	}

	public void setCategoryFolderService(CategoryFolderService categoryFolderService) {
		this.categoryFolderService = categoryFolderService;
	}

	public CategoryTagService getTagService() {
		return tagService;
	}

	public void setTagService(CategoryTagService tagService) {
		this.tagService = tagService;
	}

	public CategorySubmissionTemplateService getCategorySubmissionTemplateService() {
		return categorySubmissionTemplateService;
	}

	public void setCategorySubmissionTemplateService(
		CategorySubmissionTemplateService categorySubmissionTemplateService) {
		this.categorySubmissionTemplateService = categorySubmissionTemplateService;
	}

	public CategoryFlowDefinitionService getCategoryFlowDefinitionService() {
		return categoryFlowDefinitionService;
	}

	public void setCategoryFlowDefinitionService(
		CategoryFlowDefinitionService categoryFlowDefinitionService) {
		this.categoryFlowDefinitionService = categoryFlowDefinitionService;
	}

	public GroupUserService getGroupUserService() {
		return groupUserService;
	}

	public void setGroupUserService(GroupUserService groupUserService) {
		this.groupUserService = groupUserService;
	}

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	/**
	 * Calling the setter below before the first search makes initializeFlowDefinitionListService
	 * skip its lookup.
	 */
	public IFlowDefinitionListService getFlowDefinitionListService() {
		return flowDefinitionListService;
	}

	public void setFlowDefinitionListService(IFlowDefinitionListService flowDefinitionListService) {
		this.flowDefinitionListService = flowDefinitionListService;
	}

	/**
	 * get search type, "all" = 1, "any" = 0, "exact" = 2
	 * 
	 * @param matchType
	 * @return int
	 */
	private int parseMatchType(final String matchType) {
		int oper = 0;
		// The checks ignore case, so "ALL" gives 1, "Exact" gives 2, and any other text keeps 0.
		if (matchType.equalsIgnoreCase("all")) {
			oper = 1;
		}
		if (matchType.equalsIgnoreCase("exact")) {
			oper = 2;
		}
		return oper;
	}

	@Override
	public List<ColumnProperties> retrieveListOfNormalCaseSearchableColumns() {
		// No list of normal-case searchable columns is provided; callers receive null.
		return null;
	}
}

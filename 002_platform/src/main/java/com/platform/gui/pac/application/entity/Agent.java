/*
 * Builds an in-memory application definition from an agent XML element. Attributes are copied with
 * fallbacks, then a recursive walk collects Application objects into an ordered map and a
 * BinaryTree menu. Nested apply-acl, spooler or repository and folder elements pass context down
 * to the applications inside them. Enabled dependencies are then grouped by linked field id and
 * attached to the matching LinkedFieldOption objects, and some options get their initial value
 * from a dependency script. clone copies this parsed state, cloning each application.
 */
package com.platform.gui.pac.application.entity;

import com.platform.gui.pac.service.entity.Spooler;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.common.util.JSONUtil;
import com.platform.gui.pac.GuiConfigurationManager;
import com.platform.gui.pac.application.menu.BinaryTree;
import com.platform.gui.pac.application.menu.MenuEntity;
import com.platform.gui.pac.application.menu.MenuEntityFactory;
import com.platform.gui.pac.application.util.DynamicScriptUtil;
import com.platform.gui.pac.util.MessageMappingUtil;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.log4j.Logger;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class Agent extends BaseEntity{
	private Logger logger = Logger.getLogger(getClass());
	private String authority;
	private String info;	
	private String description;
	private String icon;
	private String type;
	private String lastModified;
	private String modifier;
	
	private List<Include> includes;
	private Location location;
	private String virtualFolerPath;
	private String virtualFolderDesc;
	private String application;		
	/**
	 * A repeated application id replaces the earlier Application but, as a LinkedHashMap, keeps
	 * the first position.
	 */
	private HashMap<String, Application> applicationMap;
	/**
	 * Root node carries the menu entity for the agent itself; treeWalk hangs folder, application
	 * and redirect nodes below it.
	 */
	private BinaryTree menuItems;
	private Action action;
	private HelpDoc helpDoc;
	private Repository repository;
	private Jobdata jobdata;
	private ShellHelper shellHelper = new ShellHelper();
	/**
	 * Base directory that dependency script paths are joined to in parseAgent.
	 */
	private String appTopPath;
	
	/**
	 * Maps info, description, lastmodified and modifier to display text; icon is not mapped.
	 */
	private MessageMappingUtil msgMapUtil=new MessageMappingUtil("com/platform/gui/pac/application/package");

	public static final String NODE_NAME="agent";
	private String category;
	
	protected Agent() {
	}
	
	/**
	 * name and the type and application fallbacks are all taken from id, so it must be set before
	 * parseAgent runs.
	 */
	public Agent(Element element,String applicationTop,String id){
		this.appTopPath = applicationTop;
		this.id = id;
		parseAgent(element);
	}	
	
	private void parseAgent(Element element){		
		this.name = this.id;
		// Type and application fall back to the id when missing or empty, e.g. id "sim" with no
		// type gives type "sim".
		this.type = element.attributeValue("type");
		if(this.type==null || "".equals(this.type)){
			this.type = this.id;
		}
		this.application = element.attributeValue("application");
		if(this.application==null || "".equals(this.application)){
			this.application = this.id;
		}
		// A category attribute of "application", in any case, wins over a JOBFLOW type, so an
		// element with both becomes application launch.
		this.category=GuiConfigurationManager.APP_TMPLATE_CATEGORY.JOB_SUBMISSION.getValue();
		if("application".equalsIgnoreCase(element.attributeValue("category"))){
			this.category=GuiConfigurationManager.APP_TMPLATE_CATEGORY.APPLICATION_LANUCH.getValue();
		}else if("JOBFLOW".equalsIgnoreCase(this.type)){
			this.category=GuiConfigurationManager.APP_TMPLATE_CATEGORY.FLOW_SUBMISSION.getValue();
		}
		
		this.authority = element.attributeValue("authority");
			
		// These text values prefer the child element's text and fall back to the same-named
		// attribute when the child is missing or empty.
		this.info = element.elementText("info");
		if(this.info==null||this.info.equalsIgnoreCase("")){
			this.info = element.attributeValue("info");						
		}
		this.info = msgMapUtil.getDisplayMessage(this.info);

		this.description = element.elementText("description");
		if(this.description==null||this.description.equalsIgnoreCase("")){
			this.description = element.attributeValue("description");						
		}
		this.description = msgMapUtil.getDisplayMessage(this.description);
		
		this.icon = element.elementText("icon");
		if(this.icon==null||this.icon.equalsIgnoreCase("")){
			this.icon = element.attributeValue("icon");						
		}
		
		this.lastModified = element.elementText("lastmodified");
		if(this.lastModified==null||this.lastModified.equalsIgnoreCase("")){
			this.lastModified = element.attributeValue("lastmodified");						
		}
		this.lastModified = msgMapUtil.getDisplayMessage(lastModified);
		
		this.modifier = element.elementText("modifier");
		if(this.modifier==null||this.modifier.equalsIgnoreCase("")){
			this.modifier = element.attributeValue("modifier");						
		}
		this.modifier = msgMapUtil.getDisplayMessage(modifier);
		
		Element virtualFolderEl = element.element("virtualfolder");
		if(virtualFolderEl!=null){
			this.virtualFolerPath = virtualFolderEl.elementText("path");
			this.virtualFolderDesc = virtualFolderEl.elementText("desc");
		}

		// parse menu item to BinaryTree
		this.includes = new ArrayList();
		// The tree root and the map must exist before treeWalk, which attaches nodes to the root
		// and puts applications in the map.
		MenuEntity menuItem = MenuEntityFactory.create(this);
		this.menuItems = new BinaryTree(menuItem);	
		this.applicationMap = new LinkedHashMap<String,Application>();
		
		
		// Scans direct children only; includes accumulate in document order, while a repeated
		// location, repository or helpdoc keeps the last one.
		for ( Iterator it = element.elementIterator(); it.hasNext();) {
			Element childElem = (Element) it.next();	
			String nodeName = childElem.getName();
			if("include".equals(nodeName)){
				this.includes.add(new Include(childElem));
			}else if("location".equals(nodeName)){
				this.location = new Location(childElem);
			}else if("repository".equals(nodeName)){
				this.repository = new Repository(childElem);
			}else if("helpdoc".equals(nodeName)){
				this.helpDoc = new HelpDoc(childElem);
			}
		}
		
		// Starts at the agent element itself, which treeWalk recognises and descends into with no
		// spooler, folder or ACL in force.
		treeWalk(element, null, null, null, this.menuItems);
		
		// Both maps go from a linked field id to the enabled dependencies naming it; a dependency
		// linked to "a,b" is stored under both a and b.
		Map<String, List<Dependency>> depens = new HashMap<String, List<Dependency>>();
		Map<String, List<WinDependency>> winDeps = new HashMap<String, List<WinDependency>>();
		//全局参数值。以字段id为key，参数值作为参数。用于处理depence值
		Iterator<Map.Entry<String, Application>> iterator = applicationMap.entrySet().iterator();
		// Keyed by option id across all applications, so a later option with the same id
		// overwrites an earlier default; isEmpty stays true only when no option has a non-empty
		// default, and then the script step below is skipped.
		Map<String, String> optionValues = new HashMap<String, String>();
		boolean isEmpty = true;
		while(iterator.hasNext()){
			Map.Entry<String, Application> entry = iterator.next();
			for (Option op : entry.getValue().getOptions()) {
				if(op.getDependency()!=null && op.getDependency().isEnabled()){
					String linkFieldID = op.getDependency().getLinkedFieldID();
					if(linkFieldID != null){
						// Split on commas with no trimming, so each id must match an option id
						// exactly.
						for(String field:linkFieldID.split(",")){
							if(depens.get(field) == null){
								ArrayList<Dependency>_dlist = new ArrayList<Dependency>();
								depens.put(field, _dlist);
							}
							depens.get(field).add(op.getDependency());
						}
					}
				}
				if(op.getWinDependency()!=null && op.getWinDependency().isEnabled()){
					String linkFieldID = op.getWinDependency().getLinkedFieldID();
					if(linkFieldID != null){
						for(String field:linkFieldID.split(",")){
							if(winDeps.get(field) == null){
								ArrayList<WinDependency>_dlist = new ArrayList<WinDependency>();
								winDeps.put(field, _dlist);
							}
							winDeps.get(field).add(op.getWinDependency());
						}
					}
				}
				if(null != op.getDefaultValue()
						&& ! "".equals(op.getDefaultValue())){
					optionValues.put(op.getId(), op.getDefaultValue());
					isEmpty = false;
				}
			}
		}
		
		// Runs after both maps and optionValues are complete, so an option can receive
		// dependencies declared by options in any application, earlier or later.
		Iterator<Map.Entry<String, Application>> iterator1 = applicationMap.entrySet().iterator();
		while(iterator1.hasNext()){
			Map.Entry<String, Application> entry = iterator1.next();
			for (Option o : entry.getValue().getOptions()) {
				if(depens.get(o.getId())!=null){
					// Only a LinkedFieldOption receives dependencies; any other option named by a
					// linked field id is left unchanged.
					if(o instanceof LinkedFieldOption){
						LinkedFieldOption lfo = (LinkedFieldOption)o;
						setupDependencies(lfo, depens.get(o.getId()));
					}
				}
				//设置dynamicField的值
				if (!isEmpty){
					// The script runs only when this option has its own non-empty default and an
					// enabled dependency, once per linked field with a non-empty default; e.g.
					// linked "a,b" with only a defaulted runs once, with field a and a's value.
					boolean hasValue = (optionValues.get(o.getId()) != null && !optionValues.get(o.getId()).equals(""));
					boolean hasDep = (o.getDependency() != null);
					if(hasValue && hasDep && o.getDependency().isEnabled()){
						if(o.getDependency().getLinkedFieldID()!=null){
							Dependency dep = o.getDependency();
							for(String field:dep.getLinkedFieldID().split(",")){
								//根据依赖id获取依赖字段的值
								String _linkFieldVal = optionValues.get(field);
								if (null != _linkFieldVal && ! "".equals(_linkFieldVal)){
									FieldControl fc;
									try {
										// Script path is appTopPath, the platform separator and
										// the dependency's script; the returned FieldControl is
										// applied over the option's default value.
										fc = DynamicScriptUtil.executeParseXMlFromScript(
												this.shellHelper, appTopPath + File.separator
												+ dep.getScript(), field, _linkFieldVal, "root");
										OptionFactory.setOptionInitValueFromDependency(o, o.getDefaultValue(),fc);
									} catch (IOException e) {
										logger.error("Error occurred: The dynamic field " +
												o.getId() + " of application " + this.getId());
										logger.error("The script file does not exisits :" + dep.getScript());
									} catch (DocumentException e) {
										logger.error("Error occurred: The dynamic field " +
												o.getId() + " of application " + this.getId() + ". The format of xml returned by script is invalid: " + dep.getScript() );
									}
								}
							}//end for(String field...
						}
					}
				}
				if(winDeps.get(o.getId())!=null){
					if(o instanceof LinkedFieldOption){
						LinkedFieldOption lfo = (LinkedFieldOption)o;
						setupWinDependencies(lfo, winDeps.get(o.getId()));
					}
				}
			}
		}
		
		// Runs last, so the first direct helpdoc child replaces any HelpDoc set by the child loop
		// or by treeWalk, which may have met a later or nested one.
		Element el = (Element)element.selectSingleNode("helpdoc");
		if(el != null){
			this.helpDoc = new HelpDoc(el);
		}
	}

	
	/**
	 * spooler, folder and applyAcl are parameters, so a context element affects only elements
	 * nested inside it, not its later siblings. Application and redirect become leaf menu nodes; a
	 * folder node becomes the parent for its contents; an unrecognised element is dropped with
	 * everything below it.
	 */
	public void treeWalk(Element element, Spooler spooler, Folder folder, ApplyAcl applyAcl, BinaryTree parentNode){
		String nodeName = element.getName();
		
		BinaryTree childNode = null;
		boolean noSubElement = false;
		if("application".equals(nodeName)){
			// A repeated id replaces the earlier map entry, yet both applications still get menu
			// nodes.
			Application application = new Application(element, spooler, folder, applyAcl);
			this.applicationMap.put(application.getId(), application);
			MenuEntity menuItem = MenuEntityFactory.create(application);
			childNode = new BinaryTree(menuItem);
			noSubElement = true;
		}else if("folder".equals(nodeName)){
			// The enclosing folder becomes the new folder's parent, and the new folder is what its
			// contents receive.
			folder = new Folder(element, folder, applyAcl);
			MenuEntity menuItem = MenuEntityFactory.create(folder);
			childNode = new BinaryTree(menuItem);
		}else if("redirect".equals(nodeName)){
			Redirect redirect = new Redirect(element, folder, applyAcl);
			MenuEntity menuItem = MenuEntityFactory.create(redirect);
			childNode = new BinaryTree(menuItem);
			noSubElement = true;
		}else if("apply-acl".equals(nodeName)){
			applyAcl = new ApplyAcl(element);
		}else if("repository".equals(nodeName)||"spooler".equals(nodeName)){
			spooler = new Spooler(element);
		}else if("action".equals(nodeName)){
			// action, helpdoc and jobdata keep the last one met in document order, and their
			// children are still walked.
			action = new Action(element, null);
		}else if("helpdoc".equals(nodeName)){
			helpDoc = new HelpDoc(element);
		}else if("jobdata".equals(nodeName)){
			jobdata = new Jobdata(element);
		}else if("agent".equals(nodeName)){
			// root element: only its children are walked
		}else{
			return;
		}
		// Context elements create no node, so their contents attach to the enclosing node.
		if( childNode != null ) {
			parentNode.setChild(childNode);
			parentNode = childNode;
		}
		if(noSubElement)
			return;
		for ( Iterator it = element.elementIterator(); it.hasNext();) {
			Element childElem = (Element) it.next();			
			treeWalk(childElem, spooler, folder, applyAcl, parentNode);
		}
	}	
	
	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public List<Include> getIncludes() {
		return includes;
	}

	public void setIncludes(List<Include> includes) {
		this.includes = includes;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public HashMap<String, Application> getApplicationMap() {
		return applicationMap;
	}

	public BinaryTree getMenuItems() {
		return menuItems;
	}
	/**
	 * includes becomes a new list of the same Include objects; location, action and repository are
	 * cloned, and applicationMap is rebuilt. Fields not set here, such as menuItems, helpDoc and
	 * jobdata, keep what super.clone() gave them.
	 */
	public Object clone(){
		Agent agent = (Agent)super.clone();
		agent.authority = this.authority;
		// The cast assumes includes is an ArrayList, as parseAgent creates it; another List type
		// set with setIncludes would raise ClassCastException.
		agent.includes = (this.includes == null)? null : (List)((ArrayList)this.includes).clone();
		agent.info = this.info;
		agent.lastModified = this.lastModified;
		agent.modifier = this.modifier;
		agent.location = (this.location == null) ? null : (Location)this.location.clone();
		
		agent.applicationMap = cloneMap();
		agent.action = (action==null) ? null : (Action)this.action.clone();
		agent.repository = (repository == null) ? null : (Repository)this.repository.clone();
		return agent;	
	}
	/**
	 * Returns a LinkedHashMap in the same order, with the same keys and a clone of each
	 * Application, or null when there is no map.
	 */
	public HashMap<String, Application> cloneMap(){
		if(applicationMap == null)
			return null;
		LinkedHashMap<String, Application> cloneMap = new LinkedHashMap<String, Application>();
		java.util.Iterator<Map.Entry<String, Application>> it = applicationMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, Application> entry = it.next();
			String key = entry.getKey();
			Application value = (Application) entry.getValue().clone();
			cloneMap.put(key, value);
		}
		return cloneMap;
	}
	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public Jobdata getJobdata() {
		return jobdata;
	}

	public void setJobdata(Jobdata jobdata) {
		this.jobdata = jobdata;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAppTopPath() {
		return appTopPath;
	}

	public void setAppTopPath(String appTopPath) {
		this.appTopPath = appTopPath;
	}
	
	public Repository getRepository() {
		return repository;
	}

	public void setRepository(Repository repository) {
		this.repository = repository;
	}
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public HelpDoc getHelpDoc() {
		return helpDoc;
	}

	public void setHelpDoc(HelpDoc helpDoc) {
		this.helpDoc = helpDoc;
	}
	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}
	
	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}
	
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * 设置字段依赖
	 * 
	 * @param lfo
	 * @param dependencies
	 * @description 设置字段依赖
	 */
	private void setupDependencies(LinkedFieldOption lfo, List<Dependency> dependencies) {

		// New dependencies are added to any already held, then the whole list is serialised, so
		// onchange holds all of them as a JSON array string; on failure the error is logged and
		// onchange keeps its previous value.
		if (lfo.getDeps() == null) {
			lfo.setDeps(new ArrayList());
		}

		lfo.getDeps().addAll(dependencies);

		try {
			JSONArray jsonArray = JSONUtil.fromObjectToJSONArray(lfo.getDeps());
			
			String onchange = jsonArray.toString();

			lfo.setOnchange(onchange);
		} catch (JSONException e) {
			logger.error("Error occured while process Dependencies for " + lfo.getId() + ": " + e.getMessage());
		} catch (SerializeException e) {
			logger.error("Error occured while process Dependencies for " + lfo.getId() + ": " + e.getMessage());
		}
	}
	//设置重新内控制联动
	private void setupWinDependencies(LinkedFieldOption lfo, List<WinDependency> dependencies) {

		// Only appends; unlike setupDependencies, no onchange string is built.
		if (lfo.getWinDeps() == null) {
			lfo.setWinDeps(new ArrayList());
		}

		lfo.getWinDeps().addAll(dependencies);
	}

	public String getVirtualFolerPath() {
		return virtualFolerPath;
	}

	public void setVirtualFolerPath(String virtualFolerPath) {
		this.virtualFolerPath = virtualFolerPath;
	}

	public String getVirtualFolderDesc() {
		return virtualFolderDesc;
	}

	public void setVirtualFolderDesc(String virtualFolderDesc) {
		this.virtualFolderDesc = virtualFolderDesc;
	}
	
}

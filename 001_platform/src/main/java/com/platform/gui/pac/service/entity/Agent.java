/*
 * Builds an agent's in-memory model from its XML element. Direct include and location children are
 * read first. A recursive walk over the whole element then creates services, folders and
 * redirects, indexes each service by id in serviceMap, and links a menu entry for each into a
 * BinaryTree rooted at the agent's own entry. During the walk, the spooler (or repository), folder
 * and apply-acl met on the way down are passed to every element below them. clone copies the
 * includes list and the service map one level deep and clones the location.
 */
package com.platform.gui.pac.service.entity;

import com.platform.gui.pac.service.menu.BinaryTree;
import com.platform.gui.pac.service.menu.MenuEntity;
import com.platform.gui.pac.service.menu.MenuEntityFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.Namespace;


/**
 * 表示agent.xml中的Agent节点
 * Publib Service Io Entity
 * 
 *
 */

public class Agent extends BaseEntity {

	
	private String authority;
	private String info;
	private List<Include> includes;
	private Location location;
	private HashMap<String,Service> serviceMap; // <Service>
	private BinaryTree menuItems;		
    public static final String NODE_NAME ="agent";
	
	private Namespace namespace;
	
	private String resources;
	protected Agent() {
	}
	public Agent (Element element) {
		parseAgent(element);
	}
	
	private void parseAgent(Element element){
		
		this.namespace = element.getNamespace();
		this.id = element.attributeValue("id");
		this.resources = element.attributeValue("resources");
		this.authority = element.attributeValue("authority");
		this.name = element.elementText("name");
		this.info = element.elementText("info");
		this.includes = new ArrayList<Include>();
		
		MenuEntity menuItem = MenuEntityFactory.create(this);
		this.menuItems = new BinaryTree(menuItem);

		// serviceMap and menuItems must exist before treeWalk runs, because the walk adds to both.
		this.serviceMap = new HashMap<String, Service>();
		
		/*1.获取所有的include,并建立location
		 *2.binary tree的建立
		 */
		
		for(Iterator<Element> children = element.elementIterator(); children.hasNext();){
			Element childElem = children.next();
			String nodeName = childElem.getName();
			
			if ("include".equals(nodeName)){
				this.includes.add(new Include(childElem));
				continue;
			}else if ("location".equals(nodeName)){
				this.location = new Location(childElem);
				continue;
			}
		}
		//TODO children必须是service,folder,redirect	
		treeWalk(element, null, null, null, this.menuItems);			//start recursive function. 
		
	}
	
	/**
	 * The context parameters are local to each call, so a folder, spooler or ACL found in one
	 * branch applies only to that element's descendants, not to its later siblings. An element
	 * with any other name ends the walk there, and its children are never visited.
	 */
	public void treeWalk(Element element, Spooler spooler, Folder folder, ApplyAcl applyAcl, BinaryTree parentNode) {
		String nodeName = element.getName();
		BinaryTree childNode = null;
		boolean noSubElement = false;
		
		if ("service".equals(nodeName)) {
			Service service = new Service(element,spooler,folder,applyAcl);
			// A later service with the same id replaces the earlier one in the map, though both
			// still get a menu node.
			serviceMap.put(service.getId(), service);
			MenuEntity menuItem = MenuEntityFactory.create(service);
			childNode = new BinaryTree(menuItem);
			noSubElement =true;
		} else if ("folder".equals(nodeName)) {
			folder = new Folder(element,folder,applyAcl);
			MenuEntity menuItem = MenuEntityFactory.create(folder);
			childNode = new BinaryTree(menuItem);
		}else if ("redirect".equals(nodeName)) {
			Redirect redirect = new Redirect(element,folder,applyAcl);
			MenuEntity menuItem = MenuEntityFactory.create(redirect);
			childNode = new BinaryTree(menuItem);
			noSubElement =true;
		} else if ("apply-acl".equals(nodeName)) {				
			applyAcl = new ApplyAcl(element);
		} else if ("repository".equals(nodeName) || "spooler".equals(nodeName)) { 

			spooler = new Spooler(element);		
		} else if ("agent".equals(nodeName)) {					
			//do nothing
		} else {
			return;
		}

		// A new node is attached under parentNode and becomes the parent of everything below this
		// element; apply-acl, spooler, repository and agent elements add no node, so their
		// children attach to the same parent.
		if(childNode !=null){
			parentNode.setChild(childNode);
			parentNode = childNode;
		}
		
		// Services and redirects are leaves: their child elements are not walked, so anything
		// nested under them is ignored.
		if ( noSubElement ) {
			return ; 
		}
		
		for(Iterator<Element> children = element.elementIterator(); children.hasNext();){ // references object-child 
			Element childElem = children.next();		
			treeWalk(childElem, spooler, folder, applyAcl, parentNode);
		
		} 
	
		return;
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

	public Namespace getNamespace() {
		return namespace;
	}

	public void setNamespace(Namespace namespace) {
		this.namespace = namespace;
	}
	
	
	public String getResources() {
		return resources;
	}
	public void setResources(String resources) {
		this.resources = resources;
	}

	public HashMap<String, Service> getServiceMap() {
		return serviceMap;
	}
	
	public BinaryTree getMenuItems() {
		return menuItems;
	}
	
	@Override
	public Object clone() {
		Agent agent = (Agent)super.clone();
		agent.namespace = this.namespace;
		agent.authority = this.authority;
		agent.includes = (this.includes == null)?null:(List<Include>)((ArrayList<Include>)this.includes).clone();
		agent.name = this.name;
		agent.id = this.id;
		agent.resources = this.resources;
		agent.info = this.info;
		agent.location = (this.location == null)?null:(Location)this.location.clone();
		// The new list and map hold the same Include and Service objects as the original.
		agent.serviceMap = (this.serviceMap == null)?null:(HashMap<String, Service>)this.serviceMap.clone();
		return agent;
	}

	

}

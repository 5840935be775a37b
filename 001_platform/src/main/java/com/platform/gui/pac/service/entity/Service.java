/*
 * Builds a service model from a dom4j service element. The constructor reads the attributes and
 * the name and info texts, then parseService walks the children in document order and appends one
 * entity per recognised element to htmlEntities, recording option ids by type and remembering a
 * visible action. Unrecognised elements are kept as raw XML in HTML entities, with self-closing
 * tags rewritten as open/close pairs. The spooler passed in is shared and may have its ttl set
 * here, and clone deep-copies most parts but shares the name lists.
 */
package com.platform.gui.pac.service.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.dom4j.Node;

public class Service extends BaseEntity {
	private String authority;
	private String ttl;
	private String info;
	private String icon;
	private Spooler spooler;
	private Action action;
	private List<BaseEntity> htmlEntities;
	private List<String> rfbNames = new ArrayList<String>();
	private List<String> fileNames = new ArrayList<String>();
	private boolean mfuFlag = false;
	private String layout;
	public static final String NODE_NAME = "service";
	private static final String NAME_NODE = "name";
	private static final String INFO_NODE = "info";
	public static final String DEFAULT_LAYOUT = "default";

	protected Service() {

	}

	public Service(Element element, Spooler spooler, Folder folder, ApplyAcl applyAcl) {
		super();
		this.folder = folder;
		this.spooler = spooler;
		this.applyAcl = applyAcl;
		authority = element.attributeValue("authority");
		icon = element.attributeValue("icon");

		name = element.elementTextTrim("name");
		setHidden(element.attributeValue("hidden"));
		layout = element.attributeValue("layout");
		// This value is read before the spooler check, which may overwrite it. When the spooler
		// already carries a ttl, this attribute value, possibly null, is kept.
		ttl = element.attributeValue("ttl");
		// a spooler without its own ttl gets the default one, which also
		// becomes the service ttl
		if (this.spooler != null)
			if (this.spooler.getTtl() == null) {
				this.spooler.setTtl(Spooler.DEFAULT_TTL);
				ttl = this.spooler.getTtl();
			}
		id = element.attributeValue("id");
		info = element.elementTextTrim("info");
		// A service built from XML therefore has a non-null info even when the element is absent.
		info = (info == null) ? "" : info;
		htmlEntities = new LinkedList<BaseEntity>();
		// Parsing starts with no role; enclosing apply-acl elements supply one.
		parseService(element, null);
	}

	/**
	 * parse the service template content ,and use the recursive way.
	 * 
	 * @param element
	 */
	private void parseService(Element element, ApplyAcl role) {
		Iterator<Element> children = element.elementIterator();
		String nodeName = element.getName();
		// The role given to each created entity is the closest enclosing apply-acl. An apply-acl
		// element replaces the inherited role with its own, and the recursive call for apply-acl
		// children carries it down.
		if ("apply-acl".equals(nodeName)) {
			role = new ApplyAcl(element);
		}
		while (children.hasNext()) {
			Element childElem = children.next();
			String subNodeName = childElem.getName();
			// The constructor already reads name and info, so they are skipped rather than turned
			// into raw HTML.
			if (isServiceNode(subNodeName)) {
				continue;
			}

			if ("option".equals(subNodeName) || "script".equals(subNodeName)) {
				Option option = OptionFactory.createOption(childElem, role);
				// Both rfb and combined options land in rfbNames. File options go to fileNames and
				// set mfuFlag, which then stays true.
				if ("rfb".equals(option.getType())) {
					rfbNames.add(option.getId());
				}
				if ("combined".equals(option.getType())) {
					rfbNames.add(option.getId());
				}
				if ("file".equals(option.getType())) {
					fileNames.add(option.getId());
					mfuFlag = true;
				}
				htmlEntities.add(option);
			} else if ("action".equals(subNodeName)) {
				Action action = new Action(childElem, role);
				htmlEntities.add(action);
				// Every action is added to htmlEntities, but only a non-hidden, non-execute one
				// becomes the service action; if several qualify, the last one wins.
				if (!action.isHidden() && !action.isExecute()) {
					this.action = action;
				}
			} else if ("html".equals(subNodeName)) {
				htmlEntities.add(new HTML(childElem, role));
			} else if ("apply-acl".equals(subNodeName)) {
				parseService(childElem, role);
			} else if ("embed".equals(subNodeName)) {
				// parseEmbed receives the embed element itself, so it adds a single Embed.
				parseEmbed(childElem);
			} else if ("reset-spooler".equals(subNodeName)) {
				htmlEntities.add(new ResetSpooler(childElem));
			} else if ("spooler-info".equals(subNodeName)) {
				htmlEntities.add(new SpoolerInfo(childElem));
			} else {
				HTML h = new HTML();
				String xml = childElem.asXML();
				// Only leaf elements are expanded here, e.g. <div/> becomes <div></div>, while
				// input stays self-closing. Deeper descendants are handled by dealParseIssue.
				if (childElem.elements().size() == 0) {
					Node n = childElem;
					if (!n.getName().equalsIgnoreCase("input")) {
						if (xml.endsWith("/>")) {
							xml = StringUtils.removeEnd(xml, "/>") + "></" + n.getName() + ">";
						}
					}
				}

				xml = dealParseIssue(xml, childElem);

				h.setHtml(xml);
				htmlEntities.add(h);
			}
		}
	}

	/**
	 * Walks descendants depth-first, and for each self-closing non-input element replaces its
	 * serialized text inside xml with an open/close pair. Elements with the pac prefix are not
	 * expanded themselves, but their children are still visited.
	 */
	private String dealParseIssue(String xml, Element childElem) {
		Iterator<Element> it = childElem.elements().iterator();
		while (it.hasNext()) {
			Element n = it.next();
			if ("pac".equals(n.getNamespace().getPrefix())) {
				xml = dealParseIssue(xml, n);
				continue;
			}
			if (!n.getName().equalsIgnoreCase("input")) {
				if (n.asXML().endsWith("/>")) {
					// A default namespace declaration is stripped from the child's text so it can
					// match its form inside xml. String.replace changes every occurrence of that
					// text, not only this element's.
					String t = n.asXML().replaceAll(" xmlns=\"http://www.vendor.example\"", "");
					xml = xml.replace(t, StringUtils.removeEnd(t, "/>") + "></" + n.getName() + ">");
				}
			}
			xml = dealParseIssue(xml, n);// 嵌套
		}
		return xml;
	}

	private boolean isServiceNode(String subNodeName) {
		return NAME_NODE.equals(subNodeName) || INFO_NODE.equals(subNodeName);
	}

	/**
	 * Descends through non-embed elements until it reaches embed elements, adding one Embed for
	 * each in document order.
	 */
	private void parseEmbed(Element element) {
		String nodeName = element.getName();
		if (!"embed".equals(nodeName)) {
			Iterator<Element> children = element.elementIterator();

			while (children.hasNext()) {
				Element childElem = children.next();
				parseEmbed(childElem);
			}
		} else {
			Embed embed = new Embed(element);
			htmlEntities.add(embed);
		}
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @return the id
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the authority
	 */
	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	/**
	 * @return the ttl
	 */
	public String getTtl() {
		return ttl;
	}

	/**
	 * @param ttl
	 *            the ttl to set
	 */
	public void setTtl(String ttl) {
		this.ttl = ttl;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the info
	 */
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * @return the spooler
	 */
	public Spooler getSpooler() {
		return spooler;
	}

	public void setSpooler(Spooler spooler) {
		this.spooler = spooler;
	}

	public List<BaseEntity> getHtmlEntities() {
		return htmlEntities;
	}

	public void setHtmlEntities(List<BaseEntity> htmlEntities) {
		this.htmlEntities = htmlEntities;
	}

	/**
	 * @return the action
	 */
	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public List<String> getRfbNames() {
		return rfbNames;
	}

	/**
	 * @return the layout
	 */
	public String getLayout() {
		return layout;
	}

	/**
	 * @param layout
	 *            the layout to set
	 */
	public void setLayout(String layout) {
		this.layout = layout;
	}

	@Override
	public Object clone() {
		Service service = null;
		service = (Service) super.clone();
		service.action = (this.action == null) ? null : (Action) this.action.clone();
		service.authority = this.authority;
		service.folder = (this.folder == null) ? null : (Folder) this.folder.clone();
		service.hidden = this.hidden;
		service.info = this.info;
		if (this.htmlEntities != null) {
			service.htmlEntities = new LinkedList<BaseEntity>();
			for (BaseEntity entity : this.htmlEntities) {
				service.htmlEntities.add((BaseEntity) entity.clone());
			}
		}
		service.spooler = (this.spooler == null) ? null : (Spooler) this.spooler.clone();
		service.ttl = this.ttl;
		service.mfuFlag = this.mfuFlag;
		// The action, folder, spooler and each html entity are cloned, but rfbNames and fileNames
		// stay the same list objects, so adding to one service's lists changes the other's too.
		service.rfbNames = this.rfbNames;
		service.fileNames = fileNames;
		return service;
	}

	public List<String> getFileNames() {
		return fileNames;
	}

	public void setFileNames(List<String> fileNames) {
		this.fileNames = fileNames;
	}

	public boolean isMfuFlag() {
		return mfuFlag;
	}

	public void setMfuFlag(boolean mfuFlag) {
		this.mfuFlag = mfuFlag;
	}

}

package com.platform.gui.framework.navigation.service;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import com.platform.gui.common.util.SpringWiringByTypeUtil;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.navigation.ParseException;
import com.platform.gui.framework.navigation.model.Layout;
import com.platform.gui.framework.navigation.model.Menu;
import com.platform.gui.framework.navigation.model.Navigation;
import com.platform.gui.framework.navigation.model.Tab;
import com.platform.gui.framework.navigation.model.Tree;
import com.platform.gui.framework.navigation.model.TreeNode;

/**
 * The navigation of the main page, from the definition file GUI_CONFDIR/navigation.xml:
 * <pre>
 * &lt;navigation&gt;
 *   &lt;tab id label url&gt; &lt;node id label url param layoutSourceId tabGroup childUrl/&gt;... &lt;/tab&gt;
 *   &lt;menu id label url/&gt;  &lt;layout id url/&gt;  &lt;worktab id label url selected="true"/&gt;
 * &lt;/navigation&gt;
 * </pre>
 * With ACL on, the tabs and nodes the filter plug-ins (NavigationTreeComponentFilter) refuse are
 * left out; those the licence plug-ins (NavigationTreeLicenseControler) refuse always are. No
 * definition file: an empty navigation.
 */
public class NavigationService implements ApplicationContextAware {

	private static final Logger logger = Logger.getLogger(NavigationService.class);

	public static final String DEFINITION_FILE = "navigation.xml";

	private ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public Navigation getNavigation(String sessionId, Locale locale, boolean useACL) throws ParseException {
		Navigation navigation = new Navigation();
		Element root = definition();
		if (root != null) {
			for (Element tab : root.elements("tab")) {
				if (showTab(sessionId, tab.attributeValue("id"), useACL)) {
					navigation.getNavigationTabs().add(item(tab));
				}
			}
		}
		return navigation;
	}

	public Tree getTree(String sessionId, Locale locale, boolean useACL) throws ParseException {
		Tree tree = new Tree();
		Element root = definition();
		if (root != null) {
			for (Element tab : root.elements("tab")) {
				if (showTab(sessionId, tab.attributeValue("id"), useACL)) {
					tree.getTreeItems().put(tab.attributeValue("id"), nodes(tab, sessionId, useACL));
				}
			}
		}
		return tree;
	}

	public Menu getMenu(String sessionId, Locale locale, boolean useACL) throws ParseException {
		Menu menu = new Menu();
		Element root = definition();
		if (root != null) {
			for (Element m : root.elements("menu")) {
				if (showNode(sessionId, m.attributeValue("id"), useACL)) {
					menu.getMenuItems().add(item(m));
				}
			}
		}
		return menu;
	}

	public Tab getTab(String sessionId, Locale locale) throws ParseException {
		Tab tab = new Tab();
		Element root = definition();
		if (root != null) {
			for (Element t : root.elements("worktab")) {
				tab.getTabItems().add(item(t));
				if ("true".equalsIgnoreCase(t.attributeValue("selected"))) {
					tab.setSelected(t.attributeValue("id"));
				}
			}
		}
		return tab;
	}

	public Layout getLayout(String sessionId, Locale locale) throws ParseException {
		Layout layout = new Layout();
		Element root = definition();
		if (root != null) {
			for (Element l : root.elements("layout")) {
				layout.getLayoutItems().put(l.attributeValue("id"), l.attributeValue("url"));
			}
		}
		return layout;
	}

	/**
	 * Gives each tree node that opens a layout the layout's url, and leaves out of the work area
	 * tabs those whose page no tree node shows.
	 */
	public void mergeNavigation(Tree tree, Layout layout, Tab tab, String sessionId, Locale locale) {
		List<String> urls = new ArrayList<String>();
		for (List<TreeNode> nodes : tree.getTreeItems().values()) {
			merge(nodes, layout, urls);
		}
		List<Map<String, String>> kept = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : tab.getTabItems()) {
			if (t.get("url") == null || urls.contains(t.get("url"))) {
				kept.add(t);
			}
		}
		tab.setTabItems(kept);
	}

	private void merge(List<TreeNode> nodes, Layout layout, List<String> urls) {
		if (nodes == null) {
			return;
		}
		for (TreeNode n : nodes) {
			if (n.getUrl() == null && n.getLayoutSourceId() != null) {
				n.setUrl(layout.getLayoutItems().get(n.getLayoutSourceId()));
			}
			if (n.getUrl() != null) {
				urls.add(n.getUrl());
			}
			merge(n.getChild(), layout, urls);
		}
	}

	private List<TreeNode> nodes(Element parent, String sessionId, boolean useACL) {
		List<TreeNode> nodes = new ArrayList<TreeNode>();
		for (Element e : parent.elements("node")) {
			if (!showNode(sessionId, e.attributeValue("id"), useACL)) {
				continue;
			}
			TreeNode n = new TreeNode();
			n.setId(e.attributeValue("id"));
			n.setLabel(e.attributeValue("label"));
			n.setUrl(e.attributeValue("url"));
			n.setParam(e.attributeValue("param"));
			n.setLayoutSourceId(e.attributeValue("layoutSourceId"));
			n.setTabGroup(e.attributeValue("tabGroup"));
			n.setChildUrl(e.attributeValue("childUrl"));
			n.setDisabled("true".equalsIgnoreCase(e.attributeValue("disabled")));
			List<TreeNode> children = nodes(e, sessionId, useACL);
			if (!children.isEmpty()) {
				n.setChild(children);
			}
			nodes.add(n);
		}
		return nodes;
	}

	private static Map<String, String> item(Element e) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("id", e.attributeValue("id"));
		m.put("label", e.attributeValue("label"));
		m.put("url", e.attributeValue("url"));
		return m;
	}

	private boolean showTab(String sessionId, String id, boolean useACL) {
		for (NavigationTreeLicenseControler c : beans(NavigationTreeLicenseControler.class)) {
			if (!c.checkNavigationTab(sessionId, id)) {
				return false;
			}
		}
		if (useACL) {
			for (NavigationTreeComponentFilter f : beans(NavigationTreeComponentFilter.class)) {
				if (!f.checkNavigationTab(id)) {
					return false;
				}
			}
		}
		return true;
	}

	private boolean showNode(String sessionId, String id, boolean useACL) {
		for (NavigationTreeLicenseControler c : beans(NavigationTreeLicenseControler.class)) {
			if (!c.checkTree(sessionId, id)) {
				return false;
			}
		}
		if (useACL) {
			for (NavigationTreeComponentFilter f : beans(NavigationTreeComponentFilter.class)) {
				if (!f.checkTree(id)) {
					return false;
				}
			}
		}
		return true;
	}

	private <T> List<T> beans(Class<T> type) {
		List<T> l = SpringWiringByTypeUtil.retrieveListOfType(applicationContext, type);
		return l == null ? new ArrayList<T>() : l;
	}

	private Element definition() throws ParseException {
		File f = new File(GuiHelper.getInstance().getGuiConfDir(), DEFINITION_FILE);
		if (!f.isFile()) {
			logger.debug("No navigation definition " + f);
			return null;
		}
		try {
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(f);
			return doc.getRootElement();
		} catch (DocumentException | org.xml.sax.SAXException e) {
			throw new ParseException("Cannot read the navigation definition " + f + ": " + e.getMessage(), e);
		}
	}
}

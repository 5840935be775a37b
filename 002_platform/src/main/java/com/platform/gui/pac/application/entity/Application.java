/*
 * Builds an application entry from a dom4j element: attributes become fields, some texts pass
 * through the resource-bundle message mapper, and the child elements are walked to collect options
 * and the action. During that walk, parseApplication sorts option ids by type into the remote and
 * local file-name lists and sets the display and mfu flags. Nested apply-acl elements supply the
 * ACL handed to the options and action beneath them. The three hide flags and the comma-separated
 * optionFor string hold the same settings in two forms; hideToOptionFor turns flags into the
 * string and setHideAttributes turns the string into flags. clone makes a copy with its own cloned
 * options, action, folder and spooler.
 */
package com.platform.gui.pac.application.entity;

import com.platform.gui.pac.service.entity.Spooler;

import com.platform.gui.pac.util.MessageMappingUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.dom4j.Element;

public class Application extends BaseEntity implements Serializable{
	 @Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	private static final long serialVersionUID = 1L;
	private String authority;

	private String ttl;

	private String info;
	
	private String icon;
	
	private Spooler spooler;

	private List<Option> options;
	
	private Action action;
	
	private String helpText;
	
	private boolean hideBrowser;
	
	private boolean hideDC;
	
	private boolean hideFlowEditor;
	
	private String state;
	
	/**
	 * Comma-separated list of "browser", "client" and "editor", read from the optionFor attribute
	 * or rebuilt by hideToOptionFor.
	 */
	private String optionFor;
	
	private String category;

	/**
	 * remote files
	 */
	private List<String> rfbNames = new ArrayList<String>();

	/**
	 * local files
	 */
	private List<String> fileNames = new ArrayList<String>();

	/**
	 * set when the application has an option of type "mfu"
	 */
	private boolean mfuFlag = false;
	/**
	 * have the options except hidden options
	 */
	private boolean display = false;

	public static final String NODE_NAME = "application";

	private static final String RESOURCE_BUNDLE = "com/platform/gui/pac/application/package";
	/**
	 * Built with the default locale when the object is created, before any constructor body runs,
	 * so the helpText and info mapping in the element constructor uses that locale.
	 */
	private MessageMappingUtil msgMapUtil = new MessageMappingUtil(RESOURCE_BUNDLE);
	
	

	public Application() {
	}

	public Application(Element element, Spooler spooler, Folder folder,
			ApplyAcl applyAcl) {
		// Order matters here: spooler must be set before the ttl fallback reads it, and options
		// must be a fresh list before parseApplication adds to it.
		this.folder = folder;
		this.spooler = spooler;
		this.applyAcl = applyAcl;
		this.authority = element.attributeValue("authority");
		icon = element.attributeValue("icon");
		name = element.elementTextTrim("name");
		// hidden, hideBrowser, hideDC and hideFlowEditor are assigned directly from their
		// attributes, and each is true only when its attribute is "true", ignoring case.
		this.hidden = Boolean.parseBoolean(element.attributeValue("hidden"));
		this.ttl = element.attributeValue("ttl");
		
		// Falls back to the spooler's ttl only when the ttl attribute is absent and a spooler was
		// given; otherwise ttl can stay null.
		if(this.ttl == null && this.spooler != null) {
			this.ttl = this.spooler.getTtl();
		}
		
		this.id = element.attributeValue("id");
		// Defaults to "expandEnable" when the element has no state attribute.
		this.state = element.attributeValue("state") != null ? element
				.attributeValue("state") : "expandEnable";
		
		this.optionFor = element.attributeValue("optionFor");

		this.helpText = msgMapUtil.getDisplayMessage(element.attributeValue("helpText"));
		this.info = msgMapUtil.getDisplayMessage(element.attributeValue("info"));
		this.hideBrowser = Boolean.parseBoolean(element.attributeValue("hideBrowser"));
		this.hideDC = Boolean.parseBoolean(element.attributeValue("hideDC"));
		this.hideFlowEditor = Boolean.parseBoolean(element.attributeValue("hideFlowEditor"));
		
		this.options = new ArrayList<Option>();
		// Starts with no ACL, so options and the action placed directly under the application
		// receive null; only those inside an apply-acl child receive an ACL.
		this.parseApplication(element, null);
	}

	/**
	 * Walks the children of element once. When element is itself an apply-acl node, its ACL
	 * replaces the inherited one for all of its children, and apply-acl children are handled by
	 * recursion, so the innermost apply-acl governs. Children with any name other than option,
	 * script, action or apply-acl are skipped.
	 */
	private void parseApplication(Element element, ApplyAcl applyAcl) {
		Iterator<Element> children = element.elementIterator();
		Option _option;
		String nodeName = element.getName();
		String subNodeName;
		Element childElem;
		if (ApplyAcl.NODE_NAME.equals(nodeName)) {
			applyAcl = new ApplyAcl(element);
		}

		while (children.hasNext()) {
			childElem = children.next();
			subNodeName = childElem.getName();
			if ("option".equals(subNodeName)
					|| "script".equals(subNodeName)) {
				_option = OptionFactory.createOption(childElem, applyAcl);
				// display becomes true as soon as one option is not of type "hidden", and nothing
				// here sets it back to false.
				if (! "hidden".equals(_option.getType())) {
					display = true;
				}
				if ("file".equals(_option.getType())) {
					fileNames.add(_option.getId());
				}
				if ("rfb".equals(_option.getType())) {
					rfbNames.add(_option.getId());
				}
				if ("combined".equals(_option.getType())) {
				 rfbNames.add(_option.getId());
				 fileNames.add(_option.getId()); 
				}
				// Example: a simpleFile option with id f1 adds f1, USER_INPUT_f1 and
				// REMOTE_SELECT_f1 to rfbNames.
				if ("simpleFile".equals(_option.getType()))
				{
				  rfbNames.add(_option.getId());					
				  rfbNames.add("USER_INPUT_" + _option.getId());
				  rfbNames.add("REMOTE_SELECT_" + _option.getId());	
				}
				if ("mfu".equals(_option.getType())) {
					mfuFlag = true;
				}
				options.add(_option);
			} else if ("action".equals(subNodeName)) {
				// If several action children appear, the last one read replaces the earlier ones.
				action = new Action(childElem, applyAcl);
			} else if (ApplyAcl.NODE_NAME.equals(subNodeName)) {
				parseApplication(childElem, applyAcl);
			}
		}
	}

	/**
	 * method that handles the message-key mapping
	 */
	private void mapOptionMsg(Option op) {

		// Replaces the option's label and help-text keys with their mapped messages in the
		// mapper's current locale.
		op.setLabel(msgMapUtil.getDisplayMessage(op.getLabel()));
		op.setHelpText(msgMapUtil.getDisplayMessage(op.getHelpText()));

	}

	public String getIcon() {
		return icon;
	}

	/* builds optionFor from the hide flags of the given application */
	public void hideToOptionFor(Application app) {
		// Reads the hide flags of app, not of this object, and writes the result into
		// this.optionFor, listing the visible targets in the fixed order browser, client, editor.
		// Example: hideBrowser false, hideDC true and hideFlowEditor false give "browser,editor";
		// all three hidden give an empty string.
		String option = "";
		if(app.isHideBrowser() == false){
				option = "browser";
		}
		if(app.isHideDC() == false){
			if(option.isEmpty()){
				option = "client";
			} else {
				option = String.join(",", option, "client");
			}
			
		}
		if(app.isHideFlowEditor() == false){
			if(option.isEmpty()){
				option = "editor";
			} else {
				option = String.join(",", option, "editor");
			}
			
		}
		this.optionFor = option;
	}
	/**
	 * @return the authority
	 */
	public String getAuthority() {
		return authority;
	}

	/**
	 * @param authority
	 *            the authority to set
	 */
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

	/**
	 * @param name the name to set
	 */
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

	/**
	 * @param info the info to set
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * @return the spooler
	 */
	public Spooler getSpooler() {
		return spooler;
	}

	/**
	 * @param spooler
	 *            the spooler to set
	 */
	public void setSpooler(Spooler spooler) {
		this.spooler = spooler;
	}

	/**
	 * @return the options
	 */
	public List<Option> getOptions() {
		return options;
	}

	/**
	 * @param options the options to set
	 */
	public void setOptions(List<Option> options) {
		this.options = options;
	}

	/**
	 * @return the action
	 */
	public Action getAction() {
		return action;
	}

	/**
	 * @param action the action to set
	 */
	public void setAction(Action action) {
		this.action = action;
	}

	/**
	 * @return rfbNames
	 */
	public List<String> getRfbNames() {
		return rfbNames;
	}

	/**
	 * @return display
	 */
	public boolean isDisplay() {
		return display;
	}

	/**
	 * @param display
	 */
	public void setDisplay(boolean display) {
		this.display = display;
	}

	/**
	 * @return file names
	 */
	public List<String> getFileNames() {
		return fileNames;
	}

	/**
	 * @return helpText
	 */
	public String getHelpText() {
		return helpText;
	}

	/**
	 * @param helpText
	 */
	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public boolean isHideBrowser() {
		return hideBrowser;
	}

	public void setHideBrowser(boolean hideBrowser) {
		this.hideBrowser = hideBrowser;
	}

	public boolean isHideDC() {
		return hideDC;
	}

	public void setHideDC(boolean hideDC) {
		this.hideDC = hideDC;
	}

	public boolean isHideFlowEditor() {
		return hideFlowEditor;
	}

	public void setHideFlowEditor(boolean hideFlowEditor) {
		this.hideFlowEditor = hideFlowEditor;
	}
	
	/**
	 * Inverse of hideToOptionFor: null shows all three targets, an empty string hides all three,
	 * and otherwise a target is hidden when its keyword is absent. The test is a substring match,
	 * and the last branch only ever sets flags to true, so a flag that is already true stays true
	 * even when its keyword is present.
	 */
	public void setHideAttributes(String optionFor){
		if (null == optionFor){
			this.hideBrowser = false;
			this.hideDC = false;
			this.hideFlowEditor= false;
		} else {
			if ( optionFor.isEmpty()) this.hideBrowser = this.hideDC = this.hideFlowEditor = true;
			else {
				if ( !optionFor.contains("browser")) hideBrowser = true;
				if ( !optionFor.contains("client")) hideDC = true;
				if ( !optionFor.contains("editor")) hideFlowEditor = true;
			}
		}
			
	}

	/**
	 * @return mfuFlag
	 */
	public boolean getMfuFlag() {
		return mfuFlag;
	}

    /**
     * @return Object
     */
	@Override
    public Object  clone() {
        Application application = null;

        // super.clone gives the base copy; the steps below replace action, folder, spooler and the
        // options with clones, so the copy does not share those objects with the original.
        application = (Application)super.clone();

        application.action = (action == null)?null:(Action) action.clone();
        application.authority = this.authority;
        application.display = this.display;
        application.folder = (folder == null)?null:(Folder)folder.clone();
        application.hidden = this.hidden;
        application.info = this.info;
        application.optionFor = optionFor;
        
        application.hideBrowser = this.hideBrowser;
        application.hideDC = this.hideDC;
        application.hideFlowEditor = this.hideFlowEditor;
        
        // A null options list stays null in the copy; otherwise each Option is cloned into a new
        // list.
        if(this.options != null) {
        	application.options = new ArrayList<Option>();
	        for(Option option: this.options)  {
	            application.options.add((Option)option.clone());
	        }
        }

        application.spooler = (spooler == null)?null:(Spooler)spooler.clone();
        application.ttl = this.ttl;
        application.mfuFlag = this.mfuFlag;

        // rfbNames and msgMapUtil are assigned by reference, so the copy and the original share
        // the same list and the same mapper.
        application.rfbNames = this.rfbNames;
        application.helpText = this.helpText;
        
        application.msgMapUtil = this.msgMapUtil;
        
        return application;
    }

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	/**
	 * Locale of the message mapping.
	 */
	public Locale getLocale() {
		return msgMapUtil.getLocale();
	}

	public void setLocale(Locale locale) {
		// Only mapping done after this call uses the new locale; helpText and info, already mapped
		// in the constructor, keep their earlier text.
		this.msgMapUtil = new MessageMappingUtil(RESOURCE_BUNDLE, locale);
	}
	
	public String getOptionFor() {
		return optionFor;
	}
	
	public void setOptionFor(String optionFor) {
		this.optionFor = optionFor;
	}

	/**
	 * Nothing in the element constructor sets this field; only setCategory assigns it, so it is
	 * null until then.
	 */
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}


}

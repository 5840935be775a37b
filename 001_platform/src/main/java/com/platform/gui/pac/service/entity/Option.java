/*
 * Holds the settings of one form option read from an XML element, such as label, type, value, size
 * and help text, plus a Validate child and any event handler attributes. The element constructor
 * reads attributes first and then calls parseValidate to walk the children, which may overwrite
 * value. Labels, text values and help text pass through a MessageMappingUtil lookup. The copy
 * constructor and clone copy fields by reference, so copies share the Validate object and the
 * events map. Subclasses call the element constructor and then parse their own child elements.
 */
package com.platform.gui.pac.service.entity;

import com.platform.gui.pac.util.MessageMappingUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Element;

/**
 * Option of ListOption.
 * 
 */
public class Option extends BaseEntity
{
    // ============================================================
    // Constants
    // ============================================================
	public final static String NODE_NAME = "option";
	
	/**
	 * Element name that marks a script option; such an element gets this type whatever its type
	 * attribute says.
	 */
	public static final String TAG_SCRIPT = "script";
    
    public final static String SUB_OPTION_PARENT = "option";
    // ============================================================
    // Member Variables
    // ============================================================
	private String label;

	private String type;

	private String value;
	private boolean selected;
	/** Additional options for each option */
	protected String width;
	private String height;
	private String size;
	private String rows;
	private String cols;

	private String base;

	private Validate validate;
	
	private String required;
	
	private String unit;
	
	private boolean editable;
	
	/** default value which is configured */
	private String defaultValue;
	
	private boolean checked;
	
	private String helpText;
	
	/**
	 * Keyed by EnumEvent constant name, holding the attribute text for each event attribute
	 * present on the element.
	 */
	private Map<String, String> events = new HashMap<String, String>();
	
	private String disabled;
	
	// ============================================================
    // Helper Properties
    // ============================================================
	protected MessageMappingUtil msgMapUtil = new MessageMappingUtil("com/platform/gui/pac/application/package");
	// ============================================================
    // Constructors
    // ============================================================
	public Option() {
		// Default constructor do nothing
	}// end-method
	
	/**
	 * Fields are assigned by reference, so validate and the events map are shared with the source
	 * option.
	 */
	protected Option(Option option) {
		super();
		this.applyAcl = option.applyAcl;
		this.id = option.id;
		this.label = option.label;
		this.setSelected(option.selected);
		this.setChecked(option.checked);
		this.type = option.type;
		this.size = option.size;
		this.value = option.value;
		this.width = option.width;
		this.height = option.height;
		this.cols = option.cols;
		this.rows = option.rows;
		this.base = option.base;
		this.validate = option.validate;
		this.required = option.required;
		this.hidden = option.hidden;
		this.defaultValue = option.defaultValue;
		this.helpText = option.helpText;
		this.unit = option.unit;
		this.disabled = option.disabled;
		this.events = option.events;
	}

	public Option(Element element, ApplyAcl applyAcl) {
		id = element.attributeValue("id");
		// The label attribute is passed through the message lookup before it is stored.
		label = msgMapUtil.getDisplayMessage(element.attributeValue("label"));
		base = element.attributeValue("base");
		// A script element takes its type from its tag name; any other element takes it from its
		// type attribute.
		if (TAG_SCRIPT.equals(element.getName())) {
			type = TAG_SCRIPT;
		} else {
			type = element.attributeValue("type");
		}
			value = element.attributeValue("value");
			// With no value attribute, the trimmed element text is used instead, such as a script
			// body written as the element's text, and it is mapped through the message lookup.
			if (value == null) {
			    // get the script text if this is a script option
				value = msgMapUtil.getDisplayMessage(element.getText().trim());
			}
		setSelected(element.attributeValue("selected"));
		setChecked(element.attributeValue("checked"));
		this.applyAcl = applyAcl;
		// Must run after value is assigned, because a value child element resets value to an empty
		// string and that reset would otherwise be overwritten.
		parseValidate(element, null);
		required = element.attributeValue("required");
        // Boolean.valueOf gives false for a missing attribute and true only for "true" in any
        // case.
        hidden = Boolean.valueOf(element.attributeValue("hidden"));
		// parse default value
		defaultValue = element.attributeValue("defaultValue");
		
        // The text is rewritten before lookup. Double quotes become &quot; and newlines become
        // <br>, so Say "hi", a newline and now becomes Say &quot;hi&quot;<br>now.
        if (element.attributeValue("helpText") != null) {
            helpText = element.attributeValue("helpText").replaceAll("\"", "&quot;");
            helpText = helpText.replaceAll("\n", "<br>");
            helpText = msgMapUtil.getDisplayMessage(helpText);
            
        } else {
            // The attribute is absent here, so helpText ends up null.
            helpText = element.attributeValue("helpText");
        }
		
		unit = element.attributeValue("unit");
		width = element.attributeValue("width");
		size = element.attributeValue("size");
		disabled = element.attributeValue("disabled");
		
		// An event is recorded only when an attribute has exactly the constant's name; absent
		// events leave no key in the map.
		for(EnumEvent e :  EnumEvent.values()){
		    if(element.attributeValue(e.name()) != null) {
		        events.put(e.name(), element.attributeValue(e.name()));
		    }
		}
	}// end-method

	/**
	 * Walks the children, tracking the ApplyAcl of the nearest enclosing apply-acl element. A
	 * validate child builds the Validate with that ACL, and later ones overwrite earlier ones. A
	 * value child sets value to an empty string. Other children are entered only when they are
	 * apply-acl or the current node is named option; the rest are skipped.
	 */
	public void parseValidate(Element element, ApplyAcl applyAcl) {
		Iterator<Element> children = element
				.elementIterator();
		String nodeName = element.getName();
		if ("apply-acl".equals(nodeName))
			applyAcl = new ApplyAcl(element);
		while (children.hasNext()) {
			Element childElem = children.next();
			String subNodeName = childElem.getName();			
			if ("validate".equals(subNodeName)) {
				validate = new Validate(childElem, applyAcl);
			} else if ("value".equals(subNodeName)){
			    value = "";
			} else if ("apply-acl".equals(subNodeName)
					|| SUB_OPTION_PARENT.equals(nodeName)) {
				parseValidate(childElem, applyAcl);
			} else
				continue;
		}
	}// end-method

	// ============================================================
	// Getters and Setters
	// ============================================================

	public String getBase() {
		return base;
	}// end-method

	public void setBase(String base) {
		this.base = base;
	}// end-method

	public String getLabel() {
		return label;
	}// end-method

	public void setLabel(String label) {
		this.label = label;
	}// end-method

	@Override
	public String getType() {
		return type;
	}// end-method

	@Override
	public void setType(String type) {
		this.type = type;
	}// end-method

	public String getValue() {
		return value;
	}// end-method

	public void setValue(String value) {
		this.value = value;
	}// end-method

	public boolean isSelected() {
		return selected;
	}// end-method

	/**
	 * Accepts true, selected or yes in any case; null and every other text give false, so "Yes"
	 * yields true and "1" yields false.
	 */
	public void setSelected(String selected) {
		if(selected != null) {
		    if (selected.equalsIgnoreCase("true") || selected.equalsIgnoreCase("selected") || selected.equalsIgnoreCase("yes")) {
		        this.selected = true;
		    } else {
		        this.selected = false;
		    }
		} else {
		    this.selected = false;
		}
		
	}// end-method

	public void setSelected(boolean selected) {
		this.selected = selected;
	}// end-method

	public String getWidth() {
		return width;
	}// end-method

	public void setWidth(String width) {
		this.width = width;
	}// end-method

	public String getHeight() {
		return height;
	}// end-method

	public void setHeight(String height) {
		this.height = height;
	}// end-method

	public String getRows() {
		return rows;
	}// end-method

	public void setRows(String rows) {
		this.rows = rows;
	}// end-method

	public String getCols() {
		return cols;
	}// end-method

	public void setCols(String cols) {
		this.cols = cols;
	}// end-method

	public Validate getValidate() {
		return validate;
	}// end-method

	public void setValidate(Validate validate) {
		this.validate = validate;
	}// end-method
	
	public String getRequired() {
		return required;
	}// end-method

	public void setRequired(String requried) {
		this.required = requried;
	}// end-method

	public String getDefaultValue() {
		return defaultValue;
	}// end-method

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}// end-method

	// ============================================================
	// Override Methods
	// ============================================================
	@Override
	public Object clone() {
		// The fields below are assigned by reference, so the clone shares validate and the events
		// map with this option.
		Option option = (Option) super.clone();

		option.label = this.label;
		option.selected = this.selected;
		option.type = this.type;
		option.value = this.value;
		option.width = this.width;
		option.height = this.height;
		option.cols = this.cols;
		option.rows = this.rows;
		option.base = this.base;
		option.validate = this.validate;
		option.required = this.required;
		option.hidden = this.hidden;
		option.defaultValue = this.defaultValue;
		option.checked = this.checked;
		option.helpText = this.helpText;
		option.unit = this.unit;
		option.disabled = this.disabled;
		option.events = this.events;
		return option;
	}// end-method

	/**
	 * Accepts checked, true or yes in any case; null and every other text give false.
	 */
	public void setChecked(String checked) {		
	    if (checked != null) {
	        if (checked.equalsIgnoreCase("checked") || checked.equalsIgnoreCase("true") || checked.equalsIgnoreCase("yes")) {
	            this.checked = true;
	        } else {
	            this.checked = false;
	        }
	    } else {
	        this.checked = false;
	    }
	}

	public boolean isChecked() {
		return checked;
	}// end-method

	public void setChecked(boolean checked) {
		this.checked = checked;
	}// end-method

	public boolean isEditable() {
		return editable;
	}// end-method

	public void setEditable(boolean editable) {
		this.editable = editable;
	}// end-method
	
	public String getHelpText() {
		return helpText;
	}// end-method

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}// end-method

	public String getUnit() {
		return unit;
	}// end-method

	public void setUnit(String unit) {
		this.unit = unit;
	}// end-method
	
    public String getSize() {
        return size;
    }// end-method

    public void setSize(String size) {
        this.size = size;
    }// end-method

    public String getDisabled() {
        return disabled;
    }// end-method

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }// end-method

    public Map<String, String> getEvents() {
        return events;
    }

    public void setEvents(Map<String, String> events) {
        this.events = events;
    }
// end-class
}

/*
 * Base model for one form field read from a dom4j element. The constructor pulls the attributes,
 * trims the element text, and passes label, value, help text and unit through the message lookup
 * before reading nested validate, dependency and winDependency children. Subclasses call that
 * constructor, add their own attributes, and use clone or the copy constructor to duplicate a
 * field. Selected, checked and required accept text flags and can also be set as booleans. Parsing
 * steps write to the same fields, so their order in the constructor matters.
 */
package com.platform.gui.pac.application.entity;

import com.platform.gui.pac.util.MessageMappingUtil;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.dom4j.Element;

@SuppressWarnings("serial")
public class Option extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * One logger per instance, used to report dependency blocks that fail to parse.
	 */
	private Logger logger = Logger.getLogger(getClass());
	private String label;
	private String type;
	private String value;
	private boolean selected;
	protected String width;
	private String height;
	private String rows;
	private String cols;
	private String base;
	private Validate validate;
	private boolean required;
	private String unit;
	private boolean editable;
	/**
	 * True unless the element's optionEditable attribute says otherwise, as decided at the end of
	 * the element constructor.
	 */
	private boolean optionEditable = true;
	private String defaultValue;
	private boolean checked;
	private String helpText;
	private String defaultFileType;
	private String optionFor;
	private Dependency dependency;
	private WinDependency winDependency;

	public final static String NODE_NAME = "option";
	public final static String TAG_SCRIPT = "script";

	public static final String SUB_OPTION_PARENT = "option";
	/**
	 * Looks up display messages in the named package bundle; each Option makes its own instance.
	 */
	protected MessageMappingUtil msgMapUtil = new MessageMappingUtil(
			"com/platform/gui/pac/application/package");

	public Option() {
		super();
	}

	// Generate an option instance by copying an option
	protected Option(Option option) {
		// Fields not assigned here, such as dependency, winDependency, editable and
		// optionEditable, keep their initial values of null, null, false and true in the new
		// object.
		this.applyAcl = option.applyAcl;
		this.id = option.id;
		this.label = option.label;
		this.setSelected(option.selected);
		this.setChecked(option.checked);
		this.type = option.type;
		this.value = option.value;
		this.width = option.width;
		this.height = option.height;
		this.cols = option.cols;
		this.rows = option.rows;
		this.base = option.base;
		this.validate = option.validate;
		this.optionFor = option.optionFor;
		this.required = option.required;
		this.hidden = option.hidden;
		this.defaultValue = option.defaultValue;
		this.helpText = option.helpText;
		this.unit = option.unit;
		this.defaultFileType = option.defaultFileType;
	}

	public Option(Element element, ApplyAcl applyAcl) {
		this.id = element.attributeValue("id");
		this.label = msgMapUtil.getDisplayMessage(element
				.attributeValue("label"));
		this.base = element.attributeValue("base");

		// A script element is typed by its tag name rather than by a type attribute, so its type
		// is script even if the element has a type attribute.
		if (TAG_SCRIPT.equals(element.getName())) {
			this.type = TAG_SCRIPT;
		} else {
			this.type = element.attributeValue("type");
		}

		// getText returns only the element's own text, which is trimmed before the message lookup;
		// a value child found later by parseValidate resets it to empty.
		String content = element.getText();
		// 去除头尾的空白字符
		content = content.trim();
		// Add the ability to get language contents
		this.value = msgMapUtil
				.getDisplayMessage(content);

		this.setSelected(element.attributeValue("selected"));
		this.setChecked(element.attributeValue("checked"));
		this.applyAcl = applyAcl;
		// Must follow the value assignment above, since a value child element overwrites value
		// with an empty string.
		parseValidate(element, null);
		this.setRequired(element.attributeValue("required"));
		// Boolean.valueOf is true only for the text true in any case, so a missing hidden
		// attribute leaves the field shown.
		this.hidden = Boolean.valueOf(element.attributeValue("hidden"));
		this.optionFor = element.attributeValue("optionFor");
		this.defaultValue = element.attributeValue("defaultValue");
		// Double quotes become &quot; and newlines become <br> before the message lookup, so the
		// text can be placed in an HTML attribute. For example, a"b followed by a newline becomes
		// a&quot;b<br>.
		if (element.attributeValue("helpText") != null) {
			this.helpText = element.attributeValue("helpText").replaceAll(
					"\"", "&quot;");
			this.helpText = this.helpText.replaceAll(
					"\n", "<br>");
			this.helpText = msgMapUtil
					.getDisplayMessage(this.helpText);
		} else {
			this.helpText = element.attributeValue("helpText");
		}
		this.unit = msgMapUtil.getDisplayMessage(element
				.attributeValue("unit"));
		this.width = element.attributeValue("width");
		this.defaultFileType = element.attributeValue("defaultFileType");
		// Runs after id and type are set, because both are copied into the parsed dependency
		// objects.
		this.dependency = parseDependency(element);
		this.winDependency = parseWinDependency(element);
		// An absent attribute means editable; any present text other than true in any case turns
		// it off, so yes gives false.
		if (null == element.attributeValue("optionEditable")) {
			this.optionEditable = true;
		} else {
			this.optionEditable = Boolean.valueOf(element
					.attributeValue("optionEditable"));
		}
	}

	/**
	 * Reads the first dependency child, which must contain id, script, linkType and enabled
	 * children. If any of them is missing, the resulting exception is caught, an error is logged
	 * and null is returned, the same result as when there is no dependency child. enabled is true
	 * only for the text true in any case.
	 */
	public Dependency parseDependency(Element element) {
		Element dependEl = element.element(Dependency.NODE_NAME);
		if (dependEl != null) {
			try {
				Dependency dependency = new Dependency();
				dependency.setTagType(this.getType());
				dependency.setLinkedFieldID(dependEl.element("id").getTextTrim());
				dependency.setScript(dependEl.element("script").getTextTrim());
				dependency.setDependencyID(this.getId());
				dependency.setLinkTypes(dependEl.element("linkType").getTextTrim());
				dependency.setEnabled(Boolean.parseBoolean(dependEl.element("enabled").getTextTrim()));
				return dependency;
			} catch (Exception e) {
				logger.error("XML node 'dependency' resolve failed. The the dependency configuration of field '" + this.getId() + "' is incorrect.");
			}
		}
		return null;
		
	}
	
	/**
	 * Follows the same rules as parseDependency for a winDependency child; a missing or failed
	 * block yields null.
	 */
	public WinDependency parseWinDependency(Element element) {
		Element depEl = element.element("winDependency");
		if (depEl != null) {
			try {
				WinDependency dependency = new WinDependency();
				dependency.setTagType(this.getType());
				dependency.setLinkedFieldID(depEl.element("id").getTextTrim());
				dependency.setScript(depEl.element("script").getTextTrim());
				dependency.setDependencyID(this.getId());
				dependency.setLinkTypes(depEl.element("linkType").getTextTrim());
				dependency.setEnabled(Boolean.parseBoolean(depEl.element("enabled").getTextTrim()));
				return dependency;
			} catch (Exception e) {
				logger.error("XML node 'winDependency' resolve failed. The the dependency configuration of field '" + this.getId() + "' is incorrect.");
			}
		}
		return null;
		
	}

	@SuppressWarnings("unchecked")
	public void parseValidate(Element element, ApplyAcl applyAcl) {
		Iterator<Element> iterator = element.elementIterator();
		String nodeName = element.getName();
		if ("apply-acl".equals(nodeName)) {
			applyAcl = new ApplyAcl(element);
		}
		while (iterator.hasNext()) {
			Element childElem = iterator.next();
			String subNodeName = childElem.getName();
			if ("validate".equals(subNodeName)) {
				validate = new Validate(childElem, applyAcl);
			} else if ("value".equals(subNodeName)) {
				this.value = "";
			} else if ("apply-acl".equals(subNodeName) || "option".equals(nodeName)) {
				parseValidate(childElem, applyAcl);
			}
		}
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Accepts true, selected or yes in any case; null or any other text, such as 1, gives false.
	 */
	public void setSelected(String selectedStr) {
		if (selectedStr != null && (selectedStr.equalsIgnoreCase("true") || selectedStr.equalsIgnoreCase("selected") 
				|| selectedStr.equalsIgnoreCase("yes"))) {
			this.selected = true;
		} else {
			this.selected = false;
		}
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public String getCols() {
		return cols;
	}

	public void setCols(String cols) {
		this.cols = cols;
	}

	public Validate getValidate() {
		return validate;
	}

	public void setValidate(Validate validate) {
		this.validate = validate;
	}

	public boolean isRequired() {
		return this.required;
	}
	
	public boolean getRequired() {
		return this.required;
	}
	
	/**
	 * Only true, ignoring case and outer spaces, sets the flag. Null clears it, and any other text
	 * leaves the current value as it is.
	 */
	public void setRequired(String required) {
		if (required != null) {
			if (required.trim().equalsIgnoreCase("true")) {
				this.required = true;
			}
		} else {
			this.required = false;
		}
	}
	
	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Copies each listed field by reference onto the superclass clone, so the Validate object is
	 * shared between the copies.
	 */
	public Object clone() {
		Option o = (Option) super.clone();
		o.label = label;
		o.selected = selected;
		o.type = type;
		o.value = value;
		o.width = width;
		o.height = height;
		o.cols = cols;
		o.rows = rows;
		o.base = base;
		o.validate = validate;
		o.required = required;
		o.hidden = hidden;
		o.defaultValue = defaultValue;
		o.checked = checked;
		o.helpText = helpText;
		o.unit = unit;
		o.defaultFileType = defaultFileType;
		return o;
	};

	/**
	 * Accepts checked, true or yes in any case; null or any other text gives false.
	 */
	public void setChecked(String checkedStr) {
		if(checkedStr != null && (checkedStr.equalsIgnoreCase("checked") || checkedStr.equalsIgnoreCase("true") 
				|| checkedStr.equalsIgnoreCase("yes"))) {
			this.checked = true;
		}else {
			this.checked = false;
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public String getHelpText() {
		return helpText;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getDefaultFileType() {
		return defaultFileType;
	}

	public void setDefaultFileType(String defaultFileType) {
		this.defaultFileType = defaultFileType;
	}

	public Dependency getDependency() {
		return dependency;
	}

	public void setDependency(Dependency dependency) {
		this.dependency = dependency;
	}

	public boolean isOptionEditable() {
		return optionEditable;
	}

	public void setOptionEditable(boolean optionEditable) {
		this.optionEditable = optionEditable;
	}

	public String getOptionFor() {
		return optionFor;
	}

	public void setOptionFor(String optionFor) {
		this.optionFor = optionFor;
	}

	public WinDependency getWinDependency() {
		return winDependency;
	}

	public void setWinDependency(WinDependency winDependency) {
		this.winDependency = winDependency;
	}
	
}

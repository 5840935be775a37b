/*
 * Chooses and builds the concrete Option subclass for an XML element. A script element takes its
 * type from the tag name, and any other element from its type attribute. The name is upper-cased
 * and matched against OptionType, and the matching subclass constructor receives the element and
 * ACL unchanged. An element without a type becomes a plain Option.
 */
package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

/**
 * Factory of Option.
 * 
 */
public class OptionFactory
{
    // ============================================================
    // Constants
    // ============================================================
	public static enum OptionType {
		/**
		 * Constant names must equal the upper-cased type name, so type="textArea" maps to
		 * TEXTAREA. PREFIX has no case of its own and falls to the default plain Option.
		 */
		HIDDEN, LIST, TEXT, PASSWORD, FILE, RFB, BOOLEAN, MFU, CHECKBOX, SCRIPT, BUTTON, COMBINED, DIR, TEXTAREA, JOBNOTIFICATION, RADIO, TRANSFERLIST, TIME, LABEL, RUNTIMETEXT, RUNCOMMAND, SIMPLEFILE, PREFIX
	}
	
    /**
     * Create new concrete instance of Option.
     *
     * @param element DOM element
     * @param applyAcl ACL
     * @return Option
     */
    public static Option createOption(Element element, ApplyAcl applyAcl) {
		String typeName =  null;
        // A script element yields "script", which upper-cases to SCRIPT and so builds a Script.
        if (Option.TAG_SCRIPT.equals(element.getName())) {
        	typeName = Option.TAG_SCRIPT;
        } else {
        	typeName = element.attributeValue("type");
        }		
		// With no type attribute, a plain Option is built and the enum lookup is never reached.
		if(typeName == null)
			return new Option(element, applyAcl);
		// Enum.valueOf throws IllegalArgumentException for a name not in OptionType, so an unknown
		// type attribute stops creation instead of producing a plain Option.
		OptionType type = OptionType.valueOf(typeName.toUpperCase());
		Option option = null;
		switch (type) {
		case HIDDEN:
			option = new HiddenOption(element, applyAcl);
			break;
		case LIST:
			option = new ListOption(element, applyAcl);
			break;
		case TEXT:
			option = new TextOption(element, applyAcl);
			break;
		case PASSWORD:
			option = new PasswordOption(element, applyAcl);
			break;
		case FILE:
			option = new FileOption(element, applyAcl);
			break;
		case RFB:
			option = new RfbOption(element, applyAcl);
			break;
		case BOOLEAN:
			option = new BooleanOption(element, applyAcl);
			break;
		case MFU:
			option = new MfuOption(element, applyAcl);
			break;
		case CHECKBOX:
			option = new CheckBoxOption(element, applyAcl);
			break;
		case SCRIPT:
			option = new Script(element, applyAcl);
			break;
		case BUTTON:
			option = new ButtonOption(element, applyAcl);	
			break;
		case COMBINED:
			option = new CombinedRfbOption(element, applyAcl);	
			break;
		case DIR:
			option = new ChooseDirOption(element, applyAcl);
			break;
		case TEXTAREA:
		    option = new TextAreaOption(element, applyAcl);
		    break;
		case JOBNOTIFICATION:
			option = new JobNotificationOption(element, applyAcl);
		    break;
		case RADIO:
			option = new RadioOption(element, applyAcl);
			break;
		case TRANSFERLIST:
			option = new TransferListOption(element, applyAcl);
			break;
		case TIME:
			option = new TimePickerOption(element, applyAcl);
			break;
		case LABEL:
			option = new LabelOption(element, applyAcl);
			break;
		case RUNTIMETEXT:
			option = new RuntimeTextOption(element, applyAcl);
			break;
		case RUNCOMMAND:
			option = new RunCommandOption(element, applyAcl);
			break;
		case SIMPLEFILE:
			option = new SimpleFileOption(element, applyAcl);
			break;
		// Reached only by PREFIX, the one constant without its own case.
		default:
			option = new Option(element, applyAcl);
			break;
		}
		return option;
	}// end-method

}// end-class

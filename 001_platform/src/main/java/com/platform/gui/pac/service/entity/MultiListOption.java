/*
 * Builds a multi-list option from an XML element. The Option constructor reads the shared
 * attributes, then a recursive walk of the children picks up one action and a list of nested
 * options, each built through OptionFactory. Elements inside an apply-acl wrapper receive a new
 * ApplyAcl built from that wrapper. Clones share the action and the same options list with the
 * original.
 */
package com.platform.gui.pac.service.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class MultiListOption extends Option
{
    // ============================================================
    // Constants
    // ============================================================	
	public final static String TYPE = "multiList";
	
	public final static String SUB_OPTION_PARENT = "option";
	// ============================================================
    // Member Variables
    // ============================================================
	private Action action;
	/**
	 * Filled in document order during construction and stays empty when no option children are
	 * found.
	 */
	private List<Option> options = new ArrayList<Option>();
	
	
	// ============================================================
    // Constructors
    // ============================================================
	public MultiListOption(Element element, ApplyAcl appyAcl) {
	    super(element, appyAcl);
	    // The walk starts with a null ACL, so only actions and options inside an apply-acl element
	    // receive one.
	    parseMultiListOption(element, null);
	}// end-method
	// ============================================================
    // Helper Methods
    // ============================================================
	private void parseMultiListOption(Element element, ApplyAcl applyAcl) {     
         Iterator<Element> children = element.elementIterator();
         String nodeName = element.getName();
         // On reaching an apply-acl element, its ACL replaces the inherited one for this level and
         // everything below it.
         if("apply-acl".equals(nodeName))
             applyAcl = new ApplyAcl(element);
         while(children.hasNext()){
             Element childElem = children.next();
             String subNodeName = childElem.getName();
             if("action".equals(subNodeName)) {
                 // A later action element overwrites an earlier one, so the last one found wins.
                 action = new Action(childElem, applyAcl);
             }else if(SUB_OPTION_PARENT.equals(subNodeName)) {
                 options.add(OptionFactory.createOption(childElem, applyAcl));
             }else if("apply-acl".equals(subNodeName) || NODE_NAME.equals(nodeName)) {
                 parseMultiListOption(childElem, applyAcl);
             }else
                 continue;
         }                
     }// end-method
	
	// ============================================================
    // Getters and Setters
    // ============================================================
	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}
	
	@Override
    public MultiListOption clone() {
        MultiListOption clone = (MultiListOption) super.clone();        
        clone.action = this.action;
        // Both objects share one list, so adding to the clone's options also changes the
        // original's.
        clone.options = this.options;
        return clone;
    }// end-method

}// end-class

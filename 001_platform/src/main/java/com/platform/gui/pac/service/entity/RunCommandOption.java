/*
 * An option that also carries one action read from its child elements. The Option constructor
 * reads the shared attributes, then a recursive walk finds action elements and passes along the
 * ApplyAcl of the nearest enclosing apply-acl element. A clone shares the same Action object.
 */
package com.platform.gui.pac.service.entity;

import java.util.Iterator;

import org.dom4j.Element;

public class RunCommandOption extends Option{

	
	public static final String TYPE = "runCommand";
	public final static String SUB_OPTION_PARENT = "option";
	
	private Action action;
	
	public RunCommandOption() {
		super();
		
	}
	
	public RunCommandOption(Element element, ApplyAcl appyAcl) {
		super(element, appyAcl);
		 // Passes the ACL that the superclass constructor stored, so actions outside any apply-acl
		 // element get the caller's ACL.
		 parseCombinedRfbOption(element, applyAcl);
	}
	
	
	 private void parseCombinedRfbOption(Element element, ApplyAcl applyAcl) {     
	     
	         Iterator<Element> children = element.elementIterator();
	         String nodeName = element.getName();
	         if("apply-acl".equals(nodeName))
	             applyAcl = new ApplyAcl(element);
	         
	         while(children.hasNext()){
	             Element childElem = children.next();
	            
	             String subNodeName = childElem.getName();	             
	             // A later action element overwrites an earlier one. Nested children are entered
	             // only for apply-acl wrappers or while the current node is named option.
	             if("action".equals(subNodeName)) {
	            	 action = new Action(childElem, applyAcl);
	             }else if("apply-acl".equals(subNodeName) || NODE_NAME.equals(nodeName)) {
	                 parseCombinedRfbOption(childElem, applyAcl);
	             }else
	                 continue;
	         }
	                
	     }// end-method
	
    public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}
	
	@Override
    public RunCommandOption clone() {
		RunCommandOption clone = (RunCommandOption) super.clone();        
        clone.action = this.action;
        return clone;
    }// end-method

}

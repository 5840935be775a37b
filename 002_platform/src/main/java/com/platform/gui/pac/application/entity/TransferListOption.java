/*
 * Holds a transfer-list option, which is a ListOption that also carries three display labels: one
 * for the available items, one for the selected items and one for the list header. The element
 * constructor reads each label from an attribute of the same name and turns it into a display
 * message through the inherited msgMapUtil.
 */
package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

public class TransferListOption extends ListOption{
	
	private static final long serialVersionUID = 6484947621868702813L;
	public static final String TYPE = "transferList";
	
	private String availableItem;
	private String selectedItem;
	private String listHeader;
	
	public TransferListOption(){
		super();
	}

	/**
	 * Returns the narrower type, so callers need no cast. The three labels are plain strings, so
	 * copying the references onto the ListOption copy is enough.
	 */
	public TransferListOption clone(){
		TransferListOption to = (TransferListOption) super.clone();
		to.availableItem = this.availableItem;
		to.selectedItem = this.selectedItem;
		to.listHeader=this.listHeader;
		return to;
	}
	
	public TransferListOption(Element element, ApplyAcl appyAcl){
		super(element, appyAcl);
		this.availableItem = msgMapUtil.getDisplayMessage(
				element.attributeValue("availableItem"));
		this.selectedItem = msgMapUtil.getDisplayMessage(
				element.attributeValue("selectedItem"));
		this.listHeader = msgMapUtil.getDisplayMessage(
				element.attributeValue("listHeader"));
	}
	
	public String getAvailableItem() {
		return availableItem;
	}

	public void setAvailableItem(String availableItem) {
		this.availableItem = availableItem;
	}

	public String getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(String selectedItem) {
		this.selectedItem = selectedItem;
	}

	public String getListHeader() {
		return listHeader;
	}

	public void setListHeader(String listHeader) {
		this.listHeader = listHeader;
	}
}

/*
 * List option that also carries availableItem and selectedItem values, each resolved through
 * msgMapUtil when built from an element.
 */
package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

public class TransferListOption extends ListOption {
	public static final String TYPE = "transferList";
	private String availableItem;
	private String selectedItem;

	/**
	 * Leaves both fields null.
	 */
	public TransferListOption() {

	}

	/**
	 * Narrows the return type to TransferListOption so callers need no cast; the two Strings are
	 * copied onto the ListOption clone.
	 */
	@Override
	public TransferListOption clone() {
		TransferListOption clone = (TransferListOption) super.clone();
		clone.availableItem = this.availableItem;
		clone.selectedItem = this.selectedItem;
		return clone;
	}

	/**
	 * After ListOption reads the element, the raw availableItem and selectedItem attribute values
	 * are passed to getDisplayMessage of the inherited msgMapUtil, and its results are what get
	 * stored.
	 */
	public TransferListOption(Element element, ApplyAcl appyAcl) {
		super(element,appyAcl);
		availableItem = msgMapUtil.getDisplayMessage(element.attributeValue("availableItem"));
		selectedItem = msgMapUtil.getDisplayMessage(element.attributeValue("selectedItem"));
	}

	/**
	 * @return the availableItem
	 */
	public String getAvailableItem() {
		return availableItem;
	}

	/**
	 * @param availableItem
	 *            the availableItem to set
	 */
	public void setAvailableItem(String availableItem) {
		this.availableItem = availableItem;
	}

	/**
	 * @return the selectedItem
	 */
	public String getSelectedItem() {
		return selectedItem;
	}

	/**
	 * @param selectedItem
	 *            the selectedItem to set
	 */
	public void setSelectedItem(String selectedItem) {
		this.selectedItem = selectedItem;
	}

}

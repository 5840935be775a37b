/*
 * Holds one dependency node: the item itself, its parent item and a list of sub-items. The setters
 * store the references as given, so the sub-item list is shared with whoever passed it in.
 */
package com.platform.gui.pac.job.model;

import java.util.List;

public class JDDependencies {

    private JDItem item;
    private JDItem parentItem;
    private List<JDItem> subItems;

    public JDItem getItem() {
        return item;
    }

    public void setItem(JDItem item) {
        this.item = item;
    }

    public JDItem getParentItem() {
        return parentItem;
    }

    public void setParentItem(JDItem parentItem) {
        this.parentItem = parentItem;
    }

    public List<JDItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<JDItem> subItems) {
        this.subItems = subItems;
    }
    


}

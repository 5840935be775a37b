package com.platform.gui.ppm.instance.model;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a variable attribute of the flow definition.
 * 
 */
public class FlowRuntimeAttribute 
{
	/**
	 * The name of this run time attribute.
	 */
	private String					name;
	
	/**
	 * The type of this run time attribute.
	 */
	private FlowRuntimeAttributeType type;
	
	/**
	 * The items of this run time attribute.
	 */
	private List<FlowRuntimeAttributeItem>	items;

	public FlowRuntimeAttribute()
	{
		// Starts with an empty list so addItem works without first calling setItems.
		this.items = new ArrayList<FlowRuntimeAttributeItem>();
	}

	/**
	 * Returns the name of this run time attribute.
	 * 
	 * @return The name.
	 */
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Gets the run time attribute's type.
	 * @return The attribute's type.
	 */
	public FlowRuntimeAttributeType getType()
	{
		return this.type;
	}
	
	/**
	 * Sets the run time attribute's type.
	 * @param type  The attribute's type.
	 */
	public void setType(FlowRuntimeAttributeType type)
	{
		this.type = type;
	}
	
	/**
	 * Sets the name of this run time attribute.
	 * 
	 * @param name  The name to be set.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the items of this run time attribute.
	 * 
	 * @return A list of items.
	 */
	public List<FlowRuntimeAttributeItem> getItems()
	{
		// Returns the live list itself, so changes made by callers affect this attribute directly.
		return this.items;
	}

	/**
	 * Sets the items of this run time attribute.
	 * 
	 * @param items  A list of items to be set.
	 */
	public void setItems(List<FlowRuntimeAttributeItem> items)
	{
		// Replaces the list without copying it; passing null makes a later addItem throw a
		// NullPointerException.
		this.items = items;
	}

	/**
	 * Adds an item to this run time attribute.
	 * @param item  The item to be added to this run time attribute.
	 */
	public void addItem(FlowRuntimeAttributeItem item)
	{
		// Duplicates are kept, and items keep the order in which they are added.
		this.items.add(item);
	}
}

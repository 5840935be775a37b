package com.platform.gui.framework.security.resource;

import com.platform.gui.framework.security.model.ResourceGroup;

/**
 * <pre>
 * DESCRIPTION
 *		ResourceGroupProvider is used to define load information for resources.
 * BUSINESS
 *		Define the data structure.
 * </pre>
 * 
 * 
 */
public interface ResourceGroupProvider {
	/**
	 * <pre>
	 * DESCRIPTION
	 * 		Load resource data structure.
	 * </pre>
	 * 
	 * @return ResourceGroup
	 * @throws LoadResourceException
	 */
	public ResourceGroup load() throws LoadResourceException;

}

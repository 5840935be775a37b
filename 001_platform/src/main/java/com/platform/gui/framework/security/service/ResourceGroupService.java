/*
 * Contract for adding, updating, deleting and reading ResourceGroup entries. Each read has a twin
 * that takes a Locale. The list variants accept a sort column and sort mode given as strings.
 */
package com.platform.gui.framework.security.service;

import com.platform.gui.framework.security.model.ResourceGroup;

import java.util.List;
import java.util.Locale;

public interface ResourceGroupService {

	public void add(ResourceGroup resurceGroup);

	public void update(ResourceGroup resourceGroup);

	public void delete(ResourceGroup resourceGroup);

	public void deleteById(String resourceGroupId);

	public ResourceGroup findById(String resourceId);

	public List<ResourceGroup> list();

	public List<ResourceGroup> list(final String sortColumn,
			final String sortMode);
	
	public ResourceGroup findById(String resourceId, final Locale locale);

	public List<ResourceGroup> list(final Locale locale);

	public List<ResourceGroup> list(final String sortColumn,
			final String sortMode, final Locale locale);

}

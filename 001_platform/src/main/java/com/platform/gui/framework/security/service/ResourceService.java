/*
 * Contract for Resource records, addressed by id or by name. Every lookup and list has an overload
 * that takes a Locale, and lists can be sorted by a column name and a sort mode.
 */
package com.platform.gui.framework.security.service;

import com.platform.gui.framework.security.model.Resource;

import java.util.List;
import java.util.Locale;

public interface ResourceService {

	public void add(Resource resource);

	public void update(Resource resource);

	public void delete(Resource resource);

	public void deleteById(String resourceId);

	public Resource findById(String resourceId);

	public Resource findByName(String resourceName);

	public List<Resource> list();

	public List<Resource> list(String sortColumn, String sortMode);
	
	public Resource findById(String id, Locale locale);
	public Resource findByName(String resourceName, Locale locale);
	public List<Resource> list(Locale locale);
	public List<Resource> list(String sortColumn, String sortMode, Locale locale);
}

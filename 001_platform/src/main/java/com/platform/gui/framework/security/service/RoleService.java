/*
 * Contract for Role records: add, update and delete singly or in bulk, and lookups by id or name.
 * Lists can be sorted, paged with firstResult and maxResult, or filtered by the default or admin
 * flag, each taking a Locale.
 */
package com.platform.gui.framework.security.service;

import com.platform.gui.framework.security.model.Role;

import java.util.List;
import java.util.Locale;

public interface RoleService {

	// role is identified by id, name

	public void add(Role role);

	public void addAll(Role... roles);

	public void update(Role role);

	public void updateAll(Role... roles);

	public void delete(Role role);

	public void deleteAll(Role... roles);

	public void deleteById(String id);

	public void deleteByIds(String... ids);

	public Role findById(String id, Locale locale);

	public Role findByName(String name, Locale locale);

	public List<Role> list(final Locale locale);

	public List<Role> listByIds(final Locale locale, String... ids);

	public List<Role> list(final String sortColumn, final String sortMode, final Locale locale);

	public List<Role> list(final String sortColumn, final String sortMode,
			final int firstResult, final int maxResult, final Locale locale);

	public List<Role> listByDefault(final boolean defaultRole, Locale locale);

	public List<Role> listByAdmin(final boolean adminRole, Locale locale);

	/**
	 * The deprecated overloads below repeat the lookups above without a Locale. listByAdmin has no
	 * locale-free twin, so callers moving off these must pass a Locale anyway.
	 */
	@Deprecated
	public Role findById(String id);

	@Deprecated
	public Role findByName(String name);

	@Deprecated
	public List<Role> list();

	@Deprecated
	public List<Role> listByIds(String... ids);

	@Deprecated
	public List<Role> list(final String sortColumn, final String sortMode);

	@Deprecated
	public List<Role> list(final String sortColumn, final String sortMode,
			final int firstResult, final int maxResult);

    @Deprecated
    public List<Role> listByDefault(final boolean defaultRole);
}

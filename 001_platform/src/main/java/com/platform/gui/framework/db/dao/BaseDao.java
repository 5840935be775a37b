package com.platform.gui.framework.db.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * The common data access methods of a mapped entity T whose key is ID.
 */
public interface BaseDao<T, ID extends Serializable> {

	/** The entity of that key, or null. */
	T load(ID id);

	/** The entity of that key, or null (as load). */
	T get(ID id);

	List<T> list();

	/** All entities ordered by the property sort, dir "asc" or "desc". */
	List<T> list(String sort, String dir);

	/** size entities from start, ordered by the property sort; size 0 or less: all from start. */
	List<T> list(String sort, String dir, int start, int size);

	void save(T entity);

	void saveAll(T... entities);

	void saveAll(Collection<T> entities);

	void update(T entity);

	void updateAll(T... entities);

	void saveOrUpdate(T entity);

	void delete(T entity);

	void deleteAll(T... entities);

	void deleteAll(Collection<T> entities);

	void deleteByKey(ID id);

	void deleteByKeys(ID... ids);
}

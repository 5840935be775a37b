package com.platform.gui.framework.db.dao;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.query.Query;
import org.springframework.orm.hibernate5.HibernateTemplate;

/**
 * The Hibernate implementation of BaseDao the DAOs extend. The DAO beans get the
 * sessionFactory; getSession() is the session of the current Spring transaction, so DAO
 * methods run within one (the DAO beans are transactional).
 */
public class GenericBaseDao<T, ID extends Serializable> implements BaseDao<T, ID> {

	protected Logger logger = Logger.getLogger(getClass());

	private SessionFactory sessionFactory;
	private DaoHibernateTemplate hibernateTemplate;
	private Class<T> entityClass;

	@SuppressWarnings("unchecked")
	public GenericBaseDao() {
		Type t = getClass().getGenericSuperclass();
		while (t instanceof Class && t != Object.class) {
			t = ((Class<?>) t).getGenericSuperclass();
		}
		if (t instanceof ParameterizedType) {
			Type a = ((ParameterizedType) t).getActualTypeArguments()[0];
			if (a instanceof Class) {
				entityClass = (Class<T>) a;
			}
		}
	}

	/** A DAO of entityClass itself (a bean of this class, not of a subclass). */
	public GenericBaseDao(Class<T> entityClass) {
		this.entityClass = entityClass;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
		this.hibernateTemplate = new DaoHibernateTemplate(sessionFactory);
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public DaoHibernateTemplate getHibernateTemplate() {
		return hibernateTemplate;
	}

	/** The session of the current transaction (its connection() is the JDBC connection in use). */
	protected SessionImplementor getSession() {
		return (SessionImplementor) sessionFactory.getCurrentSession();
	}

	protected Class<T> getEntityClass() {
		return entityClass;
	}

	public T load(ID id) {
		if (id == null) {
			return null;
		}
		return getSession().get(entityClass, id);
	}

	public T get(ID id) {
		return load(id);
	}

	public List<T> list() {
		return getHibernateTemplate().findByCriteria(DetachedCriteria.forClass(entityClass));
	}

	public List<T> list(String sort, String dir) {
		return list(sort, dir, 0, 0);
	}

	public List<T> list(String sort, String dir, int start, int size) {
		DetachedCriteria c = DetachedCriteria.forClass(entityClass);
		if (sort != null && sort.length() > 0) {
			c.addOrder("desc".equalsIgnoreCase(dir) ? Order.desc(sort) : Order.asc(sort));
		}
		return getHibernateTemplate().findByCriteria(c, Math.max(start, 0), size > 0 ? size : -1);
	}

	public void save(T entity) {
		getSession().save(entity);
	}

	@SuppressWarnings("unchecked")
	public void saveAll(T... entities) {
		if (entities != null) {
			saveAll(Arrays.asList(entities));
		}
	}

	public void saveAll(Collection<T> entities) {
		if (entities != null) {
			for (T e : entities) {
				save(e);
			}
		}
	}

	public void update(T entity) {
		getSession().update(entity);
	}

	@SuppressWarnings("unchecked")
	public void updateAll(T... entities) {
		if (entities != null) {
			for (T e : entities) {
				update(e);
			}
		}
	}

	public void saveOrUpdate(T entity) {
		getSession().saveOrUpdate(entity);
	}

	public void delete(T entity) {
		Session s = getSession();
		s.delete(s.contains(entity) ? entity : s.merge(entity));
	}

	@SuppressWarnings("unchecked")
	public void deleteAll(T... entities) {
		if (entities != null) {
			deleteAll(Arrays.asList(entities));
		}
	}

	public void deleteAll(Collection<T> entities) {
		if (entities != null) {
			for (T e : entities) {
				delete(e);
			}
		}
	}

	public void deleteByKey(ID id) {
		T e = load(id);
		if (e != null) {
			getSession().delete(e);
		}
	}

	@SuppressWarnings("unchecked")
	public void deleteByKeys(ID... ids) {
		if (ids != null) {
			for (ID id : ids) {
				deleteByKey(id);
			}
		}
	}

	/**
	 * The HibernateTemplate of the DAOs: its queries give plain lists, and the "?" parameters of
	 * an HQL query are bound in order.
	 */
	public static class DaoHibernateTemplate extends HibernateTemplate {

		public DaoHibernateTemplate(SessionFactory sessionFactory) {
			super(sessionFactory);
		}

		@SuppressWarnings({ "rawtypes", "deprecation" })
		@Override
		public List find(final String queryString, final Object... values) {
			return nonNull(executeWithNativeSession(session -> {
				String hql = numberParameters(queryString);
				Query<?> q = session.createQuery(hql);
				if (values != null) {
					for (int i = 0; i < values.length; i++) {
						q.setParameter(i + 1, values[i]);
					}
				}
				return q.list();
			}));
		}

		@SuppressWarnings("rawtypes")
		@Override
		public List findByCriteria(DetachedCriteria criteria) {
			return super.findByCriteria(criteria);
		}

		@SuppressWarnings("rawtypes")
		@Override
		public List findByCriteria(DetachedCriteria criteria, int firstResult, int maxResults) {
			return super.findByCriteria(criteria, firstResult, maxResults);
		}

		private static List<?> nonNull(List<?> l) {
			return l == null ? java.util.Collections.emptyList() : l;
		}

		/** "a = ? and b = ?" becomes "a = ?1 and b = ?2" (quoted text left alone). */
		static String numberParameters(String hql) {
			StringBuilder sb = new StringBuilder();
			boolean quoted = false;
			int n = 0;
			for (int i = 0; i < hql.length(); i++) {
				char c = hql.charAt(i);
				sb.append(c);
				if (c == '\'') {
					quoted = !quoted;
				} else if (c == '?' && !quoted
						&& (i + 1 >= hql.length() || !Character.isDigit(hql.charAt(i + 1)))) {
					sb.append(++n);
				}
			}
			return sb.toString();
		}
	}
}

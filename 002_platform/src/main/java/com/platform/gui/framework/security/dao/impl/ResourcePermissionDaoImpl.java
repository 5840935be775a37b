/*
 * Stores and reads resource-permission records. Lookups build Hibernate criteria on the
 * ResourcePermission properties id, resource.id and permission. Inserts and updates skip the
 * mapping and write PMC_RESOURCE_PERMISSION directly with SQL, through the session's JDBC
 * connection or a native query. Each write sets IS_ENABLED to true and IS_DEFAULT to false, and
 * any failure is logged and rethrown as a RuntimeException.
 */
package com.platform.gui.framework.security.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.gui.framework.security.dao.ResourcePermissionDao;
import com.platform.gui.framework.security.model.ResourcePermission;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.hibernate.SQLQuery;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class ResourcePermissionDaoImpl extends GenericBaseDao<ResourcePermission,String> implements ResourcePermissionDao{

	/**
	 * A null or empty argument returns a new empty list without querying. Otherwise one IN
	 * restriction on id fetches every matching row.
	 */
	public List<ResourcePermission> listByIds(String... ids) {
		if(ids == null || ids.length == 0) return new ArrayList<ResourcePermission>();
		DetachedCriteria criteria = DetachedCriteria.forClass(ResourcePermission.class);
		criteria.getExecutableCriteria(this.getSession());
		criteria.add(Restrictions.in("id", ids));
		return this.getHibernateTemplate().findByCriteria(criteria);
	}
	
	
	/**
	 * Unlike listByIds, a null or blank resId gives null rather than an empty list, so callers
	 * must check for null before iterating.
	 */
	public List<ResourcePermission> findByResId(String resId) {
		if(resId == null || "".equals(resId.trim())) return null;
		
		DetachedCriteria criteria = DetachedCriteria.forClass(ResourcePermission.class);
		criteria.getExecutableCriteria(this.getSession());
		criteria.add(Restrictions.eq("resource.id", resId));
		return this.getHibernateTemplate().findByCriteria(criteria);
	}
	
	
	/**
	 * When several rows share the resource and permission value, only the first one the query
	 * returns is given back. Null means a blank id or no match.
	 */
	public ResourcePermission findByResAndPermission(String resId , int permission) {
		if(resId == null || "".equals(resId.trim())) return null;
		
		DetachedCriteria criteria = DetachedCriteria.forClass(ResourcePermission.class);
		criteria.getExecutableCriteria(this.getSession());
		criteria.add(Restrictions.eq("resource.id", resId));
		criteria.add(Restrictions.eq("permission", permission));
		List<ResourcePermission> resPerms = this.getHibernateTemplate().findByCriteria(criteria);
		if(resPerms != null && resPerms.size() > 0){
			return resPerms.get(0);
		}
		return null;
	}


	/**
	 * The row's key is newly generated here, so any id already held by the object is neither
	 * written nor set on it. A UUID without its dashes is 32 hex characters.
	 */
	public void addResourcePermission(ResourcePermission resourcePermission) {
		String sql = "insert into PMC_RESOURCE_PERMISSION (RESPERM_ID, RESPERM_PERMISSION, IS_ENABLED, IS_DEFAULT, RES_ID) "
			       + "values(?, ?, ?, ?, ?)";
		
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = this.getSession().connection();		
			stmt = conn.prepareStatement(sql);

			String uuid = UUID.randomUUID().toString().replace("-", "");
			
			if (uuid.length() > 32) {
				uuid = uuid.substring(0, 31);
			}
			
			stmt.setString(1, uuid);
			stmt.setInt(2, resourcePermission.getPermission());
			// Enabled and default are fixed literals here, so any flags carried by the object have
			// no effect on the inserted row.
			stmt.setBoolean(3, true);
			stmt.setBoolean(4, false);
			// Throws inside the try if the permission has no resource, which is then logged and rethrown.
			stmt.setString(5, resourcePermission.getResource().getId());

			stmt.executeUpdate();
		} catch (Exception e) {
			logger.error(e);
			throw new RuntimeException(e);
		} finally {
			// Only the statement is closed here. The connection taken from the session is left
			// open, and an exception from close is ignored.
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {}
		}
	}


	/**
	 * Inserts every given permission through one reused prepared statement. Each row gets its own
	 * generated key and the same fixed flags as addResourcePermission.
	 */
	public void addResourcePermissions(ResourcePermission... resourcePermissions) {
		Connection conn = null;		
        PreparedStatement stmt = null;
        String sql = "insert into PMC_RESOURCE_PERMISSION (RESPERM_ID, RESPERM_PERMISSION, IS_ENABLED, IS_DEFAULT, RES_ID) "
			       + "values(?, ?, ?, ?, ?)";
        
        try {
			int i = 0;
			conn = this.getSession().connection();		
			stmt = conn.prepareStatement(sql);
			for (ResourcePermission resPerm : resourcePermissions) {
				// i counts the rows added so far. With 1200 permissions the batch runs at 500 and
				// at 1000, and the call after the loop sends the last 200.
				i++;

				String uuid = UUID.randomUUID().toString().replace("-", "");
				if (uuid.length() > 32) {
					uuid = uuid.substring(0, 31);
				}
				
				stmt.setString(1, uuid);
				stmt.setInt(2, resPerm.getPermission());
				stmt.setBoolean(3, true);
				stmt.setBoolean(4, false);
				stmt.setString(5, resPerm.getResource().getId());

				stmt.addBatch();
				// flush the batch every 500 rows
				if ((i % 500) == 0) {
					stmt.executeBatch();
				}
			}
			stmt.executeBatch();

		} catch (Exception e) {
			// Batches that already ran before the failing row are not undone by this method.
			logger.error(e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {}
		}
        
	}


	/**
	 * Uses named parameters in a native query on the current session. It matches the row by the
	 * object's id, rewrites the permission and resource, and resets enabled to true and default to
	 * false.
	 */
	public void updateResourcePermission(ResourcePermission resourcePermission) {
		String sql = "update PMC_RESOURCE_PERMISSION set RESPERM_PERMISSION=:resperm, IS_ENABLED=:isenabled, IS_DEFAULT=:isdefault, RES_ID=:id where RESPERM_ID=:respermid";
		try{
			SQLQuery query = this.getSessionFactory().getCurrentSession().createSQLQuery(sql);
			query.setInteger("resperm", resourcePermission.getPermission());
			query.setBoolean("isenabled", true);
			query.setBoolean("isdefault", false);
			query.setString("id", resourcePermission.getResource().getId());
			
			query.setString("respermid", resourcePermission.getId());
			query.executeUpdate();
		}catch(Exception e){
			logger.error(e);
			throw new RuntimeException(e);
		}
	}


	/**
	 * Uses the same 500-row batching as addResourcePermissions, with positional parameters and the
	 * row key in position 5. An id that matches no row simply updates nothing.
	 */
	public void updateResourcePermissions(ResourcePermission... resourcePermissions) {
		Connection conn = null;		
        PreparedStatement stmt = null;
        String sql = "update PMC_RESOURCE_PERMISSION set RESPERM_PERMISSION=?, IS_ENABLED=?, IS_DEFAULT=?, RES_ID=? where RESPERM_ID=?";
        try{
			int i = 0;
			conn = this.getSession().connection();	
			stmt = conn.prepareStatement(sql);
			for (ResourcePermission resPerm : resourcePermissions) {
				i++;
							
				stmt.setInt(1, resPerm.getPermission());
				stmt.setBoolean(2, true);
				stmt.setBoolean(3, false);
				stmt.setString(4, resPerm.getResource().getId());
				stmt.setString(5, resPerm.getId());
				
				stmt.addBatch();
				// flush the batch every 500 rows
				if ((i % 500) == 0) {
					stmt.executeBatch();
				}
			}
			stmt.executeBatch();				
        
        } catch (Exception e) {
			logger.error(e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {}
		}

	}

	

	
}

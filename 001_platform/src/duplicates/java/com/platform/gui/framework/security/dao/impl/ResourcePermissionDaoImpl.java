/*
 * Reads ResourcePermission rows through Hibernate criteria and writes them with native SQL against
 * PMC_RESOURCE_PERMISSION. Lookups filter by a list of ids, or by the owning resource's id with an
 * optional permission code. Single-row writes bind named parameters on the current session.
 * Multi-row writes batch one JDBC prepared statement over the session's connection. Write failures
 * are caught and logged rather than thrown.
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

/**
 * A class which implements ResourcePermissionDao which
 * implements methods for accessing ResourcePermission
 *
 */

public class ResourcePermissionDaoImpl extends GenericBaseDao<ResourcePermission, String>
		implements ResourcePermissionDao {

	/**
	 * Get List of ResourcePermission by id.
	 * 
	 * @param resPermId
	 * 
	 * @return List<ResourcePermission>
	 */
	@SuppressWarnings("unchecked")
	public List<ResourcePermission> listByIds(String... resPermId) {
		// A null or empty id array returns an empty list, so no IN query is built with no values.
		if (resPermId == null || resPermId.length == 0) {
			return new ArrayList<ResourcePermission>();
		}
		DetachedCriteria resPermCriteria = DetachedCriteria.forClass(ResourcePermission.class);
		resPermCriteria.getExecutableCriteria(getSession());
		// Matches rows whose id is among the given ids. Ids with no row are simply absent, so the
		// result can be shorter than the input.
		resPermCriteria.add(Restrictions.in("id", resPermId));
		return this.getHibernateTemplate().findByCriteria(resPermCriteria);
	}
	
	
	/**
	 * Get List of ResourcePermission by resId.
	 * 
	 * @param resId
	 * 
	 * @return List<ResourcePermission>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ResourcePermission> findByResId(String resId) {
		// A null, empty or whitespace-only resId skips the query and returns null rather than an
		// empty list, so callers must check for null.
		if (resId != null && !"".equals(resId.trim())) {

			DetachedCriteria resPermCriteria = DetachedCriteria.forClass(ResourcePermission.class);
			resPermCriteria.getExecutableCriteria(getSession());
			// Filters on the id of the associated resource through the "resource" property path.
			resPermCriteria.add(Restrictions.eq("resource.id", resId));
			return this.getHibernateTemplate().findByCriteria(resPermCriteria);

		}
		return null;
	}

	/**
	 * Get ResourcePermission by resId and permission.
	 * 
	 * @param resId
	 * @param permission
	 * 
	 * @return ResourcePermission
	 */
	@Override
	public ResourcePermission findByResAndPermission(String resId, int permission) {
		
		if (resId != null && !"".equals(resId.trim())) {
			
			DetachedCriteria resPermCriteria = DetachedCriteria.forClass(ResourcePermission.class);
			resPermCriteria.getExecutableCriteria(getSession());
			resPermCriteria.add(Restrictions.eq("resource.id", resId));
			resPermCriteria.add(Restrictions.eq("permission", permission));
			// Both conditions must hold. If several rows share the resource and permission, only
			// the first returned row is used.
			List<ResourcePermission> resPerms = this.getHibernateTemplate().findByCriteria(resPermCriteria);
			if(resPerms != null && resPerms.size() >0){
				return resPerms.get(0);
			}
			return null;
			
		} return null;
		
	}
	
	
	/**
	 * Add a new ResourcePermission.
	 *
	 * @param resourcePermission
	 *      the new ResourcePermission
	 */
	@SuppressWarnings(value = { "deprecation" })
	public void addResourcePermission(ResourcePermission resourcePermission) {
		// Parameters are bound by name below, so their order in the SQL text does not matter.
		String sql = "insert into PMC_RESOURCE_PERMISSION (RESPERM_ID, RESPERM_PERMISSION, IS_ENABLED, IS_DEFAULT, RES_ID) " + 
				"values(:respermid, :resperm, :isenabled, :isdefault, :id)";
		try {
	        SQLQuery query = this.getSessionFactory().getCurrentSession().createSQLQuery(sql);
	        // A random UUID with its dashes removed gives a 32-character hex string, which becomes
	        // the new RESPERM_ID. The object's own id is not read.
	        String uuid = UUID.randomUUID().toString().replace("-", "");
	        if (uuid.length() > 32) {
	        	uuid = uuid.substring(0, 31);
	        }
	        query.setString("respermid", uuid);
	        query.setInteger("resperm", resourcePermission.getPermission());
	        // Every inserted row is stored as enabled and not default, whatever the object holds.
	        query.setBoolean("isenabled", true);
	        query.setBoolean("isdefault", false);
	        // getResource() must be non-null. Otherwise the exception is caught below, only
	        // logged, and no row is inserted.
	        query.setString("id", resourcePermission.getResource().getId());
	        query.executeUpdate();
			
		} catch (Exception e) {
			// The error is logged and not rethrown, so the caller gets no sign that the insert
			// failed.
			logger.error(e);
		}
       
	}
	
	/**
	 * Add new ResourcePermissions.
	 *
	 * @param resourcePermissions
	 *      the new ResourcePermissions
	 */
	@SuppressWarnings("deprecation")
	public void addResourcePermissions(ResourcePermission... resourcePermissions) {
		Connection conn = null;
		PreparedStatement stmt = null;
		String sql = "insert into PMC_RESOURCE_PERMISSION (RESPERM_ID, RESPERM_PERMISSION, IS_ENABLED, IS_DEFAULT, RES_ID) " + 
				"values(?, ?, ?, ?, ?)";
		try {
			int i = 0;
			// Uses the JDBC connection behind the current Hibernate session, so the batch runs
			// alongside that session's work.
			conn = this.getSession().connection();
			stmt = conn.prepareStatement(sql);
			for (ResourcePermission resPerm : resourcePermissions) {
				i++;
				// Each row gets its own fresh random id, as in the single insert.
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
				if (i % 500 == 0) {
					// Sends the pending batch every 500 rows. For example, with 1200 permissions
					// it is sent after rows 500 and 1000.
					stmt.executeBatch();
				}			
				
			}
			// Sends the rows left after the last full block of 500, such as the final 200 of 1200.
			stmt.executeBatch();
			
		} catch (Exception e) {
			logger.error(e);
			
		} finally {
			try {
				// Only the statement is closed here, and any error while closing is ignored.
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * Update ResourcePermission entry
	 * 
	 * @param resourcePermission
	 * 
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void updateResourcePermission(ResourcePermission resourcePermission) {
		// The row is matched by RESPERM_ID taken from the object's id. IS_ENABLED and IS_DEFAULT
		// are reset to true and false on every update.
		String sql = "update PMC_RESOURCE_PERMISSION set RESPERM_PERMISSION=:resperm, IS_ENABLED=:isenabled, IS_DEFAULT=:isdefault, RES_ID=:id where RESPERM_ID=:respermid";
		try {
	        SQLQuery query = this.getSessionFactory().getCurrentSession().createSQLQuery(sql);
	        query.setInteger("resperm", resourcePermission.getPermission());
	        query.setBoolean("isenabled", true);
	        query.setBoolean("isdefault", false);
	        query.setString("id", resourcePermission.getResource().getId());
	        query.setString("respermid", resourcePermission.getId());
	        query.executeUpdate();
		} catch (Exception e) {
			// The error is logged and swallowed. An id with no matching row updates nothing and
			// raises no error.
			logger.error(e);
		}
       
	}

	/**
	 * Update ResourcePermission entries
	 * 
	 * @param resourcePermissions
	 * 
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void updateResourcePermissions(ResourcePermission... resourcePermissions) {
		Connection conn = null;
		PreparedStatement stmt = null;
		String sql = "update PMC_RESOURCE_PERMISSION set RESPERM_PERMISSION=?, IS_ENABLED=?, IS_DEFAULT=?, RES_ID=?" + 
				" where RESPERM_ID=?";
		try {
			int i = 0;
			// The batch runs on the session's JDBC connection, as in the batch insert.
			conn = this.getSession().connection();
			stmt = conn.prepareStatement(sql);
			for (ResourcePermission resPerm : resourcePermissions) {
				i++;
				stmt.setInt(1, resPerm.getPermission());
				stmt.setBoolean(2, true);
				stmt.setBoolean(3, false);
				stmt.setString(4, resPerm.getResource().getId());
				// The object's id is the WHERE key, so objects without an id match no row.
				stmt.setString(5, resPerm.getId());	
				stmt.addBatch();
				
				// flush the batch every 500 rows
				if (i % 500 == 0) {
					// Uses the same 500-row flush as the batch insert.
					stmt.executeBatch();
				}				
			}
			// Flushes the remainder after the last full block.
			stmt.executeBatch();
			
		} catch (Exception e) {
			logger.error(e);
			
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
		}
		
	}
	
	
}

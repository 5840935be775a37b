/*
 * Stores and queries the links between roles and resource permissions in PMC_ROLE_PERMISSION, and
 * answers whether a set of roles may use a named resource at a given permission level. Single-row
 * writes use native SQL on the session factory's current session, bulk writes use JDBC batches on
 * the session's connection, and deletes by role use HQL. Reads build DetachedCriteria that join
 * each RolePermission to its permission and to that permission's resource. Access checks come in
 * three forms: a criteria query, a hand-built SQL join across the role-permission,
 * resource-permission and resource tables, and a scan of per-role maps from RolePermissionUtil
 * that are filled first.
 */
package com.platform.gui.framework.security.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.gui.framework.security.dao.RolePermissionDao;
import com.platform.gui.framework.security.model.Resource;
import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.RolePermission;
import com.platform.gui.framework.security.util.RolePermissionUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.hibernate.SQLQuery;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

/**
 * 角色权限Dao数据库操作实现
 */
public class RolePermissionDaoImpl extends GenericBaseDao<RolePermission, String>
        implements RolePermissionDao {

	/**
	 * Inserts one link row under a new primary key, writing only the role's and permission's ids,
	 * so both must already carry ids. Any failure is logged and not rethrown, so the caller gets
	 * no exception even when the row was not written.
	 */
	@Override
	public void addRolePermission(RolePermission rolePermission) {
		String sql = "insert into PMC_ROLE_PERMISSION (ROLE_PERMISSION_ID, ROLE_ID, PERMISSION_ID) "
				+ "values(:rolepermid, :roleid, :permid)";
		try {
			SQLQuery query = getSessionFactory().getCurrentSession().createSQLQuery(sql);
			// The key is a random UUID with its hyphens removed, which gives 32 hex characters.
			String uuid = UUID.randomUUID().toString().replace("-", "");
			if (uuid.length() > 32) {
				uuid = uuid.substring(0, 31);
			}
			query.setParameter("rolepermid", uuid);
			query.setParameter("roleid", rolePermission.getRole().getId());
			query.setParameter("permid", rolePermission.getPermission().getId());
			query.executeUpdate();
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * Inserts all links over one prepared statement, queuing rows with addBatch and sending them
	 * in groups of 500. For 1,200 links, batches go out after rows 500 and 1,000, and the final
	 * executeBatch sends the last 200.
	 */
	@Override
	public void addRolePermissions(RolePermission... rolePermissions) {
		String sql = "insert into PMC_ROLE_PERMISSION (ROLE_PERMISSION_ID, ROLE_ID, PERMISSION_ID) "
				+ "values(?,?,?)";
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = this.getSession().connection();
			stmt = conn.prepareStatement(sql);

			int i = 0;
			for (RolePermission rolePerm : rolePermissions) {
				i++;
				String uuid = UUID.randomUUID().toString().replace("-", "");
				if (uuid.length() > 32) {
					uuid = uuid.substring(0, 31);
				}
				stmt.setString(1, uuid);
				stmt.setString(2, rolePerm.getRole().getId());
				stmt.setString(3, rolePerm.getPermission().getId());
				stmt.addBatch();
				// 每500条执行一次批处理
				if (i % 500 == 0) {
					stmt.executeBatch();
				}
			}
			// Sends the rows left after the last full group; when the count is an exact multiple
			// of 500 this batch is empty.
			stmt.executeBatch();
		} catch (Exception e) {
			// Errors are logged, not rethrown, so a caller cannot tell whether some or none of the
			// rows were sent.
			logger.error(e);
		} finally {
			// Only the statement is closed here; the connection came from the session and is left
			// open.
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sets the role and permission of the row whose ROLE_PERMISSION_ID equals the link's id. If no
	 * row has that id, nothing changes and no error is raised; other failures are only logged.
	 */
	@Override
	public void updateRolePermission(RolePermission rolePermission) {
		String sql = "update PMC_ROLE_PERMISSION set ROLE_ID=:roleid, PERMISSION_ID=:permid "
				+ "where ROLE_PERMISSION_ID=:rolepermid";
		try {
			SQLQuery query = getSessionFactory().getCurrentSession().createSQLQuery(sql);
			query.setParameter("roleid", rolePermission.getRole().getId());
			query.setParameter("permid", rolePermission.getPermission().getId());
			query.setParameter("rolepermid", rolePermission.getId());
			query.executeUpdate();
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * Batch form of the update, with the same 500-row grouping as addRolePermissions; parameters
	 * are bound in SQL order: role, then permission, then key.
	 */
	@Override
	public void updateRolePermissions(RolePermission... rolePermissions) {
		String sql = "update PMC_ROLE_PERMISSION set ROLE_ID=?, PERMISSION_ID=? where ROLE_PERMISSION_ID=?";
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = this.getSession().connection();
			stmt = conn.prepareStatement(sql);

			int i = 0;
			for (RolePermission rolePerm : rolePermissions) {
				i++;
				stmt.setString(1, rolePerm.getRole().getId());
				stmt.setString(2, rolePerm.getPermission().getId());
				stmt.setString(3, rolePerm.getId());

				stmt.addBatch();

				if (i % 500 == 0) {
					stmt.executeBatch();
				}
			}
			stmt.executeBatch();
		} catch (Exception e) {
			logger.error(e);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A null role is ignored. The delete is written in HQL against the entity name, so it goes
	 * through the mapping rather than the table name and runs at once without loading the rows; ?1
	 * is bound to the role id.
	 */
	@Override
	public void deleteByRole(Role role) {
		if (role == null) {
			return;
		}
		String hql = "delete from " + RolePermission.class.getSimpleName() + " where role.id=?1";
		this.getSession().createQuery(hql).setParameter(1, role.getId()).executeUpdate();
	}

	@Override
	public void deleteByRoles(Role... roles) {
		if (roles == null || roles.length == 0) {
			return;
		}

		// Issues one delete statement per role; null elements are skipped by deleteByRole.
		for (Role role : roles) {
			this.deleteByRole(role);
		}
	}

	@Override
	public void deleteByRoleId(String roleId) {
		// Same delete as deleteByRole, keyed directly on the given id with no null check.
		String hql = "delete from " + RolePermission.class.getSimpleName() + " where role.id=?1";
		this.getSession().createQuery(hql).setParameter(1, roleId).executeUpdate();
	}

	@Override
	public void deleteByRoleIds(String... roleIds) {
		if (roleIds == null || roleIds.length == 0) {
			return;
		}

		// One delete statement per id, in array order.
		for (String roleId : roleIds) {
			this.deleteByRoleId(roleId);
		}
	}

	/**
	 * Removes every link to each listed permission, whatever the role, using the same 500-row
	 * batching as the inserts. Null or empty input returns before a connection is taken.
	 */
	@Override
	public void deleteByPermIds(List<String> permissionIds) {
		if (permissionIds == null || permissionIds.size() == 0) {
			return;
		}
		String sql = "delete from PMC_ROLE_PERMISSION where PERMISSION_ID=?";
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = this.getSession().connection();
			stmt = conn.prepareStatement(sql);
			int i = 0;
			for (String permId : permissionIds) {
				i++;
				stmt.setString(1, permId);
				stmt.addBatch();
				if (i % 500 == 0) {
					stmt.executeBatch();
				}
			}
			stmt.executeBatch();
		} catch (Exception e) {
			logger.error(e);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RolePermission> listByRoles(Role... roles) {
		// A null or empty array returns a new empty list without a query; otherwise the role ids
		// are collected and links whose role id is in that list are selected.
		if (roles == null || roles.length == 0) {
			return new ArrayList<RolePermission>();
		} else {
			List<String> roleIds = new ArrayList<String>();
			for (Role role : roles) {
				roleIds.add(role.getId());
			}
			DetachedCriteria dc = DetachedCriteria.forClass(RolePermission.class);
			dc.getExecutableCriteria(this.getSession());

			dc.add(Restrictions.in("role.id", roleIds));
			return getHibernateTemplate().findByCriteria(dc);
		}
	}

	/**
	 * Same query as the Role overload, but it takes the ids as given and has no empty check.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<RolePermission> listByRoles(String... roleIds) {
		DetachedCriteria dc = DetachedCriteria.forClass(RolePermission.class);
		dc.getExecutableCriteria(this.getSession());

		dc.add(Restrictions.in("role.id", roleIds));
		return getHibernateTemplate().findByCriteria(dc);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RolePermission> listByPermission(ResourcePermission... permissions) {
		// Selects links whose permission id is among the given permissions' ids; null or empty
		// input gives a new empty list.
		if (permissions == null || permissions.length == 0) {
			return new ArrayList<RolePermission>();
		} else {

			List<String> permissionIds = new ArrayList<String>();
			for (ResourcePermission resPermission : permissions) {
				permissionIds.add(resPermission.getId());
			}
			DetachedCriteria dc = DetachedCriteria.forClass(RolePermission.class);
			dc.getExecutableCriteria(this.getSession());

			dc.add(Restrictions.in("permission.id", permissionIds));
			return getHibernateTemplate().findByCriteria(dc);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<RolePermission> listByPermission(String... permissionIds) {
		DetachedCriteria dc = DetachedCriteria.forClass(RolePermission.class);
		dc.getExecutableCriteria(this.getSession());

		dc.add(Restrictions.in("permission.id", permissionIds));
		return getHibernateTemplate().findByCriteria(dc);

	}

	@Override
	public List<RolePermission> listByResourceAndRoles(Resource resource, Role... roles) {
		// Converts the roles to ids and delegates; a null resource or no roles returns an empty
		// list before any id is read.
		if (resource == null || roles == null || roles.length == 0) {
			return new ArrayList<RolePermission>();
		} else {
			List<String> roleIds = new ArrayList<String>();
			for (Role role : roles) {
				roleIds.add(role.getId());
			}

			return listByResourceAndRoleIds(resource,
					roleIds.toArray(new String[roleIds.size()]));
		}
	}

	/**
	 * Keeps links for the listed roles whose permission belongs to the resource with the given id.
	 * A null resource or no role ids returns an empty list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<RolePermission> listByResourceAndRoleIds(Resource resource, String... roleIds) {
		if (resource == null || roleIds == null || roleIds.length == 0) {
			return new ArrayList<RolePermission>();
		} else {
			DetachedCriteria dc = DetachedCriteria.forClass(RolePermission.class);
			dc.getExecutableCriteria(this.getSession());
			dc.add(Restrictions.in("role.id", roleIds));

			// createCriteria follows the association, so the restriction on resCriteria applies to
			// the resource of each link's permission.
			DetachedCriteria permCriteria = dc.createCriteria("permission");
			DetachedCriteria resCriteria = permCriteria.createCriteria("resource");
			resCriteria.add(Property.forName("id").eq(resource.getId()));

			return getHibernateTemplate().findByCriteria(dc);
		}
	}

	@Override
	public List<RolePermission> listByResourcesAndRoles(List<Resource> resources, List<Role> roles) {
		// Maps both lists to ids and delegates; either list null or empty yields an empty list.
		if (resources == null || resources.size() == 0 || roles == null || roles.size() == 0) {
			return new ArrayList<RolePermission>();
		} else {
			List<String> resIds = new ArrayList<String>();
			for (Resource resource : resources) {
				resIds.add(resource.getId());
			}
			List<String> roleIds = new ArrayList<String>();
			for (Role role : roles) {
				roleIds.add(role.getId());
			}

			return listByResourceIdsAndRoleIds(resIds, roleIds);
		}
	}

	/**
	 * Same join as listByResourceAndRoleIds, but the resource id only has to be in the given list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<RolePermission> listByResourceIdsAndRoleIds(List<String> resourceIds,
	                                                        List<String> roleIds) {
		if (resourceIds == null || resourceIds.size() == 0 || roleIds == null
				|| roleIds.size() == 0) {
			return new ArrayList<RolePermission>();
		} else {
			DetachedCriteria dc = DetachedCriteria.forClass(RolePermission.class);
			dc.getExecutableCriteria(this.getSession());
			dc.add(Restrictions.in("role.id", roleIds));

			DetachedCriteria permCriteria = dc.createCriteria("permission");
			DetachedCriteria resCriteria = permCriteria.createCriteria("resource");
			resCriteria.add(Property.forName("id").in(resourceIds));

			return getHibernateTemplate().findByCriteria(dc);
		}
	}

	@Override
	public List<RolePermission> listByResourceNamesAndRoles(List<String> resourceNames,
	                                                        List<Role> roles) {
		// Maps the roles to ids and delegates to the name-based query; either list null or empty
		// yields an empty list.
		if (resourceNames == null || resourceNames.size() == 0 || roles == null || roles.size() == 0) {
			return new ArrayList<RolePermission>();
		} else {
			List<String> roleIds = new ArrayList<String>();
			for (Role role : roles) {
				roleIds.add(role.getId());
			}

			return listByResourceNamesAndRoleIds(resourceNames, roleIds);
		}
	}

	/**
	 * Same join as the id-based queries, filtering the resource by name instead of id.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<RolePermission> listByResourceNamesAndRoleIds(List<String> resourceNames,
	                                                          List<String> roleIds) {
		if (resourceNames == null || resourceNames.size() == 0 || roleIds == null
				|| roleIds.size() == 0) {
			return new ArrayList<RolePermission>();
		} else {
			DetachedCriteria dc = DetachedCriteria.forClass(RolePermission.class);
			dc.getExecutableCriteria(this.getSession());
			dc.add(Restrictions.in("role.id", roleIds));

			DetachedCriteria permCriteria = dc.createCriteria("permission");
			DetachedCriteria resCriteria = permCriteria.createCriteria("resource");
			resCriteria.add(Property.forName("name").in(resourceNames));

			return getHibernateTemplate().findByCriteria(dc);
		}
	}

	/**
	 * Filters on the nested path permission.resource.name with no empty check; resourceNames must
	 * be non-null because toArray is called on it directly.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<RolePermission> listByResourceNames(List<String> resourceNames) {
		DetachedCriteria dc = DetachedCriteria.forClass(RolePermission.class);
		dc.getExecutableCriteria(this.getSession());
		dc.add(Restrictions.in("permission.resource.name", resourceNames.toArray()));
		return getHibernateTemplate().findByCriteria(dc);
	}

	@Override
	public boolean checkRolePermission(String resource, int permission, Role... roles) {
		// No roles means false; otherwise the roles become ids for the SQL-based check below.
		if (roles == null || roles.length == 0) {
			return false;
		}
		List<String> roleIds = new ArrayList<String>();
		for (Role role : roles) {
			roleIds.add(role.getId());
		}
		return checkRolePermission(resource, permission, roleIds.toArray(new String[roleIds
                .size()]));
	}

	/**
	 * Runs the check as a criteria query over links for these roles whose permission's resource
	 * has the given name. The permission value must hold every requested bit, and the result is
	 * true when at least one such link exists.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean checkRolePermissionByHibernate(String resource, int permission, Role... roles) {
		if (roles == null || roles.length == 0) {
			return false;
		}
		List<String> roleIdsList = new ArrayList<String>();
		for (Role role : roles) {
			roleIdsList.add(role.getId());
		}
		String[] roleIds = roleIdsList.toArray(new String[roleIdsList.size()]);
		DetachedCriteria dc = DetachedCriteria.forClass(RolePermission.class);
		dc.getExecutableCriteria(this.getSession());

		dc.add(Restrictions.in("role.id", roleIds));
		DetachedCriteria permCriteria = dc.createCriteria("permission");

		DetachedCriteria resCriteria = permCriteria.createCriteria("resource");
		resCriteria.add(Property.forName("name").eq(resource));

		// 所有包含所需权限位的权限值
		List<Integer> permissions = new ArrayList<Integer>();
		// The values 1 to 7 act as a three-bit mask, so the list holds each value that contains
		// all requested bits. For 5, made of bits 4 and 1, only 5 and 7 qualify. Any value outside
		// 1 to 7 matches only itself.
		if (permission == 1) {
			Collections.addAll(permissions, new Integer[]{1, 3, 5, 7});
		} else if (permission == 2) {
			Collections.addAll(permissions, new Integer[]{2, 3, 6, 7});
		} else if (permission == 3) {
			Collections.addAll(permissions, new Integer[]{3, 7});
		} else if (permission == 4) {
			Collections.addAll(permissions, new Integer[]{4, 5, 6, 7});
		} else if (permission == 5) {
			Collections.addAll(permissions, new Integer[]{5, 7});
		} else if (permission == 6) {
			Collections.addAll(permissions, new Integer[]{6, 7});
		} else if (permission == 7) {
			Collections.addAll(permissions, new Integer[]{7});
		} else {
			Collections.addAll(permissions, new Integer[]{permission});
		}
		permCriteria.add(Property.forName("permission").in(permissions));

		List list = getHibernateTemplate().findByCriteria(dc);
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true when the query yields any row. Role ids are bound as placeholders, while the
	 * permission values from RolePermissionUtil.getPermissions are written into the SQL text as
	 * integers.
	 */
	@Override
	public boolean checkRolePermission(String resource, int permission, String... roleIds) {
		if (roleIds == null || roleIds.length == 0) {
			return false;
		}
		boolean res = false;
		List<Integer> permissions = RolePermissionUtil.getPermissions(permission);
		// 角色查询及角色权限过滤判断
		StringBuffer rolesStr = new StringBuffer("");
		StringBuffer permissionsStr = new StringBuffer("");
		if (roleIds != null && roleIds.length > 0) {
			// Builds one placeholder per role; three roles give ?,?,?.
			for (int i = 0; i < roleIds.length; i++) {
				rolesStr.append("?");
				if (i != roleIds.length - 1) {
					rolesStr.append(",");
				}
			}
		}
		if (permissions != null && permissions.size() > 0) {
			// Joins the permission values with commas; 3 and 7 give 3,7.
			for (int j = 0; j < permissions.size(); j++) {
				permissionsStr.append("" + permissions.get(j));
				if (j != permissions.size() - 1) {
					permissionsStr.append(",");
				}
			}
		}

		// 拼装sql
		StringBuffer sb_sql = new StringBuffer(
                "select a.ROLE_ID from PMC_ROLE_PERMISSION a ,PMC_RESOURCE_PERMISSION b, PMC_RESOURCE c where "
				+ "  a.PERMISSION_ID =b.RESPERM_ID and b.RES_ID = c.RES_ID ");

		// No roles means no access, so the role filter is always added here.
		if (!"".equals(rolesStr.toString())) {
			sb_sql.append(" and a.ROLE_ID in (" + rolesStr.toString() + ") ");
		}
		// If getPermissions returns nothing, the permission filter is left out, so any permission
		// value on the resource matches.
		if (!"".equals(permissionsStr.toString())) {
			sb_sql.append(" and b.RESPERM_PERMISSION in ( " + permissionsStr.toString() + " ) ");
		}
		// A null or empty resource name drops the resource filter, so any resource can satisfy the
		// check.
		if (resource != null && !"".equals(resource)) {
			sb_sql.append(" and c.RES_NAME = ?");
		}
		Connection conn = null;
		PreparedStatement stat = null;
		ResultSet result = null;
		try {
			conn = this.getSession().connection();
			stat = conn.prepareStatement(sb_sql.toString());
			// Binding follows the SQL text: the role placeholders come first, and the resource
			// name takes the index after the last role.
			int paramIndex = 1;
			if (roleIds != null) {
				for (String roleId : roleIds) {
					stat.setString(paramIndex++, roleId);
				}
			}
			if (resource != null && !"".equals(resource)) {
				stat.setString(paramIndex, resource);
			}
			result = stat.executeQuery();
			// One row is enough to grant access; the row's contents are not read.
			if (result != null && result.next()) {
				res = true;
			}
		} catch (Exception e) {
			// Errors print a stack trace and leave the result false, so a failed query reads as no
			// access.
			e.printStackTrace();
		} finally {
			try {
				if (result != null) {
					result.close();
					result = null;
				}
				if (stat != null) {
					stat.close();
					stat = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	@Override
	public boolean checkRolePermissionByCache(String resource, int permission, Role... roles) {
		// No roles gives false; otherwise the roles become ids for the cache-based check.
		if (roles == null || roles.length == 0) {
			return false;
		}

		List<String> roleIds = new ArrayList<String>();
		for (Role role : roles) {
			roleIds.add(role.getId());
		}

		return checkRolePermissionByCache(resource, permission,
				roleIds.toArray(new String[roleIds.size()]));
	}

	/**
	 * Scans per-role maps from RolePermissionUtil, keyed by permission value, then resource name,
	 * then Boolean. It returns true as soon as any role has a true entry for the resource under an
	 * accepted value. Otherwise it returns the last entry found for the resource, or false if
	 * there was none; an empty array also gives false.
	 */
	@Override
	public boolean checkRolePermissionByCache(String resource, int permission, String... roleIds) {
		boolean res = false;
		List<Integer> permissions = RolePermissionUtil.getPermissions(permission);
		// Runs once, before any per-role map is read.
		RolePermissionUtil.fillRolePermissions(roleIds);

		for (String roleId : roleIds) {
			Map<Integer, Map<String, Boolean>> resourcePermission = RolePermissionUtil
					.getResourcePermissionByRole(roleId);
			if (resourcePermission == null) {
				// 该角色无任何权限
			} else {
				for (Integer perm : resourcePermission.keySet()) {
					if (!permissions.contains(perm)) {
						// 该权限值不满足要求
					} else {
						for (String resourceStr : resourcePermission.get(perm).keySet()) {
							if (!resourceStr.equals(resource)) {
								// 非目标资源
							} else {
								// This entry decides the current permission value; after a false
								// entry the scan stops looking at resources and moves on to the
								// next permission value.
								res = resourcePermission.get(perm).get(resource);
								if (res) {
									// 有权访问该资源
									return res;
								}
								break;
							}

						}
					}
				}
			}
		}

		return res;
	}

	/**
	 * Returns URL and role-name pairs for each role linked to a permission on the URL's own
	 * resource whose value satisfies the URL's required value.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Object[]> listForRolePermissionUrl() {
		String hql = " ";
		hql += " select resourceUrl.url, role.name from Role role, Resource resource, ResourceUrl resourceUrl,"
				+ "ResourcePermission resourcePermission, RolePermission rolePermission ";
		hql += " where role.id=rolePermission.role.id ";
		hql += " and resourcePermission.id=rolePermission.permission.id ";

		hql += " and ";
		// Each branch pairs a URL permission value with the role permission values it accepts. A
		// URL needing 5 accepts a role permission of 1, 4 or 5, and one needing 3 accepts 1, 2 or
		// 3.
		hql += "  ((resourceUrl.permission=1 and resourcePermission.permission=1) ";
		hql += "  or (resourceUrl.permission=2 and resourcePermission.permission=2) ";
		hql += "  or (resourceUrl.permission=3 and (resourcePermission.permission=1 or "
				+ "resourcePermission.permission=2 or resourcePermission.permission=3)) ";
		hql += "  or (resourceUrl.permission=4 and resourcePermission.permission=4) ";
		hql += "  or (resourceUrl.permission=5 and (resourcePermission.permission=1 or "
				+ "resourcePermission.permission=4 or resourcePermission.permission=5)) ";
		hql += "  or (resourceUrl.permission=6 and (resourcePermission.permission=2 or "
				+ "resourcePermission.permission=4 or resourcePermission.permission=6)) ";
		hql += "  or (resourceUrl.permission=7"
				+ " and (resourcePermission.permission>0 or resourcePermission.permission<=7))) ";
		// Links whose permission value is 0 or less are never returned.
		hql += " and resourcePermission.permission > 0 ";

		// Ties the URL's resource, the permission's resource and the linked permission's resource
		// to one another, so each returned pair refers to a single resource.
		hql += " and resource.id=resourceUrl.resource.id  ";
		hql += " and resource.id=resourcePermission.resource.id  ";
		hql += " and resource.id=rolePermission.permission.resource.id ";
		hql += " and resourceUrl.resource.id=resourcePermission.resource.id ";
		hql += " and resourceUrl.resource.id=rolePermission.permission.resource.id ";
		hql += " and resourcePermission.resource.id=rolePermission.permission.resource.id ";

		return getHibernateTemplate().find(hql);
	}
}

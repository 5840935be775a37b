/*
 * Loads and caches, per role, the resource names that each permission value grants, reading them
 * from the PMC role, resource-permission and resource tables. fillRolePermissions first drops
 * roles that are already cached, using resetRoleIds. It then queries once for each role and
 * permission value, and appends one bean per role to the shared static list, which
 * getResourcePermissionByRole later scans. getPermissions is a standalone helper.
 */
package com.platform.gui.framework.security.util;

import com.platform.gui.framework.db.util.DataSourceConnection;
import com.platform.gui.framework.security.model.RolePermissionBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.dbcp.BasicDataSource;

public class RolePermissionUtil {

  /**
   * Entries are only appended, never replaced, so a role keeps its first loaded result. The
   * copy-on-write list lets lookups iterate a snapshot while a fill appends.
   */
  public static List<RolePermissionBean> rolePermissionList = new CopyOnWriteArrayList<RolePermissionBean>();

  /**
   * For inputs 1 to 7, returns every value from 1 to 7 whose bits include all the input's bits,
   * with the input first; e.g. 4 gives 4, 5, 6, 7 and 3 gives 3, 7. Any other input, such as 0 or
   * 8, yields a list holding only itself.
   */
  public static List<Integer> getPermissions(int permission) {
    List<Integer> permissions = new ArrayList<Integer>();
    switch (permission) {
    case 7:
      Collections.addAll(permissions, new Integer[] { 7 });
      break;
    case 5:
      Collections.addAll(permissions, new Integer[] { 5, 7 });
      break;
    case 3:
      Collections.addAll(permissions, new Integer[] { 3, 7 });
      break;
    case 1:
      Collections.addAll(permissions, new Integer[] { 1, 3, 5, 7 });
      break;
    case 6:
      Collections.addAll(permissions, new Integer[] { 6, 7 });
      break;
    case 4:
      Collections.addAll(permissions, new Integer[] { 4, 5, 6, 7 });
      break;
    case 2:
      Collections.addAll(permissions, new Integer[] { 2, 3, 6, 7 });
      break;
    default:
      Collections.addAll(permissions, new Integer[] { permission });
    }
    return permissions;
  }

  /**
   * If every id is already cached, it returns before opening a connection. A role with no matching
   * rows still gets a bean, so it counts as cached afterwards.
   */
  public static void fillRolePermissions(String... roleIds) {
    String[] targetIds = resetRoleIds(roleIds);
    if (targetIds.length == 0)
      return;
    String permission_sql = "select distinct RESPERM_PERMISSION from PMC_RESOURCE_PERMISSION";
    String sb_sql = "select distinct c.RES_NAME from PMC_ROLE_PERMISSION a, PMC_RESOURCE_PERMISSION b, PMC_RESOURCE c "
        + "where a.PERMISSION_ID = b.RESPERM_ID and b.RES_ID = c.RES_ID ";
    Connection conn = null;
    PreparedStatement stat = null;
    ResultSet permissionResult = null;
    try {
      BasicDataSource dataSource = DataSourceConnection.getInstance().getDataSource();

      conn = dataSource.getConnection();
      stat = conn.prepareStatement(permission_sql);

      permissionResult = stat.executeQuery();
      List<Integer> permissionList = new ArrayList<Integer>();

      if (permissionResult != null) {
        while (permissionResult.next()) {
          permissionList.add(permissionResult.getInt("RESPERM_PERMISSION"));
        }
        for (String roleId : targetIds) {
          RolePermissionBean rolePermission = new RolePermissionBean();
          Map<Integer, Map<String, Boolean>> resourcePermission = new HashMap<Integer, Map<String, Boolean>>();
          rolePermission.setRoleId(roleId);
          rolePermission.setResourcePermission(resourcePermission);
          for (Integer integer : permissionList) {
            int permission = integer.intValue();
            Map<String, Boolean> permissionMap = new HashMap<String, Boolean>();

            ResultSet result = null;
            // The one statement variable is closed and re-prepared for each role and value, so the
            // finally block closes only the last one. The permission rows were already copied into
            // permissionList.
            stat.close();
            stat = conn.prepareStatement(sb_sql + " and a.ROLE_ID in (?) "
                + " and b.RESPERM_PERMISSION in (" + permission + ") ");
            stat.setString(1, roleId);
            result = stat.executeQuery();
            if (result != null) {
              while (result.next()) {
                permissionMap.put(result.getString("RES_NAME"), true);
              }
            }
            // Stored even when empty, so a lookup can tell a value the role lacks (empty map) from
            // a value absent from the table (no key).
            resourcePermission.put(permission, permissionMap);
            result.close();
          }
          // Added only after all values for the role are read. An exception mid-role is printed
          // and not rethrown, so that role stays uncached while earlier roles remain.
          rolePermissionList.add(rolePermission);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (permissionResult != null) {
          permissionResult.close();
          permissionResult = null;
        }
        if (stat != null) {
          stat.close();
          stat = null;
        }
        if (conn != null) {
          conn.close();
          conn = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns the given ids minus those already cached, in input order; e.g. with R1 cached, R1, R2
   * gives R2. An uncached id passed twice stays twice, and each copy gets its own bean.
   */
  public static String[] resetRoleIds(String... roleIds) {
    List<String> targetRoleIds = new ArrayList<String>();
    for (String roleId : roleIds) {
      targetRoleIds.add(roleId);
    }
    for (RolePermissionBean rolePermission : rolePermissionList) {
      for (String roleId : roleIds) {
        if (rolePermission.getRoleId().equals(roleId)) {
          targetRoleIds.remove(roleId);
        }
      }
    }

    return targetRoleIds.toArray(new String[targetRoleIds.size()]);
  }

  /**
   * Returns the live map of the first bean for the role, or null if the role was never filled.
   */
  public static Map<Integer, Map<String, Boolean>> getResourcePermissionByRole(String roleId) {
    for (RolePermissionBean rolePermission : rolePermissionList) {
      if (rolePermission.getRoleId().equals(roleId))
        return rolePermission.getResourcePermission();
    }
    return null;
  }
}

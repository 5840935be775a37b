/*
 * Caches, for each role id, which resource names each permission value grants, reading them from
 * the role, resource-permission and resource tables through a pooled connection.
 * fillRolePermissions loads only the roles not already in the shared static list, as filtered by
 * resetRoleIds, and getResourcePermissionByRole reads from that list, so a role must be filled
 * before it can be looked up. getPermissions is separate: it expands a permission value into every
 * value from 1 to 7 whose bits include all of its bits.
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
     * Shared by all callers and never cleared here; a copy-on-write list lets lookups iterate
     * while fill calls append.
     */
    public static List<RolePermissionBean> rolePermissionList = new CopyOnWriteArrayList<RolePermissionBean>();

    /**
     * For 1 to 7, the result is each value in that range that contains every bit of the argument,
     * e.g. 6 (binary 110) yields 6 and 7. Any other value, including 0 and negatives, yields a
     * one-element list holding just itself.
     */
    public static List<Integer> getPermissions(int permission) {
        List<Integer> permissions = new ArrayList<Integer>();
        switch (permission) {
            case 1 :
                Collections.addAll(permissions, 1, 3, 5, 7);
                break;
            case 2 :
                Collections.addAll(permissions, 2, 3, 6, 7);
                break;
            case 3 :
                Collections.addAll(permissions, 3, 7);
                break;
            case 4 :
                Collections.addAll(permissions, 4, 5, 6, 7);
                break;
            case 5 :
                Collections.addAll(permissions, 5, 7);
                break;
            case 6 :
                Collections.addAll(permissions, 6, 7);
                break;
            case 7 :
                Collections.addAll(permissions, 7);
                break;
            default :
                Collections.addAll(permissions, permission);
                break;
        }
        return permissions;
    }
    
    public static void fillRolePermissions(String... roleIds){
        
        // Drops ids already cached so repeated calls neither query nor append them again; if all
        // are cached, the method returns before opening a connection.
        roleIds = resetRoleIds(roleIds);
        
        if(roleIds.length == 0)
            return;
        
        String permission_sql = "select distinct RESPERM_PERMISSION from PMC_RESOURCE_PERMISSION";
        String sb_sql = "select distinct c.RES_NAME from PMC_ROLE_PERMISSION a, PMC_RESOURCE_PERMISSION b, PMC_RESOURCE c "
                + "where a.PERMISSION_ID = b.RESPERM_ID and b.RES_ID = c.RES_ID ";
        
        Connection conn = null;
        PreparedStatement stat = null;
        ResultSet permissionResult = null;
        try{
            BasicDataSource dataSource = DataSourceConnection.getInstance().getDataSource();
            conn = dataSource.getConnection();
            stat = (PreparedStatement)conn.prepareStatement(permission_sql);
            
            // Lists every distinct permission value in use; each becomes a key in every role's
            // map, even one that maps to no resources.
            permissionResult = stat.executeQuery();
            List<Integer> permissionList = new ArrayList<Integer>();
            
            if(permissionResult != null){
                while(permissionResult.next())
                    permissionList.add(permissionResult.getInt("RESPERM_PERMISSION"));
                for(String roleId : roleIds){
                    RolePermissionBean rolePermission = new RolePermissionBean();
                    Map<Integer, Map<String, Boolean>> resourcePermission = new HashMap<Integer, Map<String, Boolean>>();
                    rolePermission.setRoleId(roleId);
                    rolePermission.setResourcePermission(resourcePermission);
                    for(int permission : permissionList){
                        Map<String ,Boolean> permissionMap = new HashMap<String ,Boolean>();
                        ResultSet result = null;
                        // Each in clause holds one placeholder, so it matches exactly one role id
                        // and one permission value. For role "r1" and permission 2, the map gets
                        // RES_NAME mapped to true for each resource linked to r1 through a
                        // permission row with value 2.
                        stat = (PreparedStatement)conn.prepareStatement(sb_sql + " and a.ROLE_ID in (?)  and b.RESPERM_PERMISSION in (?) ");
                        stat.setString(1, roleId);
                        stat.setInt(2, permission);
                        result = stat.executeQuery();
                        if(result != null){
                            while(result.next())
                                permissionMap.put(result.getString("RES_NAME"), true);
                        }
                        resourcePermission.put(permission, permissionMap);
                        result.close();
                    }
                    // The bean is added only after all its permissions are queried; an exception
                    // partway skips this role and later ones, but roles already added stay cached.
                    rolePermissionList.add(rolePermission);
                }
            }
        }catch(Exception e){
            // Errors are printed, not rethrown, so callers see no failure and the unloaded roles
            // simply stay absent from the cache.
            e.printStackTrace();
        }finally{
            try{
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
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Keeps input order; an id is removed when any cached bean has an equal role id. Cached beans
     * need non-null role ids, since equals is called on them.
     */
    public static String[] resetRoleIds(String... roleIds){
        List<String> targetRoleIds = new ArrayList<String>();
        for(String roleId : roleIds)
            targetRoleIds.add(roleId);
        for(RolePermissionBean rolePermission : rolePermissionList){
            for(String roleId : roleIds){
                if(rolePermission.getRoleId().equals(roleId))
                    targetRoleIds.remove(roleId);
            }
        }
        return targetRoleIds.toArray(new String[targetRoleIds.size()]);
    }
    
    public static Map<Integer , Map<String, Boolean>> getResourcePermissionByRole(String roleId){
        for(RolePermissionBean rolePermission : rolePermissionList){
            if(rolePermission.getRoleId().equals(roleId))
                return rolePermission.getResourcePermission();
        }
        // Null means the role has not been filled, not that it has no permissions; a filled role
        // with no matches gets a map of empty maps.
        return null;
    }
}

/*
 * Bean for one role, serialized as a "role" element. The same class also serves as a role
 * assignment: its user name and context are marked @BeanIgnore and stay out of the output.
 * Permissions are held as RBACPermission objects but reach the serializer only as an array of ids
 * through the permissionlist property, and setting that property rebuilds permissions that carry
 * only an id. Roles sort by name, while partialEquals compares assignments by role id, user and
 * context.
 */
package com.platform.pws.jni.rbac.model;

import com.ibm.juno.core.annotation.Bean;
import com.ibm.juno.core.annotation.BeanIgnore;
import com.ibm.juno.core.annotation.BeanProperty;
import com.ibm.juno.core.xml.annotation.Xml;

import java.io.Serializable;

/**
 * Model for a RBAC Role
 */

@Xml(name="role")
@Bean(properties={"roleid", "rolename", "description","changeable", "usertype", "contexttypes",
                          "permissionlist", "roles4assignment", "enforced"})
public class RBACRole implements Serializable, Comparable<RBACRole>
{
    private static final long serialVersionUID = 7518976855163936653L;

    private String roleId;
    private String roleName;
    private String userName;
    private String description;
    // Exposed as "usertype"; set by the assignment constructor and 0 otherwise.
    private int userType;
    private int changeable;
    private String contextTypes;
    private RBACPermission[] permissionList;
    private String roles4assignment;

    private String context;
    // Kept as the raw string; isEnforced reads it as a flag.
    private String enforced;
    public RBACRole()
    {
    }

    /**
     * @param roleId
     * @param roleName
     */
    public RBACRole(String roleId, String roleName)
    {
        this.roleId = roleId;
        this.roleName = roleName;
    }


    /**
     * @param roleId
     * @param userName
     * @param context
     * @param type
     */
    public RBACRole(String roleId, String userName, String context, int type)
    {
        // Assignment form: role name, description and permissions stay null.
        this.roleId = roleId;
        this.userName = userName;
        this.context = context;
        this.userType = type;
    }

    /**
     * @param roleId
     * @param roleName
     * @param description
     * @param changeable
     * @param contexttypes
     * @param permissionList
     * @param roles4assignment
     */
    public RBACRole(String roleId, String roleName, String description,
                    int changeable, String contexttypes,
                    RBACPermission[] permissionList, String roles4assignment)
    {
        // The permission array is stored by reference, so later changes the caller makes to it
        // show through.
        this.roleId = roleId;
        this.roleName = roleName;
        this.description = description;
        // changeable is passed straight through; no range is checked.
        this.changeable = changeable;
        this.contextTypes = contexttypes;
        this.permissionList = permissionList;
        this.roles4assignment = roles4assignment;
    }

    

    /**
     * @return the roleId
     */
    @BeanProperty(name="roleid")
    public String getRoleId()
    {
        return roleId;
    }

    /**
     * @param roleId the roleId to set
     */
    @BeanProperty(name="roleid")
    public void setRoleId(String roleId)
    {
        this.roleId = roleId;
    }

    /**
     * @return the roleName
     */
    @BeanProperty(name="rolename")
    public String getRoleName()
    {
        return roleName;
    }

    /**
     * @param roleName the roleName to set
     */
    @BeanProperty(name="rolename")
    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    /**
     * @return the description
     */
    @BeanProperty(name="description")
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description the description to set
     */
    @BeanProperty(name="description")
    public void setDescription(String description)
    {
        this.description = description;
    }



    /**
     * @return the changeable
     */
    @BeanProperty(name="changeable")
    public int getChangeable()
    {
        return changeable;
    }

    /**
     * @param changeable the changeable to set
     */
    @BeanProperty(name="changeable")
    public void setChangeable(int changeable)
    {
        this.changeable = changeable;
    }


    /**
     * @return the contexttypes
     */
    @BeanProperty(name="contexttypes")
    public String getContextTypes()
    {
        // Stored as one string under the plural bean name "contexttypes", as in RBACPermission.
        return contextTypes;
    }


    /**
     * @param contextTypes the contexttypes to set
     */
    @BeanProperty(name="contexttypes")
    public void setContextTypes(String contextTypes)
    {
        this.contextTypes = contextTypes;
    }

    /**
     * @return the permissionList
     */
    public RBACPermission[] getPermissionList()
    {
        // Not bean-mapped; the serializer sees the permissions only through getPermissionIdList.
        return permissionList;
    }

    /**
     * @param permissionList the permissionList to set
     */
    public void setPermissionList(RBACPermission[] permissionList)
    {
        this.permissionList = permissionList;
    }

    /**
     * @return the roles4assignment
     */
    @BeanProperty(name="roles4assignment")
    public String getRoles4assignment()
    {
        return roles4assignment;
    }

    /**
     * @param roles4assignment the roles4assignment to set
     */
    public void setRoles4assignment(String roles4assignment)
    {
        this.roles4assignment = roles4assignment;
    }

    /**
     * @return the context
     */
    @BeanIgnore
    public String getContext()
    {
        return context;
    }

    /**
     * @param context the context to set
     */
    @BeanIgnore
    public void setContext(String context)
    {
        // Ignored by the bean mapping, so a parsed role gets no context; partialEquals depends on
        // it being set in code.
        this.context = context;
    }

    /**
     * @return the userName
     */
    @BeanIgnore
    public String getUserName()
    {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    @BeanIgnore
    public void setUserName(String userName)
    {
        this.userName = userName;

    }

    /**
     * @return list of permission ids assigned to a role
     */
    @BeanProperty(name="permissionlist")
    @Xml(childName="permissionid")
    public String[] getPermissionIdList()
    {
        // Returns null rather than an empty array when there are no permissions; permissions with
        // ids "a" and "b" give {"a","b"} in the same order.
        String[] permisionIds = null;
        if (permissionList != null && permissionList.length > 0)
        {
            permisionIds = new String[permissionList.length];
            for (int i = 0; i < permissionList.length; i++)
                permisionIds[i] = permissionList[i].getPermissionId();
        }
        return permisionIds;
    }

    /**
     * @param permissionIds
     */
    @BeanProperty(name="permissionlist")
    @Xml(childName="permissionid")
    public void setPermissionIdList(String[] permissionIds)
    {
        // A null or empty input leaves the existing list unchanged rather than clearing it;
        // otherwise the whole array is replaced, with each id becoming a new RBACPermission that
        // carries only that id.
        if (permissionIds != null && permissionIds.length > 0)
        {
            permissionList = new RBACPermission[permissionIds.length];
            for (int i = 0; i < permissionIds.length; i++)
            {
                permissionList[i] = new RBACPermission();
                permissionList[i].setPermissionId(permissionIds[i]);
            }
        }
    }

    /**
     * @return the comma seperated permission id list
     */
    @BeanIgnore()
    public String getPermissionListString()
    {
        // Joins ids with commas: ids "a" and "b" build "a,b," and the trailing comma is then cut
        // to give "a,b". With no permissions the result is the empty string.
        String permissionString = "";
        if (null != permissionList && permissionList.length > 0)
        {
            for (int i = 0; i < permissionList.length; i++)
            {
                permissionString += permissionList[i].getPermissionId() + ",";
            }
        }
        // The trim check skips the cut for an empty or blank result; a null id appears as "null"
        // in the text.
        if (!permissionString.trim().equals(""))
        {
            // lastIndexOf finds the comma added after the last id, so commas inside an id are
            // kept.
            int lastIndexOfComma = permissionString.lastIndexOf(",");
            if (lastIndexOfComma != -1)
                permissionString = permissionString.substring(0, lastIndexOfComma);
        }
        return permissionString;
    }
    
    public boolean isEnforced() 
    {
    	// Null means not enforced; any value other than exactly "0", including "" or "false",
    	// means enforced.
    	if(enforced == null)
    	{
    		return false;
    	}
    	return !enforced.equals("0");
    }

	@BeanProperty(name="enforced")
	public String getEnforced() {
		return enforced;
	}
	@BeanProperty(name="enforced")
	public void setEnforced(String enforced) {
		this.enforced = enforced;
	}

	// Sorts by role name only, case-sensitively; two roles with equal names compare as 0 even when
	// their ids differ.
	@Override
	public int compareTo(RBACRole role) {
		return roleName.compareTo(role.getRoleName());
	}

    /**
     * Compare role assignment equality by comparing roleid, user name and context.
     * 
     * @param role
     * @return
     */
    public boolean partialEquals(RBACRole role)
    {
        // All three fields must match exactly with equals; the role name, permissions and other
        // fields are ignored.
        if(this.roleId.equals(role.getRoleId()) && 
        		this.userName.equals(role.getUserName()) && 
        		this.context.equals(role.getContext()))
        	return true;
       
        return false;
    }
    
    @BeanProperty(name="usertype")
    public int getUserType() {
        return userType;
    }
    
    @BeanProperty(name="usertype")
    public void setUserType(int userType) {
        this.userType = userType;
    }
}

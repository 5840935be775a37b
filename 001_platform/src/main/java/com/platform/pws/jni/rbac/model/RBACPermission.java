/*
 * Serializable bean for one RBAC permission, which Juno writes as an XML element named permission
 * with the seven properties listed in @Bean, in that order. permissionName and parentObjectName
 * have accessors but are not in that list. The constructors each fill a different subset of fields
 * and leave the rest null. compareTo orders permissions by object and then base permission id,
 * with nulls first, so a sorted collection groups permissions of the same object together.
 */
package com.platform.pws.jni.rbac.model;

import com.ibm.juno.core.annotation.Bean;
import com.ibm.juno.core.annotation.BeanProperty;
import com.ibm.juno.core.xml.annotation.Xml;

import java.io.Serializable;

/**
 * Model for a RBAC Permission
 */
@Xml(name="permission")
@Bean(properties={"id","baseid","description","contexttypes","component","object","context"})
public class RBACPermission implements Serializable, Comparable<RBACPermission>
{

    // An explicit value keeps instances serialized earlier readable after compatible edits;
    // changing it makes those instances fail to deserialize.
    private static final long serialVersionUID = 7139715619231041986L;
    
    // Exposed as bean property "id" through its accessors.
    private String permissionId;
    private String permissionName;
    private String basePermissionId;
    private String description;
    // A single string, although its bean property name is the plural "contexttypes".
    private String contextType;
    private String component;
    private String object;
    
    /**
     * Context the permission applies to
     */
    private String context;

    /**
     * Name of the parent object of the object
     */
    private String parentObjectName;
    

    // Leaves every field null; setters fill it, for example when a bean parser builds an instance.
    public RBACPermission()
    {
        // Do nothing
    }

    /**
     * Minimum information to identify a permission
     * 
     * @param permissionId
     */
    public RBACPermission(String permissionId)
    {
        this.permissionId = permissionId;
    }

    /**
     * Permission id with its context
     * 
     * @param permissionId
     * @param context
     */
    public RBACPermission(String permissionId, String context)
    {
        this.permissionId = permissionId;
        this.context = context;
    }

  
    /**
     * Permission id with its context type and context
     * 
     * @param permissionId
     * @param contextType
     * @param context
     */
    public RBACPermission(String permissionId, String contextType, String context)
    {
        this.permissionId = permissionId;
        this.contextType = contextType;
        this.context = context;
    }

    /**
     * @param permissionId
     * @param basePermissionId
     * @param description
     * @param contextType
     * @param component
     * @param parentObjectName
     * @param object
     */
    public RBACPermission(String permissionId, String basePermissionId, String description, String contextType, String component,
                          String parentObjectName, String object)
    {
        // parentObjectName comes before object in the parameter list, and context and
        // permissionName stay null.
        this.permissionId = permissionId;
        this.basePermissionId = basePermissionId;
        this.description = description;
        this.contextType = contextType;
        this.component = component;
        this.object = object;
        this.parentObjectName = parentObjectName;
    }

    // The same bean name on the getter and the setter keeps serialization and parsing on one
    // property name.
    @BeanProperty(name="id")
    public String getPermissionId()
    {
        return permissionId;
    }

    @BeanProperty(name="id")
    public void setPermissionId(String permissionId)
    {
        this.permissionId = permissionId;
    }

    @BeanProperty(name="baseid")
    public String getBasePermissionId()
    {
        return basePermissionId;
    }

    @BeanProperty(name="baseid")
    public void setBasePermissionId(String basePermissionId)
    {
        this.basePermissionId = basePermissionId;
    }

    @BeanProperty(name="description")
    public String getDescription()
    {
        return description;
    }

    @BeanProperty(name="description")
    public void setDescription(String description)
    {
        this.description = description;
    }

    // Both accessors map to "contexttypes", so this value is read and written under that name.
    @BeanProperty(name="contexttypes")
    public String getContextType()
    {
        return contextType;
    }

    @BeanProperty(name="contexttypes")
    public void setContextType(String contextType)
    {
        this.contextType = contextType;
    }

    
    @BeanProperty(name="component")
    public String getComponent()
    {
        return component;
    }

    @BeanProperty(name="component")
    public void setComponent(String component)
    {
        this.component = component;
    }

    @BeanProperty(name="object")
    public String getObject()
    {
        return object;
    }

    @BeanProperty(name="object")
    public void setObject(String object)
    {
        this.object = object;
    }

    @BeanProperty(name="context")
    public String getContext()
    {
        return context;
    }

    @BeanProperty(name="context")
    public void setContext(String context)
    {
        this.context = context;
    }

    /**
     * @return the parent object name
     */
    public String getParentObjectName()
    {
        // Not among the @Bean properties, unlike the fields above.
        return parentObjectName;
    }

    /**
     * @param parentObjectName
     */
    public void setParentObjectName(String parentObjectName)
    {
        this.parentObjectName = parentObjectName;
    }

    // No constructor sets this field, so it stays null until the setter is called.
    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    // Example: object "job" sorts before "queue" whatever the base ids are; with both objects
    // "job", a null base id sorts before "b1".
    @Override
    public int compareTo(RBACPermission permission) {
        // A null object or base permission id sorts before any non-null value;
        // not consistent with equals, which is not overridden.
        int result = compareNullable(this.object, permission.getObject());
        if(result == 0){
            return compareNullable(basePermissionId, permission.getBasePermissionId());
        }
        else
            return result;
    }

    // Returns 0 when both are null, -1 when only first is null and 1 when only second is null;
    // otherwise String.compareTo, which is case-sensitive, so "Job" sorts before "job".
    private static int compareNullable(String first, String second) {
        if(first == null){
            return second == null ? 0 : -1;
        }
        return second == null ? 1 : first.compareTo(second);
    }



}

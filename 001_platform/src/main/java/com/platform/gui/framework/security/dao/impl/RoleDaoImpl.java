/*
 * Looks up Role entities through Hibernate criteria queries run by the base DAO's
 * HibernateTemplate. Each method builds a fresh DetachedCriteria on Role, adds one restriction on
 * the name, the id or a boolean flag, and returns the matching rows.
 */
package com.platform.gui.framework.security.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.gui.framework.security.dao.RoleDao;
import com.platform.gui.framework.security.model.Role;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 角色Dao数据库操作实现
 */
public class RoleDaoImpl extends GenericBaseDao<Role, String> implements RoleDao {
    /**
     * Matches the name with a one-element IN list, which selects the same rows as equality. With
     * no match it returns null. When several roles share the name it returns the first row the
     * query yields, because no ordering is set.
     */
    @Override
    public Role findByName(String name) {
        DetachedCriteria detachedCriteria = DetachedCriteria
                .forClass(Role.class);
        // 将detachedCriteria转换成可执行的Criteria
        detachedCriteria.getExecutableCriteria(this.getSession());
        // 添加in条件
        detachedCriteria.add(Restrictions.in("name", new Object[]{name}));
        @SuppressWarnings("unchecked")
        List<Role> roles = getHibernateTemplate().findByCriteria(
                detachedCriteria);
        if (roles != null && roles.size() > 0) {
            return roles.get(0);
        } else {
            return null;
        }
    }

    @Override
    public List<Role> listByIds(String... ids) {
        // Null or empty input returns a new empty list without touching the database.
        if (ids == null || ids.length == 0) {
            return new ArrayList<Role>();
        }
        DetachedCriteria dc = DetachedCriteria.forClass(Role.class);
        dc.getExecutableCriteria(this.getSession());

        dc.add(Restrictions.in("id",ids));
        return getHibernateTemplate().findByCriteria(dc);
    }

    /**
     * Returns every role whose defaultRole flag equals the argument; the builtIn and adminRole
     * lookups below follow the same pattern on their own flag.
     */
    @Override
    public List<Role> listByDefault(boolean isDefault) {
        DetachedCriteria dc = DetachedCriteria.forClass(Role.class);
        dc.getExecutableCriteria(this.getSession());
        dc.add(Restrictions.eq("defaultRole", isDefault));
        return getHibernateTemplate().findByCriteria(dc);
    }

    @Override
    public List<Role> listByBuiltIn(boolean isBuiltIn) {
        DetachedCriteria dc = DetachedCriteria.forClass(Role.class);
        dc.getExecutableCriteria(this.getSession());
        dc.add(Restrictions.eq("builtIn", isBuiltIn));
        return getHibernateTemplate().findByCriteria(dc);
    }

    @Override
    public List<Role> listByAdmin(boolean isAdmin) {
        DetachedCriteria dc = DetachedCriteria.forClass(Role.class);
        dc.getExecutableCriteria(this.getSession());
        dc.add(Restrictions.eq("adminRole", isAdmin));
        return getHibernateTemplate().findByCriteria(dc);

    }

}

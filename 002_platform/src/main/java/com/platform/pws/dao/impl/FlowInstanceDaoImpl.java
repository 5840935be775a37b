/*
 * Finds PseudoFlowInstance rows by single-property equality through Hibernate criteria. Every
 * finder except findAll passes a property name and a value to one private helper. Each returns a
 * list that may be empty.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.FlowInstanceDao;
import com.platform.pws.model.flow.PseudoFlowInstance;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class FlowInstanceDaoImpl extends GenericBaseDao<PseudoFlowInstance, String> implements FlowInstanceDao {


    @Override
    public List<PseudoFlowInstance> findAll() {
		return this.list();
    }

    @Override
    public List<PseudoFlowInstance> findById(int id) {
        // The int id is turned into its decimal text, so 42 matches a sid of "42".
        return findByProperty("sid", Integer.toString(id));
    }

    @Override
    public List<PseudoFlowInstance> findByName(String name) {
        return findByProperty("name", name);
    }

    @Override 
    public List<PseudoFlowInstance> findByFullName(String fullName) {
        return findByProperty("fullName", fullName);
    }

    @Override
    public List<PseudoFlowInstance> findByUser(String user) {
        return findByProperty("user", user);
    }

    @Override
    public List<PseudoFlowInstance> findByState(String state) {
        return findByProperty("state", state);
    }

    /**
     * Builds an equality restriction on the named property of the DAO's entity class and returns
     * every matching row. A property name that does not exist on the entity makes Hibernate fail
     * at query time.
     */
    private List<PseudoFlowInstance> findByProperty(String name, Object value) {
		DetachedCriteria criteria = DetachedCriteria.forClass(this.getEntityClass())
			.add(Restrictions.eq(name, value));
		List<PseudoFlowInstance> instances = null;
		instances = this.getHibernateTemplate().findByCriteria(criteria);
		return instances;
    }

}

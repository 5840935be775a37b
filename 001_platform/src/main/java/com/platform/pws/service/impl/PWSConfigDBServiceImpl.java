/*
 * Thin service over PWSConfigurationDao that saves, updates and looks up named configuration
 * entries, and flattens all entries into a Properties object. The DAO is injected through the
 * setter and must be set before any other call.
 */
package com.platform.pws.service.impl;

import com.platform.pws.dao.PWSConfigurationDao;
import com.platform.pws.model.pwsconfig.PWSConfiguration;
import com.platform.pws.service.PWSConfigDBService;

import java.util.List;
import java.util.Properties;

public class PWSConfigDBServiceImpl implements PWSConfigDBService {

    private PWSConfigurationDao pwsconfigurationDao;
    
    public void setPwsconfigurationDao(PWSConfigurationDao pwsconfigurationDao) {
        this.pwsconfigurationDao = pwsconfigurationDao;
    }

    @Override
    public void add(PWSConfiguration configuration) {
        pwsconfigurationDao.save(configuration);

    }

    @Override
    public String getConfigurationValueByName(String name) {
        return pwsconfigurationDao.getValueByName(name);
    }

    @Override
    public Properties getConfigurationsAsProps() {
        // Entries that share a name overwrite earlier ones, so the last listed value wins.
        List<PWSConfiguration> configs = pwsconfigurationDao.list();
        Properties configPros = new Properties();
        for (PWSConfiguration conf : configs) {
            // Properties rejects null keys and values with a NullPointerException, so every stored
            // entry needs both a name and a value.
            configPros.setProperty(conf.getName(), conf.getValue());
        }

        return configPros;
    }

    @Override
    public void update(PWSConfiguration configuration) {
        pwsconfigurationDao.update(configuration);
        
    }

    @Override
    public PWSConfiguration findByName(String name) {
        return pwsconfigurationDao.findByName(name);
    }

}

/*
 * Contract for stored settings: add and update them, find one by name, read one value by name, or
 * load all of them as Properties.
 */
package com.platform.pws.service;

import com.platform.pws.model.pwsconfig.PWSConfiguration;

import java.util.Properties;

public interface PWSConfigDBService extends Service {
    public void add(PWSConfiguration configuation);

    public String getConfigurationValueByName(String name);

    public Properties getConfigurationsAsProps();

    public void update(PWSConfiguration configuration);

    public PWSConfiguration findByName(String name);
}

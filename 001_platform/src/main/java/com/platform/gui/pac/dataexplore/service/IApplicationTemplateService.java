package com.platform.gui.pac.dataexplore.service;

import com.platform.gui.pac.dataexplore.model.ApplicationTemplate;

import java.util.List;

/**
 * Lookups are done by template name over the draft application template area, with the current
 * user supplied by the implementation.
 */
public interface IApplicationTemplateService {

    /**
     * Get draft application templates.
     * */

    public List<ApplicationTemplate> getApplicationTemplates() throws Exception;

    /**
     * Get one draft application template by the given name.
     * */
    public ApplicationTemplate getApplicationTemplate(String appName) throws Exception;

}

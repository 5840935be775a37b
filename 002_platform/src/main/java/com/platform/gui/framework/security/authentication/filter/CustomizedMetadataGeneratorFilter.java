/*
 * Holds settings for SAML metadata generation: property key names, an injected Spring Environment,
 * a key manager with its password and alias, an entity descriptor and extended metadata.
 */
package com.platform.gui.framework.security.authentication.filter;

import org.apache.log4j.Logger;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.security.saml.key.KeyManager;
import org.springframework.security.saml.metadata.ExtendedMetadata;

public class CustomizedMetadataGeneratorFilter {
    private static final String SAML_ENTITY_ID = "entityID";
    private static final String HA_SCHEME = "scheme";
    private static final String HA_DOMAIN = "hadomain";
    /**
     * Shares the value "scheme" with HA_SCHEME, so both read the same key.
     */
    private static final String RECONFIG_SCHEME = "scheme";
    private static final String RECONFIG_PORT = "port";
    private static final String HA_PROFILE = "HA";
    private static Logger logger = Logger.getLogger(CustomizedMetadataGeneratorFilter.class);

    /**
     * Filled by Spring only when this class is a managed bean.
     */
    @Autowired
    Environment env;
    KeyManager keyManager;
    private EntityDescriptor entityDescriptor;
    private ExtendedMetadata extendedMetadata;
    protected String HOST_NAME_KEY = "HOSTNAME";
    protected String keyManagerPassword;
    protected String keyManagerAlias;
}

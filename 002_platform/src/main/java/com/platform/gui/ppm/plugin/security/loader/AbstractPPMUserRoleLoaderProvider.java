/*
 * Base for the user-role loaders; hasPPM asks FlowUtil on each call whether JFD is installed, so
 * loaders can skip JFD work.
 */
package com.platform.gui.ppm.plugin.security.loader;

import com.platform.gui.framework.security.loader.UserRoleLoaderProvider;
import com.platform.gui.ppm.common.util.FlowUtil;

public abstract class AbstractPPMUserRoleLoaderProvider implements UserRoleLoaderProvider {

    /**
     * @return whether the JFD is installed
     */
    protected boolean hasPPM() {
        return FlowUtil.isJFDInstalled();
    }
}

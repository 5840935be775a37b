/*
 * Supplies extra URL regex patterns to which CacheControlJSFilter applies its header.
 */
package com.platform.gui.common.filter;

import java.util.List;

public interface ICacheControlURL {
    public List<String> getUrls();
}

package com.platform.pws.model.host;

/**
 * 主机baseStatus定义
 * <p>
 * @see LSFHost
 */
public enum HostBaseStatus implements HostStatus {
    /**
     * Lowercase constants, so name() gives the exact strings seen here, such as "resdown".
     */
    all,
    ok,
    resdown,
    sbddown,
    unavailable,
    unlicensed;

}

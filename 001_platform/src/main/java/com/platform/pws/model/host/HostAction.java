/*
 * Enumerates the host operations: open, close, and fetching full or basic information.
 */
package com.platform.pws.model.host;

/**
 * 对主机能做的相关操作enum
 */
public enum  HostAction {
    open,
    close,
    getfullinfo,
    getbasicinfo



}

/*
 * Batch-side host states, one of the two HostStatus kinds; getHostStatus returns the constant's
 * name, for example "closed".
 */
package com.platform.pws.model.host;

/**
 * 主机batchStatus定义
 * <p>
 * @see LSFHost
 */
public enum HostBatchStatus implements HostStatus {
    all,
    ok,
    unavailable,
    unreachable,
    closed,//主机被关闭
    unlisenced;

    public String getHostStatus() {
        return super.toString();
    }
}

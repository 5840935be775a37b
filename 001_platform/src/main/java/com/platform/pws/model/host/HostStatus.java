package com.platform.pws.model.host;

/**
 * 主机状态
 * <p>
 * 1 baseStatus 2 batchStatus
 * 
 * @see HostBaseStatus
 * @see HostBatchStatus
 */
public interface HostStatus {
}

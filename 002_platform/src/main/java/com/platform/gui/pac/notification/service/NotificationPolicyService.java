package com.platform.gui.pac.notification.service;

import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.notification.model.NotificationPolicy;

/**
 * Queues policies in memory and later appends them to a per-host file. Every method returns early,
 * or returns 0 or false, when notification is disabled.
 */
public interface NotificationPolicyService {
  /**
   * Add one policy to the system.
   * 
   * @param policy
   *          the policy need to be added
   * @param downConf
   *          download configuration appended to the policy
   */
  void addPolicy(NotificationPolicy policy, String downConf);

  /**
   * Add one policy to the system.
   * 
   * @param workloadType
   * @param workloadId
   * @param numArrayElements
   * @param userName
   * @param workloadName
   * @param entity
   * @param sender
   */
  void addPolicy(int workloadType, String workloadId, int numArrayElements, String userName, String workloadName,
      AlertEntity entity, int sender);

  /**
   * Populate the queued policies to the system.
   * 
   * @return number of policies populated
   */
  int populatePolicies();

  /**
   * Return true if there are any policies to be populated.
   * 
   * @return true if policies are queued
   */
  boolean hasPolicies();

  /**
   * Whether the mobile notification sending capacity is enabled.
   * @return true if notification is enabled
   */
  boolean isNotificationEnabled();
}

package com.platform.gui.pac.notification.service.impl;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.alert.entity.AlertEntity;
import com.platform.gui.pac.notification.model.NotificationPolicy;
import com.platform.gui.pac.notification.service.NotificationPolicyService;
import com.platform.gui.pac.notification.util.NotificationPolicyUtil;
import com.platform.perf.commons.PerfHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class NotificationPolicyServiceImpl implements NotificationPolicyService {

  private static Logger logger = Logger.getLogger(NotificationPolicyServiceImpl.class);
  /**
   * Queue capacity. When the queue is full, further policies are dropped and logged, and the
   * caller never blocks.
   */
  private static final int BLOCK_QUEUE_SIZE = 3000;
  private static final int VERSION = 1; // notification policy version, first field of the policy string
  private static String DELIMITER = ";";
  /**
   * Replaces ';' inside workload names so the field count of a policy line stays fixed.
   */
  private static String ESCAPE_DELIMITER = "&#59SeMI";
  private static final String KEY_ENABLE_JOB_NOTIFICATION = "ENABLE_JOB_NOTIFICATION";
  /* internal data structure to persist notification policies */
  private boolean isNotificationEnabled = false;
  private Queue<String> policyQueue = null; // policy is in format: DELIMITER concatenated string.
  private String policiesFilePath = null;
  private String lockPoliciesFilePath = null;

  /**
   * Per-call cap. It is above the queue capacity, so it only takes effect when producers keep
   * adding during a drain.
   */
  private static final int NUM_LINE_POLICIES_APPENDED_AT_ONCE = 30000;

  public NotificationPolicyServiceImpl() {
    // Check whether the ENABLE_JOB_NOTIFICATION is explictly enabled.
    Properties p = GuiHelper.getInstance().getProps();
    if (p != null) {
      String str = p.getProperty(KEY_ENABLE_JOB_NOTIFICATION);
      String val = null;
      if (str != null) {
        // Text after '#' is dropped, then quotes and spaces are removed. Example: "y" # on becomes
        // y, which enables notification. Any value other than Y or y leaves it disabled.
        val = str.split("#")[0];
        val = val.replaceAll("\"", "").replaceAll("'", "").trim();
      }
      if (val != null && val.equalsIgnoreCase("Y")) {
        isNotificationEnabled = true;
      }
    }
    // When disabled, the queue and file paths stay null and every public method returns early.
    if (isNotificationEnabled == false) {
      return;
    }

    policyQueue = new LinkedBlockingQueue<String>(BLOCK_QUEUE_SIZE);
    String pacHostName = null;
    try {
      pacHostName = InetAddress.getLocalHost().getHostName();
    }
    catch (Exception e) {
      logger.error(e);
    }
    // The fallback name is the current millisecond time, so file names differ on every start.
    if (pacHostName == null) {
      pacHostName = String.valueOf(new Date().getTime());
    }
    // notification work directory.
    String policyWorkDir = PerfHelper.getInstance().getPerfWork() + File.separator + "notification";
    File workDir = new File(policyWorkDir);
    if (workDir.exists() == false) {
      try {
        // A failure here is only logged. Later appends then fail and are logged as well.
        workDir.mkdirs();
      }
      catch (Exception e) {
        logger.error(e);
      }
    }
    // The host name suffix gives each host its own policy and lock file names in the work
    // directory.
    policiesFilePath = policyWorkDir + File.separator + "policies." + pacHostName;
    lockPoliciesFilePath = policyWorkDir + File.separator + "lock_policies." + pacHostName;
  }

  /**
   * Add one policy string to the policy queue.
   * <p>
   * Note: this method is ignored if there is no policy queue or the string is empty.
   * 
   * @param policyStr
   *          input policy string
   */
  private void addPolicy(String policyStr) {
    try {
      if (policyQueue == null || policyStr == null || policyStr.isEmpty()) {
        return;
      }
      // add throws IllegalStateException when the queue is full. It is caught below, so that
      // policy is lost.
      policyQueue.add(policyStr);
    }
    catch (Exception e) {
      logger.error(e);
    }
  }

  /**
   * Add one policy to the system.
   * <p>
   * Convert it to NotificationPolicy object and then append it to the policy queue with a string represnetation
   * 
   * @param workloadType
   * @param workloadId
   * @param numArrayElements
   * @param userName
   * @param workloadName
   * @param entity
   * @param sender
   */
  @Override
  public void addPolicy(int workloadType, String workloadId, int numArrayElements, String userName, String workloadName,
      AlertEntity entity, int sender) {
    if (isNotificationEnabled == false) {
      return;
    }
    // Only rules flagged for notification become policies.
    if (entity.isRule_notify() == false) {
      return;
    }
    NotificationPolicy policy = new NotificationPolicy();
    policy.setWorkloadType(workloadType);
    policy.setWorkloadId(workloadId);
    policy.setNumArrayElements(numArrayElements);
    policy.setUserName(userName);
    policy.setWorkloadName(workloadName);
    NotificationPolicyUtil.updateNotificationPolicyByAlertEntity(policy, entity, sender);
    addPolicy(policy, entity.getRule_download_conf());
  }

  private void appendStr(StringBuffer sb, String str) {
    sb.append(str);
    sb.append(DELIMITER);
  }

  /**
   * Add one policy to the system. Note: this method is ignored if notification is not enabled.
   * 
   * @param policy
   *          the NotificationPolicy object
   * @param downConf
   *          which would be appended to the ending.
   */
  @Override
  public void addPolicy(NotificationPolicy policy, String downConf) {
    if (isNotificationEnabled == false || policyQueue == null || policy == null) {
      return;
    }
    // format:
    // <version>;<workloadType>;<workloadId>;<userName>;<channels>;<events>;<arrayElements>;<time in seconds>;<base url>;<workloadName>;<downConf>;
    StringBuffer policyStr = new StringBuffer();
    // Epoch seconds, truncated.
    long now = new Date().getTime() / 1000;
    appendStr(policyStr, String.valueOf(VERSION));
    appendStr(policyStr, String.valueOf(policy.getWorkloadType()));
    appendStr(policyStr, policy.getWorkloadId());
    appendStr(policyStr, policy.getUserName());
    appendStr(policyStr, String.valueOf(policy.getChannels()));
    appendStr(policyStr, String.valueOf(policy.getEvents()));
    appendStr(policyStr, String.valueOf(policy.getNumArrayElements()));
    appendStr(policyStr, String.valueOf(now));
    appendStr(policyStr, policy.getBaseUrl());
    String workloadNameStr = policy.getWorkloadName();
    if (workloadNameStr != null) {
      appendStr(policyStr, workloadNameStr.replaceAll(DELIMITER, ESCAPE_DELIMITER));
    }
    else {
      // A null name still emits its delimiter, so later fields keep their position.
      policyStr.append(DELIMITER);
    }
    if (downConf != null) {
      appendStr(policyStr, downConf);
    }
    else {
      policyStr.append(DELIMITER);
    }
    addPolicy(policyStr.toString());
  }

  @Override
  public int populatePolicies() {
    if (isNotificationEnabled == false || policyQueue == null) {
      return 0;
    }
    // every time append at most NUM_LINE_POLICIES_APPENDED_AT_ONCE lines
    List<String> tmpList = new ArrayList<String>();
    int nPolicies = 0;
    // Stops on an empty queue or at the cap. A failed poll is logged and the loop continues.
    for (;;) {
      try {
        String policy = policyQueue.poll();
        if (policy == null) {
          break;
        }
        tmpList.add(policy);
        if (++nPolicies >= NUM_LINE_POLICIES_APPENDED_AT_ONCE) {
          break;
        }
      }
      catch (Exception e) {
        logger.error(e);
      }
    }
    int nWritten = appendPolicies(tmpList);
    if (logger.isDebugEnabled()) {
      logger.debug("nPolicies: " + nPolicies + " nWritten: " + nWritten);
    }
    // Counts policies taken from the queue, which can exceed the lines written if the append
    // fails.
    return nPolicies;
  }

  private int appendPolicies(List<String> policies) {
    if (policies == null || policies.isEmpty()) {
      return 0;
    }
    int nPolicies = 0;
    // the lock file exists while the policies file is being appended
    File lock = new File(lockPoliciesFilePath);
    PrintWriter pw = null;
    BufferedWriter bw = null;
    FileWriter fw = null;
    try {
      // An existing lock file is left in place. Either way, it is deleted in finally.
      lock.createNewFile();
      // true opens the file in append mode, keeping lines from earlier calls.
      fw = new FileWriter(policiesFilePath, true);
      bw = new BufferedWriter(fw);
      pw = new PrintWriter(bw);
      for (String line : policies) {
        pw.println(line);
        // PrintWriter hides write errors, so this counts lines handed to println, not lines known
        // to be on disk.
        nPolicies++;
      }
    }
    catch (Exception e) {
      logger.error(e);
    }
    finally {
      try {
        if (bw != null) {
          bw.close();
        }
        if (fw != null) {
          fw.close();
        }
        if (pw != null) {
          pw.close();
        }
        lock.delete();
      }
      catch (Exception e) {
        logger.error(e);
      }
    }
    return nPolicies;
  }

  @Override
  public boolean hasPolicies() {
    if (isNotificationEnabled == false || policyQueue == null || policyQueue.isEmpty()) {
      return false;
    }
    return true;
  }

  @Override
  public boolean isNotificationEnabled() {
    return isNotificationEnabled;
  }
}

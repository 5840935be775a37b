/*
 * Holds a snapshot of active sessions grouped by access method, plus several totals. Each of the
 * three maps is created lazily by its getter and prefilled with the same six access-method keys
 * (Browser, Android, IPhone, Mobile, Desktop, Web Services): empty sets, empty lists or zero
 * counts, so callers can add under those keys without a null check. Setters and the two-argument
 * constructor store maps exactly as given, so a map passed in that way is not prefilled. The int
 * totals are set by callers; nothing here derives them from the maps.
 */
package com.platform.gui.framework.user.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserSessionsSummary {

  /**
   * Map to store the active user names categorized into different access methods
   */
  private Map<String, Set<String>> activeUsersByAccessMethod;

  /**
   * List of all the active sessions categorized into different access methods
   */
  private Map<String, List<String>> activeSessionsByAccessMethod;

  /**
   * Map to store count of the sessions in different access methods
   */
  private Map<String, Integer> countOfActiveSessionsyAccessMethod;

  /**
   * Total count of active sessions
   */
  private int totalCountofActiveSessions;

  /**
   * Total count of unique active users
   */
  private int totalCountofActiveUsers;

  /**
   * Total count of license users
   */
  private int totalCountOfLicenseUsers;

  /**
   * Total count of mobile users
   */
  private int totalCountOfMobileUsers;

  /**
   * Builds the map only on the first call and then returns the same live map, so callers change
   * this object's state through it. Using sets means a user name added twice under one method is
   * stored once.
   */
  protected Map<String, Set<String>> getActiveUsersByAccessMethod() {
    if (null == activeUsersByAccessMethod) {
      activeUsersByAccessMethod = new HashMap<String, Set<String>>();
      activeUsersByAccessMethod.put("Browser", new HashSet<String>());
      activeUsersByAccessMethod.put("Android", new HashSet<String>());
      activeUsersByAccessMethod.put("IPhone", new HashSet<String>());
      activeUsersByAccessMethod.put("Mobile", new HashSet<String>());
      activeUsersByAccessMethod.put("Desktop", new HashSet<String>());
      activeUsersByAccessMethod.put("Web Services", new HashSet<String>());
    }
    return activeUsersByAccessMethod;
  }

  /**
   * Stores the map as given. Passing null makes the next getter rebuild the six prefilled keys,
   * while a non-null map that lacks some keys is kept without them.
   */
  protected void setActiveUsersByAccessMethod(
      Map<String, Set<String>> activeUsersByAccessMethod) {
    this.activeUsersByAccessMethod = activeUsersByAccessMethod;
  }

  /**
   * Same lazy pattern as the user map, but with lists, so a value added twice under one method
   * appears twice.
   */
  @Deprecated
  protected Map<String, List<String>> getActiveSessionsByAccessMethod() {
    if (null == activeSessionsByAccessMethod) {
      activeSessionsByAccessMethod = new HashMap<String, List<String>>();
      activeSessionsByAccessMethod.put("Browser", new ArrayList<String>());
      activeSessionsByAccessMethod.put("Android", new ArrayList<String>());
      activeSessionsByAccessMethod.put("IPhone", new ArrayList<String>());
      activeSessionsByAccessMethod.put("Mobile", new ArrayList<String>());
      activeSessionsByAccessMethod.put("Desktop", new ArrayList<String>());
      activeSessionsByAccessMethod.put("Web Services", new ArrayList<String>());
    }
    return activeSessionsByAccessMethod;
  }

  protected void setActiveSessionsByAccessMethod(
      Map<String, List<String>> activeSessionsByAccessMethod) {
    this.activeSessionsByAccessMethod = activeSessionsByAccessMethod;
  }

  public UserSessionsSummary() {
    super();
  }

  /**
   * Either argument may be null, and the matching getter then creates its prefilled default on
   * first access. The count map is not set here and is also filled lazily.
   */
  public UserSessionsSummary(Map<String, Set<String>> activeUsersByAccessMethod,
      Map<String, List<String>> activeSessionsByAccessMethod) {
    super();
    this.activeUsersByAccessMethod = activeUsersByAccessMethod;
    this.activeSessionsByAccessMethod = activeSessionsByAccessMethod;

  }

  public int getTotalCountofActiveSessions() {
    return totalCountofActiveSessions;
  }

  public void setTotalCountofActiveSessions(int totalCountofActiveSessions) {
    this.totalCountofActiveSessions = totalCountofActiveSessions;
  }

  public int getTotalCountofActiveUsers() {
    return totalCountofActiveUsers;
  }

  public void setTotalCountofActiveUsers(int totalCountofActiveUsers) {
    this.totalCountofActiveUsers = totalCountofActiveUsers;
  }

  /**
   * Reads the fields directly rather than through the lazy getters, so a map that was never
   * requested prints as null. The count map and the license and mobile totals are left out.
   */
  @Override
  public String toString() {
    return "UserSessionsSummary [activeUsersByAccessMethod=" + activeUsersByAccessMethod
        + ", activeSessionsByAccessMethod=" + activeSessionsByAccessMethod
        + ", totalCountofActiveSessions=" + totalCountofActiveSessions
        + ", totalCountofActiveUsers=" + totalCountofActiveUsers + "]";
  }

  /**
   * Every key starts at zero. An access method outside the six keys has no entry, so get returns
   * null for it, and unboxing that null to int would throw.
   */
  public Map<String, Integer> getCountOfActiveSessionsyAccessMethod() {
    if (null == countOfActiveSessionsyAccessMethod) {
      countOfActiveSessionsyAccessMethod = new HashMap<String, Integer>();
      countOfActiveSessionsyAccessMethod.put("Browser", 0);
      countOfActiveSessionsyAccessMethod.put("Android", 0);
      countOfActiveSessionsyAccessMethod.put("IPhone", 0);
      countOfActiveSessionsyAccessMethod.put("Mobile", 0);
      countOfActiveSessionsyAccessMethod.put("Desktop", 0);
      countOfActiveSessionsyAccessMethod.put("Web Services", 0);
    }
    return countOfActiveSessionsyAccessMethod;
  }

  /**
   * Replaces the counts as given; a null value restores the zero-filled default on the next get.
   */
  public void setCountOfActiveSessionsyAccessMethod(
      Map<String, Integer> countOfActiveSessionsyAccessMethod) {
    this.countOfActiveSessionsyAccessMethod = countOfActiveSessionsyAccessMethod;
  }

  public int getTotalCountOfLicenseUsers() {
    return totalCountOfLicenseUsers;
  }

  public void setTotalCountOfLicenseUsers(int totalCountOfLicenseUsers) {
    this.totalCountOfLicenseUsers = totalCountOfLicenseUsers;
  }

  public int getTotalCountOfMobileUsers() {
    return totalCountOfMobileUsers;
  }

  public void setTotalCountOfMobileUsers(int totalCountOfMobileUsers) {
    this.totalCountOfMobileUsers = totalCountOfMobileUsers;
  }


}

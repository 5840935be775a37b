package com.platform.gui.pac.alert.entity;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;

/**
 * The Class AlertEntity.
 * <p>
 * Encapsulates all alert notification rules
 * </p>
 */
@XmlRootElement(name = "AlertEntity")
public class AlertEntity implements Serializable {

  /** rule to send an alert notification. */
  private boolean rule_notify;

  private boolean rule_start;

  private boolean rule_end;

  private boolean rule_fail;

  private boolean rule_suspend;

  private boolean rule_download;

  private String rule_download_conf;

  private boolean rule_approach_pend;

  private String rule_approach_pend_hour;

  private String rule_approach_pend_min;

  private boolean rule_exceed_pend;

  private boolean rule_approach_run;

  private String rule_approach_run_hour;

  private String rule_approach_run_min;

  private boolean via_desktop;

  private boolean via_mobile;

  private boolean via_portal;

  private int rule_start_channels;

  private int rule_end_channels;

  private int rule_fail_channels;

  private int rule_suspend_channels;

  private int rule_download_channels;

  private String email;

  private String base_url;

  /**
   * @return the rule_start
   */
  public boolean isRule_start() {
    return rule_start;
  }

  /**
   * @param rule_start
   *          the rule_start to set
   */
  public void setRule_start(boolean rule_start) {
    this.rule_start = rule_start;
  }

  /**
   * @return the rule_end
   */
  public boolean isRule_end() {
    return rule_end;
  }

  /**
   * @param rule_end
   *          the rule_end to set
   */
  public void setRule_end(boolean rule_end) {
    this.rule_end = rule_end;
  }

  /**
   * @return the rule_fail
   */
  public boolean isRule_fail() {
    return rule_fail;
  }

  /**
   * @param rule_fail
   *          the rule_fail to set
   */
  public void setRule_fail(boolean rule_fail) {
    this.rule_fail = rule_fail;
  }

  /**
   * @return the rule_suspend
   */
  public boolean isRule_suspend() {
    return rule_suspend;
  }

  /**
   * @param rule_suspend
   *          the rule_suspend to set
   */
  public void setRule_suspend(boolean rule_suspend) {
    this.rule_suspend = rule_suspend;
  }

  /**
   * @return the rule_approach_pend
   */
  public boolean isRule_approach_pend() {
    return rule_approach_pend;
  }

  /**
   * @param rule_approach_pend
   *          the rule_approach_pend to set
   */
  public void setRule_approach_pend(boolean rule_approach_pend) {
    this.rule_approach_pend = rule_approach_pend;
  }

  /**
   * @return the rule_exceed_pend
   */
  public boolean isRule_exceed_pend() {
    return rule_exceed_pend;
  }

  /**
   * @param rule_exceed_pend
   *          the rule_exceed_pend to set
   */
  public void setRule_exceed_pend(boolean rule_exceed_pend) {
    this.rule_exceed_pend = rule_exceed_pend;
  }

  /**
   * @return the rule_approach_run
   */
  public boolean isRule_approach_run() {
    return rule_approach_run;
  }

  /**
   * @param rule_approach_run
   *          the rule_approach_run to set
   */
  public void setRule_approach_run(boolean rule_approach_run) {
    this.rule_approach_run = rule_approach_run;
  }

  /**
   * @return the via_desktop
   */
  public boolean isVia_desktop() {
    return via_desktop;
  }

  /**
   * @param via_desktop
   *          the via_desktop to set
   */
  public void setVia_desktop(boolean via_desktop) {
    this.via_desktop = via_desktop;
  }

  /**
   * @return the via_mobile
   */
  public boolean isVia_mobile() {
    return via_mobile;
  }

  /**
   * @param via_mobile
   *          the via_mobile to set
   */
  public void setVia_mobile(boolean via_mobile) {
    this.via_mobile = via_mobile;
  }

  /**
   * @return the via_portal
   */
  public boolean isVia_portal() {
    return via_portal;
  }

  /**
   * @param via_portal
   *          the via_portal to set
   */
  public void setVia_portal(boolean via_portal) {
    this.via_portal = via_portal;
  }

  public String getRule_approach_pend_hour() {
    return rule_approach_pend_hour;
  }

  public void setRule_approach_pend_hour(String rule_approach_pend_hour) {
    this.rule_approach_pend_hour = rule_approach_pend_hour;
  }

  public String getRule_approach_pend_min() {
    return rule_approach_pend_min;
  }

  public void setRule_approach_pend_min(String rule_approach_pend_min) {
    this.rule_approach_pend_min = rule_approach_pend_min;
  }

  public String getRule_approach_run_hour() {
    return rule_approach_run_hour;
  }

  public void setRule_approach_run_hour(String rule_approach_run_hour) {
    this.rule_approach_run_hour = rule_approach_run_hour;
  }

  public String getRule_approach_run_min() {
    return rule_approach_run_min;
  }

  public void setRule_approach_run_min(String rule_approach_run_min) {
    this.rule_approach_run_min = rule_approach_run_min;
  }

  /**
   * @return the rule_notify
   */
  public boolean isRule_notify() {
    return rule_notify;
  }

  /**
   * @param rule_notify
   *          the rule_notify to set
   */
  public void setRule_notify(boolean rule_notify) {
    this.rule_notify = rule_notify;
  }

  /**
   * @return the rule_download
   */
  public boolean isRule_download() {
    return rule_download;
  }

  /**
   * @param rule_download
   *          the rule_download to set
   */
  public void setRule_download(boolean rule_download) {
    this.rule_download = rule_download;
  }

  /**
   * @return the rule_download_conf
   */
  public String getRule_download_conf() {
    return rule_download_conf;
  }

  /**
   * @param rule_download_conf
   *          the rule_download_conf to set
   */
  public void setRule_download_conf(String rule_download_conf) {
    this.rule_download_conf = rule_download_conf;
  }

  /**
   * @return the rule_start_channels
   */
  public int getRule_start_channels() {
    return rule_start_channels;
  }

  /**
   * @param rule_start_channels
   *          the rule_start_channels to set
   */
  public void setRule_start_channels(int rule_start_channels) {
    this.rule_start_channels = rule_start_channels;
  }

  /**
   * @return the rule_end_channels
   */
  public int getRule_end_channels() {
    return rule_end_channels;
  }

  /**
   * @param rule_end_channels
   *          the rule_end_channels to set
   */
  public void setRule_end_channels(int rule_end_channels) {
    this.rule_end_channels = rule_end_channels;
  }

  /**
   * @return the rule_fail_channels
   */
  public int getRule_fail_channels() {
    return rule_fail_channels;
  }

  /**
   * @param rule_fail_channels
   *          the rule_fail_channels to set
   */
  public void setRule_fail_channels(int rule_fail_channels) {
    this.rule_fail_channels = rule_fail_channels;
  }

  /**
   * @return the rule_suspend_channels
   */
  public int getRule_suspend_channels() {
    return rule_suspend_channels;
  }

  /**
   * @param rule_suspend_channels
   *          the rule_suspend_channels to set
   */
  public void setRule_suspend_channels(int rule_suspend_channels) {
    this.rule_suspend_channels = rule_suspend_channels;
  }

  /**
   * @return the rule_download_channels
   */
  public int getRule_download_channels() {
    return rule_download_channels;
  }

  /**
   * @param rule_download_channels
   *          the rule_download_channels to set
   */
  public void setRule_download_channels(int rule_download_channels) {
    this.rule_download_channels = rule_download_channels;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getBase_url() {
    return base_url;
  }

  public void setBase_url(String base_url) {
    this.base_url = base_url;
  }

}

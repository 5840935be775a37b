/*
 * Turns a free-text message into a message-bundle key and looks it up, using a locale taken from
 * the current Struts action context or passed in directly.
 */
package com.platform.gui.pac.util;

import java.io.Serializable;
import java.util.Locale;

import org.apache.struts2.ActionContext;

/**
 * a mapping util that can map the message of the source language to the target
 * language
 */
public class MessageMappingUtil implements Serializable {
  private static final long serialVersionUID = 1L;

  private MessageUtil messageUtil;

  private Locale locale;

  /**
   * 
   * @param resource
   *          the target language resource bundle name
   */
  public MessageMappingUtil(String resource) {
    ActionContext ctx = ActionContext.getContext();
    if (ctx != null) {
      locale = ctx.getLocale();
      String language = locale.getLanguage();
      String country = locale.getCountry();

      // A language that holds an underscore, such as zh_CN, is split into language zh and country
      // CN; the country is always upper-cased.
      if (language != null && language.indexOf("_") != -1) {
        String[] langArr = language.split("_");
        language = langArr[0];
        if (langArr.length == 2) {
          country = langArr[1];
        }
      } else if (country == null) {
        country = "";
      }
      locale = new Locale(language, country.toUpperCase());
    } else {
      // Outside an action context, the JVM default locale is used.
      locale = Locale.getDefault();
    }

    messageUtil = new MessageUtil(resource, locale);
  }

  public MessageMappingUtil(String resource, Locale locale) {
    messageUtil = new MessageUtil(resource, locale);
    this.locale = locale;
  }

  /**
   * The key is built by trimming, turning runs of colons, equals signs or commas into spaces,
   * collapsing whitespace, replacing spaces with dots and lower-casing, so Job Status: Running
   * becomes job.status.running. A lookup result that differs from that key is returned; otherwise
   * the raw message is tried as the key. Null or empty input gives null.
   */
  public String getDisplayMessage(String msg) {
    String preMsg = msg;
    String key = msg;
    if (preMsg != null && !"".equals(preMsg)) {
      key = key.trim();
      key = key.replaceAll("[:=,]{1,}", " ");
      key = key.replaceAll("\\s{1,}", " ");
      key = key.replaceAll(" ", ".");
      key = key.toLowerCase();
      String postMsg = messageUtil.getMessage(key);
      if (!postMsg.equals(key)) {
        return postMsg;
      } else {
        return messageUtil.getMessage(preMsg);
      }
    }
    return null;
  }

  public Locale getLocale() {
    return locale;
  }
}

/*
 * Reads and writes the SMTP settings used for outgoing mail. Most settings live in a properties
 * file under the GUI configuration directory's auth subfolder, but the external-server enable flag
 * is kept in the general configuration through GuiHelper. Loading returns null when the file is
 * absent or unreadable, and it falls back to defaults for individual values that are missing or
 * malformed. Saving writes the enable flag first and then each file property, storing user name
 * and password through WebServiceHelper encryption, which loading reverses. getLastModified lets
 * callers such as MailSender tell when the file has changed and reload it.
 */
package com.platform.gui.framework.email.service;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.email.model.EmailServerConfiguration;
import com.platform.gui.framework.license.util.LicenseComplianceUtil;
import com.platform.gui.webservice.util.WebServiceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class EmailServerConfigurationServiceImpl  {

    private static String MAIL_SERVER_CONF_FILE_NAME = "emailserver.properties";

    private static final String SMTP_SERVER_NAME = "SMTP_SERVER_NAME";

    private static final String SMTP_SERVER_PORT = "SMTP_SERVER_PORT";

    private static final String SMTP_USER_NAME = "SMTP_USER_NAME";

    private static final String SMTP_PASSWORD = "SMTP_PASSWORD";

    private static final String SMTP_SENDER_EMAIL = "SMTP_SENDER_EMAIL";

    private static final String EXT_SMTP_ENABLE = "EXT_SMTP_ENABLE";

    private static final String SMTP_AUTH = "SMTP_AUTH";

    /**
     * Resolved once at class load as <conf dir>/auth/emailserver.properties; reading, saving and
     * the modification check all use this single path.
     */
    private static final String CONF_FILE = GuiHelper.getInstance().getGuiConfDir() + File.separator + "auth" + File.separator
            + MAIL_SERVER_CONF_FILE_NAME;

    private static Logger logger = Logger.getLogger(EmailServerConfigurationServiceImpl.class);

    /**
     * Returns the file's modification time in milliseconds, or 0 when the file is absent or any
     * exception occurs; MailSender treats 0 as "never loaded", so a missing file makes it retry
     * the load on every call.
     */
    public static long getLastModified() {
        try {
            CWESafeFile file = new CWESafeFile(CONF_FILE);
            if (file.exists()) {
                return file.lastModified();
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static EmailServerConfiguration loadEmailServerConfFile() throws Exception {
        FileInputStream fin = null;
        Properties p = null;
        CWESafeFile file = new CWESafeFile(CONF_FILE);
        // A missing file yields null rather than a default configuration; MailSender treats null
        // as no external server and sends through localhost.
        if (!file.exists()) {
            return null;
        }
        try {
            p = new Properties();
            fin = new FileInputStream(file);
            p.load(fin);
        } catch (Exception e) {
            logger.error(e.getMessage());
            return null;
        } finally {
            // The stream is closed even when loading fails; an exception from close itself is not
            // caught and leaves the method.
            if (fin != null) {
                fin.close();
            }
        }

        // get extsmtpenable
        String smtpEnableString = GuiHelper.getInstance().getConfigValue(EXT_SMTP_ENABLE);
        // The enable flag is read from the general configuration, not from this file, and stays
        // false when the value is absent or blank.
        boolean smtpEnableFlag = false;
        try {
            if ((smtpEnableString != null) && !smtpEnableString.trim().isEmpty()) {
                smtpEnableFlag = Boolean.parseBoolean(smtpEnableString);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        String serverName = p.getProperty(SMTP_SERVER_NAME);
        // -1 marks "no usable port": a missing key or a value such as "25a" makes parseInt throw,
        // which is logged and leaves -1, and MailSender only applies ports above 0.
        int portNumber = -1;
        try {
            int val = Integer.parseInt(p.getProperty(SMTP_SERVER_PORT));
            portNumber = val;
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        String senderEmail = p.getProperty(SMTP_SENDER_EMAIL);

        // get smtpauth
        String smtpAuthenticationString = p.getProperty(SMTP_AUTH);
        boolean smtpAuthenticationFlag = false;
        try {
            if ((smtpAuthenticationString != null) && !smtpAuthenticationString.trim().isEmpty()) {
                smtpAuthenticationFlag = Boolean.parseBoolean(smtpAuthenticationString);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        String userName = p.getProperty(SMTP_USER_NAME);

        String password = p.getProperty(SMTP_PASSWORD);

        // Stored credentials are the encrypted strings written by setEmailServerConf, and blank
        // values are left as read. The password is decrypted first, so an exception there also
        // leaves the user name in its stored form.
        try {
            if ((password != null) && !password.trim().isEmpty()) {
                password = WebServiceHelper.decryptData(password);
            }
            if ((userName != null) && !userName.trim().isEmpty()) {
                userName = WebServiceHelper.decryptData(userName);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        EmailServerConfiguration emailServerConfiguration = new EmailServerConfiguration(smtpEnableFlag, serverName,
                portNumber, senderEmail, smtpAuthenticationFlag, userName, password);

        return emailServerConfiguration;
    }

    /**
     * The enable flag goes to the general configuration and writePMCConf(true) is called before
     * any file property is saved, so the flag is persisted even if a later save throws.
     */
    public static void setEmailServerConf(EmailServerConfiguration emailServerConfiguration) throws Exception {

        GuiHelper.getInstance().setConfigValue(EXT_SMTP_ENABLE, "" + emailServerConfiguration.isSmtpEnable());
        GuiHelper.getInstance().writePMCConf(true);

        LicenseComplianceUtil.savePropertyValue(SMTP_SERVER_NAME, emailServerConfiguration.getSmtpServer(), CONF_FILE);

        LicenseComplianceUtil.savePropertyValue(SMTP_SERVER_PORT, emailServerConfiguration.getSmtpPort() + "", CONF_FILE);

        LicenseComplianceUtil.savePropertyValue(SMTP_SENDER_EMAIL, emailServerConfiguration.getSmtpSender(), CONF_FILE);

        LicenseComplianceUtil.savePropertyValue(SMTP_AUTH, emailServerConfiguration.isSmtpAuth() + "", CONF_FILE);

        // The user name is saved here exactly as given and saved again under the same key in
        // encrypted form below when it is not blank, so a blank user name is stored as is.
        LicenseComplianceUtil.savePropertyValue(SMTP_USER_NAME, emailServerConfiguration.getSmtpUser(), CONF_FILE);

        String user = emailServerConfiguration.getSmtpUser();
        String password = emailServerConfiguration.getSmtpPassword();

        if ((user != null) && !user.trim().isEmpty()) {
            try {
                String encryptedUser = WebServiceHelper.encryptData(emailServerConfiguration.getSmtpUser());
                LicenseComplianceUtil.savePropertyValue(SMTP_USER_NAME, encryptedUser, CONF_FILE);
            } catch (Exception e) {
                logger.error("Problem in setting password: " + e.getMessage(), e);
            }
        }
        // Nothing is written for a blank password, and an encryption failure is logged without
        // stopping the method.
        if ((password != null) && !password.trim().isEmpty()) {
            try {
                String encryptedPassword = WebServiceHelper.encryptData(emailServerConfiguration.getSmtpPassword());
                LicenseComplianceUtil.savePropertyValue(SMTP_PASSWORD, encryptedPassword, CONF_FILE);
            } catch (Exception e) {
                logger.error("Problem in setting password: " + e.getMessage(), e);
            }
        }
    }
}

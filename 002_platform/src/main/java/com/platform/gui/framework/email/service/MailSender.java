/*
 * Sends email over SMTP with JavaMail, either with the stored server configuration or with one
 * passed in for a test message. Both public entry points, send and sendTestEmail, lead into
 * sendByEmailConfiguration. That method builds session properties, picks host, port, credentials
 * and sender, assembles a plain or multipart MIME body, then connects a transport and sends to the
 * listed recipients. The stored configuration is cached in the shared instance and reloaded by
 * getEmailserverConfiguration whenever the configuration service reports a newer modification
 * time. Send failures are logged and then rethrown to the caller.
 */
package com.platform.gui.framework.email.service;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.framework.email.model.EmailServerConfiguration;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.activation.FileDataSource;
import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.log4j.Logger;

public class MailSender {

    private static Logger logger = Logger.getLogger(MailSender.class);

    /**
     * MIME content types passed to setContent; both declare UTF-8 so non-ASCII bodies are encoded
     * correctly.
     */
    public final static String TEXT_MAIL = "text/plain; charset=UTF-8";

    public final static String HTML_MAIL = "text/html; charset=UTF-8";

    public final static String EMAIL_DELIMITER = ",";

    /**
     * Cached stored configuration, read only through getEmailserverConfiguration so that it is
     * refreshed when the source changes.
     */
    private EmailServerConfiguration emailserverConfiguration;
    /**
     * Modification time of the configuration at its last load; -1 means nothing has been loaded
     * yet, which forces a load on the next read.
     */
    private long timeLoaded = -1L;

    /**
     * Used for the connect, read and write SMTP timeouts, so a stalled server fails each of those
     * stages after one minute.
     */
    private long TIMEOUT_IN_MS = 60000L;

    private static MailSender instance = null;

    /**
     * Creates the shared instance on the first call and returns that same one afterward; the
     * configuration cache lives in this instance.
     */
    public static MailSender getInstance() {
        if (instance == null) {
            instance = new MailSender();
        }
        return instance;
    }

    /**
     * When emailConf is null the stored configuration is used; otherwise emailConf is used as
     * given, even if its SMTP-enabled flag is off.
     */
    private void sendByEmailConfiguration(List<String> mailTos, String mailFrom, String subject, String content,
            List<String> attachFiles, boolean isHTML, EmailServerConfiguration emailConf) throws Exception {
        EmailServerConfiguration emailServerConfiguration = null;

        // True when an explicit configuration was given, or when the stored one exists with SMTP
        // enabled; when false, every server setting below is skipped and the mail goes to
        // localhost on the default port with no login, from mailFrom.
        boolean isExtServerConfigured = false;
        if (emailConf == null) {
            emailServerConfiguration = getEmailserverConfiguration();
            if ((emailServerConfiguration != null) && emailServerConfiguration.isSmtpEnable()) {
                isExtServerConfigured = true;
            }
        } else {
            emailServerConfiguration = emailConf;
            isExtServerConfigured = true;
        }

        /* Set the mail properties */
        String serverHost = null;
        // These properties fall back to the JVM-wide system properties, but the timeouts and SMTP
        // settings set here apply only to this send.
        Properties props = new Properties(System.getProperties());
        props.put("mail.smtp.connectiontimeout", TIMEOUT_IN_MS);
        props.put("mail.smtp.timeout", TIMEOUT_IN_MS);
        props.put("mail.smtp.writetimeout", TIMEOUT_IN_MS);

        if (isExtServerConfigured) {
            if (emailServerConfiguration.isSmtpAuth()) {
                props.put("mail.smtp.auth", "true");
                props.put("mail.smtp.starttls.enable", "true");
                props.put("mail.smtp.ssl.enable", "true");
            }
            if ((emailServerConfiguration.getSmtpServer() != null) && !emailServerConfiguration.getSmtpServer().trim().isEmpty()) {
                serverHost = emailServerConfiguration.getSmtpServer();
            }
        }
        // Reached when no usable configuration is active or its server name is null or blank, e.g.
        // a server of "  " yields localhost.
        if (serverHost == null) {
            // default server name
            serverHost = "localhost";
        }

        props.put("mail.smtp.host", serverHost);
        // The port is set only when it is positive; zero or a negative value leaves JavaMail's
        // default SMTP port.
        if (isExtServerConfigured && emailServerConfiguration.getSmtpPort() > 0) {
            props.put("mail.smtp.port", String.valueOf(emailServerConfiguration.getSmtpPort()));
        }

        try {
            Authenticator auth = null;
            // The session authenticator is supplied only when the configuration asks for SMTP
            // authentication; otherwise auth stays null.
            if (isExtServerConfigured && emailServerConfiguration.isSmtpAuth()) {
                auth = new MailAuthenticator(emailServerConfiguration.getSmtpUser(),
                        emailServerConfiguration.getSmtpPassword());
            }
            // Create mail session
            Session session = Session.getInstance(props, auth);

            MimeMessage mailMessage = new MimeMessage(session);

            String sender = null;
            // A non-blank configured sender overrides mailFrom; a null or blank one falls back to
            // mailFrom.
            if (isExtServerConfigured && (emailServerConfiguration.getSmtpSender() != null)
                    && !emailServerConfiguration.getSmtpSender().trim().isEmpty()) {
                sender = emailServerConfiguration.getSmtpSender();
            }
            if (sender == null) {
                sender = mailFrom;
            }
            mailMessage.setFrom(new InternetAddress(sender));

            mailMessage.setSubject(subject);
            mailMessage.setSentDate(new Date());

            // With attachments the body becomes the first part of a multipart message and each
            // file follows as its own part; without them the content is set directly on the
            // message.
            if ((attachFiles != null) && !attachFiles.isEmpty()) {
                MimeMultipart multipart = new MimeMultipart();
                // Mail Body
                MimeBodyPart mailBody = new MimeBodyPart();
                if (isHTML) {
                    mailBody.setContent(content, HTML_MAIL);
                } else {
                    mailBody.setContent(content, TEXT_MAIL);
                }
                multipart.addBodyPart(mailBody);

                for (String attachFile : attachFiles) {
                    // Attach File
                    mailBody = new MimeBodyPart();

                    // FileDataSource only wraps the path, and the file is read when the message is
                    // written out; the part's name is the last segment of the path.
                    DataSource source = new FileDataSource(attachFile);
                    mailBody.setDataHandler(new DataHandler(source));
                    // attachment name is HTML-escaped
                    String sourceName = StringEscapeUtils.escapeHtml4(source.getName());
                    mailBody.setFileName(sourceName);
                    multipart.addBodyPart(mailBody);
                }

                mailMessage.setContent(multipart);

            } else {
                if (isHTML) {
                    mailMessage.setContent(content, HTML_MAIL);
                } else {
                    mailMessage.setContent(content, TEXT_MAIL);
                }
            }

            // Send message
            Transport transport = session.getTransport("smtp");
            // With a server and a user, the connection uses them explicitly, and a port of zero or
            // less becomes -1, meaning the default port. With a user but no server, the host comes
            // from mail.smtp.host, which is localhost here. With no user, connect() relies on the
            // session properties and any authenticator.
            if (isExtServerConfigured && (emailServerConfiguration.getSmtpServer() != null)
                    && (emailServerConfiguration.getSmtpUser() != null)) {
                transport.connect(emailServerConfiguration.getSmtpServer(),
                        emailServerConfiguration.getSmtpPort() > 0 ? emailServerConfiguration.getSmtpPort() : -1,
                        emailServerConfiguration.getSmtpUser(), emailServerConfiguration.getSmtpPassword());
            } else if (isExtServerConfigured && (emailServerConfiguration.getSmtpUser() != null)) {
                transport.connect(emailServerConfiguration.getSmtpUser(), emailServerConfiguration.getSmtpPassword());
            } else {
                transport.connect();
            }
            // The finally closes the connection whether address parsing or the send fails.
            try {

            // Each recipient is parsed on its own, so one malformed address throws before anything
            // is sent.
            InternetAddress[] addresses = new InternetAddress[mailTos.size()];
            int i = 0;
            for (String mailTo : mailTos) {
                addresses[i++] = new InternetAddress(mailTo);
            }

            mailMessage.setRecipients(Message.RecipientType.TO, addresses);

            // Sending to the explicit array delivers to exactly these addresses, the same ones set
            // in the TO header.
            transport.sendMessage(mailMessage, addresses);

            if (logger.isDebugEnabled()) {
                logger.debug("Successfully sent to " + mailTos.toString());
            }
            } finally {
                transport.close();
            }
        } catch (Exception e) {
            // Logs the recipients and reason, then rethrows the same exception so callers still
            // see its original type.
            logger.error("Failed to send email to " + mailTos.toString() + ". Reason: " + e.getMessage());
            throw e;
        }
    }

    /**
     * @param mailTos A list of addresses for mail receivers.
     * @param mailFrom A address display as mail sender.
     * @param subject The subject of mail.
     * @param content The body of mail.
     * @param attachFiles A list of complete paths to files which will be attached in the mail. If it's null or empty, no attachment file will be attached in the mail.
     * @param isHTML If true, display the mail in HTML format, otherwise in plain text.
     * @throws Exception
     */
    public void send(List<String> mailTos, String mailFrom, String subject, String content, List<String> attachFiles,
            boolean isHTML) throws Exception {
        // Uses the stored configuration, so whether an external server is used depends on its
        // SMTP-enabled flag.
        sendByEmailConfiguration(mailTos, mailFrom, subject, content, attachFiles, isHTML, null);
    }

    /**
     * Sends a fixed HTML test message through the given configuration to one or more
     * comma-separated recipients.
     */
    public void sendTestEmail(EmailServerConfiguration emailServerConfiguration, String emailRecipient) throws Exception {
        try {
            List<String> mailTos = new ArrayList<>();
            String[] addresses = emailRecipient.split("\\,");
            for (int i = 0; i < addresses.length; i++) {
                String val = addresses[i].trim();
                if (!val.isEmpty()) {
                    mailTos.add(val);
                }
            }

            String brandName = "IBM Spectrum";
            // The product name comes from a configuration value, with a fixed default when it is
            // missing or blank.
            String prodName = GuiHelper.getInstance().getConfigValue("LSF_SUITE_EDITION");
            if ((prodName == null) || prodName.trim().isEmpty()) {
                prodName = "LSF Application Center";
            }
            String fullProdName = brandName + " " + prodName;

            // Angle brackets in the HTML body are written as the character references &#60; and
            // &#62;, so the product name shows as <name> rather than being parsed as a tag. The
            // subject is plain text, so it uses literal brackets.
            StringBuffer message = new StringBuffer();
            message.append("Email notification has been successfully configured for ");
            message.append("&#60;");
            message.append(fullProdName);
            message.append("&#62;");
            message.append(".");
            message.append("<br/>");
            message.append("This is the end of the test notification email for ");
            message.append("&#60;");
            message.append(fullProdName);
            message.append("&#62;");
            message.append(".");
            message.append("<br/>");

            String subject = "<" + fullProdName + "> Test Email";

            // A blank or missing configured sender becomes "noreply", which is then used both as
            // the configured sender and as mailFrom.
            String sender = emailServerConfiguration.getSmtpSender();
            if ((sender == null) || sender.trim().isEmpty()) {
                sender = "noreply";
            }

            // A new configuration that copies every setting but the sender, so the caller's object
            // is not changed by the noreply default.
            EmailServerConfiguration aConf = new EmailServerConfiguration(emailServerConfiguration.isSmtpEnable(),
                    emailServerConfiguration.getSmtpServer(), emailServerConfiguration.getSmtpPort(), sender,
                    emailServerConfiguration.isSmtpAuth(), emailServerConfiguration.getSmtpUser(),
                    emailServerConfiguration.getSmtpPassword());

            List<String> attached = null;
            boolean isHtml = true;

            // Passing the copy forces the explicit-configuration path, bypassing the stored
            // configuration; the test always sends HTML with no attachments.
            sendByEmailConfiguration(mailTos, sender, subject, message.toString(), attached, isHtml, aConf);
        } catch (Exception e) {
            logger.error("Failed to send email: " + e.getMessage());
            // Rethrows as a plain Exception that carries only the original message text.
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Hands the configured user and password to the session whenever the server requests
     * authentication.
     */
    private class MailAuthenticator extends Authenticator {
        String username;
        String passwd;

        public MailAuthenticator(String username, String passwd) {
            this.username = username;
            this.passwd = passwd;
        }

        @Override
        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(username, passwd);
        }
    }

    /**
     * Reloads when nothing is cached, nothing has been loaded yet, or the source is newer; e.g.
     * timeLoaded 100 with timeModified 150 reloads, and 150 with 150 returns the cache.
     */
    public EmailServerConfiguration getEmailserverConfiguration() throws Exception {
        long timeModified = EmailServerConfigurationServiceImpl.getLastModified();
        if ((emailserverConfiguration == null) || (timeLoaded <= 0) || (timeLoaded < timeModified)) {
            timeLoaded = timeModified;
            emailserverConfiguration = null;
            emailserverConfiguration = EmailServerConfigurationServiceImpl.loadEmailServerConfFile();
        }

        return emailserverConfiguration;
    }

    /**
     * A value set here lasts only until the next read finds timeLoaded unset or older than the
     * source's modification time, when it is replaced by a fresh load.
     */
    public void setEmailserverConfiguration(EmailServerConfiguration emailserverConfiguration) {
        this.emailserverConfiguration = emailserverConfiguration;
    }

}

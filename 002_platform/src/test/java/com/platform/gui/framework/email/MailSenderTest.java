package com.platform.gui.framework.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.platform.gui.framework.email.model.EmailServerConfiguration;
import com.platform.gui.framework.email.service.MailSender;

import jakarta.mail.internet.MimeMessage;

/** The test e-mail of the e-mail server settings reaches the SMTP server (an in-process one). */
class MailSenderTest {

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    void testEmailIsSentToTheRecipients() throws Exception {
        int port = freePort();
        GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            MailSender.getInstance().sendTestEmail(new EmailServerConfiguration(true, "127.0.0.1", port,
                    "noreply@localhost", false, null, null), "a@localhost, b@localhost");
            MimeMessage[] mails = smtp.getReceivedMessages();
            assertEquals(2, mails.length);
            assertTrue(mails[0].getSubject().endsWith("Test Email"), mails[0].getSubject());
        } finally {
            smtp.stop();
        }
    }

    @Test
    void aTestEmailWithoutAuthAfterOneWithAuthIsSent() throws Exception {
        int port = freePort();
        GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            // this server takes no SSL: the send with authentication fails, the one without it is sent
            assertThrows(Exception.class, () -> MailSender.getInstance().sendTestEmail(new EmailServerConfiguration(true,
                    "127.0.0.1", port, "noreply@localhost", true, "noreply", "secret"), "a@localhost"));
            MailSender.getInstance().sendTestEmail(new EmailServerConfiguration(true, "127.0.0.1", port,
                    "noreply@localhost", false, null, null), "a@localhost");
            assertEquals(1, smtp.getReceivedMessages().length);
        } finally {
            smtp.stop();
        }
    }

    @Test
    void unreachableServerFails() throws Exception {
        int port = freePort();
        assertThrows(Exception.class, () -> MailSender.getInstance().sendTestEmail(
                new EmailServerConfiguration(true, "127.0.0.1", port, "noreply@localhost", false, null, null),
                "a@localhost"));
    }
}

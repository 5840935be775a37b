package com.platform.gui.framework.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.platform.test.WarServer;

/**
 * Sign-in by X.509 client certificate: the war gets a TLS connector that asks for a client
 * certificate; the test makes the certificates with the JDK's keytool.
 */
class X509SignInTest {

    private static File dir;
    private static int port;

    private static final String USER = System.getProperty("user.name");

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(
                System.getProperty("java.home") + "/bin/keytool", "-storepass", "changeit", "-noprompt"));
        cmd.addAll(List.of(args));
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().directory(dir).start().waitFor());
    }

    /** A key pair in alias.p12, subject dname. */
    private static void key(String alias, String dname, String ext) throws Exception {
        keytool("-genkeypair", "-keyalg", "RSA", "-validity", "2", "-storetype", "PKCS12", "-alias", alias,
                "-dname", dname, "-ext", ext, "-keystore", alias + ".p12");
    }

    @BeforeAll
    static void tls() throws Exception {
        WarServer.start();
        dir = Files.createTempDirectory("x509").toFile();
        key("server", "CN=localhost, OU=test", "SAN=ip:127.0.0.1");
        for (String user : new String[] {USER, "nosuchx509user"}) {
            key(user, "CN=" + user + ", OU=test", "SAN=dns:localhost");
            keytool("-exportcert", "-alias", user, "-keystore", user + ".p12", "-file", user + ".cer");
            keytool("-importcert", "-alias", user, "-file", user + ".cer", "-storetype", "PKCS12", "-keystore", "trust.p12");
        }
        Field f = WarServer.class.getDeclaredField("server");
        f.setAccessible(true);
        Server server = (Server) f.get(null);
        SslContextFactory.Server ssl = new SslContextFactory.Server();
        ssl.setKeyStorePath(new File(dir, "server.p12").getPath());
        ssl.setKeyStorePassword("changeit");
        ssl.setNeedClientAuth(true);
        ssl.setTrustStorePath(new File(dir, "trust.p12").getPath());
        ssl.setTrustStorePassword("changeit");
        HttpConfiguration config = new HttpConfiguration();
        config.addCustomizer(new SecureRequestCustomizer());
        ServerConnector tls = new ServerConnector(server, ssl, new HttpConnectionFactory(config));
        tls.setHost("127.0.0.1");
        server.addConnector(tls);
        tls.start();
        port = tls.getLocalPort();
    }

    private static KeyStore store(String alias) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(dir, alias + ".p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        return ks;
    }

    /** GET path over TLS with the client certificate of user (subject "CN=user, OU=test"). */
    private static HttpsURLConnection get(String user, String path) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store(user), "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store("server"));
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection c = (HttpsURLConnection) URI.create("https://127.0.0.1:" + port + WarServer.CONTEXT + path)
                .toURL().openConnection();
        c.setSSLSocketFactory(ctx.getSocketFactory());
        c.setInstanceFollowRedirects(false);
        return c;
    }

    @Test
    void certificateOfAHostUserSignsIn() throws Exception {
        HttpsURLConnection r = get(USER, "/framework/login/login.jsp");
        assertEquals(302, r.getResponseCode());
        assertTrue(r.getHeaderField("Location").contains("/framework/main.action?csrftoken="));
    }

    @Test
    void certificateOfAnUnknownUserIsRefused() throws Exception {
        HttpsURLConnection r = get("nosuchx509user", "/framework/login/login.jsp");
        // refused before the main page (to the error page once the message bundle com/platform/gui/pac/package is there)
        assertTrue(r.getResponseCode() >= 300);
        assertFalse(String.valueOf(r.getHeaderField("Location")).contains("/framework/main.action"));
    }
}

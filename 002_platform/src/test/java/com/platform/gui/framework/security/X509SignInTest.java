package com.platform.gui.framework.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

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
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.List.of(
                System.getProperty("java.home") + "/bin/keytool", "-storepass", "changeit", "-noprompt"));
        cmd.addAll(java.util.List.of(args));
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

    /** GET path over TLS with a client certificate whose subject is "CN=user, OU=test". */
    private static HttpsURLConnection get(String user, String path) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(dir, user + ".p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        TrustManager trustTestServer = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String a) {
            }

            public void checkServerTrusted(X509Certificate[] c, String a) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        X509KeyManager keys = (X509KeyManager) kmf.getKeyManagers()[0];
        // The test's own certificate, whatever issuers the server names
        X509KeyManager clientKey = new X509KeyManager() {
            public String chooseClientAlias(String[] t, Principal[] i, Socket s) {
                return user;
            }

            public String chooseServerAlias(String t, Principal[] i, Socket s) {
                return null;
            }

            public String[] getClientAliases(String t, Principal[] i) {
                return new String[] {user};
            }

            public String[] getServerAliases(String t, Principal[] i) {
                return null;
            }

            public X509Certificate[] getCertificateChain(String alias) {
                return keys.getCertificateChain(alias);
            }

            public PrivateKey getPrivateKey(String alias) {
                return keys.getPrivateKey(alias);
            }
        };
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(new KeyManager[] {clientKey}, new TrustManager[] {trustTestServer}, null);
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
        assertTrue(r.getHeaderField("Location").contains("/framework/main.action"));
    }

    @Test
    void certificateOfAnUnknownUserIsRefused() throws Exception {
        HttpsURLConnection r = get("nosuchx509user", "/framework/login/login.jsp");
        // refused before the main page (to the error page once the message bundle com/platform/gui/pac/package is there)
        assertTrue(r.getResponseCode() >= 300);
        assertFalse(String.valueOf(r.getHeaderField("Location")).contains("/framework/main.action"));
    }
}

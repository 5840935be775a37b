package com.platform.gui.framework.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.http.HttpRequest;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.platform.test.Login;
import com.platform.test.WarServer;

/** The web services take a valid token of the user (platform_token) and refuse requests without one. */
class TokenAuthenticationTest {

    private static int version(String token) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(WarServer.uri("/ws/version")).GET();
        if (token != null) {
            b.header("platform_token", token);
        }
        return WarServer.send(b.build()).statusCode();
    }

    @Test
    void tokenOfAUserPassesOthersAreRefused() throws Exception {
        assertEquals(200, version(Login.token()));
        assertEquals(401, version(null));
        assertEquals(401, version(Login.USER + "\"0123456789abcdef"));
    }

    @Test
    void aQueryNamingTheClientPathStillNeedsAToken() throws Exception {
        assertEquals(401, WarServer.send(HttpRequest.newBuilder(
                WarServer.uri("/ws/version?from=/webservice/pacclient/")).GET().build()).statusCode());
    }

    /** Loads the class of the token check: the case below runs it in a JVM of its own. */
    public static void main(String[] args) throws Exception {
        Class.forName("com.platform.gui.webservice.util.UserAuthentication");
    }

    @Test
    void theTokenCheckLoadsWithAnInvalidationTimeoutOfTwoMinutes(@TempDir File conf) throws Exception {
        Files.writeString(new File(conf, "server.xml").toPath(), "<server><session invalidationTimeout=\"120\"/></server>");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-DGUI_CONFDIR=" + conf, TokenAuthenticationTest.class.getName())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
    }
}

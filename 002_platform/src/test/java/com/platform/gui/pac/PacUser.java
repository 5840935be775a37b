package com.platform.gui.pac;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import com.platform.gui.framework.security.authentication.jni.OSAuth;
import com.platform.test.Login;
import com.platform.test.WarServer;

/**
 * The operating-system account the pages and services of part pac-jobs run commands and read
 * files as (they su to the signed-in user), signed in to the war that WarServer runs.
 */
public final class PacUser {
    public static final String USER = "daemon";
    private static final String PASSWORD = "Pac-daemon-1";
    private static String cookie;
    private static String token;
    private static String csrftoken;

    private PacUser() {
    }

    /** A request of the war's path as USER (session cookie and token). */
    public static synchronized HttpRequest.Builder request(String path) throws Exception {
        if (cookie == null) {
            Login.addUser(USER, PASSWORD);
            cookie = Login.cookie(USER, PASSWORD);
            // where the sign-in leads a browser: the login plug-ins (the live session record, ...)
            String main = WarServer.send(HttpRequest.newBuilder(WarServer.uri("/framework/login/doLogin.action"))
                    .header("Cookie", cookie).GET().build()).headers().firstValue("Location").orElse("");
            // the page token of the session, which the pages send with each request
            csrftoken = main.contains("csrftoken=") ? main.substring(main.indexOf("csrftoken=") + 10) : null;
            token = OSAuth.getInstance().authUserToken(USER, PASSWORD);
        }
        if (csrftoken != null && path.contains(".action")) {
            path += (path.contains("?") ? "&" : "?") + "csrftoken=" + csrftoken;
        }
        return HttpRequest.newBuilder(WarServer.uri(path)).header("Cookie", cookie).header("platform_token", token);
    }

    public static HttpResponse<String> get(String path) throws Exception {
        return WarServer.send(request(path).GET().build());
    }

    public static HttpResponse<String> post(String path, String form) throws Exception {
        return WarServer.send(request(path).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build());
    }

    /** A multipart/form-data body of boundary XB: the fields, then one file part. */
    public static String multipart(String[][] fields, String fileField, String fileName, String content) {
        StringBuilder b = new StringBuilder();
        for (String[] f : fields) {
            b.append("--XB\r\nContent-Disposition: form-data; name=\"").append(f[0]).append("\"\r\n\r\n").append(f[1]).append("\r\n");
        }
        return b.append("--XB\r\nContent-Disposition: form-data; name=\"").append(fileField).append("\"; filename=\"").append(fileName)
                .append("\"\r\nContent-Type: text/plain\r\n\r\n").append(content).append("\r\n--XB--\r\n").toString();
    }

    /** Runs command as USER (su), e.g. to submit a job to the stand-in; its output. */
    public static String run(String command) throws Exception {
        Process p = new ProcessBuilder("su", USER, "-s", "/bin/sh", "-c", command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException(command + ": " + out);
        }
        return out;
    }
}

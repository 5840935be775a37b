package com.platform.test;

import java.io.File;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Signs a test user in to the war that WarServer runs, for tests of what lies behind the Spring
 * Security filters. The user is added to the workload manager stand-in's users file (with
 * stubs/lsf/bin/standin-passwd) on first use.
 * <ul>
 * <li>{@link #cookie()}: the "Cookie" header value of a browser session signed in by the login
 * form (POST /login), for Struts actions: {@code .header("Cookie", Login.cookie())}.</li>
 * <li>{@link #token()}: a web-service token of the user, sent as the "platform_token" header, for
 * the web services under /ws and /webservice: {@code .header("platform_token", Login.token())}.</li>
 * <li>{@link #request(String)} / {@link #get(String)}: a request of the war's path with both.</li>
 * </ul>
 */
public final class Login {
    public static final String USER = "pactest";
    public static final String PASSWORD = "Pac-test-1";

    private static boolean userAdded;

    private Login() {
    }

    /** The session cookie ("JSESSIONID=...") of USER signed in through the login form. */
    public static synchronized String cookie() throws Exception {
        return cookie(USER, PASSWORD);
    }

    /** The session cookie of user signed in with password; null when the sign-in fails. */
    public static String cookie(String user, String password) throws Exception {
        addUser();
        String form = "username=" + URLEncoder.encode(user, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8);
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(WarServer.uri("/login"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
        if (r.statusCode() != 302) {
            return null;
        }
        List<String> setCookies = r.headers().allValues("Set-Cookie");
        for (String c : setCookies) {
            if (c.startsWith("JSESSIONID=")) {
                return c.substring(0, c.indexOf(';') < 0 ? c.length() : c.indexOf(';'));
            }
        }
        return null;
    }

    /** A web-service token of USER (for the "platform_token" header). */
    public static synchronized String token() throws Exception {
        addUser();
        WarServer.start();
        return com.platform.gui.framework.security.authentication.jni.OSAuth.getInstance()
                .authUserToken(USER, PASSWORD);
    }

    private static String cookie;
    private static String token;

    /** A request of path (as WarServer.uri) carrying USER's session cookie and token. */
    public static synchronized HttpRequest.Builder request(String path) throws Exception {
        if (cookie == null) {
            cookie = cookie();
            token = token();
        }
        return HttpRequest.newBuilder(WarServer.uri(path)).header("Cookie", cookie).header("platform_token", token);
    }

    /** GET path as USER. */
    public static HttpResponse<String> get(String path) throws Exception {
        return WarServer.send(request(path).GET().build());
    }

    /** Adds USER with PASSWORD to the stand-in's users file (once a test run). */
    public static synchronized void addUser() throws Exception {
        if (userAdded) {
            return;
        }
        addUser(USER, PASSWORD);
        userAdded = true;
    }

    /** Adds (or resets) user with password in the stand-in's users file. */
    public static void addUser(String user, String password) throws Exception {
        File root = new File(System.getProperty("project.root", "..")).getCanonicalFile();
        Process p = new ProcessBuilder(new File(root, "stubs/lsf/bin/standin-passwd").getPath(), user)
                .redirectErrorStream(true).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write((password + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException("standin-passwd " + user + " failed: " + out);
        }
    }
}

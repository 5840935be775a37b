package com.platform.gui.framework.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.platform.test.Login;
import com.platform.test.WarServer;

/** Sign-in by the login form (OS password through OSAuth), the pages after it, and sign-out. */
class LoginTest {

    private static HttpResponse<String> get(String path, String cookie) throws Exception {
        return WarServer.send(HttpRequest.newBuilder(WarServer.uri(path)).header("Cookie", cookie).GET().build());
    }

    @Test
    void signInOpensASessionForThePagesUntilSignOut() throws Exception {
        String cookie = Login.cookie();
        assertNotNull(cookie);
        HttpResponse<String> r = get("/framework/login/doLogin.action", cookie);
        assertEquals(302, r.statusCode());
        assertTrue(r.headers().firstValue("Location").orElse("").contains("/framework/main.action"));

        r = get("/framework/logout.action", cookie);
        assertEquals(302, r.statusCode());
        assertTrue(r.headers().firstValue("Location").orElse("").endsWith("/logout"));
        assertSentToLogin(get("/logout", cookie));
        assertSentToLogin(get("/framework/login/doLogin.action", cookie));
    }

    @Test
    void formsPostedToThePagesNeedTheTokenOfTheSession() throws Exception {
        String cookie = Login.cookie();
        String main = get("/framework/login/doLogin.action", cookie).headers().firstValue("Location").orElse("");
        String token = main.substring(main.indexOf("csrftoken=") + 10);
        assertEquals(403, post("/framework/navigationDataSource.action", cookie, "").statusCode());
        assertEquals(403, post("/framework/navigationDataSource.action", cookie, "csrftoken=x" + token).statusCode());
        assertEquals(200, post("/framework/navigationDataSource.action", cookie, "csrftoken=" + token).statusCode());
    }

    private static HttpResponse<String> post(String path, String cookie, String form) throws Exception {
        return WarServer.send(HttpRequest.newBuilder(WarServer.uri(path)).header("Cookie", cookie)
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build());
    }

    @Test
    void loginPageShowsTheBrandOfTheEditionLicensed() throws Exception {
        // no licence: the basic edition
        String page = get("/framework/login/toLogin.action", Login.cookie()).body();
        assertTrue(page.contains("<title>Welcome</title>") && page.contains("<h1>Platform Web Services Basic Edition</h1>"), page);
    }

    @Test
    void loginPageIsTheWebRootsFormPostedToLogin() throws Exception {
        assertSentToLogin(WarServer.get("/framework/login/toLogin.action"));
        String page = WarServer.get("/").body();
        assertTrue(page.contains("<form method=\"post\" action=\"login\">") && page.contains("name=\"username\"")
                && page.contains("name=\"password\""), page);
    }

    @Test
    void wrongPasswordOrUnknownUserOpensNoSession() throws Exception {
        Login.addUser();
        assertNull(Login.cookie(Login.USER, "not-the-password"));
        assertNull(Login.cookie("nosuchuser" + System.nanoTime(), Login.PASSWORD));
    }

    @Test
    void pagesNeedASignIn() throws Exception {
        assertSentToLogin(WarServer.get("/framework/security/userRole_doList.action"));
    }

    @Test
    void jspPagesOfTheFrameworkFolderNeedASignIn() throws Exception {
        assertEquals(403, WarServer.get("/framework/main.jsp").statusCode());
    }

    private static HttpResponse<String> withHeader(String user) throws Exception {
        return WarServer.send(HttpRequest.newBuilder(WarServer.uri("/framework/login/doLogin.action"))
                .header("REMOTE_USER", user).GET().build());
    }

    @Test
    void hostUserNamedByTheProxyHeaderIsSignedInOthersAreRefused() throws Exception {
        HttpResponse<String> r = withHeader(System.getProperty("user.name"));
        assertEquals(302, r.statusCode());
        assertTrue(r.headers().firstValue("Location").orElse("").contains("/framework/main.action?csrftoken="));

        Login.addUser();
        r = withHeader(Login.USER);
        assertEquals(302, r.statusCode());
        assertTrue(r.headers().firstValue("Location").orElse("").contains("/framework/error/simple_error.jsp"));
    }

    @Test
    void hostUserNamedInTheAuthUserHeaderIsNotSignedIn() throws Exception {
        assertSentToLogin(WarServer.send(HttpRequest.newBuilder(WarServer.uri("/framework/login/doLogin.action"))
                .header("Auth-User", System.getProperty("user.name")).GET().build()));
    }

    @Test
    void browserWithoutASessionIsSentToTheLoginPageAndItsAjaxCallsRefused() throws Exception {
        HttpResponse<String> r = WarServer.send(HttpRequest.newBuilder(WarServer.uri("/webservice/pacclient/jobs"))
                .header("User-Agent", "Mozilla/5.0").GET().build());
        assertEquals(302, r.statusCode());
        assertTrue(r.headers().firstValue("Location").orElse("").contains("/#/login?xshm="));

        r = WarServer.get("/framework/security/userRole_doList.action");
        String session = r.headers().firstValue("Set-Cookie").orElse("").split(";")[0];
        r = WarServer.send(HttpRequest.newBuilder(WarServer.uri("/framework/security/userRole_doList.action"))
                .header("Cookie", session).header("X-Requested-With", "XMLHttpRequest").GET().build());
        assertEquals(401, r.statusCode());
    }

    private static void assertSentToLogin(HttpResponse<String> r) {
        assertEquals(302, r.statusCode());
        assertTrue(r.headers().firstValue("Location").orElse("").contains("/#/login"), r.headers().toString());
    }
}

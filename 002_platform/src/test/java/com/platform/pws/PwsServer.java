package com.platform.pws;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.ee10.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import com.platform.test.Login;
import com.platform.test.WarServer;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

/**
 * The war's web.xml (Spring context, CXF servlets, listeners and filters) in an embedded Jetty,
 * as WarServer starts it, less the one licence filter in front of /ws/*: the web services of
 * part pws are reached from behind that check, which refuses every request of the program
 * (EntitlementFilterTest shows that).
 */
public final class PwsServer {
    public static final String CONTEXT = "/platform";
    private static Server server;
    private static int port;

    private PwsServer() {
    }

    /** Stands where the licence filter stands and hands every request on. */
    public static class BehindEntitlementFilter implements Filter {
        @Override
        public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
                throws java.io.IOException, ServletException {
            chain.doFilter(req, res);
        }
    }

    public static synchronized int start() throws Exception {
        if (server != null) {
            return port;
        }
        server = WarServer.startWebapp("pwsEntitlementFilter", BehindEntitlementFilter.class);
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        return port;
    }

    public static URI uri(String path) throws Exception {
        return URI.create("http://127.0.0.1:" + start() + CONTEXT + path);
    }

    /** A request of the test user (its web-service token in the header and cookie, as clients send it), asking for JSON. */
    public static HttpRequest.Builder request(String path) throws Exception {
        return request(path, token());
    }

    /**
     * The test's cluster administrator: the stand-in cluster's administrator (lsf.cluster.cluster1),
     * an OS account as the services that run commands as the caller need, signing in through the
     * stand-in's users file, given the administrator roles.
     */
    public static final String ADMIN = "root";
    private static String token;

    /**
     * ADMIN's web-service token, made by this war (Login.token() would start WarServer too). The
     * user gets the administrator roles and the default role through the program's own user and role services.
     */
    private static synchronized String token() throws Exception {
        if (token == null) {
            Login.addUser(ADMIN, Login.PASSWORD);
            start();
            com.platform.gui.framework.security.service.UserService users = bean("userService");
            com.platform.gui.framework.security.service.RoleService roles = bean("roleService");
            java.util.List<com.platform.gui.framework.security.model.Role> admin = roles.listByAdmin(true, java.util.Locale.getDefault());
            // and the default role that a signed-in user holds, which /webservice/pac asks for
            admin.addAll(roles.listByDefault(true, java.util.Locale.getDefault()));
            com.platform.gui.framework.security.model.User user = users.findByName(ADMIN);
            if (user == null) {
                user = new com.platform.gui.framework.security.model.User();
                user.setName(ADMIN);
                users.addAndAssignToRoles(user, admin);
            } else {
                // the user synchronisation made it a user already: add the administrator roles it lacks
                com.platform.gui.framework.security.service.UserRoleService userRoles = bean("userRoleService");
                for (com.platform.gui.framework.security.model.UserRole held : userRoles.listByUsers(user)) {
                    admin.removeIf(r -> r.getId().equals(held.getRole().getId()));
                }
                for (com.platform.gui.framework.security.model.Role role : admin) {
                    com.platform.gui.framework.security.model.UserRole added = new com.platform.gui.framework.security.model.UserRole();
                    added.setUser(user);
                    added.setRole(role);
                    userRoles.add(added);
                }
            }
            token = signIn(ADMIN);
        }
        return token;
    }

    /** A web-service token of user (a user of the stand-in's users file, with Login.PASSWORD). */
    public static String signIn(String user) throws Exception {
        String signed = com.platform.gui.framework.security.authentication.jni.OSAuth.getInstance()
                .authUserToken(user, Login.PASSWORD);
        // what the client logon does once its licence check passes (that check refuses here)
        com.platform.gui.framework.user.UserSessionsManage.getInstance()
                .setToken(signed.length() > 30 ? signed.substring(0, 30) : signed, signed);
        return signed;
    }

    /** A request with another user's token (see signIn), asking for JSON. */
    public static HttpRequest.Builder request(String path, String userToken) throws Exception {
        return HttpRequest.newBuilder(uri(path)).header("platform_token", userToken)
                .header("Cookie", "platform_token=" + userToken.replace("\"", "#quote#"))
                .header("Accept", "application/json");
    }

    /** The started war's Spring bean of that name. */
    @SuppressWarnings("unchecked")
    public static <T> T bean(String name) throws Exception {
        start();
        return (T) org.springframework.web.context.support.WebApplicationContextUtils
                .getRequiredWebApplicationContext(((WebAppContext) server.getHandler()).getServletContext()).getBean(name);
    }

    public static HttpResponse<String> get(String path) throws Exception {
        return send(request(path).GET().build());
    }

    /** A form POST (application/x-www-form-urlencoded) of the test user. */
    public static HttpResponse<String> post(String path, String form) throws Exception {
        return send(request(path).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build());
    }

    /** Runs SQL with parameters on the started war's database (rows a host program would write). */
    public static void sql(String sql, Object... args) throws Exception {
        new org.springframework.jdbc.core.JdbcTemplate(PwsServer.<javax.sql.DataSource>bean("dataSource")).update(sql, args);
    }

    public static HttpResponse<String> send(HttpRequest request) throws Exception {
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }
}

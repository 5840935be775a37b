package com.platform.gui.framework.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import jakarta.servlet.FilterConfig;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

import com.platform.gui.framework.web.filter.LicenseExpirationFilter;
import com.platform.test.WarServer;

/** Without a valid licence every page but the exempted ones goes to the licence page. */
class LicenseExpirationFilterTest {

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (p, m, a) -> {
                    if (m.getName().equals("sendRedirect")) {
                        answers.put("redirect", a[0]);
                        return null;
                    }
                    Object v = answers.get(m.getName());
                    return v != null || !m.getReturnType().isPrimitive() ? v : Boolean.FALSE;
                });
    }

    private static String redirectOf(String url) throws Exception {
        LicenseExpirationFilter filter = new LicenseExpirationFilter();
        Map<String, Object> config = new HashMap<>();
        config.put("getInitParameter", "/framework/login/toLogin.action,/framework/redirect.jsp");
        filter.init(fake(FilterConfig.class, config));
        Map<String, Object> req = new HashMap<>();
        req.put("getContextPath", "/platform");
        req.put("getRequestURL", new StringBuffer("http://localhost/platform" + url));
        req.put("getSession", fake(HttpSession.class, new HashMap<>()));
        Map<String, Object> res = new HashMap<>();
        Map<String, Object> passed = new HashMap<>();
        filter.doFilter(fake(HttpServletRequest.class, req), fake(HttpServletResponse.class, res),
                (rq, rs) -> passed.put("passed", true));
        return passed.containsKey("passed") ? null : (String) res.get("redirect");
    }

    @Test
    void pagesGoToTheLicencePageExceptTheExemptedOnes() throws Exception {
        WarServer.start();
        assertEquals("/platform/framework/redirect.jsp", redirectOf("/framework/main.action"));
        assertNull(redirectOf("/framework/login/toLogin.action"));
    }
}

package com.platform.gui.pac.application;

import java.net.http.HttpResponse;
import org.junit.jupiter.api.Test;
import com.platform.gui.pac.PacUser;

class ScratchProbeTest {
    @Test
    void probe() throws Exception {
        String[] urls = System.getProperty("probe.urls", "").split(" ");
        for (String u : urls) {
            if (u.isEmpty()) continue;
            HttpResponse<String> r = u.startsWith("POST:") ? PacUser.post(u.substring(5, u.indexOf('?')), u.substring(u.indexOf('?') + 1)) : PacUser.get(u);
            String b = r.body().replaceAll("\\s+", " ");
            System.out.println("PROBE " + u + " -> " + r.statusCode() + " " + r.headers().firstValue("Location").orElse("") + " " + b.substring(0, Math.min(600, b.length())));
        }
    }
}

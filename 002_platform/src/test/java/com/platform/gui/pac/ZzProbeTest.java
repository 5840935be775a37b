package com.platform.gui.pac;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class ZzProbeTest {
    @Test
    void probe() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String u : Files.readAllLines(Path.of("/tmp/pj/urls.txt"))) {
            if (u.isBlank()) continue;
            HttpResponse<String> r = PacUser.get(u);
            String b = r.body();
            sb.append("\n=== ").append(u).append(" -> ").append(r.statusCode()).append(" ").append(r.headers().firstValue("Location").orElse("")).append("\n").append(b.length() > 1500 ? b.substring(0, 1500) : b);
        }
        Files.writeString(Path.of("/tmp/pj/out.txt"), sb.toString());
    }
}

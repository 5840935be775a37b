package com.platform.gui.pac.webservice;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.platform.test.Login;
import com.platform.test.WarServer;

/** Scratch: runs the requests of /tmp/pacapps-probe.txt (METHOD PATH [BODY]) and prints replies. */
class ProbeScratchTest {
    @Test
    void probe() throws Exception {
        StringBuilder out = new StringBuilder();
        for (String line : Files.readAllLines(Path.of("/tmp/pacapps-probe.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] p = line.split(" ", 3);
            HttpRequest.Builder b = (p[1].startsWith("!") ? com.platform.gui.pac.PacUser.request(p[1].substring(1)) : Login.request(p[1])).header("Accept", "application/json");
            if (p[0].equals("GET")) b.GET();
            else b.header("Content-Type", p.length > 2 && p[2].startsWith("{") ? "application/json" : "application/x-www-form-urlencoded")
                    .method(p[0], HttpRequest.BodyPublishers.ofString(p.length > 2 ? p[2] : ""));
            HttpResponse<String> r = WarServer.send(b.build());
            String body = r.body();
            out.append("### ").append(line).append("\n").append(r.statusCode()).append(" ")
                    .append(body.length() > 1500 ? body.substring(0, 1500) + "..." : body).append("\n");
        }
        Files.writeString(Path.of("/tmp/pacapps-probe.out"), out);
    }
}

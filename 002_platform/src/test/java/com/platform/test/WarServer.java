package com.platform.test;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.eclipse.jetty.ee10.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

/**
 * Starts the war's web.xml from 002_platform/src/main/webapp in an embedded Jetty on a free
 * localhost port, once per test JVM, with the sample configuration directory as GUI_CONFDIR, as
 * the README's start command does. Tests start behind the licence check of the pages
 * (LicenseExpirationFilter, which with no licence sends every page to the licence page): its
 * filter is replaced by one that hands every request on.
 */
public final class WarServer {
    public static final String CONTEXT = "/platform";
    private static Server server;
    private static int port;

    private WarServer() {
    }

    /** Stands where the licence check of the pages stands and hands every request on. */
    public static class BehindLicenceCheck implements Filter {
        @Override
        public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
                throws IOException, ServletException {
            chain.doFilter(req, res);
        }
    }

    private static int started;

    public static class SecondWar extends jakarta.servlet.http.HttpServlet {
    }

    public static synchronized int start() throws Exception {
        if (server != null) {
            return port;
        }
        server = startWebapp("licenseExpirationFilter", BehindLicenceCheck.class);
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        return port;
    }

    /**
     * Starts the war's web.xml on a free 127.0.0.1 port with the sample configuration directory,
     * the one filter named filterName replaced by passThrough.
     */
    public static Server startWebapp(String filterName, Class<? extends Filter> passThrough) throws Exception {
        File root = new File(System.getProperty("project.root", "..")).getCanonicalFile();
        File work = new File(root, "webapp/target/work");
        work.mkdirs();
        System.setProperty("default.context.name", CONTEXT.substring(1));
        System.setProperty("GUI_CONFDIR", new File(root, "002_platform/src/main/conf").getPath());
        System.setProperty("GUI_TOP", root.getPath());
        System.setProperty("GUI_WORKDIR", work.getPath());
        // as start.sh: the forms and templates are saved as the signed-in user
        for (String tree : new String[] {"published", "draft"}) {
            try (java.util.stream.Stream<java.nio.file.Path> dirs = Files.walk(new File(root, "002_platform/src/main/conf/application/" + tree).toPath())) {
                dirs.filter(Files::isDirectory).forEach(d -> d.toFile().setWritable(true, false));
            }
        }
        File override = File.createTempFile("override-web", ".xml");
        override.deleteOnExit();
        Files.writeString(override.toPath(), "<web-app xmlns=\"https://jakarta.ee/xml/ns/jakartaee\" version=\"6.0\">"
                + "<filter><filter-name>" + filterName + "</filter-name><filter-class>"
                + passThrough.getName() + "</filter-class></filter>"
                // Quartz's default scheduler is one per JVM: the war started first runs the purge job
                + (started++ > 0 ? "<servlet><servlet-name>jobDataDeleteScheduler</servlet-name><servlet-class>"
                        + SecondWar.class.getName() + "</servlet-class></servlet>" : "") + "</web-app>");
        Server jetty = new Server();
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        jetty.addConnector(connector);
        WebAppContext webapp = new WebAppContext(new File(root, "002_platform/src/main/webapp").getPath(), CONTEXT);
        webapp.setParentLoaderPriority(true);
        webapp.setThrowUnavailableOnStartupException(true);
        webapp.setOverrideDescriptor(override.getPath());
        webapp.addServletContainerInitializer(new org.eclipse.jetty.ee10.apache.jsp.JettyJasperInitializer());
        // the war's libraries are on this JVM's class path: have Jasper find the Struts tags there
        webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/struts2-core-[^/]*\\.jar$");
        jetty.setHandler(webapp);
        jetty.start();
        return jetty;
    }

    /** Runs the performance data loader's stand-in once (the tables of jobs, queues and flow instances); true when it succeeded. */
    public static boolean runLoader() throws Exception {
        return new ProcessBuilder("bash", System.getenv("GUI_TOP") + "/stubs/perf/loader.sh").inheritIO().start().waitFor() == 0;
    }

    public static HttpResponse<String> get(String path) throws Exception {
        return send(HttpRequest.newBuilder(uri(path)).GET().build());
    }

    public static URI uri(String path) throws Exception {
        return URI.create("http://127.0.0.1:" + start() + CONTEXT + path);
    }

    public static HttpResponse<String> send(HttpRequest request) throws Exception {
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }
}

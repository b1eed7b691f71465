package com.quaretec.shr.util.startup;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Starts the server program in a Jetty servlet container, with the servlets of the web
 * application registered as its deployment descriptor does: the controller servlet on *.ctrl,
 * loaded on start-up (its init runs the licence check and EpnyStartup.startup()), the JSP loader,
 * the static content servlet, the EAI HTTP access servlet, the WSDL servlet and the log level
 * servlet.
 * <p>
 * The configuration is read from the folder named by the system property shared.root (default
 * server/shared; the code finds the sibling folders of a deployment by the name "shared" in this
 * path): etc/installer.properties holds the system properties of the deployment
 * (application.name, epny.appsvr, epny.appsvr.version, epny.serverprocess, app.server, ...),
 * which ConfigService copies into the system properties when it first loads; etc/config.xml and
 * etc/log4jconfiguration.xml hold the server configuration and the logging.
 * <p>
 * Usage: java -Dshared.root=server/shared com.quaretec.shr.util.startup.EpnyJettyServer [port]
 */
public class EpnyJettyServer {

    public static final String SHARED_ROOT = "shared.root";
    public static final String WEB_PORT = "web.port";
    public static final int DEFAULT_PORT = 8080;

    /**
     * Starts Jetty on the given port with the servlets registered, and returns it running. The
     * controller servlet's init has run when this returns; ServerState tells how the start went.
     */
    public static Server start(int port) throws Exception {
        String sharedRoot = System.getProperty(SHARED_ROOT);
        if (sharedRoot == null) {
            sharedRoot = "server/shared";
        }
        // The code builds its paths from shared.root, so it is set as an absolute path before any
        // class of the program is loaded.
        System.setProperty(SHARED_ROOT, new File(sharedRoot).getAbsolutePath());
        // The static files (and the help pages) are served from the web folder of shared.root.
        String webRoot = new File(sharedRoot, "web").getAbsolutePath();
        if (System.getProperty("web.root") == null) {
            System.setProperty("web.root", webRoot);
        }
        if (System.getProperty("static.files.root") == null) {
            System.setProperty("static.files.root", webRoot);
        }
        // The controller builds its own URLs from web.port, so it names the port Jetty listens on.
        System.setProperty(WEB_PORT, String.valueOf(port));

        Server server = new Server(port);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");

        // Classes are named, not referenced, as a deployment descriptor names them: the container
        // loads each one when it starts it.
        ServletHolder controller = addServlet(context, "servlet",
            "com.quaretec.shr.ui.controller.ControllerServlet", "*.ctrl");
        controller.setInitOrder(1);
        addServlet(context, "JSPLoaderServlet", "com.quaretec.shr.ui.gen.JSPLoaderServlet", "*.jsp");
        addServlet(context, "StaticContentServlet", "com.quaretec.shr.ui.gen.StaticContentServlet", "/app/*");
        addServlet(context, "HTTPEAIAccessServlet", "com.quaretec.shr.ecs.access.http.HTTPEAIAccessServlet", "/eai/*");
        addServlet(context, "ECSWSDLGenerator", "com.quaretec.shr.ecs.access.soap.ECSWSDLGenerator", "/soap/wsdl/*");
        addServlet(context, "SetPriority", "com.quaretec.shr.util.logging.SetPriority", "/SetPriority");

        server.setHandler(context);
        server.start();
        return server;
    }

    private static ServletHolder addServlet(ServletContextHandler context, String name, String className,
                                            String pathSpec) {
        ServletHolder holder = new ServletHolder();
        holder.setName(name);
        holder.setClassName(className);
        context.addServlet(holder, pathSpec);
        return holder;
    }

    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        }
        Server server = start(port);
        System.out.println("Server state: " + ServerState.getInstance().getCurrentServerState()
            + ", listening on port " + port);
        server.join();
    }
}

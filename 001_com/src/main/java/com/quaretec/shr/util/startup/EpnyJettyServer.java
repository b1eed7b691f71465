package com.quaretec.shr.util.startup;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.MessageListener;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jnp.interfaces.Naming;
import org.jnp.interfaces.NamingParser;
import org.jnp.server.Main;
import org.jnp.server.NamingBean;
import org.jnp.server.NamingServer;

/**
 * Starts the server program in a Jetty servlet container, with the servlets of the web
 * application registered as its deployment descriptor does: the controller servlet on *.ctrl,
 * loaded on start-up (its init runs the licence check and EpnyStartup.startup()), the JSP servlet,
 * the static content servlet, the EAI HTTP access servlet, the WSDL servlet, the log level
 * servlets, the web services (Axis) and Apache SOAP's RPC router (/soap/rpcrouter, its services in
 * etc/soap).
 * <p>
 * The configuration is read from the folder named by the system property shared.root (default
 * server/shared; the code finds the sibling folders of a deployment by the name "shared" in this
 * path): etc/installer.properties holds the system properties of the deployment
 * (application.name, epny.appsvr, epny.appsvr.version, epny.serverprocess, app.server, ...),
 * which ConfigService copies into the system properties when it first loads; etc/config.xml and
 * etc/log4jconfiguration.xml hold the server configuration and the logging.
 * <p>
 * The host also provides what the JBoss host (epny.appsvr=jboss) provided: JBossMQ and the
 * naming service. Here they are an ActiveMQ broker in this JVM (vm://localhost) and JBoss's naming
 * server (jnpserver) on app.server:app.ejb.port, which the program's JBoss naming client
 * (jnp://app.server:app.ejb.port, see NamingService) reaches, from this JVM or another; the host
 * binds the broker's connection factory and destinations in it, the homes of its session beans
 * (HostSessionBeans), and deploys the message-driven beans on their destinations once the program
 * has started, as listed in etc/messaging.properties. Its JMX adaptor and destination manager,
 * its JTA transaction manager and data sources are started by HostServices.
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

        // The host narrows remote references (PortableRemoteObject.narrow) as its ORB did.
        if (System.getProperty("javax.rmi.CORBA.PortableRemoteObjectClass") == null) {
            System.setProperty("javax.rmi.CORBA.PortableRemoteObjectClass", HostSessionBeans.class.getName());
        }
        Properties messaging = loadProperties(new File(sharedRoot, "etc/messaging.properties"));
        startMessaging(messaging, loadProperties(new File(sharedRoot, "etc/installer.properties")));
        HostServices.start(naming, broker, loadProperties(new File(sharedRoot, "etc/datasources.properties")));

        Server server = new Server(port);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        // The web application's root (getRealPath("/"), below) is the web folder, where JSPGen
        // writes the forms' JSPs when the controller's makejsp command runs.
        new File(System.getProperty("web.root")).mkdirs();

        // Classes are named, not referenced, as a deployment descriptor names them: the container
        // loads each one when it starts it.
        ServletHolder controller = addServlet(context, "servlet",
            "com.quaretec.shr.ui.controller.ControllerServlet", "*.ctrl");
        controller.setInitOrder(1);
        // The pages (*.jsp) of the web root, as JBoss (epny.appsvr=jboss) ran them: Jasper's
        // JspServlet compiles a page on its first request into its org.apache.jsp.*_jsp class (the
        // classes JSPCompile builds for JBoss with JBossJSPCompile). Jasper takes the context class
        // loader for a URLClassLoader, as the application class loader was up to JDK 8, and
        // compiles against the class path of this JVM.
        context.setResourceBase(System.getProperty("web.root"));
        context.setClassLoader(new URLClassLoader(new URL[0], EpnyJettyServer.class.getClassLoader()));
        ServletHolder jsp = addServlet(context, "jsp", "org.apache.jasper.servlet.JspServlet", "*.jsp");
        jsp.setInitParameter("classpath", System.getProperty("java.class.path"));
        jsp.setInitParameter("scratchdir", Files.createTempDirectory("jsp").toString());
        jsp.setInitParameter("compilerSourceVM", "1.8");
        jsp.setInitParameter("compilerTargetVM", "1.8");
        addServlet(context, "StaticContentServlet", "com.quaretec.shr.ui.gen.StaticContentServlet", "/app/*");
        addServlet(context, "HTTPEAIAccessServlet", "com.quaretec.shr.ecs.access.http.HTTPEAIAccessServlet", "/eai/*");
        addServlet(context, "ECSWSDLGenerator", "com.quaretec.shr.ecs.access.soap.ECSWSDLGenerator", "/soap/wsdl/*");
        addServlet(context, "SSASetPriority", "com.calravio.cs.util.logging.SetPriority", "/cs/SetPriority");
        addServlet(context, "SetPriority", "com.quaretec.shr.util.logging.SetPriority", "/SetPriority");
        // The web services (Axis), configured by WEB-INF/server-config.wsdd of the web root.
        addServlet(context, "AxisServlet", "org.apache.axis.transport.http.AxisServlet", "/ecs/webservices/*");
        // Apache SOAP's RPC router with the services deployed in etc/soap (XML metadata export, import)
        addServlet(context, "rpcrouter", "org.apache.soap.server.http.RPCRouterServlet", "/soap/rpcrouter")
            .setInitParameter("ConfigFile", new File(sharedRoot, "etc/soap/soap.xml").getAbsolutePath());

        server.setHandler(context);
        server.start();
        deployMessageDrivenBeans(messaging);
        return server;
    }

    /** The broker, the naming server and the connection of the message-driven beans of this JVM. */
    static BrokerService broker;
    /** The address the host's connections reach the broker by. */
    static String brokerUrl;
    static NamingServer naming;
    static Connection mdbConnection;

    /**
     * Starts the broker and the naming server, and binds the connection factories (names in
     * connectionFactoryNames), the topics (topic.JNDI-name=physical name) and the queues
     * (queue.JNDI-name=physical name) of the messaging properties. The naming server listens on
     * this server's naming address, app.server:app.ejb.port (a system property, else
     * installer.properties): its bootstrap hands a JBoss naming client of another JVM the naming
     * server's RMI stub. In this JVM the naming client finds it without a socket.
     */
    static void startMessaging(Properties messaging, Properties installer) throws Exception {
        // ObjectMessages carry the program's own classes (events, calls): the broker's clients
        // read them as the JMS servers the program was written for did, with no package list.
        if (System.getProperty("org.apache.activemq.SERIALIZABLE_PACKAGES") == null) {
            System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "*");
        }
        String brokerName = messaging.getProperty("broker.name", "localhost");
        broker = new BrokerService();
        broker.setBrokerName(brokerName);
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.start();
        brokerUrl = "vm://" + brokerName + "?create=false";

        naming = new NamingServer();
        String[] factories = messaging.getProperty("connectionFactoryNames", "").split(",");
        for (int i = 0; i < factories.length; i++) {
            if (factories[i].trim().length() > 0) {
                HostServices.bind(naming, factories[i].trim(), new ActiveMQConnectionFactory(brokerUrl));
            }
        }
        for (Iterator keys = messaging.keySet().iterator(); keys.hasNext();) {
            String key = (String) keys.next();
            if (key.startsWith("topic.")) {
                HostServices.bind(naming, key.substring(6), new ActiveMQTopic(messaging.getProperty(key)));
            } else if (key.startsWith("queue.")) {
                HostServices.bind(naming, key.substring(6), new ActiveMQQueue(messaging.getProperty(key)));
            } else if (key.startsWith("ejb.")) {
                String[] homeAndBean = messaging.getProperty(key).trim().split("\\s+");
                HostServices.bind(naming, key.substring(4), HostSessionBeans.home(Class.forName(homeAndBean[0]), Class.forName(homeAndBean[1])));
            } else if (key.startsWith("env.")) {
                // an environment entry of the beans (env.name=value), looked up as java:comp/env/name
                HostServices.bind(naming, "comp/env/" + key.substring(4), messaging.getProperty(key));
            }
        }
        String host = System.getProperty("app.server", installer.getProperty("app.server", "localhost"));
        if (host.length() == 0) {
            host = "localhost";
        }
        String namingPort = System.getProperty("app.ejb.port", installer.getProperty("app.ejb.port", "1099"));
        // the stubs of the naming server and of the session beans name this host
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", host);
        }
        Main bootstrap = new Main();
        bootstrap.setNamingInfo(new NamingBean() {
            public Naming getNamingInstance() {
                return naming;
            }
        });
        bootstrap.setPort(Integer.parseInt(namingPort));
        bootstrap.start();
        // the naming client keeps the servers it has found by host:port
        Method addServer = org.jnp.interfaces.NamingContext.class.getDeclaredMethod("addServer",
            new Class[] { String.class, org.jnp.interfaces.Naming.class });
        addServer.setAccessible(true);
        addServer.invoke(null, new Object[] { host + ":" + namingPort, naming });
        org.jnp.interfaces.NamingContext.setLocal(naming);
    }

    /**
     * Deploys the message-driven beans of the messaging properties (mdb.JNDI-name of the
     * destination=bean class): an instance of each bean class listens to its destination on the
     * host's connection.
     */
    static void deployMessageDrivenBeans(Properties messaging) throws Exception {
        for (Iterator keys = messaging.keySet().iterator(); keys.hasNext();) {
            String key = (String) keys.next();
            if (key.startsWith("mdb.")) {
                if (mdbConnection == null) {
                    mdbConnection = new ActiveMQConnectionFactory(brokerUrl).createConnection();
                }
                Destination destination = (Destination) naming.lookup(new NamingParser().parse(key.substring(4)));
                MessageListener bean = (MessageListener) Class.forName(messaging.getProperty(key)).newInstance();
                Session session = mdbConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                session.createConsumer(destination).setMessageListener(bean);
            }
        }
        if (mdbConnection != null) {
            mdbConnection.start();
        }
    }

    static Properties loadProperties(File file) throws Exception {
        Properties p = new Properties();
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        }
        return p;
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

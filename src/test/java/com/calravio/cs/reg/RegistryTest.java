/*
 * Each test below uses the one file registry that setUpRegistry builds per JVM, or a single SOAP
 * class on its own. Tests feed data in through OARegEdit command lines and check it back through
 * RegistryService, RegistryHelper or the stored XML file. Registry tests save the thread's context
 * class loader and restore it in a finally block, because setUpRegistry replaces it. The folder is
 * static, so registry contents build up across tests in the same JVM, and each test uses its own
 * names (testsol, tasksol, crm, EchoMain). Two tests also start a socket server in a daemon thread
 * and call EchoService over SOAP through ServiceFactory.
 */
package com.calravio.cs.reg;

import com.calravio.cs.common.utils.OARegEdit;
import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.locator.Context;
import com.calravio.cs.reg.api.RegistryService;
import com.calravio.cs.reg.api.ServiceConfig;
import com.calravio.cs.reg.api.Solution;
import com.calravio.cs.reg.api.Task;
import com.calravio.cs.reg.proxy.RegistryProxy;
import com.calravio.cs.reg.serializer.RegistrySoapMappingRegistry;
import com.calravio.cs.reg.util.RegUtil;
import com.calravio.cs.service.Call;
import com.calravio.cs.service.Parameter;
import com.calravio.cs.service.Service;
import com.calravio.cs.service.ServiceFactory;
import com.calravio.cs.service.soap.Body;
import com.calravio.cs.service.soap.Envelope;
import com.calravio.cs.service.soap.SOAPProcessor;
import com.calravio.cs.service.soap.encod.SOAPMappingRegistry;
import com.calravio.cs.service.socket.server.BindingType;
import com.calravio.cs.service.socket.server.Configuration;
import com.calravio.cs.service.socket.server.Factory;
import com.calravio.cs.service.socket.server.Reactor;
import com.calravio.cs.service.socket.server.Server;
import com.calravio.cs.service.xml.DOMUtils;
import com.calravio.cs.util.config.RegistryHelper;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * The XML-file registry read and written through OARegEdit and RegistryService
 * (local "java://" endpoint), then a SOAP call over the socket server on this
 * host to a service the registry names.
 */
public class RegistryTest extends TestCase
{
    /** The service the socket server dispatches to. */
    public static class EchoService
    {
        /**
         * Returns an array of length times with every slot set to text, so ("hi", 2) gives {"hi",
         * "hi"} and a times of 0 gives an empty array.
         */
        public String[] echo(String text, Integer times, Context ctx)
        {
            String[] result = new String[times.intValue()];
            for (int i = 0; i < result.length; i++)
                result[i] = text;
            return result;
        }

        /**
         * The IllegalStateException is wrapped as the cause, so the caller can check after the
         * socket round trip that the cause type arrived intact.
         */
        public Object fail(String why) throws GenException
        {
            throw new GenException(new IllegalStateException(why));
        }
    }

    /**
     * Temporary folder holding registry.xml and the two properties files; it is null until the
     * first setUpRegistry call and then shared by every later test in the JVM.
     */
    private static File dir;

    /**
     * One registry per JVM: the DAO layer and the Locator keep it in statics. Its two
     * properties files, written here, are found through the thread's context class loader.
     */
    private static synchronized void setUpRegistry() throws IOException
    {
        // Only the first call creates the folder and its files; later calls only install the class
        // loader again, which each test's finally block has put back.
        if (dir == null)
        {
            // createTempFile reserves a unique name; deleting that file and calling mkdirs turns
            // the name into a directory.
            dir = File.createTempFile("registry", "");
            dir.delete();
            dir.mkdirs();
            // Names the XML DAO factory and the registry.xml path; backslashes become forward
            // slashes because a backslash is an escape character in a properties file.
            write("registryadmin.properties",
                  "pregistry.daofactory.classname=com.calravio.cs.reg.dao.xml.PRegistryFactoryImpl\n"
                  + "pregistry.xml.database.doc=" + new File(dir, "registry.xml").getPath().replace('\\', '/') + "\n");
            write("RegistryService.properties",
                  "endpoint=java://com.calravio.cs.reg.runtime.RegistryFacade\n"
                  + "factory=com.calravio.cs.reg.proxy.RegistryProxyFactory\n");
            // RegistryImpl adds ".properties" to this name
            System.setProperty("com.calravio.cs.registry.properties", new File(dir, "registryadmin").getPath());
        }
        // the folder's two files before the ones the program ships (src/main/resources)
        Thread.currentThread().setContextClassLoader(
            new URLClassLoader(new URL[] { dir.toURI().toURL() }, RegistryTest.class.getClassLoader()) {
                // This overrides the default parent-first lookup: findResource searches the
                // temporary folder first, so the test's properties files win over copies of the
                // same name on the parent's classpath.
                public URL getResource(String name)
                {
                    URL own = findResource(name);
                    return own != null ? own : super.getResource(name);
                }
            });
    }

    /**
     * Writes text into a file of the folder, replacing any earlier content, in the platform
     * default encoding.
     */
    private static void write(String name, String text) throws IOException
    {
        FileWriter w = new FileWriter(new File(dir, name));
        w.write(text);
        w.close();
    }

    /**
     * Reads a file of the folder into a buffer sized by the file's length and decodes it with the
     * default charset.
     */
    private static String read(String name) throws IOException
    {
        FileInputStream in = new FileInputStream(new File(dir, name));
        byte[] b = new byte[(int)new File(dir, name).length()];
        in.read(b);
        in.close();
        return new String(b);
    }

    public void testRegistryThroughOARegEditAndSocketServer() throws Exception
    {
        // Saved because setUpRegistry replaces the context class loader, and restored below so
        // later tests on this thread start from the original.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try
        {
            runRegistryAndSocketServer();
        }
        finally
        {
            Thread.currentThread().setContextClassLoader(loader);
        }
    }

    /** An array (roles, patches) keeps an empty element through the tilde-separated form the registry stores. */
    public void testArrayWithEmptyElementReadBack()
    {
        // The array is joined into the tilde-separated form and split again; the empty middle
        // element must survive, so the result still has three elements.
        String[] back = RegUtil.stringToStringArray(RegUtil.stringArrayToString(new String[] { "a", "", "b" }));
        assertEquals(Arrays.asList(new String[] { "a", "", "b" }), Arrays.asList(back));
    }

    /** A task modified through a newly built Task object of the same name keeps the attributes given. */
    public void testTaskModifiedThroughNewObject() throws Exception
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try
        {
            setUpRegistry();
            OARegEdit.main(new String[] { "-create", "solution", "tasksol", "Tasks" });
            // In this second form the component's parent solution is given by its context path
            // "/solutions/tasksol".
            OARegEdit.main(new String[] { "-create", "solution", "/solutions/tasksol", "component", "taskcomp", "Tasks" });
            com.calravio.cs.reg.api.Component comp = RegistryService.getDefaultInstance(new Context()).getSolution("tasksol").getComponent("taskcomp");
            Task task = new Task();
            task.setName("open");
            comp.addTask(task);
            // changed is a separate object that shares only the name "open", so modifyTask has to
            // find the stored task by name.
            Task changed = new Task();
            changed.setName("open");
            changed.setAttribute("target", "page1");
            comp.modifyTask(changed);
            assertEquals("page1", comp.getTask("open").getAttribute("target").getValue());
        }
        finally
        {
            Thread.currentThread().setContextClassLoader(loader);
        }
    }

    /** A request that is not XML is answered with a SOAP fault, not with an empty string. */
    public void testMalformedRequestGetsFault()
    {
        // The processor gets a config that carries only a name, enough for it to answer a request.
        ServiceConfig config = new ServiceConfig();
        config.setName("EchoService");
        SOAPProcessor processor = new SOAPProcessor(config);
        processor.initialize(config);
        // "<env:Envelope" is cut off and is not well-formed XML, so the reply must contain a Fault
        // element.
        assertTrue(processor.process("<env:Envelope").indexOf("Fault") != -1);
    }

    /** A DOM element given as a body entry is written under the Body. */
    public void testBodyElementEntryIsWritten() throws Exception
    {
        Document doc = DOMUtils.getNewDocument();
        List entries = new ArrayList();
        entries.add(doc.createElementNS("urn:test", "t:note"));
        Body body = new Body();
        body.setBodyEntries(entries);
        Envelope env = new Envelope();
        env.setBody(body);
        // marshall writes into doc, so counting elements with namespace urn:test and local name
        // note finds the single body entry.
        env.marshall(doc, new SOAPMappingRegistry());
        assertEquals(1, doc.getElementsByTagNameNS("urn:test", "note").getLength());
    }

    /**
     * RegistryHelper (the application list the metadata loader reads) finds each component that
     * has a "crbConfig" configuration, under its logical name, highest start weight first.
     */
    public void testApplicationsFromRegistry() throws Exception
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try
        {
            setUpRegistry();
            // Test data: sales has crbConfig with startWeight 500, requiresDBInit and logical name
            // SalesApp, plus a deployment holding installLocation; web has crbConfig but no
            // startWeight; lib has no crbConfig.
            OARegEdit.main(new String[] { "-create", "solution", "crm", "CRM" });
            OARegEdit.main(new String[] { "-create", "solution", "/solutions/crm", "component", "sales", "Sales" });
            OARegEdit.main(new String[] { "-update", "component", "/solutions/crm/sales", "type", "service" });
            OARegEdit.main(new String[] { "-create", "component", "/solutions/crm/sales", "configuration", "crbConfig", "app" });
            OARegEdit.main(new String[] { "-update", "configuration", "/solutions/crm/sales/crbConfig",
                                          "startWeight", "500", "requiresDBInit", "true", "logical-name", "SalesApp" });
            OARegEdit.main(new String[] { "-create", "component", "/solutions/crm/sales", "deployment", "salesdep", "dep" });
            OARegEdit.main(new String[] { "-update", "deployment", "/solutions/crm/sales", "installLocation", "/opt/sales" });
            OARegEdit.main(new String[] { "-create", "solution", "/solutions/crm", "component", "web", "Web" });
            OARegEdit.main(new String[] { "-create", "component", "/solutions/crm/web", "configuration", "crbConfig", "app" });
            OARegEdit.main(new String[] { "-update", "component", "/solutions/crm/web", "type", "web", "WebServer", "host1", "WebContext", "/web" });
            OARegEdit.main(new String[] { "-create", "solution", "/solutions/crm", "component", "lib", "no crbConfig" });

            RegistryHelper apps = RegistryHelper.getInstance();
            Iterator names = apps.getApplicationNames();
            // web comes first because its weight reads 1000 (asserted below), even though none was
            // set, ahead of SalesApp's 500; lib is absent.
            assertEquals("web", names.next());
            assertEquals("SalesApp", names.next());
            assertFalse(names.hasNext());
            // The lower-case "salesapp" still matches SalesApp, so this lookup ignores case.
            assertTrue(apps.requiresDBInit("salesapp"));
            assertEquals("/opt/sales", apps.getInstallLocation("SalesApp"));
            assertEquals(500, apps.getStartWeight("SalesApp"));
            assertEquals(1000, apps.getStartWeight("web"));
            assertEquals("/web", apps.getWebContext("web"));
            try
            {
                // lib has no crbConfig configuration, so RegistryHelper does not list it and
                // getType throws.
                apps.getType("lib");
                fail("a component without crbConfig is no application");
            }
            catch (EpiRuntimeException expected)
            {
            }
        }
        finally
        {
            Thread.currentThread().setContextClassLoader(loader);
        }
    }

    /**
     * The socket server as its main starts it, with the binding and port of
     * platformservices.properties (the tests' copy: port 19250), answers a SOAP call for a
     * service the registry names.
     */
    public void testSocketServerMain() throws Exception
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try
        {
            setUpRegistry();
            OARegEdit.main(new String[] { "-create", "service", "EchoMain", "Echo" });
            OARegEdit.main(new String[] { "-update", "service", "EchoMain", "endpoint", "java://" + EchoService.class.getName() });
            Thread server = new Thread() {
                public void run()
                {
                    Server.main(new String[0]);
                }
            };
            // Daemon, so the JVM can exit while Server.main is still running.
            server.setDaemon(true);
            server.start();

            ServiceConfig remote = new ServiceConfig();
            remote.setName("EchoMain");
            // Port 19250 comes from the tests' platformservices.properties, which Server.main
            // reads.
            remote.setEndpoint("socket://" + InetAddress.getLocalHost().getHostAddress() + ":19250/EchoMain");
            List params = new ArrayList();
            params.add(new Parameter("text", "main"));
            params.add(new Parameter("times", new Integer(1)));
            String[] result = null;
            // the server listens once its main has read the settings
            for (int i = 0; result == null; i++)
            {
                try
                {
                    result = (String[])ServiceFactory.newInstance().createService(remote).createCall("echo").invoke(params);
                }
                catch (GenException notYet)
                {
                    if (i == 50)
                        throw notYet;
                    Thread.sleep(100);
                }
            }
            assertEquals(1, result.length);
            assertEquals("main", result[0]);
        }
        finally
        {
            Thread.currentThread().setContextClassLoader(loader);
        }
    }

    private void runRegistryAndSocketServer() throws Exception
    {
        setUpRegistry();
        OARegEdit.main(new String[] { "-create", "solution", "testsol", "A test solution" });
        OARegEdit.main(new String[] { "-create", "solution", "/solutions/testsol", "component", "testcomp", "A component" });
        OARegEdit.main(new String[] { "-update", "component", "/solutions/testsol/testcomp", "type", "service" });
        OARegEdit.main(new String[] { "-create", "service", "EchoService", "Echo" });
        OARegEdit.main(new String[] { "-update", "service", "EchoService",
                                      "endpoint", "java://" + EchoService.class.getName(),
                                      "proxyFactory", "com.calravio.cs.reg.proxy.RegistryProxyFactory" });

        // written to the XML file on commit, read back through a fresh RegistryService
        assertTrue(read("registry.xml").indexOf("/solutions/testsol/testcomp") != -1);
        RegistryService registry = RegistryService.getDefaultInstance(new Context());
        Solution sol = registry.getSolution("testsol");
        assertEquals("A test solution", sol.getDescription());
        Iterator components = sol.getAllComponents();
        assertEquals("testcomp", ((com.calravio.cs.reg.api.Component)components.next()).getName());
        assertFalse(components.hasNext());
        ServiceConfig echo = registry.getServiceConfig("EchoService");
        assertEquals("java://" + EchoService.class.getName(), echo.getEndpoint());
        // An unknown solution comes back as null rather than as an exception.
        assertNull(registry.getSolution("nosuchsol"));

        // the socket server answers a SOAP call for the registered service
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        Configuration config = new Configuration();
        config.setProperty("PORT", new Integer(port));
        config.setBindingType(BindingType.socket);
        // Factory builds the reactor from the configuration's port and socket binding; the reactor
        // runs as a Runnable on its own daemon thread.
        final Reactor reactor = new Factory(config).getReactor();
        Thread server = new Thread(reactor);
        server.setDaemon(true);
        server.start();
        try
        {
            ServiceConfig remote = new ServiceConfig();
            remote.setName("EchoService");
            remote.setEndpoint("socket://" + InetAddress.getLocalHost().getHostAddress() + ":" + port + "/EchoService");
            Service service = ServiceFactory.newInstance().createService(remote);

            List params = new ArrayList();
            // The markup characters check XML escaping in both directions; with times 2 the reply
            // has two elements and index 1 is checked.
            params.add(new Parameter("text", "hi <&>"));
            params.add(new Parameter("times", new Integer(2)));
            Call call = service.createCall("echo");
            String[] result = (String[])call.invoke(params);
            assertEquals(2, result.length);
            assertEquals("hi <&>", result[1]);

            // a request longer than one read of the server (32768 bytes) arrives whole
            StringBuffer longText = new StringBuffer();
            // 4000 appends of ten characters give exactly 40000 characters, more than the server's
            // 32768-byte read.
            while (longText.length() < 40000)
                longText.append("0123456789");
            params.set(0, new Parameter("text", longText.toString()));
            assertEquals(longText.toString(), ((String[])service.createCall("echo").invoke(params))[1]);
            // Restores the short text for the calls that follow.
            params.set(0, new Parameter("text", "hi <&>"));

            // the registry itself served over the socket, its objects written by the registry serializers
            ServiceConfig regConfig = new ServiceConfig();
            regConfig.setName("RegistryService");
            regConfig.setEndpoint("java://com.calravio.cs.reg.runtime.RegistryFacade");
            regConfig.setProxyFactory("com.calravio.cs.reg.proxy.RegistryProxyFactory");
            // The xjregistry attribute names the mapping registry that serializes registry
            // objects; it is set on both the server side and the client side.
            regConfig.setAttribute("xjregistry", RegistrySoapMappingRegistry.class.getName());
            registry.addService(regConfig);
            ServiceConfig remoteReg = new ServiceConfig();
            remoteReg.setName("RegistryService");
            remoteReg.setEndpoint("socket://" + InetAddress.getLocalHost().getHostAddress() + ":" + port + "/RegistryService");
            remoteReg.setAttribute("xjregistry", RegistrySoapMappingRegistry.class.getName());
            // A RegistryProxy over the socket endpoint, so getSolution's result is sent as SOAP
            // and rebuilt on this side.
            RegistryService remoteRegistry = RegistryService.getInstanceByProxy(new RegistryProxy(remoteReg, new Context()));
            Solution remoteSol = remoteRegistry.getSolution("testsol");
            assertEquals("A test solution", remoteSol.getDescription());
            // The context path must survive serialization along with the name.
            assertEquals("/solutions/testsol/testcomp", ((com.calravio.cs.reg.api.Component)remoteSol.getAllComponents().next()).getContextID());

            // fail takes a single "why" parameter, so the echo parameters are removed first.
            params.clear();
            params.add(new Parameter("why", "broken"));
            try
            {
                service.createCall("fail").invoke(params);
                fail("the service's exception must reach the caller");
            }
            catch (GenException expected)
            {
                assertTrue(expected.getCause() instanceof IllegalStateException);
            }
        }
        finally
        {
            // Interrupts the reactor's thread whether the checks passed or failed.
            server.interrupt();
        }
    }
}

package com.quaretec.shr.util.startup;

import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sso.service.ComponentRegistry;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.io.File;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import junit.framework.TestCase;

/**
 * The stand-alone SSO server: the start with server.mode "standalonessoserver" reads the
 * configuration and runs only the start-up classes that mode keeps (config.xml: the SSO server),
 * without metadata, database check or services.
 */
public class StandAloneSSOServerTest extends TestCase {

    /** The start runs in a JVM of its own (per-JVM singletons: configuration, server state). */
    public void testStandAloneSSOServerStartsOnlyTheSSOServer() throws Exception {
        ProgramJvm.assertPasses(Start.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
            "-Dserver.mode=standalonessoserver" });
    }

    public static class Start extends TestCase {

        public Start(String name) {
            super(name);
        }

        public void testStart() throws Exception {
            System.setProperty(EpnyJettyServer.SHARED_ROOT, new File(System.getProperty(EpnyJettyServer.SHARED_ROOT)).getAbsolutePath());
            EpnyStartup.startup();
            assertSame(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS, ServerState.getInstance().getCurrentServerState());

            // the SSO server of sso_config.xml is bound for its clients
            Hashtable env = new Hashtable();
            env.put(Context.URL_PKG_PREFIXES, ComponentRegistry.myJNDIURLPkg);
            Context ctx = (Context) new InitialContext(env).lookup(ComponentRegistry.myJNDIContext);
            ComponentRegistry sso = (ComponentRegistry) ctx.lookup(ComponentRegistry.myJNDIName);
            assertTrue(sso.isInitialized());
            assertEquals(1800L, sso.getDefaultSessionDuration());
            assertEquals("localhost", sso.getCookieDomain());

            // the start-up classes of the full server did not run: no service manager
            try {
                EpnyServiceManagerServer.getInstance();
                fail("the service manager was started");
            } catch (EpiRuntimeException e) {
                assertEquals("EXP_SF_SERVICE_MANAGER_NOT_CREATED", e.getErrorName());
            }
        }
    }
}

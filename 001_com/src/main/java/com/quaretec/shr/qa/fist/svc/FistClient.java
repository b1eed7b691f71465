/*
 * Command-line entry point that parses its arguments, publishes the host, port and root settings
 * as system properties, and asks the FIST service to run a test, optionally described by a test
 * descriptor. main always passes a null service, so runTest looks up and creates the
 * authentication and FIST service beans through JNDI and narrows them with PortableRemoteObject. A
 * caller in the same package can pass a local FistService instead. The optional descriptor travels
 * from main to runTest through a static field.
 */
package com.quaretec.shr.qa.fist.svc;

import com.quaretec.shr.authn.EpnyAuthenticationService;
import com.quaretec.shr.authn.EpnyAuthenticationServiceHome;
import com.quaretec.shr.qa.fist.proto.IFistConstants;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestDescriptor;
import com.quaretec.shr.qa.fist.proto.tstobj.TestArgs;
import com.quaretec.shr.qa.fist.proto.tstobj.TestDescriptor;
import com.quaretec.shr.qa.fist.svc.ejb.FistServiceHome;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.naming.NamingService;

import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

public class FistClient implements IFistConstants
{
    /**
     * Set by main when a descriptor argument is given and read by the next runTest call.
     */
    private static ITestDescriptor _testDescriptor;

    public static void main(String[] args)
    {
        try
        {
            TestArgs tstArgs = new TestArgs(args);

            // With no arguments processArgs is skipped, and the getters below read the TestArgs
            // object as constructed.
            if (args.length > 0)
            {
                tstArgs.processArgs();
            }

            System.setProperty("app.server", tstArgs.getSvrHostName());
            System.setProperty("app.port", tstArgs.getAppSvrPort());
            // The same application-server port feeds app.port, app.ejb.port and jndi1.
            System.setProperty("app.ejb.port", tstArgs.getAppSvrPort());
            System.setProperty("epny.appsvr", tstArgs.getAppSvrName());
            System.setProperty("shared.root", tstArgs.getSharSrcRoot());
            System.setProperty("install.root", tstArgs.getInstallRoot());
            
            // jndi1 joins host and port with a colon, so host "svr" and port "7001" give
            // "svr:7001".
            System.setProperty("jndi1", tstArgs.getSvrHostName()+":"+tstArgs.getAppSvrPort());
            String desc = tstArgs.getTestDescriptor();

            if (desc != null)
            {
                _testDescriptor = new TestDescriptor(desc);
            }

            // Passing a null service makes runTest take the JNDI lookup branch.
            runTest(tstArgs.getUsernameCredential(), tstArgs.getPasswordCredential(), null);
        }
        catch (Exception e)
        {
            System.out.println("ERROR EXECUTING TEST IN FIST");
            e.printStackTrace();
        }
    }

    protected static void runTest(String userName, String password, FistService fistSvc) throws Exception
    {
        EpnyAuthenticationService authService = null;
        com.quaretec.shr.qa.fist.svc.ejb.FistService fistEjbSvc = null;
        EpnyUserContext epnyUserCtx = null;

        if (fistSvc == null)
        {
            Context ctx = NamingService.getInitialContext();

            Object obj = ctx.lookup("EpnyAuthenticationService");

            EpnyAuthenticationServiceHome home = (EpnyAuthenticationServiceHome)PortableRemoteObject.narrow(obj,
                    EpnyAuthenticationServiceHome.class);

            authService = home.create();

            obj = ctx.lookup("FistService");

            FistServiceHome fistSvcHome = (FistServiceHome)PortableRemoteObject.narrow(obj, FistServiceHome.class);

            fistEjbSvc = fistSvcHome.create();

            // The user context from the authentication bean is passed to each remote runTest call.
            epnyUserCtx = authService.getCredentials(userName, password, null);

            // A descriptor selects the overload that runs only what it lists; otherwise the
            // no-descriptor overload is used.
            if (_testDescriptor == null)
            {
                fistEjbSvc.runTest(epnyUserCtx);
            }
            else
            {
                fistEjbSvc.runTest(epnyUserCtx, _testDescriptor);
            }
        }
        else
        {
            if (_testDescriptor == null)
            {
                fistSvc.runTest();
            }
            else
            {
                fistSvc.runTest(_testDescriptor);
            }
        }

        // Reached only when nothing above threw, so after a failed run the descriptor stays set
        // for the next call.
        _testDescriptor = null;
    }
}// end class FistClient

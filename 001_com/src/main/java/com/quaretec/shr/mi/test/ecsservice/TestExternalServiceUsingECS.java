/*
 * Fetches the temperature for one fixed zip code twice, first through a typed Java access handle
 * and then through a generic EAI synchronous call, logging each step. main sets up the service
 * wrappers first, and both lookups then resolve the same service URI.
 */
package com.quaretec.shr.mi.test.ecsservice;

import com.quaretec.shr.ecs.access.eai.EAIAccess;
import com.quaretec.shr.ecs.access.java.JavaAccess;
import com.quaretec.shr.ecs.access.java.test.JavaCallTester;
import com.quaretec.shr.mi.shr.MILogger;
import com.quaretec.shr.mi.test.ws.TemperatureWSInterface;

public class TestExternalServiceUsingECS {

    /**
     * Both test paths look up the service by this name; it is public and not final, so other code
     * can reassign it.
     */
    public static String TEST_SERVICE_URI = "EAI.TempService";

    /**
     * Sends every message through the MI debug logger with the default message id, filling the one
     * placeholder.
     */
    public static void println(String msg) {
        MILogger.debugLogPrint(MILogger.MI_DEFAULT_MESSAGE, 
                               "Default MI message - {0}", msg);
    }

    public static void testUsingJavaPort(String[] args) throws Exception {

        String zipCode = "94002";
        println("Creating new Access Handle...");
        JavaAccess access = new JavaAccess();

        println("Getting instance of java Access Handle...");
        TemperatureWSInterface tempService =
	  (TemperatureWSInterface) access.getInstance(TEST_SERVICE_URI);

        println("Making soap call...");
        // The typed proxy returns a Float, while the EAI path below returns a plain Object for the
        // same operation.
        Float temp = tempService.getTemp(zipCode);

        println("Temperature at city with zip code: " + zipCode + " is: "
                + temp.toString() + ".\n");
    }

    public static void testUsingEaiAccess(String[] args) throws Exception {

        String zipCode = "94002";
        String opName = "getTemp";

        println("Creating new EAI Access Handle...");
        EAIAccess access = new EAIAccess();

        // The operation name and zip code are passed as plain arguments, so no typed interface is
        // needed on this path.
        println("Making soap call...");
        Object temp =
	  access.getSyncResponse(null, TEST_SERVICE_URI, opName, zipCode);

        println("Temperature at city with zip code: " + zipCode + " is: "
                + temp + ".\n");
    }

    public static void main(String[] args) throws Exception {

        // Setup wrapper Java objects for the services.
        JavaCallTester.setupServices();

        // args is passed through, but neither test reads it.
        testUsingJavaPort(args);
        testUsingEaiAccess(args);
    }
}

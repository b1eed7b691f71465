package com.quaretec.shr.ecs.access.eai.test;

import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.ecs.access.eai.EAIServiceProviderInterface;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Properties;

/**
 * Sample EAI service provider that answers synchronous and asynchronous messages.
 */

public class SampleEAIService implements EAIServiceProviderInterface {

    /**
     * EAIServiceTester refers to this name as a literal, so renaming one means changing the other.
     */
    public static final String SERVICE_URI = "SampleEAIService";

    public SampleEAIService() {
    }

    public Object sendMessageSync(Object message) {
        // A null message throws NullPointerException. For example, "Synchronous Request" is
        // answered with "Response to Synchronous Request".
        return "Response to " + message.toString();
    }

    public void sendMessageAsync(Object message) {
        // Nothing goes back to the caller; the reply is only written to the debug log.
        EAIFrameWorkLogger.debugLogPrint("EAI_FW_DEFAULT_MESSAGE", "Response to {0}", message.toString());
    }

    /**
     * An init failure is printed and registration continues.
     */
    public static void registerService() {
        //First perpare the URI for the service
        ServiceURI uri = new ServiceURI(SERVICE_URI);

        //Create a service with the URI
        Service service = new Service(uri);

        service.setServiceInterface(EAIServiceProviderInterface.class.getName());

        //Service Properties
        Properties props = new Properties();
        props.setProperty("className", "com.quaretec.shr.ecs.access.eai.test.SampleEAIService");

        try {
            //Initialise service
            service.init(2, props);

        } catch (EpiException efe) {
            efe.printStackTrace();
        }

        //Add service to the factory
        ServiceFactory.addService(service);
    }

}

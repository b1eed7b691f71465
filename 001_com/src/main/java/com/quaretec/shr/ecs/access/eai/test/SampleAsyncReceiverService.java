package com.quaretec.shr.ecs.access.eai.test;

import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.ecs.components.AsyncResponseInfo;
import com.quaretec.shr.ecs.components.AsyncResponseInterface;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Properties;

/**
 * Sample service that receives asynchronous responses from the EAI framework.
 */

public class SampleAsyncReceiverService implements AsyncResponseInterface {

    /**
     * Must match the receiver name that EAIServiceTester passes to getAsyncResponse.
     */
    public static final String SERVICE_URI = "SampleAsyncReceiverService";

    public SampleAsyncReceiverService() {
    }

    public static void println(String output) {
        EAIFrameWorkLogger.debugLogPrint("EAI_FW_DEFAULT_MESSAGE", "Default EAI framework message - {0}", output);
    }

    /**
     * Implementation of AsyncResponseInterface
     * @param response AsyncResponseInfo
     */
    public void setResponse(AsyncResponseInfo response) {
        // Called with the asynchronous reply. Only the return service URI is logged, and the
        // payload itself is not read.
        println("##### RECEIVED RESPONSE ###");
        println("##### RESPONSE set to : " + response.getReturnServiceURI());
    }

    /**
     * Registers under SERVICE_URI with AsyncResponseInterface as its interface. An init failure is
     * only printed, and the service is still added to the factory.
     */
    public static void registerService() {
        //First perpare the URI for the service
        ServiceURI uri = new ServiceURI(SERVICE_URI);

        //Create a service with the URI
        Service service = new Service(uri);

        service.setServiceInterface(AsyncResponseInterface.class.getName());

        //Service Properties
        Properties props = new Properties();

        props.setProperty("className", "com.quaretec.shr.ecs.access.eai.test.SampleAsyncReceiverService");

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

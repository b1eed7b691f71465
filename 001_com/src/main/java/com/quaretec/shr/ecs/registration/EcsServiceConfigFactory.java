/*
 * Chooses and runs the registration processor for a service. processService turns the service's
 * properties into a numeric config type and maps each code from 0 to 11 to one processor class
 * name; invokeProcessService loads that class by reflection, lets it read the service config, then
 * stores the processed instance in the EcsServiceInstance registry under the service name. Any
 * other code throws an EpiException.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Map;

/**
 * This class is to setup all classes for performing the registration for the different EPN_SERVICE
 * types.
 */
public class EcsServiceConfigFactory {

    /**
     * Fully qualified names loaded with Class.forName; each must name an EcsServiceInstance
     * subclass with an accessible no-argument constructor. The fields are public and not final, so
     * the class used for a type can be reassigned before registration runs.
     */
    public static String _connectorInstanceProcessorClass = "com.quaretec.shr.ecs.registration.EcsConnectorInstance";
    public static String _securityInfoInstProcessorClass = "com.quaretec.shr.ecs.registration.EcsSecurityInfoInstance";
    public static String _jmsConnPropInstProcessorClass = "com.quaretec.shr.ecs.registration.EcsJmsConnPropertiesInstance";
    public static String _httpConnPropInstProcessorClass = "com.quaretec.shr.ecs.registration.EcsHttpConnPropertiesInstance";
    public static String _jmsServerInstanceProcessorClass = "com.quaretec.shr.ecs.registration.EcsJmsServerInstance";
    public static String _apacheSoapConnPropInstProcessorClass = "com.quaretec.shr.ecs.registration.EcsApacheSoapConnPropertiesInstance";
    public static String _ejbServerInstanceProcessorClass = "com.quaretec.shr.ecs.registration.EcsEjbServerInstance";
    public static String _ejbConnPropInstProcessorClass = "com.quaretec.shr.ecs.registration.EcsEjbConnPropertiesInstance";
    public static String _httpWebDAVConnPropInstProcessorClass = "com.quaretec.shr.ecs.registration.EcsHttpWebDAVConnPropertiesInstance";
    public static String _axisConnPropInstProcessorClass = "com.quaretec.shr.ecs.registration.EcsAxisConnPropertiesInstance";
    public static String _javaConnPropInstProcessorClass = "com.quaretec.shr.ecs.registration.EcsJavaConnPropertiesInstance";
    public static String _bdeSoapConnPropInstProcessorClass = "com.quaretec.shr.ecs.registration.EcsBDESoapConnPropertiesInstance";

    /**
     * A new processor is created on each call and registered only after its processService
     * returns, so a processor that throws an EpiException is never added to the registry.
     */
    private static void invokeProcessService(String className, String
                                             srvName, ServiceInstance srv) throws EpiException {
        try {
            Class processorClass = Class.forName(className);
            EcsServiceInstance proc = (EcsServiceInstance) processorClass.newInstance();
            proc.processService(srvName, srv);
            EcsServiceInstance.registerServiceInstance(srvName, proc);
        }
        catch (ClassNotFoundException e) {
            // The three reflection failures, class not found, not instantiable and constructor not
            // accessible, are all wrapped the same way, with code ECS_REGISTER_SERVICE and the
            // service name as message argument {0}.
            throw new EpiException(
                    "ECS_REGISTER_SERVICE",
                    "Error registering ECS service: {0}",
                    e,
                    new Object[]{srvName});
        }
        catch (InstantiationException e) {
            throw new EpiException(
                    "ECS_REGISTER_SERVICE",
                    "Error registering ECS service: {0}",
                    e,
                    new Object[]{srvName});
        }
        catch (IllegalAccessException e) {
            throw new EpiException(
                    "ECS_REGISTER_SERVICE",
                    "Error registering ECS service: {0}",
                    e,
                    new Object[]{srvName});
        }
    }

    public static void processService(String srvName, ServiceInstance srv) throws EpiException {
        EpnyServiceConfig srvConfig = srv.getServiceConfig();
        Map allProps = srvConfig.getProperties();
        // The type code is computed from the whole property map; which keys decide it lies in
        // EcsServiceConfigType.
        EcsServiceConfigType configType = new EcsServiceConfigType(allProps);
        String customProcessorClass = null;

        if (customProcessorClass != null) {
            invokeProcessService(customProcessorClass, srvName, srv);
            return;
        }

        EcsServiceInstance proc = null;

        // Example: code 4 selects EcsJmsServerInstance, which builds the server Properties and
        // adds the server to JMSStartup before it is registered here; code 2 selects the JMS
        // connection processor, which registers any nested server instance first.
        switch (configType.value()) {
        case 0:
            invokeProcessService(_connectorInstanceProcessorClass, srvName, srv);
            break;
        case 1:
            invokeProcessService(_securityInfoInstProcessorClass, srvName, srv);
            break;
        case 2:
            invokeProcessService(_jmsConnPropInstProcessorClass, srvName, srv);
            break;
        case 3:
            invokeProcessService(_httpConnPropInstProcessorClass, srvName, srv);
            break;
        case 4:
            invokeProcessService(_jmsServerInstanceProcessorClass, srvName, srv);
            break;
        case 5:
            invokeProcessService(_apacheSoapConnPropInstProcessorClass, srvName, srv);
            break;
        case 6:
            invokeProcessService(_ejbServerInstanceProcessorClass, srvName, srv);
            break;
        case 7:
            invokeProcessService(_ejbConnPropInstProcessorClass, srvName, srv);
            break;
        case 8:
            invokeProcessService(_httpWebDAVConnPropInstProcessorClass, srvName, srv);
            break;
        case 9:
            invokeProcessService(_axisConnPropInstProcessorClass, srvName, srv);
            break;
        case 10:
            invokeProcessService(_javaConnPropInstProcessorClass, srvName, srv);
            break;
        case 11:
            invokeProcessService(_bdeSoapConnPropInstProcessorClass, srvName, srv);
            break;
        default:
            // Codes outside 0 to 11 end registration with ECS_SERVICE_REGISTRATION_FAILED, and
            // nothing is registered for the service.
            throw new EpiException(
                    "ECS_SERVICE_REGISTRATION_FAILED",
                    "Unrecognized service config type received while registering service: {0}",
                    new Object[]{srvName});
        }
    }
}

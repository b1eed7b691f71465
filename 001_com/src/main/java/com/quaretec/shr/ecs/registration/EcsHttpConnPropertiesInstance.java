/*
 * Turns a service's configuration into HTTP connection settings: processService names the
 * instance, sets the port type to the HTTP entry of the protocol name table, takes the service
 * interface class from the http_service_interface_java_class key, and stores the operation name
 * and URL-parameter encoding setting as port properties. It inherits the JMS class's
 * _serviceInterface field and getters but overrides processService without calling it, so no JMS
 * settings are read.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This class is used to register ECS HTTP connectivity properties corresponding to the appropriate
 * EpnyService object.
 */
public class EcsHttpConnPropertiesInstance extends EcsJmsConnPropertiesInstance
{

    private static String http_service_interface_java_class_param = "http_service_interface_java_class";
    private static String operation_name_param = "operation_name";
    private static String encoding_url_params_param = "encoding_url_params";

    public EcsHttpConnPropertiesInstance()
    {
        super();
    }

    public void processService(String srvName, ServiceInstance srv) throws EpiException {
        setServiceName(srvName);
        EpnyServiceConfig srvConfig = srv.getServiceConfig();
        srvConfig.getProperties();

        _portType = ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.HTTP];
        _serviceInterface = srvConfig.getStringProperty(http_service_interface_java_class_param);
        String operationNameStr = srvConfig.getStringProperty(operation_name_param);
        setPortProperty("operationName", operationNameStr);
        // Read with getProperty rather than getStringProperty, so the value is stored as whatever
        // object the configuration holds.
        setPortProperty("encodingURLParams", srvConfig.getProperty(encoding_url_params_param));
    }
}

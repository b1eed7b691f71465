/*
 * Records HTTP-WebDAV connection settings for a service: processService names the instance, sets
 * the port type to the HTTP_WEBDAV entry of the protocol name table and reads the service
 * interface class from configuration. Unlike the plain HTTP variant it sets no port properties,
 * and it overrides the inherited JMS processing without calling it.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 *
 * This class is used to register ECS HTTP-WebDAV connectivity properties
 * corresponding to the appropriate EpnyService object.
 *
 */
public class EcsHttpWebDAVConnPropertiesInstance extends EcsJmsConnPropertiesInstance {

    private static String http_service_interface_java_class_param = "http_service_interface_java_class";

    public EcsHttpWebDAVConnPropertiesInstance() {
        super();
    }

    @Override
    public void processService(String srvName, ServiceInstance srv) throws EpiException {
        setServiceName(srvName);
        EpnyServiceConfig srvConfig = srv.getServiceConfig();
        srvConfig.getProperties();

        _portType = ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.HTTP_WEBDAV];
        _serviceInterface = srvConfig.getStringProperty(http_service_interface_java_class_param);
    }
}

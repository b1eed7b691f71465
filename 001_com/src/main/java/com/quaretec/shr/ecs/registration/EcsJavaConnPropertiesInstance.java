/*
 * Registers a plain Java connection: processService names the instance, sets the port type to the
 * JAVA protocol name and stores the configured static constructor as the staticConstructor port
 * property.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

public class EcsJavaConnPropertiesInstance extends EcsServiceInstance {

    private static String static_constructor = "static_constructor";

    public EcsJavaConnPropertiesInstance() {
        super();
    }

    /**
     * Always null here; this port's settings are carried by its port type and the
     * staticConstructor port property.
     */
    public String getServiceInterface() throws EpiException {
        return null;
    }

    public String getPortType() throws EpiException {
        return _portType;
    }

    public void processService(String srvName, ServiceInstance srv) throws EpiException {
        setServiceName(srvName);
        EpnyServiceConfig srvConfig = srv.getServiceConfig();
        _portType = ProtocolType.PROTOCOL_TYPE_NAMES[ProtocolType.JAVA];

        //get static constructor
        setPortProperty("staticConstructor",
                srvConfig.getStringProperty(static_constructor));
    }
}

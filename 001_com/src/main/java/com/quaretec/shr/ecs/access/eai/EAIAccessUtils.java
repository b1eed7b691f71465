/*
 * Static helpers for building this server's incoming ECS EAI URL and for finding a service
 * instance in the metadata.
 */
package com.quaretec.shr.ecs.access.eai;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;

public class EAIAccessUtils {

    public static String getIncomingHttpUrl() {
        return "http://" + System.getProperty("web.server") + ":"
                + System.getProperty("web.port") + "/" + System.getProperty("app.url") + "/"
                + "ecs/EAI";
    }

    /**
     * The lookup is tried by id first and then by name. A null metadata or URI returns null
     * without any lookup.
     */
    public static ServiceInstance getServiceInstance(Metadata m, String serviceURI) {
        if (m != null && serviceURI != null) {
            ServiceInstance si = m.getServiceById(serviceURI);
            if (si == null) {
                si = m.getServiceInstanceByName(serviceURI);
            }
            return si;
        }
        return null;
    }
}

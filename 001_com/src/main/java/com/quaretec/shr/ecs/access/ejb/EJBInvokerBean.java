/*
 * Session bean that lets remote callers run a Call on a service registered in ServiceFactory.
 * invoke finds the service by URI, hands it the Call and unwraps the returned Parameter, turning a
 * null Parameter into null; EEWSRuntimeException becomes a RemoteException naming the URI.
 * getLocalServerRef reports the local server reference from the service-manager factory.
 */
package com.quaretec.shr.ecs.access.ejb;

import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class EJBInvokerBean implements SessionBean {

    private SessionContext ctx;

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbRemove() {
    }

    public void setSessionContext(SessionContext ctx) {
        this.ctx = ctx;
    }

    public void ejbCreate() {

    }

    public ServerRef getLocalServerRef() {
        return EpnyServiceManagerFactory.getInstance().getLocalServerRef();

    }

    public Object invoke(String serviceURI, Call call) throws RemoteException {

        Service service = ServiceFactory.getService(serviceURI);
        Object retVal = null;

        try {
            Parameter returnParam = service.invoke(call);
            retVal = (returnParam == null) ? null : returnParam.getValue();
        } catch (EEWSRuntimeException ere) {
            throw new RemoteException(ere.getMessage() + " when accessing service: " + serviceURI, ere);
        }
        // Constructor calls still run on the service; only their result is withheld, and the
        // caller gets null.
        if (!call.isConstructor()) {
            return retVal;
        }
        return null;
    }
}

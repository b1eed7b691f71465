/*
 * Remote interface of the invoker bean: it runs a Call on the service named by a URI and reports
 * the local server reference.
 */
package com.quaretec.shr.ecs.access.ejb;

import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.sf.ServerRef;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface EJBInvokerInterface extends EJBObject {
    public String INVOKER_NAME = "EJBInvoker";

    public Object invoke(String serviceURI, Call call) throws RemoteException;

    public ServerRef getLocalServerRef() throws RemoteException;
}

/*
 * Remote home interface whose create call returns a sample service stub; HOME_IFC holds this
 * interface's fully qualified name as a string.
 */
package com.quaretec.shr.ecs.access.ejb.test;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SampleServiceHome extends EJBHome 
{
    public static final String HOME_IFC = "com.quaretec.shr.ecs.access.ejb.test.SampleServiceHome";

    /**
     *  Returns an implementation of a remote interface object
     */
    public SampleServiceInterface create() throws CreateException, RemoteException;
}

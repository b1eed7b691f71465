package com.quaretec.shr.sso.service.ejb;

/**
 *
 *  Role Set Stateless Bean Home
 */

public interface RoleSetEJBHome extends javax.ejb.EJBHome
{
   /**
    * Takes no arguments, matching the bean's no-argument ejbCreate for stateless beans.
    */
   RoleSetEJB create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}

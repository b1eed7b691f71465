package com.quaretec.shr.sso.service.ejb;

/**
 *
 *  Role Attributes Stateless Bean Home
 */

public interface RoleAttributesEJBHome extends javax.ejb.EJBHome
{
   /**
    * Takes no arguments, matching the bean's no-argument ejbCreate for stateless beans.
    */
   RoleAttributesEJB create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}

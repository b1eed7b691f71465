package com.quaretec.shr.sso.service.ejb;

/**
 *
 *  Role Membership Set Stateless Bean Home
 */

public interface RoleMembershipSetEJBHome extends javax.ejb.EJBHome
{
   /**
    * Takes no arguments, matching the bean's no-argument ejbCreate for stateless beans.
    */
   RoleMembershipSetEJB create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}

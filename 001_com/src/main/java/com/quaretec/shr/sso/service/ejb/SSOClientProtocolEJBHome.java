package com.quaretec.shr.sso.service.ejb;

/**
 *  EJBHome for SSO Client Protocol Stateless Session Bean
 */

public interface SSOClientProtocolEJBHome extends javax.ejb.EJBHome
{
    /**
     * Takes no arguments, as a stateless session bean home requires.
     */
    SSOClientProtocolEJB create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}

package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.SSOClientProtocol;

/**
 *  EJBObject for SSO Client Protocol Stateless Session Bean
 */

public interface SSOClientProtocolEJB extends javax.ejb.EJBObject, SSOClientProtocol
{

}

/*
 * Remote EJB interface exposing the RoleMembershipSet operations, adding no methods.
 */
package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.RoleMembershipSet;

public interface RoleMembershipSetEJB extends javax.ejb.EJBObject,RoleMembershipSet
{
}

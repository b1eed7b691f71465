/*
 * Remote EJB interface exposing the RoleSet operations, adding no methods.
 */
package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.RoleSet;

public interface RoleSetEJB extends javax.ejb.EJBObject,RoleSet
{

}

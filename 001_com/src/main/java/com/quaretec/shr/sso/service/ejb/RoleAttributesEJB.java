/*
 * Remote EJB interface exposing the RoleAttributes operations, adding no methods.
 */
package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.RoleAttributes;

public interface RoleAttributesEJB extends javax.ejb.EJBObject,RoleAttributes
{
}

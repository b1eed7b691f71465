package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.UserAttributes;

import javax.ejb.EJBObject;

/**
 * The session EJB Interface that provides access to User Attribute lookup.
 *
 * @see com.quaretec.shr.sso.service.ejb.UserAttributesEJBHome
 **/

public interface UserAttributesEJB extends EJBObject, UserAttributes {

}

package com.quaretec.shr.sso.service.ejb;

import com.quaretec.shr.sso.UserSet;

import javax.ejb.EJBObject;

/**
 * This is the interface for the UserSet EJB.
 *
 */

public interface UserSetEJB extends EJBObject, UserSet {
    /*
     * The Create method for this EJB is defined in the UserSetEJBHome
     * interface.
     */
}

package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.UserAttributes;
import com.quaretec.shr.sso.exception.InvalidUser;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.service.ejb.UserAttributesEJB;
import com.quaretec.shr.sso.service.ejb.UserAttributesEJBHome;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.RemoveException;

/**
 * This class is a wrapper class around the Server implementation of the
 * {@link com.quaretec.shr.sso.UserAttributes UserAttributes} interface. It
 * obtains the appropriate, mode-dependent implementation through a
 * {@link ServerAbstraction}.
 */
public class UserAttributesWrapper implements UserAttributes
{

  private static ILoggerCategory _log = LoggerFactory.getInstance(UserAttributesWrapper.class);

    /**
   * An instance of {@link ServerAbstraction}.
   */
    private ServerAbstraction _s;

    /**
   * Constructor for {@link UserAttributesWrapper}.
   *
   * @param a_EnvVarsHashtables   The {code}Vector{/code} of {@link Hashtable}s
   *                              containing the necessary environment data.
   */
    public UserAttributesWrapper(final Vector a_EnvVarsHashtables)
    {
        _s = new ServerAbstraction(a_EnvVarsHashtables,
                                   ServerAbstraction.USER_ATTRIBUTES_IDENTIFIER,
                                   UserAttributesEJBHome.class);
    }



    /**
     * Used to retrieve all the valid attribute names from the EJB or
     * Implementation, by passing in null as the search order.
     *
     */
    public String[] getUserAttributeNames()
    {
        return getUserAttributeNames(null);
    }

    /**
     * Used to retrieve all the valid attribute names from the EJB or
     * Implementation.
     * 
     */
    public String[] getUserAttributeNames(String a_Order)
            throws NoServerAvailableException
    {
        String[] names = null;

        try
        {
            Object ejb = _s.getEJB();

            if (ejb instanceof UserAttributesEJB)
            {
                if (a_Order == null)
                    names = ((UserAttributesEJB) ejb).getUserAttributeNames();
                else
                    names = ((UserAttributesEJB) ejb).getUserAttributeNames(a_Order);
                
                ((UserAttributesEJB) ejb).remove();
            }
            else if (ejb instanceof UserAttributes)
            {
                if (a_Order == null)
                    names = ((UserAttributes) ejb).getUserAttributeNames();
                else
                    names = ((UserAttributes) ejb).getUserAttributeNames(a_Order);
            }
        }
        catch (NoServerAvailableException nsae)
        {
            throw nsae;
        }
        catch (RemoteException ce)
        {
            _log.error("LOG_USERATTRIBUTESWRAPPER_REMOTEEXCEPTION",
                "Encountered remote exception in UserAttributesWrapper",
                ce);
        }
        catch (RemoveException re) {
            _log.error("LOG_USERATTRIBUTESWRAPPER_REMOVEEXCEPTION",
                "Encountered remove exception in UserAttributesWrapper",
                re);
        
        }

        return names;
    }



    /**
     * Used to retrieve all the attribute names and values from the EJB or
     * Implementation, by passing in null as the search order.
     *
     */
    public Hashtable getAllUserAttributes(String a_UserID)
            throws InvalidUser
    {
        return getAllUserAttributes(a_UserID, null);
    }

    /**
     * Used to retrieve all the attribute names and values from the EJB or
     * Implementation.
     * 
     */
    public Hashtable getAllUserAttributes(String a_UserID, String a_Order)
            throws InvalidUser, NoServerAvailableException
    {
        Hashtable attrs = null;

        try
        {
            Object ejb = _s.getEJB();

            if (ejb instanceof UserAttributesEJB)
            {
                if (a_Order == null)
                    attrs = ((UserAttributesEJB) ejb).getAllUserAttributes(a_UserID);
                else
                    attrs = ((UserAttributesEJB) ejb).getAllUserAttributes(a_UserID,
                        a_Order);
                ((UserAttributesEJB) ejb).remove();
            }
            else if (ejb instanceof UserAttributes)
            {
                if (a_Order == null)
                    attrs = ((UserAttributes) ejb).getAllUserAttributes(a_UserID);
                else
                    attrs = ((UserAttributes) ejb).getAllUserAttributes(a_UserID,
                                                                        a_Order);
            }
        }
        catch (NoServerAvailableException nsae)
        {
            throw nsae;
        }
        catch (RemoteException ce)
        {
            _log.error("LOG_USERATTRIBUTESWRAPPER_REMOTEEXCEPTION",
                "Encountered remote exception in UserAttributesWrapper",
                ce);

        }
        catch (RemoveException re) 
        {
            _log.error("LOG_USERATTRIBUTESWRAPPER_REMOVEEXCEPTION",
                "Encountered remove exception in UserAttributesWrapper",
                re);
        
        }

        return attrs;
    }



    /**
     * Used to retrieve the values the requested {@link UserAttributes}
     * from the EJB or Implementation, by passing in null as the search order.
     *
     */
    public Hashtable getUserAttributes(String a_UserID, String[] a_Names)
            throws InvalidUser
    {
        return getUserAttributes(a_UserID, a_Names, null);
    }

    /**
     * Used to retrieve the values the requested {@link UserAttributes}
     * from the EJB or Implementation.
     * 
     */
    public Hashtable getUserAttributes(String a_UserID, String[] a_Names, String a_Order)
            throws InvalidUser, NoServerAvailableException
    {
        Hashtable attrs = null;

        try
        {
            Object ejb = _s.getEJB();

            if (ejb instanceof UserAttributesEJB)
            {
                if (a_Order == null)
                    attrs = ((UserAttributesEJB) ejb).getUserAttributes(a_UserID,
                                                                        a_Names);
                else
                    attrs = ((UserAttributesEJB) ejb).getUserAttributes(a_UserID,
                                                                        a_Names,
                                                                        a_Order);
                ((UserAttributesEJB) ejb).remove();
            }
            else if (ejb instanceof UserAttributes)
            {
                if (a_Order == null)
                    attrs = ((UserAttributes) ejb).getUserAttributes(a_UserID,
                            a_Names);
                else
                    attrs = ((UserAttributes) ejb).getUserAttributes(a_UserID,
                            a_Names, a_Order);
            }
        }
        catch (NoServerAvailableException nsae)
        {
            throw nsae;
        }
        catch (RemoteException ce)
        {
            // an invalid user reported by the EJB is surfaced as InvalidUser
            if (ce.getCause() instanceof com.quaretec.shr.sso.InvalidUser)
                throw new InvalidUser ("LOG_USERATTRIBUTESWRAPPER_INVALIDUSER",
                      "Given User ID={0} is invalid",
                      new String[]{a_UserID}
                      );
            _log.error("LOG_USERATTRIBUTESWRAPPER_REMOTEEXCEPTION",
                "Encountered remote exception in UserAttributesWrapper",
                ce);
        }
        catch (RemoveException re) {
            _log.error("LOG_USERATTRIBUTESWRAPPER_REMOVEEXCEPTION",
                "Encountered remove exception in UserAttributesWrapper",
                re);
        
        }

        return attrs;
    }

}

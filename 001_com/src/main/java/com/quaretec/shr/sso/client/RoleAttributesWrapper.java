/*
 * Each query asks the ServerAbstraction for an object and calls it. A RoleAttributesEJB bean is
 * called and then removed. A plain RoleAttributes object is called with no removal.
 * NoServerAvailableException and InvalidRoleName reach the caller. RemoteException and
 * RemoveException are only logged, and the method returns whatever result it already had. Each
 * query has a one-argument-shorter form that passes a null order, and null picks the call without
 * a search order.
 */
package com.quaretec.shr.sso.client;

import com.quaretec.shr.sso.RoleAttributes;
import com.quaretec.shr.sso.exception.InvalidRoleName;
import com.quaretec.shr.sso.exception.NoServerAvailableException;
import com.quaretec.shr.sso.service.ejb.RoleAttributesEJB;
import com.quaretec.shr.sso.service.ejb.RoleAttributesEJBHome;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.RemoveException;

/**
 * This class is a wrapper class around the Server implementation of the
 * {@link com.quaretec.shr.sso.RoleAttributes RoleAttributes} interface. It
 * obtains the appropriate, mode-dependent implementation through a
 * {@link ServerAbstraction}. A null search order selects the overload without it.
 */
public class RoleAttributesWrapper implements RoleAttributes
{

    /**
     * A single logger is shared by all instances and used only for the swallowed remote and remove
     * failures.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(RoleAttributesWrapper.class);

    /**
     * An instance of {@link ServerAbstraction}.
     */
    private ServerAbstraction _s;

    /**
     * Constructor for {@link RoleAttributesWrapper}.
     *
     * @param a_EnvVarsHashtables   The {code}Vector{/code} of {@link Hashtable}s
     *                              containing the necessary environment data.
     */
    public RoleAttributesWrapper(final Vector a_EnvVarsHashtables)
    {
        // The wrapper keeps no bean of its own, because every query calls getEJB again.
        _s = new ServerAbstraction(a_EnvVarsHashtables,
                                   ServerAbstraction.ROLE_ATTRIBUTES_IDENTIFIER,
                                   RoleAttributesEJBHome.class);
    }

    public String[] getRoleAttributeNames() throws NoServerAvailableException
    {
        // A null order makes the overload below call getRoleAttributeNames() without an order
        // argument.
        return getRoleAttributeNames(null);
    }

    public String[] getRoleAttributeNames(String a_Order) throws NoServerAvailableException
    {
        // This stays null when the object is neither type or the call throws before assigning.
        String[] names = null;
        try
        {
            Object ejb = _s.getEJB();

            // The bean is removed only after its result is stored, so a RemoveException still
            // returns the names.
            if (ejb instanceof RoleAttributesEJB)
            {
                if (a_Order == null)
                    names = ((RoleAttributesEJB) ejb).getRoleAttributeNames();
                else
                    names = ((RoleAttributesEJB) ejb).getRoleAttributeNames(a_Order);
                ((RoleAttributesEJB) ejb).remove();
            }
            else if (ejb instanceof RoleAttributes)
            {
                // A non-bean RoleAttributes implementation gets the same order dispatch but is not
                // removed.
                if (a_Order == null)
                    names = ((RoleAttributes) ejb).getRoleAttributeNames();
                else
                    names = ((RoleAttributes) ejb).getRoleAttributeNames(a_Order);
            }
        }
        catch (NoServerAvailableException nsae)
        {
            // Rethrowing keeps the no-server case from turning into a logged null result.
            throw nsae;
        }
        catch (RemoteException ce)
        {
            // If remove() alone threw this, names already holds the result; if the query threw it,
            // names stays null.
            _log.error("LOG_ROLEATTRIBUTESWRAPPER_REMOTEEXCEPTION",
                "Encountered remote exception in RoleAttributesWrapper",
                ce);
        }
        catch (RemoveException re)
        {
            _log.error("LOG_ROLEATTRIBUTESWRAPPER_REMOVEEXCEPTION",
                "Encountered remove exception in RoleAttributesWrapper",
                re);
        }
        // A null result can mean no names, an object of neither type, or a logged failure.
        return names;
    }

    public Hashtable getAllRoleAttributes(String a_RoleName)
            throws InvalidRoleName, NoServerAvailableException
    {
        // This passes a null order, so the bean's two-argument call is never used here.
        return getAllRoleAttributes(a_RoleName, null);
    }

    public Hashtable getAllRoleAttributes(String a_RoleName, String a_Order)
            throws InvalidRoleName, NoServerAvailableException
    {
        // This stays null unless one of the branches below finishes its call.
        Hashtable attrs = null;
        try
        {
            Object ejb = _s.getEJB();

            if (ejb instanceof RoleAttributesEJB)
            {
                // An InvalidRoleName from either call is not caught here and reaches the caller
                // before any remove().
                if (a_Order == null)
                    attrs = ((RoleAttributesEJB) ejb).getAllRoleAttributes(a_RoleName);
                else
                    attrs = ((RoleAttributesEJB) ejb).getAllRoleAttributes(a_RoleName, a_Order);
                ((RoleAttributesEJB) ejb).remove();
            }
            else if (ejb instanceof RoleAttributes)
            {
                if (a_Order == null)
                    attrs = ((RoleAttributes) ejb).getAllRoleAttributes(a_RoleName);
                else
                    attrs = ((RoleAttributes) ejb).getAllRoleAttributes(a_RoleName, a_Order);
            }
        }
        catch (NoServerAvailableException nsae)
        {
            // This is rethrown like in getRoleAttributeNames, so only remote and remove failures
            // become null results.
            throw nsae;
        }
        catch (RemoteException ce)
        {
            _log.error("LOG_ROLEATTRIBUTESWRAPPER_REMOTEEXCEPTION",
                "Encountered remote exception in RoleAttributesWrapper",
                ce);
        }
        catch (RemoveException re)
        {
            _log.error("LOG_ROLEATTRIBUTESWRAPPER_REMOVEEXCEPTION",
                "Encountered remove exception in RoleAttributesWrapper",
                re);
        }
        // Callers must handle null, which comes back after a logged RemoteException or when the
        // object is neither type.
        return attrs;
    }

    public Hashtable getRoleAttributes(String a_RoleName, String[] a_Names)
            throws InvalidRoleName, NoServerAvailableException
    {
        // This passes a null order, which selects the two-argument call below.
        return getRoleAttributes(a_RoleName, a_Names, null);
    }

    public Hashtable getRoleAttributes(String a_RoleName, String[] a_Names, String a_Order)
            throws InvalidRoleName, NoServerAvailableException
    {
        // Only an assignment inside the instance checks below sets this.
        Hashtable attrs = null;
        try
        {
            Object ejb = _s.getEJB();

            if (ejb instanceof RoleAttributesEJB)
            {
                // The requested names are passed through unchanged, and the wrapper does not check
                // them for null or empty.
                if (a_Order == null)
                    attrs = ((RoleAttributesEJB) ejb).getRoleAttributes(a_RoleName, a_Names);
                else
                    attrs = ((RoleAttributesEJB) ejb).getRoleAttributes(a_RoleName, a_Names, a_Order);
                ((RoleAttributesEJB) ejb).remove();
            }
            else if (ejb instanceof RoleAttributes)
            {
                // An InvalidRoleName raised here also reaches the caller directly.
                if (a_Order == null)
                    attrs = ((RoleAttributes) ejb).getRoleAttributes(a_RoleName, a_Names);
                else
                    attrs = ((RoleAttributes) ejb).getRoleAttributes(a_RoleName, a_Names, a_Order);
            }
        }
        catch (NoServerAvailableException nsae)
        {
            // This is rethrown unchanged, as in the other queries.
            throw nsae;
        }
        catch (RemoteException ce)
        {
            // A failing remote call is logged, and attrs keeps its prior value, which is null if
            // the query itself failed.
            _log.error("LOG_ROLEATTRIBUTESWRAPPER_REMOTEEXCEPTION",
                "Encountered remote exception in RoleAttributesWrapper",
                ce);
        }
        catch (RemoveException re)
        {
            _log.error("LOG_ROLEATTRIBUTESWRAPPER_REMOVEEXCEPTION",
                "Encountered remove exception in RoleAttributesWrapper",
                re);
        }
        // After a RemoveException this still returns the attributes read before the removal.
        return attrs;
    }
}

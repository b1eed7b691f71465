/*
 * Supplies security and transaction quality-of-service data for a message. User, role and SSO
 * queries are passed on to an EpnyServiceManager taken from its factory when each instance is
 * built. Security and transaction types and a warning list are held as plain state.
 */
package com.quaretec.shr.eai.qos;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;

import java.util.Vector;

public class QOSImpl implements SecurityInterface, TransactionInterface
{
    /**
     * Fetched in the field initializer, so both constructors share it.
     */
    private EpnyServiceManager _mgr = EpnyServiceManagerFactory.getInstance();
    private String _serviceURI;
    boolean _secureTransport = false;


    private SecurityType _securityType = null;
    private TransactionType _txnType = null;

    private Vector _warnings;

    public QOSImpl() { }

    /**
     * Unlike the no-arg constructor, this one starts with the defaults NotSpecified and None; the
     * no-arg form leaves both types null.
     */
    public QOSImpl(String serviceURI)
    {
        _securityType = new SecurityType();
        _txnType = new TransactionType();
    }

    public String getSSOId()
    {
        // The handle is cast to String, so a handle of another type raises ClassCastException.
        return  (String) _mgr.getSecurityHandle();
    }

    public String getUserName()
    {
        return _mgr.getUserName();
    }

    public String[] getCurrentUserRoles()
    {
        return _mgr.getAllRolesForCurrentUser();
    }

    public String[] getUserRoles(String userName)
    {
        return _mgr.getAllRolesForUserId(userName);
    }

    public SecurityType getSecurityType()
    {
        return _securityType;
    }

    public void setSecurityType(String securityType)
    throws EAIError
    {
        // A null name resets to the default; any other name is parsed, and a name not listed
        // throws EAIError.
        if (securityType == null)
            _securityType = new SecurityType();
        else 
            _securityType = new SecurityType(securityType);
        
    }

    public TransactionType getTransactionType()
    {
        return _txnType;
    }

    public void setTransactionType(String txnType)
    throws EAIError
    {
        if (txnType == null)
        {
            _txnType = new TransactionType();
        }
        else
        {
            _txnType = new TransactionType(txnType);
        }
    }

    public Vector getWarnings()
    {
        // Returns the stored Vector itself, so changes by the caller are seen by this object.
        return _warnings;
    }

    public void setWarnings(Vector warnings)
    {
        _warnings = warnings;
    }

}

/*
 * Wraps a remote EJB object together with a service manager. remove() calls the EJB's remove and
 * then clears the reference, so later calls through cleanup() or finalize() find null and do
 * nothing. getEJBHome and getHandle delegate to the wrapped object. getPrimaryKey returns null and
 * isIdentical returns false whatever is passed in.
 */
package com.quaretec.shr.sf.util;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;

//  This class holds convenience methods
//  for manipulating EJBClient classes

public class EpnyEJBClient
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(EpnyEJBClient.class);
    
    private EJBObject _ejb;
    private EpnyServiceManagerInternal _mgr;
    
    public EpnyEJBClient( EJBObject ejb, EpnyServiceManagerInternal mgr )
    {
        _ejb = ejb;
        _mgr = mgr;
    }
    
    protected EpnyServiceManagerInternal getServiceManager()
    {
        return _mgr;
    }
                    
    public void finalize()
    {
        remove();
    }
    
    public void cleanup()
    {
        remove();
    }
    
    public void remove()
    {
        // If _ejb.remove() throws, the exception is discarded and the reference is kept, so a
        // later call tries the removal again.
        try 
            { if ( _ejb != null )
                { _ejb.remove(); _ejb = null; }   
            }
        catch ( Exception e )
        { }
    }
    
    public EJBHome getEJBHome() throws RemoteException
    {
        return _ejb.getEJBHome();
    }
    
    public Handle getHandle() throws RemoteException
    {
        return _ejb.getHandle();
    }
    
    public Object getPrimaryKey()
    {
        return null;
    }
    
    public boolean isIdentical( EJBObject ejb )
    {
        return false;
    }    
}

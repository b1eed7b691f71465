/*
 * EJB service context: it builds the base context from the service manager and also keeps the
 * session context it is given, which getEJBContext returns unchanged.
 */
package com.quaretec.shr.sf.util;

import com.quaretec.shr.sf.EpnyEJBServiceContext;

import javax.ejb.SessionContext;

/**
 * A servicecontext for EJBs
 * 
 */
public class EpnyEJBServiceContextImpl 
    extends EpnyServiceContextImpl
    implements EpnyEJBServiceContext
{
    protected SessionContext _ejbCtx;

    public EpnyEJBServiceContextImpl(EpnyServiceManagerServer mgr, SessionContext ejbCtx)
    {
        super(mgr);
        _ejbCtx = ejbCtx;
    }

    public SessionContext getEJBContext()
    {
        return _ejbCtx;
    }
}

/*
 * Presents the remote inbound email EJB as the EmailInboundService service interface. It passes
 * the bean and the service manager to EpnyEJBClient and keeps the bean and the service name.
 */
package com.quaretec.shr.email.inboundemailservice.ejb;

import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;

/**
 * The Enhanced bean wrapper for the EmailInboundServiceEJB
 */
public class EmailInboundServiceEJBWrapper
    extends EpnyEJBClient
    implements com.quaretec.shr.email.inboundemailservice.EmailInboundService
{


    private EmailInboundService _ejb;
    private String _serviceName;

    public EmailInboundServiceEJBWrapper(  String serviceName,
                                               EmailInboundService ejb,
                                               EpnyServiceManagerInternal mgr)
    {
        // The superclass gets the same bean reference that is also stored in _ejb.
        super(ejb, mgr);
        _ejb = ejb;
        _serviceName = serviceName;
    }



}

package com.quaretec.shr.email.inboundemailservice.ejb;

import com.quaretec.shr.email.inboundemailservice.EmailInboundServiceBean;
import com.quaretec.shr.sf.util.EpnyStatelessBean;

import javax.ejb.SessionBean;

/** 
 * Inbound email Enhanced Bean implementation.
 * This is used to start up inbound email processing
 * in the EJB tier.
 */
public class EmailInboundServiceEJB
    extends EpnyStatelessBean
    implements SessionBean
{
    /**
     * Proxy over _service, obtained once per bean instance at EJB create time.
     */
    private com.quaretec.shr.email.inboundemailservice.EmailInboundService service_proxy = null;

    /**
     * _service belongs to EpnyStatelessBean and must be set here, before doEjbCreate wraps it in a
     * proxy.
     */
    public EmailInboundServiceEJB()
    {
        // Instantiate the implementation class.
        _service = new EmailInboundServiceBean();
    }

    // pass up the proxy object
    protected void doEjbCreate()
    {

        // Get a proxy at create time
        service_proxy = (com.quaretec.shr.email.inboundemailservice.EmailInboundService) super.getProxy(_service);

    }
}

package com.quaretec.shr.email.inboundemailservice.ejb;

import javax.ejb.EJBObject;

/**
 * Remote interface of the inbound email service EJB.
 */

public interface EmailInboundService
	extends EJBObject  {
}

/*
 * Marker interface that adds no methods to EpnyService and gives the inbound email service its
 * type.
 */
package com.quaretec.shr.email.inboundemailservice;

import com.quaretec.shr.sf.EpnyService;

public interface EmailInboundService
	extends EpnyService {
}

/*
 * Starts inbound email processing when the service starts up. startup looks up the local
 * EmailService through the service manager and calls its startInboundEmail method. init and
 * cleanup do nothing. setServiceContext stores the context in _ctx, where subclasses can read it.
 */
package com.quaretec.shr.email.inboundemailservice;

import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.sf.EpnyEJBServiceStartup;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class EmailInboundServiceBean
	implements EpnyServiceBean, EmailInboundService, EpnyEJBServiceStartup {

	private static ILoggerCategory _log =
		LoggerFactory.getInstance(EmailInboundServiceBean.class);

	protected EpnyServiceContext _ctx;

	/**
	 * Instance of EmailService
	 */
	private EmailService _emailService = null;

	/**
	 * No-op.
	 */
	public void init() {
	}

	public void cleanup() {
	}

    public void setServiceContext(EpnyServiceContext ctx){
        _ctx = ctx;
    }

    /**
     * A missing manager or a missing EmailService is logged as an error, and startup then returns
     * without throwing.
     */
    public void startup() throws EpiException {
		// Get the service manager
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		if (mgr == null) {
			_log.error(
		 		"LOG_INBOUNDEMAIL_STARTERROR_MGR",
		 		"Unable to start Inbound email service due to not able to get EpnyServiceManager instance",0L);
            // Returning here keeps getLocalService from being called on a null manager.
            return;
		}

		// Get EmailService
		_emailService =
			(EmailService)mgr.getLocalService("EmailService");

		// A null result means the lookup under the name "EmailService" found nothing, so an error
		// is logged and inbound email is not started.
		if (_emailService != null) {
			_emailService.startInboundEmail();
		}
		else
			_log.error(
		 		"LOG_INBOUNDEMAIL_STARTERROR",
		 		"Unable to start Inbound email service due to not able to create Emailservice instance",0L);

    }
}

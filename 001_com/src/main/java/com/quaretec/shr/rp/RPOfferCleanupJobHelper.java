/*
 * Deletes rp_offer bios whose date_modified is older than a timeout, all within one unit of work.
 * execute looks up the local RPIService to read the "Offer Timeout" property in seconds and
 * computes a cutoff from the current time. It then queries the matching bios, marks each one
 * deleted and saves once. Exceptions are logged at debug level and not rethrown, and cleanup()
 * runs in finally on whichever services were obtained. RPOfferCleanupJob calls this from its
 * process method.
 */
package com.quaretec.shr.rp;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Calendar;
import java.util.Date;

/**
 * The rp offer cleanup job checks the rp in db for older offers 
 * and remove them. The timeout is set by the configuration properties:<BR>
 * Offer Timeout<BR>
 * 
 */

public class RPOfferCleanupJobHelper {
	
	/**
	 * Deletes all rp offers modified before the offer timeout.
	 */
	public static void execute(ILoggerCategory logger) {
		
		// These are declared outside the try so that the finally block can clean up whatever was
		// obtained before a failure; null means the service was not obtained.
		BioService bioService = null;
		RPIService rpService = null;
		UnitOfWork uow = null;
		
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("LOG_RP_OFFER_CLEANUP_TASK_STARTING",
						"Starting rp offer cleanup task.",
						SuggestedCategory.SCHEDULER);
			}
			
			// Get the RPService
            EpnyServiceManager serviceManager = EpnyServiceManagerFactory.getInstance();
            rpService = (RPIService) serviceManager.getLocalService("RPIService");
            
            // Get the timeout in seconds, defaulting to 30 days
            String timeout = (String) rpService.getProperty("Offer Timeout");
            // 2592000 seconds is 30 × 86400, or 30 days, used when the property is absent; a
            // non-numeric value makes parseLong throw, which ends the run through the catch.
            long sessionTimeoutInSeconds = 2592000L;
            if (timeout != null) {
                sessionTimeoutInSeconds = Long.parseLong(timeout);
            }
            
            // Get the BioService
            bioService = 
                BioServiceUtil.getBioService(
					Metadata.getInstance().getApplicationName());
			uow = bioService.getUnitOfWork();
			
			// Just delete anything older than the
			// session timeout from now
			long currentTime = System.currentTimeMillis();
			// The multiplication uses 1000L so it stays in long arithmetic; the default 2592000 s
			// gives 2592000000 ms, which is larger than the int maximum of 2147483647.
			long expiredTime =
				currentTime - (sessionTimeoutInSeconds * 1000L);
			Calendar expiredDate =
				Calendar.getInstance();
			expiredDate.setTime(new Date(expiredTime));
		
			// Builds the query text "rp_offer.date_modified < " followed by the cutoff date, which
			// QueryHelper appends.
			StringBuffer queryExpression =
				new StringBuffer(1000);
	
			queryExpression
				.append("rp_offer")
				.append(".")
				.append("date_modified")
				.append(" < ");
	
			QueryHelper.appendDateString(queryExpression, expiredDate);
	
			BioCollection bioCollection =
				uow.findByQuery(
					new Query("rp_offer",
						queryExpression.toString(),
						null
					));
	
			int bioCollectionSize = bioCollection.size();
			
			if (logger.isDebugEnabled()) {
				logger.debug("LOG_RP_OFFER_CLEANUP_TASK_CLEANUP_OFFER_NUMBER",
						"RP offer cleanup task is removing {0} rp offers.",
						SuggestedCategory.SCHEDULER,
						new String[] {
							String.valueOf(bioCollectionSize)
						});
			}
			
			// Each bio is marked deleted here, and the unit of work is saved once after the loop;
			// an exception inside the loop skips the save.
			for (int index = 0; index < bioCollectionSize; index++) {
				Bio bio = bioCollection.elementAt(index);
				bio.delete();
			}
			uow.save();
			if (logger.isDebugEnabled()) {
				logger.debug("LOG_RP_OFFER_CLEANUP_TASK_FINISHED",
						"Finished rp offer cleanup task.",
						SuggestedCategory.SCHEDULER);
			}
		} catch (Exception e) {
			// The failure is logged only at debug level, so nothing is reported when debug logging
			// is off and the caller sees a normal return.
			logger.debug(new EpiException("EXP_RP_OFFER_CLEANUP_JOB_FAILED", "RP Offer cleanup job failed.", e));
		} finally {
			// Both cleanups share one try, so if rpService.cleanup throws, bioService.cleanup is
			// skipped; this error is logged apart from the main failure.
			try {
				if (rpService != null) {
					rpService.cleanup();
				}
				if (bioService != null) {
					bioService.cleanup();
				}
			} catch (Exception ex) {
				logger.debug(new EpiException("EXP_RP_OFFER_CLEANUP_JOB_FINISH_FAILED", "RP Offer cleanup job finish failed.", ex));
			}
		}
	}
}

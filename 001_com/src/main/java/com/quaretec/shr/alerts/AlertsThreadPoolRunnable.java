/*
 * Calls AlertsService.fireAlert for one alert event and application BioRef so the call can run on
 * a thread pool. The constructor stores both values, and run looks up the local AlertsService,
 * fires the alert, logs any EpiException and finally calls cleanup on the service once it was
 * obtained.
 */
package com.quaretec.shr.alerts;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.threadpool.SerializableRunnable;

/** 
 *
 * AlertsThreadPoolRunnable
 *
 * Wraps a call to AlertsService.fireAlert so that it can run on a
 * thread pool.
 */
public class AlertsThreadPoolRunnable
	implements SerializableRunnable {
	
	private static ILoggerCategory _log = LoggerFactory.getInstance( AlertsServiceBean.class );
	private GUID _alertEventId;
	private BioRef _applicationBioRef;
	
	public AlertsThreadPoolRunnable(
			GUID alertEventId,
			BioRef applicationBioRef)
	{
		_alertEventId = alertEventId;
		_applicationBioRef = applicationBioRef;
	}
	
	public void run()
	{
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_ALERT_THREADPOOL_RUNNABLE_RUN", "Alert threadpool runnable.run called", 0);
		}
		
		// Starts as null so the finally block calls cleanup only if the service lookup succeeded.
		AlertsService alerts = null;
		try
		{
			EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
			alerts = (AlertsService) manager.getLocalService("AlertsService");
			alerts.fireAlert(_alertEventId, _applicationBioRef);
		}
		catch (EpiException e)
		{
			// run throws no checked exceptions, so a failed lookup or fire is only logged and run
			// returns normally.
			_log.error(e);
		}
		finally
		{
			if (alerts != null) {
				alerts.cleanup();
			}
		}
	}

}

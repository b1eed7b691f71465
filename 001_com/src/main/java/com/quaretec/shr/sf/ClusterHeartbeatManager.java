/*
 * Runs ClusterHeartbeat checks inside optimistic-transaction units of work and releases each bio
 * service afterward. poll makes up to three attempts and repeats only on optimistic lock failures;
 * it returns null when every attempt fails that way, and turns any other error into
 * EpiRuntimeException. pulseHeart makes a single attempt and wraps any failure, lock failures
 * included, in EpiDataException. A random id generated when the class loads tags every record this
 * process takes over.
 */
package com.quaretec.shr.sf;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class ClusterHeartbeatManager {

	private static ILoggerCategory _log = LoggerFactory.getInstance(ClusterHeartbeatManager.class);

	/**
	 * ClusterHeartbeat compares this id with the stored one, so a new process on the same
	 * host:port shows up as a different instance.
	 */
	protected static String _uniqueHostInstanceId = GUID.getRandomGuidAsStringForInsert();

	private static final int NUM_RETRIES = 3;

	public static ClusterHeartbeat.PollResults poll(String appName, String serviceName,
										String hostName, String hostPort,
										boolean allowsLoadBalancing,
										long leasedMillisec) throws EpiDataException {
		// returns the poll results, or null if every attempt failed on optimistic locking
		
		BioService bs = null;
		UnitOfWork uow = null;
		ClusterHeartbeat.PollResults results = null;
		// Each attempt gets a new BioService, unit of work and ClusterHeartbeat, which rereads the
		// record and database time, so a retry sees what the winning host wrote.
		for( int poll_try = 0; poll_try < NUM_RETRIES; poll_try++){
			try{

				if (_log.isDebugEnabled()) {
					_log.debug(
							"LOG_CLUSTER_HEARTBEAT_MANAGER_POLL", 
							"for {0} on {1}:{2}. LB flag: {3} Timeout allowed: {4} (attemp {5}", 
							SuggestedCategory.SERVICE_FRAMEWORK, 
							new Object[] { 
								serviceName,
								hostName,
								hostPort,
								new Boolean(allowsLoadBalancing),
								new Long(leasedMillisec)
							},
							new Integer(poll_try) );
				}

				bs = BioServiceUtil.getBioService( appName, UnitOfWork.TRANSACTION_OPTIMISTIC );
				uow = bs.getUnitOfWork();

				ClusterHeartbeat hb = new ClusterHeartbeat(appName, serviceName, uow);
	
				// check whether to acquire it or not
				results = hb.poll(hostName, hostPort, allowsLoadBalancing, leasedMillisec, uow);

				if (_log.isDebugEnabled()) {
					_log.debug( "LOG_CLUSTER_HEARTBEAT_MANAGER_POLL_RETURN_RESULTS", 
						"Poll results: CWS {0} should reside on {1}:{2}. Acquire: {3}", 
						SuggestedCategory.SERVICE_FRAMEWORK, 
						new Object[] {
							serviceName, 
							results._hostName, 
							results._hostPort,
							new Boolean(results._bAcquired)
						});
				}

				break; // we want to retry only if OptimisticLockFailure errors occur

			} catch(OptimisticLockFailureException e) {
				// On the last failed attempt this only logs; results is still null because no
				// attempt returned, so the method returns null.
				if( poll_try >= NUM_RETRIES - 1 ){
					_log.debug("LOG_CLUSTER_HEARTBEAT_MANAGER_POLL_SAVE_FAILED", "While performing a save during acquire the optimisitic locking failed for CWS {0} on {1}:{2}.", e, new Object[] {serviceName, hostName, hostPort} ); 
				}
			} catch (Throwable t) {
				// Any other error, including a failure to read the database time, ends the loop at
				// once instead of retrying.
				throw new EpiRuntimeException( "EXP_CLUSTER_HEARTBEAT_NO_BIO_SERVICE", "There was an error polling the service : {0}", t, new Object[] { serviceName } );

			} finally {

				if(bs != null){
					// Runs after every attempt, including the successful break and the rethrow.
					bs.cleanup();
				}
			}
		}
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_CLUSTER_HEARTBEAT_MANAGER_POLL_EXIT", "Heartbeat Manager poll complete for CWS {0}", SuggestedCategory.SERVICE_FRAMEWORK, serviceName); 
		}
		
		return results;
	}


	/**
	 * Unlike poll, there is no retry: a lock failure from the owner's save is wrapped and thrown
	 * like any other error.
	 */
	public static void pulseHeart(String appName, String serviceName,
							String hostName, String hostPort,
							boolean allowLoadbalancing) throws EpiDataException {
		BioService bs = null;
		UnitOfWork uow = null;
		ClusterHeartbeat.PollResults results = null;
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_CLUSTER_HEARTBEAT_MANAGER_PULSE_GET_UOW", "Heartbeat Manager pulse heartbeat for CWS {0}", SuggestedCategory.SERVICE_FRAMEWORK, serviceName); 
		}

		try{

			bs = BioServiceUtil.getBioService(appName, UnitOfWork.TRANSACTION_OPTIMISTIC);
			uow = bs.getUnitOfWork();

			if( _log.isDebugEnabled()){
				_log.debug( "LOG_CLUSTER_HEARTBEAT_MANAGER_PULSE_HEART",
					"Started pulse for CWS {0} on {1}:{2}.", SuggestedCategory.SERVICE_FRAMEWORK, 
					new String[] {
							serviceName, hostName, hostPort
						} );
			}

			ClusterHeartbeat hb = new ClusterHeartbeat(appName, serviceName, uow);
	
			// pulses only if this host owns the heartbeat
			hb.pulseHeart(hostName, hostPort, allowLoadbalancing, uow);

			if( _log.isDebugEnabled()){
				_log.debug("LOG_CLUSTER_HEARTBEAT_MANAGER_PULSE_HEART_EXIT", "Ended pulse for CWS {0}", SuggestedCategory.SERVICE_FRAMEWORK, serviceName); 
			}

		}catch(Throwable e){
			// Wraps every Throwable, including runtime errors and the
			// OptimisticLockFailureException, so callers see only EpiDataException.
			throw new EpiDataException("EXP_CLUSTER_HEARTBREAT_MANAGER_PULSE_HEART", "Exception during pulseHeart for CWS {0}", new Object[] { serviceName }, e);
		} finally {

			if(bs != null){
				bs.cleanup();
			}
		}

	}


}

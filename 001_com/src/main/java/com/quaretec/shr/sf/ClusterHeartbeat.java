/*
 * Reads or creates the single cws_heartbeat record for one service and decides whether a calling
 * host:port should own that service. The constructor loads the stored owner, instance id, sleeping
 * flag and pulse time into fields, and reads the database clock once; every later age check and
 * every saved pulse uses that one value. poll takes ownership when the pulse is stale, when the
 * same host:port now runs under a different instance id, or when load balancing allows grabbing a
 * sleeping service. pulseHeart only refreshes the pulse when the caller already owns the record.
 * Both write through save, whose unit-of-work commit can fail when another host wrote first.
 */
package com.quaretec.shr.sf;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;

public class ClusterHeartbeat {

	private static ILoggerCategory _log = LoggerFactory.getInstance(ClusterHeartbeat.class);
	/**
	 * Multiplies the lease length to get how long a pulse may age before another host may take the
	 * service; pulseIsOld casts it to a whole number before multiplying.
	 */
	private static float NORMAL_DELAY_FACTOR = (float)2;
	/**
	 * Extra multiplier used only when the caller is the recorded owner, so the owner gets more
	 * slack than other hosts before its own pulse counts as stale.
	 */
	private static float OWNING_HOST_RESTART_DELAY_FACTOR = (float)1.5;

	private String _serviceName;

	private String _hostName;
	private String _hostPort;
	/**
	 * Instance id of the process that last wrote the record; it is compared against
	 * ClusterHeartbeatManager's per-process id to spot a different process on the same host:port.
	 */
	private String _uniqueHostInstanceId;
	private long _pulseDate;
	private boolean _isSleeping;

	private Bio _bio;

	private String _appName;
	private long _currentDate; // stores just once the db date 

	ClusterHeartbeat(String appName, String serviceName, UnitOfWork uow) throws EpiDataException {
		_serviceName = serviceName;

		if (_log.isDebugEnabled()) {
			_log.debug("LOG_CLUSTER_HEARTBEAT", "Getting cluster heartbeat for {0}", SuggestedCategory.SERVICE_FRAMEWORK, _serviceName); 
		}

		_appName = appName;

		BioCollection col = uow.findByQuery( new Query("cws_heartbeat", "cws_heartbeat.service_name = '"+ serviceName + "'", null)); 

		// When there is no record yet, the blank host name and port match no caller as owner. The
		// pulse at epoch zero makes pulseIsOld report stale for any lease far shorter than the
		// time since 1970, so the first poll takes the service.
		if (col.size() == 0) {
			// this is the first time we run the routine, create a new bio

			if (_log.isDebugEnabled()) {
				_log.debug("LOG_CLUSTER_HEARTBEAT_NEW", "Cluster heartbeat bio not found for CWS {0}. New one will be created.", SuggestedCategory.SERVICE_FRAMEWORK, _serviceName); 
			}

			_bio = uow.createBio("cws_heartbeat");
			_hostName = "";
			_hostPort = "";
			_uniqueHostInstanceId = ClusterHeartbeatManager._uniqueHostInstanceId;
			_isSleeping = false;
			_pulseDate = (new Date(0)).getTime();

		} else {
			// NOTE: Assume there is only one heartbeat/heartcry for this service
			_bio = col.elementAt(0);
			_hostName = _bio.getString("host_name");
			_hostPort = _bio.getString("host_port");
			_uniqueHostInstanceId = _bio.getString("unique_host_instance_id");
			// The stored flag must come back as a Boolean and datetime_pulse as a BigDecimal, or
			// the cast throws; a null flag throws on booleanValue().
			_isSleeping = ((Boolean)_bio.get("is_sleeping_flag")).booleanValue();
			_bio.getString("pulse_time");
			// The pulse is stored as epoch milliseconds in a decimal column; longValue drops any
			// fraction.
			_pulseDate = ((BigDecimal)_bio.get("datetime_pulse")).longValue();
			if (_log.isDebugEnabled()) {
				_log.debug( "LOG_CLUSTER_HEARTBEAT_EXISTS",
					"Cluster heartbeat bio found for CWS {0}. Host {1}:{2} with datetime_pulse {3} (id:{4} / sflag:{5}).",
					SuggestedCategory.SERVICE_FRAMEWORK,
					new Object[] { _serviceName, _hostName, _hostPort, formatDatetime(_pulseDate), 
							_uniqueHostInstanceId, 
							new Boolean(_isSleeping) } ); 
			}
		}

		// obtain the timestamp of the database
		try{
			// Read once and cached. pulseIsOld compares against this instant and save writes it,
			// so the age check and the stored pulse always agree within one object.
			_currentDate = Metadata.getInstance(_appName).getDBDate().getTime();
			if (_log.isDebugEnabled()) {
				_log.debug("LOG_CLUSTER_HEARTBEAT_CURRENT_DB_DATE", "Getting current date from DB {0} (millis {1})", SuggestedCategory.SERVICE_FRAMEWORK, formatDatetime(_currentDate), new Long(_currentDate)); 
			}
		} catch (EpiException eX){
			// Any metadata failure aborts construction, so no heartbeat object exists and the
			// caller gets an EpiDataException instead.
			throw new EpiDataException("CLUSTER_HEARBEAT_GETDATE", "Failed to get database current time.", null, eX);
		}

		if (_log.isDebugEnabled()) {
			_log.debug("LOG_CLUSTER_HEARTBEAT_EXIT", "Created cluster heartbeat bio {0}", SuggestedCategory.SERVICE_FRAMEWORK, _serviceName); 
		}
	}
	
	/**
	 * Only the recorded owner, matching both host name and port, writes anything. A non-owner
	 * returns without saving, so it cannot overwrite another host's pulse; the owner also stores
	 * the given sleeping flag.
	 */
	protected void pulseHeart(String hostName, String hostPort, boolean isSleeping, UnitOfWork uow) throws EpiDataException {

		if (_log.isDebugEnabled()) {
			_log.debug("LOG_CLUSTER_HEARTBEAT_PULSE_HEART", "Setting heartbeat pulse for CWS {0}", SuggestedCategory.SERVICE_FRAMEWORK, _serviceName); 
		}

		if( _hostName.equals(hostName) && _hostPort.equals(hostPort) ){ 
			_pulseDate = getCurrentDate();
			_isSleeping = isSleeping;
			save(uow); // could throw failure to acquire
		}

		if (_log.isDebugEnabled()) {
			_log.debug("LOG_CLUSTER_HEARTBEAT_PULSE_HEART_EXIT", "Done with pulse heart for CWS {0}", SuggestedCategory.SERVICE_FRAMEWORK, _serviceName); 
		}
	}

	protected PollResults poll(String hostName, String hostPort, 
							boolean allowsLoadBalancing, long leasedMillisec, 
							UnitOfWork uow) throws EpiDataException {

		if (_log.isDebugEnabled()) {
			_log.debug("LOG_CLUSTER_HEARTBEAT_POLL", "Polling for CWS {0}", SuggestedCategory.SERVICE_FRAMEWORK, _serviceName); 
		}

		try {

			// 1. Should be grabbed because pulse is old?
			boolean fPulseIsOld = pulseIsOld(hostName, hostPort, leasedMillisec);

			// 2. Should be grabbed, because we are running a different instance on the same machine/port ?
			boolean fDifferentId = isDifferentUniqueIdOnSameHost(hostName, hostPort);

			// 3. Should be grabbed because it allows load balancing and it's currently sleeping?
			boolean fLoadBalanced = shouldGrabBasedOnLoadBalancing(hostName, hostPort, allowsLoadBalancing);

			// All three flags are computed before this test, so the load-balancing query runs even
			// when the pulse is already old. If save throws, the exception leaves poll and no
			// PollResults is returned, although the fields above have already been changed.
			if( fPulseIsOld || fDifferentId || fLoadBalanced){
				// grab it!
				if (_log.isDebugEnabled()) {
					_log.debug( "LOG_CLUSTER_HEARTBEAT_POLL_AQUIRE", "Poll would like to acquire CWS <{0}> on server <{1}:{2}> with fPulseIsOld = {3}, fDifferentId = {4} and fLoadBalanced = {5}", 
							SuggestedCategory.SERVICE_FRAMEWORK, new Object[] {_serviceName, hostName, hostPort, 
																new Boolean(fPulseIsOld), new Boolean(fDifferentId), new Boolean(fLoadBalanced) } ); 
				}

				// The sleeping flag is left as read, so the new owner saves the previous owner's
				// value until its next pulseHeart.
				_pulseDate = getCurrentDate();
				_hostName = hostName;
				_hostPort = hostPort;
				// Stamps this process's id, so a later process on this same host:port is detected
				// by isDifferentUniqueIdOnSameHost.
				_uniqueHostInstanceId = ClusterHeartbeatManager._uniqueHostInstanceId;

				save(uow); // could throw an OptimisticLockFailureException

				// if we are here, then we acquired the ownership
				PollResults pollResults = new PollResults(true, _hostName, _hostPort);	
				return pollResults;

			} else {
	
				if (_log.isDebugEnabled()) {
					_log.debug( "LOG_CLUSTER_HEARTBEAT_POLL_FOUND_OWNER",
						"Polling for CWS {0} - current owner {1}",
						SuggestedCategory.SERVICE_FRAMEWORK, _serviceName, _hostName );
				}

				// don't grab it, allow the current owner to pulse safely
				PollResults pollResults = new PollResults(false, this._hostName, this._hostPort);
				return pollResults;
			}

		} finally {
			if (_log.isDebugEnabled()) {
				_log.debug("LOG_CLUSTER_HEARTBEAT_POLL_EXIT", "Done polling for CWS {0}", SuggestedCategory.SERVICE_FRAMEWORK, _serviceName); 
			}
		}
	}

	/**
	 * Only non-owners can gain ownership this way, and only when the caller allows load balancing
	 * and the record says the service is sleeping; the final decision comes from
	 * ClusterSingletonManager's load check.
	 */
	protected boolean shouldGrabBasedOnLoadBalancing(String hostName, String hostPort, boolean allowsLoadBalancing) {

		// If we own the heartbeat, then we cannot acquire it with load balancing.
		if( hostName.equals(_hostName) && hostPort.equals(_hostPort) ){
			return false;
		}

		if (allowsLoadBalancing && _isSleeping ) {
	
			boolean result = ClusterSingletonManager.getInstance().attemptToGrabCWSBasedOnLoad();

			if (_log.isDebugEnabled()) {
				_log.debug("LOG_CLUSTER_HEARTBEAT_SHOULD_GRAB_BASED_ON_LBS", "Checking if CWS {0} should be activated based on LBS. Check result: {1}.", SuggestedCategory.SERVICE_FRAMEWORK, _serviceName, new Boolean(result)); 
			}

			return result;
		} else {
			if (_log.isDebugEnabled()) {
				_log.debug( "LOG_CLUSTER_HEARTBEAT_SHOULD_GRAB_BASED_ON_LBS_NO_GRAB",
					"Checking if CWS {0} should be activated based on LBS. Should not be grabbed. AllowsLoadBalancing: {1}. Sleeping {2}.",
					SuggestedCategory.SERVICE_FRAMEWORK, _serviceName, new Boolean(allowsLoadBalancing), new Boolean(_isSleeping) ); 
			}
			return false;
		}


	}

	/**
	 * True only when the caller is the recorded owner but the stored id differs from this
	 * process's id. For example, a host restarted on the same port gets a new random id, so it
	 * reclaims the record at once instead of waiting for the lease to expire.
	 */
	protected boolean isDifferentUniqueIdOnSameHost(String hostName, String hostPort) {

		boolean result = hostName.equals(_hostName) && hostPort.equals(_hostPort) && !ClusterHeartbeatManager._uniqueHostInstanceId.equals(_uniqueHostInstanceId);

		if (_log.isDebugEnabled()) {
			_log.debug("LOG_CLUSTER_HEARTBEAT_IS_DIFFERENT_UNIQUE_ID_ON_SAME_HOST", 
				"Is unique instance id different than previous pulse for CWS {0}. Check result: {1}. id1: {2}, id2: {3}", 
				SuggestedCategory.SERVICE_FRAMEWORK, 
				new Object[] { 
						_serviceName, 
						new Boolean(result),
						ClusterHeartbeatManager._uniqueHostInstanceId,
						_uniqueHostInstanceId
					} ); 
		}

		return result;
	}


	private boolean pulseIsOld(String hostName, String hostPort, long leasedMillisec) {
		// 1. Should be grabbed because pulse is old?
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_CLUSTER_HEARTBEAT_CHECK_PULSE_IS_OLD", "Check if the pulse is old for CWS {0}", SuggestedCategory.SERVICE_FRAMEWORK, _serviceName); 
		}

		// Example: a lease of 30000 ms gives 30000 × 2 = 60000 ms for other hosts. For the owner
		// it gives 60000 × 1.5 = 90000 ms. The normal factor is truncated to a long before
		// multiplying, while the owner factor is applied as a float and the product is truncated.
		long lDelta = leasedMillisec * (long)getNormalDelayFactor();

		// the owning host is allowed a longer delta
		if( _hostName.equals(hostName) && 
			_hostPort.equals(hostPort) ){
			lDelta = (long) (lDelta * getOwningHostRestartDelayFactor());
		} 

		long now = getCurrentDate();

		// Strictly less-than, so a pulse exactly lDelta old still counts as fresh.
		boolean result =  _pulseDate + lDelta < now;

		if (_log.isDebugEnabled()) {
			_log.debug( "LOG_CLUSTER_HEARTBEAT_CHECK_PULSE_DONE",
					"Check result: {0}. Old pulse date: {1}, now: {2}, delta: {3}, allowed delta: {4}.", 
					SuggestedCategory.SERVICE_FRAMEWORK, 
					new Object[] { 
							new Boolean(result),
							new Long(_pulseDate),
							new Long(now),
							new Long(now - _pulseDate),
							new Long(lDelta)
						} ); 
		}
		return result;
	}

	public static float getOwningHostRestartDelayFactor() {
		return OWNING_HOST_RESTART_DELAY_FACTOR;
	}

	public static float getNormalDelayFactor() {
		return NORMAL_DELAY_FACTOR;
	}

	/**
	 * Copies every field into the bio and commits the unit of work. OLF stays true unless uow.save
	 * returns, so any exception, whether a lock failure or not, triggers the warning logs in
	 * finally before it propagates.
	 */
	protected void save(UnitOfWork uow)	throws EpiDataException {

		boolean OLF = true;

		try {
			if (_log.isDebugEnabled()) {
				_log.debug( "LOG_CLUSTER_HEARTBEAT_SAVE",
						"Saving cluster heartbeat bio for CWS {0}. Host {1}:{2} with pulse {3} (id:{4} / sflag:{5}).", 
						SuggestedCategory.SERVICE_FRAMEWORK, 
						new Object[] { 
								_serviceName, 
								_hostName, 
								_hostPort, 
								new Long(_pulseDate),
								_uniqueHostInstanceId, 
								new Boolean(_isSleeping) 
							} );
			}

			// save the bio
			_bio.set( "service_name", 			_serviceName );
			_bio.set( "host_name", 				_hostName );
			_bio.set( "host_port", 				_hostPort );
			_bio.set( "unique_host_instance_id", 	_uniqueHostInstanceId );
			_bio.set( "is_sleeping_flag", 		new Boolean(_isSleeping) );
			// Both time columns take _currentDate rather than _pulseDate; every caller first sets
			// _pulseDate from getCurrentDate, so the two match. One column holds GMT text and the
			// other numeric millis.
			_bio.set( "pulse_time", 				(new Date(_currentDate)).toGMTString() ); 
			_bio.set( "datetime_pulse", 			new BigDecimal((double)_currentDate) );
			if (_log.isDebugEnabled()) {
				_log.debug("LOG_CLUSTER_HEARTBEAT_SET_DATETIME_PULSE_VALUE", "Datetime_pulse value set in bio {0}", SuggestedCategory.SERVICE_FRAMEWORK, formatDatetime(_currentDate)); 
			}

			uow.save();

			OLF = false;

		} finally {
			if (_log.isWarnEnabled() && OLF) { // OLF == true => there was an OptimisticLockFailure
				_log.warn("LOG_CLUSTER_HEARTBEAT_OLF", "  OPTIMISTIC LOCK FAILURE on CWS {0}", SuggestedCategory.SERVICE_FRAMEWORK, _serviceName); 
				// Logs the bio's values read with the true flag beside the in-memory values that
				// failed to save.
				_log.warn("LOG_CLUSTER_HEARTBEAT_OLD_VALUES", "Old values: (ServiceName, HostName, HostPort, UniqueID, DatetimePulse), ({0}, {1}, {2}, {3}, {4})", SuggestedCategory.SERVICE_FRAMEWORK, 
							_bio.get( "service_name", true), 
							_bio.get( "host_name", true),
							_bio.get( "host_port", true),
							_bio.get( "unique_host_instance_id", true),
							_bio.get( "datetime_pulse", true) ); 
				_log.warn("LOG_CLUSTER_HEARTBEAT_NEW_VALUES", "New (failed) values: (ServiceName, HostName, HostPort, UniqueID, DatetimePulse), ({0}, {1}, {2}, {3}, {4})", SuggestedCategory.SERVICE_FRAMEWORK, 
					new Object[] { 
							_serviceName, 
							_hostName,
							_hostPort,
							_uniqueHostInstanceId,
							new Long(_pulseDate)
						} ); 
			}
		}
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_CLUSTER_HEARTBEAT_SAVE_EXIT", "Saved cluster heartbeat bio for CWS {0}", SuggestedCategory.SERVICE_FRAMEWORK, _serviceName); 
		}
	}

	/**
	 * Returns the time cached at construction, not a fresh read, so an object kept across many
	 * calls would keep reporting and saving the same instant.
	 */
	protected long getCurrentDate(){
		if(_log.isDebugEnabled()){
			_log.debug("LOG_CLUSTER_HEARTBEAT_GET_CURRENT_DATE", "Getting DATE from object {0} (millis {1})", SuggestedCategory.SERVICE_FRAMEWORK, formatDatetime(_currentDate), new Long(_currentDate)); 
		}
		return _currentDate;
	}

	/**
	 * Formats a datetime (or better, a long), converts it to a string.
	 * 
	 * @param d a long representing a time
	 * @return String formatted datetime
	 */
	protected String formatDatetime(long d){
		// format the date
		GregorianCalendar gc = new GregorianCalendar();
		// The result is Date.toString in the JVM default time zone; within these files it is used
		// only in log messages.
		gc.setTime(new Date(d));
		return gc.getTime().toString();	
	}

	/**
	 * _bAcquired is true when this poll took ownership, and the host and port are then the
	 * caller's. Otherwise they are the current recorded owner's.
	 */
	static class PollResults{
		boolean _bAcquired;
		String _hostName;
		String _hostPort;
		PollResults(boolean bAcquired, String hostName, String hostPort) {
			this._bAcquired = bAcquired;
			this._hostName = hostName;
			this._hostPort = hostPort;
		}
	}

}

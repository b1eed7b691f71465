package com.quaretec.shr.slo.util;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.slo.service.SloService;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Calendar;

/**
 * Utility methods to facilitate SLO processing. 
 */
public class SLOUtil {
	public static final String SLO_SERVICE_NAME="SloService";
	public static final String SLO_MONITOR_SERVICE_NAME="SLOMonitorService";
	public static final String CALENDAR_SERVICE_NAME = "CalendarService";
	private static ILoggerCategory _log = LoggerFactory.getInstance(SLOUtil.class);

	/**
	 * Null until the first isSLOEnabled call; after that the answer stays fixed for the life of
	 * the class.
	 */
	private static Boolean _sloEnabled = null;


	/**
	 * Any Throwable from the lookup is replaced by EXP_SLOUTIL_CANTFINDSLOBYID without attaching
	 * the cause; if several rows match, the first is returned.
	 */
	public static Bio retrieveSLO(UnitOfWork uow, Object sloID) throws EpiException {
		Bio retV = null;
		try {
			HelperBio sloHlpr = uow.createHelperBio(ISLOBioConstants.SLO_BIO);
			sloHlpr.set(ISLOBioConstants.SLO_BIO_ID, sloID);

			BioCollection sloBC = uow.findByQuery(sloHlpr.getQuery());

			retV = sloBC.elementAt(0);
		} catch (Throwable boo) {
			throw new EpiException("EXP_SLOUTIL_CANTFINDSLOBYID", "Cannot find SLO with the following ID (ID)({0})", 0L, new Object[] { sloID.toString() });
		}
		return retV;
	}

	/**
	 * This method checks if the SLO service is enabled. If SLO service is enabled, 
	 * it ought to be registered, which is what this method is checking. The result is cached.
	 * @return boolean flag : true -service enabled, false - service disabled
	 */
	public static boolean isSLOEnabled() {
		// Probed once; a failure on the first call is also cached, so SLO stays disabled until the
		// class is reloaded.
		if (_sloEnabled == null) {
			try {

				EpnyServiceManager esm = EpnyServiceManagerFactory.getInstance();
				SloService sloSvc = (SloService) esm.getLocalService(SLO_SERVICE_NAME);

				if (sloSvc != null) {
					// Only checks that the service is registered, then releases it.
					sloSvc.cleanup();
					_sloEnabled = new Boolean(true);
				} else {
					_sloEnabled = new Boolean(false);
				}
			} catch (Throwable boo) {
				_log.warn("LOG_SLOUTIL_SERVICENOTENABLED", "Exception while trying to determine availability of SLO Service. Will consider the service as disabled", 0L);
				_sloEnabled = new Boolean(false);
			}
		}

		return _sloEnabled;
	}

	/**
	 * The ID is read from the group_queue_id attribute of the given bio; the query reads "EXISTS x
	 * IN e_slo.e_group_queue_slos : (x.group_queue_id='<id>')". Returns null when nothing matches
	 * and the first SLO when several do.
	 */
	public static Bio getSingleSLO(Bio groupQueue) throws EpiException {
		Bio retV = null;

		String groupQueueID = (groupQueue.get(ISLOBioConstants.GRP_Q_SLO_BIO_GROUP_Q_ID)).toString();
		StringBuffer qrySB = new StringBuffer("EXISTS x IN ");
		qrySB.append(ISLOBioConstants.SLO_BIO);
		qrySB.append('.');
		qrySB.append(ISLOBioConstants.SLO_BIO_GROUPQUEUE_SLOS);
		qrySB.append(" : (x.");
		qrySB.append(ISLOBioConstants.GRP_Q_SLO_BIO_GROUP_Q_ID);
		qrySB.append("='");
		qrySB.append(groupQueueID);
		qrySB.append("')");

		Query sloQuery = new Query(ISLOBioConstants.SLO_BIO, qrySB.toString(), null);

		BioCollection sloBC = groupQueue.getUnitOfWork().findByQuery(sloQuery);
		if (sloBC == null || sloBC.size() <= 0) {
			_log.info("LOG_SLOUTIL_GETSINGLESLO_NOTFOUND", "Group queue does not have an SLO (groupQueueID)({0})", 0L, groupQueueID);
		} else {
			retV = sloBC.elementAt(0);
			_log.info("LOG_SLOUTIL_GETSINGLESLO_FOUND", "Found SLO for the group queue (groupQueueID,sloID)({0},{1})", 0L, groupQueueID, retV
					.get(ISLOBioConstants.SLO_BIO_ID));
		}

		return retV;
	}

	/**
	 * Method that calculates SLO due time as an absolute timestamp. This method doesn't verify whether SLO Due Time is already recorded 
	 * in the routable. This check has to be performed before invoking this method. 
	 * @param sloBio - Bio instance that represents the SLO.
	 * @param sloCreatedTime - timestamp of SLO creation time that will be used in calculation.
	 * @return timestamp of SLO due time
	 * @throws EpiException
	 */
	public static Calendar calculateSLODueTime(Bio sloBio, Calendar sloCreatedTime) throws EpiException {
		Calendar retV = null;
		
		EpnyServiceManager esm = EpnyServiceManagerFactory.getInstance();
		CalendarService cs = (CalendarService) esm.getLocalService(CALENDAR_SERVICE_NAME);
		try {
			int dueTimeOffset = ((Integer) sloBio.get(ISLOBioConstants.SLO_BIO_DUE)).intValue();
			// The stored value is a lookup code; it becomes an SLO unit through the time_unit
			// domain, then a BC unit, e.g. hours 2 becomes 3.
			String dueTimeLkp = (String) sloBio.get(ISLOBioConstants.SLO_BIO_DUE_TYPE);
			LookupAttributeDomain lad = (LookupAttributeDomain) Metadata.getInstance().getAttributeDomain(ISLOBioConstants.SLO_TIMEUNIT_AD);
			
			// Milliseconds are cleared so due times compare at whole-second precision.
			retV = cs.addDate(sloBio.getBio(ISLOBioConstants.SLO_BIO_BUSINESS_CALENDAR), sloCreatedTime, null,
					2, convertTimeUnits2BC(lad.getCodeInt(dueTimeLkp).intValue()), dueTimeOffset);
    		
    		// drop the milliseconds
    		retV.set(Calendar.MILLISECOND, 0);
    		// Recomputes the calendar fields after the set above.
    		retV.getTime(); // this will set time fields
    		
		} finally {
			// Releases the calendar service even when the calculation throws.
			cs.cleanup();
		}
		return retV;
	}
	
/**
 * Method that calculates current SLO status - at the moment it is either OK (value 1) or OVERDUE (value 3).
 * Method is based on the fact that if current time is not yet due yet, then it is OK. All calculations of Warning
 * threshold will be based on algorithm in SLO Status Monitor process - that process will decide if and when
 * Routable (item) has to be moved into the warning state.   
 * @param sloBio - instance of SLO Bio
 * @param sloDueTime - timestamp of the time when SLO is due
 * @return - value corresponding to SLO status lookup - 1=OK, 3=OVERDUE.
 */
	public static int calculateSLOStatus(Bio sloBio, Calendar sloDueTime) throws EpiException {
		int retV = ISLODataConstants.SLO_STATUS_OK;
		
		if(sloDueTime != null) {
			Calendar curTime = Calendar.getInstance();
		
			// before is strict, so a time equal to the due time already counts as OVERDUE.
			retV = curTime.before(sloDueTime) ? ISLODataConstants.SLO_STATUS_OK : ISLODataConstants.SLO_STATUS_OVERDUE; 
		}
		else {
			// A null due time yields OK rather than failing.
			_log.warn("LOG_SLOUTIL_CALCSTATUS_DUETIMENULL", "Cannot calculate SLO status, because null SLO due time is supplied", 0L);
		}
		return retV;
	}
	
	/**
	 * SLO Time unit lookup values are different from BC unit lookup values, therefore, this method provides mapping for the
	 * time unit value from SLO world into the time unit value for BC services.
	 * @param sloTimeUnits - SLO time unit value
	 * @return - int that represents BC time unit
	 */
	public static int convertTimeUnits2BC(int sloTimeUnits) throws EpiException {
		
		// Mapping SLO → BC: minutes 1→2, hours 2→3, days 3→8, weeks 4→5; any other value throws.
		if (sloTimeUnits == ISLODataConstants.LOOKUP_DAYS) {
			return 8;
		}
		else if (sloTimeUnits == ISLODataConstants.LOOKUP_WEEKS) {
			return 5;
		}
		else if (sloTimeUnits == ISLODataConstants.LOOKUP_MINUTES) {
			return 2;
		}
		else if (sloTimeUnits == ISLODataConstants.LOOKUP_HOURS) {
			return 3;
		}
		else {
			throw new EpiException("EXP_SLOUTIL_TUCONVER_UNKNOWNUNIT", 
					"Unknown SLO time unit. Cannot convert to BC time unit (value)({0})",
					0L,
					new Object[] {IntegerConstants.getInteger(sloTimeUnits)}
					);
		}
	}
	
	/**
	 * Returns null when the routable has no queue item, and the first item when several match.
	 */
	public static Bio findQueueItem(UnitOfWork uow, BioRef routableItemRef) throws EpiException {
		Bio retV = null;
	
		HelperBio qiHlpr = uow.createHelperBio(ISLOBioConstants.QITEM_BIO);
		qiHlpr.set(ISLOBioConstants.QITEM_ATTR_ITEM_BIOREF, routableItemRef);
		BioCollection bc = uow.findByQuery(qiHlpr.getQuery());
		
		if (bc != null && bc.size() > 0) {
			retV = bc.elementAt(0);
		}
		else {
			_log.warn("LOG_SLOUTUIL_QITEMNOTFOUND", "Queue item is not found for the routable item (bioRef)({0})", SuggestedCategory.QUEUING, routableItemRef.getBioRefString());
		}
		
		return retV;
	}

	/**
	 * Integer division truncates, so 119,999 ms gives 1 minute; a creation time in the future
	 * gives a negative age, and null gives 0.
	 */
	public static int calculateAgeInMinutes(java.util.Calendar creationTime) throws EpiException {
		int retV = 0;
		if(creationTime != null) { 
			retV = (int) ((System.currentTimeMillis() - creationTime.getTime().getTime()) / 60000);
		}
		return retV;
	}
	
	/**
	 * Translates a lookup code string into its lookup ID through the attribute's domain in bio
	 * metadata.
	 */
	public static String getLookupIDFromValue(String bioTypeName, String attributeName, String codeStringValue) throws EpiException {
		BioType bioType = Metadata.getInstance().getBioType(bioTypeName);
		AttributeType attributeType = bioType.getAttributeType(attributeName);
		LookupAttributeDomain lookupAttributeDomain = (LookupAttributeDomain) attributeType.getAttributeDomain();
		return lookupAttributeDomain.getLookupID(codeStringValue);
	}

}

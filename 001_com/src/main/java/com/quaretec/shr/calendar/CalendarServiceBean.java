/*
 * Keeps static in-memory models of business calendars and uses them for business-time arithmetic,
 * and also turns appointment recurrence patterns into occurrence bios. init loads, through one
 * BioService unit of work, shifts, then calendar instances, then shift instances, then holidays,
 * then holiday-to-calendar links; the later steps look up entries made by the earlier ones, so
 * that order must hold. updateCache and removeFromCache keep the same static maps in step with
 * single bio changes. addDate, getElapsedBusinessTime and their helpers read those maps by
 * calendar GUID and build Calendars from the cached hour and minute fields in each calendar's time
 * zone. The series methods read an e_cal_recur_exchange or e_cal_recur_lotus pattern, build a
 * Vector of dates from it and hand them to createOccurrencesForDates, which fills e_cal_occur bios
 * under the appointment; time-period ranges are cached by name on first request.
 */
package com.quaretec.shr.calendar;

import com.quaretec.shr.calendar.error.EpiCalendarServiceException;
import com.quaretec.shr.calendar.error.EpiMissingTimezoneException;
import com.quaretec.shr.calendar.util.CalendarUtil;
import com.quaretec.shr.calendar.util.ICalendarConstants;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupCategory;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.reminder.ReminderService;
import com.quaretec.shr.scheduler.SchedulerItem;
import com.quaretec.shr.sf.EpnyEJBServiceStartup;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Every cache below is static, so all bean instances share one calendar model; an instance holds
 * only its service context. Loading happens once per reset, guarded by _isInitialized, and cache
 * additions go through the synchronized add and setUp methods.
 */
public class CalendarServiceBean  implements EpnyServiceBean, CalendarService, EpnyEJBServiceStartup {	
    private static ILoggerCategory _log = LoggerFactory.getInstance(CalendarServiceBean.class);
        /**
         * Set by setServiceContext; createBioSeries reads its user context to decide whether
         * recurrences are generated, so setServiceContext must be called before createBioSeries.
         */
        protected EpnyServiceContext _ctx;
	/**
	 * Static, so each setServiceContext call on any instance overwrites it with that context's ID.
	 */
	private static GUID _serviceID;
	/**
	 * Fixed unit sizes; DAYS_PER_MONTH treats every month as 30 days.
	 */
	public static final int MINUTES_PER_HOUR = 60;
	public static final int HOURS_PER_DAY = 24;
	public static final int DAYS_PER_MONTH = 30;
	/**
	 * 60 * 24 = 1440 minutes.
	 */
	public static final int MINUTES_PER_DAY = MINUTES_PER_HOUR * HOURS_PER_DAY;
	public static final int MILLIS_PER_SECOND = 1000;
	public static final int MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;
	public static final int MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000, which still fits in an int (limit about 2.1 billion); 25
	 * such days multiplied in int arithmetic would not.
	 */
	public static final int MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;	
	
	/**
	 * Maps a calendar-instance GUID to its CalInstanceEntry; every business-time method finds a
	 * calendar's zone, shift ranges and holidays here, and addDate throws EXP_CALENDAR_NOT_FOUND
	 * for an ID that is not cached.
	 */
	private  static Hashtable _calInstanceCache = new Hashtable();
	// this map is indexed by shift GUID
	private  static Hashtable _shiftCache = new Hashtable();
	// this map is indexed by holiday GUID
	private  static Hashtable _holidayCache = new Hashtable();
	/**
	 * Start and end Calendars keyed by time-period name, filled lazily by
	 * getDateRangeForTimePeriod and directly by updateCache for e_cal_timeperiod bios. Both maps
	 * are written together, so a name present in one is present in the other; Hashtable refuses
	 * null keys and values.
	 */
	private  static Hashtable _timePeriodStart   = new Hashtable();
	private  static Hashtable _timePeriodEnd   = new Hashtable();
	/**
	 * True once init has run to the end without an EpiException, even when the calendar bio types
	 * were unavailable and nothing was loaded; only updateCache(null) sets it back to false.
	 */
	private static boolean _isInitialized = false;	
 	
	public CalendarServiceBean() {
		// no-arg constructor
	}
	
	
	// define EJBServiceStarup interface methods below
	public void startup() throws EpiException {
		// empty
	}
	
	public void cleanup() {
		// empty
	}
	
	/**
	 * Loads all calendar caches once. A second call does nothing until updateCache(null) resets
	 * the flag; an EpiException is logged, leaves the flag false and so lets the next call load
	 * again on top of whatever the maps already hold.
	 */
	public void init() {
            if (!_isInitialized) {
		// The application.name system property selects which BioService supplies the unit of work.
		String appName = System.getProperty("application.name");			
		UnitOfWork uow = null;
		BioService rem = null;	
		
		try {
                    // When the e_cal_shift metadata is missing or its ID has the wrong type, the
                    // loaders are skipped and the caches stay empty.
                    if ( checkBusinessCalendarAvailability())
                    {
		        rem = BioServiceUtil.getBioService(appName);
		        uow = rem.getUnitOfWork();	        		        
		_log.info("LOG_CALENDAR_CACHE_LOAD","Loading Calendar Cache",0);					
			// Order matters: shift instances look up shifts and calendar instances already cached,
			// and series instances look up calendar instances and holidays, so shifts and
			// calendars must precede shift instances and holidays must precede series instances.
			setUpShiftCache(uow);
			setUpCalInstanceCache(uow);
			setUpShiftInstanceCache(uow);
			setUpHolidayCache(uow);
			setUpCalSeriesInstanceCache(uow);
                    } else {
		_log.info("LOG_CALENDAR_CACHE_NOT_AVAILABLE","Calendar Cache is not available because it requires an app upgrade",0);                        
                    }
		    
		    // Set after a successful availability check either way, so an unavailable calendar is
		    // not re-checked on every call.
		    _isInitialized  = true;
				
		} catch (EpiException e) {
			// Entries loaded before the failure stay in the maps and the flag remains false.
			_log.error(e);
		} finally {
			// cleanup
			if(rem != null) {
				// Releases the BioService whether loading succeeded or threw; the unit of work
				// came from it and is not used after this.
				rem.cleanup();
			}
		}
            }
	}
	
	/**
	 * Must run before createBioSeries, which reads _ctx.
	 */
	public void setServiceContext(EpnyServiceContext ctx) {
                _ctx = ctx;
                _serviceID = ctx.getID();
	}
    
        /**
         * Returns true only when metadata defines e_cal_shift with an e_cal_shift_id attribute of
         * string type; addShiftToCache and addShiftInstanceToCache cast that attribute to String,
         * so any other shape would break the load.
         */
        private boolean checkBusinessCalendarAvailability() throws EpiException
        {
            Metadata metaData = Metadata.getInstance();
            BioType bioType = metaData.getBioType("e_cal_shift");
            if ( bioType == null )
            return false;
            
            AttributeType attr = bioType.getAttributeType("e_cal_shift_id");
            if ( attr == null )
            return false;
            
            if ( attr.getAttributeType() != BioAttributeTypes.STRING_TYPE )
            return false;
            
            return true;
        }
        
	/**
	 * Applies one changed bio to the caches by its type name; a null bio reloads everything
	 * instead. Types other than the six handled here are ignored.
	 */
	public void updateCache(Bio bio) throws EpiException {

		// Null is the reload signal: the shift and calendar-instance maps are cleared and init
		// runs again. The holiday and time-period maps are not cleared, so reloaded holidays reuse
		// their existing entries by ID.
		if ( bio == null ) {
			if ( _isInitialized ) {
				_log.info("LOG_CALENDAR_CACHE_UNLOAD","Unloading Calendar Cache",0);
				// clear the cache then set it up again
				_shiftCache.clear();
				_calInstanceCache.clear();
				_isInitialized = false;
			}
			// Runs even when the cache was never initialized, so updateCache(null) also serves as
			// a first load.
			init();
			return;
		}
		
		String bioType = bio.getTypeName();
		// A time period overwrites both maps for its name; a null name or date makes Hashtable.put
		// throw NullPointerException.
		if (bioType.equals("e_cal_timeperiod")) {
			String timePeriod = (String) bio.get("timeperiod_name_lkp");
			Calendar startDate = (Calendar) bio.get("date_start");
			Calendar endDate = (Calendar) bio.get("date_end");
			updateTimePeriodCache (timePeriod, startDate, endDate);
		} else if (bioType.equals("e_cal_holiday")) {
			// Holidays enter only _holidayCache here; a calendar sees one only after its
			// e_cal_series_inst link is added.
			addHolidayToCache(bio);

		} else if (bioType.equals("e_cal_instance_shift")) {
			addShiftInstanceToCache(bio);
		} else if (bioType.equals("e_cal_instance")) {
			// An existing calendar entry keeps its shift ranges and holidays; only its name and
			// zone are refreshed.
			addCalInstanceToCache(bio);
		} else if (bioType.equals("e_cal_series_inst")) {
			addCalSeriesInstanceToCache(bio);
		} else if (bioType.equals("e_cal_shift")) {
			addShiftToCache(bio);
		}		
	}
	
	/**
	 * Removes one deleted bio from the caches by type and ID; a type not listed, or an ID not
	 * cached, leaves everything as it was. Nothing is removed for e_cal_timeperiod.
	 */
	public void removeFromCache(String bioType, GUID bioID) throws EpiException {
	    
		if(bioType.equals("e_cal_holiday")) {
			// Holidays are found by e_cal_series_id GUID, the same key addHolidayToCache uses.
			HolidayEntry holidayEntry = (HolidayEntry)_holidayCache.get(bioID);
			if(holidayEntry == null) return;
		
			// delete from all calInstances
			Enumeration e = _calInstanceCache.elements();
			while(e.hasMoreElements()) {
				CalInstanceEntry calInstanceEntry = (CalInstanceEntry)e.nextElement();
				// values().remove drops a mapping whose value is this entry; HolidayEntry has no
				// equals override, so the match is by identity, which works because calendars
				// store the very objects kept in _holidayCache.
				calInstanceEntry.holidayMap.values().remove(holidayEntry);
				calInstanceEntry.calSeriesInstanceIDMap.values().remove(holidayEntry);
			}
			_holidayCache.remove(bioID);
			
		} else if(bioType.equals("e_cal_instance_shift")) {
			// A shift instance is searched for by its ID in every day slot of every shift range of
			// every calendar, since no map records which calendar it belongs to.
			Enumeration e = _calInstanceCache.elements();
			while(e.hasMoreElements()) {
				CalInstanceEntry calInstanceEntry = (CalInstanceEntry)e.nextElement();
				Iterator it = calInstanceEntry.shiftRangeMap.values().iterator();
				while(it.hasNext()) {
					ShiftRangeEntry shiftRangeEntry = (ShiftRangeEntry)it.next();
					// Day slots 1 to 7 match Calendar.SUNDAY to Calendar.SATURDAY; slot 0 of the
					// array is never filled.
					for(int dow=1; dow<=7; dow++) {
						ShiftDOWEntry shiftDOWEntry = shiftRangeEntry.shiftDOWEntry[dow];
						ShiftEntry shiftEntry = (ShiftEntry)shiftDOWEntry.shiftInstanceIDMap.get(bioID);
						if(shiftEntry != null) {
							// Removes the shift from that day's time-ordered map, which is the map
							// the business-time lookups iterate.
							shiftDOWEntry.shiftMap.values().remove(shiftEntry);
						}
					}
				}
			}
		} else if (bioType.equals("e_cal_instance")) {
			// Drops the whole calendar with its ranges and holiday links; later addDate calls with
			// this ID throw EXP_CALENDAR_NOT_FOUND.
			_calInstanceCache.remove(bioID);
			
		} else if(bioType.equals("e_cal_series_inst")) {
			Enumeration e = _calInstanceCache.elements();
			while(e.hasMoreElements()) {
				CalInstanceEntry calInstanceEntry = (CalInstanceEntry)e.nextElement();
				// A series instance is the link between one calendar and one holiday, so only
				// calendars holding this link ID lose the holiday.
				HolidayEntry holidayEntry = (HolidayEntry)calInstanceEntry.calSeriesInstanceIDMap.get(bioID);
				if(holidayEntry != null) {
					// delete the holiday from the holidayMap
					calInstanceEntry.holidayMap.values().remove(holidayEntry);
					// delete the calSeriesInstanceID entry for this holiday
					calInstanceEntry.calSeriesInstanceIDMap.remove(bioID);			
				}
			}
		} else if(bioType.equals("e_cal_shift")) {
			// An unknown shift ID returns at once.
			ShiftEntry shiftEntry = (ShiftEntry)_shiftCache.get(bioID);
			if(shiftEntry == null) return;
			Enumeration e = _calInstanceCache.elements();
			// delete the shift from any calInstance that may have the shift
			while(e.hasMoreElements()) {
				CalInstanceEntry calInstanceEntry = (CalInstanceEntry)e.nextElement();
				Iterator it = calInstanceEntry.shiftRangeMap.values().iterator();
				while(it.hasNext()) {
					ShiftRangeEntry shiftRangeEntry = (ShiftRangeEntry)it.next();
					for(int dow=1; dow<=7; dow++) {
						ShiftDOWEntry shiftDOWEntry = shiftRangeEntry.shiftDOWEntry[dow];
						// Each day slot of each range drops the shift from both its sorted map and
						// its instance-ID map before the shift leaves _shiftCache.
						shiftDOWEntry.shiftMap.values().remove(shiftEntry);
						shiftDOWEntry.shiftInstanceIDMap.values().remove(shiftEntry);
					}
				}
			}
			// delete the shift from the cache 
			_shiftCache.remove(bioID);
		}
	}
	
	/**
	 * Keys both maps by name; a later put for the same name replaces both dates.
	 */
	private void updateTimePeriodCache (String timePeriod, Calendar startDate, Calendar endDate) 
	{

		_timePeriodStart.put(timePeriod, startDate);
		_timePeriodEnd.put (timePeriod, endDate);
		
	}
	
	/**
	 * Removes the first element that is the same object as objToRemove (==, not equals) and
	 * reports whether one was found.
	 */
	private boolean findAndRemoveValueFromCollection(Collection c, Object objToRemove) {
		Iterator it = c.iterator();
		while(it.hasNext()) {
			if(objToRemove == it.next()) {
				it.remove();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Loads every e_cal_timeperiod bio into the two time-period maps using its own BioService,
	 * released in the finally block; when two bios share a name, the one later in the query result
	 * wins.
	 */
	private void setUpTimePeriodCache() throws EpiException {
		
		
		UnitOfWork uow = null;
		BioService rem = null;	
		
		String appName = System.getProperty("application.name");
		
		try {
			rem = BioServiceUtil.getBioService(appName);
			uow = rem.getUnitOfWork();
			BioCollection timePeriods = null;
	
			Query query = new Query(
				"e_cal_timeperiod", 
				null, 
				null);
	    
			timePeriods = uow.findByQuery(query);
			
			// Set up the mapping between the start date and the end date for each timePeriod
			for (int i = 0; i < timePeriods.size(); i++) {
				String timePeriod = (String)timePeriods.elementAt(i).get("timeperiod_name_lkp");
				
				Calendar startDate = (Calendar)timePeriods.elementAt(i).get("date_start");
				
				Calendar endDate = (Calendar)timePeriods.elementAt(i).get("date_end");
				
				updateTimePeriodCache (timePeriod, startDate, endDate);
			
			}
		
		
		} finally {
			// cleanup
			if(rem != null) {
				rem.cleanup();
			}
		}	
            }
	
	/**
	 * Returns {start, end} for a named time period in timeZone. A cached name is served from the
	 * maps; otherwise e_cal_timeperiod bios are scanned for the first whose timeperiod_name_lkp
	 * matches, and that result is cached. An unknown name yields two Calendars holding the current
	 * moment.
	 */
	public Calendar[] getDateRangeForTimePeriod (UnitOfWork uow, String timePeriod, String timeZone) throws EpiException{
		
		BioService rem = null;	
		
		String appName = System.getProperty("application.name");
		
		// Both slots are filled before the return.
		Calendar [] dateRange = new GregorianCalendar[2];
			
			Calendar startDate = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
			
			Calendar endDate = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
			
			// timePeriod must not be null: Hashtable.containsKey throws NullPointerException for a
			// null key.
			if (_timePeriodStart.containsKey(timePeriod)) {
				// These are the cached Calendar objects themselves, so the setTimeZone calls below
				// change the zone of the cached values and of arrays returned to earlier callers.
				startDate = (Calendar) _timePeriodStart.get(timePeriod);
				endDate = (Calendar) _timePeriodEnd.get(timePeriod);
			} else {
				try {
					// Only when no unit of work is passed does this method open a BioService, and
					// only that service is cleaned up in finally; a caller's unit of work is left
					// as it was.
					if (uow == null ){
						rem = BioServiceUtil.getBioService(appName);
						uow = rem.getUnitOfWork();
					} 
 						
					Query query = new Query(
							"e_cal_timeperiod",
							null,
							null);
						
					BioCollection timePeriodBios = uow.findByQuery(query);
	
					for (int i = 0; i < timePeriodBios.size(); i++) {
						Bio timePeriodBio = timePeriodBios.elementAt(i);
						// Names are compared with equals against each bio's timeperiod_name_lkp
						// value; the loop stops at the first match.
						if (!timePeriod.equals(timePeriodBio.get("timeperiod_name_lkp"))) {
							continue;
						}
						startDate = (Calendar) timePeriodBio.get("date_start");
						endDate = (Calendar) timePeriodBio.get("date_end");
						
						// A found period is cached under its name, so later calls skip the query.
						_timePeriodStart.put(timePeriod, startDate);
						_timePeriodEnd.put(timePeriod, endDate);
						break;
					} 
				} finally {
					// cleanup
					if(rem != null) {
						rem.cleanup();
					}
				}	
			}
			
			// TimeZone.getTimeZone maps an unrecognised ID to GMT rather than failing.
			startDate.setTimeZone (TimeZone.getTimeZone(timeZone));
			endDate.setTimeZone (TimeZone.getTimeZone(timeZone));
			
			
			dateRange [0] = startDate;
			dateRange [1] = endDate;

			return dateRange;
	
	}
	
	/**
	 * Start half of the pair from getDateRangeForTimePeriod; it queries and caches just as that
	 * method does.
	 */
	public Calendar getStartOfDateRangeForTimePeriod (UnitOfWork uow, String timePeriod, String timeZone) throws EpiException {
		
			return getDateRangeForTimePeriod(uow, timePeriod, timeZone)[0];	
	}
	
	/**
	 * End half of the pair from getDateRangeForTimePeriod.
	 */
	public  Calendar getEndOfDateRangeForTimePeriod (UnitOfWork uow, String timePeriod, String timeZone) throws EpiException {
		
		return getDateRangeForTimePeriod(uow, timePeriod, timeZone)[1];
	}
	
		
	/*
	 * Bio series methods.
	 */
		
	
	/**
	 * This method creates a set of e_cal_occur bios based on a given Bio series.
	 * All the e_cal_occur will be grouped together by parent appointment.
	 */
	public void createBioSeries(Bio appointment) throws EpiException {
		
		// Without a unit of work on the appointment nothing is set or created.
		UnitOfWork uow = appointment.getUnitOfWork();
		if(uow != null) {
                    /* This information will be included in each occurence as a redundent data */
                    Calendar dateStart = (GregorianCalendar)appointment.get("occur_start_date");
                    Calendar dateEnd = (GregorianCalendar)appointment.get("occur_end_date");
                    appointment.set("date_start",dateStart);
                    appointment.set("date_end",dateEnd);           
                    appointment.set("series_type_lkp", ICalendarConstants.SERIES_TYPE_APPOINT_LKP);           
                    
                    try {
                        // exchange_recur_pattern is tried first and lotus_recur_pattern is used
                        // when it is null. Reading an uninitialized relation throws
                        // EpiDataReadUninitializedException, which the catch below treats as
                        // having no pattern.
                        Bio recurPatternBio = appointment.getBio("exchange_recur_pattern");
                        if(recurPatternBio == null)
                            recurPatternBio = appointment.getBio("lotus_recur_pattern");
                     
                        // When service mode 2 is set on the user context, a found pattern produces
                        // no occurrences.
                        if( !_ctx.getUserContext().isServiceModeSet(2))
                            createBioRecurrences(recurPatternBio, appointment, "");                      
                    } catch (EpiDataReadUninitializedException e)
                    {
                        // no recurrence pattern, so create a single occurrence
                        Bio occurBio = uow.createBio("e_cal_occur");
                          
                        occurBio.set("date_start", dateStart);
                        occurBio.set("date_end",dateEnd);
                        occurBio.set("date_original_start", dateStart);
                        occurBio.set("date_original_end", dateEnd);
                        appointment.addToBioCollection("occurences", occurBio);   
                        
                    }
		}		
			
	}
	    


    /**
     * Reacts to two kinds of appointment edits: a status changed to the code "cancelled" (any
     * case) deletes future occurrences, and a changed date_start or date_end moves the times of
     * future occurrences. Both checks run, in that order.
     */
    public void updateBioSeries(Bio appointment) throws EpiException {

        // check if the appointment has been cancelled
        if(appointment.hasBeenUpdated("appointment_status_lkp")) 
        {
            // The status attribute holds a lookup GUID that is resolved through the
            // appointment_status category to its code string.
            GUID appointmentStatusGUID = (GUID)appointment.get("appointment_status_lkp");
            LookupCategory category = 
                Metadata.getInstance().getLookupCategory("appointment_status");
            LookupCategory.Lookup appointmentStatusLkp = 
                category.getLookup(appointmentStatusGUID);
            String appointmentStatus = appointmentStatusLkp.getCodeString();
                                                                                               
            if(appointmentStatus.equalsIgnoreCase("cancelled"))
            { 
                cancelFutureOccurrences(appointment);
            }                
        }
        if(appointment.hasBeenUpdated("date_start") || appointment.hasBeenUpdated("date_end"))
        {
            updateBioSeriesDates(appointment);
        }
    }                  

    /**
     * Replaces future occurrences: those starting now or later are deleted with their reminders,
     * then the pattern is expanded again with a null organizer name.
     */
    public void updateBioRecurrences(Bio recurPatternBio, Bio appointment) throws EpiException {
      /* cancels all future occurrences and creates new recurrences
         based on the given recurrence pattern */
    
        cancelFutureOccurrences(appointment);
        createBioRecurrences(recurPatternBio,appointment, null);
    
    }
    
    /**
     * Dispatches on the pattern's actual type name; a pattern of any other type creates nothing.
     */
    public void createBioRecurrences(Bio recurPatternBio, Bio appointment, String organizerName) throws EpiException {
        
            if(recurPatternBio.getActualTypeName().equals("e_cal_recur_exchange")) {
                createRecurForExchange(recurPatternBio, appointment, organizerName);
            } else if(recurPatternBio.getActualTypeName().equals("e_cal_recur_lotus")) {
                createRecurForLotus(recurPatternBio, appointment, organizerName);
            }
    
    }
    
    /**
     * Copies the appointment's new start and end onto occurrences. A non-recurring appointment
     * (recur_related_id null) gets its first occurrence set to the full new start and end; a
     * recurring one keeps each future occurrence's date and only replaces its time of day, e.g. an
     * occurrence on the 12th at 09:00 with a new start of 14:30 becomes the 12th at 14:30.
     */
    private void updateBioSeriesDates(Bio appointment) throws EpiException {
        /*updates all future occurrences
            Gets the curr appointment bio and for every future occurrence
            updates its start and end time from the bio just changed
            */
                                
        Calendar startTime = (GregorianCalendar)appointment.get("date_start");
        Calendar endTime = (GregorianCalendar)appointment.get("date_end");
           
        // Hours are read in 24-hour form in each Calendar's own zone.
        int startHour = startTime.get(Calendar.HOUR_OF_DAY);
        int startMinute = startTime.get(Calendar.MINUTE);
    
        int endHour = endTime.get(Calendar.HOUR_OF_DAY);
        int endMinute = endTime.get(Calendar.MINUTE);
    
        Object recurrence = null;
        
        try {
            // An uninitialized recur_related_id ends the update after a debug log, leaving every
            // occurrence unchanged.
            recurrence = appointment.get("recur_related_id");
        }
        
        catch(EpiDataReadUninitializedException e)
        {
        	if (_log.isDebugEnabled()) _log.debug("LOG_CAL_UNINIT_RECUR", "Uninitialized recurrance pattern", e);
        	return;
        }
        if(recurrence == null)
                {
                    BioCollection occurrences = appointment.getBioCollection("occurences");
                    // Only element 0 is updated, and it takes the full new values, date included.
                    occurrences.elementAt(0).set("date_start", startTime);
                    occurrences.elementAt(0).set("date_end", endTime);
                                    
                }
                else {
                    BioCollection occurrences = getFutureOccurrences(appointment);
                    for (int i = 0; i < occurrences.size(); i++) 
                    {
                                    
                        // Clones leave the stored occurrence Calendars unchanged and give set()
                        // new objects carrying the old date with the new time.
                        Calendar occurStart = (Calendar)((GregorianCalendar)occurrences.elementAt(i).get("date_start")).clone();
                        Calendar occurEnd = (Calendar)((GregorianCalendar)occurrences.elementAt(i).get("date_end")).clone();
                    
                        occurStart.set(Calendar.HOUR_OF_DAY,startHour);
                        occurStart.set(Calendar.MINUTE, startMinute);
                    
                        occurEnd.set(Calendar.HOUR_OF_DAY,endHour);
                        occurEnd.set(Calendar.MINUTE, endMinute);
                    
                        occurrences.elementAt(i).set("date_start", occurStart);
                        occurrences.elementAt(i).set("date_end", occurEnd);
                    }
                }
        }
    


    /**
     * Deletes every occurrence whose start is now or later, first trying to cancel its reminder;
     * past occurrences stay.
     */
    private void cancelFutureOccurrences(Bio appointment) throws EpiException {
    
            BioCollection occurrences = getFutureOccurrences(appointment);
            for (int i = 0; i < occurrences.size(); i++) {
                    // check if there is any reminders that needs to be deleted or modified
                    Bio occur = occurrences.elementAt(i);
		    // Reminder cancellation swallows its own exceptions, so a missing reminder does not
		    // block the delete.
		    unscheduleReminders(occur);
		    occur.delete();                
		}
    
    }


    /**
     * Queries e_cal_occur bios of the appointment's series (e_cal_series_id) whose date_start is
     * at or after the current moment, through the appointment's own unit of work.
     */
    private BioCollection getFutureOccurrences(Bio appointment) throws EpiException {
    
                GUID seriesID = new GUID(appointment.get("e_cal_series_id").toString());
    
                // Now is taken in GMT; QueryHelper.getDateString formats it for the query text.
                Calendar now = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
                Query occurQuery = new Query(
				"e_cal_occur",
				"e_cal_occur.e_cal_series_id=\"" + 
				seriesID + '"'
				+ " and "
				+ "e_cal_occur"
				+ "."
				+ "date_start"
				+ " >= "
				+ QueryHelper.getDateString(now),
				null);
   
                UnitOfWork uow = appointment.getUnitOfWork();
                BioCollection occurrences = uow.findByQuery(occurQuery);
                return occurrences;
    }


    /**
     * Expands an e_cal_recur_exchange pattern. period picks daily (1), weekly (2), monthly (3) or
     * yearly (4); any other period creates nothing. recur_end_type picks a 100-occurrence cap (1),
     * an end date (2) or a given count (3); another end type leaves the count at 0 with no end
     * date, so the generator loops never run and createOccurrencesForDates throws
     * EXP_CAL_NO_OCCURENCES_IN PATTERN.
     */
    private void createRecurForExchange(Bio recurPatternBio, Bio appointment, String organizerName) throws EpiException {
        
            try {
                int period = ((Integer)recurPatternBio.get("period")).intValue();
    
                Calendar startDate = (GregorianCalendar)recurPatternBio.get("pattern_start_date");
    
                // A missing or empty timezone_start throws EpiMissingTimezoneException.
                String startTimeZone = (String)appointment.get("timezone_start");
                if(startTimeZone == null || startTimeZone.length() == 0) {
                        throw new EpiMissingTimezoneException();
                }
    
                String endTimeZone = (String)appointment.get("timezone_end");
                if(startTimeZone == null || startTimeZone.length() == 0) {
                        throw new EpiMissingTimezoneException();
                }
    
                // The pattern's date is logged and its fields read before the zone change so its
                // calendar day can be restored afterwards.
                logDate("startDate", startDate);
                int year = startDate.get(Calendar.YEAR);
                int month = startDate.get(Calendar.MONTH);
                int day = startDate.get(Calendar.DAY_OF_MONTH);
    
                // Changing the zone keeps the instant and recomputes fields, which can move the
                // day, e.g. the 5th at 00:30 in one zone can read as the 4th in a zone several
                // hours behind.
                startDate.setTimeZone(TimeZone.getTimeZone(startTimeZone));
    
                logDate("startDate w/ TZ", startDate);
                // Re-applying the saved year, month and day and zeroing the time gives midnight of
                // the same calendar date in the start zone, the cursor every generator starts
                // from.
                startDate.set(Calendar.YEAR, year);
                startDate.set(Calendar.MONTH, month);
                startDate.set(Calendar.DAY_OF_MONTH, day);
                startDate.set(Calendar.HOUR_OF_DAY, 0);
                startDate.set(Calendar.MINUTE, 0);
                startDate.set(Calendar.SECOND, 0);
                startDate.set(Calendar.MILLISECOND,0);
                logDate("startDate w/ TZ and Day", startDate);
    
                String startTimeStr = "e_cal_series.date_start";
                // Only the hour and minute of these series times are used later, by
                // createOccurrencesForDates, read in the start and end zones set here.
                Calendar startTime = (GregorianCalendar)recurPatternBio.get(startTimeStr);
                logDate("startTime", startTime);
                startTime.setTimeZone(TimeZone.getTimeZone(startTimeZone));
                logDate("startTime w/ TZ", startTime);
    
                String endTimeStr = "e_cal_series.date_end";
                Calendar endTime = (GregorianCalendar)recurPatternBio.get(endTimeStr);
                logDate("endTime", endTime);
                endTime.setTimeZone(TimeZone.getTimeZone(endTimeZone));
                logDate("endTime w/ TZ", endTime);
    
                int recurType = ((Integer)recurPatternBio.get("recur_type")).intValue();
    
                int recurEndType = ((Integer)recurPatternBio.get("recur_end_type")).intValue();
                
                // Calculate the desired date is endType == 1 or endType == 3
                int numOccurrences = 0;
                boolean isEndDateDefined = false;
                Calendar endDate = null;
    
                // End type 1 generates 100 occurrences.
                if(recurEndType == 1) {
                        numOccurrences = 100;
                }
                else if(recurEndType == 3) {
                        // Count taken from the pattern; the count-mode generators stop once they
                        // have added this many dates.
                        numOccurrences = ((Integer)recurPatternBio.get("occurrences")).intValue();
                }
                else if(recurEndType == 2) {
                        // End-date mode: generators run while the cursor is before the end date or
                        // CalendarUtil.areCalendarsSimilar reports it equal.
                        isEndDateDefined = true;
                        endDate = (GregorianCalendar)recurPatternBio.get("pattern_end_date");
                        endDate.setTimeZone(TimeZone.getTimeZone(endTimeZone));
                }
                if(period == 1) {
                        createDailyRecurForExchange(recurPatternBio, appointment, startDate, startTime, endTime, recurType, recurEndType, endDate, numOccurrences, isEndDateDefined, organizerName);
                }
                else if(period == 2) {
                        createWeeklyRecurForExchange(recurPatternBio, appointment, startDate, startTime, endTime,recurType, recurEndType, endDate, numOccurrences, isEndDateDefined, organizerName, startTimeZone, endTimeZone);
                }
                else if(period == 3) {
                        createMonthlyRecurForExchange(recurPatternBio, appointment, startDate, startTime, endTime, recurType, recurEndType, endDate,numOccurrences,isEndDateDefined, organizerName, startTimeZone, endTimeZone);
                }
                else if(period == 4) {
                        createYearlyRecurForExchange(recurPatternBio, appointment, startDate, startTime, endTime, recurType, recurEndType, endDate,numOccurrences,isEndDateDefined, organizerName, startTimeZone, endTimeZone);

                } 
    
            } catch (EpiDataReadUninitializedException e){
            
            }
    
    }

    /**
     * Expands an e_cal_recur_lotus pattern; pattern_type picks daily (1), weekly (2), monthly by
     * date (3), monthly by weekday (4) or yearly (5), and any other value creates nothing. Each
     * generator reads its own end settings from the pattern.
     */
    private void createRecurForLotus(Bio recurPatternBio, Bio appointment, String organizerName) throws EpiException {

            try
            {
                // No missing-zone check is made here; TimeZone.getTimeZone gives GMT for an
                // unrecognised ID.
                Calendar startDate = (GregorianCalendar)recurPatternBio.get("start_date");
    
                String startTimeZone = (String)appointment.get("timezone_start");
                String endTimeZone = (String)appointment.get("timezone_end");
    
                logDate("startDate", startDate);
                startDate.setTimeZone(TimeZone.getTimeZone(startTimeZone));
                logDate("startDate w/ TZ", startDate);
                // Only the time of day is zeroed; the date stays whatever day the stored instant
                // falls on in the start zone.
                startDate.set(Calendar.HOUR_OF_DAY, 0);
                startDate.set(Calendar.MINUTE, 0);
                startDate.set(Calendar.SECOND, 0);
                startDate.set(Calendar.MILLISECOND,0);
                logDate("startDate w/ TZ and Day", startDate);
    
                String startTimeStr = "e_cal_series.date_start";
                Calendar startTime = (GregorianCalendar)recurPatternBio.get(startTimeStr);
                logDate("startTime", startTime);
                startTime.setTimeZone(TimeZone.getTimeZone(startTimeZone));
                logDate("startTime w/ TZ", startTime);
    
                String endTimeStr = "e_cal_series.date_end";
                Calendar endTime = (GregorianCalendar)recurPatternBio.get(endTimeStr);
                logDate("endTime", endTime);
                endTime.setTimeZone(TimeZone.getTimeZone(endTimeZone));
                logDate("endTime w/ TZ", endTime);
    
                int period = ((Integer)recurPatternBio.get("pattern_type")).intValue();
                if(period == 1) {
                        createDailyRecurForLotus(recurPatternBio, appointment, startDate, organizerName, startTime, endTime, startTimeZone, endTimeZone);
                }
                else if(period == 2) {
                        createWeeklyRecurForLotus(recurPatternBio, appointment, startDate, organizerName, startTime, endTime, startTimeZone, endTimeZone);
                }
                else if(period == 3) {
                        // monthly Date
                        createMonthlyDateRecurForLotus(recurPatternBio, appointment, startDate, organizerName, startTime, endTime, startTimeZone, endTimeZone);
                } else if(period == 4) {
                        // monthly Day
                        createMonthlyDayRecurForLotus(recurPatternBio, appointment, startDate, organizerName, startTime, endTime, startTimeZone, endTimeZone);
                } else if(period == 5) {
                        createYearlyRecurForLotus(recurPatternBio, appointment, startDate, organizerName, startTime, endTime, startTimeZone, endTimeZone);
                }
            }
            
            catch(EpiDataReadUninitializedException e)
            {
            
            }
    
    }
    
    
    /**
     * Yearly dates for an e_cal_recur_exchange pattern: recur_type 5 uses a fixed day of the
     * pattern's month, any other type a weekday rule built from day_of_week_name and
     * day_of_week_qualifier. Dates are collected in order and passed to createOccurrencesForDates
     * at the end.
     */
    private void createYearlyRecurForExchange(Bio recurPatternBio, Bio appointment, Calendar startDate, Calendar startTime, Calendar endTime, int recurType,
        int recurEndType,Calendar endDate,  int numOccurrences, boolean isEndDateDefined, String organizerName, String startTimeZone, String endTimeZone) throws EpiException {

        // continue iterating until reaching the end date defined by the above logic
        // once we reach the end date create all of the occurrences
        
        int month = ((Integer)recurPatternBio.get("month")).intValue();
        
        Calendar currentDate = (Calendar)startDate.clone();
        Vector occurrences = new Vector();
         
    
        // -1 marks the fields this recur_type does not use.
        int day = -1;
        int dowName = -1;
        int dowQualifier = -1;
        if(recurType == 5) 
            day = ((Integer)recurPatternBio.get("day")).intValue();
        else 
        {
            dowName = ((Integer)recurPatternBio.get("day_of_week_name")).intValue();
            dowQualifier = ((Integer)recurPatternBio.get("day_of_week_qualifier")).intValue();
        }
        // Dates added so far; the stop test in count mode.
        int counter = 0;
        int loopCounter = 0; // this is to keep account of the number of instances of the loop regardless of the number of occurrences created, needed for end by occurrences option
        // Runs until the count is reached or, in end-date mode, while the cursor is before or on
        // the end date.
        while(( !isEndDateDefined && counter < numOccurrences) ||
            ( isEndDateDefined && currentDate.before(endDate)) ||
            (isEndDateDefined && CalendarUtil.areCalendarsSimilar(currentDate, endDate)))
        {
            if(recurType == 5) {
                
                // First pass only: move the cursor to this year's day and month, or next year's
                // when that day of year is already past. E.g. a cursor on 10 March with a pattern
                // of 5 February lands on 5 February of the following year.
                if(loopCounter == 0) 
                {
                    Calendar firstOccurrence = (Calendar)currentDate.clone();
                    firstOccurrence.set(Calendar.DAY_OF_MONTH, day);
                    firstOccurrence.set(Calendar.MONTH, month);
                    if(currentDate.get(Calendar.DAY_OF_YEAR) <= firstOccurrence.get(Calendar.DAY_OF_YEAR))
                    {
                        currentDate.set(Calendar.DAY_OF_MONTH, day);
                        currentDate.set(Calendar.MONTH, month);
                    }
                    else 
                    {
                        currentDate.set(Calendar.DAY_OF_MONTH, day);
                        currentDate.set(Calendar.MONTH, month);                    
                        currentDate.add(Calendar.YEAR, 1);
                    }
                }
                // A clone is stored because the cursor keeps moving.
                occurrences.add(currentDate.clone());
                counter = counter + 1; // every occurrence of the for loop creates one.
                currentDate.add(Calendar.YEAR, 1); 
                
            }
            else 
            {
                // Weekday rule: the date is searched in the pattern's month of the cursor's year,
                // from day 1.
                int year = currentDate.get(Calendar.YEAR);
                Calendar instance = null;
                // Qualifiers 4 to 9 name a weekday (Sunday to Friday, any higher value Saturday),
                // and day_of_week_name is then the instance number, with 5 meaning the last one.
                if(dowQualifier >= 4) 
                {
                    int dow = getDowGivenDowQualifier(dowQualifier);
                    instance = getNthInstanceOfDOWInMonth(dow, dowName, year, month, 1,startTimeZone);                        
                }
                else if(dowQualifier == 1) 
                {
                    // Qualifier 1 counts plain days; instance 5 is replaced by the month's length
                    // so the last day is found, e.g. 29 for February in a leap year.
                    if(dowName == 5)
                        dowName = getLastDayOfMonth(year, month);
                    instance = getNthInstanceOfDayInMonth(dowName, year, month, 1, startTimeZone);
                    
                }
                else if(dowQualifier == 2)
                {
                    // Qualifiers 2 and 3 count weekdays (Monday to Friday) and weekend days
                    // (Saturday and Sunday) respectively.
                    instance = getNthInstanceOfWeekdayInMonth(dowName, year, month, 1, startTimeZone);
                    
                }
                else if(dowQualifier == 3)
                {
                    instance = getNthInstanceOfWeekendDayInMonth(dowName, year, month, 1, startTimeZone);
                    
                }
                // On the first pass the found date is kept only when its day of year is not before
                // the cursor's; otherwise this year's date has passed and is skipped, though the
                // cursor still moves on a year.
                if(counter == 0)
                {
                    // only want to add this occurrence to the set if the result of this
                    // is larger than curr Date otherwise curr date wouldn't have been
                    // already created.
                    // this is only for the first occurrence.
                    if(currentDate.get(Calendar.DAY_OF_YEAR) <= instance.get(Calendar.DAY_OF_YEAR))
                    {
                        
                        occurrences.add(instance.clone());
                        counter = counter + 1;
                    }                        
                }
                else 
                {
                    occurrences.add(instance.clone());
                    counter = counter + 1; // every occurrence of the for loop creates one.                
                }
                // The cursor becomes the found date plus one year; the next pass recomputes the
                // rule for that year, so a weekday rule lands on that year's matching day rather
                // than this year's day number.
                currentDate = (GregorianCalendar)instance.clone();
                currentDate.add(Calendar.YEAR, 1);
            }
            loopCounter++;
            
        }
        createOccurrencesForDates(occurrences, appointment, startTime, endTime);
        
    }
    
    /**
     * Monthly dates for an e_cal_recur_exchange pattern, stepping recur_interval months:
     * recur_type 3 uses a day of the month, other types a weekday rule. The local named month
     * holds that interval, not a month number.
     */
    private void createMonthlyRecurForExchange(Bio recurPatternBio, Bio appointment, Calendar startDate, Calendar startTime, Calendar endTime, int recurType,
        int recurEndType, Calendar endDate,  int numOccurrences, boolean isEndDateDefined, String organizerName, String startTimeZone, String endTimeZone) throws EpiException {

        // continue iterating until reaching the end date defined by the above logic
        // once we reach the end date create all of the occurrences
        
        Calendar currentDate = (Calendar)startDate.clone();
        Vector occurrences = new Vector();
         
    
        int day = -1;
        int dowName = -1;
        int dowQualifier = -1;
        if(recurType == 3) 
            day = ((Integer)recurPatternBio.get("day")).intValue();
        else 
        {
            dowName = ((Integer)recurPatternBio.get("day_of_week_name")).intValue();
            dowQualifier = ((Integer)recurPatternBio.get("day_of_week_qualifier")).intValue();            
        }
        int counter = 0;
        int loopCounter = 0;
        
        // Interval in months added to the cursor after each pass.
        int month = ((Integer)recurPatternBio.get("recur_interval")).intValue();
        while(( !isEndDateDefined && counter < numOccurrences) ||
            ( isEndDateDefined && currentDate.before(endDate)) ||
            (isEndDateDefined && CalendarUtil.areCalendarsSimilar(currentDate, endDate)))
        {
            
            if(recurType == 3) {
                if(loopCounter == 0)
                {
                    // First pass: the pattern day is used in the start month only if it is on or
                    // after the cursor's day and the month has that many days. E.g. a cursor on
                    // the 20th with day 25 gives the 25th; day 15 gives null.
                    Calendar instance = getNthInstanceOfDayInMonth(day, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH),startTimeZone);
                    if(instance != null)
                    {
                        // The found date becomes the cursor, so the month step lands on the same
                        // day number.
                        currentDate = (Calendar)instance.clone();                        
                        occurrences.add(currentDate.clone());
                        counter = counter + 1;
                    }
                    else
                    {
                        // this will make that the current date becomes the first of the month
                        // and in the next if-else it will add the 'day' remaining days to it.
                        currentDate.set(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                else
                {
                    // Later passes walk forward a day at a time to the pattern day. If the month
                    // is too short the walk runs into the next month, e.g. day 31 from 1 April
                    // reaches 31 May.
                    while(currentDate.get(Calendar.DAY_OF_MONTH) != day)
                    {
                        currentDate.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    occurrences.add(currentDate.clone());
                    counter = counter + 1;
                }
                // Adding months clamps to a shorter month's end, e.g. 31 January plus one month
                // becomes the last day of February, and the walk above then seeks the next 31st.
                currentDate.add(Calendar.MONTH, month);                
            }
            else 
            {
                // Weekday rule: searched in the cursor's month from the cursor's day, which is
                // mid-month only on the first pass.
                int year = currentDate.get(Calendar.YEAR);
                int mth = currentDate.get(Calendar.MONTH);
                Calendar instance = null;
                // The getNthInstance helpers return null when the wanted date is before the search
                // day, so a rule date already past in the first month is skipped.
                if(dowQualifier >= 4) 
                {
                    int dow = getDowGivenDowQualifier(dowQualifier);
                    int date = currentDate.get(Calendar.DAY_OF_MONTH);
                    instance = getNthInstanceOfDOWInMonth(dow, dowName, year, mth, date,startTimeZone);
                }
                else if(dowQualifier == 1) 
                {
                    int date = currentDate.get(Calendar.DAY_OF_MONTH);
                    int instanceNum = dowName;
                    // Instance 5 becomes the month length, e.g. 30 in April, so the last calendar
                    // day is chosen.
                    if(dowName == 5) // last instance of that day
                        instanceNum = getLastDayOfMonth(year, mth);
                    instance = getNthInstanceOfDayInMonth(instanceNum, year, mth, date, startTimeZone);                    
                }
                else if(dowQualifier == 2)
                {
                    int date = currentDate.get(Calendar.DAY_OF_MONTH);
                    instance = getNthInstanceOfWeekdayInMonth(dowName, year, mth, date, startTimeZone);
                }
                else if(dowQualifier == 3)
                {
                    int date = currentDate.get(Calendar.DAY_OF_MONTH);
                    instance = getNthInstanceOfWeekendDayInMonth(dowName, year, mth, date, startTimeZone);
                }
                // A null result adds nothing, but the pass still advances a month.
                if(instance != null)
                {
                    occurrences.add(instance.clone());
                    counter = counter + 1; // every occurrence of the for loop creates one.
                }
                // The month step comes before the day reset, so a cursor sitting on a late day
                // still advances exactly recur_interval months.
                currentDate.add(Calendar.MONTH, month);
                // first of the month always.
                currentDate.set(Calendar.DAY_OF_MONTH, 1);
            }
            loopCounter++;
            
        }
        
        createOccurrencesForDates(occurrences, appointment, startTime, endTime);
        
    }
    
    
    /**
     * Weekly dates for an e_cal_recur_exchange pattern: weekdays flagged 1 are visited in
     * Sunday-to-Saturday order, and after the last one the cursor jumps recur_interval weeks from
     * the week's first selected day. With no weekday flagged, the start date repeats every
     * recur_interval weeks.
     */
    private void createWeeklyRecurForExchange(Bio recurPatternBio, Bio appointment, Calendar startDate, Calendar startTime, Calendar endTime, int recurType,
        int recurEndType, Calendar endDate,  int numOccurrences, boolean isEndDateDefined, String organizerName, String startTimeZone, String endTimeZone) throws EpiException {

        int interval = ((Integer)recurPatternBio.get("recur_interval")).intValue();
        // Filled in ascending Calendar order (SUNDAY = 1 to SATURDAY = 7), which the index logic
        // below depends on.
        Vector daysOfWeek = new Vector();
        Integer sun = (Integer)recurPatternBio.get("sunday");
        Integer mon = (Integer)recurPatternBio.get("monday");
        Integer tue = (Integer)recurPatternBio.get("tuesday");
        Integer wed = (Integer)recurPatternBio.get("wednesday");
        Integer thu = (Integer)recurPatternBio.get("thursday");
        Integer fri = (Integer)recurPatternBio.get("friday");
        Integer sat = (Integer)recurPatternBio.get("saturday");
        if(sun != null && sun.intValue() == 1)  daysOfWeek.add(new Integer(Calendar.SUNDAY));
        if(mon != null && mon.intValue() == 1)
            daysOfWeek.add(new Integer(Calendar.MONDAY));
        if(tue != null && tue.intValue() == 1)
            daysOfWeek.add(new Integer(Calendar.TUESDAY));
        if(wed != null && wed.intValue() == 1)
            daysOfWeek.add(new Integer(Calendar.WEDNESDAY));
        if(thu != null && thu.intValue() == 1)
            daysOfWeek.add(new Integer(Calendar.THURSDAY));
        if(fri != null && fri.intValue() == 1)
            daysOfWeek.add(new Integer(Calendar.FRIDAY));
        if(sat != null && sat.intValue() == 1)
            daysOfWeek.add(new Integer(Calendar.SATURDAY));
       
        Calendar currentDate = (Calendar)startDate.clone();
        Vector occurrences = new Vector();
        // Index into daysOfWeek of the next weekday to produce.
        int currDOWIndex = 0;
        // Anchor for the interval jump: the first selected weekday of the current week.
        Calendar firstInstanceForWeek = new GregorianCalendar(TimeZone.getTimeZone(startTimeZone));
        int counter = 0;
        // continue iterating until reaching the end date defined by the above logic
        // once we reach the end date create all of the occurrences
        while( ( !isEndDateDefined && counter < numOccurrences) ||
            ( isEndDateDefined && currentDate.before(endDate)) ||
            (isEndDateDefined && CalendarUtil.areCalendarsSimilar(currentDate, endDate)))            
        {
            if(daysOfWeek.size() != 0)
            {
                // Setup runs while nothing has been added yet.
                if(counter == 0)
                {
                    
                    // getting first instance of this week regardless if its within
                    // range or not.
                    int firstInstanceDOW = ((Integer)daysOfWeek.elementAt(0)).intValue();
                    int currDOW = currentDate.get(Calendar.DAY_OF_WEEK);
                    int deltaFirstInstanceAndCurrent = currDOW - firstInstanceDOW;
                    firstInstanceForWeek = (Calendar)(currentDate.clone());
                    // The anchor is the cursor moved back by the weekday gap, e.g. a Thursday
                    // cursor (5) with Monday (2) first gives the Monday three days earlier.
                    firstInstanceForWeek.add(Calendar.DAY_OF_MONTH, -deltaFirstInstanceAndCurrent);                    
                    
                    // setting daysOfWeek index
                    for(int i=0; i < daysOfWeek.size(); i++)
                    {
                        // Picks the first selected weekday on or after the cursor's; when all are
                        // earlier the index stays 0 and the walk below crosses into next week,
                        // e.g. Thursday with Monday and Wednesday selected goes to the next
                        // Monday.
                        currDOW = ((Integer)daysOfWeek.elementAt(i)).intValue();
                        if(currentDate.get(Calendar.DAY_OF_WEEK) <= currDOW)
                        {
                            currDOWIndex = i;
                            break;
                        }
                    }
                }
                // Advance day by day to the weekday at the current index.
                while(currentDate.get(Calendar.DAY_OF_WEEK) != ((Integer)daysOfWeek.elementAt(currDOWIndex)).intValue())
                {
                    currentDate.add(Calendar.DATE, 1);
                }
                            // The walk may pass the end date, so the bound is checked again before
                            // adding.
                            if( !isEndDateDefined && counter < numOccurrences
                                || isEndDateDefined && currentDate.before(endDate)
                                || isEndDateDefined && CalendarUtil.areCalendarsSimilar(currentDate, endDate))
                {
                    occurrences.add(currentDate.clone());
                    counter =  counter + 1;
                }
                // Landing on the first selected weekday re-anchors the week, which matters after
                // the first-week walk crossed a week boundary.
                if(currDOWIndex == 0)
                {
                    firstInstanceForWeek = (Calendar)currentDate.clone(); // setting the first of week of the current to compare to.
                }
                currDOWIndex++;
                if(currDOWIndex >= daysOfWeek.size())
                {
                    currDOWIndex = 0;
                    // After the last selected weekday, restart from the anchor plus recur_interval
                    // weeks; the walk then reaches the first selected day of that week.
                    currentDate = (Calendar)firstInstanceForWeek.clone();
                    currentDate.add(Calendar.WEEK_OF_YEAR, interval); // move to the first instance of the next interval week
                }
            }
            else {
                // No weekday flags: repeat the start date itself.
                occurrences.add(currentDate.clone());
                counter =  counter + 1;
                currentDate.add(Calendar.WEEK_OF_YEAR, interval); // move to the first instance of the next interval week
            }
        }
        createOccurrencesForDates(occurrences, appointment, startTime, endTime);        
    }
    
    /**
     * Daily dates for an e_cal_recur_exchange pattern: recur_type 1 every recur_interval days from
     * the start, recur_type 2 every Monday to Friday.
     */
    private void createDailyRecurForExchange(Bio recurPatternBio, Bio appointment, Calendar startDate, Calendar startTime, Calendar endTime, int recurType,
        int recurEndType, Calendar endDate,  int numOccurrences, boolean isEndDateDefined, String organizerName) throws EpiException {
        
        Calendar currentDate = (Calendar)startDate.clone();
        Vector occurrences = new Vector();
        int counter = 0;
        // continue iterating until reaching the end date defined by the above logic
        // once we reach the end date create all of the occurrences
        while( !isEndDateDefined && counter < numOccurrences
            || isEndDateDefined && currentDate.before(endDate)
            || isEndDateDefined && CalendarUtil.areCalendarsSimilar(currentDate, endDate))            
        {
            if(recurType == 1) {
                // Read on every pass; an interval of 2 from the 1st gives the 1st, 3rd, 5th and so
                // on.
                int interval = ((Integer)recurPatternBio.get("recur_interval")).intValue();
                occurrences.add(currentDate.clone());
                logDate("date instance", currentDate);
                counter = counter + 1;
                currentDate.add(Calendar.DATE, interval);
            } else 
            if(recurType == 2)
            {
                // every weekday: skip the weekend days
                while(isInRangeOfWeekend( currentDate))
                    currentDate.add(Calendar.DATE, 1);
                // Skipping a weekend may pass the end date, so the bound is tested again; when it
                // fails nothing is added and the outer test ends the loop.
                if( !isEndDateDefined && counter < numOccurrences
                    || isEndDateDefined && currentDate.before(endDate)
                    || isEndDateDefined && CalendarUtil.areCalendarsSimilar(currentDate, endDate))
                {
                    occurrences.add(currentDate.clone());
                    counter = counter + 1;
                    currentDate.add(Calendar.DATE, 1);                        
                }
            }
        }
        // An empty date list makes this call throw.
        createOccurrencesForDates(occurrences, appointment, startTime, endTime);
    }
    
    /**
     * Yearly dates for an e_cal_recur_lotus pattern, stepping repeat_option years. end_type 1 ends
     * end_type_interval - 1 years after the start, so an interval of 3 with a one-year step gives
     * three dates; end_type 2 uses end_date. Weekend dates are handled by weekend_exception.
     */
    private void createYearlyRecurForLotus(Bio recurPatternBio, Bio appointment, Calendar startDate, String organizerName, Calendar startTime,
        Calendar endTime, String startTimeZone, String endTimeZone) throws EpiException
    {
        int endType = ((Integer)(recurPatternBio.get("end_type"))).intValue();
        int repeatOption = ((Integer)(recurPatternBio.get("repeat_option"))).intValue();
        int weekendException = ((Integer)(recurPatternBio.get("weekend_exception"))).intValue();
        
        int endTypeInterval = 0;
        int endTypeUnit = -1;
        Calendar endDate = null;
        
        Vector occurrences = new Vector();
        Calendar currentDate = (GregorianCalendar)startDate.clone();
        if(endType == 1)
        {
            endTypeInterval = ((Integer)recurPatternBio.get("end_type_interval")).intValue();
            endDate = (GregorianCalendar)startDate.clone();
            endDate.add(Calendar.YEAR, endTypeInterval - 1);
            
        }
        else if(endType == 2)
        {
            
            endDate = (GregorianCalendar)recurPatternBio.get("end_date");
            
        }
        // The end date is compared in the end zone.
        endDate.setTimeZone(TimeZone.getTimeZone(endTimeZone));
        
        while ( currentDate.before(endDate) || CalendarUtil.areCalendarsSimilar(currentDate, endDate))
        
        {
            
            // weekend_exception 1 keeps a weekend date, 2 moves it to the Friday before (Saturday
            // -1, Sunday -2), 3 to the Monday after (Saturday +2, Sunday +1), 4 to the nearest
            // weekday (Saturday to Friday, Sunday to Monday); any other value drops it. Moved
            // dates are skipped when already present.
            if(isInRangeOfWeekend(currentDate))
            {
                // weekend exception 1 allows the occurrence on the weekend
                if(weekendException == 1) 
                {
                    occurrences.add(currentDate.clone());
                    currentDate.add(Calendar.YEAR, repeatOption);
                    
                }
                else if(weekendException == 2) 
                { //Friday if weekend exception is by default to friday if sat or sun
                    // The move is made on a copy so the yearly step continues from the original
                    // anniversary.
                    Calendar tempDate = (GregorianCalendar)currentDate.clone();
                    if(tempDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                        tempDate.add(Calendar.DATE, -1);
                    else 
                        tempDate.add(Calendar.DATE, -2);                    
                    if(!isAnotherOccurrenceForSameDateTime(occurrences, tempDate))
                        occurrences.add(tempDate.clone());
                    currentDate.add(Calendar.YEAR, repeatOption );                    
                    
                } else if(weekendException == 3)
                { //Monday if weekend exception is by default to Monday if sat or sun
                    Calendar tempDate = (GregorianCalendar)currentDate.clone();
                    if(tempDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                        tempDate.add(Calendar.DATE, 2);
                    else 
                        tempDate.add(Calendar.DATE, 1);                    
                    if(!isAnotherOccurrenceForSameDateTime(occurrences, tempDate))
                        occurrences.add(tempDate.clone());
                    currentDate.add(Calendar.YEAR, repeatOption );
                    
                }
                else if(weekendException == 4)
                { 
                    Calendar tempDate = (GregorianCalendar)currentDate.clone();
                    if(tempDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                        tempDate.add(Calendar.DATE, -1);
                    else 
                        tempDate.add(Calendar.DATE, 1);                    
                    if(!isAnotherOccurrenceForSameDateTime(occurrences, tempDate))
                        occurrences.add(tempDate.clone());
                    currentDate.add(Calendar.YEAR, repeatOption);
                    
                }
                else 
                    currentDate.add(Calendar.YEAR, repeatOption);
                
            }
          else 
          {
            // Weekday anniversaries are added as they are.
            occurrences.add(currentDate.clone());
            currentDate.add(Calendar.YEAR, repeatOption);
          }
        
        }
        createOccurrencesForDates(occurrences, appointment, startTime, endTime);
        
    }
    
    /**
     * Monthly weekday dates for an e_cal_recur_lotus pattern: each code in repeat_option_days
     * names a weekday and a week, e.g. 10 is the second Tuesday and 30 the last Monday. All codes
     * are tried in the cursor's month, then the cursor moves repeat_option months to day 1.
     */
    private void createMonthlyDayRecurForLotus(Bio recurPatternBio, Bio appointment, Calendar startDate, String organizerName, Calendar startTime,
        Calendar endTime, String startTimeZone, String endTimeZone) throws EpiException
    {
        int endType = ((Integer)(recurPatternBio.get("end_type"))).intValue();
        int repeatOption = ((Integer)(recurPatternBio.get("repeat_option"))).intValue();
        String repeatOptionDays = (String)(recurPatternBio.get("repeat_option_days"));
        
        Vector dates = getRepeatOptionDaysForLotus(repeatOptionDays);
        
        int endTypeInterval = 0;
        int endTypeUnit = -1;
        Calendar endDate = null;
        
        Vector occurrences = new Vector();
        Calendar currentDate = (GregorianCalendar)startDate.clone();
        if(endType == 1)
        {
            endTypeInterval = ((Integer)recurPatternBio.get("end_type_interval")).intValue();
            endTypeUnit = ((Integer)recurPatternBio.get("end_type_unit")).intValue();
            endDate = (GregorianCalendar)startDate.clone();
            // end_type_unit 3 ends end_type_interval - 1 months after the start; unit 4 ends
            // end_type_interval whole years after it.
            if(endTypeUnit == 3)
                endDate.add(Calendar.MONTH, endTypeInterval - 1);
            else if(endTypeUnit == 4)
                endDate.add(Calendar.YEAR, endTypeInterval);
        }
        else if(endType == 2)
        {            
            endDate = (GregorianCalendar)recurPatternBio.get("end_date");            
        }
        endDate.setTimeZone(TimeZone.getTimeZone(endTimeZone));       
        int currDateIndex = 0;
        while( currentDate.before(endDate) || CalendarUtil.areCalendarsSimilar(currentDate, endDate))
        {
            int year = currentDate.get(Calendar.YEAR);
            int mth = currentDate.get(Calendar.MONTH);
            Calendar instance = null;
            // Codes are used in list order, so occurrences follow that order within a month.
            int currDate = ((Integer)dates.elementAt(currDateIndex)).intValue();
            // calculate instance                    
            int dow = getDowGivenLotusrepeatOptionDayForMonthDay(currDate);
            int date = currentDate.get(Calendar.DAY_OF_MONTH);
            int occur = getOccurInstanceGivenLotusRepeatOptionForMonthDay(currDate);
            // Searched from the cursor's day; in the first month a date already past comes back
            // null and is skipped.
            instance = getNthInstanceOfDOWInMonth(dow, occur, year, mth, date, startTimeZone);
            
            if(instance != null) 
            {
                occurrences.add(instance.clone());
                
            } 
            
            currDateIndex++;
            // The end test checks the month cursor, not each found date, so dates later in the
            // final month are still added.
            if(currDateIndex >= dates.size())
            {
                currDateIndex = 0;
                currentDate.add(Calendar.MONTH, repeatOption);
                currentDate.set(Calendar.DAY_OF_MONTH, 1);
            }
        }
        createOccurrencesForDates(occurrences, appointment, startTime, endTime);
        
    }
    
    
    /**
     * Monthly dates for an e_cal_recur_lotus pattern: repeat_option_days lists days of the month,
     * expected in ascending order, each visited in turn; after the last one the cursor returns to
     * the month's first listed day and moves repeat_option months. end_type 1 ends
     * end_type_interval months (unit 3) or years (unit 4) after the start.
     */
    private void createMonthlyDateRecurForLotus(Bio recurPatternBio, Bio appointment, Calendar startDate, String organizerName, Calendar startTime,
        Calendar endTime, String startTimeZone, String endTimeZone) throws EpiException
    {
        int endType = ((Integer)(recurPatternBio.get("end_type"))).intValue();
        int repeatOption = ((Integer)(recurPatternBio.get("repeat_option"))).intValue();
        String repeatOptionDays = (String)(recurPatternBio.get("repeat_option_days"));
        Vector dates = getRepeatOptionDaysForLotus(repeatOptionDays);
        int weekendException = ((Integer)(recurPatternBio.get("weekend_exception"))).intValue();
        
        int endTypeInterval = 0;
        int endTypeUnit = -1;
        Calendar endDate = null;
        
        Vector occurrences = new Vector();
        Calendar currentDate = (GregorianCalendar)startDate.clone();
        if(endType == 1)
        {
            endTypeInterval = ((Integer)recurPatternBio.get("end_type_interval")).intValue();
            endTypeUnit = ((Integer)recurPatternBio.get("end_type_unit")).intValue();
            endDate = (GregorianCalendar)startDate.clone();
            if(endTypeUnit == 3)
                endDate.add(Calendar.MONTH, endTypeInterval);
            else if(endTypeUnit == 4)
                endDate.add(Calendar.YEAR, endTypeInterval);
            
        }
        else if(endType == 2)
        {            
            endDate = (GregorianCalendar)recurPatternBio.get("end_date");            
        }
        
        //this is needed to use the before and after functions and the CalendarUtil.areCalendarsSimilar()
        endDate.setTimeZone(TimeZone.getTimeZone(endTimeZone));
        // Index into dates of the day being produced.
        int currDateIndex = 0;
        int counter = 0;
        // Anchor for the month jump: this month's first listed day.
        Calendar firstInstanceForMonth = new GregorianCalendar(TimeZone.getTimeZone(startTimeZone));
        // in order to correctly populate the first occurrence as the currDateIndex properly this index has to be
        // set correctly otherwise anything before the day of the current date for the 'dates' array will be iterated for nothing
        while( currentDate.before(endDate) || CalendarUtil.areCalendarsSimilar(currentDate, endDate))
        {
            // Runs until a start position is found: the cursor moves a day at a time until its day
            // of month is listed, e.g. list 10,20,30 with a start on the 15th stops on the 20th at
            // index 1.
            if(counter == 0)
            {
                boolean foundFirstOccurrence = false;
                while(!foundFirstOccurrence)
                {
                    for(int i = 0; i < dates.size(); i++)
                    {
                        int currDate = ((Integer)dates.elementAt(i)).intValue();
                        if(currentDate.get(Calendar.DAY_OF_MONTH) == currDate)
                        {
                            currDateIndex = i;
                            // this is to find out how much since the first date (like 10) is the current date (like 30)
                            int firstInstanceDate = ((Integer)dates.elementAt(0)).intValue();
                            // The anchor is the cursor moved back by the gap to the first listed
                            // day, e.g. 20 - 10 = 10 days back to the 10th.
                            int deltaFirstInstanceAndCurrent = currDate - firstInstanceDate;
                            // want to get the first date of all dates for this month regardless of the date's range
                            firstInstanceForMonth = (Calendar)(currentDate.clone());
                            firstInstanceForMonth.add(Calendar.DAY_OF_MONTH, -deltaFirstInstanceAndCurrent);
                            foundFirstOccurrence = true;
                            break;
                        }
                    }
                    // A start after every listed day walks into the next month until the first
                    // listed day appears.
                    if(!foundFirstOccurrence)
                        currentDate.add(Calendar.DAY_OF_MONTH, 1); // this is incase currDate is in the middle of the dates array of ints
                }
            }
            
            // Walks to the listed day; if the month lacks it, e.g. 30 in February, the walk
            // continues into the next month.
            while(currentDate.get(Calendar.DAY_OF_MONTH) != ((Integer)dates.elementAt(currDateIndex)).intValue())
            {
                currentDate.add(Calendar.DATE, 1);
            }
            
            // Reaching the first listed day again re-anchors the month, which keeps later jumps
            // aligned after a walk into another month.
            if(counter > 0 && currentDate.get(Calendar.DAY_OF_MONTH) == ((Integer)dates.elementAt(0)).intValue())
            {
                // in case current date is the first instance then make that the first of month
                // to not have round robin errors
                firstInstanceForMonth = (GregorianCalendar)currentDate.clone();                    
            }                    
            
            // Weekdays, or any day under exception 1, are added only when strictly before the end
            // date; other cases go to the weekend mapping below.
            if(( !isInRangeOfWeekend(currentDate) || weekendException == 1)
                && currentDate.before(endDate))
            {
                // weekend exception 1 allows the occurrence on the weekend
                occurrences.add(currentDate.clone());                    
            }
            else
            {
                // Same moves as in the yearly generator (2 to Friday, 3 to Monday, 4 to the
                // nearest weekday); each moved date must be before the end date and not already
                // present, and the cursor itself is not moved.
                if(weekendException == 2)
                { //Friday if weekend exception
                    Calendar tempDate = (GregorianCalendar)currentDate.clone();
                    if(tempDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                        tempDate.add(Calendar.DATE, -1);
                    else 
                        tempDate.add(Calendar.DATE, -2);
                    if(!isAnotherOccurrenceForSameDateTime(occurrences, tempDate) && tempDate.before(endDate))
                        occurrences.add(tempDate.clone());
                    // keep it same date as the currDate in order to get iterate through the dates array
                
                } else if(weekendException == 3)
                { //Monday if weekend exception
                    Calendar tempDate = (GregorianCalendar)currentDate.clone();
                    if(tempDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                        tempDate.add(Calendar.DATE, 2);
                    else 
                        tempDate.add(Calendar.DATE, 1);
                    if(!isAnotherOccurrenceForSameDateTime(occurrences, tempDate) && tempDate.before(endDate))
                        occurrences.add(tempDate.clone());
                    // keep it same date as the currDate in order to get iterate through the dates array
                }
                else if(weekendException == 4)
                { 
                    Calendar tempDate = (GregorianCalendar)currentDate.clone();
                    if(tempDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                        tempDate.add(Calendar.DATE, -1);
                    else 
                        tempDate.add(Calendar.DATE, 1);
                    if(!isAnotherOccurrenceForSameDateTime(occurrences, tempDate) && tempDate.before(endDate))
                        occurrences.add(tempDate.clone());
                    // keep it same date as the currDate in order to get iterate through the dates array
                }
            }
            
            currDateIndex++;
            if(currDateIndex >= dates.size())
            {
                currDateIndex = 0;
                // After the last listed day, restart from the anchor plus repeat_option months,
                // e.g. with days 10 and 20 every 2 months the 20th of one month is followed by the
                // 10th two months later.
                currentDate = (GregorianCalendar)firstInstanceForMonth.clone();
                currentDate.add(Calendar.MONTH, repeatOption);
            }            
            // Counts passes, not occurrences; only zero versus non-zero is tested.
            counter++;
        }
        createOccurrencesForDates(occurrences, appointment, startTime, endTime);
        
    }
    
    /**
     * Weekly dates for an e_cal_recur_lotus pattern: repeat_option_days holds one token per
     * weekday starting at Sunday, and "1" selects it. Selected days are visited in order, and
     * after the last one the cursor jumps repeat_option weeks from the week's first selected day.
     * Generation stops at the first date not strictly before the end date.
     */
    private void createWeeklyRecurForLotus(Bio recurPatternBio, Bio appointment, Calendar startDate, String organizerName, Calendar startTime,
        Calendar endTime, String startTimeZone, String endTimeZone) throws EpiException
    {
        int endType = ((Integer)(recurPatternBio.get("end_type"))).intValue();
        int repeatOption = ((Integer)(recurPatternBio.get("repeat_option"))).intValue();
        String repeatOptionDays = (String)(recurPatternBio.get("repeat_option_days"));
        // E.g. tokens 0,1,0,1,0,0,0 select Monday (2) and Wednesday (4).
        Vector daysOfWeek = getRepeatOptionDaysForLotusWeeklyPattern(repeatOptionDays);
        
        int endTypeInterval = 0;
        int endTypeUnit = -1;
        Calendar endDate = null;
        
        Vector occurrences = new Vector();
        Calendar currentDate = (GregorianCalendar)startDate.clone();
        if(endType == 1)
        {
            endTypeInterval = ((Integer)recurPatternBio.get("end_type_interval")).intValue();
            endTypeUnit = ((Integer)recurPatternBio.get("end_type_unit")).intValue();
            endDate = (GregorianCalendar)startDate.clone();
            // end_type_unit 2, 3 or 4 adds end_type_interval weeks, months or years to the start;
            // another unit leaves the end at the start date, which yields no dates.
            if(endTypeUnit == 2)
                endDate.add(Calendar.WEEK_OF_YEAR, endTypeInterval);
            else if(endTypeUnit == 3)
                endDate.add(Calendar.MONTH, endTypeInterval);
            else if(endTypeUnit == 4)
                endDate.add(Calendar.YEAR, endTypeInterval);
            
        }
        else if(endType == 2)
        {            
            endDate = (GregorianCalendar)recurPatternBio.get("end_date");            
        }
        endDate.setTimeZone(TimeZone.getTimeZone(endTimeZone));     
        
        int currDOWIndex = 0;
        int counter = 0;
        Calendar firstInstanceForWeek = new GregorianCalendar(TimeZone.getTimeZone(startTimeZone));
        // in order to correctly populate the first occurrence as the currDOWIndex properly this index has to be
        // set correctly otherwise anything before the day of the current date for the 'dates' array will be iterated for nothing
        while( currentDate.before(endDate))
        {
            // First pass: walk to the first selected weekday on or after the start and anchor the
            // week on its first selected day, as the monthly-date generator does for days.
            if(counter == 0)
            {
                boolean foundFirstOccurrence = false;
                while(!foundFirstOccurrence) 
                {
                    for(int i = 0; i < daysOfWeek.size(); i++)
                    {
                        int currDOW = ((Integer)daysOfWeek.elementAt(i)).intValue();
                        if(currentDate.get(Calendar.DAY_OF_WEEK )== currDOW)
                        {
                            currDOWIndex = i;
                            // this is to find out how much since the first day of week (like sun) is the current date (like tue)
                            int firstInstanceDOW = ((Integer)daysOfWeek.elementAt(0)).intValue();
                            int deltaFirstInstanceAndCurrent = currDOW - firstInstanceDOW;
                            // want to get the first sun of curr week regardless of the dow's range
                            firstInstanceForWeek = (Calendar)(currentDate.clone());
                            firstInstanceForWeek.add(Calendar.DAY_OF_MONTH, -deltaFirstInstanceAndCurrent);
                            foundFirstOccurrence = true;
                            break;
                        }
                    }
                    if(!foundFirstOccurrence)
                        currentDate.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
            
            while(currentDate.get(Calendar.DAY_OF_WEEK) != ((Integer)daysOfWeek.elementAt(currDOWIndex)).intValue())
            {
                currentDate.add(Calendar.DATE, 1);
            }
            
            // in case this is the rollover from last day of week in week to the first day of week in next week,
            if(counter > 0 && currentDate.get(Calendar.DAY_OF_WEEK) == ((Integer)daysOfWeek.elementAt(0)).intValue())
            {
                // A return to the first selected weekday re-anchors the week.
                firstInstanceForWeek = (GregorianCalendar)currentDate.clone();                    
            }                            
            // A date on or after the end date is not added and the index is not advanced, so the
            // loop ends at the next test.
            if(currentDate.before(endDate))
            {
                occurrences.add(currentDate.clone());
            
                
                currDOWIndex++;
                if(currDOWIndex >= daysOfWeek.size())
                {
                    currDOWIndex = 0;
                    // Jump from the anchor, e.g. a Monday anchor with repeat_option 2 gives the
                    // Monday two weeks on.
                    currentDate = (Calendar)firstInstanceForWeek.clone();
                    currentDate.add(Calendar.WEEK_OF_YEAR, repeatOption);                    
                }            
            }
            counter++;
        }
        createOccurrencesForDates(occurrences, appointment, startTime, endTime);
    }
    
    
    /**
     * Daily dates for an e_cal_recur_lotus pattern, stepping repeat_option days, with the same
     * weekend_exception handling as the yearly generator. end_type 1 ends after end_type_interval
     * days, weeks, months or years (units 1 to 4), counting the start day; end_type 2 uses
     * end_date.
     */
    private void createDailyRecurForLotus(Bio recurPatternBio, Bio appointment, Calendar startDate, String organizerName, Calendar startTime,
        Calendar endTime, String startTimeZone, String endTimeZone) throws EpiException
    {
        int endType = ((Integer)(recurPatternBio.get("end_type"))).intValue();
        int repeatOption = ((Integer)(recurPatternBio.get("repeat_option"))).intValue();
        int weekendException = ((Integer)(recurPatternBio.get("weekend_exception"))).intValue();
        
        int endTypeInterval = 0;
        int endTypeUnit = -1;
        Calendar endDate = null;
        
        Vector occurrences = new Vector();
        Calendar currentDate = (GregorianCalendar)startDate.clone();
        if(endType == 1)
        {
            endTypeInterval = ((Integer)recurPatternBio.get("end_type_interval")).intValue();
            endTypeUnit = ((Integer)recurPatternBio.get("end_type_unit")).intValue();
            // this will be the last possible day before 12:00am.
            endDate = (GregorianCalendar)startDate.clone();
            // if the start date is 12/14/04 12:00am and 2 daily occurrences are wanted,
            // then the second occurrence is on 12/15/04 12:00am so the end date
            // has to be 12/15/04
            if(endTypeUnit == 1)
                endDate.add(Calendar.DATE, endTypeInterval - 1);
            else if(endTypeUnit == 2)
            {
                // Weeks end on the day before the period boundary, e.g. 2 weeks from a Monday end
                // on the Sunday 13 days later.
                endDate.add(Calendar.WEEK_OF_YEAR, endTypeInterval);
                endDate.add(Calendar.DATE, -1); // end on the last day of the period
            }
            else if(endTypeUnit == 3)
            {
                endDate.add(Calendar.MONTH, endTypeInterval);
                endDate.add(Calendar.DATE, -1); // end on the last day of the period
            }
            else if(endTypeUnit == 4)
            {
                endDate.add(Calendar.YEAR, endTypeInterval);
                endDate.add(Calendar.DATE, -1); // end on the last day of the period
            }            
        }
        else if(endType == 2)
        {            
            endDate = (GregorianCalendar)recurPatternBio.get("end_date");
        }
        // Here the end date takes the start zone, not the end zone.
        endDate.setTimeZone(TimeZone.getTimeZone(startTimeZone));
        
        while(currentDate.before(endDate) || CalendarUtil.areCalendarsSimilar(currentDate, endDate))            
        {
            
            if(isInRangeOfWeekend(currentDate))
            {
                // weekend exception 1 allows the occurrence on the weekend
                if(weekendException == 1) 
                    occurrences.add(currentDate.clone());                      
                else if(weekendException == 2) 
                { //Friday if weekend exception is by default to friday if sat or sun
                    Calendar tempDate = (GregorianCalendar)currentDate.clone();
                    if(tempDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                        tempDate.add(Calendar.DATE, -1);
                    else 
                        tempDate.add(Calendar.DATE, -2);
                    if(!isAnotherOccurrenceForSameDateTime(occurrences, tempDate))
                        occurrences.add(tempDate.clone());
                    
                } else if(weekendException == 3)
                { //Monday if weekend exception is by default to Monday if sat or sun
                    Calendar tempDate = (GregorianCalendar)currentDate.clone();
                    if(tempDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                        tempDate.add(Calendar.DATE, 2);
                    else 
                        tempDate.add(Calendar.DATE, 1);
                    if(!isAnotherOccurrenceForSameDateTime(occurrences, tempDate))
                        occurrences.add(tempDate.clone());
                    
                }
                else if(weekendException == 4)
                { 
                    Calendar tempDate = (GregorianCalendar)currentDate.clone();
                    if(tempDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                        tempDate.add(Calendar.DATE, -1);
                    else 
                        tempDate.add(Calendar.DATE, 1);
                    if(!isAnotherOccurrenceForSameDateTime(occurrences, tempDate))
                        occurrences.add(tempDate.clone());
                    
                }
            }
        else 
        {
            // Weekday dates are also checked for duplicates because a moved weekend date may
            // already hold them, e.g. under exception 3 Saturday and Sunday both map to the
            // Monday, which is added before Monday itself is reached.
            if(!isAnotherOccurrenceForSameDateTime(occurrences, currentDate))
                occurrences.add(currentDate.clone());
        }
        // The cursor steps from the original date, so moved weekend dates do not shift the
        // sequence.
        currentDate.add(Calendar.DATE, repeatOption);
        }
        createOccurrencesForDates(occurrences, appointment, startTime, endTime);
        
    }
    
        
    /**
     * Turns each date into an e_cal_occur under the appointment: the date keeps its day and takes
     * startTime's hour and minute, and the end is that start plus the gap
     * CalendarUtil.getElapsedMillis reports between startTime and endTime. The first date reuses
     * the appointment's first existing occurrence when there is one; an empty list throws.
     */
    private void createOccurrencesForDates(Vector dates, Bio appointment, Calendar startTime,
        Calendar endTime) throws EpiException
    {
        UnitOfWork uow = appointment.getUnitOfWork();
        TimeZone startTZ = startTime.getTimeZone();
        TimeZone endTZ = endTime.getTimeZone();
        // Without a unit of work nothing is created and nothing is thrown, even for an empty list.
        if(uow != null)
        {
            if(dates.size() == 0)
                throw new EpiCalendarServiceException("EXP_CAL_NO_OCCURENCES_IN PATTERN", "There are no occurrences in the given pattern");
            for(int i = 0; i < dates.size(); i++)
            {
                Bio occurBio = null;
                if(i == 0)
                {
                    // the first occurrence reuses an existing occurrence if there is one;
                    // setting the date_start and date_end is done after this
                    BioCollection prevOccurColl = appointment.getBioCollection("occurences");
                    // Reusing occurrence 0 keeps its identity across a regeneration; every later
                    // date gets a new bio.
                    if(prevOccurColl.size() != 0)                    
                    {
                        occurBio = prevOccurColl.elementAt(0);
                    } else
                    {
                        occurBio = uow.createBio("e_cal_occur");
                        appointment.addToBioCollection("occurences",occurBio);                    
                    }
                    
                    // make sure the fields of the first date are computed
                    ((Calendar)dates.elementAt(0)).get(Calendar.MONTH);
                    ((Calendar)dates.elementAt(0)).get(Calendar.DAY_OF_MONTH);
                    ((Calendar)dates.elementAt(0)).get(Calendar.YEAR);
                    ((Calendar)dates.elementAt(0)).get(Calendar.HOUR_OF_DAY);
                    ((Calendar)dates.elementAt(0)).get(Calendar.MINUTE);
                } else
                {
                    occurBio = uow.createBio("e_cal_occur");
                    appointment.addToBioCollection("occurences",occurBio);                    
                }
    
                Calendar startDate = (Calendar)((Calendar)dates.elementAt(i)).clone();
                // Hour and minute come from startTime read in its own zone; seconds and
                // milliseconds stay those of the date.
                startDate.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
                startDate.set(Calendar.MINUTE,startTime.get(Calendar.MINUTE));
                int hour= startDate.get(Calendar.HOUR_OF_DAY); //get hour in 24 hr format
                int minute= startDate.get(Calendar.MINUTE);
    
                long elapsedMillis = CalendarUtil.getElapsedMillis(startTime, endTime);
                // End = start instant plus the gap, e.g. a 90-minute gap on a 23:00 start gives
                // 00:30 the next day.
                long endTimeInMillis = startDate.getTime().getTime() + elapsedMillis;
                Date endDateVal = new Date(endTimeInMillis);
                // Cloning the date keeps its zone for the end value; setTime then moves it to the
                // computed instant.
                Calendar endDate = (GregorianCalendar)((Calendar)dates.elementAt(i)).clone();
                endDate.setTime(endDateVal);
                hour= endDate.get(Calendar.HOUR_OF_DAY); //get hour in 24 hr format
                minute= endDate.get(Calendar.MINUTE);
                logDate("START DATE "+i, startDate);
                logDate("END DATE "+i, endDate);
                
                // Original dates are set equal to the new dates.
                occurBio.set("date_start",startDate);
                occurBio.set("date_end", endDate);
                occurBio.set("date_original_start", startDate);
                occurBio.set("date_original_end", endDate);      
                // Restores the zones captured at entry.
                startTime.setTimeZone(startTZ);
                endTime.setTimeZone(endTZ);

            }
            
        }    
    
    }
    /**
     * Any value outside 1 to 28, including 0 or negatives, gives 5, which
     * getNthInstanceOfDOWInMonth reads as the last instance.
     */
    private int getOccurInstanceGivenLotusRepeatOptionForMonthDay(int repeatOptionDay)
    {
    /* note that occur instance is a reverse mapping of day_of_week_qualifier as the following:
    first = 1, 2, 3, etc...
    second = 8, 9, 10, etc...
    third = 15, 16, 17, etc...
    fourth = 22, 23, 24, etc...
    fifth = 29, 30, 31, 32, etc...*/
        if(repeatOptionDay == 1 || repeatOptionDay == 2 || repeatOptionDay == 3 ||
                repeatOptionDay == 4 || repeatOptionDay == 5 || repeatOptionDay == 6 ||
                repeatOptionDay == 7)
            return 1;
        else if(repeatOptionDay == 8 || repeatOptionDay == 9 || repeatOptionDay == 10 ||
                repeatOptionDay == 11|| repeatOptionDay == 12 || repeatOptionDay == 13 ||
                repeatOptionDay == 14)
            return 2;
        else if(repeatOptionDay == 15 || repeatOptionDay == 16 || repeatOptionDay == 17 ||
                repeatOptionDay == 18|| repeatOptionDay == 19 || repeatOptionDay == 20 ||
                repeatOptionDay == 21)
            return 3;        
        else if(repeatOptionDay == 22 || repeatOptionDay == 23 || repeatOptionDay == 24 ||
                repeatOptionDay == 25|| repeatOptionDay == 26 || repeatOptionDay == 27 ||
                repeatOptionDay == 28)
            return 4;                
        else
            return 5;
    }
    
    /**
     * Codes step by 7 per week, so a code and that code plus 7 share a weekday, e.g. 3 and 10 are
     * both Tuesday; values outside 1 to 35 give -1, which matches no weekday.
     */
    private int getDowGivenLotusrepeatOptionDayForMonthDay(int repeatOptionDay)
    {
    /* note that day_of_week_qualifier starts with Sunday always so:
    first = Sunday, second = Monday, third = Tuesday, etc... according to each week in month*/
        if(repeatOptionDay == 1 || repeatOptionDay == 8 || repeatOptionDay == 15 ||
            repeatOptionDay == 22 || repeatOptionDay == 29)
            return Calendar.SUNDAY;
        else if(repeatOptionDay == 2 || repeatOptionDay == 9 || repeatOptionDay == 16|| 
            repeatOptionDay == 23 || repeatOptionDay == 30)
            return Calendar.MONDAY;
        else if(repeatOptionDay == 3 || repeatOptionDay == 10 || repeatOptionDay == 17 ||
            repeatOptionDay == 24 || repeatOptionDay == 31)
            return Calendar.TUESDAY;
        else if(repeatOptionDay == 4 || repeatOptionDay == 11 || repeatOptionDay == 18|| 
            repeatOptionDay == 25 || repeatOptionDay == 32)
            return Calendar.WEDNESDAY;
        else if(repeatOptionDay == 5 || repeatOptionDay == 12 || repeatOptionDay == 19 ||
            repeatOptionDay == 26 || repeatOptionDay == 33)
            return Calendar.THURSDAY;                
        else if(repeatOptionDay == 6 || repeatOptionDay == 13 || repeatOptionDay == 20 ||
            repeatOptionDay == 27 || repeatOptionDay == 34)
            return Calendar.FRIDAY;                
        else if(repeatOptionDay == 7 || repeatOptionDay == 14 || repeatOptionDay == 21 ||
            repeatOptionDay == 28 || repeatOptionDay == 35)
            return Calendar.SATURDAY;                        
        return -1;
    }
    
    /**
     * 4 to 9 map to Sunday to Friday; every other value yields Saturday.
     */
    private int getDowGivenDowQualifier(int dowName)
    {
        if(dowName == 4)
            return Calendar.SUNDAY;
        else if(dowName == 5)
            return Calendar.MONDAY;
        else if(dowName == 6)
            return Calendar.TUESDAY;
        else if(dowName == 7)
            return Calendar.WEDNESDAY;
        else if(dowName == 8)
            return Calendar.THURSDAY;
        else if(dowName == 9)
            return Calendar.FRIDAY;
        return Calendar.SATURDAY;
    }
    
    /**
     * 1 to 6 map to Sunday to Friday and every other value to Saturday; for 1 to 7 the result
     * equals the input because Calendar numbers Sunday as 1.
     */
    private int getJavaDowGivenDowName(int dowName)
    {
        if(dowName == 1)
            return Calendar.SUNDAY;
        else if(dowName == 2)
            return Calendar.MONDAY;
        else if(dowName == 3)
            return Calendar.TUESDAY;
        else if(dowName == 4)
            return Calendar.WEDNESDAY;
        else if(dowName == 5)
            return Calendar.THURSDAY;
        else if(dowName == 6)
            return Calendar.FRIDAY;
        return Calendar.SATURDAY;        
    }
    
    /**
     * month is zero-based like Calendar.MONTH; the calendar uses the default zone, which does not
     * change a month's length.
     */
    private int getLastDayOfMonth(int year, int month)
    {
        Calendar date = new GregorianCalendar(year,month,1);
        return date.getActualMaximum(Calendar.DATE);        
    }
    
    /**
     * Returns day n of the month, but only if n is on or after date and the month has n days;
     * otherwise null. The counter advances once per day, so it meets day n exactly once, e.g. n 25
     * with date 20 gives the 25th while n 15 gives null. The result carries the current wall-clock
     * time.
     */
    private Calendar getNthInstanceOfDayInMonth(int n, int year, int month, int date, String timeZone)
    {
        // New calendars start at the current moment, so searchMonth and startDate share the
        // current time of day and compare by date alone.
        Calendar searchMonth = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        searchMonth.set(Calendar.YEAR, year);
        searchMonth.set(Calendar.MONTH, month);
        searchMonth.set(Calendar.DAY_OF_MONTH, 1);
        
        Calendar startDate = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        startDate.set(Calendar.YEAR, year);
        startDate.set(Calendar.MONTH, month);
        startDate.set(Calendar.DAY_OF_MONTH, date);
        
        int currentInstance = 1;
        while(searchMonth.get(Calendar.MONTH) == month)
        {
            if((currentInstance == n) && !searchMonth.before(startDate))
                return searchMonth;
            searchMonth.add(Calendar.DATE, 1);
            currentInstance = currentInstance + 1;
        }
        return null;
    }

    /**
     * Returns the nth occurrence of weekday dow in the month if it falls on or after date, else
     * null; n 5 means the last occurrence. E.g. a second Tuesday on the 9th gives the 9th for date
     * 1 but null for date 20.
     */
    private Calendar getNthInstanceOfDOWInMonth(int dow, int n, int year, int month, int date, String timeZone)
    {
        // Instance 5 goes to the last-instance search, however many of that weekday the month
        // holds.
        if(n == 5) // assume n can never be 0
            return getLastInstanceOfDOWInMonth(dow, date, month, year, timeZone);
        Calendar searchMonth = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        searchMonth.set(Calendar.YEAR, year);
        searchMonth.set(Calendar.MONTH, month);
        searchMonth.set(Calendar.DAY_OF_MONTH, 1);

        Calendar startDate = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        startDate.set(Calendar.YEAR, year);
        startDate.set(Calendar.MONTH, month);
        startDate.set(Calendar.DAY_OF_MONTH, date);

        // Counts matching weekdays from day 1; only the nth is tested against the start day.
        int currentInstance = 0;
        while(searchMonth.get(Calendar.MONTH) == month)
        {
            if(searchMonth.get(Calendar.DAY_OF_WEEK) == dow)
            {
                currentInstance = currentInstance + 1;
                if(currentInstance == n && !searchMonth.before(startDate))
                    return searchMonth;
            }
            searchMonth.add(Calendar.DATE, 1);
        }
        return null;
    }
    
    /**
     * Returns the nth Monday-to-Friday day of the month on or after date, the last one for n 5, or
     * null.
     */
    private Calendar getNthInstanceOfWeekdayInMonth(int n, int year, int month, int date, String timeZone)
    {
        if(n == 5) // assume n can never be 0
            return getLastInstanceOfWeekdayInMonth(date, month, year, timeZone);
        Calendar searchMonth = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        searchMonth.set(Calendar.YEAR, year);
        searchMonth.set(Calendar.MONTH, month);
        searchMonth.set(Calendar.DAY_OF_MONTH, 1);        

        Calendar startDate = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        startDate.set(Calendar.YEAR, year);
        startDate.set(Calendar.MONTH, month);
        startDate.set(Calendar.DAY_OF_MONTH, date);
        
        int currentInstance = 0;
        while(searchMonth.get(Calendar.MONTH) == month)
        {
            if(searchMonth.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && searchMonth.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
            {                
                currentInstance = currentInstance + 1;
                if(currentInstance == n && !searchMonth.before(startDate))
                    return searchMonth;
            }
            searchMonth.add(Calendar.DATE, 1);
        }
        return null;
    }
    
    /**
     * Starts at the month's last day and steps back over Saturday and Sunday, then returns that
     * day unless it is before date.
     */
    private Calendar getLastInstanceOfWeekdayInMonth(int date, int month, int year, String timeZone)
    {
        Calendar searchMonth = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        searchMonth.set(Calendar.YEAR, year);
        searchMonth.set(Calendar.MONTH, month);
        searchMonth.set(Calendar.DAY_OF_MONTH, 1);

        Calendar startDate = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        startDate.set(Calendar.YEAR, year);
        startDate.set(Calendar.MONTH, month);
        startDate.set(Calendar.DAY_OF_MONTH, date);
        
        // getActualMaximum gives this month's length, e.g. 30 for April.
        int maxDate = searchMonth.getActualMaximum(Calendar.DATE);
        searchMonth.set(Calendar.DAY_OF_MONTH, maxDate);
                    
        while(searchMonth.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || searchMonth.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
        {
            searchMonth.add(Calendar.DATE,-1);    
        }
        if(!searchMonth.before(startDate))
            return searchMonth;
        return null;
        
    }

    /**
     * Returns the nth Saturday or Sunday of the month on or after date, the last one for n 5, or
     * null. E.g. when the 1st is a Sunday the first weekend day is the 1st and the second is the
     * 7th.
     */
    private Calendar getNthInstanceOfWeekendDayInMonth(int n, int year, int month, int date, String timeZone)
    {
        if(n == 5) // assume n can never be 0
            return getLastInstanceOfWeekendDayInMonth(date, month, year, timeZone);
        Calendar searchMonth = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        searchMonth.set(Calendar.YEAR, year);
        searchMonth.set(Calendar.MONTH, month);
        searchMonth.set(Calendar.DAY_OF_MONTH, 1);        

        Calendar startDate = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        startDate.set(Calendar.YEAR, year);
        startDate.set(Calendar.MONTH, month);
        startDate.set(Calendar.DAY_OF_MONTH, date);
        
        int currentInstance = 0;
        while(searchMonth.get(Calendar.MONTH) == month)
        {
            if(searchMonth.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || (searchMonth.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY))
            {
                currentInstance = currentInstance + 1;
                if(currentInstance == n && !searchMonth.before(startDate))
                    return searchMonth;
            }
            searchMonth.add(Calendar.DATE, 1);
        }
        return null;
    }
    
    /**
     * Steps back from the month's last day until it reaches a Saturday or Sunday.
     */
    private Calendar getLastInstanceOfWeekendDayInMonth(int date, int month, int year, String timeZone)
    {
        Calendar searchMonth = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        searchMonth.set(Calendar.YEAR, year);
        searchMonth.set(Calendar.MONTH, month);
        searchMonth.set(Calendar.DAY_OF_MONTH, 1);

        Calendar startDate = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        startDate.set(Calendar.YEAR, year);
        startDate.set(Calendar.MONTH, month);
        startDate.set(Calendar.DAY_OF_MONTH, date);
        
        int maxDate = searchMonth.getActualMaximum(Calendar.DATE);
        searchMonth.set(Calendar.DAY_OF_MONTH, maxDate);
                    
        while(searchMonth.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && searchMonth.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
        {
            searchMonth.add(Calendar.DATE,-1);    
        }
        if(!searchMonth.before(startDate))
            return searchMonth;
        return null;        
    }
    
    /**
     * Steps back from the month's last day to the nearest day matching dow, at most six steps for
     * dow 1 to 7.
     */
    private Calendar getLastInstanceOfDOWInMonth(int dow, int date, int month, int year, String timeZone)
    {
        Calendar searchMonth = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        searchMonth.set(Calendar.YEAR, year);
        searchMonth.set(Calendar.MONTH, month);
        searchMonth.set(Calendar.DAY_OF_MONTH, 1);

        Calendar startDate = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        startDate.set(Calendar.YEAR, year);
        startDate.set(Calendar.MONTH, month);
        startDate.set(Calendar.DAY_OF_MONTH, date);
        
        int maxDate = searchMonth.getActualMaximum(Calendar.DATE);
        searchMonth.set(Calendar.DAY_OF_MONTH, maxDate);
            
        while(searchMonth.get(Calendar.DAY_OF_WEEK) != dow)
        {
            searchMonth.add(Calendar.DATE,-1);    
        }
        if(!searchMonth.before(startDate))
            return searchMonth;
        return null;
        
    }

    
    /**
     * Saturday and Sunday are the weekend here regardless of any user preference.
     */
    private boolean isInRangeOfWeekend(Calendar base)
    {
        if(base.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || base.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Linear scan; the first entry CalendarUtil.areCalendarsSimilar reports equal to date counts
     * as a duplicate.
     */
    private boolean isAnotherOccurrenceForSameDateTime(Vector occurrences, Calendar date)
    {
        for(int i = 0; i < occurrences.size(); i++)
        {
            if(CalendarUtil.areCalendarsSimilar(date, (GregorianCalendar)occurrences.elementAt(i)))
                return true;
        }
        return false;
    }
    
    /**
     * Parses a comma-separated list of integers in order; an empty string gives an empty Vector,
     * and a token that is not a plain integer (including one with spaces) throws
     * NumberFormatException.
     */
    private Vector getRepeatOptionDaysForLotus(String repeatOptionDays)
    {
        Vector days = new Vector();
        StringTokenizer st = new StringTokenizer(repeatOptionDays, ",");
        Integer day = null;
        while(st.hasMoreTokens())
        {
            day = new Integer(st.nextToken());
            days.add(day);            
        }
        return days;
    }
    
    /**
     * Returns the 1-based positions of tokens equal to "1", which line up with Calendar.SUNDAY to
     * SATURDAY for seven tokens.
     */
    private Vector getRepeatOptionDaysForLotusWeeklyPattern(String repeatOptionDays)
    {
        Vector days = new Vector();
        StringTokenizer st = new StringTokenizer(repeatOptionDays, ",");
        Integer day = null;
        int counter = 1;
        while(st.hasMoreTokens())
        {
            if(st.nextToken().equals("1"))
            {
                day = new Integer(counter);
                days.add(day);
            }
            counter++;
        }
        return days;
    }
    

    /**
     * Parses the user's stored preference as an int; a non-numeric value throws
     * NumberFormatException.
     */
    private int getFirstDayOfWeekForUser(String userName) throws EpiException
    {
         
         UserDataBio user = UserDataBio.getUserDataBio(userName);
         String firstDay = user.getPreference("");
         
         return Integer.parseInt(firstDay);
    }
    
    /**
     * The weekend is the two days before the user's first weekday, e.g. a first day of Monday
     * gives Saturday and Sunday, and Sunday gives Friday and Saturday.
     */
    private int[] getWeekendDaysForUser(String userName) throws EpiException
    {
        int firstDOW =  getJavaDowGivenDowName(getFirstDayOfWeekForUser(userName));
        if(firstDOW == Calendar.SUNDAY)
            return new int[]{Calendar.FRIDAY, Calendar.SATURDAY};
        else if(firstDOW == Calendar.MONDAY)
            return new int[]{Calendar.SATURDAY, Calendar.SUNDAY};
        else if(firstDOW == Calendar.TUESDAY)
            return new int[]{Calendar.SUNDAY, Calendar.MONDAY};
        else if(firstDOW == Calendar.WEDNESDAY)
            return new int[]{Calendar.MONDAY, Calendar.TUESDAY};
        else if(firstDOW == Calendar.THURSDAY)
            return new int[]{Calendar.TUESDAY, Calendar.WEDNESDAY};
        else if(firstDOW == Calendar.FRIDAY)
            return new int[]{Calendar.WEDNESDAY, Calendar.THURSDAY};
        else if(firstDOW == Calendar.SATURDAY)
            return new int[]{Calendar.THURSDAY, Calendar.FRIDAY};
        else
            return null;
    }

     /**
      * Schedules a popup reminder for one occurrence, reminder_offset minutes before its
      * date_start, titled "Due " plus the subject with the subject as message. Every exception is
      * swallowed and the ReminderService is released in finally.
      */
     private void scheduleReminder(Calendar date, String userName, Bio appointment, Bio occurBio) 
     {

         ReminderService reminderService = null;
	     try
	     {
	         // The service is looked up locally on each call.
	         EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
	         reminderService = (ReminderService)
	         manager.getLocalService("ReminderService");
	         UserDataBio user = UserDataBio.getUserDataBio(userName);
	         String reminderValue = user.getPreference("");
	         if(reminderValue != "")  return;
    	         
	         // Title
	         String title = "Due " + appointment.get("subject");
	         // Message body
	         String message = (String) appointment.get("subject");
	         // A missing reminder_offset makes the unboxing throw, which the catch absorbs, so no
	         // reminder is scheduled.
	         int reminderOffset = ((Integer)appointment.get("reminder_offset"));
	         Calendar startTime = (GregorianCalendar) occurBio.get("date_start");
    	         
	         startTime.add(Calendar.MINUTE, -reminderOffset);
	         reminderService.schedulePopupReminder(title, message, userName,
	             startTime);
	         UnitOfWork uow = appointment.getUnitOfWork();
	         return;
	     } 
	     catch(Exception e)
	     {
             return;
	     }
	     finally
	     {
	         if(reminderService != null)
	         {
	             reminderService.cleanup();
	         }
	     }
     }
     
     /**
      * Cancels the scheduled reminder tied to an occurrence: reminder records are looked up by the
      * occurrence's e_cal_occur_id, the first is taken, a value read from it is wrapped in a
      * SchedulerItem and cancelled. Any exception, including finding no record, is swallowed so
      * the caller's delete goes ahead.
      */
     private void unscheduleReminders(Bio occurBio) {

        ReminderService reminderService = null;
	try {
	         EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
	         reminderService = (ReminderService)
	         manager.getLocalService("ReminderService");             
		// get the identifier and query to find out the job that was scheduled from that
		String occurID = (String)occurBio.get("e_cal_occur_id");
		UnitOfWork uow = occurBio.getUnitOfWork();
		Query reminderQuery = new Query(
			"",
			".e_cal_occur_id=\"" +
			occurID + '"', 	
			null);

		BioCollection reminders = uow.findByQuery(reminderQuery);
		Bio reminder = reminders.elementAt(0);

		// create a schedulerItem
		SchedulerItem schedulerItem = new SchedulerItem((String)reminder.get(""));
		reminderService.cancelReminder(schedulerItem);
		
	} catch (Exception e) {
	}
	
	finally
	{
	    // Released whether or not the cancel succeeded.
	    if(reminderService != null)
	    {
	        reminderService.cleanup();
	    }
	}


     }
     
	/**
	 * Debug line built from Calendar fields as they are: the month is zero-based, so January
	 * prints as 0, and minutes are not padded.
	 */
	private void logDate(String dateLabel, Calendar cal) {
		
		_log.debug("LOG_CAL_DATE", "{0}: {1}", SuggestedCategory.CC, dateLabel, cal.get(Calendar.MONTH)+"/"+cal.get(Calendar.DAY_OF_MONTH)+"/"+cal.get(Calendar.YEAR)+" @ "+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+" ----> "+cal.getTimeZone().getID());
	}
	
		
	/**
	 * Resolves the bio's e_cal_instance_id string to the cache's GUID key and delegates.
	 */
	public long getElapsedBusinessTime (Bio calInstanceBio, Calendar startTime, Calendar endTime, int unitsOfResult) throws EpiException {
		
		GUID calID = new GUID((String)calInstanceBio.get("e_cal_instance_id"));

		return getElapsedBusinessTime (calID, startTime, endTime, unitsOfResult);		
	}
	
	
	/**
	 * Dispatches on the unit code: 8 business days, 3 whole business hours, 2 business minutes;
	 * any other code throws EXP_CAL_UNITS_NOT_SUPPORTED.
	 */
	public long getElapsedBusinessTime (GUID calID, Calendar startTime, Calendar endTime, int unitsOfResult) throws EpiException {
		
		// this method will call more specific functions to calculate
		// business hours, days, etc...

		long elapsedMinutes;
		
		switch (unitsOfResult) {
			
			case 8: // days
				
				return getElapsedBusinessDays(calID, startTime, endTime);	
			
			case 3: // hours
				elapsedMinutes =  getElapsedBusinessMinutes (calID, startTime, endTime);
				// Integer division drops partial hours, e.g. 119 minutes gives 1.
				return (elapsedMinutes / 60);
				
			case 2: // minutes
				return getElapsedBusinessMinutes (calID, startTime, endTime);
				
			default:
			throw new EpiException ("EXP_CAL_UNITS_NOT_SUPPORTED", "Units not supported");
					
		}
		
	}

	
	/**
	 * Counts working minutes from startTime to endTime by hopping through shift segments: outside
	 * a shift it moves to the next shift start, skipping holidays; inside, it adds minutes up to
	 * the shift end, a holiday start or endTime, whichever comes first. E.g. one 09:00-17:00
	 * shift, start 08:00 and end 11:30 the same day: start moves to 09:00 and 150 minutes are
	 * returned.
	 */
	protected long getElapsedBusinessMinutes (GUID calID, Calendar startTime, Calendar endTime) throws EpiException {
		
		Calendar start = (Calendar)startTime.clone();
		
		Calendar end = (Calendar)endTime.clone();
		
		// int accumulator; the caller widens it to long.
		int numMinutes = 0;
		
		// Equal start and end return 0 without entering the loop.
		while (!CalendarUtil.areCalendarsSimilar(start, endTime)) {
		
		
			while (!isInRangeOfShift(calID, start)) {
				
				// A later shift today becomes the new start.
				Calendar nextShiftForDay = getNextShiftStartForDay(calID, start);
				
				if (nextShiftForDay != null) {				
					start = nextShiftForDay;
				} else {
					// No later shift today: try the next day's first shift; a day without shifts
					// keeps the same time of day and the inner loop tries again.
					start.add(Calendar.DATE,1);
					Calendar firstShift = getFirstShiftStartForDay(calID, start);
					if (firstShift != null) {
						start = firstShift;
						end = getShiftEnd(calID, start);
					}
					
				}
				// A shift start inside a holiday jumps to the latest end of the day's holidays.
				if (isInRangeOfHolidays (calID, start)) {
					
					start = getCurrentHolidayEnd(calID, start);								
					
				}								
				
			}
																										
			// Inside a shift but also in a holiday: skip to the holiday end when it lies ahead.
			Calendar holidayEnd = isInRangeOfHolidays (calID, start) ? getCurrentHolidayEnd(calID, start) : null;
			if (holidayEnd != null && holidayEnd.after(start)) {
				
				start = holidayEnd;
					
			} else 
			// check if there is a holiday later in the day
			if (isNextHolidayForDay (calID, start)
					&& (end = getNextHolidayStartForDay (calID, start)) != null
					&& !end.after(getShiftEnd (calID, start))){
				
				// A holiday later in this shift caps the segment: if endTime comes first, count to
				// endTime and finish; otherwise count to the holiday start and continue from the
				// holiday's end.
				if (end.after(endTime) || CalendarUtil.areCalendarsSimilar(endTime, end)) {
					end = endTime;
					int availMinutes = (int)CalendarUtil.getElapsedMinutes(start, end);
					
					numMinutes += availMinutes;
					return numMinutes;
				} else {
					int availMinutes = (int)CalendarUtil.getElapsedMinutes(start, end);
					numMinutes += availMinutes;
					start = getNextHolidayEndForDay (calID, start);
				}
			} else {										
	
				// No holiday ahead in this shift: count to the shift end or to endTime, whichever
				// is earlier.
				end = getShiftEnd(calID, start);
				
				if (end.after(endTime) || CalendarUtil.areCalendarsSimilar(endTime, end)) {
					end = endTime;					
					int availMinutes = (int)CalendarUtil.getElapsedMinutes(start, end);
					numMinutes += availMinutes;
					
					return numMinutes;
				} else {
				
					int availMinutes = (int)CalendarUtil.getElapsedMinutes(start, end);
					numMinutes += availMinutes;
					// Continuing from the shift end, which isInRangeOfShift treats as outside,
					// sends the next pass to the following shift.
					start = end;
				}
				
				
			}			
		}		
		// shouldn't get here
		return 0;
	}

	/**
	 * Counts business days by moving from startTime one working day at a time to each next day's
	 * first shift start, counting each day not fully covered by holidays. The loop ends only when
	 * that first shift start, or the same day's last shift end, matches endTime per
	 * CalendarUtil.areCalendarsSimilar, so endTime is expected to sit on such a boundary. E.g.
	 * Monday-Friday 09:00-17:00 with start Monday 09:00 and end Wednesday 09:00 gives 2.
	 */
	public long getElapsedBusinessDays (GUID calID, Calendar startTime, Calendar endTime) throws EpiException {
		
		// Two cursors: _STARTOF walks first shift starts and _ENDOF mirrors the same day's last
		// shift end; the two counters rise together.
		Calendar start_STARTOF = (Calendar)startTime.clone();
		Calendar start_ENDOF = (Calendar)startTime.clone();
		Calendar end = (Calendar)endTime.clone();
		Calendar tempCal_STARTOF = null;
		Calendar tempCal_ENDOF = null;
	
		int numDays_STARTOF = 0;
		int numDays_ENDOF = 0;
		
		// Stops as soon as either cursor matches endTime.
		while (!CalendarUtil.areCalendarsSimilar(start_STARTOF,endTime) && !CalendarUtil.areCalendarsSimilar(start_ENDOF,endTime)) {
			
	
			// advance to the next available working day.
			// if there is a holidy, it will advance farther				
			while (!isInRangeOfShift(calID, start_STARTOF)) {
				
				Calendar nextShiftForDay = getNextShiftStartForDay(calID, start_STARTOF);
				
				// The same shift-seeking step as getElapsedBusinessMinutes, without tracking
				// segment ends.
				if (nextShiftForDay != null) {				
					start_STARTOF = nextShiftForDay;
				} else {
					start_STARTOF.add(Calendar.DATE,1);
					Calendar firstShift = getFirstShiftStartForDay(calID, start_STARTOF);
					if (firstShift != null) {
						start_STARTOF = firstShift;
					}
				}
				if (isInRangeOfHolidays (calID, start_STARTOF)) {
					
					start_STARTOF = getCurrentHolidayEnd(calID, start_STARTOF);								
					
				}
			}
		
			// This is an available operating day
			// check that there isn't a holiday for all of this day
			// but check the start and end of the day
		
			while (tempCal_STARTOF == null) {
				// The cursor moves forward a day before looking up shifts, so the day it started
				// on is not itself counted; days without shifts are passed over.
				start_STARTOF.add(Calendar.DATE, 1);
				tempCal_STARTOF = getFirstShiftStartForDay (calID, start_STARTOF);
				tempCal_ENDOF = getLastShiftEndForDay (calID, start_STARTOF);				
			}
			
			// Copies become the new cursors and the temporaries are nulled so the next pass
			// searches again.
			start_STARTOF = (Calendar)tempCal_STARTOF.clone();
			start_ENDOF = (Calendar)tempCal_ENDOF.clone();
			tempCal_STARTOF = null;
			tempCal_ENDOF = null;
			
			
			// check if this is a working day, but is a holiday for the entire day
			// if so, advance the day by one day and restart the loop					
			if (getHolidayMinutes (calID, start_STARTOF) >= getOperatingMinutes (calID, start_STARTOF)) {
				
				// A day whose holiday minutes reach its operating minutes is skipped uncounted,
				// with one extra day added.
				start_STARTOF.add(Calendar.DATE, 1);
				
			} else {
				
				numDays_STARTOF += 1;
				numDays_ENDOF += 1;
			}
			
		
		}
		
		// The matching cursor's count is returned; both counters are equal, and 0 comes back if
		// neither matches.
		if (CalendarUtil.areCalendarsSimilar(start_STARTOF,endTime)) {
			return numDays_STARTOF;
		} else if (CalendarUtil.areCalendarsSimilar(start_ENDOF,endTime)) {
			return numDays_ENDOF;
		} else {
			// this shouldn't happen
			return 0;
		}
		
	}
	
	/*
	 * Add time.
	 */

	public Calendar addDate (GUID calID, Calendar base, String timeZoneStr, int prefix, int units, int amount) throws EpiException {

		// without a calendar simply do date math
		if (calID == null){
			// A null calendar ID falls back to plain date arithmetic with no shifts or holidays.
			return addActualDate (base, timeZoneStr, prefix, units, amount);					
		}

		// check that this calendar is in the cache
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		// Only cached calendars can be used; an unknown ID throws.
		if(calInstanceEntry == null) {
			throw new EpiCalendarServiceException("EXP_CALENDAR_NOT_FOUND", "Calendar with ID {0} not found in cache", calID);		
		}

		if(_log.isDebugEnabled()) {
			Object args[] = { calInstanceEntry.name, new Integer(prefix),
					  base.getTime().toString(), new Integer(units), new Integer(amount)
					};
			_log.debug("LOG_CAL_ADD_DATE",
					   "Entering addDate() for calendar {0} with prefix={1}, base={2}, units={3}, amount={4}",0, args);
		}

		// A null base is rejected with EXP_CALENDAR_BASE_NULL.
		if(base == null) {
			throw new EpiCalendarServiceException("EXP_CALENDAR_BASE_NULL", "Input base time to addDate cannot be null");
		}

		// make sure we're using the same time zone as the calendar entry
		
		Calendar result = null;

		// Zones are compared by reference; when they differ, a clone is moved into the calendar's
		// zone so the caller's base is untouched and fields read as the calendar's wall-clock
		// time.
		if (base.getTimeZone() != calInstanceEntry.timeZone) {
			base = (Calendar)base.clone();	    
			base.setTimeZone(calInstanceEntry.timeZone);
			// recalculate base value based on new time zone
			// if we don't call this then the base value won't be updated
			base.getTime();
		}
	
		// Unit codes match getElapsedBusinessTime: 8 days, 3 hours, 2 minutes; negative amounts go
		// to the subtract methods with the sign removed.
		switch (units) {		
		case 8: // days
			if (amount >= 0) {
				result = addBusinessDays(calID, base, amount, prefix);
			} else {
				result = subtractBusinessDays(calID, base, -amount, prefix);
			}
			break;
		
		case 3: // hours
			if (amount >= 0) {
				// Hours become minutes, e.g. 3 hours is 180 business minutes.
				result = addBusinessMinutes (calID, base, amount * 60);
			} else {
				result = subtractBusinessMinutes (calID, base, -amount * 60);
			}
			break;
		case 2: // minutes

			if (amount >= 0) {
				result = addBusinessMinutes (calID, base, amount);
			} else {
				result = subtractBusinessMinutes (calID, base, -amount);
			}
			break;
		// other units are not supported
		default:
			// Unsupported units return null to the caller rather than throwing.
			result = null;
			break;
		}
		
		if (result == null) {
			return null;
		}
		// The result is expressed in timeZoneStr when given, else in the calendar's zone;
		// TimeZone.getTimeZone returns GMT for an unrecognised ID.
		TimeZone timeZone = calInstanceEntry.timeZone;
		if (timeZoneStr != null){
			timeZone = TimeZone.getTimeZone(timeZoneStr);
			if (timeZone == null)
				throw new EpiMissingTimezoneException();
		}
		result.setTimeZone(timeZone);
		// recalculate resulte value based on new time zone
		// if we don't call this then the result value won't be updated
		result.getTime();
		if(_log.isDebugEnabled()) {
			Object args[] = { calInstanceEntry.name, new Integer(prefix),
							  base.getTime().toString(), new Integer(units), new Integer(amount),result.getTime().toString()
						  };
			_log.debug("LOG_CAL_ADD_DATE_EXIT",
					   "Exiting addDate() for calendar {0} with prefix={1}, base={2}, units={3}, amount={4} result={5}",0, args);
		}
		           
		return result;
	}
	
	
	public Calendar addDate (Bio calendarBio, Calendar base, String timeZone, int prefix, int units, int amount) throws EpiException {

		// if there is no calendar then simply do date math

		if(calendarBio == null) {
		return addActualDate(base, timeZone, prefix, units, amount);					

		}
		
		// The bio's e_cal_instance_id string becomes the GUID key of the cache.
		GUID calID = new GUID((String)calendarBio.get("e_cal_instance_id"));
		
		return addDate (calID, base, timeZone, prefix, units, amount);
	}

	/**
	 * Always throws EXP_ADD_DATE_RANGE_NOT_SUPPORTED.
	 */
	public Calendar[] addDateRange (GUID calID, String timePeriod, String timeZone, int prefix, int units, int amount) throws EpiException {
		
		throw new EpiCalendarServiceException ("EXP_ADD_DATE_RANGE_NOT_SUPPORTED", "addDateRange() call is not supported");
	}

	/**
	 * Returns the holidays of a calendar that overlap base's day, as copies whose fields are
	 * wall-clock values in the calendar's zone, in start order. A holiday counts if it starts in
	 * the day, ends in it or spans it; e.g. one from 22:00 the day before to 02:00 is included.
	 * Never returns null.
	 */
	private Vector getHolidays(GUID calID, Calendar base)
	{
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		Vector holidaysForDate = new Vector();
		
		// make the day's time range	
		Calendar baseDay = new GregorianCalendar(calInstanceEntry.timeZone);
		// The day is built from base's year, month and day as read in base's zone, then placed in
		// the calendar's zone.
		baseDay.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		baseDay.clear(Calendar.MILLISECOND);
		int baseDayHour= baseDay.get(Calendar.HOUR_OF_DAY); //get hour in 24 hr format

		Calendar baseDayEnd = (Calendar)baseDay.clone();
		baseDayEnd.add(Calendar.DATE, 1);
		// The day window runs from 00:00 to 23:59 inclusive.
		baseDayEnd.add(Calendar.MINUTE, -1);
		
		long baseDayMills = baseDay.getTime().getTime();
		long baseDayEndMills = baseDayEnd.getTime().getTime();
		
		Calendar startDate = new GregorianCalendar(calInstanceEntry.timeZone);
		Calendar endDate = new GregorianCalendar(calInstanceEntry.timeZone);
		
		long startDateMills;
		long endDateMills;
		
		Iterator it = calInstanceEntry.holidayMap.values().iterator();
		
		while(it.hasNext()) {
			// inZone converts each cached holiday so its hour and minute fields are read in this
			// calendar's zone.
			HolidayEntry holidayEntry = ((HolidayEntry)it.next()).inZone(calInstanceEntry.timeZone);
			startDate.set(holidayEntry.startYear, holidayEntry.startMonth, holidayEntry.startDay,
				  holidayEntry.startHour, holidayEntry.startMinute, 0);
			endDate.set(holidayEntry.endYear, holidayEntry.endMonth, holidayEntry.endDay,
					holidayEntry.endHour, holidayEntry.endMinute, 0);
			startDate.clear(Calendar.MILLISECOND);
			endDate.clear(Calendar.MILLISECOND);
			
			startDateMills = startDate.getTime().getTime();
			endDateMills = endDate.getTime().getTime();
			
			if ( (startDateMills >= baseDayMills && startDateMills <= baseDayEndMills) ||
			     (endDateMills >= baseDayMills    && endDateMills <= baseDayEndMills) ||
		             (startDateMills <= baseDayMills  && endDateMills >= baseDayEndMills)) {
				holidaysForDate.add(holidayEntry);
			}
		}

		return holidaysForDate;
		
	}

	/**
	 * Same overlap test as getHolidays but over an explicit start-to-end window at minute
	 * precision, both ends read as wall-clock fields and rebuilt in the calendar's zone. Results
	 * keep holidayMap order, earliest start first, which callers rely on when taking element 0.
	 */
	private Vector getHolidayEntriesInRange (GUID calID, Calendar start, Calendar end)
	{

		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		Vector holidaysInRange = new Vector();
		
		// Make the day's time range	
		Calendar baseDay = new GregorianCalendar(calInstanceEntry.timeZone);
		baseDay.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH),
		            start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), 0);
		baseDay.clear(Calendar.MILLISECOND);

		Calendar baseDayEnd = new GregorianCalendar(calInstanceEntry.timeZone);
		baseDayEnd.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH),
		               end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), 0);
		baseDayEnd.clear(Calendar.MILLISECOND);
		
		long baseDayMills = baseDay.getTime().getTime();
		long baseDayEndMills = baseDayEnd.getTime().getTime();
		
		Calendar startDate = new GregorianCalendar(calInstanceEntry.timeZone);
		Calendar endDate = new GregorianCalendar(calInstanceEntry.timeZone);
		
		long startDateMills;
		long endDateMills;
		
		Iterator it = calInstanceEntry.holidayMap.values().iterator();
		
		while(it.hasNext()) {
			HolidayEntry holidayEntry = ((HolidayEntry)it.next()).inZone(calInstanceEntry.timeZone);
			startDate.set(holidayEntry.startYear, holidayEntry.startMonth, holidayEntry.startDay,
				holidayEntry.startHour, holidayEntry.startMinute, 0);
			endDate.set(holidayEntry.endYear, holidayEntry.endMonth, holidayEntry.endDay,
			            holidayEntry.endHour, holidayEntry.endMinute, 0);
			startDate.clear(Calendar.MILLISECOND);
			endDate.clear(Calendar.MILLISECOND);
			
			startDateMills = startDate.getTime().getTime();
			endDateMills = endDate.getTime().getTime();
			
			if ( (startDateMills >= baseDayMills && startDateMills <= baseDayEndMills) ||
			     (endDateMills >= baseDayMills    && endDateMills <= baseDayEndMills) ||
		             (startDateMills <= baseDayMills  && endDateMills >= baseDayEndMills)) {
				holidaysInRange.add(holidayEntry);
			}
		}
	
		return holidaysInRange;
		
	}
		
	/**
	 * Sums the full length of every holiday touching base's day, so a 48-hour holiday contributes
	 * 2880 minutes even though only part of it lies in that day.
	 */
	private int getHolidayMinutes (GUID calID, Calendar base) {
		HolidayEntry holidayEntry;
		int numMinutes = 0;
		Vector holidays = getHolidays (calID, base);
		if (holidays != null) {
			for (int i=0; i<holidays.size(); i++) {				
				holidayEntry = (HolidayEntry)holidays.elementAt(i);
				numMinutes += holidayEntry.numMinutes;				
				}
		}
		return numMinutes;		
	}

	/**
	 * Total shift minutes scheduled for base's weekday in its matching shift range; 0 for a null
	 * base or when no range matches.
	 */
	private int getOperatingMinutes (GUID calID, Calendar base)
		throws EpiCalendarServiceException {
	
		int numMinutes = 0;
		
		if (base == null) return numMinutes;
		
		// A default-zone calendar built from base's fields, used only to find the weekday.
		Calendar baseDate = new GregorianCalendar(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH));

		ShiftRangeEntry shiftRangeEntry = findMatchingShiftRange(calID, base);
		
		if(shiftRangeEntry == null) {
			return numMinutes;
		}
		
		int dow = baseDate.get(Calendar.DAY_OF_WEEK);		
		
		ShiftDOWEntry shiftDOWEntry = shiftRangeEntry.shiftDOWEntry[dow];
		
		Iterator it = shiftDOWEntry.shiftMap.values().iterator();
		// return the shifts for the day
		while(it.hasNext()) {
			ShiftEntry shift = (ShiftEntry)it.next();
			numMinutes += shift.numMinutes;				
		}		
		return numMinutes;		

	}
	
	/**
	 * Shifts for base's weekday in the matching range, ordered by start time, as a live view of
	 * the cached map; null when no range matches.
	 */
	private Collection getShifts (GUID calID, Calendar base)
		throws EpiException {

		ShiftRangeEntry shiftRangeEntry = findMatchingShiftRange(calID, base);
		
		if(shiftRangeEntry != null) {
			
			int dow = base.get(Calendar.DAY_OF_WEEK);
			
			return shiftRangeEntry.shiftDOWEntry[dow].shiftMap.values();
		}
	
		return null;
	}
	
	/**
	 * Returns the first shift range in start order whose bounds contain base; a null base is
	 * treated as 1 January. Month and day are tested together as one date. A calendar
	 * without any range throws; a calendar whose ranges don't match gives null.
	 */
	private ShiftRangeEntry findMatchingShiftRange(GUID calID, Calendar base)
		throws EpiCalendarServiceException {
		
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		
		// if no date is given then January 1st is assumed
			
		int baseMonth = 0;
		int baseDay = 1;
		
		if (base != null) {
			baseMonth = base.get(Calendar.MONTH);
			baseDay = base.get(Calendar.DAY_OF_MONTH);
		}
			
		// find the shift range for the current date
		
		if(calInstanceEntry.shiftRangeMap.isEmpty()) {
			throw new EpiCalendarServiceException ("EXP_CAL_NO_SHIFTS",
						"No shifts assigned to calendar {0}.  You need to have at least one shift assigned.",
						calInstanceEntry.name);
		}
		
		Iterator it = calInstanceEntry.shiftRangeMap.values().iterator();

		while(it.hasNext()) {
			ShiftRangeEntry shiftRangeEntry = (ShiftRangeEntry)it.next();
			// Month and day are packed as month * 32 + day, e.g. 15 March (month 2) is 79 and a 1
			// January to 30 June range covers 1 to 190. A range whose end key is below its start
			// key, such as one wrapping from November to February, matches no date.
			if(baseMonth * 32 + baseDay >= shiftRangeEntry.startMonth * 32 + shiftRangeEntry.startDay
		   	   && baseMonth * 32 + baseDay <= shiftRangeEntry.endMonth * 32 + shiftRangeEntry.endDay) {
				return shiftRangeEntry;
			}
		}
		
		// if we get here, then there is no match for the shift range
		return null;  
	}
	
	/**
	 * True when base lies inside one of its day's shifts: strictly after the start and before the
	 * end, or at the start as CalendarUtil.areCalendarsSimilar judges it. A shift's end instant
	 * counts as outside, which is why callers step back a minute from shift ends.
	 */
	private boolean isInRangeOfShift(GUID calID, Calendar base) throws EpiException {
		
		if (base != null) {
			
			Collection shiftColl = getShifts(calID, base);
		
			if(shiftColl != null && ! shiftColl.isEmpty()) {				
			
				// if we have shifts then that's one condition under which
				// we are in the range of a shift.  This range check includes
				// the concept of the starting minute and the ending minute
			
				CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
				Calendar shiftStart = new GregorianCalendar(calInstanceEntry.timeZone); 
				Calendar shiftEnd = new GregorianCalendar(calInstanceEntry.timeZone);		
 
				// this check is when the time is between hour time
				Iterator it = shiftColl.iterator();
				while(it.hasNext()) {
					ShiftEntry shift = (ShiftEntry)it.next();
			
					// Shift times are placed on base's date, as read in base's zone, at the cached
					// hour and minute in the calendar's zone.
					shiftStart.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH),
						   shift.startHour, shift.startMinute, 0);
					shiftStart.clear(Calendar.MILLISECOND);
					
					shiftEnd.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH),
						 shift.endHour, shift.endMinute, 0);
					shiftEnd.clear(Calendar.MILLISECOND);
					
					// check if this is within the range of the shift
					
					int startHour = shiftStart.get(Calendar.HOUR_OF_DAY);
					int endHour = shiftEnd.get(Calendar.HOUR_OF_DAY);
					
					// A shift ending at 00:00 builds an end at the start of base's day, before its
					// start, so this test fails for it.
					if ((shiftStart.before(base) && base.before(shiftEnd)) || 
						CalendarUtil.areCalendarsSimilar(shiftStart, base)) {
						return true;
					}				
				}
			}			
		}
		return false;
	}

	/**
	 * Start of the earliest shift of base's weekday, on base's date in the calendar's zone with
	 * zero seconds; null when the day has no shifts.
	 */
	private Calendar getFirstShiftStartForDay (GUID calID, Calendar base) throws EpiException {
	
		Collection shiftColl = getShifts(calID, base);		
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
			
		if(shiftColl != null && ! shiftColl.isEmpty()) {							
			Iterator it = shiftColl.iterator();			
			if (it.hasNext()) {
				ShiftEntry shift = (ShiftEntry)it.next();
	
				Calendar firstShift = new GregorianCalendar (calInstanceEntry.timeZone);
				firstShift.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH),
							   shift.startHour, shift.startMinute, 0);
				firstShift.clear(Calendar.MILLISECOND);
				firstShift.get(Calendar.HOUR_OF_DAY);
				return firstShift;
			}
		}
		return null;	
	}
	
	/**
	 * Returns base with its hour and minute set to the first shift's end, keeping base's zone and
	 * seconds.
	 */
	private Calendar getFirstShiftEndForDay (GUID calID, Calendar base) throws EpiException {
	
		Collection shiftColl = getShifts(calID, base);		
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
			
		if(shiftColl != null && ! shiftColl.isEmpty()) {							
			Iterator it = shiftColl.iterator();			
			if (it.hasNext()) {
				ShiftEntry shift = (ShiftEntry)it.next();
	
				// we assume that the base calendar input is the same calendar 
				// as the output from getFirstShiftStart.  We need this to deal with the time zone issues
				Calendar firstShift = new GregorianCalendar (calInstanceEntry.timeZone);
				firstShift = (Calendar)base.clone();
				firstShift.set(Calendar.HOUR_OF_DAY, shift.endHour);
				firstShift.set(Calendar.MINUTE, shift.endMinute);
				return firstShift;
			}
		}
		return null;	
	}	
	
	/**
	 * End of the shift that contains base on base's date, or null when base is outside every shift
	 * of the day.
	 */
	private Calendar getShiftEnd (GUID calID, Calendar base) throws EpiException {
		
		Collection shiftColl = getShifts(calID, base);
	
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
	
		if(shiftColl != null && ! shiftColl.isEmpty()) {							
			Calendar shiftStart = new GregorianCalendar(calInstanceEntry.timeZone); 
			Calendar shiftEnd = new GregorianCalendar(calInstanceEntry.timeZone);		
			Iterator it = shiftColl.iterator();			

			while(it.hasNext()) {
				ShiftEntry shift = (ShiftEntry)it.next();
		
				shiftStart.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH),
							   shift.startHour, shift.startMinute, 0);
				shiftStart.clear(Calendar.MILLISECOND);
				
				shiftEnd.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH),
							 shift.endHour, shift.endMinute, 0);
				shiftEnd.clear(Calendar.MILLISECOND);
				
				int startHour = shiftStart.get(Calendar.HOUR_OF_DAY);
				int endHour = shiftEnd.get(Calendar.HOUR_OF_DAY);
				
				// check if this is within the range of the shift
				if ((base.after(shiftStart) && base.before(shiftEnd)) || 
					CalendarUtil.areCalendarsSimilar(shiftStart, base)) {
					return shiftEnd;
				}				
			}
			return null;
		}
		return null;
	}	
	
	/**
	 * Start of the shift containing base, or null; the counterpart of getShiftEnd.
	 */
	private Calendar getShiftStart (GUID calID, Calendar base) throws EpiException {
		
		Collection shiftColl = getShifts (calID, base);
	
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
	
		if(shiftColl != null && ! shiftColl.isEmpty()) {							
			Calendar shiftStart = new GregorianCalendar(calInstanceEntry.timeZone); 
			Calendar shiftEnd = new GregorianCalendar(calInstanceEntry.timeZone);		
			Iterator it = shiftColl.iterator();			

			while(it.hasNext()) {
				ShiftEntry shift = (ShiftEntry)it.next();
		
				shiftStart.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH),
							   shift.startHour, shift.startMinute, 0);
				shiftStart.clear(Calendar.MILLISECOND);
				
				shiftEnd.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH),
							 shift.endHour, shift.endMinute, 0);
				shiftEnd.clear(Calendar.MILLISECOND);
				
				int startHour = shiftStart.get(Calendar.HOUR_OF_DAY);
				int endHour = shiftEnd.get(Calendar.HOUR_OF_DAY);
				
				// check if this is within the range of the shift
				if ((base.after(shiftStart) && base.before(shiftEnd)) || 
					CalendarUtil.areCalendarsSimilar(shiftStart, base)) {
					return shiftStart;
				}				
			}
			return null;
		}
		return null;
	}	
		
	/**
	 * Start of the earliest shift of base's day that begins at or after base, or null when none
	 * does; shifts are iterated by start time, so the first match is kept. E.g. shifts at 09:00
	 * and 13:00: base 12:00 gives 13:00 and base 18:00 gives null.
	 */
	private Calendar getNextShiftStartForDay (GUID calID, Calendar base) throws EpiException {
	
		if (base != null) {
			
			Collection shiftColl = getShifts(calID, base);
		
			CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		
			boolean isNextShiftNull = true;
		
			// Placeholder until the first match; isNextShiftNull records that it holds no answer
			// yet.
			Calendar nextShiftStart = new GregorianCalendar(calInstanceEntry.timeZone);
			Calendar shiftStart = new GregorianCalendar(calInstanceEntry.timeZone); 
		
			if(shiftColl != null && !shiftColl.isEmpty() ) { 				
				Iterator it = shiftColl.iterator();
		
				while(it.hasNext()) {
					ShiftEntry shift = (ShiftEntry)it.next();
			
					shiftStart.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH),
								   shift.startHour, shift.startMinute, 0);
					shiftStart.clear(Calendar.MILLISECOND);
					int startHour = shiftStart.get(Calendar.HOUR_OF_DAY);
						
					// check if this is after the base
					// the base can be the same if it is during the startminute for the shift
					// therefore we want the next shift start
					if ((shiftStart.after(base) && isNextShiftNull) ||
						CalendarUtil.areCalendarsSimilar(shiftStart,base) && isNextShiftNull ||
						shiftStart.after(base) && shiftStart.before(nextShiftStart)) {
					
						nextShiftStart = (Calendar)shiftStart.clone();
						isNextShiftNull = false;
					}
					// On the last shift with no match, the placeholder is replaced by null.
					if(!it.hasNext() && isNextShiftNull) nextShiftStart = null;
				}
				return nextShiftStart;			
			} 
		}
		return null;
	}
	
	/**
	 * End of the latest shift of base's day that ends at or before base, or null. E.g. shifts
	 * 09:00-12:00 and 13:00-17:00: base 15:00 gives 12:00 and base 18:00 gives 17:00.
	 */
	private Calendar getPreviousShiftEndForDay (GUID calID, Calendar base) throws EpiException {
	
		if (base != null) {
			Collection shiftColl = getShifts(calID, base);
		
			CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		
			boolean isPrevShiftNull = true;
			
			Calendar prevShiftEnd = new GregorianCalendar(calInstanceEntry.timeZone);
			
			if(shiftColl != null && !shiftColl.isEmpty()) { 				
				Calendar shiftEnd = new GregorianCalendar(calInstanceEntry.timeZone);
				Iterator it = shiftColl.iterator();

				while(it.hasNext()) {
					ShiftEntry shift = (ShiftEntry)it.next();

					shiftEnd.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH),
								 shift.endHour, shift.endMinute, 0);
					shiftEnd.clear(Calendar.MILLISECOND);
			
					int startHour = shiftEnd.get(Calendar.HOUR_OF_DAY);
			
					// check if this is before the base
					// the base can be the same if it is during the endminute for the shift
					// therefore we want the previous shift end
					if ((shiftEnd.before(base) && isPrevShiftNull) ||
						CalendarUtil.areCalendarsSimilar(shiftEnd,base) && isPrevShiftNull ||
						shiftEnd.before(base) && shiftEnd.after(prevShiftEnd)) {
										
						prevShiftEnd = (Calendar)shiftEnd.clone();
						isPrevShiftNull = false;
					}
					if(!it.hasNext() && isPrevShiftNull) prevShiftEnd = null;
				}			
				return prevShiftEnd;			
			} 
		}
		return null;
	}
	
	/**
	 * End of the last shift in start order on base's date, which is the day's last end when shifts
	 * don't overlap; null when the day has none.
	 */
	private Calendar getLastShiftEndForDay(GUID calID, Calendar base) throws EpiException {
	
		Collection shiftColl = getShifts(calID, base);		
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		Calendar lastShift = new GregorianCalendar(calInstanceEntry.timeZone);

		if(shiftColl != null && !shiftColl.isEmpty()) { 							

			Iterator it = shiftColl.iterator();
			ShiftEntry shiftEntry = (ShiftEntry)it.next();
			while (it.hasNext()) {
				shiftEntry = (ShiftEntry)it.next();
			}
			lastShift.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH),
						  shiftEntry.endHour, shiftEntry.endMinute, 0);
			lastShift.clear(Calendar.MILLISECOND);
			int startHour = lastShift.get(Calendar.HOUR_OF_DAY);
		
			return lastShift;
		}
		return null;	
	}
	
	/**
	 * True when base falls within a holiday, ends included. It scans the day's holidays from base
	 * forward, testing each and restarting a minute after its end. E.g. holidays 10:00-11:00 and
	 * 14:00-15:00: base 14:30 is inside; base 12:00 tests 14:00-15:00, moves to 15:01, finds
	 * nothing more and returns false.
	 */
	private boolean isInRangeOfHolidays (GUID calID, Calendar base) {
		
		Vector  holidays  = getHolidays (calID, base);
		
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		
		Calendar start  = (Calendar)base.clone();
		Calendar holidayStart;
		Calendar holidayEnd;
		
		if(holidays != null && !holidays.isEmpty()) { 							

			while (true) {			
				holidayStart = getNextHolidayStartForDay (calID, start);
				if (holidayStart == null) return false;
				holidayEnd = getNextHolidayEndForDay (calID, start);
				if (holidayEnd == null) return false;			
				
				if((base.after(holidayStart) && base.before(holidayEnd)) || 
				   CalendarUtil.areCalendarsSimilar(holidayStart, base) ||
				   CalendarUtil.areCalendarsSimilar(holidayEnd, base)) { 
					return true;
				}
				
				// holidayEnd is a fresh Calendar, so moving it does not touch cached data.
				start = holidayEnd;
				start.add(Calendar.MINUTE, 1);
			}
			
		}

		return false;
	}
	
	/**
	 * True when some holiday touching base's day starts, by hour and minute placed on base's date,
	 * at or after base.
	 */
	private boolean isNextHolidayForDay (GUID calID, Calendar base) {
		
		Vector holidays = getHolidays(calID, base);
		
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		
		if(holidays != null && !holidays.isEmpty()) { 
			HolidayEntry holidayEntry;
			
			for (int i=0; i<holidays.size(); i++ ) {				
				
				holidayEntry = (HolidayEntry)holidays.get(i);							
				// Only the holiday's hour and minute are used, on base's date, even for a holiday
				// that began on an earlier day.
				Calendar holidayStart = (Calendar)base.clone();
				
				holidayStart.set(Calendar.HOUR_OF_DAY, holidayEntry.startHour);
				holidayStart.set(Calendar.MINUTE, holidayEntry.startMinute);
					
				if(holidayStart.after(base) || CalendarUtil.areCalendarsSimilar(holidayStart, base)) { 
					return true;
				}
			}
			
		}

		return false;
		
	}
	
	/**
	 * True when some holiday touching base's day ends, by hour and minute placed on base's date,
	 * at or before base.
	 */
	private boolean isPreviousHolidayForDay (GUID calID, Calendar base) {
		
		Vector holidays = getHolidays(calID, base);
		
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		
		if(holidays != null && !holidays.isEmpty()) { 
			HolidayEntry holidayEntry;
			
			for (int i=0; i<holidays.size(); i++ ) {				
				
				holidayEntry = (HolidayEntry)holidays.elementAt(i);							
				Calendar holidayEnd = (Calendar)base.clone();
				holidayEnd.set(Calendar.HOUR_OF_DAY, holidayEntry.endHour);
				holidayEnd.set(Calendar.MINUTE, holidayEntry.endMinute);
				
				if(holidayEnd.before(base) || CalendarUtil.areCalendarsSimilar(holidayEnd, base)) { 
					return true;
				}
			}
			
		}

		return false;
		
	}
	
	// Gets the start of the first holiday between the base time and the end of its day
	
	private Calendar getNextHolidayStartForDay(GUID calID, Calendar base){
		
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		// Make the time range up to the end of the day
		Calendar baseDay = (Calendar)base.clone();	
		// Seconds and milliseconds are cleared so the window starts on base's minute and runs to
		// 23:59.
		baseDay.clear(Calendar.SECOND);
		baseDay.clear(Calendar.MILLISECOND);
		int baseDayHour= baseDay.get(Calendar.HOUR_OF_DAY); //get hour in 24 hr format

		Calendar baseDayEnd = (Calendar)baseDay.clone();
		baseDayEnd.set(Calendar.HOUR_OF_DAY, 23);
		baseDayEnd.set(Calendar.MINUTE, 59);

		Vector holidaysForDay = getHolidayEntriesInRange (calID, baseDay, baseDayEnd);
		
		if(holidaysForDay.size() == 0) return null;
				
		// The earliest-starting holiday in the window, which may have started before base.
		HolidayEntry nextHolidayEntry = (HolidayEntry)holidaysForDay.get(0);
		
		Calendar nextHolidayStart = new GregorianCalendar(calInstanceEntry.timeZone);
		nextHolidayStart.set(nextHolidayEntry.startYear, nextHolidayEntry.startMonth, nextHolidayEntry.startDay,
							nextHolidayEntry.startHour, nextHolidayEntry.startMinute, 0);
		int nextHolidayStartHour= nextHolidayStart.get(Calendar.HOUR_OF_DAY); //get hour in 24 hr format
			
		return nextHolidayStart;		
	}

	// Gets the end of the first holiday between the base time and the end of its day
	private Calendar getNextHolidayEndForDay(GUID calID, Calendar base){
		
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		// Make the time range up to the end of the day
		Calendar baseDay = (Calendar)base.clone();	
		baseDay.clear(Calendar.SECOND);
		baseDay.clear(Calendar.MILLISECOND);
		int baseDayHour= baseDay.get(Calendar.HOUR_OF_DAY); //get hour in 24 hr format

		Calendar baseDayEnd = (Calendar)baseDay.clone();
		baseDayEnd.set(Calendar.HOUR_OF_DAY, 23);
		baseDayEnd.set(Calendar.MINUTE, 59);

		Vector holidaysForDay = getHolidayEntriesInRange (calID, baseDay, baseDayEnd);
		
		if(holidaysForDay.size() == 0) return null;
				
		// End of the earliest-starting holiday in the window; with overlapping holidays this need
		// not be the earliest end.
		HolidayEntry nextHolidayEntry = (HolidayEntry)holidaysForDay.get(0);
		
		Calendar nextHolidayEnd = new GregorianCalendar(calInstanceEntry.timeZone);
		nextHolidayEnd.set(nextHolidayEntry.endYear, nextHolidayEntry.endMonth, nextHolidayEntry.endDay,
							nextHolidayEntry.endHour, nextHolidayEntry.endMinute, 0);
		nextHolidayEnd.clear(Calendar.MILLISECOND);
		nextHolidayEnd.getTime(); // calculate the date
		
		return nextHolidayEnd;		
	}
	
	
	/**
	 * Start, on base's date, of the holiday touching base's day that ended most recently at or
	 * before base; null if none. E.g. holidays 10:00-11:00 and 14:00-15:00 with base 16:00 give
	 * 14:00.
	 */
	private Calendar getPreviousHolidayStartForDay (GUID calID, Calendar base) {
		
		Vector holidays = getHolidays(calID, base);
		
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		
		if(holidays != null && !holidays.isEmpty()) { 
			HolidayEntry holidayEntry;
			boolean isFirstHolidayNull = true;
			Calendar firstHoliday = new GregorianCalendar(calInstanceEntry.timeZone);
			
			for (int i=0; i<holidays.size(); i++ ) {				
				
				holidayEntry = (HolidayEntry)holidays.elementAt(i);							
				
				Calendar holidayStart = new GregorianCalendar(calInstanceEntry.timeZone);
				holidayStart = (Calendar)base.clone();
				holidayStart.set(Calendar.HOUR_OF_DAY, holidayEntry.startHour);
				holidayStart.set(Calendar.MINUTE, holidayEntry.startMinute);

				Calendar holidayEnd = new GregorianCalendar(calInstanceEntry.timeZone);
				holidayEnd = (Calendar)base.clone();
				holidayEnd.set(Calendar.HOUR_OF_DAY, holidayEntry.endHour);
				holidayEnd.set(Calendar.MINUTE, holidayEntry.endMinute);
				
				if((holidayEnd.before(base) && isFirstHolidayNull) || 
				  CalendarUtil.areCalendarsSimilar(holidayEnd,base) && isFirstHolidayNull ||
				  holidayEnd.before(base) && holidayEnd.after(firstHoliday)) { 
					firstHoliday = holidayStart;
					isFirstHolidayNull = false;
				}
				if(i==holidays.size()-1 && isFirstHolidayNull) firstHoliday = null;
			}
			return firstHoliday;
		}
		
		return null;
	}
	
	/**
	 * Like getPreviousHolidayStartForDay but returns the end, e.g. 15:00 for the same holidays and
	 * base.
	 */
	private Calendar getPreviousHolidayEndForDay (GUID calID, Calendar base) {
		
		Vector holidays = getHolidays(calID, base);
		
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		
		if(holidays != null && !holidays.isEmpty()) { 
			HolidayEntry holidayEntry;
			boolean isFirstHolidayNull = true;
			Calendar firstHoliday = new GregorianCalendar(calInstanceEntry.timeZone);
			
			for (int i=0; i<holidays.size(); i++ ) {				
				
				holidayEntry = (HolidayEntry)holidays.elementAt(i);							
				
				Calendar holidayStart = new GregorianCalendar(calInstanceEntry.timeZone);
				holidayStart = (Calendar)base.clone();
				holidayStart.set(Calendar.HOUR_OF_DAY, holidayEntry.startHour);
				holidayStart.set(Calendar.MINUTE, holidayEntry.startMinute);

				Calendar holidayEnd = new GregorianCalendar(calInstanceEntry.timeZone);
				holidayEnd = (Calendar)base.clone();
				holidayEnd.set(Calendar.HOUR_OF_DAY, holidayEntry.endHour);
				holidayEnd.set(Calendar.MINUTE, holidayEntry.endMinute);
				
				if((holidayEnd.before(base) && isFirstHolidayNull) || 
				  CalendarUtil.areCalendarsSimilar(holidayEnd,base) && isFirstHolidayNull ||
				  holidayEnd.before(base) && holidayEnd.after(firstHoliday)) {					  
					firstHoliday = holidayEnd;
					isFirstHolidayNull = false;
				}
				if(i==holidays.size()-1 && isFirstHolidayNull) firstHoliday = null;
			}
			return firstHoliday;
		}
		
		return null;
	}
	
	
	/**
	 * Latest end, with full date, among all holidays touching base's day, or null when there are
	 * none. It does not check which holiday contains base: with 10:00-11:00 and 14:00-15:00 it
	 * returns 15:00 for any base on that day.
	 */
	private Calendar getCurrentHolidayEnd(GUID calID, Calendar base){
		
		Vector holidays = getHolidays(calID, base);
	
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);

		if(holidays == null || holidays.size() == 0) return null;
				
		HolidayEntry holidayEntry;
		Calendar lastHoliday = null;
		Calendar holidayEnd;
		
		for (int i = 0; i<holidays.size(); i++ ) {
			
			holidayEntry = (HolidayEntry)holidays.elementAt(i);	
			
			holidayEnd = new GregorianCalendar(calInstanceEntry.timeZone);
			// The five-argument set keeps the creation moment's seconds, so they and the
			// milliseconds are cleared next.
			holidayEnd.set(holidayEntry.endYear, holidayEntry.endMonth, holidayEntry.endDay,
					holidayEntry.endHour, holidayEntry.endMinute);
			holidayEnd.clear(Calendar.SECOND);
			holidayEnd.clear(Calendar.MILLISECOND);
			holidayEnd.get(Calendar.HOUR_OF_DAY); //get hour in 24 hr format
			
			if (lastHoliday == null) {
				lastHoliday = holidayEnd;
			} else if(holidayEnd.after(lastHoliday)) {
				lastHoliday = holidayEnd;
			}
		}
		
		return lastHoliday;		
	}


	/**
	 * Earliest start, with full date, among holidays touching base's day, or null;
	 * subtractBusinessDays backs up before this start whenever it is non-null.
	 */
	private Calendar getCurrentHolidayStart(GUID calID, Calendar base){
		
		Vector holidays = getHolidays(calID, base);
	
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);

		if(holidays == null || holidays.isEmpty()) return null;
				
		HolidayEntry holidayEntry;
		Calendar firstHoliday = null;
		Calendar holidayStart;
		
		for (int i = 0; i<holidays.size(); i++ ) {
			
			holidayEntry = (HolidayEntry)holidays.elementAt(i);	
			
			holidayStart = new GregorianCalendar(calInstanceEntry.timeZone);
			holidayStart.set(holidayEntry.startYear, holidayEntry.startMonth, holidayEntry.startDay,
					holidayEntry.startHour, holidayEntry.startMinute);
			holidayStart.clear(Calendar.SECOND);
			holidayStart.clear(Calendar.MILLISECOND);
			holidayStart.get(Calendar.HOUR_OF_DAY); //get hour in 24 hr format
					
			if (firstHoliday == null) {
				firstHoliday = holidayStart;
			} else if(holidayStart.before(firstHoliday)) {
				firstHoliday = holidayStart;
			}
		}
		
		return firstHoliday;		
	}

	/**
	 * Start of the first holiday in start order, placed on base's date with zero seconds; null
	 * when the day has none.
	 */
	private Calendar getFirstHolidayForDay(GUID calID, Calendar base){
		
		Vector holidays = getHolidays(calID, base);
	
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		
		if(holidays == null || holidays.isEmpty()) return null;
			
		HolidayEntry holidayEntry = (HolidayEntry)holidays.elementAt(0);
		
		Calendar holidayStart = (Calendar)base.clone();
		holidayStart.set(Calendar.HOUR_OF_DAY, holidayEntry.startHour);
		holidayStart.set(Calendar.MINUTE, holidayEntry.startMinute);
		holidayStart.set(Calendar.SECOND,0);
		holidayStart.clear(Calendar.MILLISECOND);
		holidayStart.getTime(); // calculate the date
		
		return holidayStart;		
	}	

	/**
	 * Plain arithmetic on a clone in base's zone, then expressed in timeZone: unit 3 adds hours, 2
	 * minutes, 8 days, and other units give null. For amount 0 base itself is returned after its
	 * zone is changed, so the caller's object is modified.
	 */
	private Calendar addActualDate(Calendar base, String timeZone, int prefix, int units, int amount) {
		
		Calendar result = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
		result = (Calendar)base.clone();
		if(amount != 0)	{
			if(units == 3) { // hours
				// Adding before changing the zone means steps follow base's zone, e.g. a day added
				// across a clock change in that zone keeps the wall-clock time there.
				result.add(Calendar.HOUR_OF_DAY, amount);
				result.setTimeZone(TimeZone.getTimeZone(timeZone));
			} else if(units == 2) { // minutes
				result.add(Calendar.MINUTE, amount);
				result.setTimeZone(TimeZone.getTimeZone(timeZone));
			} else if(units == 8) { // days
				result.add(Calendar.DATE, amount);
				result.setTimeZone(TimeZone.getTimeZone(timeZone));
			} else result = null;
		} else {
			base.setTimeZone(TimeZone.getTimeZone(timeZone));
			return base;
		}

		return result;
	}
	
	/**
	 * Moves forward amount business days and lands on a day boundary set by prefix: 1 the first
	 * shift start, 2 the last shift end. E.g. Monday-Friday 09:00-17:00, base Friday 14:00, amount
	 * 1: the count lands on Saturday, which has no shifts, so prefix 1 gives Monday 09:00 and
	 * prefix 2 Monday 17:00. base's time of day is not kept.
	 */
	private Calendar addBusinessDays(GUID calID, Calendar base, int amount, int prefix) throws EpiException {
		int numDays = amount;
		Calendar tempCal = null;
		boolean endOfDayShiftAdjust = false;

		// for now just take the first shift starting time
		Calendar start = getFirstShiftStartForDay(calID, base);

		// A day without shifts starts from base itself.
		if(start == null) {
			start = (Calendar)base.clone();
		}
		
		
		// a start date within a holiday doesn't count as a business day
		if (isInRangeOfHolidays(calID, start)) {
			// Starting inside a holiday uses up one of the days.
			numDays--;					
		} 

		while (numDays > 0) {
			
			// move to the next available day			

			if (isInRangeOfHolidays(calID, start)) {
			
				start = getNextHolidayEndForDay (calID, start);
				// move to a minute farther
				// this should put us at the beginning of a shift					
				start.add(Calendar.MINUTE,1);
			}

			// Find a shift on or after the cursor, moving to the next day at 00:00 when none
			// remains today.
			while (!isInRangeOfShift(calID, start)) {

				Calendar nextShiftForDay = getNextShiftStartForDay(calID, start);

				if (nextShiftForDay != null) {				
					start = nextShiftForDay;

					// its possible that the nextShiftForDay is in the middle of
					// a holiday

					if (isInRangeOfHolidays(calID, start)) {
			
						start = getNextHolidayEndForDay (calID, start);
						// move to a minute farther
						// this should put us at the beginning of a shift					
						start.add(Calendar.MINUTE,1);
					}

					continue;
				} else {

					// move to the next day in midnight						
										
					start.add(Calendar.DATE,1);
					start.set (Calendar.HOUR_OF_DAY, 0);
					start.set(Calendar.MINUTE,0);					
					int hour= start.get(Calendar.HOUR_OF_DAY);
					continue;
				}
			}

			// advance to the next day
			start.add(Calendar.DATE,1);
				
			// Each pass consumes one day once the cursor is confirmed inside a shift and has
			// stepped a calendar day.
			numDays--;
			continue;				
		}

		// now move to the location that we start on every day
						
		while (true) {

			// Final placement: repeat until the chosen day has a usable time outside holidays.
			if (prefix == 1) {
				// start of day: get the start of day time
				tempCal = getFirstShiftStartForDay (calID, start);
				// if the first shift is before the base time
				// then we need to advance to the next day
				if(tempCal != null) {
					// A first shift earlier than the cursor means that day is already behind it.
					if(tempCal.before(start)) {
						tempCal = null;
					}
				}

			} else if (prefix == 2) {
				// end of day: get the end of day time for the last shift of day
				tempCal = getLastShiftEndForDay (calID, start);
				if(tempCal != null) {
					// we do this to avoid the 0:00 issue
					tempCal.add(Calendar.MINUTE, -1);
					// The minute taken off here is added back at the end, keeping a 00:00 shift
					// end on the right day while testing.
					endOfDayShiftAdjust = true;
				}
			} 	
				
			if (tempCal == null) {
				// no usable time on this day, so go to the start of the next day
				start.set(Calendar.HOUR_OF_DAY, 0);
				start.set(Calendar.MINUTE, 0);
				start.set(Calendar.SECOND, 0);
				start.set(Calendar.MILLISECOND, 0);
				start.add(Calendar.DATE,1);
				continue;
			}
			// Placement inside a holiday: resume a minute after the day's latest holiday end and
			// look again.
			if (isInRangeOfHolidays(calID, tempCal)) {
			
				Calendar holidayStart = getCurrentHolidayStart (calID, tempCal);
				
				start = getCurrentHolidayEnd(calID, start);
				start.add(Calendar.MINUTE,1);
				
				if (prefix == 1) {
					// get the start of day time
					tempCal = getFirstShiftStartForDay (calID, start);							
					// the first shift is before the end of the holiday
					// so check again
					if(tempCal != null && tempCal.before(start)) {
						continue;
					}
				} else if (prefix == 2) {

					// get the end of day time for the last shift of day
					tempCal = getLastShiftEndForDay (calID, start);
					if(tempCal != null) {
						// we do this to avoid the 0:00 issue
						tempCal.add(Calendar.MINUTE, -1);
						if(tempCal.before(start)) {	
							// For end-of-day placement, if the last shift end now falls before the
							// cursor but the holiday started before that end, the result is the
							// holiday start, moved back a minute here and forward again at the
							// end.
							if(holidayStart != null && holidayStart.before(tempCal)){
								start = holidayStart;
								start.add(Calendar.MINUTE,-1);
								endOfDayShiftAdjust = true;
								break;
							}
							tempCal = null;
						}
					}
				}
				// there isn't a valid time outside of the holiday
				// so advance a day
				if (tempCal == null) {
					start.set(Calendar.HOUR_OF_DAY, 0);
					start.set(Calendar.MINUTE, 0);
					start.add(Calendar.DATE,1);
					continue;
				}
			}
			start = tempCal;
			break;
		}
		
		// Undoes the one-minute step-back taken for end-of-day placement.
		if (endOfDayShiftAdjust) {
			start.add(Calendar.MINUTE,1);
		}
		
		return start;

	}
	

	/**
	 * Moves back amount business days and, like addBusinessDays, lands on the first shift start
	 * (prefix 1) or the last shift end (prefix 2). E.g. Monday-Friday 09:00-17:00, base Monday
	 * 14:00, amount 1, prefix 1 gives Friday 09:00.
	 */
	private Calendar subtractBusinessDays(GUID calID, Calendar base, int amount, int prefix) throws EpiException {
		int numDays = amount;
		boolean endOfDayShiftAdjust = false;

		// for now just take the first shift starting time
		Calendar start = getFirstShiftStartForDay(calID, base);
		if(start == null) {
			start = (Calendar)base.clone();
		}
		Calendar tempCal = null;

		while (numDays > 0) {

			// move to the previous day			

			Calendar holidayStart = getCurrentHolidayStart (calID, start);
			// if we are in a holiday then back up to a minute before it

			if (holidayStart != null) {
				// Any holiday on the cursor's day sends it to a minute before the day's earliest
				// holiday start.
				start = holidayStart;
				start.add(Calendar.MINUTE, -1);
			}						

			// we need to also take the holiday into account so that we aren't in a holiday
			// when going backwards
			while (!isInRangeOfShift(calID, start)) {

				// Outside a shift, go to a minute before today's previous shift end, or to the
				// previous day's last shift end minus a minute.
				Calendar prevShiftForDay = getPreviousShiftEndForDay(calID, start);

				if (prevShiftForDay != null) {				
					start = prevShiftForDay;

					start.add(Calendar.MINUTE,-1);		
				} else {

					// move to the previous day
					start.add(Calendar.DATE,-1);
					prevShiftForDay = getLastShiftEndForDay(calID,start);
					if(prevShiftForDay != null) {
						start = prevShiftForDay;
						start.add(Calendar.MINUTE,-1);
					}
					
				}
							
				holidayStart = getCurrentHolidayStart (calID, start);
				// if we are in a holiday then back up to a minute before it
				if (holidayStart != null) {
					start = holidayStart;
					start.add(Calendar.MINUTE, -1);
				}
			}

			// go back to the previous day
			start.add(Calendar.DATE, -1);
				
			// A day is consumed once the cursor sits in a shift and has stepped back one calendar
			// day.
			numDays--;
		}

		// now move to the location that we start on every day

		while (true) {
			// Final placement, walking back a day at a time while the day has no shifts.
			if (prefix == 1) {
				// start of day: get the start of day time
				tempCal = getFirstShiftStartForDay (calID, start);
			} else if (prefix == 2) {					
				// end of day: get the end of day time for the last shift of day
				tempCal = getLastShiftEndForDay (calID, start);
				// we need to adjust the tempCal back by a minute to avoid going to the next day
				// when trying to go backwards one day.
				if(tempCal != null) {
					tempCal.add(Calendar.MINUTE, -1);
					endOfDayShiftAdjust = true;
				}
			} 
				
			if (tempCal == null) {
				start.add(Calendar.DATE, -1);
				continue;
			}
			// check if this is a holiday for this day					
			Calendar holidayStart = getCurrentHolidayStart(calID, tempCal);
			// A holiday on the chosen day moves the cursor before it; prefix 1 keeps the first
			// shift only if it is not after the cursor, and prefix 2 stops when the last shift end
			// is still after it.
			if (holidayStart != null) {
				start = holidayStart;
				start.add(Calendar.MINUTE,-1);
				if (prefix == 1) {
					// get the start of day time
					tempCal = getFirstShiftStartForDay (calID, start);
					// check to make sure we are in the past, and 
					// not in the future
					if(tempCal.after(start)) {
						tempCal = null;
					}
				} else if (prefix == 2) {					
					// get the end of day time for the last shift of day
					tempCal = getLastShiftEndForDay (calID, start);
					tempCal.add(Calendar.MINUTE, -1);
					if(tempCal.after(start)) {
						break;
					}
				}
				// the holiday starts at the beginning of the day
				// so we need to try the prev day
				if(tempCal == null){
					// No usable time that day: continue from 23:59 of the previous day.
					start.set(Calendar.HOUR_OF_DAY,23);
					start.set(Calendar.MINUTE, 59);
					start.add(Calendar.DATE, -1);
					continue;
				}
			}
			start = tempCal;
			break;
		}

		// Adds back the minute removed for prefix 2.
		if (endOfDayShiftAdjust) {
			start.add(Calendar.MINUTE,1);
		}

		return start;
	}

	
	/**
	 * Moves base back amount business minutes through shifts and around holidays. Stepping back
	 * into a shift puts the cursor a minute before its end, because isInRangeOfShift excludes the
	 * end; endOfShiftAdjust records that minute so it is charged against the amount or added back.
	 * E.g. one 09:00-17:00 shift, base Tuesday 10:00, 120 minutes: 60 are taken back to 09:00, the
	 * cursor moves to Monday 16:59, the flag removes a minute, and 59 more give Monday 16:00.
	 */
	private Calendar subtractBusinessMinutes(GUID calID, Calendar base, int amount) throws EpiException {
		
		// First thing to do is go backwards first to the first shift that ends
		// Then we are in a shift range. Now check for a holiday
		// If we are in a holiday, then we need to go backwards to the previous
		// holiday end
		// Now we account for the number of operating minutes
		Calendar start = 	(Calendar)base.clone();	
		// end holds the boundary each pass measures against: a previous holiday end or the shift
		// start.
		Calendar end = 	(Calendar)base.clone();
		int numMinutes = amount;

		// Set whenever the cursor was placed a minute before a shift end; cleared once that minute
		// is accounted for.
		boolean endOfShiftAdjust = false;

		while (true) {
		
			// first we check if the time is even in the range of a shift, from there
			// we will only calculate on the fly if we need to move forward or backward
			
			
			while (!isInRangeOfShift(calID, start)) {

				Calendar prevShiftForDay = getPreviousShiftEndForDay (calID, start);

				if (prevShiftForDay != null) {				
					start = prevShiftForDay;

					// One minute before the previous shift end, so the cursor is inside that
					// shift.
					start.add(Calendar.MINUTE,-1);
					endOfShiftAdjust = true;	

				} else {

					// move to the previous day
					start.add(Calendar.DATE,-1);				
					prevShiftForDay = getLastShiftEndForDay(calID,start);
					if(prevShiftForDay != null) {
						start = prevShiftForDay;
						start.add(Calendar.MINUTE,-1);
						endOfShiftAdjust = true;	
					}
					
				}				
			}
			
			// now we are in the range of a shift time for this day.  Is the shift during a holiday?
				
			if (isInRangeOfHolidays(calID, start)) {
				// need to move back to the start of the previous minute
				start = getCurrentHolidayStart (calID, start);
				// Inside a holiday: move to a minute before the day's earliest holiday start.
				start.add(Calendar.MINUTE,-1);
				endOfShiftAdjust = true;	
			} else if (isPreviousHolidayForDay (calID, start)
					&& (end = getPreviousHolidayEndForDay (calID, start)) != null
					&& end.before(start)
					&& !end.before(getShiftStart (calID, start))) {
		
				// we have an actual holiday end date defined
				int availMinutes = (int)CalendarUtil.getElapsedMinutes (end,start);
				// Enough room back to the holiday end: step back, undoing a pending one-minute
				// adjustment.
				if (availMinutes >= numMinutes) {					
					start.add (Calendar.MINUTE, -numMinutes);						
					
					// adjust for the end of day issue
					if(endOfShiftAdjust) {
						start.add(Calendar.MINUTE, 1);
						endOfShiftAdjust = false;
					}

					return start;
				}
				// we can potentially go into the previous shift,
				// so set the flag that we backed up a minute
				start = getPreviousHolidayStartForDay (calID, start);							
				start.add(Calendar.MINUTE,-1);
				endOfShiftAdjust = true;

				// Otherwise the gap is used up and the walk continues from a minute before that
				// holiday's start.
				numMinutes -= availMinutes;
			} else {
				// we are not in the middle of a holiday, so check only the shift start
				end = getShiftStart (calID, start);
				if (end != null) {
						
					// Minutes back to the shift start, as the negated elapsed value from start to
					// the earlier end.
					int availMinutes = (int)CalendarUtil.getElapsedMinutes(start,end)*-1;						
					// we have the potential situation when we are going to be right at the start
					// of a shift.  In this case, we would already backed up one minute.
					// so we want to make sure that we take that one minute of time out
					// when going backwards
					if(endOfShiftAdjust) {
						// The minute stepped back earlier is charged here.
						numMinutes--;
						endOfShiftAdjust = false;
					}
			
					if (availMinutes >= numMinutes) {
						start.add (Calendar.MINUTE, -numMinutes);
						return start;
					} else if (availMinutes > 0) {
						// Not enough in this shift: use it up and continue from its start.
						numMinutes -= availMinutes;
						start = end;
					} else {
						// this means that our start is at the beginning of the shift, so we
						// simply go back to the previous shift
						
						// back up one minute from the shift start
						end.add(Calendar.MINUTE, -1);							
						// At a shift start: look for an earlier shift end today, else continue
						// from 23:59 of the previous day.
						end = getPreviousShiftEndForDay (calID, end);
						if(end == null) {
							// go to the end of the previous day
							start.add(Calendar.DATE,-1);								
							// The next pass steps back from 23:59 to that day's last shift end.
							start.set(Calendar.HOUR_OF_DAY, 23);
							start.set(Calendar.MINUTE, 59);
							start.set(Calendar.SECOND, 0);
							start.get(Calendar.HOUR);
							endOfShiftAdjust = false;
						} else {
							start = end;
							start.add(Calendar.MINUTE,-1);						
							endOfShiftAdjust = true; // well do this because we know that this is a shift end time
						} 
					}				
				}
			}
			// Stop once nothing remains.
			if (numMinutes <= 0) return start;								
		}
	}
	

	/**
	 * Moves base forward amount business minutes: outside a shift it jumps to the next shift start
	 * (the next day's first shift when none remains), skips holidays, and counts minutes up to the
	 * shift end or next holiday. E.g. Monday-Friday 09:00-17:00, base Friday 16:00, 120 minutes:
	 * 60 are used to 17:00, the cursor moves to Monday 09:00, and 60 more give Monday 10:00.
	 */
	private Calendar addBusinessMinutes (GUID calID, Calendar base, int amount) throws EpiException {

		Calendar start = (Calendar)base.clone();
		Calendar end = (Calendar)base.clone();
		int numMinutes = amount;
			
		while (true) {
				
			// first we check if the time is even in the range of a shift, from there
			// we will only calculate on the fly  if we need to move forward or backward
			
			while (!isInRangeOfShift(calID, start)) {

				Calendar nextShiftForDay = getNextShiftStartForDay (calID, start);

				if (nextShiftForDay != null) {				
					start = nextShiftForDay;
				} else {
					// Next day at 00:00 with seconds cleared, then its first shift if any; days
					// without shifts loop here to the following day.
					start.add(Calendar.DATE,1);									
					start.set(Calendar.HOUR_OF_DAY, 0);
					start.set(Calendar.MINUTE, 0);
					start.set(Calendar.SECOND, 0);							

					Calendar firstShift = getFirstShiftStartForDay (calID, start);
					if (firstShift != null) {
						start = firstShift;
						end = getShiftEnd (calID, start);
					}							
				}				
			}
				
			// now we are in the range of a shift time for this day.  Is the shift during a holiday?
				
			if (isInRangeOfHolidays(calID, start)) {
				
				// Inside a holiday: continue a minute after the day's latest holiday end.
				start = getCurrentHolidayEnd(calID, start);
				start.add(Calendar.MINUTE,1);
					
			// check if there is a holiday later in the day
			} else if (isNextHolidayForDay (calID, start)
					&& (end = getNextHolidayStartForDay (calID, start)) != null
					&& !end.after(getShiftEnd (calID, start))){

				int availMinutes = (int)CalendarUtil.getElapsedMinutes(start, end);

				// A holiday later in this shift limits the room; an amount that fits strictly
				// before it returns, otherwise the gap is used and the cursor moves a minute past
				// that holiday's end.
				if (availMinutes > numMinutes) {
					start.add (Calendar.MINUTE, numMinutes);
					return start;
						
				} else {
					start = getNextHolidayEndForDay (calID, start);							
					start.add(Calendar.MINUTE, 1);																
					numMinutes -= availMinutes;
				}
					
			} else {							
				
				end = getShiftEnd (calID, start);

				int availMinutes = (int)CalendarUtil.getElapsedMinutes(start, end);
				// Room to the shift end is enough: step forward and return; else consume it and
				// continue from the shift end, which the next pass treats as outside the shift.
				if (availMinutes >= numMinutes) {
					start.add (Calendar.MINUTE, numMinutes);
					return start;
				} else {
					numMinutes -= availMinutes;
					start = end;
				}
			}					
			if (numMinutes <= 0) return start;			
		}		
	}

	/**
	 * Short English name for a Calendar weekday constant; null for any other value.
	 */
	public static String dowToString(int dow) {
		
		switch (dow) {
			case Calendar.SUNDAY :
				return "Sun";
				
			case Calendar.MONDAY :
				return "Mon";
				
			case Calendar.TUESDAY :
				return "Tue";
				
			case Calendar.WEDNESDAY :
				return "Wed";
				
			case Calendar.THURSDAY :
				return "Thu";
				
			case Calendar.FRIDAY :
				return "Fri";
				
			case Calendar.SATURDAY :
				return "Sat";
				
		}			
		return null;
	}
	
	/**
	 * Short name for a zero-based Calendar month, e.g. 0 is "Jan"; null outside 0 to 11.
	 */
	public static String monthToString (int month) {
				
		switch(month) {
			case 0 :
				return "Jan";
			case 1 :
				return "Feb";								
			case 2 :
				return "Mar";
								
			case 3 :
				return "Apr";
			case 4 :
				return "May";								
			case 5 :
				return "Jun";
								
			case 6 :
				return "Jul";
			case 7 :
				return "Aug";								
			case 8 :
				return "Sep";

			case 9 :
				return "Oct";
			case 10 :
				return "Nov";								
			case 11 :
				return "Dec";
		}
		
		return null;
	}
	
	/**
	 * Writes every cached calendar to the info log: name and zone, each shift range with the
	 * earliest shift of each weekday as HH:mm, then its holidays. Later shifts on the same weekday
	 * are not shown.
	 */
	public static synchronized void logCache() {
	    
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		Enumeration calInstances = _calInstanceCache.keys();
	
		while(calInstances.hasMoreElements()) {
			GUID calID = (GUID)calInstances.nextElement();
			CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
			_log.info("LOG_CAL_CACHE1", "Calendar = {0} TimeZone = {1} ", 0, calInstanceEntry.name, calInstanceEntry.timeZone.getID());  
	    
			Iterator shiftRangeIt = calInstanceEntry.shiftRangeMap.values().iterator();
			while(shiftRangeIt.hasNext()) {
				ShiftRangeEntry shiftRangeEntry = (ShiftRangeEntry)shiftRangeIt.next();
		    
				_log.info("LOG_CAL_CACHE2", "Start Month/Day {0}/{1}", 0, monthToString(shiftRangeEntry.startMonth), new Integer(shiftRangeEntry.startDay));
		    
				StringBuffer dowStr = new StringBuffer();
		    
				for(int dow=Calendar.SUNDAY; dow<=Calendar.SATURDAY; dow++) {
					dowStr.append("    ");
					dowStr.append(dowToString(dow));
					dowStr.append("     ");
				}
				_log.info("LOG_CAL_CACHE3", "{0}", 0, dowStr);
		
				dowStr = new StringBuffer();
		    
				for(int dow=Calendar.SUNDAY; dow<=Calendar.SATURDAY; dow++) {
					ShiftDOWEntry shiftDOWEntry = shiftRangeEntry.shiftDOWEntry[dow];
					Iterator shiftIt = shiftDOWEntry.shiftMap.values().iterator();
			
					if(!shiftIt.hasNext()) {
						dowStr.append(" n/a - n/a  ");
					} else {
						ShiftEntry shiftEntry = (ShiftEntry)shiftIt.next();
			
						// Only the hour and minute of these Date values are formatted, in the
						// default zone.
						Date startTime = new Date(1970,0,1,shiftEntry.startHour,shiftEntry.startMinute);
						Date endTime = new Date(1970,0,1,shiftEntry.endHour,shiftEntry.endMinute);
			
						dowStr.append(df.format(startTime));
						dowStr.append("-");
						dowStr.append(df.format(endTime));
						dowStr.append(" ");
					}
				}
				_log.info("LOG_CAL_CACHE4", "{0}", 0, dowStr);
			}
    
			Iterator it = calInstanceEntry.holidayMap.values().iterator();
			while(it.hasNext()) {
				HolidayEntry holidayEntry = (HolidayEntry)it.next();
				_log.info("LOG_CAL_CACHE5", "Holiday {0} from {1} to {2}", 0, new String[] { holidayEntry.name, holidayEntry.getStartDateString(), holidayEntry.getEndDateString() });
			}
		}
	}
	
	/**
	 * Adds every e_cal_shift bio to _shiftCache. The synchronized setup and add methods lock this
	 * bean instance, while the maps they fill are static and shared by all instances.
	 */
	private synchronized void setUpShiftCache(UnitOfWork uow) throws EpiException {	
	    
		BioCollection shifts = null;
		
		Query query = new Query(
			"e_cal_shift", 
			null, 
			null);
		
		shifts = uow.findByQuery(query);
	
		for (int i = 0; i < shifts.size(); i++) {
			addShiftToCache(shifts.elementAt(i));
		}
	}
		
	/**
	 * Adds every e_cal_holiday bio to _holidayCache; calendars see them only after
	 * setUpCalSeriesInstanceCache links them.
	 */
	private synchronized void setUpHolidayCache(UnitOfWork uow) throws EpiException {
	
		BioCollection holidays = null;
			
		Query query = new Query(
			"e_cal_holiday", 
			null, 
			null);
	
		holidays = uow.findByQuery(query);
	
		for (int i = 0; i < holidays.size(); i++) {
			addHolidayToCache(holidays.elementAt(i));
		}
	}
	
	/**
	 * Links every holiday to its calendars; must follow the holiday and calendar-instance loads.
	 */
	private synchronized void setUpCalSeriesInstanceCache(UnitOfWork uow) throws EpiException {
	    
		BioCollection calSeriesInstances = null;
			
		Query query = new Query(
			"e_cal_series_inst", 
			null, 
			null);
	
		calSeriesInstances = uow.findByQuery(query);
		
		for (int i = 0; i < calSeriesInstances.size(); i++) {
			addCalSeriesInstanceToCache(calSeriesInstances.elementAt(i));
		}		
	}
		
	/**
	 * Places every shift instance into its calendar's range and weekday; must follow the shift and
	 * calendar-instance loads.
	 */
	private synchronized void setUpShiftInstanceCache(UnitOfWork uow) throws EpiException {
	    
		BioCollection shiftInstances = null;
				
		Query query = new Query(
			"e_cal_instance_shift", 
			null, 
			null);
	
		shiftInstances = uow.findByQuery(query);
	
		for (int i = 0; i < shiftInstances.size(); i++) {			
			addShiftInstanceToCache(shiftInstances.elementAt(i));
		}	
	}
		
	/**
	 * Loads only calendar instances whose calendar_type_lkp equals
	 * ICalendarConstants.BUS_CAL_LKP_TYPE; shift instances or links for other calendars find no
	 * entry.
	 */
	private synchronized void setUpCalInstanceCache(UnitOfWork uow) throws EpiException {
		Query query = new Query(
			"e_cal_instance",
			"e_cal_instance.calendar_type_lkp=\"" + ICalendarConstants.BUS_CAL_LKP_TYPE+'"',
			null);
		
		BioCollection eCalInstances = uow.findByQuery(query);
		
		for(int i=0; i < eCalInstances.size(); i++) {
			Bio calInstanceBio = eCalInstances.elementAt(i);
			addCalInstanceToCache(calInstanceBio);		
		}
	}

	/**
	 * Creates or refreshes a calendar entry; an existing entry keeps its shift ranges and
	 * holidays, so only its name and zone change.
	 */
	private synchronized void addCalInstanceToCache(Bio calInstanceBio) throws EpiException {
			
		GUID calID = new GUID((String)calInstanceBio.get("e_cal_instance_id"));
		String calInstanceName = (String)calInstanceBio.get("cal_instance_name");
		
		_log.debug("LOG_CAL_ADD_INSTANCE_TO_CACHE","Adding calendar instance to cache with name {0}", 0, calInstanceName);
		       
		// The zone ID is the label of the timezone_lkp lookup.
		String timeZoneStr = (String)calInstanceBio.getLabel("timezone_lkp", false,0);
				
		// TimeZone.getTimeZone returns GMT for an unrecognised label.
		TimeZone timeZone = TimeZone.getTimeZone(timeZoneStr);
		
		if(timeZone == null) {
			_log.error("LOG_CAL_TIMEZONE_NOT_FOUND","Timezone with name {0} was not found",0,timeZoneStr);
			return;
		}
		
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		
		if(calInstanceEntry == null) {
			calInstanceEntry = new CalInstanceEntry();
			_calInstanceCache.put(calID, calInstanceEntry);
		}
	
		calInstanceEntry.name = calInstanceName;
		calInstanceEntry.timeZone = timeZone;
	}
		
	/**
	 * Creates or refreshes a holiday keyed by e_cal_series_id; updating a reused entry changes the
	 * dates seen by every calendar already holding it.
	 */
	private synchronized void addHolidayToCache(Bio holidayBio) throws EpiException {
			
		// index the holidays by GUID
		GUID holidayID = new GUID(holidayBio.get("e_cal_series_id").toString());
		String holidayName = (String)holidayBio.get("holiday_name");
		Calendar startDate = (Calendar)holidayBio.get("date_start");
		Calendar endDate = (Calendar)holidayBio.get("date_end");
			
		HolidayEntry holidayEntry = (HolidayEntry)_holidayCache.get(holidayID);
		
		_log.debug("LOG_CAL_ADD_HOLIDAY_TO_CACHE","Adding holiday to cache with name {0}", 0, holidayName);

		if(holidayEntry == null) {
			holidayEntry = new HolidayEntry();
			_holidayCache.put(holidayID, holidayEntry);
		}
		
		holidayEntry.name = holidayName;
		holidayEntry.setHolidayDates(startDate, endDate);
	}
	
	/**
	 * Creates or refreshes a shift keyed by e_cal_shift_id; updating a reused entry changes the
	 * times seen by every day slot holding it.
	 */
	private synchronized void addShiftToCache(Bio shiftBio) throws EpiException {
			
		GUID shiftID = new GUID((String)shiftBio.get("e_cal_shift_id"));
		Calendar shiftStart = (Calendar)shiftBio.get("start_time");
		Calendar shiftEnd = (Calendar)shiftBio.get("end_time");
		String shiftName = (String)shiftBio.get("shift_name");
	
		ShiftEntry shiftEntry = (ShiftEntry)_shiftCache.get(shiftID);
		
		if(shiftEntry == null) {
			shiftEntry = new ShiftEntry();
			_shiftCache.put(shiftID, shiftEntry);
		}
		
		shiftEntry.setShiftTimes(shiftStart, shiftEnd);
		
		_log.debug("LOG_CAL_ADD_SHIFT_TO_CACHE","Adding shift {0} to cache {1}:{2}-{3}:{4}", 0, new Object[] { shiftName, new Integer(shiftEntry.startHour), new Integer(shiftEntry.startMinute), new Integer(shiftEntry.endHour), new Integer(shiftEntry.endMinute) });
	}
		
	/**
	 * Links one holiday to one calendar through a series-instance bio, storing it under the
	 * holiday's start-instant key and under the series-instance ID. Two holidays starting at the
	 * same instant in one calendar share a key, so the later replaces the earlier in holidayMap. A
	 * holiday not yet cached is skipped with a warning.
	 */
	private synchronized void addCalSeriesInstanceToCache(Bio calSeriesInstBio) throws EpiException {
		
		Bio calInstanceBio = (Bio)calSeriesInstBio.get("e_cal_instance");
		Bio calSeriesBio = (Bio)calSeriesInstBio.get("e_cal_series");
		
		GUID calSeriesInstanceID = new GUID((String)calSeriesInstBio.get("e_cal_series_inst_id"));
		GUID calID = new GUID((String)calInstanceBio.get("e_cal_instance_id"));
		GUID holidayID = new GUID(calSeriesBio.get("e_cal_series_id").toString());
	
		// map to the calendar cache
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);
		
		// Note calSeriesInst should always have a valid calInstanceEntry
		
		HolidayEntry holidayEntry = (HolidayEntry)_holidayCache.get(holidayID);
		
		if(holidayEntry == null) {
			_log.warn("LOG_HOLIDAY_MISSING","Warning, unable to add to cache holiday with ID {0} because the holiday entry is missing", 0, holidayID);
			return;
		}
		
		_log.debug("LOG_CAL_ASSOCIATE_HOLIDAY_CACHE","Associating calendar {0} with holiday {1}", 0, new String[] { calInstanceEntry.name, holidayEntry.name });
		
		calInstanceEntry.holidayMap.put(holidayEntry.getSortKey(), holidayEntry);	    
		calInstanceEntry.calSeriesInstanceIDMap.put(calSeriesInstanceID, holidayEntry);	    
	}
				
	/**
	 * Places one shift on one weekday of a calendar's shift range. Missing validity bounds default
	 * to 1 January to 31 December (month 11, day 31). Ranges are keyed by their start only, e.g. 1
	 * April is 3 * 32 + 1 = 97, so two ranges starting the same day share one entry whose end
	 * becomes the last one set.
	 */
	private synchronized void addShiftInstanceToCache(Bio shiftInstanceBio) throws EpiException {
	
		GUID calID = new GUID((String)shiftInstanceBio.get("e_cal_instance_id"));

		Integer startMonthInt = (Integer)shiftInstanceBio.get("valid_start_month");			 
		Integer startDayInt =  (Integer)shiftInstanceBio.get("valid_start_day");
		Integer endMonthInt =  (Integer)shiftInstanceBio.get("valid_end_month");
		Integer endDayInt =  (Integer)shiftInstanceBio.get("valid_end_day");

		// Used as the array index; slots 1 to 7 (Calendar.SUNDAY to SATURDAY) are the filled ones.
		int dow = ((Integer)shiftInstanceBio.get("day_of_week")).intValue();
		Bio shiftBio = (Bio)shiftInstanceBio.get("e_cal_shift");
	
		GUID shiftID = new GUID((String)shiftBio.get("e_cal_shift_id"));
		GUID shiftInstanceID = new GUID((String)shiftInstanceBio.get("e_cal_instance_shift_id"));
	
		int startMonth = 0;
		int startDay = 1;
		int endMonth = 11;
		int endDay = 31;
	 
		if (startMonthInt != null) startMonth = startMonthInt.intValue();
		if (startDayInt != null) startDay = startDayInt.intValue();
		if (endMonthInt != null) endMonth = endMonthInt.intValue();
		if (endDayInt != null) endDay = endDayInt.intValue();

		// map to the calendar cache
		CalInstanceEntry calInstanceEntry = (CalInstanceEntry)_calInstanceCache.get(calID);

		ShiftRangeEntry shiftRangeEntrySearch = new ShiftRangeEntry();
		
		shiftRangeEntrySearch.setShiftRange(startMonth, startDay, endMonth, endDay);
		
		ShiftRangeEntry shiftRangeEntry = (ShiftRangeEntry)calInstanceEntry.shiftRangeMap.get(shiftRangeEntrySearch.getSortKey());
		
		if(shiftRangeEntry == null) {
			shiftRangeEntry = shiftRangeEntrySearch;
			calInstanceEntry.shiftRangeMap.put(shiftRangeEntry.getSortKey(), shiftRangeEntry);
		}
		
		shiftRangeEntry.setShiftRange(startMonth, startDay, endMonth, endDay);

		ShiftDOWEntry shiftDOWEntry = shiftRangeEntry.shiftDOWEntry[dow];
		ShiftEntry shiftEntry = (ShiftEntry)_shiftCache.get(shiftID);
		
		// A missing shift is skipped with a warning, but the range entry created above stays.
		if(shiftEntry == null) {
			_log.warn("LOG_WARN_NO_SHIFT","Cannot find shift with ID {0}", 0, shiftID);
			return;
		}
		
		// Keyed by start minute of day, so two shifts starting at the same minute on the same
		// weekday keep only the later one in shiftMap.
		shiftDOWEntry.shiftMap.put(shiftEntry.getSortKey(), shiftEntry);	    
		shiftDOWEntry.shiftInstanceIDMap.put(shiftInstanceID, shiftEntry);
	}
	
	/**
	 * One cached calendar: its display name, zone, shift ranges and linked holidays.
	 */
	private class CalInstanceEntry {		
		String name;
		/**
		 * All shift and holiday Calendars for this calendar are built in this zone.
		 */
		TimeZone timeZone;
		
		// maintain a map of holidays sorted by start date
		// with a map entry for realtime lookup by calSeriesInstanceID
		// available in case of a delete to a calSeriesInstance

		TreeMap holidayMap;
		/**
		 * Series-instance ID to holiday, so removeFromCache can undo one calendar-holiday link.
		 */
		HashMap calSeriesInstanceIDMap;
		
		// maintain a tree map of shift ranges sorted by start date
		
		TreeMap shiftRangeMap;
		
		public CalInstanceEntry() {
			// Holiday keys are start instants in milliseconds; shift-range keys are month * 32 +
			// day.
			holidayMap = new TreeMap(new LongComparator());
			shiftRangeMap = new TreeMap(new IntegerComparator());
			calSeriesInstanceIDMap = new HashMap();
		}
	};
	
	/**
	 * A holiday's start and end kept both as instants and as wall-clock fields in the zone of the
	 * Calendars passed to setHolidayDates, plus its length in minutes.
	 */
	private class HolidayEntry {		
		Long sortKey;
		String name;
	
		int startYear;
		int startMonth;
		int startDay;
		int startHour;
		int startMinute;
		int endYear;
		int endMonth;
		int endDay;
		int endHour;
		int endMinute;
		long numMinutes;
		
		/**
		 * Reads fields in the zones the given Calendars carry; inZone relies on this to re-express
		 * a holiday in a calendar's zone.
		 */
		void setHolidayDates(Calendar startDate, Calendar endDate) {
			startYear = startDate.get(Calendar.YEAR);
			startMonth= startDate.get(Calendar.MONTH);
			startDay= startDate.get(Calendar.DAY_OF_MONTH);
			startHour = startDate.get(Calendar.HOUR_OF_DAY);
			startMinute = startDate.get(Calendar.MINUTE);
		
			endYear = endDate.get(Calendar.YEAR);
			endMonth= endDate.get(Calendar.MONTH);
			endDay= endDate.get(Calendar.DAY_OF_MONTH);
			endHour= endDate.get(Calendar.HOUR_OF_DAY);
			endMinute = endDate.get(Calendar.MINUTE);
			// Whole length as CalendarUtil computes it, summed by getHolidayMinutes.
			numMinutes = CalendarUtil.getElapsedMinutes(startDate, endDate);
			// Start instant in milliseconds, the holidayMap key; it is the same in every zone.
			sortKey = new Long(startDate.getTime().getTime());			
			// References to the passed Calendars, not copies; inZone clones them before changing
			// the zone.
			startInstant = startDate;
			endInstant = endDate;
		}		

		Calendar startInstant;
		Calendar endInstant;

		/**
		 * The holiday with its fields read in a calendar's zone (a holiday's dates are instants,
		 * the fields its wall-clock times in that calendar).
		 */
		HolidayEntry inZone(TimeZone zone) {
			HolidayEntry entry = new HolidayEntry();
			entry.name = name;
			Calendar start = (Calendar)startInstant.clone();
			Calendar end = (Calendar)endInstant.clone();
			// Cloned first, so the instants kept on the cached entry keep their zone.
			start.setTimeZone(zone);
			end.setTimeZone(zone);
			entry.setHolidayDates(start, end);
			return entry;
		}
		
		/**
		 * Pads 0 to 9 with a leading zero, e.g. 7 becomes "07".
		 */
		private String formatNumber(int num) {
			if(num >= 10) {
				return Integer.toString(num);
			} else {
				return "0" + Integer.toString(num);
			
			}
		}
		
		/**
		 * Format year-Mon-dd@hh:mm, e.g. a start of 5 March at 09:00 gives the year followed by
		 * "-Mar-05@09:00".
		 */
		String getStartDateString() {
			return startYear + "-" + monthToString(startMonth) + "-" + formatNumber(startDay) +
				   "@" + formatNumber(startHour) + ":" + formatNumber(startMinute);
		}		
		
		String getEndDateString() {
			return endYear + "-" + monthToString(endMonth) + "-" + formatNumber(endDay) +
				   "@" + formatNumber(endHour) + ":" + formatNumber(endMinute);
		}		
		
		Long getSortKey() {
			return sortKey;
		}		
	};
		
	/**
	 * One validity window of a calendar's shifts, from a start month and day to an end month and
	 * day, with shifts per weekday.
	 */
	private class ShiftRangeEntry {
		
		Integer sortKey;
		
		int startDay;
		int startMonth;
		int endDay;
		int endMonth;
		
		/**
		 * Indexed by Calendar day-of-week 1 to 7; index 0 stays null.
		 */
		ShiftDOWEntry shiftDOWEntry[] = new ShiftDOWEntry[8];
	
		ShiftRangeEntry() {		
			for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
				shiftDOWEntry[i] = new ShiftDOWEntry();
			}
		}
	
		void setShiftRange(int startMonth, int startDay, int endMonth, int endDay) {
			this.startMonth = startMonth;
			this.startDay = startDay;
			this.endMonth = endMonth;
			this.endDay = endDay;
			// The key packs month and day, e.g. 1 April gives 97.
			sortKey = new Integer(startMonth * 32 + startDay);
		}
	
		Integer getSortKey() {
			return sortKey;
		}		
	};
	
	/**
	 * Shifts of one weekday within a range, ordered by start time, plus an index of them by
	 * shift-instance ID.
	 */
	private class ShiftDOWEntry {		
	           
                // have a map of all shifts within a shiftrange for every DOW that is sorted
                // according to the shift start time to ensure that iterating through every
                // shift is done in the proper order

	
		TreeMap shiftMap;

                // this unsorted map is indexed by shift instance ID and is used to remove
                // shift instances without reloading the whole cache

		HashMap shiftInstanceIDMap;
		
		public ShiftDOWEntry() {	    
			shiftMap = new TreeMap(new IntegerComparator());	    
			shiftInstanceIDMap = new HashMap();
		}
	
	};
	
	/**
	 * A shift's daily start and end times and its length.
	 */
	private class ShiftEntry {		
		Integer sortKey;
		private int startHour;
		private int startMinute;
		private int endHour;
		private int endMinute;
		private long numMinutes;
		
		/**
		 * Hour and minute are read in GMT whatever zone the bio's Calendars carry; lookups then
		 * apply them as wall-clock times in each calendar's zone, e.g. a start stored as 09:00 GMT
		 * means 09:00 local in every calendar.
		 */
		void setShiftTimes(Calendar start, Calendar end) {
			
			Calendar startTime = (Calendar)start.clone();
			Calendar endTime = (Calendar)end.clone();

			startTime.setTimeZone(TimeZone.getTimeZone("GMT"));
			endTime.setTimeZone(TimeZone.getTimeZone("GMT"));
			startHour = startTime.get(Calendar.HOUR_OF_DAY);
			startMinute = startTime.get(Calendar.MINUTE);
			endHour = endTime.get(Calendar.HOUR_OF_DAY);
			endMinute = endTime.get(Calendar.MINUTE);
			// Length as CalendarUtil computes it, summed by getOperatingMinutes.
			numMinutes = CalendarUtil.getElapsedMinutes(startTime, endTime);
			// Minute of day, e.g. 09:30 gives 570, used as the shiftMap key.
			sortKey = new Integer (startHour * 60 + startMinute);	    
		}
			
		Integer getSortKey() {
			return sortKey;
		}
	
	};
	
	/**
	 * Subtraction is safe here because keys are small: range keys stay under 400 and shift keys
	 * under 1440.
	 */
	private class IntegerComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			int first = ((Integer)o1).intValue();
			int second = ((Integer)o2).intValue();
			return first - second;
		}
	}
	
	/**
	 * Compares explicitly, since subtracting two long instants and casting to int could overflow
	 * and flip the sign.
	 */
	private class LongComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			long first = ((Long)o1).longValue();
			long second = ((Long)o2).longValue();
			
			if(first > second) return 1;
			if(first < second) return -1;
			return 0;
		}
	}
	
}

package com.quaretec.shr.scheduler;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.scheduler.util.ISchedulerConstants;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * RecurringTime represents when an event will periodically occur.
 * This class supports both Calendar specification and the difference range
 * requirement of a condition certain field like the following:
 * <UL>
 *   <LI>Calendar specification: MONTH, DATE, HOUR, MINUTE, SECOND, etc.</LI>
 *   <LI>Difference range: every 10 minutes (MINUTE), every week (WEEK_OF_YEAR), etc.</LI>
 * </UL>
 * Here are the equations used for this class:
 * <UL>
 *   <LI>Condition(s) == NULL => Occurs every (A: Repeating Period) * (B: Repeating Field)</LI>
 *   <LI>Condition(s) != NULL => Occurs every (A: Repeating Period) * (B: Repeating Field)
 *   at a specifict (C: Condition(s)) and (D: Starting Time)</LI>
 * </UL>
 */
public class RecurringTime
    implements Serializable, ISchedulerConstants
{
  //member variables
  private Calendar _lastOccurringTime;
  private Calendar _expirationTime;
  private int _repeatingField;
  private int _repeatingPeriod;
  private String _businessCalendarId;
  private HashMap _conditions;  //condition id(key) and the condition value (map value)
  private boolean _hasBeenRetrieved = false;

  //bio field name arrays
  private static String[] _recurringConditionFields =
    new String[]
    {
      "condition_id",
      "recurring_time_id",
      "time_field_id",
      "time_field_value"
    };

  /**
   * Order must match the indexes filled in createBio; index 0 is the generated id and index 7 the
   * time zone id.
   */
  private static String[] _recurringTimeFields =
    new String[]
    {
      "recurring_time_id",
      "last_occurring_time",
      "ending_time",
      "repeating_field",
      "repeating_period",
      "business_calendar_id",
      "has_been_retrieved",
      "time_zone"
    };

  /**
   * Creates a recurring time, using the current startng time as the last occurrence.
   * The default repeating field will be used with the period provided.
   * This recurring time:
   * A: Repeating Period (repeatingPeriod) * B: Repeating Field (default)
   * C: Condition (No Condition)
   * D: Starting Time (Current Time)
   * @param repeatingPeriod period in which the recurring time will repeat
   */
  public RecurringTime(int repeatingPeriod)
  {
    // The default field 5 skips checkRepeatingField but is one of the accepted ids. Its defaulting
    // flags keep every part, so only the period moves the time.
    _lastOccurringTime = Calendar.getInstance();
    _repeatingField = 5;
    _repeatingPeriod = repeatingPeriod;
  }

  /**
   * Creates a recurring time, using the current starting time as the last occurrence.
   * The default repeating field will be used with the period provided.
   * This recurring time:
   * A: Repeating Period (repeatingPeriod) * B: Repeating Field (default)
   * C: Condition (No Condition)
   * D: Starting Time (now)
   * @param repeatingPeriod period in which the recurring time will repeat.
   * @param endingTime time when the recurrence will stop repeating.
   */
  public RecurringTime(int repeatingPeriod, Calendar endingTime)
  {
    _lastOccurringTime = Calendar.getInstance();
    // Copies are kept so later changes to the caller's calendars do not move this recurrence.
    _expirationTime = (Calendar)endingTime.clone();
    _repeatingField = 5;
    _repeatingPeriod = repeatingPeriod;
  }

  /**
   * Creates a recurring time.
   * The default repeating field will be used with the period provided.
   * This recurring time:
   * A: Repeating Period (repeatingPeriod) * B: Repeating Field (default)
   * C: Condition (No Condition)
   * D: Starting Time (startingTime)
   * @param startingTime time when the recurrence will start repeating.
   * @param repeatingPeriod period in which the recurring time will repeat.
   */
  public RecurringTime(Calendar startingTime, int repeatingPeriod)
  {
    _lastOccurringTime = (Calendar)startingTime.clone();
    _repeatingField = 5;
    _repeatingPeriod = repeatingPeriod;
  }

  /**
   * Creates a recurring time.
   * The default repeating field will be used with the period provided.
   * This recurring time:
   * A: Repeating Period (repeatingPeriod) * B: Repeating Field (default)
   * C: Condition (No Condition)
   * D: Starting Time (startingTime)
   * @param startingTime time when the recurrence will start repeating.
   * @param repeatingPeriod period in which the recurring time will repeat.
   * @param endingTime time when the recurrence will stop repeating.
   */
  public RecurringTime(Calendar startingTime,
                        int repeatingPeriod, Calendar endingTime)
  {
    _lastOccurringTime = (Calendar)startingTime.clone();
    _expirationTime = (Calendar)endingTime.clone();
    _repeatingField = 5;
    _repeatingPeriod = repeatingPeriod;
  }

  /**
   * Creates a recurring time, using the current startng time as the last occurrence.
   * This recurring time:
   * A: Repeating Period (repeatingPeriod) * B: Repeating Field(repeatingField)
   * C: Condition (No Condition)
   * D: Starting Time (Current Time)
   * @param repeatingField field in which the recurring time will base its occurrence.
   * @param repeatingPeriod period in which the recurring time will repeat.
   */
  public RecurringTime(int repeatingField,
                        int repeatingPeriod)
  {
    // Runs before any field is set, so an unknown id throws without building a half-filled object.
    checkRepeatingField(repeatingField);
    _lastOccurringTime = Calendar.getInstance();
    _repeatingField = repeatingField;
    _repeatingPeriod = repeatingPeriod;
  }

  /**
   * Creates a recurring time, using the current startng time as the last occurrence.
   * This recurring time:
   * A: Repeating Period (repeatingPeriod) * B: Repeating Field(repeatingField)
   * C: Condition (No Condition)
   * D: Starting Time (Current Time)
   * @param repeatingField field in which the recurring time will base its occurrence.
   * @param repeatingPeriod period in which the recurring time will repeat.
   * @param endingTime time when the recurrence will stop repeating.
   */
  public RecurringTime(int repeatingField,
                        int repeatingPeriod, Calendar endingTime)
  {
    checkRepeatingField(repeatingField);
    _lastOccurringTime = Calendar.getInstance();
    _expirationTime = (Calendar)endingTime.clone();
    _repeatingField = repeatingField;
    _repeatingPeriod = repeatingPeriod;
  }

  /**
   * Creates a recurring time.
   * This recurring time:
   * A: Repeating Period (repeatingPeriod) * B: Repeating Field(repeatingField)
   * C: Condition (No Condition)
   * D: Starting Time (startingTime)
   * @param startingTime time when the recurrence will start repeating.
   * @param repeatingField field in which the recurring time will base its occurrence.
   * @param repeatingPeriod period in which the recurring time will repeat.
   */
  public RecurringTime(Calendar startingTime, int repeatingField,
                        int repeatingPeriod)
  {
    checkRepeatingField(repeatingField);
    _lastOccurringTime = (Calendar)startingTime.clone();
    _repeatingField = repeatingField;
    _repeatingPeriod = repeatingPeriod;
  }

  /**
   * Creates a recurring time.
   * This recurring time:
   * A: Repeating Period (repeatingPeriod) * B: Repeating Field(repeatingField)
   * C: Condition (No Condition)
   * D: Starting Time (startingTime)
   * @param startingTime time when the recurrence will start repeating.
   * @param repeatingField field in which the recurring time will base its occurrence.
   * @param repeatingPeriod period in which the recurring time will repeat.
   * @param endingTime time when the recurrence will stop repeating.
   */
  public RecurringTime(Calendar startingTime, int repeatingField,
                        int repeatingPeriod, Calendar endingTime)
  {
    checkRepeatingField(repeatingField);
    _lastOccurringTime = (Calendar)startingTime.clone();
    _expirationTime = (Calendar)endingTime.clone();
    _repeatingField = repeatingField;
    _repeatingPeriod = repeatingPeriod;
  }

  //business calendar constructos
  public RecurringTime(int repeatingField,
                        int repeatingPeriod, String businessCalendarId)
  {
    checkRepeatingField(repeatingField);
    _lastOccurringTime = Calendar.getInstance();
    _repeatingField = repeatingField;
    _repeatingPeriod = repeatingPeriod;
    _businessCalendarId = businessCalendarId;
  }
  public RecurringTime(int repeatingField,
                        int repeatingPeriod, Calendar endingTime,
                          String businessCalendarId)
  {
    checkRepeatingField(repeatingField);
    _lastOccurringTime = Calendar.getInstance();
    _expirationTime = (Calendar)endingTime.clone();
    _repeatingField = repeatingField;
    _repeatingPeriod = repeatingPeriod;
    _businessCalendarId = businessCalendarId;
  }
  public RecurringTime(Calendar startingTime, int repeatingField,
                        int repeatingPeriod, String businessCalendarId)
  {
    checkRepeatingField(repeatingField);
    _lastOccurringTime = (Calendar)startingTime.clone();
    _repeatingField = repeatingField;
    _repeatingPeriod = repeatingPeriod;
    _businessCalendarId = businessCalendarId;
  }
  public RecurringTime(Calendar startingTime, int repeatingField,
                        int repeatingPeriod, Calendar endingTime,
                        String businessCalendarId)
  {
    checkRepeatingField(repeatingField);
    _lastOccurringTime = (Calendar)startingTime.clone();
    _expirationTime = (Calendar)endingTime.clone();
    _repeatingField = repeatingField;
    _repeatingPeriod = repeatingPeriod;
    _businessCalendarId = businessCalendarId;
  }

  //conditional constructors
  /**
   * Creates a recurring time, using the current startng time.
   * This recurring time:
   * A: Repeating Period (requires a condition) *
   *     B: Repeating Field(repeatingField)
   * C: Condition (conditions []:[][0] condition field, [][1] condition value)
   * D: Starting Time (Current Time)
   * @param timeZone the time zone of the last time
   * @param repeatingField field in which the recurring time will base its occurrence.
   * @param conditions series of conditions to be met to decide recurring time
   */
  public RecurringTime(TimeZone timeZone, int repeatingField,
                        int[][] conditions)
  {
    checkRepeatingField(repeatingField);
    _lastOccurringTime = Calendar.getInstance(timeZone);
    // Must be assigned before the loop, because checkCondition reads _repeatingField to decide
    // which condition ids are allowed.
    _repeatingField = repeatingField;
    // An empty array still leaves a non-null map, so getNextOccurringTime takes the condition
    // path. _repeatingPeriod stays 0 because that path steps by one unit.
    _conditions = new HashMap();
    for(int i = 0; i < conditions.length; i++)
    {
      // Validated before insertion, so a bad pair throws and construction fails.
      checkCondition(conditions[i][0], conditions[i][1]);
      // Keyed by TimeHelper.getIndex of the field id, so a repeated field id overwrites the
      // earlier value. Only field ids 1 and 20 have their values converted.
      _conditions.put(TimeHelper.getIndex(conditions[i][0]),
        new Integer(getCalendarValue(conditions[i][0], conditions[i][1])));
    }
  }

  /**
   * Creates a recurring time, using the current startng time.
   * This recurring time:
   * A: Repeating Period (requires a condition) *
   *     B: Repeating Field(repeatingField)
   * C: Condition (conditions []:[][0] condition field, [][1] condition value)
   * D: Starting Time (Current Time)
   * @param timeZone the time zone of the last time
   * @param repeatingField field in which the recurring time will base its occurrence.
   * @param conditions series of conditions to be met to decide recurring time
   * @param endingTime the expiration time
   */
  public RecurringTime(TimeZone timeZone, int repeatingField,
                        int[][] conditions, Calendar endingTime)
  {
    checkRepeatingField(repeatingField);
    _lastOccurringTime = Calendar.getInstance(timeZone);
    _expirationTime = (Calendar)endingTime.clone();
    _repeatingField = repeatingField;
    _conditions = new HashMap();
    for(int i = 0; i < conditions.length; i++)
    {
      checkCondition(conditions[i][0], conditions[i][1]);
      _conditions.put(TimeHelper.getIndex(conditions[i][0]),
        new Integer(getCalendarValue(conditions[i][0], conditions[i][1])));
    }
  }

  /**
   * Creates a recurring time.
   * This recurring time:
   * A: Repeating Period (requires a condition) *
   *     B: Repeating Field(repeatingField)
   * C: Condition (conditions []:[][0] condition field, [][1] condition value)
   * D: Starting Time (startingTime)
   * @param startingTime time when the recurrence will start repeating.
   * @param repeatingField field in which the recurring time will base its occurrence.
   * @param conditions series of conditions to be met to decide recurring time
   */
  public RecurringTime(Calendar startingTime, int repeatingField,
                        int[][] conditions)
  {
    checkRepeatingField(repeatingField);
    _lastOccurringTime = (Calendar)startingTime.clone();
    _repeatingField = repeatingField;
    _conditions = new HashMap();
    for(int i = 0; i < conditions.length; i++)
    {
      checkCondition(conditions[i][0], conditions[i][1]);
      _conditions.put(TimeHelper.getIndex(conditions[i][0]),
        new Integer(getCalendarValue(conditions[i][0], conditions[i][1])));
    }
  }

  /**
   * Creates a recurring time.
   * This recurring time:
   * A: Repeating Period (requires a condition) *
   *     B: Repeating Field(repeatingField)
   * C: Condition (conditions []:[][0] condition field, [][1] condition value)
   * D: Starting Time (startingTime)
   * @param startingTime time when the recurrence will start repeating.
   * @param repeatingField field in which the recurring time will base its occurrence.
   * @param conditions series of conditions to be met to decide recurring time
   * @param endingTime the expiration time
   */
  public RecurringTime(Calendar startingTime, int repeatingField,
                        int[][] conditions, Calendar endingTime)
  {
    checkRepeatingField(repeatingField);
    _lastOccurringTime = (Calendar)startingTime.clone();
    _expirationTime = (Calendar)endingTime.clone();
    _repeatingField = repeatingField;
    _conditions = new HashMap();
    for(int i = 0; i < conditions.length; i++)
    {
      checkCondition(conditions[i][0], conditions[i][1]);
      _conditions.put(TimeHelper.getIndex(conditions[i][0]),
        new Integer(getCalendarValue(conditions[i][0], conditions[i][1])));
    }
  }

  //business calendar constructors
  public RecurringTime(TimeZone timeZone, int repeatingField,
                        int[][] conditions, String businessCalendarId)
  {
    checkRepeatingField(repeatingField);
    _lastOccurringTime = Calendar.getInstance(timeZone);
    _repeatingField = repeatingField;
    _conditions = new HashMap();
    for(int i = 0; i < conditions.length; i++)
    {
      checkCondition(conditions[i][0], conditions[i][1]);
      _conditions.put(TimeHelper.getIndex(conditions[i][0]),
        new Integer(getCalendarValue(conditions[i][0], conditions[i][1])));
    }
    _businessCalendarId = businessCalendarId;
  }
  public RecurringTime(TimeZone timeZone, int repeatingField,
                        int[][] conditions, Calendar endingTime,
                          String businessCalendarId)
  {
    checkRepeatingField(repeatingField);
    _lastOccurringTime = Calendar.getInstance(timeZone);
    _expirationTime = (Calendar)endingTime.clone();
    _repeatingField = repeatingField;
    _conditions = new HashMap();
    for(int i = 0; i < conditions.length; i++)
    {
      checkCondition(conditions[i][0], conditions[i][1]);
      _conditions.put(TimeHelper.getIndex(conditions[i][0]),
        new Integer(getCalendarValue(conditions[i][0], conditions[i][1])));
    }
    _businessCalendarId = businessCalendarId;
  }
  public RecurringTime(Calendar startingTime, int repeatingField,
                        int[][] conditions, String businessCalendarId)
  {
    checkRepeatingField(repeatingField);
    _lastOccurringTime = (Calendar)startingTime.clone();
    _repeatingField = repeatingField;
    _conditions = new HashMap();
    for(int i = 0; i < conditions.length; i++)
    {
      checkCondition(conditions[i][0], conditions[i][1]);
      _conditions.put(TimeHelper.getIndex(conditions[i][0]),
        new Integer(getCalendarValue(conditions[i][0], conditions[i][1])));
    }
    _businessCalendarId = businessCalendarId;
  }
  public RecurringTime(Calendar startingTime, int repeatingField,
                        int[][] conditions, Calendar endingTime,
                        String businessCalendarId)
  {
    checkRepeatingField(repeatingField);
    _lastOccurringTime = (Calendar)startingTime.clone();
    _expirationTime = (Calendar)endingTime.clone();
    _repeatingField = repeatingField;
    _conditions = new HashMap();
    for(int i = 0; i < conditions.length; i++)
    {
      checkCondition(conditions[i][0], conditions[i][1]);
      _conditions.put(TimeHelper.getIndex(conditions[i][0]),
        new Integer(getCalendarValue(conditions[i][0], conditions[i][1])));
    }
    _businessCalendarId = businessCalendarId;
  }

  /**
   * Creates a recurring time based on a given recurring time bio.
   * @param recurringTimeBio the bio represnting the recurring time
   * @throws EpiDataException
   */
  public RecurringTime(Bio recurringTimeBio)
    throws EpiDataException
  {
    //get the time zone id
    String timeZone = recurringTimeBio.getString("time_zone").trim();
    //get the last occurring time
    _lastOccurringTime = (Calendar)recurringTimeBio.get("last_occurring_time");
    // The time zone saved by createBio is restored. The stored instant is kept, and only the zone
    // used to read and set fields changes. An unknown id gives GMT.
    _lastOccurringTime.setTimeZone(TimeZone.getTimeZone(timeZone));
    _lastOccurringTime.getTime();
    //get the expiration time
    _expirationTime = (Calendar)recurringTimeBio.get("ending_time");
    // A null ending time means the recurrence never expires.
    if(_expirationTime != null)
    {
      _expirationTime.setTimeZone(TimeZone.getTimeZone(timeZone));
      _expirationTime.getTime();
    }
    //get the repeating field and period
    Integer intValue = (Integer)recurringTimeBio.get("repeating_field");
    _repeatingField = intValue.intValue();
    intValue = (Integer)recurringTimeBio.get("repeating_period");
    _repeatingPeriod = intValue.intValue();
    //get the business calendar id
    _businessCalendarId = recurringTimeBio.getString("business_calendar_id");
    //determine if it has been retrieved before
    intValue = (Integer)recurringTimeBio.get("has_been_retrieved");
    // createBio writes 1 or 0; any value other than 1 reads as not retrieved.
    _hasBeenRetrieved = intValue.intValue()==1;
    //get the conitions if any
    BioCollection conditionBios =
      recurringTimeBio.getBioCollection("recurring_condition_link");
    // With no condition rows the map stays null and the period path is used. This differs from a
    // constructor given an empty array, which leaves an empty map.
    if(conditionBios.size() > 0)
    {
      _conditions = new HashMap();
      for(int i = 0; i < conditionBios.size(); i++)
      {
        Bio conditionBio = conditionBios.elementAt(i);
        // Keys and values are read as stored; createBio writes them already converted, so no
        // getCalendarValue call is needed here.
        _conditions.put(conditionBio.get("time_field_id"),
          conditionBio.get("time_field_value"));
      }
    }
  }

  /**
   * Retrieves the business calendar id associated with this recurring time.
   * @return id of business calendar attached to this recurring time
   */
  public String getBusinessCalendarId()
  {
    return _businessCalendarId;
  }

  /**
   * Retrieves the expiration time for this recurring time.
   * @return the expiration time
   */
  public Calendar getExpirationTime()
  {
    return _expirationTime;
  }

  /**
   * Retrieves the last occurring time of this recurring time.
   * @return the last occurring time
   */
  public Calendar getLastOccurringTime()
  {
    //return the last occurring time only if it has been retrvieved before
    return _hasBeenRetrieved? _lastOccurringTime : null;
  }

  /**
   * Retrieves the map of conditions attched to this recurring time.
   * @return the map of attached conditions
   */
  public HashMap getConditions()
  {
    // The live map is returned; keys are TimeHelper indexes and values are already converted to
    // calendar values.
    return _conditions;
  }

  /**
   * Retrieves the repeating field attached to this recurring time.
   * @return the repeating time
   */
  public int getRepeatingField()
  {
    return _repeatingField;
  }

  /**
   * Retrieves the repeating period attached to this recurring time.
   * @return the repeating period.
   */
  public int getRepeatingPeriod()
  {
    return _repeatingPeriod;
  }

  /**
   * Returns the next occurring time of the reccurring time.
   * @return the next occurring time
   */
  public Calendar getNextOccurringTime()
  {
    // Each call moves the stored last occurring time forward, so two calls in a row return
    // successive occurrences, not the same one.
    Calendar nextOccurrence = null;

    //check the conditions
    if(_conditions == null)
    {
      //find next occurrence based on time period
      nextOccurrence = getFROccurrence();
    }
    else
    {
      //find next occurrence based on specific conditions
      nextOccurrence = getCSOccurrence();
    }

    //check if the event has expired
    if(_expirationTime != null && _expirationTime.before(nextOccurrence))
    {
      nextOccurrence = null;
    }

    //set has been retrieved to true if it's the first time
    if(!_hasBeenRetrieved)
    {
      _hasBeenRetrieved = true;
    }

    return nextOccurrence;
  }

  /**
   * Sets the business calendar id to be used with this recurring time.
   * @param businessCalendarId the id of the business calendar to be attached
   */
  public void setBusienssCalendarId(String businessCalendarId)
  {
    _businessCalendarId = businessCalendarId;
  }

  /**
   * Creates a bio for this recurring time.
   * @param uow the unit of work to be used to create the bio
   * @return the id of the recurring time bio
   * @throws EpiDataException
   */
  public Object createBio(UnitOfWork uow)
    throws EpiDataException
  {
    //create the recurring time bio
    Bio recurringTimeBio = uow.createBio("scheduler_recurring_time");
    Object[] recurringTimeValues = new Object[_recurringTimeFields.length];
    // This generated id is returned and also links each condition row to this recurring time.
    recurringTimeValues[0] = GUID.getRandomGuidAsStringForInsert();
    recurringTimeValues[1] = _lastOccurringTime;
    recurringTimeValues[2] = _expirationTime;
    recurringTimeValues[3] = new Integer(_repeatingField);
    recurringTimeValues[4] = new Integer(_repeatingPeriod);
    recurringTimeValues[5] = _businessCalendarId;
    if(_hasBeenRetrieved)
    {
      recurringTimeValues[6] = new Integer(1);
    }
    else
    {
      recurringTimeValues[6] = new Integer(0);
    }
    // The zone is taken from the last occurring time, and the Bio constructor applies it to both
    // stored calendars.
    recurringTimeValues[7] = _lastOccurringTime.getTimeZone().getID();
    recurringTimeBio.set(_recurringTimeFields, recurringTimeValues);

    //check if there are conditions
    if(_conditions != null)
    {
      //create related condition bios
      createRecurringConditionBios(uow,
        (String)recurringTimeValues[0], recurringTimeBio);
    }

    return recurringTimeValues[0];
  }

  /**
   * Determines if this recurring time has been retrieved before or not.
   * @return true if this recurring time has been retrieved before, false if not.
   */
  public boolean hasBeenRetrieved()
  {
    return _hasBeenRetrieved;
  }

  private void createRecurringConditionBios(UnitOfWork uow,
    String recurringTimeId, Bio recurringTimeBio)
    throws EpiDataException
  {
    //create array of condition bios
    Bio[] recurringConditionBios = new Bio[_conditions.size()];
    // The array is sized to the map, so next() is called exactly once per key.
    Iterator fieldIds = _conditions.keySet().iterator();
    //map each condition
    for(int i = 0; i < recurringConditionBios.length; i++)
    {
      //create each bio
      recurringConditionBios[i] = uow.createBio("scheduler_recurring_condition");
      //set each values
      Object[] values = new Object[_recurringConditionFields.length];
      values[0] = GUID.getRandomGuidAsStringForInsert();
      values[1] = recurringTimeId;
      values[2] = fieldIds.next();
      values[3] = _conditions.get(values[2]);
      //set each bio with the respective values
      recurringConditionBios[i].set(_recurringConditionFields, values);
      //associate each bio to related recurring time bio
      recurringConditionBios[i].set("recurring_time_link", recurringTimeBio);
    }
  }

  private Calendar getFROccurrence()
  {
    Calendar nextOccurrence = null;
    // Repeating field 10 gives no occurrence here; the method returns null and leaves the last
    // occurring time unchanged.
    if(_repeatingField != 10)
    {
      //add the period to the last occurring time
      _lastOccurringTime.add(
        TimeHelper.toCalendarFieldId(_repeatingField),
        _repeatingPeriod);
      //loop until last occurring time is after current time
      while(_lastOccurringTime.before(Calendar.getInstance()))
      {
        //increase the period on last occurring time
        _lastOccurringTime.add(
          TimeHelper.toCalendarFieldId(_repeatingField),
          _repeatingPeriod);
      }

      // A copy is returned so callers cannot move the stored last occurrence.
      nextOccurrence = (Calendar)_lastOccurringTime.clone();
    }

    return nextOccurrence;
  }

  private Calendar getCSOccurrence()
  {
    // Repeating field 10 has no step, so, as in getFROccurrence, no occurrence is given.
    if(_repeatingField == 10)
    {
      return null;
    }
    //check that last occurrence is after current time
    if(_lastOccurringTime.before(Calendar.getInstance()))
    {
      _lastOccurringTime = Calendar.getInstance();
    }
    //continue to the next period modifying the spec
    Calendar startingTime = (Calendar)_lastOccurringTime.clone();
    //adjust recurring time based on defined conditions
    boolean[] filledParts = adjustForConditions();
    //fill up non conditional values with default value
    fillDefaultValue(filledParts);
    //check if the last occurring time has already been reset
    if(!startingTime.before(_lastOccurringTime))
    {
      //increase first the event
      increasingRepeatingField();
    }
    //continue increasing for next occurrence
    while(_lastOccurringTime.before(Calendar.getInstance()))
    {
      //increase the repeating field
      increasingRepeatingField();
    }

    return (Calendar)_lastOccurringTime.clone();
  }

  private void increasingRepeatingField()
  {
    if(_repeatingField != 10)
    {
      // The conditions and defaults are applied again after each step, because adding a unit can
      // change parts the conditions fixed, for example a date that does not exist in the next
      // month.
      _lastOccurringTime.add(
        TimeHelper.toCalendarFieldId(_repeatingField),
        1);
      //check if conditions are met
      boolean[] filledParts = adjustForConditions();
      //fill nonconditional spec with default value
      fillDefaultValue(filledParts);
    }
  }

  private boolean[] adjustForConditions()
  {
    // Parts flagged true here are kept as they are; only parts left false and not set by a
    // condition below are reset by fillDefaultValue.
    boolean[] filledParts = getDefaultFillingFlags();

    //each case falls through to apply the conditions of the smaller fields
    switch(_repeatingField)
    {
      // Repeating fields 5 and 10 have no case, so for them nothing is changed and the default
      // flags are returned as they are.
      case 0 :
        //apply the month condition
        {
          Integer fieldValue = (Integer)_conditions.get(TimeHelper.INDEX_MONTH);
          if(fieldValue != null)
          {
            _lastOccurringTime.set(Calendar.MONTH, fieldValue.intValue());
            filledParts[0] = true;
          }
        }
      case 1 :
      case 22 :
        //apply the date condition
        if(_repeatingField == 22)
        {
          //set weekday
          //get date conditions
          int expectedDay = 1;
          {
            Integer fieldValue = (Integer)
              _conditions.get(TimeHelper.INDEX_DAY_OF_WEEK);
            if(fieldValue != null)
            {
              // The stored value is compared directly with Calendar.DAY_OF_WEEK, so it must
              // already be in Calendar numbering; getCalendarValue converts field id 20 when the
              // condition is added. With no weekday condition the target stays 1.
              expectedDay = fieldValue.intValue();
            }
          }
          //get current field value
          int currentDay = _lastOccurringTime.get(Calendar.DAY_OF_WEEK);
          //calculate the difference
          int difference = expectedDay - currentDay;
          if(difference <= 0)
          {
            difference += 7;
          }
          //set the new field value
          _lastOccurringTime.add(Calendar.DAY_OF_YEAR, difference);
          // Marking the date part as filled stops fillDefaultValue from resetting DATE to 1 and
          // undoing the weekday move.
          filledParts[1] = true;
        }
        else
        {
          //set month date
          Integer fieldValue = (Integer)
            _conditions.get(TimeHelper.INDEX_DAY_OF_MONTH);
          // A day-of-month condition wins; the weekday and week-in-month conditions are read only
          // when it is absent.
          if(fieldValue != null)
          {
            _lastOccurringTime.set(Calendar.DATE, fieldValue.intValue());
            filledParts[1] = true;
          }
          else
          {
            //set week date
            {
              fieldValue = (Integer)
                _conditions.get(TimeHelper.INDEX_DAY_OF_WEEK);
              Integer fieldValue2 = (Integer)
                _conditions.get(TimeHelper.INDEX_DAY_OF_WEEK_IN_MONTH);
              // If only one of the two weekday conditions is given, the other part is set to 1.
              if (fieldValue != null || fieldValue2 != null)
              {
                if (fieldValue != null)
                {
                  _lastOccurringTime.set(
                    Calendar.DAY_OF_WEEK,
                    fieldValue.intValue());
                }
                else
                {
                  _lastOccurringTime.set(
                    Calendar.DAY_OF_WEEK,
                    1);
                }

                if (fieldValue2 != null)
                {
                  _lastOccurringTime.set(
                    Calendar.DAY_OF_WEEK_IN_MONTH,
                    fieldValue2.intValue());
                }
                else
                {
                  _lastOccurringTime.set(
                    Calendar.DAY_OF_WEEK_IN_MONTH,
                    1);
                }

                filledParts[1] = true;
              }
            }
          }
        }
      case 23 :
        //apply the hour condition
        {
          Integer fieldValue = (Integer)_conditions.get(TimeHelper.INDEX_HOUR);
          if (fieldValue != null)
          {
            _lastOccurringTime.set(Calendar.HOUR_OF_DAY, fieldValue.intValue());
            filledParts[2] = true;
          }
        }
      case 3:
        //apply the minute condition
        {
          Integer fieldValue = (Integer)_conditions.get(TimeHelper.INDEX_MINUTE);
          if (fieldValue != null)
          {
            _lastOccurringTime.set(Calendar.MINUTE, fieldValue.intValue());
            filledParts[3] = true;
          }
        }
      case 4:
        //apply the second condition
        {
          Integer fieldValue = (Integer)_conditions.get(TimeHelper.INDEX_SECOND);
          if (fieldValue != null)
          {
            _lastOccurringTime.set(Calendar.SECOND, fieldValue.intValue());
            filledParts[4] = true;
          }
        }
    }

    return filledParts;
  }

  /**
   * Each unfilled part is reset to its lowest value: month 0, date 1, and 0 for hour, minute and
   * second.
   */
  private void fillDefaultValue(boolean[] filledValue)
  {
    //fill all calendar fields with correct default value
    if(!filledValue[0])
    {
      _lastOccurringTime.set(Calendar.MONTH, 0);
    }
    if(!filledValue[1])
    {
      _lastOccurringTime.set(Calendar.DATE, 1);
    }
    if(!filledValue[2])
    {
      _lastOccurringTime.set(Calendar.HOUR_OF_DAY, 0);
    }
    if(!filledValue[3])
    {
      _lastOccurringTime.set(Calendar.MINUTE, 0);
    }
    if(!filledValue[4])
    {
      _lastOccurringTime.set(Calendar.SECOND, 0);
    }
  }

  private boolean[] getDefaultFillingFlags()
  {
    boolean[] defaultFlags = new boolean[5];
    //initialize all flags to be unfilled
    for(int i = 0; i < 5; i++)
    {
      defaultFlags[i] = false;
    }
    //mark the parts that are not to be defaulted for the repeating field
    switch(_repeatingField)
    {
      // Flags map to parts 0 month, 1 date, 2 hour, 3 minute, 4 second, as in fillDefaultValue.
      // The repeating field sets which parts are kept. For example, 23 keeps month and date, so
      // hour, minute and second come from conditions or reset to 0. Field 5 keeps all five, so
      // nothing is defaulted; 0 and 10 keep none, so every part is open.
      case 5 :
        for(int i = 0; i < 5; i++)
        {
          defaultFlags[i] = true;
        }
        break;
      case 4 :
        defaultFlags[0] = true;
        defaultFlags[1] = true;
        defaultFlags[2] = true;
        defaultFlags[3] = true;
        break;
      case 3 :
        defaultFlags[0] = true;
        defaultFlags[1] = true;
        defaultFlags[2] = true;
        break;
      case 23 :
        defaultFlags[0] = true;
        defaultFlags[1] = true;
        break;
      case 1 :
      case 22 :
        defaultFlags[0] = true;
    }

    return defaultFlags;
  }

  private int getCalendarValue(int fieldId, int fieldValue)
  {
    int calendarValue = fieldValue;
    // Only field ids 1 and 20 are mapped to Calendar numbering; every other value is stored as
    // given.
    if(fieldId == 1 || fieldId == 20)
    {
      calendarValue = TimeHelper.toCalendarValueId(fieldValue);
    }
    return calendarValue;
  }

  /**
   * Accepts 0, 1, 22, 23, 3, 10, 4 and 5. Constructors call this before assigning anything.
   */
  private static void checkRepeatingField(int repeatingFieldId)
  {
    //check if the repeating field is correct
    if(repeatingFieldId != 0 &&
        repeatingFieldId != 1 &&
        repeatingFieldId != 22 &&
        repeatingFieldId != 23 &&
        repeatingFieldId != 3 &&
        repeatingFieldId != 10 &&
        repeatingFieldId != 4 &&
        repeatingFieldId != 5)
    {
      throw new EpiRuntimeException(
        "EXP_SCHEDULER_RCRTIME_INVALID_REPEATING_FIELD_ID",
        "Invalid repeating time field id {0} for recurring time.",
        SuggestedCategory.SCHEDULER,
        new String[] { Integer.toString(repeatingFieldId) });
    }
  }

  private void checkCondition(int conditionFieldId, int conditionFieldValue)
  {
    //check if condition field is correct
    switch(_repeatingField)
    {
      case 0:
        if(conditionFieldId != 1 &&
            conditionFieldId != 21 &&
            conditionFieldId != 2 &&
            conditionFieldId != 20 &&
            conditionFieldId != 3 &&
            conditionFieldId != 4 &&
            conditionFieldId != 5)
        {
          throw new EpiRuntimeException(
            "EXP_SCHEDULER_RCRTIME_INVALID_CONDITION_FIELD_ID",
            "Invalid condition time field id {0} "
            + "for recurring time with repeating field {1}.",
            SuggestedCategory.SCHEDULER,
            new String[] { Integer.toString(conditionFieldId),
              Integer.toString(_repeatingField) });
        }
        else
        {
          checkConditionValue(conditionFieldId, conditionFieldValue);
        }
        break;
      case 1:
        if(conditionFieldId != 21 &&
            conditionFieldId != 2 &&
            conditionFieldId != 20 &&
            conditionFieldId != 3 &&
            conditionFieldId != 4 &&
            conditionFieldId != 5)
        {
          throw new EpiRuntimeException(
            "EXP_SCHEDULER_RCRTIME_INVALID_CONDITION_FIELD_ID",
            "Invalid condition time field id {0} "
            + "for recurring time with repeating field {1}.",
            SuggestedCategory.SCHEDULER,
            new String[] { Integer.toString(conditionFieldId),
              Integer.toString(_repeatingField) });
        }
        else
        {
          checkConditionValue(conditionFieldId, conditionFieldValue);
        }
        break;
      case 22:
        if(conditionFieldId != 20 &&
            conditionFieldId != 3 &&
            conditionFieldId != 4 &&
            conditionFieldId != 5)
        {
          throw new EpiRuntimeException(
            "EXP_SCHEDULER_RCRTIME_INVALID_CONDITION_FIELD_ID",
            "Invalid condition time field id {0} "
            + "for recurring time with repeating field {1}.",
            SuggestedCategory.SCHEDULER,
            new String[] { Integer.toString(conditionFieldId),
              Integer.toString(_repeatingField) });
        }
        else
        {
          checkConditionValue(conditionFieldId, conditionFieldValue);
        }
        break;
      case 23:
        if(conditionFieldId != 3 &&
            conditionFieldId != 4 &&
            conditionFieldId != 5)
        {
          throw new EpiRuntimeException(
            "EXP_SCHEDULER_RCRTIME_INVALID_CONDITION_FIELD_ID",
            "Invalid condition time field id {0} "
            + "for recurring time with repeating field {1}.",
            SuggestedCategory.SCHEDULER,
            new String[] { Integer.toString(conditionFieldId),
              Integer.toString(_repeatingField) });
        }
        else
        {
          checkConditionValue(conditionFieldId, conditionFieldValue);
        }
        break;
      case 3:
      case 10:
        if(conditionFieldId != 4 &&
            conditionFieldId != 5)
        {
          throw new EpiRuntimeException(
            "EXP_SCHEDULER_RCRTIME_INVALID_CONDITION_FIELD_ID",
            "Invalid condition time field id {0} "
            + "for recurring time with repeating field {1}.",
            SuggestedCategory.SCHEDULER,
            new String[] { Integer.toString(conditionFieldId),
              Integer.toString(_repeatingField) });
        }
        else
        {
          checkConditionValue(conditionFieldId, conditionFieldValue);
        }
        break;
      case 4:
        if(conditionFieldId != 5)
        {
          throw new EpiRuntimeException(
            "EXP_SCHEDULER_RCRTIME_INVALID_CONDITION_FIELD_ID",
            "Invalid condition time field id {0} for recurring time "
            + "with repeating field {1}.",
            SuggestedCategory.SCHEDULER,
            new String[] { Integer.toString(conditionFieldId),
              Integer.toString(_repeatingField) });
        }
        else
        {
          checkConditionValue(conditionFieldId, conditionFieldValue);
        }
        break;
      default:
        throw new EpiRuntimeException(
          "EXP_SCHEDULER_RCRTIME_INVALID_REPEATING_FIELD_ID",
          "Invalid repeating time field id {0} "
          + "for recurring time.",
          SuggestedCategory.SCHEDULER,
          new String[] { Integer.toString(_repeatingField) });
    }
  }

  private static void checkConditionValue(int fieldId, int fieldValue)
  {
    switch(fieldId)
    {
      // Accepts exactly the twelve codes 47 to 58.
      case 1:
        //month values
        if (fieldValue != 47 && fieldValue != 48
          && fieldValue != 49 && fieldValue != 50
          && fieldValue != 51 && fieldValue != 52
          && fieldValue != 53 && fieldValue != 54
          && fieldValue != 55 && fieldValue != 56
          && fieldValue != 57 && fieldValue != 58)
        {
          throw new EpiRuntimeException(
            "EXP_SCHEDULER_RCRTIME_INVALID_CONDITION_VALUE",
            "Invalid condition value {0} for recurring time with condition "
            + "time field {1}.",
            SuggestedCategory.SCHEDULER,
            new String[] { Integer.toString(fieldValue),
              Integer.toString(fieldId) });
        }
        break;
      case 2:
        // Both bounds are inclusive, so 1 to 31 passes.
        if(fieldValue < 1 || fieldValue > 31)
        {
          throw new EpiRuntimeException(
            "EXP_SCHEDULER_RCRTIME_INVALID_CONDITION_VALUE",
            "Invalid condition value {0} for recurring time with condition "
            + "time field {1}.",
            SuggestedCategory.SCHEDULER,
            new String[] { Integer.toString(fieldValue),
              Integer.toString(fieldId) });
        }
        break;
      // Accepts exactly the seven codes 40 to 46.
      case 20:
        //day of week values
        if (fieldValue != 40 && fieldValue != 41
          && fieldValue != 42  && fieldValue != 43
          && fieldValue != 44  && fieldValue != 45
          && fieldValue != 46)
        {
          throw new EpiRuntimeException(
            "EXP_SCHEDULER_RCRTIME_INVALID_CONDITION_VALUE",
            "Invalid condition value {0} for recurring time with condition "
            + "time field {1}.",
            SuggestedCategory.SCHEDULER,
            new String[] { Integer.toString(fieldValue),
              Integer.toString(fieldId) });
        }
        break;
      case 21:
        // Both bounds are inclusive, so -4 to 4 passes, 0 included.
        if(fieldValue < -4 || fieldValue > 4)
        {
          throw new EpiRuntimeException(
            "EXP_SCHEDULER_RCRTIME_INVALID_CONDITION_VALUE",
            "Invalid condition value {0} for recurring time with condition "
            + "time field {1}.",
            SuggestedCategory.SCHEDULER,
            new String[] { Integer.toString(fieldValue),
              Integer.toString(fieldId) });
        }
        break;
      case 3:
        if(fieldValue < 0 || fieldValue > 23)
        {
          throw new EpiRuntimeException(
            "EXP_SCHEDULER_RCRTIME_INVALID_CONDITION_VALUE",
            "Invalid condition value {0} for recurring time with condition "
            + "time field {1}.",
            SuggestedCategory.SCHEDULER,
            new String[] { Integer.toString(fieldValue),
              Integer.toString(fieldId) });
        }
        break;
      case 4:
        // Both bounds are inclusive, so 60 passes.
        if(fieldValue < 0 || fieldValue > 60)
        {
          throw new EpiRuntimeException(
            "EXP_SCHEDULER_RCRTIME_INVALID_CONDITION_VALUE",
            "Invalid condition value {0} for recurring time with condition "
            + "time field {1}.",
            SuggestedCategory.SCHEDULER,
            new String[] { Integer.toString(fieldValue),
              Integer.toString(fieldId) });
        }
        break;
      case 5:
        if(fieldValue < 0 || fieldValue > 60)
        {
          throw new EpiRuntimeException(
            "EXP_SCHEDULER_RCRTIME_INVALID_CONDITION_VALUE",
            "Invalid condition value {0} for recurring time with condition "
            + "time field {1}.",
            SuggestedCategory.SCHEDULER,
            new String[] { Integer.toString(fieldValue),
              Integer.toString(fieldId) });
        }
        break;
      default:
        throw new EpiRuntimeException(
          "EXP_SCHEDULER_RCRTIME_INVALID_CFIELD_ID",
          "Invalid condition time field id {0} "
          + "for recurring time.",
          SuggestedCategory.SCHEDULER,
          new String[] { Integer.toString(fieldId) });
    }
  }
}

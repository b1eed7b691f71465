package com.quaretec.shr.alerts;

import java.util.Calendar;

/**
 * Represents the time(s) that an Alert should be evaluated/fired .
 *
 */
public class AlertTime
{
    /**
     * _timeType records which constructor built the object: 0 for 5 and 6, 1 for 4, 2 for 1 and 3,
     * and 3 for 2. Fields that a constructor does not set keep 0 or null, so readers should check
     * the type and the relevant fields before use.
     */
    private int             _timeType           = 0;
    private Calendar        _dateScheduled      = null;
    private int             _offsetUnitsType    = 0;
    private String          _appBioOffsetAttr   = null;
    private String          _appBioTimeAttr     = null;
    private int             _timePercent        = 0;
    private int             _offsetUnits        = 0;
    private AlertRecurringTime _alertRecurringTime = null;

    /**
     * 1. constructor for a time of offset from a date in the app data.
     *
     * @param appBioOffsetAttr - identifies a date attribute in the application data.
     * @param offsetUnitsType - the units of offset to be applied.
     * @param alertRecurringTime - periodicity, if any.
     */
    public AlertTime(String appBioOffsetAttr, int offsetUnitsType, AlertRecurringTime alertRecurringTime)
    {
        // Shares type 2 with constructor 3. The two differ only in which field is set:
        // _appBioOffsetAttr here, while _offsetUnits stays 0.
        _timeType = 2;
        _appBioOffsetAttr = appBioOffsetAttr ;
        _offsetUnitsType = offsetUnitsType;
        _alertRecurringTime = alertRecurringTime;
    }

    /**
     * 2. constructor for an explicit date/time with a recurring status.
     *
     * @param dateScheduled - a fixed point in time.
     * @param alertRecurringTime - periodicity, if any.
     */
    public AlertTime(Calendar dateScheduled, AlertRecurringTime alertRecurringTime)
    {
        // The only constructor that sets _dateScheduled. Every offset field keeps its default.
        _timeType = 3;
        _dateScheduled = dateScheduled;
        _alertRecurringTime = alertRecurringTime;
    }

    /**
    * 3. constructor for a time of offset from a user specified data .
    * @param offsetUnits   - the number of offset units.
    * @param offsetUnitsType - the units type for offset time.
    * @param alertRecurringTime - periodicity, if any.
    */
    public AlertTime(int offsetUnits, int offsetUnitsType, AlertRecurringTime alertRecurringTime)
    {
        // Type 2 with _appBioOffsetAttr left null and _offsetUnits set.
        _timeType = 2;
        _offsetUnits = offsetUnits;
        _offsetUnitsType = offsetUnitsType;
        _alertRecurringTime = alertRecurringTime;
    }

    /**
     * 4. constructor for a time relative to a non-date attribute in an application bio.
     *
     * @param timePercent
     * @param appBioTimeAttr
     * @param alertRecurringTime
     */
    public AlertTime(int timePercent, String appBioTimeAttr, AlertRecurringTime alertRecurringTime)
    {
        // The only constructor that sets _timePercent. Call it with a null second argument after
        // an int and this overload is chosen, since the (int, int) form cannot take null.
        _timeType = 1;
        _appBioTimeAttr = appBioTimeAttr;
        _timePercent = timePercent;
        _alertRecurringTime = alertRecurringTime;
    }

    /**
     * 5. constructor for a time of offset from a system bio attribute containing a date.
     *
     * @param appBioTimeAttr
     * @param offsetUnits
     * @param offsetUnitsType
     * @param alertRecurringTime
     */
    public AlertTime(String appBioTimeAttr, int offsetUnits, int offsetUnitsType, AlertRecurringTime alertRecurringTime)
    {
        // Type 0, shared with constructor 6, which sets _appBioOffsetAttr instead of _offsetUnits.
        _timeType = 0;
        _appBioTimeAttr = appBioTimeAttr;
        _offsetUnits = offsetUnits;
        _offsetUnitsType = offsetUnitsType;
        _alertRecurringTime = alertRecurringTime;
    }

    /**
     * 6. constructor - both an application bio attribute and
     * a data BioRef to a system bio, both of which are to
     * tell when the alert should be run.
     *
     * @param appBioTimeAttr
     * @param appBioOffsetAttr
     * @param offsetUnitsType
     * @param alertRecurringTime
     */
    public AlertTime(String appBioTimeAttr, String appBioOffsetAttr, int offsetUnitsType, AlertRecurringTime alertRecurringTime)
    {
        // Type 0 with both attribute names set and _offsetUnits left at 0.
        _timeType = 0;
        _appBioTimeAttr = appBioTimeAttr;
        _appBioOffsetAttr = appBioOffsetAttr;
        _offsetUnitsType = offsetUnitsType;
        _alertRecurringTime = alertRecurringTime;
    }

    //-------------------------------------------
    // getters
    //-------------------------------------------

    /**
     * @return Returns the alertRecurringTime.
     */
    public AlertRecurringTime getAlertRecurringTime()
    {
        return _alertRecurringTime;
    }

    /**
     * @return Returns the timeType.
     */
    public int getTimeType()
    {
        return _timeType;
    }

    /**
     * @return Returns the dateScheduled.
     */
    public Calendar getDateScheduled()
    {
        return _dateScheduled;
    }

    /**
     * @return Returns the offsetUnits.
     */
    public int getOffsetUnits()
    {
        return _offsetUnits;
    }

    /**
     * @return Returns the offsetUnitsType.
     */
    public int getOffsetUnitsType()
    {
        return _offsetUnitsType;
    }

    /**
     * @return Returns the appBioOffsetAttr.
     */
    public String getAppBioOffsetAttr()
    {
        return _appBioOffsetAttr;
    }

    /**
     * @return Returns the timePercent.
     */
    public int getTimePercent()
    {
        return _timePercent;
    }

    /**
     * @return Returns the appBioTimeAttr.
     */
    public String getAppBioTimeAttr()
    {
        return _appBioTimeAttr;
    }
}

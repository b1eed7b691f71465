package com.quaretec.shr.alerts;

import java.util.Calendar;

/**
 * Represents the periodicity of the AlertTime.
 *
 */
public class AlertRecurringTime
{
    /**
     * Values are stored as given, with no range check. dateExpired may be null, and the same
     * Calendar object is held, not a copy.
     */
    private int _periodValue = 0;
    private int _periodUnitsType = 0;
    private Calendar _dateExpired = null;

    /**
     * @param periodValue   - the amount of time to "wait", in units'.
     * @param periodUnitsType - the units type for that period of time.
     * @param dateExpired   - the date/time the periodic alerting process should end.
     */
    public AlertRecurringTime(int periodValue, int periodUnitsType, Calendar dateExpired)
    {
        _periodValue = periodValue;
        _periodUnitsType = periodUnitsType;
        _dateExpired = dateExpired;
    }

    /**
     * @return Returns  the amount of time to "wait", in units'.
     */
    public int getPeriodValue()
    {
        return _periodValue;
    }

    /**
     * @return Returns the units type for that period of time.
     */
    public int getPeriodUnitsType()
    {
        return _periodUnitsType;
    }

    /**
     * @return Returns the date the alert expires.
     */
    public Calendar getDateExpired()
    {
        return _dateExpired;
    }

}

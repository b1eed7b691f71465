/*
 * Wraps a generated Timezone row and answers time zone questions by resolving its stored name
 * through java.util.TimeZone on every call, with nothing cached. The Domino value is passed
 * straight through, and daylight intervals for a year come from TimeZoneDaylightFinder.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.objects.generated.np.Timezone;
import com.quaretec.shr.util.algorithm.TimeZoneDaylightFinder;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneInMeta 
{
	Timezone _internal;
	
	public TimeZoneInMeta(Timezone tz)
	{
		_internal = tz;
	}
	
	private Timezone getInternalTimezone()
	{
		return _internal;
	}
	
	public String getName()
	{
		return getInternalTimezone().getTimezoneName();
	}
	
	public TimeZone getTimeZone()
	{
		// TimeZone.getTimeZone returns GMT for an unrecognised ID, so a bad stored name silently
		// gives GMT results in every method below.
		return TimeZone.getTimeZone(getName());
	}

	public String getDominoTimezone()
	{
		return getInternalTimezone().getDominoTimezone();
	}

	public boolean useDaylightTime()
	{
		TimeZone tz = this.getTimeZone();
		return tz.useDaylightTime();
	}

	public Calendar[] getDaylightDaysInterval(int year)
	{
		return TimeZoneDaylightFinder.getDaylightDaysInterval(getName(),year);
	}
	
	/**
	 * The false flag asks for the standard-time name; the daylight variants below pass true.
	 */
	public String getShortDisplayName(Locale loc)
	{
		TimeZone tz = this.getTimeZone();
		return tz.getDisplayName(false,TimeZone.SHORT,loc);
	}
	
	public String getLongDisplayName(Locale loc)
	{
		TimeZone tz = this.getTimeZone();
		return tz.getDisplayName(false,TimeZone.LONG,loc);
	}

	public String getDaylightSavingsShortDisplayName(Locale loc)
	{
		TimeZone tz = this.getTimeZone();
		return tz.getDisplayName(true, TimeZone.SHORT, loc);
	}
	
	public String getDaylightSavingsLongDisplayName(Locale loc)
	{
		TimeZone tz = this.getTimeZone();
		return tz.getDisplayName(true, TimeZone.LONG, loc);
	}

	/**
	 * Offsets are in milliseconds, so a zone one hour east of UTC returns 3600000.
	 */
	public int getRawOffset()
	{
		TimeZone tz = this.getTimeZone();
		return tz.getRawOffset();
	}
	
	/**
	 * For example a raw offset of 3600000 with a one-hour saving returns 7200000.
	 */
	public int getDaylightSavingsOffset()
	{
		TimeZone tz = this.getTimeZone();		
		// The result is the raw offset plus the saving the zone applies in daylight time, so a
		// zone without daylight time returns only its raw offset.
		return tz.getRawOffset() + tz.getDSTSavings();
	}
}

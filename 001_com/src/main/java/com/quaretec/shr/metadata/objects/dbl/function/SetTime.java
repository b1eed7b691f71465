package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @DBLFunction.description This function sets the time value (hour and minute) in a
 *                          Calendar or Date value (date). The user can specify whether they
 *                          are providing the hour in AM format or PM format.
 * @DBLFunction.keywords calendar, date, time, hour, minute, am, pm
 */
public class SetTime extends DBLFunction implements DBLFunction.DBLInlineFunction
{
	public static final String AM = "0";
	public static final String PM = "1";
	
	public SetTime(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}

	/**
	 * Returns null when date, hour or minute is null. A null type fails the String check, because
	 * null is never an instance of String.
	 */
	public Object evaluate(DBLContext context) throws EpiException
	{
		Object date = evaluateArgument(0, context);
		Object hour = evaluateArgument(1, context);
		Object minute = evaluateArgument(2, context);
		Object type = evaluateArgument(3, context);

		if (date == null || hour == null || minute == null) return null;

		if (!(date instanceof Calendar) && !(date instanceof Date)) throwInvalidArgException(context, 1, "Date", date);
		if (!(hour instanceof Integer)) throwInvalidArgException(context, 2, "Integer", hour);
		if (!(minute instanceof Integer)) throwInvalidArgException(context, 3, "Integer", minute);
		if (!(type instanceof String)) throwInvalidArgException(context, 4, "String", type);

		Calendar cal = null;
		// A Calendar argument is changed in place and returned. A Date is copied into a new
		// Calendar in the default zone and locale.
		if (date instanceof Calendar)
			cal = (Calendar) date;
		else
		{
			cal = Calendar.getInstance();
			cal.setTime((Date) date);
		}

		// Only "0" means AM, and every other string means PM.
		if (AM.equals(type))
			cal.set(Calendar.AM_PM, Calendar.AM);
		else
			cal.set(Calendar.AM_PM, Calendar.PM);
		// HOUR is the 12-hour field, so it needs AM_PM set first. For example, type "1", hour 3
		// and minute 30 give 15:30:00.000. Values past 11 roll over on a lenient calendar.
		cal.set(Calendar.HOUR, ((Integer) hour).intValue());
		cal.set(Calendar.MINUTE, ((Integer) minute).intValue());
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal;
	}
}

/*
 * Computes a date later than a base date by a count of calendar units. evaluate takes three
 * arguments in order: offset, unit name and base date. It returns null if any of them is null and
 * reports a type error for a wrong kind. A Calendar in the default time zone applies the shift,
 * and the result is a java.util.Date even when the base was a Calendar.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.List;

/**
 * Class			: After
 *
 * Description		: The <B>After<B> method returns a date time later than the base date and time by the indicated number of the specified
 				intervals.
 */
public class After extends DBLFunction implements DBLFunction.DBLDateFunction{

    // CONSTRUCTORS

	public After(Metadata metadata, GUID id, String name, String returnType, List args, String dblFunctionName) {
		super(metadata, id, name, args, dblFunctionName);
	}

	/**
	 * Method <B>evaluate</B>
	 *
	 * <PRE>
	 * <B>Description</B>
	 * 		@see com.quaretec.shr.metadata.objects.dbl.DBLExpression#evaluate
	 * </PRE>
	 * 
	 * <PRE>
	 * <B>Return</B>
	 		Object
	 * </PRE>
	 */	
	public Object evaluate(DBLContext dblContext) throws EpiException {
		Object offset = evaluateArgument(0, dblContext);
		Object type = evaluateArgument(1, dblContext);
		Object date = evaluateArgument(2, dblContext);

		// A null argument yields null instead of an error, so a missing date flows through as
		// null.
		if (offset == null || type == null || date == null) return null;

		// Error positions are one-based, while evaluateArgument indexes from zero.
		if (!(offset instanceof Number)) throwInvalidArgException(dblContext, 1, "Number", offset);
		if (!(type instanceof String)) throwInvalidArgException(dblContext, 2, "String", type);
		if (!(date instanceof Calendar || date instanceof java.util.Date)) throwInvalidArgException(dblContext, 3, "Date", date);

		java.util.Date dt = null;
		if (date instanceof Calendar) dt = ((Calendar)date).getTime();
		else dt = (java.util.Date)date;
		
		// A fresh Calendar means a Calendar argument is not modified; only its time is copied.
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);

		int field=0;

		// Unit names must match exactly in lower case; HOUR and HOUR_OF_DAY add the same amount of
		// time.
		if ("seconds".equals(type)) field = Calendar.SECOND;
		else if ("minutes".equals(type)) field = Calendar.MINUTE;
		else if ("hours".equals(type)) field = Calendar.HOUR;
		else if ("days".equals(type)) field = Calendar.DAY_OF_MONTH;
		else if ("months".equals(type)) field = Calendar.MONTH;
		else if ("years".equals(type)) field = Calendar.YEAR;
		else throwInvalidArgException(dblContext, 2, "seconds, minutes, hours, days, months or years", type);

		// intValue truncates the offset, so 1.9 with "hours" adds one hour. Calendar.add rolls
		// over into larger fields, so adding 90 minutes to 10:00 gives 11:30.
		cal.add(field, ((Number)offset).intValue());
		
		return cal.getTime();
	}

}

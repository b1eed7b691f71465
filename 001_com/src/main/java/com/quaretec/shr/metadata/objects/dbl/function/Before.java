/*
 * Computes a date earlier than a base date by a count of seconds, minutes, hours, days, months or
 * years. It takes offset, unit and base date in that order and returns null if any one is null. It
 * checks each type and reports errors with one-based positions. The shift is done on a new default
 * time zone Calendar by adding the negated offset, so a negative offset moves the date forward.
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
 * Class			: Before
 *
 * Description		: The <B>Before<B> method returns a date time earlier than the base date and time by the indicated number of the specified
 				intervals.
 */
public class Before extends DBLFunction implements DBLFunction.DBLDateFunction{

    // CONSTRUCTORS

	public Before(Metadata metadata, GUID id, String name, String returnType, List args, String dblFunctionName) {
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

		// Null arguments short-circuit to null before any type check runs.
		if (offset == null || type == null || date == null) return null;

		if (!(offset instanceof Number)) throwInvalidArgException(dblContext, 1, "Number", offset);
		if (!(type instanceof String)) throwInvalidArgException(dblContext, 2, "String", type);
		if (!(date instanceof Calendar || date instanceof java.util.Date)) throwInvalidArgException(dblContext, 3, "Date", date);

		java.util.Date dt = null;
		// A Calendar argument is only read; its time is copied into a new Calendar, so the
		// caller's object stays unchanged.
		if (date instanceof Calendar) dt = ((Calendar)date).getTime();
		else dt = (java.util.Date)date;
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);

		int field=0;

		// The unit string must be one of the six exact lower-case names; anything else goes to the
		// invalid-argument report for position two.
		if ("seconds".equals(type)) field = Calendar.SECOND;
		else if ("minutes".equals(type)) field = Calendar.MINUTE;
		else if ("hours".equals(type)) field = Calendar.HOUR;
		else if ("days".equals(type)) field = Calendar.DAY_OF_MONTH;
		else if ("months".equals(type)) field = Calendar.MONTH;
		else if ("years".equals(type)) field = Calendar.YEAR;
		else throwInvalidArgException(dblContext, 2, "seconds, minutes, hours, days, months or years", type);
		
		// The offset is truncated by intValue and then negated, so 2.7 with "days" moves two days
		// back. Calendar.add carries across month and year boundaries.
		cal.add(field, -((Number)offset).intValue());
		
		// The result is always a java.util.Date, whatever form the base date had.
		return cal.getTime();
	}

}

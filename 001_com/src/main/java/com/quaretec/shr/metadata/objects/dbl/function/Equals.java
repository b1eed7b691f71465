package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 *  The Equals function returns true if the values of the left and right hand operands equal one another.
 *  Numbers are equal when their values are (3 equals 3.0), strings when they have the same characters,
 *  dates when they are the same instant, and booleans when they have the same truth value. The Day
 *  version compares only the calendar day of two dates.
 *
 *  Equals is a builtin function of the SHR Core core domain.
 */
public class Equals extends Comparison
{

	/**
	 *  Version 1 of the Equals function with two Integer arguments.  The MetaModel name.
	 */
	public static final String MM1NAME_EQINT = "EqualsInt";
	public static final String MM1ARG1NAME_INT1 = "EQINT_INT1";
	public static final String MM1ARG2NAME_INT2 = "EQINT_INT2";

	/**
	 *  Version 2 of the Equals function with two Decimal arguments.  The MetaModel name.
	 */
	public static final String MM2NAME_EQDECIMAL = "EqualsDecimal";
	public static final String MM2ARG1NAME_DECIMAL1 = "EQDECIMAL_DECIMAL1";
	public static final String MM2ARG2NAME_DECIMAL2 = "EQDECIMAL_DECIMAL2";

	/**
	 *  Version 3 of the Equals function with two String arguments.  The MetaModel name.
	 */
	public static final String MM3NAME_EQSTRING = "EqualsString";
	public static final String MM3ARG1NAME_STRING1 = "EQSTRING_STRING1";
	public static final String MM3ARG2NAME_STRING2 = "EQSTRING_STRING2";

	/**
	 *  Version 4 of the Equals function with two Date arguments.  The MetaModel name.
	 */
	public static final String MM4NAME_EQDATE = "EqualsDate";
	public static final String MM4ARG1NAME_DATE1 = "EQDATE_DATE1";
	public static final String MM4ARG2NAME_DATE2 = "EQDATE_DATE2";

	/**
	 *  Version 5 of the Equals function with two Boolean arguments.  The MetaModel name.
	 */
	public static final String MM5NAME_EQBOOLEAN = "EqualsBoolean";
	public static final String MM5ARG1NAME_BOOLEAN1 = "EQBOOLEAN_BOOL1";
	public static final String MM5ARG2NAME_BOOLEAN2 = "EQBOOLEAN_BOOL2";

	/**
	 *  Version 6 of the Equals function with two Variant arguments.  The MetaModel name.
	 */
	public static final String MM6NAME_EQVARIANT = "EqualsVariant";
	public static final String MM6ARG1NAME_VARIANT1 = "EQVARIANT_VAR1";
	public static final String MM6ARG2NAME_VARIANT2 = "EQVARIANT_VAR2";

	/**
	 *  Version 7 of the Equals function with two Date arguments where time of day portion is ignored.
	 *  The MetaModel name.
	 */
	public static final String MM7NAME_EQDAY = "EqualsDay";
	public static final String MM7ARG1NAME_DATE1 = "EQDAY_DATE1";
	public static final String MM7ARG2NAME_DATE2 = "EQDAY_DATE2";


	/**
	 * 	Creates a new Equals internal object.
	 *
	 * 	Parameters are as defined in the super class, DBLFunction.
	 */
	public Equals(Metadata metadata, GUID id, String name, DBLExpression arg1, DBLExpression arg2, String dblFunctionName)
	{
		this(metadata, id, name, Arrays.asList(new Object [] {arg1.getID(), arg2.getID()}), dblFunctionName);
	}

	/**
	 * 	Creates a new Equals object over the given argument IDs (used by NotEquals).
	 */
	public Equals(Metadata metadata, GUID id, String name, List args, String dblFunctionName)
	{
		super(metadata, id, name, null, args, dblFunctionName);
	}

	/**
	 * 	Creates a new Equals object with no arguments yet defined.
	 *
	 * 	Parameters are as defined in the super class, DBLFunction.
	 */
	public Equals(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, retType, args, dblFunctionName);
	}


	/**
	 * 	Evaluates the <code>Equals</code> predicate. The Day versions (EqualsDay, NotEqualsDay)
	 *  compare the calendar day of two dates, in the time zone of the first argument when it is a
	 *  Calendar; every other version is the comparison of the super class.
	 */
	public boolean evaluatePredicate(DBLContext context) throws EpiException
	{
		if (!isDayComparison())
		{
			return super.evaluatePredicate(context);
		}

		Object arg1 = evaluateArgument(0, context);
		Object arg2 = evaluateArgument(1, context);

		if ((arg1 == null) && (arg2 == null)) {
			return true; // null == null
		} else if ((arg1 == null) || (arg2 == null)) {
			return false; // null != something
		}

		if (!(arg1 instanceof Calendar) && !(arg1 instanceof Date)) {
			throwInvalidArgException(context, 1, "Calendar, Date", arg1);
		}
		if (!(arg2 instanceof Calendar) && !(arg2 instanceof Date)) {
			throwInvalidArgException(context, 2, "Calendar, Date", arg2);
		}

		TimeZone zone = (arg1 instanceof Calendar) ? ((Calendar) arg1).getTimeZone() : TimeZone.getDefault();
		Calendar day1 = Calendar.getInstance(zone);
		day1.setTime(toDate(arg1));
		Calendar day2 = Calendar.getInstance(zone);
		day2.setTime(toDate(arg2));

		return (day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR))
			&& (day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR));
	}

	private boolean isDayComparison()
	{
		String fn = getDBLFunctionName();
		return MM7NAME_EQDAY.equals(fn) || NotEquals.MM7NAME_NEDAY.equals(fn);
	}

	private static Date toDate(Object o)
	{
		return (o instanceof Calendar) ? ((Calendar) o).getTime() : (Date) o;
	}

	/**
	 * Compares the two values, already promoted to one type by Comparison.
	 *
	 * @return Whether comp1 equals comp2. Decimals compare by value, so 3 and 3.00 are equal.
	 */
	protected boolean compare(Object comp1, Object comp2)
		throws EpiException
	{
		if (comp1 instanceof BigDecimal && comp2 instanceof BigDecimal)
		{
			return ((BigDecimal) comp1).compareTo((BigDecimal) comp2) == 0;
		}
		return comp1.equals(comp2);
	}
}

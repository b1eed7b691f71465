package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.metadata.objects.dbl.DBLLiteral;
import com.quaretec.shr.metadata.objects.dbl.DBLPredicate;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * <p>Description:
 * The base class used for all simple comparison predicates
 * </p>
 */
public abstract class Comparison extends DBLPredicate implements DBLFunction.DBLComparisonFunction {

	public Comparison(Metadata im, GUID id, String name, String retType, List args, String dblFunctionName) {
		super(im, id, name, args, dblFunctionName);
	}

	/**
	 * Subclasses are required to implement this method in order to perform the
	 * specific type of comparison (eg. These method will be overridden in the Equal, Not Equal, Less 
	 * Than, Greater Than, Less Than or equal, etc classes).
	 */
	protected abstract boolean compare(Object arg1, Object arg2) throws EpiException;

	/**
	 * Evaluates the two arguments and performs the comparison operation. We
	 * perform some initial checks to make sure we are comparing data of the
	 * same data type, and if we are not, we try and promote it to a known type.
	 * The supported types are : String, Calendar, Date, Integer, Double,
	 * BigDecimal
	 */
	public boolean evaluatePredicate(DBLContext context) throws EpiException {
		Object arg1 = evaluateArgument(0, context);
		Object arg2 = evaluateArgument(1, context);

		// Two nulls are true and one null is false for every comparison subclass, whatever the
		// operator.
		if ((arg1 == null) && (arg2 == null)) {
			return true; // null == null
		} else if ((arg1 == null) || (arg2 == null)) {
			return false; // null != something
		}

		// if any literal argument is a variant, compare both values as strings
		boolean haveVariant = false;
		// Only literal arguments are checked. If either is a VARIANT, both values compare as
		// strings, so 5 and "5" become "5" and "5".
		int n = this.getNumArguments();
		for (int i = 0; i < n; i++) {
			DBLExpression tmpe = this.getMetadata().getDBLExpression(this.getArgument(i));
			if (tmpe instanceof DBLLiteral) {
				PropertyValueType pvt = ((DBLLiteral) tmpe).getPVT();
				if ("VARIANT".equals(pvt.getName())) {
					haveVariant = true;
				}
			}
		}
		if (haveVariant) {
			arg1 = arg1.toString();
			arg2 = arg2.toString();
		}

		// Booleans are accepted only by Equals. Every other comparison reports them as invalid.
		if (arg1 instanceof Boolean) {
			if (!(arg2 instanceof Boolean)) {
				throwInvalidArgException(context, 2, "Boolean", arg2);
			}
			
			if (this instanceof Equals)
			{
			return compare(arg1, arg2);
			}
			else throwInvalidArgException(context, 1, "String, Calendar, Date, Integer, Double, BigDecimal", arg1);
		}						
		
		if (arg1 instanceof String) {
			if (!(arg2 instanceof String)) {
				throwInvalidArgException(context, 2, "String", arg2);
			}
			return compare(arg1, arg2);
		} else if ((arg1 instanceof Calendar) || (arg1 instanceof Date)) {
			if (arg1 instanceof Calendar) {
				arg1 = ((Calendar) arg1).getTime();
			}

			if (arg2 instanceof Calendar) {
				arg2 = ((Calendar) arg2).getTime();
			} else if (!(arg2 instanceof Date)) {
				throwInvalidArgException(context, 2, "Calendar, Date", arg2);
			}

			return compare(arg1, arg2);
		} else {
			// Only Integer, Double and BigDecimal are promoted. Long or Float end up in the
			// invalid-argument path.
			if (arg1 instanceof Integer) {
				arg1 = new BigDecimal((double) ((Integer) arg1).intValue());
			} else if (arg1 instanceof Double) {
				// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
				// 0.1000000000000000055511151231257827..., not 0.1.
				arg1 = new BigDecimal(((Double) arg1).doubleValue());
			} else if (!(arg1 instanceof BigDecimal)) {
				throwInvalidArgException(context, 1, "String, Calendar, Date, Integer, Double, BigDecimal", arg1);
			}

			if (arg2 instanceof Integer) {
				arg2 = new BigDecimal((double) ((Integer) arg2).intValue());
			} else if (arg2 instanceof Double) {
				arg2 = new BigDecimal(((Double) arg2).doubleValue());
			} else if (!(arg2 instanceof BigDecimal)) {
				throwInvalidArgException(context, 2, "Integer, Double, BigDecimal", arg2);
			}

			return compare(arg1, arg2);
		}
		
	}
}

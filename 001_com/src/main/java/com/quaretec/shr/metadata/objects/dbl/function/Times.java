/*
 * Multiplies numeric operands. It gives its math-function base class one compute overload per
 * numeric type, and each overload multiplies two values of that same type. Constants name the
 * integer, decimal and variant variants and their argument slots.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLMathFunction;
import com.quaretec.shr.util.GUID;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

/**
 * @DBLFunction.keywords times, multiply, multiplication, math
 * @DBLFunction.description This function multiplies two or more numbers. 
 */
public class Times extends DBLMathFunction
{
	public static final String MM1NAME_TIMESINT = "TimesInt";
	public static final String MM1ARG1NAME_INT1 = "TIMESINT_INT1";
	public static final String MM1ARG2NAME_INT2 = "TIMESINT_INT2";
	public static final String MM2NAME_TIMESDECIMAL = "TimesDecimal";
	public static final String MM2ARG1NAME_DECIMAL1 = "TIMESDECIMAL_DECIMAL1";
	public static final String MM2ARG2NAME_DECIMAL2 = "TIMESDECIMAL_DECIMAL2";
	public static final String MM3NAME_TIMESVARIANT = "TimesVariant";
	public static final String MM3ARG1NAME_VARIANT1 = "TIMESVARIANT_VARIANT1";
	public static final String MM3ARG2NAME_VARIANT2 = "TIMESVARIANT_VARIANT2";	

	/**
	 * Builds the two-element argument list from the IDs of the two expressions, left operand
	 * first.
	 */
	public Times(Metadata metadata, GUID id, String name, DBLExpression arg1, DBLExpression arg2, String dblFunctionName)
	{
		super(metadata, id, name, Arrays.asList(new Object[] { arg1.getID(), arg2.getID() }), dblFunctionName);
	}

	public Times(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}

	/**
	 * int multiplication wraps on overflow, so 65536 * 65536 gives 0.
	 */
	protected Number compute(Integer left, Integer right)
	{
		return new Integer(left.intValue() * right.intValue());
	}

	/**
	 * Java widens short operands to int before multiplying, so 300 * 300 gives the Integer 90000,
	 * which is outside the short range.
	 */
	protected Number compute(Short left, Short right)
	{
		return new Integer(left.shortValue() * right.shortValue());
	}

	/**
	 * Byte operands likewise widen to int, so 100 * 100 gives the Integer 10000.
	 */
	protected Number compute(Byte left, Byte right)
	{
		return new Integer(left.byteValue() * right.byteValue());
	}

	protected Number compute(Float left, Float right)
	{
		return new Float(left.floatValue() * right.floatValue());
	}

	/**
	 * long multiplication also wraps silently on overflow.
	 */
	protected Number compute(Long left, Long right)
	{
		return new Long(left.longValue() * right.longValue());
	}

	/**
	 * Float and double products follow IEEE rules and give infinity on overflow.
	 */
	protected Number compute(Double left, Double right)
	{
		return new Double(left.doubleValue() * right.doubleValue());
	}

	/**
	 * The scale of a BigDecimal product is the sum of the operand scales: 1.5 * 2.25 = 3.375, with
	 * scale 3.
	 */
	protected Number compute(BigDecimal left, BigDecimal right)
	{
		return left.multiply(right);
	}

	/**
	 * BigInteger products are exact and cannot overflow.
	 */
	protected Number compute(BigInteger left, BigInteger right)
	{
		return left.multiply(right);
	}

}

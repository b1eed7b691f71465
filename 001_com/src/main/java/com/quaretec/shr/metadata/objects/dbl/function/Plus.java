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
 *  The Plus function returns the sum of the two arguments given.
 *  One compute method is provided for each supported numeric argument type.
 *
 *	<p>
 *	Plus is a builtin function of the SHR Core core domain.
 */
public class Plus extends DBLMathFunction
{
	/**
	 *  Version 1 of the Plus function with two Integer as arguments.  The MetaModel name.
	 */
	public static final String MM1NAME_PLUSINT = "PlusInt";

	/**
	 *  Version 1 of the Plus function with the first Integer argument.  The MetaModel name.
	 */
	public static final String MM1ARG1NAME_INT1 = "PLUSINT_INT1";	
	
	/**
	 *  Version 1 of the Plus function with the second Integer argument.  The MetaModel name.
	 */
	public static final String MM1ARG2NAME_INT2 = "PLUSINT_INT2";	

	/**
	 *  Version 2 of the Plus function with two Decimal as arguments.  The MetaModel name.
	 */
	public static final String MM2NAME_PLUSDECIMAL = "PlusDecimal";

	/**
	 *  Version 2 of the Plus function with the first Decimal argument.  The MetaModel name.
	 */
	public static final String MM2ARG1NAME_DECIMAL1 = "PLUSDECIMAL_DECIMAL1";	
	
	/**
	 *  Version 2 of the Plus function with the second Decimal argument.  The MetaModel name.
	 */
	public static final String MM2ARG2NAME_DECIMAL2 = "PLUSDECIMAL_DECIMAL2";	

	/**
	 *  Version 3 of the Plus function with two Variant as arguments.  The MetaModel name.
	 */
	public static final String MM3NAME_PLUSVARIANT = "PlusVariant";

	/**
	 *  Version 3 of the Plus function with the first Variant argument.  The MetaModel name.
	 */
	public static final String MM3ARG1NAME_VARIANT1 = "PLUSVARIANT_VARIANT1";	
	
	/**
	 *  Version 3 of the Plus function with the second Variant argument.  The MetaModel name.
	 */
	public static final String MM3ARG2NAME_VARIANT2 = "PLUSVARIANT_VARIANT2";	

	/**
	 *	Creates a new Plus internal object.
	 *
	 *	Parameters are as defined in the super class, DBLFunction.
	 */	
	public Plus(Metadata metadata, GUID id, String name, DBLExpression arg1, DBLExpression arg2, String dblFunctionName)
	{
		super(metadata, id, name, Arrays.asList(new Object [] {arg1.getID(), arg2.getID()}), dblFunctionName);
	}

	
	/**
	 *	Creates a new Plus object with no arguments yet defined.
	 *
	 *	Parameters are as defined in the super class, DBLFunction.
	 */	
	public Plus(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}


	/**
	 * 	Computes the arguments as indicated and returns the resulting Number.
	 * 	Overrides inherited method.
	 */
	protected Number compute(Integer value1, Integer value2)
	{
		// Integer addition wraps on overflow: Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE. A
		// null value throws NullPointerException here and in every overload below.
		return new Integer(value1.intValue() + value2.intValue());
	}	
	
	protected Number compute(Short value1, Short value2)
	{
		// Shorts are promoted to int and returned as Integer, so the sum does not wrap at the
		// short range: 30000 + 30000 gives 60000.
		return new Integer(value1.shortValue() + value2.shortValue());
	}	
	
	protected Number compute(Byte value1, Byte value2)
	{
		// Bytes are likewise promoted: 100 + 100 gives Integer 200, not a wrapped byte.
		return new Integer(value1.byteValue() + value2.byteValue());
	}	

	protected Number compute(Float value1, Float value2)
	{
		// The sum is kept in float precision and returned as Float, not widened to Double.
		return new Float(value1.floatValue() + value2.floatValue());
	}	

	protected Number compute(Long value1, Long value2)
	{
		// Long addition wraps on overflow: Long.MAX_VALUE + 1 gives Long.MIN_VALUE.
		return new Long(value1.longValue() + value2.longValue());
	}

	protected Number compute(Double value1, Double value2)
	{
		return new Double(value1.doubleValue() + value2.doubleValue());
	}	


	protected Number compute(BigDecimal value1, BigDecimal value2)
	{
		// Exact, with no rounding. The scale of the result is the larger of the two: 1.5 + 2.25
		// gives 3.75 with scale 2.
		return value1.add(value2);
	}	


	protected Number compute(BigInteger value1, BigInteger value2)
	{
		// Arbitrary precision, so this sum never overflows.
		return value1.add(value2);
	}	
	
	
}

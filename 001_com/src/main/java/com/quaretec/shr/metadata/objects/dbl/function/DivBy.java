/*
 * Divides the first numeric argument by the second, with a compute overload for each pair of
 * same-typed numbers that returns a quotient of the operand type or a widened one. The constants
 * name the method matchers and the division-by-zero exception key for the action mm.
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

public class DivBy extends DBLMathFunction
{
	// -----------------------------------------------
	// Names for the method-matchers in the action mm.
	// -----------------------------------------------
	
	public static final String MM1NAME_DIVBYINT = "DivByInt";
	public static final String MM1ARG1NAME_INT1 = "DIVBYINT_INT1";
	public static final String MM1ARG2NAME_INT2 = "DIVBYINT_INT2";
	public static final String MM2NAME_DIVBYDECIMAL = "DivByDecimal";
	public static final String MM2ARG1NAME_DECIMAL1 = "DIVBYDECIMAL_DECIMAL1";
	public static final String MM2ARG2NAME_DECIMAL2 = "DIVBYDECIMAL_DECIMAL2";
	public static final String MM3NAME_DIVBYVARIANT = "DivByVariant";
	public static final String MM3ARG1NAME_VARIANT1 = "DIVBYVARIANT_VARIANT1";
	public static final String MM3ARG2NAME_VARIANT2 = "DIVBYVARIANT_VARIANT2";
	
	// -----------------------------------------------
	// Names for the exceptions in the action mm.
	// -----------------------------------------------

	public static final String XP_DIVBY0 = "EXP_IBR_FN_DIVBY_DIVBY0";
	
	
	/**
	 * This constructor is provided for DBL extensions that build this function programmatically.
	 */
	public DivBy(Metadata metadata, GUID id, String name, DBLExpression arg1, DBLExpression arg2, String dblFunctionName)
	{
		super(metadata,id,name, Arrays.asList(new Object[]{arg1.getID(),arg2.getID()}),dblFunctionName);
	}
	
	/**
	 * Constructor from various argument types. This is for use by the Metadata management code.
	 */
	public DivBy(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata,id,name,args,dblFunctionName);
	}
	
	// Handle all of the numeric cases
	
	protected Number compute(Integer number1, Integer number2)
	{
		// Integer division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3; a zero
		// divisor throws ArithmeticException.
		return new Integer(number1 / number2);
	}

	protected Number compute(Short number1, Short number2)
	{
		// Short and Byte operands are unboxed and promoted to int, so the quotient is returned as
		// an Integer rather than in the operand type.
		return new Integer(number1 / number2);
	}

	protected Number compute(Byte number1, Byte number2)
	{
		return new Integer(number1 / number2);
	}
	
	protected Number compute(Float number1, Float number2)
	{
		// Float and Double division by zero does not throw; 1 / 0 gives Infinity and 0 / 0 gives
		// NaN.
		return new Float(number1 / number2);
	}

	protected Number compute(Long number1, Long number2)
	{
		return new Long(number1 / number2);
	}
	
	protected Number compute(Double number1, Double number2)
	{
		return new Double(number1 / number2);
	}
	
	protected Number compute(BigDecimal number1, BigDecimal number2)
	{
		// The quotient keeps the scale of number1 and rounds toward negative infinity. For
		// example, 7.0 / 2 gives 3.5, 1 / 3 gives 0 and -1 / 3 gives -1; a zero divisor throws
		// ArithmeticException.
		return number1.divide( number2 , BigDecimal.ROUND_FLOOR);
	}

	protected Number compute(BigInteger number1, BigInteger number2)
	{
		// BigInteger division truncates toward zero like int division, and a zero divisor throws
		// ArithmeticException.
		return number1.divide( number2 );
	}
}

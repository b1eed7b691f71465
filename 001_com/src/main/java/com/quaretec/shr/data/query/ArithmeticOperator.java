/*
 * Defines the arithmetic operators as shared static instances, one per operator code, with each
 * subclass supplying evaluate. The operator code indexes the OPERATORS table for the operator's
 * text. Two promote methods apply one widening order, INT to FLOAT to DECIMAL: the int form works
 * on type codes at compile time, and the Object form works on runtime values. The remaining
 * helpers test for numeric values and raise the type-mismatch errors.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dp.query.DPArithmeticOperator;
import com.quaretec.shr.data.error.EpiDataException;

import java.math.BigDecimal;

public abstract class ArithmeticOperator implements DPArithmeticOperator {

	/**
	 * Operator code; it also indexes OPERATORS for the display string.
	 */
	private int _code;
	
	public static ArithmeticOperator ADD = new AdditionOperator(OPERATOR_ADDITION);
	public static ArithmeticOperator MUL = new MultiplicationOperator(OPERATOR_MULTIPLICATION);
	public static ArithmeticOperator SUB = new SubtractionOperator(OPERATOR_SUBTRACTION);
	public static ArithmeticOperator NEG = new NegationOperator(OPERATOR_NEGATION);
	public static ArithmeticOperator DIV = new DivisionOperator(OPERATOR_DIVISION);
	public static ArithmeticOperator MOD = new ModuloOperator(OPERATOR_MODULO);
	public static ArithmeticOperator CONCAT = new ConcatenationOperator(OPERATOR_CONCATENATION);
	
	protected ArithmeticOperator(int code) {
		this._code = code;
	}
		
	/**
	 * @see com.quaretec.shr.data.dp.query.DPArithmeticOperator#getOperator()
	 */
	public int getOperator() {
		return this._code;
	}
	
	public String getOperatorString() {
		return OPERATORS[this._code];
	}

	/**
	 * Applies this operator to the operands; leftValue is null for unary operators.
	 */
	public abstract Object evaluate(Object leftValue, Object rightValue) throws EpiDataException;

	/**
	 * Widens the candidate type to the target when the target is wider; otherwise returns the
	 * candidate unchanged. promote(DECIMAL, INT) gives DECIMAL and promote(FLOAT, INT) gives
	 * FLOAT, but promote(INT, FLOAT) stays FLOAT and promote(INT, DECIMAL) stays DECIMAL. The
	 * result is therefore never narrower than the candidate.
	 */
	public static int promote(int target, int candidate) {
		int promoted = candidate;
		if(target != candidate) {
			if(target == BioAttributeTypes.DECIMAL_TYPE) {
				if(candidate == BioAttributeTypes.FLOAT_TYPE || candidate == BioAttributeTypes.INT_TYPE) { // promote right side
					promoted = BioAttributeTypes.DECIMAL_TYPE;
				}
			} else if(target == BioAttributeTypes.FLOAT_TYPE) {
				if(candidate == BioAttributeTypes.INT_TYPE) {  // promote right side
					promoted = BioAttributeTypes.FLOAT_TYPE;
				}
			}
		}
		return promoted;
	}
	
	/**
	 * Runtime counterpart of the int form. Both arguments must be non-null because their classes
	 * are compared. An Integer or Double paired with a BigDecimal becomes a BigDecimal built from
	 * its double value, which keeps the double's exact binary expansion, so 0.1 does not become
	 * exactly 0.1. An Integer paired with a Double becomes a Double, and other pairs come back
	 * unchanged.
	 */
	protected static Object promote(Object target, Object candidate) 
	{
		Object promoted = candidate;
		
		if(!target.getClass().equals(candidate.getClass())) 
		{
			if (target instanceof BigDecimal) 
			{
				if(candidate instanceof Double || candidate instanceof Integer) 
				{  
					Number n = ((Number)candidate);
					promoted = new BigDecimal(n.doubleValue()); // promotion to BigDecimal
				}
			} 
			else if (target instanceof Double)
			{
				if(candidate instanceof Integer) 
				{  // promote integer to double
					Number n = ((Number)candidate);
					promoted = new Double(n.doubleValue());
				}
			} 
		}
		return promoted;
	}
	
	/**
	 * Only these three classes count as numeric; Long or Float values do not.
	 */
	protected boolean isNumeric(Object object) {
		return 
			object instanceof BigDecimal || 
			object instanceof Double || 
			object instanceof Integer;
	}

	/**
	 * Always throws. The unary form reports only the right operand, which must be non-null because
	 * its class name and toString are used.
	 */
	protected void throwInvalidTypesException(ArithmeticOperator op, Object rightSide) throws EpiDataException
	{
		throw new EpiDataException(	
				"EXP_QUERY_EVAL_ARITH_OP_UNARY_INVALID_TYPES",
				"Operation '{0}' is incompatible with an operand of type {1} and value {2}.",
				new String[] {op.getOperatorString(), 
					  		  rightSide.getClass().getName(),
					  		  rightSide.toString()}
				);		
	}
	
	protected void throwInvalidTypesException(Object leftSide, ArithmeticOperator op, Object rightSide) throws EpiDataException
	{
		throw new EpiDataException(	
				"EXP_QUERY_EVAL_ARITH_OP_INVALID_TYPES",
				"Operation '{0}' is incompatible with operands of types {1} and {2} and values {3} and {4} respectively.",
				new String[] {op.getOperatorString(), 
					  		  leftSide.getClass().getName(),
					  		  rightSide.getClass().getName(),
					  		  leftSide.toString(),
					  		  rightSide.toString()}
				);
	}
}

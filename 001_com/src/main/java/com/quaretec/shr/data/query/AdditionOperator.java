package com.quaretec.shr.data.query;

import com.quaretec.shr.data.error.EpiDataException;

import java.math.BigDecimal;

/**
 * Addition operator: +
 * 
 */
class AdditionOperator extends ArithmeticOperator {

/**
 * Constructor.
 * @param code The operator code.
 */
public AdditionOperator(int code) {
  super(code);
}

/**
 * Returns a value resulting from the given operation on the left and right
 * side values. The values passed in might currently need to be type promoted
 * first.
 * @param leftSide The left side value for the operation.
 * @param rightSide The right side value for the operation.
 * @return Resulting value.
 * @throws EpiDataException Invalid parameter types
 */
public Object evaluate(Object leftSide, Object rightSide) throws EpiDataException {
  Object retval = null;

  if ((!(isNumeric(leftSide)) || (!(isNumeric(rightSide)))))
    throwInvalidTypesException(leftSide, this, rightSide);
  // Bring both operands to a common numeric type
  rightSide = promote(leftSide, rightSide);
  // Promotion runs in both directions so that both operands end up as the same type. The casts
  // below rely on that.
  leftSide = promote(rightSide, leftSide);
  
  if (leftSide instanceof BigDecimal) {
    BigDecimal leftBD = (BigDecimal)leftSide;
    BigDecimal rightBD = (BigDecimal)rightSide;
    retval = leftBD.add(rightBD);
  } else if (leftSide instanceof Double) {
    double leftD = ((Double)leftSide).doubleValue();
    double rightD = ((Double)rightSide).doubleValue();
    retval = new Double(leftD + rightD);
  } else if (leftSide instanceof Integer) {
    int leftInt = ((Integer)leftSide).intValue();
    int rightInt = ((Integer)rightSide).intValue();
    // int addition wraps on overflow, so Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
    retval = new Integer(leftInt + rightInt);
  }

  // Null if the promoted type is none of BigDecimal, Double or Integer.
  return retval;
}

}

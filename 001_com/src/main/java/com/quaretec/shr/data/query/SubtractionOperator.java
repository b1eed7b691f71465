/*
 * Subtracts one numeric operand from another after bringing both to a common type, returning a
 * BigDecimal, Double or Integer result; non-numeric operands are rejected through
 * throwInvalidTypesException.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.error.EpiDataException;

import java.math.BigDecimal;

class SubtractionOperator extends ArithmeticOperator {

  public SubtractionOperator(int code) {
    super(code);
  }

  public Object evaluate(Object leftSide, Object rightSide) throws EpiDataException {
    Object retval = null;

    if (!isNumeric(leftSide) || !isNumeric(rightSide)) {
      throwInvalidTypesException(leftSide, this, rightSide);
    }

    // get the types sorted out
    rightSide = this.promote(leftSide, rightSide);
    // Right is promoted against left, then left against the new right; the casts below assume both
    // end up with the same type.
    leftSide = this.promote(rightSide, leftSide);

    if (leftSide instanceof BigDecimal) {
      BigDecimal leftBD = (BigDecimal) leftSide;
      BigDecimal rightBD = (BigDecimal) rightSide;
      retval = leftBD.subtract(rightBD);
    }
    else if (leftSide instanceof Double) {
      double leftD = ((Double) leftSide).doubleValue();
      double rightD = ((Double) rightSide).doubleValue();
      retval = new Double(leftD - rightD);
    }
    else if (leftSide instanceof Integer) {
      int leftInt = ((Integer) leftSide).intValue();
      int rightInt = ((Integer) rightSide).intValue();
      // Plain int subtraction wraps on overflow, as Java int arithmetic does.
      retval = new Integer(leftInt - rightInt);
    }

    return retval;
  }

}

/*
 * Divides two numeric operands after promoting them, with a branch each for BigDecimal, Double and
 * Integer. Non-numeric operands go to throwInvalidTypesException, and a leftSide of any other
 * class leaves the result null.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.error.EpiDataException;

import java.math.BigDecimal;

class DivisionOperator extends ArithmeticOperator
{

    public DivisionOperator(int code)
    {
        super(code);
    }

    public Object evaluate(Object leftSide, Object rightSide) throws EpiDataException
    {
        Object retval = null;

        if (!isNumeric(leftSide) || !isNumeric(rightSide))
        {
            throwInvalidTypesException(leftSide, this, rightSide);
        }

        // Both promote calls run before the branches below, which check only leftSide's class and
        // cast rightSide to the same class.
        rightSide = promote(leftSide, rightSide);
        leftSide = promote(rightSide, leftSide);

        if (leftSide instanceof java.math.BigDecimal)
        {
            java.math.BigDecimal leftBD = (java.math.BigDecimal)leftSide;
            java.math.BigDecimal rightBD = (java.math.BigDecimal)rightSide;

            // Example: 1.5 (scale 1) / 0.25 (scale 2) takes scale 2, raised to 6, giving 6.000000;
            // 1 / 3 gives 0.333333. A zero divisor throws ArithmeticException.
            int scale = (leftBD.scale() > rightBD.scale()) ? leftBD.scale() : rightBD.scale();
            // Use at least 6 decimal places of precision when dividing BigDecimals.
            scale = scale < 6 ? 6 : scale;

            retval = leftBD.divide(rightBD, scale, BigDecimal.ROUND_HALF_DOWN);
        }
        else if (leftSide instanceof Double)
        {
            double leftD = ((Double)leftSide).doubleValue();
            double rightD = ((Double)rightSide).doubleValue();
            // Double division does not throw on zero: 1.0 / 0.0 gives Infinity and 0.0 / 0.0 gives
            // NaN.
            retval = new Double(leftD / rightD);
        }
        else if (leftSide instanceof Integer)
        {
            int leftInt = ((Integer)leftSide).intValue();
            int rightInt = ((Integer)rightSide).intValue();
            // Integer division truncates toward zero, e.g. 7 / 2 gives 3 and -7 / 2 gives -3; a
            // zero divisor throws ArithmeticException.
            retval = new Integer(leftInt / rightInt);
        }

        return retval;
    }

}

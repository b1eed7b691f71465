package com.quaretec.shr.data.query;

import com.quaretec.shr.data.error.EpiDataException;

import java.math.BigDecimal;

class MultiplicationOperator extends ArithmeticOperator
{
    /**
     * Create a new multiplication operator
     *
     * @param code the operator code (see BooleanOperator.getOperator)
     */
    public MultiplicationOperator (int code)
    {
        super (code);
    }

    /**
     * Evaluate the product of the operands.
     *
     * @param leftSide the left side of the arithmetic expression
     * @param rightSide the right side of the arithmetic expression
     * @return the result of the expression.
     */
    public Object evaluate (Object leftSide,
                            Object rightSide)
        throws EpiDataException
    {
        Object retval = null;

        // Make sure the operands are numeric.
        if (!(isNumeric (leftSide) && isNumeric (rightSide)))
            { throwInvalidTypesException (leftSide, this, rightSide); }

        // Coerce the two sides to the "largest" of the two
        rightSide = promote (leftSide, rightSide);
        // After both promote calls the two sides share one type, so the branches below test only
        // the left side.
        leftSide = promote (rightSide, leftSide);

        if (leftSide instanceof BigDecimal)
        {
                BigDecimal leftBD = (BigDecimal) leftSide;
                BigDecimal rightBD = (BigDecimal) rightSide;

                // We just multiply the two big decimals together.
                retval = leftBD.multiply (rightBD);

        }
        else if (leftSide instanceof Double)
        {
                double leftD = ((Double) leftSide).doubleValue ();
                double rightD = ((Double) rightSide).doubleValue ();

                // IEEE double rules apply, so overflow yields infinity instead of an error.
                retval = new Double (leftD * rightD);

        }
        else if (leftSide instanceof Integer)
        {
                // Since the integers come from SQL, which uses 4-byte signed
                // integers, and these integers are only participating in
                // multiplication, we make everything an int, not a long.
                int leftInt = ((Integer) leftSide).intValue ();
                int rightInt = ((Integer) rightSide).intValue ();

                // int multiplication wraps on overflow; 65536 * 65536 gives 0.
                retval = new Integer (leftInt * rightInt);
        }

        // This stays null if the promoted type is none of BigDecimal, Double or Integer.
        return retval;

    }
}

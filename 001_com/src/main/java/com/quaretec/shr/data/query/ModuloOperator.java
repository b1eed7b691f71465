package com.quaretec.shr.data.query;

import com.quaretec.shr.data.error.EpiDataException;

class ModuloOperator extends ArithmeticOperator
{

    /**
     * Create a new modulo operator
     *
     * @param code the operator code (see BooleanOperator.getOperator)
     */
    public ModuloOperator (int code)
    {
        super (code);
    }

    /**
     * Evaluate the modulus of the operands.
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

        // Coerce the two sides to the "largest" of the two
        rightSide = promote (leftSide, rightSide);
        // Each side is promoted against the other. The type check comes after promotion, so only
        // pairs that end up as Integer are accepted.
        leftSide = promote (rightSide, leftSide);

        // Only integer operands are supported.
        if (!(leftSide instanceof Integer) || !(rightSide instanceof Integer))
            { throwInvalidTypesException (leftSide, this, rightSide); }

        int leftInt = ((Integer) leftSide).intValue ();
        int rightInt = ((Integer) rightSide).intValue ();

        // Java % takes the sign of the left operand, so -7 % 3 gives -1. A right side of 0 throws
        // ArithmeticException.
        retval = new Integer (leftInt % rightInt);

        return retval;

    }
}

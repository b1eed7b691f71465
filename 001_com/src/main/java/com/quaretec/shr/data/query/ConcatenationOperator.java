/*
 * Arithmetic operator that joins two strings, e.g. "ab" and "cd" give "abcd".
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.error.EpiDataException;

class ConcatenationOperator extends ArithmeticOperator
{

    public ConcatenationOperator(int code)
    {
        super(code);
    }

    public Object evaluate(Object leftSide, Object rightSide) throws EpiDataException
    {
        Object retval = null;

        // A null or non-String on either side is handed to throwInvalidTypesException before the
        // casts.
        if (!(leftSide instanceof String) || !(rightSide instanceof String))
        {
            throwInvalidTypesException(leftSide, this, rightSide);
        }

        String leftString = (String)leftSide;
        String rightString = (String)rightSide;

        retval = leftString.concat(rightString);

        return retval;
    }

}

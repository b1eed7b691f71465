/*
 * Negates one numeric operand. The result always comes from the right side, while the class of the
 * left side picks the branch. When the left side is null, the right operand's own class decides
 * instead: Integer 5 gives Integer -5, and BigDecimal 2.5 gives -2.5. A class outside BigDecimal,
 * Double and Integer leaves the result null.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.error.EpiDataException;

import java.math.BigDecimal;

class NegationOperator extends ArithmeticOperator 
{
    public NegationOperator(int operator) 
    {
        super(operator);
    }

    public Object evaluate(Object leftSide, Object rightSide)
        throws EpiDataException 
    {
        Object retval = null;

        // All numeric
        if( !isNumeric(rightSide) )
        {
            throwInvalidTypesException(this,rightSide);
        }

        if(leftSide == null) {
            leftSide = rightSide;
        }
        if( leftSide instanceof BigDecimal )
        {
            BigDecimal rightBD = (BigDecimal) rightSide;
            retval = rightBD.negate();
        }
        else if( leftSide instanceof Double )
        {
            double rightD = ((Double)rightSide).doubleValue();
            retval = new Double(-rightD);
        }
        else if( leftSide instanceof Integer )
        {
            int rightInt = ((Integer)rightSide).intValue();
            retval = new Integer(-rightInt);
        }
        return retval;
    }
}

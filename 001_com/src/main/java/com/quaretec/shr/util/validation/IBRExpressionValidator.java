/*
 * Validates a Bio by evaluating a DBL expression against it, and the value passes only when the
 * result is Boolean true.
 */
package com.quaretec.shr.util.validation;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.TimeZone;

public class IBRExpressionValidator implements Validator
{
    private DBLExpression _dblExpr;

    public IBRExpressionValidator(DBLExpression dblExpr)
    {
        // A null expression is rejected up front, so isValid need not check for it.
        Assert.assertCondition(dblExpr != null, "Null dbl expression supplied to dbl expression validator");
        _dblExpr = dblExpr;
    }

    public boolean isValid(Object value, TimeZone tz) throws EpiException
    {
        // Unlike the range validators, null and non-Bio values fail here instead of passing.
        if (! (value instanceof Bio)) return false;
        Object o = DBLContext.evaluate((Bio)value, _dblExpr);
        // Must be a Boolean type whose value is true for success
        return (o instanceof Boolean && ((Boolean) o).booleanValue());
    }
}

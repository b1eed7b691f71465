/*
 * Wraps one DBLExpression for the DBL2 API. Identity and name come from the wrapped expression,
 * which is also the summarised object used for toString and for gathering state. Evaluation
 * forwards to the expression with the given context.
 */
package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.dbl.DBL2Expression;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.StringSummarizable;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.Serializable;

/**
 * Internal implementation of DBL2Expression.
 */
public class ExpressionImpl extends EvaluatableImpl implements DBL2Expression
{
    /*-------------------------------------------------------------------------
     * DBL2Expression methods
     *-----------------------------------------------------------------------*/

    public Serializable getID()
    {
        return _expression.getID();
    }

    public String getName()
    {
        String name = _expression.getName();
        // An unnamed expression, whether null or blank, gets a generated name, so the result is
        // never empty. For example, a blank name becomes "Expression " followed by the ID text.
        if (name == null || name.length() == 0)
        {
            name = "Expression " + _expression.getID().toString();
        }

        return name;
    }

    /*-------------------------------------------------------------------------
     * Internal methods
     *-----------------------------------------------------------------------*/

    protected StringSummarizable getStringSummarizable()
    {
        return _expression;
    }


    ExpressionImpl(DBLExpression expression)
    {
        this._expression = expression;
    }


    Object evaluate(ContextImpl context, boolean oldValues) throws EpiException
    {
        // The old-values mode is set on the context first, since the expression's evaluate
        // receives only the context.
        context.setAlwaysUseOldValues(oldValues);

        return _expression.evaluate(context);
    }

    /*-------------------------------------------------------------------------
     * Instance variables
     *-----------------------------------------------------------------------*/

    private DBLExpression _expression;
}

/*
 * Wraps a DBLStatement for the DBL2 API the way ExpressionImpl wraps an expression. Evaluation,
 * however, executes the statement and turns its integer outcome into either the context's result
 * or one of two cancellation exceptions.
 */
package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.dbl.DBL2Statement;
import com.quaretec.shr.dbl.exception.EpiCancelExtensionsException;
import com.quaretec.shr.dbl.exception.EpiCancelProcessingException;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.metadata.objects.dbl.StringSummarizable;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.Serializable;

/**
 * Internal implementation of DBL2Statement.
 */
public class StatementImpl extends EvaluatableImpl implements DBL2Statement
{
    /*-------------------------------------------------------------------------
     * DBL2Statement methods
     *-----------------------------------------------------------------------*/

    public Serializable getID()
    {
        return _statement.getID();
    }

    public String getName()
    {
        String name = _statement.getName();
        // A statement with no name is named from its ID, for example "Statement " followed by the
        // ID text.
        if (name == null || name.length() == 0)
        {
            name = "Statement " + _statement.getID().toString();
        }

        return name;
    }

    /*-------------------------------------------------------------------------
     * Internal methods
     *-----------------------------------------------------------------------*/

    protected StringSummarizable getStringSummarizable()
    {
        return _statement;
    }


    StatementImpl(DBLStatement statement)
    {
        this._statement = statement;
    }


    Object evaluate(ContextImpl context, boolean oldValues) throws EpiException
    {
        // The old-values mode must be set on the context before execution, since execute receives
        // only the context.
        context.setAlwaysUseOldValues(oldValues);

        // Any outcome other than 1 or 2, such as 0, returns whatever result the statement left in
        // the context. The two cancel codes are reported only as exceptions, never as return
        // values.
        int ret = _statement.execute(context);

        // 1 cancels processing, 2 cancels extensions
        if (ret == 1)
            throw new EpiCancelProcessingException("EXP_DBL2_CANCEL_PROCESSING", "Cancel Processing");
        else if (ret == 2)
            throw new EpiCancelExtensionsException("EXP_DBL2_CANCEL_EXTENSIONS", "Cancel Extensions");
        else
            return context.getResult();
    }

    /*-------------------------------------------------------------------------
     * Instance variables
     *-----------------------------------------------------------------------*/

    private DBLStatement _statement;
}

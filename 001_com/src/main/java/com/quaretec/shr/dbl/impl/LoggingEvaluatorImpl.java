/*
 * Decorator in the evaluator chain that writes a debug entry before each evaluation and another
 * after it. After success the entry holds the summary in the context; after failure it holds that
 * summary plus the stack trace. The wrapped evaluator, reached through the superclass, does the
 * actual work.
 */
package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.dbl.DBL2Context;
import com.quaretec.shr.dbl.DBL2Evaluatable;
import com.quaretec.shr.dbl.DBL2Evaluator;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Cascading Evaluator which logs each evaluation.
 */
public class LoggingEvaluatorImpl extends CascadeEvaluatorImpl implements DBL2Evaluator
{

    /*************************************************************************
     * Static Constants
     *************************************************************************/

    private final static ILoggerCategory _log =
            LoggerFactory.getInstance(LoggingEvaluatorImpl.class);
    
    /*************************************************************************
     * Constructors, Initialization
     *************************************************************************/
    
    public LoggingEvaluatorImpl(DBL2Evaluator evaluator)
    {
        super(evaluator);
    }
    
    /*************************************************************************
     * Public Methods
     *************************************************************************/

    /*-------------------------------------------------------------------------
     * DBL2Evaluator Interface
     *-----------------------------------------------------------------------*/
    
    public Object evaluate(DBL2Context context, DBL2Evaluatable evaluatable) throws EpiException
    {
        // VOID is only a placeholder: it is replaced by the delegate's result on success, and on
        // failure the exception is rethrown, so VOID is never returned.
        Object result = VOID;
        
        try
        {
            // The entry log uses the summary without a context, since nothing has been evaluated
            // yet.
            _log.debug("LOG_IBR_CONTEXT_EVALUATE", "{0}", SuggestedCategory.DBL,
                    evaluatable.toString());
            
            result = super.evaluate(context, evaluatable);
        }
        catch (EpiException e)
        {
            // The failure entry joins the summary in the context with the exception's stack trace.
            // The same exception is then rethrown unchanged, so this layer does not alter error
            // handling.
            _log.debug("LOG_IBR_CONTEXT_EVALUATE_EXCEPTION", "{0}", SuggestedCategory.DBL,
                    evaluatable.toString(context, e));
            
            throw e;
        }
        
        // Written only after a successful evaluation, using the summary in the context.
        _log.debug("LOG_IBR_CONTEXT_EVALUATE_RESULT", "{0}", SuggestedCategory.DBL,
                evaluatable.toString(context));
        
        return result;
    }

}

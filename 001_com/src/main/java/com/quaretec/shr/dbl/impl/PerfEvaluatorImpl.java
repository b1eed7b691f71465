/*
 * Decorator that measures each evaluation at two levels. An event is recorded through PerfMonitor
 * when global monitoring is on, and a timed statistic is recorded through PerformanceMonitor when
 * profiling is also on. When monitoring is off, it only delegates to the wrapped evaluator.
 */
package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.dbl.DBL2Context;
import com.quaretec.shr.dbl.DBL2Evaluatable;
import com.quaretec.shr.dbl.DBL2Evaluator;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.perf.PerformanceMonitor;
import com.quaretec.shr.util.profiling.PerfMonitor;

/**
 * Cascading Evaluator which implements performance metrics.
 */
public class PerfEvaluatorImpl extends CascadeEvaluatorImpl implements DBL2Evaluator
{

    /*************************************************************************
     * Constructors, Initialization
     *************************************************************************/

    public                      PerfEvaluatorImpl(DBL2Evaluator evaluator)
    {
        super(evaluator);
    }

    /*************************************************************************
     * Public Methods
     *************************************************************************/

    /*-------------------------------------------------------------------------
     * DBL2Evaluator Interface
     *-----------------------------------------------------------------------*/

    public Object evaluate(DBL2Context context, DBL2Evaluatable evaluatable)
        throws EpiException
    {
        Object result = null;

        // Global profiling
        if (!PerfMonitor.isEnabled())
        {
            // No performance monitoring, just evaluate
            return super.evaluate(context, evaluatable);
        }
        
        // The event label is built from the name and ID. For an unnamed expression with ID g, the
        // label is "evaluating Expression g id = g".
        int threadEventHandle = PerfMonitor.startEvent(
                evaluatable.getClass(),
                "evaluating " + evaluatable.getName() + " id = " +
                    evaluatable.getID().toString());
        try
        {
            // Code profiling
            PerformanceMonitor pm = PerformanceMonitor.getInstance();
    
            // Even when profiling is off, this return happens inside the try, so the finally block
            // still stops the event started above.
            if (!pm.isProfilingEnabled())
            {
                // No profiling, just evaluate
                return super.evaluate(context, evaluatable);
            }
            
            PerformanceMonitor.StatHandle eventHandle;
            
            // Call evaluate wrapped in profiling code
            eventHandle = pm.begin();
            
            // Only the delegate's evaluation lies between begin and end, so the statistic leaves
            // out this layer's own work.
            result = super.evaluate(context, evaluatable);
            
            // The statistic is recorded under a fixed category string together with the
            // evaluatable's name.
            pm.end("Intelligent Business Rule Expressions", evaluatable.getName(), eventHandle);
            return result;
        
        }
        finally 
        {
            // Runs on every exit once the event has started, including exceptions from the
            // delegate, so each started event is stopped.
            PerfMonitor.stopEvent(threadEventHandle, null, null);
        }

    }
}

package com.quaretec.shr.util.defaults;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Each call computes one default value from the given context.
 */
public interface DefaultEvaluator {

    // Evaluate a default value either at early or late binding
    Object evaluate(DefaultEvaluatorContext ctxt)
        throws EpiException;
    
}

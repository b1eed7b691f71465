/*
 * Wraps another DBL2Evaluator and hands each evaluate call to it unchanged. The inherited
 * evaluatePredicate calls evaluate, so predicates also go through the wrapped evaluator.
 */
package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.dbl.DBL2Context;
import com.quaretec.shr.dbl.DBL2Evaluatable;
import com.quaretec.shr.dbl.DBL2Evaluator;
import com.quaretec.shr.util.exceptions.EpiException;

public class CascadeEvaluatorImpl extends DefaultEvaluatorImpl implements DBL2Evaluator {
	public CascadeEvaluatorImpl(DBL2Evaluator subEvaluator) {
		_subEvaluator = subEvaluator;
	}

    public Object evaluate(DBL2Context context, DBL2Evaluatable evaluatable) throws EpiException {
		return _subEvaluator.evaluate(context, evaluatable);
    }


    /**
     * The delegate set once in the constructor and used for every call.
     */
    private DBL2Evaluator _subEvaluator;
}

/*
 * Adds nothing to the cascade wrapper. Evaluation goes straight through to the wrapped evaluator
 * passed to the constructor.
 */
package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.dbl.DBL2Context;
import com.quaretec.shr.dbl.DBL2Evaluatable;
import com.quaretec.shr.dbl.DBL2Evaluator;
import com.quaretec.shr.util.exceptions.EpiException;

public class DebugEvaluatorImpl extends CascadeEvaluatorImpl implements DBL2Evaluator {

	public DebugEvaluatorImpl(DBL2Evaluator evaluator) {
		super(evaluator);
	}

    public Object evaluate(DBL2Context context, DBL2Evaluatable evaluatable) throws EpiException {
		return super.evaluate(context, evaluatable);
    }


}

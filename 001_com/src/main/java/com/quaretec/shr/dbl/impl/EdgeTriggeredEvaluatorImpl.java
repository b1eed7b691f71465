package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.dbl.DBL2Context;
import com.quaretec.shr.dbl.DBL2Evaluatable;
import com.quaretec.shr.dbl.DBL2Evaluator;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Yields true only for an expression that is true on the current values but was not true on the old values.
 */
public class EdgeTriggeredEvaluatorImpl extends DefaultEvaluatorImpl implements DBL2Evaluator {
    public Object evaluate(DBL2Context context, DBL2Evaluatable evaluatable) throws EpiException {
		// Non-expressions, null included, yield FALSE before the context is checked.
		if (!(evaluatable instanceof ExpressionImpl)) {
			return Boolean.FALSE;
		}
		if (context == null) {
			throw new EpiRuntimeException("EXP_DBL2_EVAL_NULL_CONTEXT", "Context was null", SuggestedCategory.DBL);
		}
		if (!(context instanceof ContextImpl)) {
			throw new EpiRuntimeException("EXP_DBL2_EVAL_BAD_CONTEXT", "Context was not a ContextImpl",
					SuggestedCategory.DBL);
		}
		ContextImpl conImpl = (ContextImpl) context;
		EvaluatableImpl evalImpl = (EvaluatableImpl) evaluatable;
		// Assumes an expression always returns a Boolean.
		Boolean result = (Boolean) evalImpl.evaluate(conImpl, false);
		/* don't evaluate it again, if it is already false */
		if (!result.booleanValue()) {
			return result;
		}
		// Second pass uses old values. The result is TRUE only for a current true with an old
		// false. An old true gives FALSE.
		result = (Boolean) evalImpl.evaluate(conImpl, true);
		return result.booleanValue() ? Boolean.FALSE : Boolean.TRUE;
	}



}

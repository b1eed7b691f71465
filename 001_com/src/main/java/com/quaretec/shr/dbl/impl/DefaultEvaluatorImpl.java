package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.dbl.DBL2Context;
import com.quaretec.shr.dbl.DBL2Evaluatable;
import com.quaretec.shr.dbl.DBL2Evaluator;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * An attempt at a "one -size fits all" implementation of the DBL2 Evaluator. This evaluator supports the following key
 * semantics:
 * <ul>
 * <li>Boolean evaluation of expressions
 * <li>Evaluation of statements and the instantiation of the rules engine semantics that it implies.
 */
public class DefaultEvaluatorImpl implements DBL2Evaluator {
	/**
	 * Accepts only a ContextImpl and an EvaluatableImpl. Nulls or other types throw
	 * EpiRuntimeException. The false flag selects current values, where EdgeTriggeredEvaluatorImpl
	 * passes true for old ones.
	 */
	public Object evaluate(DBL2Context context, DBL2Evaluatable evaluatable) throws EpiException {
		if (context == null) {
			throw new EpiRuntimeException("EXP_DBL2_EVAL_NULL_CONTEXT", "Context was null", SuggestedCategory.DBL);
		}
		if (!(context instanceof ContextImpl)) {
			throw new EpiRuntimeException("EXP_DBL2_EVAL_BAD_CONTEXT", "Context was not a ContextImpl",
					SuggestedCategory.DBL);
		}
		ContextImpl conImpl = (ContextImpl) context;
		if (evaluatable == null) {
			throw new EpiRuntimeException("EXP_DBL2_EVAL_NULL_EVALUATABLE", "Evaluatable was null", SuggestedCategory.DBL);
		}
		if (!(evaluatable instanceof EvaluatableImpl)) {
			throw new EpiRuntimeException("EXP_DBL2_EVAL_BAD_EVALUATABLE", "Evaluatable was not a EvaluatableImpl",
					SuggestedCategory.DBL);
		}
		EvaluatableImpl evalImpl = (EvaluatableImpl) evaluatable;
		return evalImpl.evaluate(conImpl, false);
	}

	/**
	 * Calls evaluate polymorphically, so subclass overrides apply. Any non-Boolean result, null
	 * included, raises EpiException.
	 */
	public boolean evaluatePredicate(DBL2Context context, DBL2Evaluatable evaluatable) throws EpiException {
		Object ret = evaluate(context, evaluatable);
		if (ret instanceof Boolean) {
			return ((Boolean) ret).booleanValue();
		}
		throw new EpiException("DBL_NOT_PREDICATE", "This DBL Script does not return a boolean value",
				SuggestedCategory.DBL);
	}

}

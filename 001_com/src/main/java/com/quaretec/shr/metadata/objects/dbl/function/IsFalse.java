/*
 * True only when the first argument evaluates to exactly Boolean.FALSE; with no arguments, a null
 * result or any non-Boolean value, the answer is false.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.metadata.objects.dbl.DBLPredicate;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

public class IsFalse extends DBLPredicate implements
		DBLFunction.DBLComparisonFunction {

					
		public IsFalse(Metadata metadata, GUID id, String name, 
		String retType, List args, String dblFunctionName) {
		super(metadata, id, name, args, dblFunctionName);
	}

	public boolean evaluatePredicate(DBLContext context) 
		throws EpiException {
		if (getNumArguments() == 0) return false;
		// Looks the argument expression up in the metadata by its ID and evaluates it directly
		// rather than through evaluateArgument.
		DBLExpression expr = getMetadata().getDBLExpression(getArgument(0));
		return Boolean.FALSE.equals(expr.evaluate(context));	
	}
}

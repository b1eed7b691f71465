/*
 * Evaluates an evaluatable in a context, either for a value or for a boolean.
 */
package com.quaretec.shr.dbl;

import com.quaretec.shr.util.exceptions.EpiException;

public interface DBL2Evaluator {

    /**
     * VOID is a unique marker object, and it only ever equals itself.
     */
    public static final Object VOID = new Object();

    public Object evaluate(DBL2Context dbCntx, DBL2Evaluatable dblEval) throws EpiException;

    public boolean evaluatePredicate(DBL2Context dbCntx, DBL2Evaluatable dblEval) throws EpiException;
}

/*
 * Serializable state that evaluatables are added to and that reports whether it is empty.
 */
package com.quaretec.shr.dbl;

import java.io.Serializable;

public interface DBL2EvaluatableState extends Serializable {

    public void addEvaluatable(DBL2Evaluatable ev);

    public boolean isEmpty();

}

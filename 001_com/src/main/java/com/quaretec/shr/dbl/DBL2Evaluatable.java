/*
 * Common contract for statements and expressions: a name, a serializable ID, and state.
 */
package com.quaretec.shr.dbl;

import java.io.Serializable;

public interface DBL2Evaluatable extends DBL2Summarizable {

    public String getName();

    public Serializable getID();

    public DBL2EvaluatableState getState();
}

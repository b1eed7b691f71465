/*
 * Renders an evaluatable as text, optionally using a context and a thrown error.
 */
package com.quaretec.shr.dbl;

public interface DBL2Summarizable {

    public String toString();

    public String toString(DBL2Context dblContext);

    public String toString(DBL2Context dblContext, Throwable thrown);
}

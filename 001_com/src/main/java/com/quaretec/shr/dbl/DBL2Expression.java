/*
 * Marker subtype of DBL2Evaluatable for expressions, with no members of its own.
 */
package com.quaretec.shr.dbl;

public interface DBL2Expression extends DBL2Evaluatable {
}

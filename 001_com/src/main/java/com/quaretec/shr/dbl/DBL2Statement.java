/*
 * Marker subtype of DBL2Evaluatable for statements, with no members of its own.
 */
package com.quaretec.shr.dbl;

public interface DBL2Statement extends DBL2Evaluatable {
}

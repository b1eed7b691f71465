/*
 * Single-method interface whose implementers supply a no-argument remove operation.
 */
package com.quaretec.shr.data.beans;

public interface BioServiceHelper {
    void remove();
}

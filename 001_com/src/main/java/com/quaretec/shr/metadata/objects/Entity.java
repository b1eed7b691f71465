/*
 * A single-method interface: implementers provide addToDB, which may throw EpiException.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.util.exceptions.EpiException;

public interface Entity {
    void addToDB() throws EpiException;
}

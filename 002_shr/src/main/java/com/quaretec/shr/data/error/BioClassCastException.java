/*
 * Builds a data-layer exception for a failed cast of a bio instance, putting the actual and target
 * type names into the message.
 */
package com.quaretec.shr.data.error;

public class BioClassCastException extends EpiDataException {
    public BioClassCastException(String actualType, String typeToCast) {
        super("EXP_DATA_BIO_CLASSCAST_EXCEPTION", "ClassCastException - cannot cast the bio instance of actual type ''{0}'' to the type ''{1}''", new Object[] { actualType, typeToCast });    
    }
}

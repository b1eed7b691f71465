package com.quaretec.shr.qa.fist.proto.tstobj;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Thrown when a child of wrong type is being added to a given
 * <code>ITestElem</code> instance.
 *
 */
public class InvalidChildException extends EpiException {

    /**
     * Constructor.
     *
     * @param errorName the name of the error.
     * @param msg the error message.
     */
    public InvalidChildException(String errorName, String msg) {
        // Both values are passed unchanged to EpiException.
        super(errorName, msg);
    }
}

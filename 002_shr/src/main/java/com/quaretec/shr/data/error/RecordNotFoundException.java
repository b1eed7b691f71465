/*
 * Reports a record that can no longer be found by its primary key, optionally chaining the data
 * exception that caused the lookup to fail.
 */
package com.quaretec.shr.data.error;

public class RecordNotFoundException extends EpiDataUserException {
	/**
	 * The trailing comma in the array literal is legal Java, so args holds two values.
	 */
	public RecordNotFoundException(String recordSetName, String recordKeyStr) {
		super("EXP_DATA_RECORD_NOT_FOUND_EXCEPTION", 
		      "Unable to locate record of type ''{0}'' with primary key {1}. " +
		      "This error indicates that you were able to access the record earlier, but cannot do so now because it has probably been deleted", 
            new Object[] { recordSetName, recordKeyStr, });    
    }
    /**
     * Uses its own code and chains ex as the cause, which the message points readers to.
     */
    public RecordNotFoundException(String recordSetName, String recordKeyStr , EpiDataException ex ) {
        super("EXP_DATA_RECORD_NOT_FOUND_PROBLEM_EXCEPTION", 
              "Encountered problems while trying to locate record of type ''{0}'' with primary key {1}. Details of problem in the chained exception ",
            new Object[] { recordSetName,recordKeyStr },ex);    
    }
}

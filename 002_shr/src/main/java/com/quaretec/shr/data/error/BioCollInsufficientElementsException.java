/*
 * Signals that a BIO collection could not grow far enough to reach a requested index, because the
 * data source returned fewer BIOs than were asked for.
 */
package com.quaretec.shr.data.error;

import com.quaretec.shr.util.math.IntegerConstants;

public class BioCollInsufficientElementsException extends EpiDataException {
    /**
     * The three ints are wrapped by IntegerConstants.getInteger so they can sit in the Object[]
     * for placeholders {1} to {3}; for example, index 10, numBiosToAdd 5 and sizeRetrieved 3
     * report a request for five BIOs of which only three arrived.
     */
    public BioCollInsufficientElementsException(String bioTypeName, int index, int numBiosToAdd, int sizeRetrieved) {
        super("EXP_DATA_INSUFFICIENT_ELEMENTS_EXCEPTION", 
                "Not enough elements in the BIOCollection for BIO type ''{0}'' in order to retrieve element at index {1}, " +
                "expanding the collection required us to retreive {2} BIO(s), but we were able to get only {3} from " +
                "the data source(s). " +
                "There are two possible causes of this error" +
                "\n\t1.Another thread has deleted some elements." +
                "\n\t2.In case you see this error regularly and with only one user or a few users, then you should check " +
                "the ''allows left/right unjoined flags'' in your relationship metadata",  
                new Object[] {bioTypeName, IntegerConstants.getInteger(index), 
                              IntegerConstants.getInteger(numBiosToAdd), IntegerConstants.getInteger(sizeRetrieved)}
        );
    }
}

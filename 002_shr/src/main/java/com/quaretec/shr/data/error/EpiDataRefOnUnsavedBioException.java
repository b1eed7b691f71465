/*
 * Exception for asking an unsaved or new bio for a BioRef; it remembers which case occurred.
 */
package com.quaretec.shr.data.error;

public class EpiDataRefOnUnsavedBioException extends EpiDataException {
    private boolean _isNewBio;
    
    public EpiDataRefOnUnsavedBioException(String bioTypeName, boolean isNewBio) {
        // isNewBio selects both the error code and the message text; there are no arguments.
        super(isNewBio ? "EXP_DATA_REF_ON_NEW_BIO_EXCEPTION" :
                         "EXP_DATA_REF_ON_UNSAVED_BIO_EXCEPTION",
              isNewBio ? "Trying to get a BioRef from an new bio" :
                         "Trying to get a BioRef from an unsaved bio", 
              null);
        _isNewBio = isNewBio;
    }
    
    /**
     * Lets catchers branch on the new-bio case without comparing error codes.
     */
    public boolean isNewBio() {
        return _isNewBio;
    }
}

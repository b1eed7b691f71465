/*
 * Reports a BIO that could not be located, with one error code for saved BIOs and another for new
 * BIOs.
 */
package com.quaretec.shr.data.error;

import com.quaretec.shr.data.bio.BioRef;

public class BioNotFoundException extends UoWUserException {
    /**
     * Private, so only this class can pick an error code; outside callers go through the public
     * constructor or the factory.
     */
    private BioNotFoundException(String errorCode, String msg, Object[] args, Throwable th) {
        super(errorCode, msg, args, th);
    }

    /**
     * Always uses the code for a BIO that is not new; callers holding a BioRef should prefer the
     * factory so new BIOs get their own code.
     */
    public BioNotFoundException(String bioTypeName, String recordKeyStr, Throwable th) {
        this("EXP_DATA_BIO_NOT_FOUND_EXCEPTION", "Unable to locate BIO of type ''{0}'' with key {1}", 
                        new Object[] { bioTypeName, recordKeyStr }, th);    
    }
    
    /**
     * bioRef must be non-null, since isNewBio() is called on it at once; both branches pass the
     * same type name and key string and differ only in code and wording.
     */
    public static BioNotFoundException createBioNotFoundException(BioRef bioRef, Throwable th) {
        if (!bioRef.isNewBio()) {
            // for BIOs that are not new
            return new BioNotFoundException(bioRef.getBioTypeName(), 
                                            bioRef.getKeyString(), 
                                            th);
        } else {
            // for new BIOs
            return new BioNotFoundException("EXP_DATA_NEW_BIO_NOT_FOUND_EXCEPTION",
                                            "Unable to locate new BIO of type ''{0}'', with key {1}",
                                            new Object[] { bioRef.getBioTypeName(), bioRef.getKeyString() }, 
                                            th);
        }
    }
    
}

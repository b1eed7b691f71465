package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;

/**
 * Helper methods for front-end code when getting attributes.
 */
public abstract class BioUtil {
    /**
     * @param bio
     * @param attrPath Attribute path to check for initialization.
     * @return True if the attribute is initalized, otherwise false.
     */
    public static boolean isInitialized(Bio bio, String attrPath) throws EpiDataException {
        // Relies on the read throwing EpiDataReadUninitializedException for an unset attribute.
        // Other EpiDataExceptions still propagate.
        if(bio == null) return false;
        try {
            bio.get(attrPath);
            return true;
        } catch (EpiDataReadUninitializedException ex) {
            return false;
        }
    }
    
    /**
     * @param bio
     * @param attrPath Attribute path to read.
     * @return The attribute, or null if the parent Bio is null or if the attribute is uninitalized.
     */
    public static Object getUninitializedNull(Bio bio, String attrPath) throws EpiDataException {
        // A null result does not tell a null Bio, an uninitialized attribute and an attribute
        // holding null apart. Use isInitialized when that matters.
        try {
            if(bio != null) {
                return bio.get(attrPath);
            } else {
                return null;
            }
        } catch (EpiDataReadUninitializedException ex) {
            return null;
        }
    }

}

package com.quaretec.shr.util.validation;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.TimeZone;

/**
 * Validator for objects that have extensions bound to the validation framework.
 *
 */
public class ExtensionValidator implements Validator
{
    private GUID _objectID;

    public ExtensionValidator(GUID objectID)
    {
        _objectID = objectID;
    }

    /**
     * Return true if there are no extensions or the extensions return RET_VALID, false otherwise
     */
    public boolean isValid(Object value, TimeZone tz) throws EpiException
    {
        // fire validation event to the extensions bound to the object, if any
        IExtension extensions = ExtensionManager.getExtensions(_objectID);
        if (extensions == null)
        {
            return true; // valid if no extensions
        }
        
        // The context carries nothing; the value is the second argument, which
        // ValidationExtensionBase casts to Bio.
        int retval = extensions.fireEvent(ValidationExtensionBase.CAT_VALIDATION_EVENTS,
            ValidationExtensionBase.CODE_VALIDATE_BIO, 
            new Object[] { new ValidationExtensionContextImpl(), value } );

        // Any result other than RET_VALID fails, not only RET_INVALID.
        if (retval == ValidationExtensionBase.RET_VALID)
        {
           return true;
        }
        
        return false;
    }
}

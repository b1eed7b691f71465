package com.quaretec.shr.data.error;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.util.exceptions.UserExceptionInterface;

/** Error raised when a data field is set to a value of a type that cannot be cast
 *  to the field's type.
 */
public class EpiDataIllegalTypeError extends EpiDataError implements UserExceptionInterface {
    
    /**
     * type indexes BioAttributeTypes.TYPE_STRINGS to name the expected type, so it must be a valid
     * index into that table.
     */
    public EpiDataIllegalTypeError(String recordSetName, String fieldName, String actualTypeName, int type) {
        super("EXP_DATA_ILLEGAL_TYPE_ERROR",
              "Invalid type for setting value for data field {0}.{1}. Need type that can be casted to {2}, got {3}",
                new Object[] { recordSetName, fieldName, BioAttributeTypes.TYPE_STRINGS[type], actualTypeName}
        );
    }
}

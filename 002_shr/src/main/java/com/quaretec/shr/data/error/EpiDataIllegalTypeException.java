/*
 * Reports a value whose type cannot be cast to a bio attribute's or data field's type, with
 * separate error codes for the two cases.
 */
package com.quaretec.shr.data.error;

import com.quaretec.shr.data.bio.BioAttributeTypes;

public class EpiDataIllegalTypeException extends EpiDataUserException {

    /**
     * When otherClassName is non-null it names the target type, and TYPE_STRINGS[type] is not
     * evaluated, so type may then be any value; when otherClassName is null, type must be a valid
     * index into TYPE_STRINGS.
     */
    public EpiDataIllegalTypeException(String bioTypeName, String attrPath, Object value, String actualTypeName, int type, String otherClassName, Throwable ex) {
        super("EXP_DATA_ILLEGAL_TYPE_ATTR",
              "Invalid type for setting value for bio attribute {0}.{1}. Need type that can be cast to {2}, got value {3} of type {4}",
                new Object[]{bioTypeName, attrPath, otherClassName != null? otherClassName: BioAttributeTypes.TYPE_STRINGS[type], value, actualTypeName},
                ex
        );
    }

	/**
	 * Always looks up TYPE_STRINGS[type], so type must be a valid index here.
	 */
	public EpiDataIllegalTypeException(String bioTypeName, String attrPath, Object value, String actualTypeName, int type, Throwable ex) {
		super("EXP_DATA_ILLEGAL_TYPE_FIELD", 
		      "Invalid type for setting value for data field {0}.{1}. Need type that can be cast to {2}, got value {3} of type {4}", 
				new Object[] { bioTypeName, attrPath, BioAttributeTypes.TYPE_STRINGS[type], value, actualTypeName}, 
				ex);
	}
}

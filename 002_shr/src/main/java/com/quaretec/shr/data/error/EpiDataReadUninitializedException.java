/*
 * Reports a read of an attribute or data field that has not been initialized, in three forms.
 */
package com.quaretec.shr.data.error;

public class EpiDataReadUninitializedException extends EpiDataException {
    public EpiDataReadUninitializedException(String attrPath, String bioTypeName) {
        // The arguments are swapped against the parameter order so the message reads type-first:
        // attrPath "address.city" on bioTypeName "Customer" prints 'Customer.address.city'.
        super("EXP_DATA_READ_UNINIT_ATTR", "Attribute ''{0}.{1}'' has not been initialized", 
                                                                    new Object[] { bioTypeName, attrPath });
    }
    
    public EpiDataReadUninitializedException() {
        super("EXP_DATA_READ_UNINIT_ATTR2", "Trying to read an attribute that has not been initialized", null);
    }
    
    /**
     * The boolean tells this overload apart from the (attrPath, bioTypeName) one, which takes the
     * same two String parameters.
     */
    public EpiDataReadUninitializedException(String recordSetName, String fieldName, boolean isField) {
        super("EXP_DATA_READ_UNINIT_FIELD", "Trying to read an uninitialized data field ''{0}.{1}''",
                                                                    new Object[] { recordSetName, fieldName });
    }
}

package com.quaretec.shr.extensions;

/** Bio def constants for supporting arrays (vector values of dynamic properties).
 */
public class DynVectorValueBio
{
    /**
     * Bio type name; the two constants below are attribute names within this type.
     */
    public static final String BIO_TYPE_NAME = "dyn_vector_value";
    
    public static final String DYN_PROPERTY_VALUE = "dyn_property_value";
    public static final String VECTOR_ELEMENT = "vector_element";
        
    // this class can not be instantiated       
    private DynVectorValueBio()
    {        
    }       
}

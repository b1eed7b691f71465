/*
 * Stores a dynamic property's value in one of several typed attributes of a bio, and exposes them
 * through one computed attribute named by VALUE. ValueComputedAttribute reads a value by scanning
 * the typed slots in a fixed order. It writes a value by choosing the slot from the value's
 * runtime type.
 */
package com.quaretec.shr.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.qa.Assert;

import java.math.BigDecimal;
import java.util.Calendar;

public class DynPropertyValueBio
{
    public static final String BIO_TYPE_NAME = "dyn_property_value";
    public static final String OBJECT_BIO_REF = "object_bio_ref";
    public static final String PARAMETER_NAME = "parameter_name";

    public static final String STRING_VALUE = "string_value";
    public static final String INT_VALUE = "int_value";
    public static final String DATE_VALUE = "date_value";
    public static final String DECIMAL_VALUE = "decimal_value";
    public static final String OBJECT_VALUE_BIO_REF = "object_value_bio_ref";
    public static final String VECTOR_VALUES = "vector_values";

    public static final String VECTOR_FLAG = "vector_flag";

    public static final String VALUE = "value";

    public static class ValueComputedAttribute implements ComputedAttributeSupport
    {
        /**
         * Order matters: get returns the first non-null slot in this order, and set with a null
         * value clears the first non-null slot in this order.
         */
        private static final String VALUE_ATTRIBUTES[] = {  STRING_VALUE,
                                                            INT_VALUE,
                                                            DECIMAL_VALUE,
                                                            OBJECT_VALUE_BIO_REF,
                                                            DATE_VALUE
                                                          };

        public Object get(final Bio dynPropertyValue, final String attributeName, final boolean isOldValue) throws EpiDataException {
            // Any name other than VALUE, compared case-insensitively, yields null.
            if (!VALUE.equalsIgnoreCase(attributeName)) return null;

            Object retval = null;

            // A missing vector flag is treated like false, so the value is read as a scalar.
            final Boolean isVector = (Boolean)dynPropertyValue.get(VECTOR_FLAG, isOldValue);

            if( isVector != null && isVector.booleanValue() )
            {
                // the value is a BioCollection.
                //
                Assert.notImplemented();
            }
            else
            {
                // the value is a single scalar value.
                //
                for( int i=0; i < VALUE_ATTRIBUTES.length ; i++ )
                {
                    String valueAttribute = VALUE_ATTRIBUTES[i];
                    // With string_value null and int_value 5, the loop stops at INT_VALUE and
                    // returns 5; if every slot is null the result is null.
                    retval = dynPropertyValue.get(valueAttribute, isOldValue);
                    if (retval != null) break;
                }
            }
            return retval;
        }

        public boolean supportsSet(String bioTypeName, String attributeName)
        {
            // Reports support for every bio type and attribute, while set itself ignores names
            // other than VALUE.
            return true;
        }

        public void set(final Bio dynPropertyValue, final String attributeName, final Object attributeValue, final boolean isOldValue) throws EpiDataException
        {
            if (!VALUE.equalsIgnoreCase(attributeName)) return;

            String realAttrName = null;

            if (attributeValue instanceof String)
            {
                realAttrName = STRING_VALUE;
            }
            else if (attributeValue instanceof Integer)
            {
                realAttrName = INT_VALUE;
            }
            else if (attributeValue instanceof Calendar)
            {
                realAttrName = DATE_VALUE;
            }
            else if (attributeValue instanceof BigDecimal)
            {
                realAttrName = DECIMAL_VALUE;
            }
            else if (attributeValue instanceof BioRef)
            {
                realAttrName = OBJECT_VALUE_BIO_REF;
            }
            else if (attributeValue == null)
            {
                // pure heuristic - look for the first set...
                Object retval = null;
                // Null carries no type, so the slot to clear is the first one currently holding
                // data. This lookup reads the current value even when isOldValue is true. For
                // example, with only decimal_value set, the loop breaks at DECIMAL_VALUE and that
                // slot is set to null.
                int i=0;
                for(i=0; i < VALUE_ATTRIBUTES.length ; i++ )
                {
                    realAttrName = VALUE_ATTRIBUTES[i];
                    retval = dynPropertyValue.get(realAttrName);
                    if (retval != null) break;
                }
                // A full scan without a hit leaves realAttrName at DATE_VALUE, the last entry, so
                // it is reset to STRING_VALUE.
                if( i >= VALUE_ATTRIBUTES.length )
                {
                    realAttrName = STRING_VALUE;
                }
            }
            else
            {
                Assert.notImplemented();
            }
                // Only the chosen slot is written; the other typed slots keep their previous
                // contents.
                dynPropertyValue.set(realAttrName, attributeValue, isOldValue);
            }
    }

}

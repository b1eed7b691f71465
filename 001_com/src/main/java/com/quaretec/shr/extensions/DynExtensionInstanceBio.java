/*
 * Names the bio type and attribute names for dynamic extension instances. It also supplies a
 * computed "properties" attribute, which builds a map from parameter name to value by querying the
 * property value records that point at the instance.
 */
package com.quaretec.shr.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.qa.Assert;

import java.util.HashMap;
import java.util.Map;

public class DynExtensionInstanceBio
{
    //===================================================
    // DynExtensionInstance
    //===================================================

    public static final String
        BIO_TYPE_NAME = "dyn_extension_instance";

    public static final String
        EXTENSION_NAME = "extension_name",
        RELATED_BIO_REF = "related_bio_ref";

    public static final String
        DYN_EXTENSION_INSTANCE_EVENTS = "dyn_extension_instance_events",
        DYN_PROPERTY_VALUES = "dyn_property_values";

    public static final String
        PROPERTIES = "properties";

    /**
     * Read-only: supportsSet returns false and set is not implemented, so this attribute can only
     * be read.
     */
    public static class PropertiesComputedAttribute implements ComputedAttributeSupport
    {
        public Object get(Bio bio, String attributeName, boolean isOldValue)
            throws EpiDataException
        {
            UnitOfWork uow = bio.getUnitOfWork();
            HelperBio qbe = uow.createHelperBio("dyn_property_value");
            // Query by example: it matches every dyn_property_value whose object_bio_ref equals
            // this bio's reference.
            qbe.set("object_bio_ref", bio.getBioRef());

            BioCollection propsBC = uow.findByQuery(qbe.getQuery());
            int numProps = propsBC.size();
            // Sized at about 1.5 times the count so the default 0.75 load factor needs no rehash;
            // 10 properties give a capacity of 16. With no matches the result is an empty map.
            Map properties = new HashMap((numProps*3)/2 +1);

            for (int i=0;i<numProps;i++)
            {
                Bio propBio = propsBC.elementAt(i);
                Object propertyValue = propBio.get("value");
                String parameterName = propBio.getString("parameter_name");
                // A repeated parameter_name keeps the value from the later row in query order.
                properties.put(parameterName, propertyValue);
            }

            return properties;
        }

        public boolean supportsSet(String bioTypeName, String attributeName)
        {
            return false;
        }

        public void set(Bio bio, String attributeName, Object attributeValue, boolean isOldValue)
            throws EpiDataException
        {
            Assert.notImplemented();
        }
    }

    /**
     * Constant holder; cannot be instantiated.
     */
    private DynExtensionInstanceBio()
    {
    }
}

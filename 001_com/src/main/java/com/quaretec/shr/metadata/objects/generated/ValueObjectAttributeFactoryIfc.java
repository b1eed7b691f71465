/*
 * Factory contract for value object attributes; adds one lookup by attribute name and owning value
 * object ID.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.util.GUID;

public interface ValueObjectAttributeFactoryIfc extends MetadataObjectFactory {

    /**
     * The caller supplies both keys; the interface does not say what is returned when nothing
     * matches.
     */
    public ValueObjectAttributeIfc getByVoAttributeNameAndValueObjectId(String vo_attribute_name, GUID value_object_id);

}

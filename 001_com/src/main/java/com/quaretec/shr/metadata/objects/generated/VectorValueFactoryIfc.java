/*
 * Factory contract for vector values, adding a lookup by property value ID and list order.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.util.GUID;

public interface VectorValueFactoryIfc extends MetadataObjectFactory {

    /**
     * The order is boxed Integer, so a caller may pass null; the interface does not say what that
     * means.
     */
    public VectorValueIfc getByPropertyValueIdAndVectorValueListorder(GUID property_value_id, Integer vector_value_list_order);

}

/*
 * Declares a factory that finds one pourable-bio object by three GUIDs: pouring bio type, bio type
 * and bio attribute.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.util.GUID;

public interface PourableBioFactoryIfc extends MetadataObjectFactory
{
    public PourableBioIfc getByPouringBioTypeIdAndBioTypeIdAndBioAttributeId(GUID pouring_bio_type_id, GUID bio_type_id, GUID bio_attribute_id);
}

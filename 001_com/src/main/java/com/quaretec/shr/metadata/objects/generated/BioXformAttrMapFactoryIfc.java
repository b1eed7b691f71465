/*
 * Declares the factory contract for attribute-map objects, adding to MetadataObjectFactory one
 * lookup that takes a GUID and an Integer list position.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.util.GUID;

public interface BioXformAttrMapFactoryIfc extends MetadataObjectFactory
{
  public abstract BioXformAttrMapIfc getByBioXformMapIdAndListOrder(GUID bio_xform_map_id, Integer list_order);
}

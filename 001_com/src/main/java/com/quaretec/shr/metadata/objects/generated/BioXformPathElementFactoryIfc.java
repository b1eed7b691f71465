/*
 * Factory contract adding one lookup of a BioXformPathElementIfc by a path GUID and an Integer
 * list position.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.util.GUID;

public interface BioXformPathElementFactoryIfc extends MetadataObjectFactory
{
  public abstract BioXformPathElementIfc getByBioXformPathIdAndListOrder(GUID bio_xform_path_id, Integer list_order);
}

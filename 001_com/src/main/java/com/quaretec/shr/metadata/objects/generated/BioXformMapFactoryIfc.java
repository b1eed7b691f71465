/*
 * Factory contract adding one lookup that returns a BioXformMapIfc for a map name string.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

public interface BioXformMapFactoryIfc extends MetadataObjectFactory
{
  public abstract BioXformMapIfc getByBioXformMapName(String bio_xform_map_name);
}

/*
 * Abstract factory base for transform maps. The constructor forwards a MetadataObjectFactoryImpl
 * to MetadataObjectFactoryStub, and the name lookup always throws MetadataException.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class BioXformMapFactorySuperStub extends MetadataObjectFactoryStub
  implements BioXformMapFactoryIfc
{
  public BioXformMapFactorySuperStub( MetadataObjectFactoryImpl impl )
  {
    super( impl );
  }

  /**
   * The argument is never read, so any name, null included, ends in the same exception.
   */
  public BioXformMapIfc getByBioXformMapName( String bio_xform_map_name )
    throws MetadataException
  {
    String msg = "Method " + "getByBioXformMapName" + " not supported in this version";
    throw new MetadataException( msg );
  }
}

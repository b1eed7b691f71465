/*
 * Abstract factory base for path elements. The constructor forwards a MetadataObjectFactoryImpl to
 * MetadataObjectFactoryStub, and the single lookup throws MetadataException.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.util.GUID;

public abstract class BioXformPathElementFactorySuperStub extends MetadataObjectFactoryStub
  implements BioXformPathElementFactoryIfc
{
  public BioXformPathElementFactorySuperStub( MetadataObjectFactoryImpl impl )
  {
    super( impl );
  }

  /**
   * Neither argument is read, so any GUID and position, null or not, gives the same exception,
   * whose text begins "Method" as in the other factory stubs.
   */
  public BioXformPathElementIfc getByBioXformPathIdAndListOrder( GUID bio_xform_path_id, Integer list_order )
    throws MetadataException
  {
    String msg = "Method " + "getByBioXformPathIdAndListOrder" + " not supported in this version";
    throw new MetadataException( msg );
  }
}

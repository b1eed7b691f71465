/*
 * Abstract factory base for attribute-map objects. The constructor forwards a
 * MetadataObjectFactoryImpl to MetadataObjectFactoryStub, and the one lookup throws
 * MetadataException without reading its arguments.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.util.GUID;

public abstract class BioXformAttrMapFactorySuperStub extends MetadataObjectFactoryStub
  implements BioXformAttrMapFactoryIfc
{
  public BioXformAttrMapFactorySuperStub( MetadataObjectFactoryImpl impl )
  {
    super( impl );
  }

  public BioXformAttrMapIfc getByBioXformMapIdAndListOrder( GUID bio_xform_map_id, Integer list_order )
    throws MetadataException
  {
    // Factory stubs start the text with "Method" instead of "Metadata method", which tells factory
    // failures apart from object accessor failures.
    String msg = "Method " + "getByBioXformMapIdAndListOrder" + " not supported in this version";
    throw new MetadataException( msg );
  }
}

/*
 * Gives attribute-map objects their type tag while refusing all data access. The constructor
 * passes the MetadataObjectImpl up to MetadataObjectStub, each getter from BioXformAttrMapIfc
 * throws MetadataException carrying its own name, and getObjectTypeID returns BIO_XFORM_ATTR_MAP.
 * The interface methods declare no checked exception, so these throws clauses compile only because
 * MetadataException is unchecked, and callers holding the interface type are not made to catch it.
 * Being abstract, the class is used through subclasses, which must override a getter for it to
 * yield data.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public abstract class BioXformAttrMapSuperStub extends MetadataObjectStub
  implements BioXformAttrMapIfc
{
  public BioXformAttrMapSuperStub( MetadataObjectImpl impl )
  {
    super( impl );
  }

  public AppModuleIfc getAppModule()
    throws MetadataException
  {
    String msg = "Metadata method " + "getAppModule" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public GUID getBioXformAttrMapId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioXformAttrMapId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public BioXformMapIfc getBioXformMap()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioXformMap" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * Raw List, so nothing fixes the element type and callers must cast each element.
   */
  public List getBioXformPathByBioXformAttrMapId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioXformPathByBioXformAttrMapId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public Integer getListOrder()
    throws MetadataException
  {
    String msg = "Metadata method " + "getListOrder" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public Integer getMaskedAttributes()
    throws MetadataException
  {
    String msg = "Metadata method " + "getMaskedAttributes" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public BioXformPathIfc getSourceBioXformPath()
    throws MetadataException
  {
    String msg = "Metadata method " + "getSourceBioXformPath" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public BioXformPathIfc getTargetBioXformPath()
    throws MetadataException
  {
    String msg = "Metadata method " + "getTargetBioXformPath" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * The one method that answers; code can read the object's kind here without calling any getter
   * that throws.
   */
  public MetadataObjectType getObjectTypeID()
  {
    return MetadataObjectType.BIO_XFORM_ATTR_MAP;
  }
}

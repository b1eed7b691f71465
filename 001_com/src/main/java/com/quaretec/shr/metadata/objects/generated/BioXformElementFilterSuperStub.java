/*
 * Tags element-filter objects as BIO_XFORM_ELEMENT_FILTER and otherwise blocks every read. The
 * constructor forwards the MetadataObjectImpl to MetadataObjectStub, and each getter from
 * BioXformElementFilterIfc throws MetadataException whose text names that getter. Because the
 * interface getters declare no checked exception, MetadataException has to be unchecked for these
 * throws clauses to compile. The class is abstract; data comes back only from a subclass that
 * overrides a getter.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.util.GUID;

public abstract class BioXformElementFilterSuperStub extends MetadataObjectStub
  implements BioXformElementFilterIfc, BioAttributeCustom
{
  public BioXformElementFilterSuperStub( MetadataObjectImpl impl )
  {
    super( impl );
  }

  public AppModuleIfc getAppModule()
    throws MetadataException
  {
    String msg = "Metadata method " + "getAppModule" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * Both the attribute GUID here and the resolved attribute from getBioAttribute throw, so neither
   * form of the attribute can be read from this base.
   */
  public GUID getBioAttributeId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioAttributeId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public String getBioAttributeValue()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioAttributeValue" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public GUID getBioXformElementFilterId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioXformElementFilterId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public BioXformPathElementIfc getBioXformPathElement()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioXformPathElement" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public String getLookupAttrDomainName()
    throws MetadataException
  {
    String msg = "Metadata method " + "getLookupAttrDomainName" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * The integer and string lookup codes fail alike; neither form falls back to the other here.
   */
  public Integer getLookupCodeInt()
    throws MetadataException
  {
    String msg = "Metadata method " + "getLookupCodeInt" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public String getLookupCodeString()
    throws MetadataException
  {
    String msg = "Metadata method " + "getLookupCodeString" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public BioAttributeIfc getBioAttribute()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioAttribute" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * Returns a constant without touching the wrapped impl, so it works even when every getter above
   * throws.
   */
  public MetadataObjectType getObjectTypeID()
  {
    return MetadataObjectType.BIO_XFORM_ELEMENT_FILTER;
  }
}

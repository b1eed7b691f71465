/*
 * Tags transform-map objects as BIO_XFORM_MAP and refuses every data read. The constructor
 * forwards the MetadataObjectImpl to MetadataObjectStub, each getter of BioXformMapIfc throws
 * MetadataException whose message names the getter, and getObjectTypeID alone returns a value. The
 * interface getters declare no checked exception, so these throws clauses compile only because
 * MetadataException is unchecked, and code calling through BioXformMapIfc is not forced to catch
 * it. Being abstract, the class reaches callers as a subclass, and a getter yields data only where
 * that subclass overrides it.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.LinkBioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.SourceBioClassCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.TargetBioClassCustom;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * The three Custom interfaces are already extended by BioXformMapIfc, so naming them here adds no
 * new supertype.
 */
public abstract class BioXformMapSuperStub extends MetadataObjectStub
  implements BioXformMapIfc, TargetBioClassCustom, SourceBioClassCustom, LinkBioAttributeCustom
{
  /**
   * The impl is passed up unchanged; none of the getters here consult it.
   */
  public BioXformMapSuperStub( MetadataObjectImpl impl )
  {
    super( impl );
  }

  public AppModuleIfc getAppModule()
    throws MetadataException
  {
    // Each message is built the same way, so the text identifies the getter, e.g. "Metadata method
    // getBioXformMapName not supported in this version" for a name read.
    String msg = "Metadata method " + "getAppModule" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * Raw List type; the element type is fixed only by whatever a subclass returns, and callers must
   * cast.
   */
  public List getBioXformAttrMapByBioXformMapId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioXformAttrMapByBioXformMapId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public GUID getBioXformMapId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioXformMapId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public String getBioXformMapName()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioXformMapName" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public List getBioXformPathElementByBioXformMapId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioXformPathElementByBioXformMapId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * A single ImportMapIfc rather than a list, unlike the other child getters.
   */
  public ImportMapIfc getImportMapByBioXformMapId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getImportMapByBioXformMapId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * The link attribute GUID, its masked Integer and the link role GUID all fail here, so no part
   * of the link can be read from this base.
   */
  public GUID getLinkBioAttributeId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getLinkBioAttributeId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public Integer getLinkMaskedAttr()
    throws MetadataException
  {
    String msg = "Metadata method " + "getLinkMaskedAttr" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public GUID getLinkRoleId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getLinkRoleId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public Integer getMaskedAttributes()
    throws MetadataException
  {
    String msg = "Metadata method " + "getMaskedAttributes" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public String getReturnBioAttributeType()
    throws MetadataException
  {
    String msg = "Metadata method " + "getReturnBioAttributeType" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * Class GUIDs and their resolved BioClassIfc getters further down fail alike, so neither form is
   * available from this base.
   */
  public GUID getSourceBioClassId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getSourceBioClassId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * Key GUIDs fail alongside the class GUIDs; a subclass overriding only one pair leaves the other
   * pair throwing.
   */
  public GUID getSrcBioKeyId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getSrcBioKeyId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public GUID getTargetBioClassId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getTargetBioClassId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public GUID getTrgBioKeyId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getTrgBioKeyId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * Direction and type masked Integers throw like getMaskedAttributes, so no masked value on this
   * map is readable here.
   */
  public Integer getXformDirectionMaskedAttr()
    throws MetadataException
  {
    String msg = "Metadata method " + "getXformDirectionMaskedAttr" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public Integer getXformTypeMaskedAttr()
    throws MetadataException
  {
    String msg = "Metadata method " + "getXformTypeMaskedAttr" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public BioClassIfc getTargetBioClass()
    throws MetadataException
  {
    String msg = "Metadata method " + "getTargetBioClass" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public BioClassIfc getSourceBioClass()
    throws MetadataException
  {
    String msg = "Metadata method " + "getSourceBioClass" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * The resolved link attribute throws just as getLinkBioAttributeId does.
   */
  public BioAttributeIfc getLinkBioAttribute()
    throws MetadataException
  {
    String msg = "Metadata method " + "getLinkBioAttribute" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * The only method with a result; it returns a constant, so callers can learn the object's kind
   * without risking an exception.
   */
  public MetadataObjectType getObjectTypeID()
  {
    return MetadataObjectType.BIO_XFORM_MAP;
  }
}

/*
 * Tags path-element objects as BIO_XFORM_PATH_ELEMENT and turns every data read into a
 * MetadataException. The constructor forwards the MetadataObjectImpl to MetadataObjectStub, each
 * getter of BioXformPathElementIfc throws with its own name in the message, and getObjectTypeID is
 * the one method that returns. Since the interface getters declare no checked exception,
 * MetadataException must be unchecked for these throws clauses to compile, so callers through the
 * interface need no catch. The class is abstract; only getters a subclass overrides give data.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.CastBioClassCustom;
import com.quaretec.shr.util.GUID;

import java.util.List;

public abstract class BioXformPathElementSuperStub extends MetadataObjectStub
  implements BioXformPathElementIfc, CastBioClassCustom, BioAttributeCustom
{
  /**
   * The impl goes up unchanged; no getter in this class reads it.
   */
  public BioXformPathElementSuperStub( MetadataObjectImpl impl )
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
   * The attribute GUID and the resolved getBioAttribute further down both throw, so neither form
   * is readable here.
   */
  public GUID getBioAttributeId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioAttributeId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * Raw List of filters; callers cast its elements.
   */
  public List getBioXformElementFilterByBioXformPathElementId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioXformElementFilterByBioXformPathElementId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * Both the map and the path references throw, so neither can be followed from this base.
   */
  public BioXformMapIfc getBioXformMap()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioXformMap" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public BioXformPathIfc getBioXformPath()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioXformPath" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public GUID getBioXformPathElementId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioXformPathElementId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public GUID getCastBioClassId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getCastBioClassId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * The four collection settings (index, key GUID, filter string, sort criteria) fail alike; a
   * subclass has to override each one it needs.
   */
  public Integer getCollElementIndex()
    throws MetadataException
  {
    String msg = "Metadata method " + "getCollElementIndex" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public GUID getCollElementKeyId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getCollElementKeyId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public String getCollFilterString()
    throws MetadataException
  {
    String msg = "Metadata method " + "getCollFilterString" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public String getCollSortCriteria()
    throws MetadataException
  {
    String msg = "Metadata method " + "getCollSortCriteria" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * The expression GUID is a plain reference with no resolved getter, unlike the class and
   * attribute GUIDs.
   */
  public GUID getIbrExpressionId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getIbrExpressionId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * List order fails here as well, so path elements cannot be sorted by position through this
   * base.
   */
  public Integer getListOrder()
    throws MetadataException
  {
    String msg = "Metadata method " + "getListOrder" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public String getLookupAttrDomainName()
    throws MetadataException
  {
    String msg = "Metadata method " + "getLookupAttrDomainName" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public Integer getMaskedAttributes()
    throws MetadataException
  {
    String msg = "Metadata method " + "getMaskedAttributes" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * The resolved cast class throws just as getCastBioClassId does.
   */
  public BioClassIfc getCastBioClass()
    throws MetadataException
  {
    String msg = "Metadata method " + "getCastBioClass" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public BioAttributeIfc getBioAttribute()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBioAttribute" + " not supported in this version";
    throw new MetadataException( msg );
  }

  /**
   * Returns a constant, so the object's kind is readable without calling any getter that throws.
   */
  public MetadataObjectType getObjectTypeID()
  {
    return MetadataObjectType.BIO_XFORM_PATH_ELEMENT;
  }
}

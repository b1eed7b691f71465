/*
 * Supplies base-value-type metadata objects with a fixed type tag and no data. The constructor
 * hands the MetadataObjectImpl to MetadataObjectStub, every data accessor throws MetadataException
 * naming itself, and getObjectTypeID is the one method that returns. The class is abstract, so
 * callers hold a concrete subclass. Any accessor that subclass does not override still fails at
 * call time rather than returning null.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public abstract class BaseValueTypeSuperStub extends MetadataObjectStub
  implements BaseValueTypeIfc
{
  public BaseValueTypeSuperStub( MetadataObjectImpl impl )
  {
    super( impl );
  }

  public AppModuleIfc getAppModule()
    throws MetadataException
  {
    // The method name is spliced into the text so the exception says which accessor was hit, e.g.
    // "Metadata method getAppModule not supported in this version".
    String msg = "Metadata method " + "getAppModule" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public GUID getBaseValueTypeId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBaseValueTypeId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public String getBaseValueTypeName()
    throws MetadataException
  {
    String msg = "Metadata method " + "getBaseValueTypeName" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public List getPropertyValueTypeByArrayElemBaseValueTypeId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getPropertyValueTypeByArrayElemBaseValueTypeId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public List getPropertyValueTypeByBaseValueTypeId()
    throws MetadataException
  {
    String msg = "Metadata method " + "getPropertyValueTypeByBaseValueTypeId" + " not supported in this version";
    throw new MetadataException( msg );
  }

  public MetadataObjectType getObjectTypeID()
  {
    return MetadataObjectType.BASE_VALUE_TYPE;
  }
}

/*
 * Builds and looks up MI_OUTPUT_DEFAULT_DEF metadata objects. createMetadataObject turns a loaded
 * row into a MiOutputDefaultDefImpl, whose constructor queues its relation requests on the shared
 * relations list. getByID finds loaded objects through findByID, and createStub provides a
 * MiOutputDefaultDefFactoryStub over this factory.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.MiOutputDefaultDefIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class MiOutputDefaultDefFactoryImpl extends MetadataObjectFactoryImpl
{
  public MiOutputDefaultDefFactoryImpl(AccessConsistencyInfo accessInfo)
  { super(accessInfo); }

  /**
   * A null from findByID stays null after the cast.
   */
  public MiOutputDefaultDefIfc getByID(GUID id)
  { return ((MiOutputDefaultDefIfc)super.findByID(id)); }

  /**
   * The stub is always built around this factory, whatever impl is passed.
   */
  protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
  { return new MiOutputDefaultDefFactoryStub(this); }

  public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo,
                                                 ArrayList row, ArrayList relations)
  { MiOutputDefaultDefImpl result = new MiOutputDefaultDefImpl(accessInfo, row, relations); return result; }

  /**
   * This matches the type that MiOutputDefaultDefImpl.registerObjectInfo registers with this class
   * as its factory.
   */
  public MetadataObjectType getObjectTypeID()
  { return MetadataObjectType.MI_OUTPUT_DEFAULT_DEF; }
}

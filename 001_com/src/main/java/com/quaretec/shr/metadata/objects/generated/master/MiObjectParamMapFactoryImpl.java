/*
 * Builds and looks up MI_OBJECT_PARAM_MAP metadata objects. The loading framework passes a row to
 * createMetadataObject, which builds a MiObjectParamMapImpl; that constructor also appends its
 * relation requests to the shared relations list. getByID goes through the inherited findByID.
 * createStub hands out a MiObjectParamMapFactoryStub that wraps this factory.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class MiObjectParamMapFactoryImpl extends MetadataObjectFactoryImpl
{
  public MiObjectParamMapFactoryImpl(AccessConsistencyInfo accessInfo)
  { super(accessInfo); }

  /**
   * A null from findByID passes through the cast unchanged. A stored object of another type would
   * raise ClassCastException here.
   */
  public MiObjectParamMapIfc getByID(GUID id)
  { return ((MiObjectParamMapIfc)super.findByID(id)); }

  /**
   * The stub always wraps this factory; the impl argument is not used.
   */
  protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
  { return new MiObjectParamMapFactoryStub(this); }

  public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo,
                                                 ArrayList row, ArrayList relations)
  { MiObjectParamMapImpl result = new MiObjectParamMapImpl(accessInfo, row, relations); return result; }

  /**
   * This is the same type constant that MiObjectParamMapImpl.registerObjectInfo registers, with
   * this class as its factory.
   */
  public MetadataObjectType getObjectTypeID()
  { return MetadataObjectType.MI_OBJECT_PARAM_MAP; }
}

package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapDefIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * Factory for MI_OBJECT_PARAM_MAP_DEF. Unlike the object param factory, it registers no
 * customizations, so it only builds objects from rows and finds them by ID.
 */
public class MiObjectParamMapDefFactoryImpl extends MetadataObjectFactoryImpl
{


  public MiObjectParamMapDefFactoryImpl(AccessConsistencyInfo accessInfo)
  {
    super(accessInfo);
  }

  public MiObjectParamMapDefIfc getByID(GUID id)
  {
    // The cast assumes every object this factory finds is an MiObjectParamMapDefIfc.
    return (MiObjectParamMapDefIfc)super.findByID(id);
  }

  /**
   * Creates the stub for this factory.
   */
  protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
  {
    return new MiObjectParamMapDefFactoryStub(this);
  }

  /**
   * Creates the type-specific object for a loaded row.
   *
   * @param accessInfo the access consistency info for the object.
   * @param row the column values read for the object.
   * @param loadLater the list of relations to resolve once loading is done.
   */
  public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater)
  {
    // Each row becomes an MiObjectParamMapDefImpl, which queues its app module and param map links
    // in loadLater.
    MiObjectParamMapDefImpl impl = new MiObjectParamMapDefImpl(accessInfo, row, loadLater);
    return impl;
  }

  public MetadataObjectType getObjectTypeID()
  {
    return MetadataObjectType.MI_OBJECT_PARAM_MAP_DEF;
  }


}

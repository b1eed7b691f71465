package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.FactoryCustomization;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.customshared.mi.MiObjectParamFactoryCustomImpl;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Factory for MI_OBJECT_PARAM objects. It builds an MiObjectParamImpl from each loaded row, and
 * sends adds and the method-param/parent lookup through its single customization.
 */
public class MiObjectParamFactoryImpl extends MetadataObjectFactoryImpl
{
  private MiObjectParamFactoryCustomImpl miobjectparamfactorycust;

  public MiObjectParamFactoryImpl(AccessConsistencyInfo accessInfo)
  {
    super(accessInfo);
    // The customization is bound to this factory before it goes into the list. The list entry is
    // the same instance that addToFactory and the lookup call, so any state they keep is shared.
    miobjectparamfactorycust = new MiObjectParamFactoryCustomImpl(this);
    FactoryCustomization[] tmpCustList = {
      miobjectparamfactorycust
    };
    _customizationList = tmpCustList;

  }

  public MiObjectParamIfc getByID(GUID id)
  {
    // The cast assumes every object this factory finds is an MiObjectParamIfc.
    return (MiObjectParamIfc)super.findByID(id);
  }

  /**
   * Creates the stub for this factory.
   */
  protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
  {
    return new MiObjectParamFactoryStub(this);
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
    MiObjectParamImpl impl = new MiObjectParamImpl(accessInfo, row, loadLater);
    return impl;
  }

  public MetadataObjectType getObjectTypeID()
  {
    return MetadataObjectType.MI_OBJECT_PARAM;
  }


  /**
   * Internal method that calls the customizations.
   */
  public void addToFactory(MetadataObject obj)
  {
    // Only the customization is called here, so any indexing the lookup relies on happens inside
    // it.
    miobjectparamfactorycust.addToFactory(obj);

  }

  /**
   * Internal method that calls the customizations.
   */
  public Vector getByMethodParamIdAndParentObjectParamId(GUID methodParamId, GUID parentObjectParamId)
  {
    return miobjectparamfactorycust.getByMethodParamIdAndParentObjectParamId(methodParamId, parentObjectParamId);

  }
}

package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * Stub class for BioXformPathImpl
 * See documentation for BioXformPathImpl
 */
public class BioXformPathStub extends BioXformPathSuperStub
{
  //******************************************************************************
  // CONSTRUCTION
  //******************************************************************************

  public BioXformPathStub(MetadataObjectImpl impl)
  {
    // The wrapped object must be a BioXformPathImpl, because every getter below goes through
    // getMyImpl and casts it.
    super(impl);
  }


  //******************************************************************************
  // PRIVATE METHODS
  //******************************************************************************

  private BioXformPathImpl getMyImpl()
  {
    // This cast throws ClassCastException if the stub was built around any other
    // MetadataObjectImpl.
    return (BioXformPathImpl)super.getImpl();
  }


  //******************************************************************************
  // PUBLIC METHODS
  //******************************************************************************

  /**
   * Get AppModule
   *
   * @return  The object for the parent relation
   */
  public  AppModuleIfc getAppModule()
  {
    return getMyImpl().getAppModule();
  }

  /**
   * Get BioXformAttrMap
   *
   * @return  The object in the 1 side of the one-to-one relation
   */
  public  BioXformAttrMapIfc getBioXformAttrMap()
  {
    // This relation is separate from the source- and target-keyed lookups below, so callers must
    // pick the one matching the foreign key they mean.
    return getMyImpl().getBioXformAttrMap();
  }

  /**
   * Get BioXformAttrMapBySourceBioXformPathId
   *
   * @return  The object in the 1 side of the one-to-one relation
   */
  public  BioXformAttrMapIfc getBioXformAttrMapBySourceBioXformPathId()
  {
    // The map reached through its source path id, as opposed to the one reached through its target
    // path id.
    return getMyImpl().getBioXformAttrMapBySourceBioXformPathId();
  }

  /**
   * Get BioXformAttrMapByTargetBioXformPathId
   *
   * @return  The object in the 1 side of the one-to-one relation
   */
  public  BioXformAttrMapIfc getBioXformAttrMapByTargetBioXformPathId()
  {
    return getMyImpl().getBioXformAttrMapByTargetBioXformPathId();
  }

  /**
   * Get BioXformPathElementByBioXformPathId
   *
   * @return  The objects for the 1 side of the one-to-many relation
   */
  public  List getBioXformPathElementByBioXformPathId()
  {
    // Returns whatever List the impl holds for this path.
    return getMyImpl().getBioXformPathElementByBioXformPathId();
  }

  /**
   * Get BioXformPathId
   *
   * @return  Attribute value
   */
  public  GUID getBioXformPathId()
  {
    return getMyImpl().getBioXformPathId();
  }

  /**
   * Get BioXformPathName
   *
   * @return  Attribute value
   */
  public  String getBioXformPathName()
  {
    return getMyImpl().getBioXformPathName();
  }
}

package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * This obtains the interface contract description of BioXformPath.
 *
 * @generated
 */
public interface BioXformPathIfc extends MetadataObject {

  /**
   * This is the method that gets a AppModule corresponding
   * to a BioXformPath.
   *
   * @return An instance of type AppModuleIfc is returned
   */
  public AppModuleIfc getAppModule();

  /**
   * This is the method that gets a BioXformAttrMap corresponding
   * to a BioXformPath.
   *
   * @return An instance of type BioXformAttrMapIfc is returned
   */
  public BioXformAttrMapIfc getBioXformAttrMap();

  /**
   * This is the method that gets a BioXformAttrMap corresponding
   * to a BioXformPath.
   *
   * @return An instance of type BioXformAttrMapIfc is returned
   */
  public BioXformAttrMapIfc getBioXformAttrMapBySourceBioXformPathId();

  /**
   * This is the method that gets a BioXformAttrMap corresponding
   * to a BioXformPath.
   *
   * @return An instance of type BioXformAttrMapIfc is returned
   */
  public BioXformAttrMapIfc getBioXformAttrMapByTargetBioXformPathId();

  /**
   * This is the method that gets a BioXformPathElement corresponding
   * to a BioXformPath.
   *
   * @return A java.util.List of type BioXformPathElementIfc instances
   */
  public List getBioXformPathElementByBioXformPathId();

  /**
   * This is the method that obtains the BioXformPathId attribute.
   *
   * @return An instance of type GUID is returned.
   */
  public GUID getBioXformPathId();

  /**
   * This is the method that obtains the BioXformPathName attribute.
   *
   * @return An instance of type String (String) is returned.
   */
  public String getBioXformPathName();

}

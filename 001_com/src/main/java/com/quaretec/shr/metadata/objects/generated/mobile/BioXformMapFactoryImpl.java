/*
 * Factory for BIO_XFORM_MAP objects that builds a BioXformMapImpl from each loaded row and indexes
 * it by a single-value alternate key, so maps can be found by name as well as by ID.
 * createMetadataObject fills the index as rows load. getByBioXformMapName rebuilds the same
 * one-element key with createAKCacheKey to look an object up.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Custom version of BioXformMapFactoryImpl that overrides some methods
 */
public class BioXformMapFactoryImpl extends MetadataObjectFactoryImpl {

  /**
   * Index from a one-element key over row value 1 to the impl; a second row with the same value
   * replaces the first.
   */
  private HashMap _map_bio_xform_map_name = new HashMap();

  //
  // Constructors
  //

  /** Must have a constructor that takes AccessConsistencyInfo */
  public BioXformMapFactoryImpl(AccessConsistencyInfo accessInfo) {
    super(accessInfo);
  }

  //
  // Methods
  //
  public BioXformMapIfc getByID(GUID id) {
    return (BioXformMapIfc) super.findByID(id);
  }

  public BioXformMapIfc getByBioXformMapName(String bio_xform_map_name) {
    ArrayList keyVals = new ArrayList();
    keyVals.add(bio_xform_map_name);
    // find a match
    Object obj = _map_bio_xform_map_name.get(createAKCacheKey(keyVals));
    // A hit returns the impl's stub; a name that was never loaded, or a lookup before any rows
    // load, returns null.
    if (obj != null)
      return (BioXformMapIfc) ((BioXformMapImpl) obj).getStub();

    return null;
  }

  // override this method when creating a custom stub.
  protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl) {
    return new BioXformMapFactoryStub(this);
  }

  public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row,
      ArrayList loadLater) {

    BioXformMapImpl impl = new BioXformMapImpl(accessInfo, row, loadLater);

    ArrayList key = new ArrayList();
    key.add(row.get(1));
    _map_bio_xform_map_name.put(createAKCacheKey(key), impl);

    return impl;
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.BIO_XFORM_MAP;
  }

}

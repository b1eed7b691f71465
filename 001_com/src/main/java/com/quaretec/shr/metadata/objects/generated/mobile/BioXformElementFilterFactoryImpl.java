/*
 * Factory for BIO_XFORM_ELEMENT_FILTER objects that turns each loaded row into a
 * BioXformElementFilterImpl and looks objects up only by ID. Unlike the attr map and map factories
 * it keeps no alternate-key index, so createMetadataObject only builds the impl, whose constructor
 * queues its app module and path element relations in loadLater.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformElementFilterIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * Custom version of BioXformElementFilterFactoryImpl that overrides some methods
 */
public class BioXformElementFilterFactoryImpl extends MetadataObjectFactoryImpl {

  //
  // Constructors
  //

  /** Must have a constructor that takes AccessConsistencyInfo */
  public BioXformElementFilterFactoryImpl(AccessConsistencyInfo accessInfo) {
    super(accessInfo);
  }

  //
  // Methods
  //
  public BioXformElementFilterIfc getByID(GUID id) {
    return (BioXformElementFilterIfc) super.findByID(id);
  }

  // override this method when creating a custom stub.
  protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl) {
    // The stub wraps this factory, which is the object that
    // BioXformElementFilterFactoryStub.getMyImpl casts back.
    return new BioXformElementFilterFactoryStub(this);
  }

  public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row,
      ArrayList loadLater) {

    BioXformElementFilterImpl impl = new BioXformElementFilterImpl(accessInfo, row, loadLater);

    return impl;
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.BIO_XFORM_ELEMENT_FILTER;
  }

}

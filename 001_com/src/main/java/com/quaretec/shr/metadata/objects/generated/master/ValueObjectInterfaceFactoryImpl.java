/*
 * Builds ValueObjectInterfaceImpl objects from rows and finds them only by GUID through the
 * inherited findByID; unlike the other value-object factories here it keeps no alternate-key map.
 * createStub pairs it with ValueObjectInterfaceFactoryStub.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ValueObjectInterfaceIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * Factory for ValueObjectInterface
 */

public class ValueObjectInterfaceFactoryImpl extends MetadataObjectFactoryImpl {
 

  public ValueObjectInterfaceFactoryImpl(AccessConsistencyInfo accessInfo) {
    super(accessInfo);
  }

  public ValueObjectInterfaceIfc getByID(GUID id) {
    return (ValueObjectInterfaceIfc) super.findByID(id);
  }

  protected MetadataObjectFactoryStub createStub(
      MetadataObjectFactoryImpl impl) {
    return new ValueObjectInterfaceFactoryStub(this);
  }

  public MetadataObjectImpl createMetadataObject(
        AccessConsistencyInfo accessInfo,
        ArrayList row,
        ArrayList loadLater) {
    // The row goes straight to the constructor with no key bookkeeping, so no name-based lookup
    // exists for this type.
    ValueObjectInterfaceImpl impl = new ValueObjectInterfaceImpl(accessInfo, row, loadLater);

    return impl;
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.VALUE_OBJECT_INTERFACE;
  }
}

/*
 * Builds ValueObjectImpl objects from rows and indexes each one under two alternate keys, the
 * value-object name and the pair of class and package name, besides lookup by GUID through
 * findByID. Both maps are filled only in createMetadataObject, so the name-based lookups see only
 * rows this factory has built; hits return the object's stub. ValueObjectFactoryStub forwards its
 * lookups here.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ValueObjectIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Factory for ValueObject
 */

public class ValueObjectFactoryImpl extends MetadataObjectFactoryImpl {
  /**
   * Keyed by value_object_name from column 1; an equal key from a later row replaces the earlier
   * entry.
   */
  private HashMap _map_value_object_name = new HashMap();
  private HashMap _map_class_name_package_name = new HashMap();

  public ValueObjectFactoryImpl(AccessConsistencyInfo accessInfo) {
    super(accessInfo);
  }

  public ValueObjectIfc getByID(GUID id) {
    return (ValueObjectIfc) super.findByID(id);
  }

  public ValueObjectIfc getByValueObjectName(String value_object_name) {
    ArrayList keyVals = new ArrayList();
    keyVals.add(value_object_name);
    
    Object obj = _map_value_object_name.get(createAKCacheKey(
      keyVals));
    if (obj != null)
      return (ValueObjectIfc) ((ValueObjectImpl) obj).getStub();
    return null;
  }


  public ValueObjectIfc getByClassNameAndPackageName(String class_name, String package_name) {
    ArrayList keyVals = new ArrayList();
    keyVals.add(class_name);
    keyVals.add(package_name);
    
    Object obj = _map_class_name_package_name.get(createAKCacheKey(
      keyVals));
    if (obj != null)
      return (ValueObjectIfc) ((ValueObjectImpl) obj).getStub();
    return null;
  }


  protected MetadataObjectFactoryStub createStub(
      MetadataObjectFactoryImpl impl) {
    return new ValueObjectFactoryStub(this);
  }

  public MetadataObjectImpl createMetadataObject(
        AccessConsistencyInfo accessInfo,
        ArrayList row,
        ArrayList loadLater) {
    ValueObjectImpl impl = new ValueObjectImpl(accessInfo, row, loadLater);

    ArrayList keyVals = new ArrayList();
    keyVals.add(row.get(1));
    
    _map_value_object_name.put(createAKCacheKey(keyVals), impl );    
    // A new list keeps column 1 out of this two-part key. Column 3 is class_name and column 2 is
    // package_name, added in that order so the key matches
    // getByClassNameAndPackageName(class_name, package_name); swapping them would make that lookup
    // miss.
    keyVals = new ArrayList();
    keyVals.add(row.get(3));
    keyVals.add(row.get(2));
    
    _map_class_name_package_name.put(createAKCacheKey(keyVals), impl );

    
    return impl;
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.VALUE_OBJECT;
  }
}

/*
 * Builds ValueObjectAttributeImpl objects from loaded rows and finds them again, either by GUID
 * through the inherited findByID or by the pair of attribute name and owning value-object GUID.
 * Each createMetadataObject call both constructs the object and records it in a private
 * alternate-key map, so the pair lookup only finds rows this factory has already built. Hits
 * return the object's stub rather than the impl, and ValueObjectAttributeFactoryStub forwards its
 * lookups here.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ValueObjectAttributeIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Factory for ValueObjectAttribute
 */

public class ValueObjectAttributeFactoryImpl extends MetadataObjectFactoryImpl {
  /**
   * Maps the key built from (attribute name, value-object GUID) to the impl; it is filled only in
   * createMetadataObject, and a later row with an equal key replaces the earlier entry.
   */
  private HashMap _map_vo_attribute_name_value_object_id = new HashMap();

  public ValueObjectAttributeFactoryImpl(AccessConsistencyInfo accessInfo) {
    super(accessInfo);
  }

  public ValueObjectAttributeIfc getByID(GUID id) {
    return (ValueObjectAttributeIfc) super.findByID(id);
  }

  public ValueObjectAttributeIfc getByVoAttributeNameAndValueObjectId(String vo_attribute_name, GUID value_object_id) {
    ArrayList keyVals = new ArrayList();
    keyVals.add(vo_attribute_name);
    keyVals.add(value_object_id);
    
    Object obj = _map_vo_attribute_name_value_object_id.get(createAKCacheKey(
      keyVals));
    if (obj != null)
      return (ValueObjectAttributeIfc) ((ValueObjectAttributeImpl) obj).getStub();
    return null;
  }

  protected MetadataObjectFactoryStub createStub(
      MetadataObjectFactoryImpl impl) {
    return new ValueObjectAttributeFactoryStub(this);
  }

  public MetadataObjectImpl createMetadataObject(
        AccessConsistencyInfo accessInfo,
        ArrayList row,
        ArrayList loadLater) {
    ValueObjectAttributeImpl impl = new ValueObjectAttributeImpl(accessInfo, row, loadLater);

    ArrayList keyVals = new ArrayList();
    // Column 1 is vo_attribute_name and column 4 is value_object_id, added in the same order
    // getByVoAttributeNameAndValueObjectId adds its arguments, so both sides build matching keys.
    keyVals.add(row.get(1));
    keyVals.add(row.get(4));
    
    _map_vo_attribute_name_value_object_id.put(createAKCacheKey(keyVals), impl );

    
    return impl;
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.VALUE_OBJECT_ATTRIBUTE;
  }
}

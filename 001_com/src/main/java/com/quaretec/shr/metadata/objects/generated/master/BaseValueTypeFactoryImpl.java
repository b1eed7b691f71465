/*
 * Builds BaseValueType objects from loaded rows and finds them by GUID or by base value type name.
 * Each row given to createMetadataObject becomes a BaseValueTypeImpl filed under an alternate key
 * from row column 1. getByBaseValueTypeName rebuilds that key from its argument, and
 * BaseValueTypeFactoryStub forwards its calls here.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.BaseValueTypeIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseValueTypeFactoryImpl extends MetadataObjectFactoryImpl
{
  private HashMap _map_base_value_type_name = new HashMap();

    public BaseValueTypeFactoryImpl(AccessConsistencyInfo accessInfo)
    {
      super(accessInfo);
    }
    public BaseValueTypeIfc getByID(GUID id)
    {
      BaseValueTypeIfc retval = null;

      retval = (BaseValueTypeIfc)super.findByID(id);

      return retval;
    } //end getByID


    public BaseValueTypeIfc getByBaseValueTypeName(String base_value_type_name)
    {
      BaseValueTypeIfc retval = null;


      // Create the Alternate key
      ArrayList key_vals = new ArrayList();
      key_vals.add(base_value_type_name);

      // Both sides build a one-element list before calling createAKCacheKey, so a name matches
      // only if it equals the loaded column value; a miss returns null.
      Object obj = _map_base_value_type_name.get(createAKCacheKey(key_vals));
      if (obj != null)
      {
        // Callers receive the impl's stub, never the BaseValueTypeImpl itself.
        retval = (BaseValueTypeIfc) ((BaseValueTypeImpl)obj).getStub();
      }

      return retval;

    } //end getByBaseValueTypeName

    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
    {
      return new BaseValueTypeFactoryStub(this);
    }

    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList later_loads)
    {
      BaseValueTypeImpl impl = new BaseValueTypeImpl(accessInfo, row, later_loads);

      // populate unique key map
      ArrayList key_vals = new ArrayList();
      // Column 1 feeds the name map, and a later row with an equal value replaces the earlier
      // entry.
      key_vals.add(row.get(1));
      _map_base_value_type_name.put(createAKCacheKey(key_vals), impl);
      return impl;
    }

    public MetadataObjectType getObjectTypeID()
    {
      return MetadataObjectType.BASE_VALUE_TYPE;

    } //end getObjectTypeID()

    
}

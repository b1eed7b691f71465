/*
 * Builds ActivexControl objects from loaded rows and finds them by GUID, by ActiveX name or by
 * class id. Each row passed to createMetadataObject becomes an ActivexControlImpl that is also
 * filed in two maps, one per alternate key. The name and class-id lookups therefore see only rows
 * that have already gone through that method. Lookups hand back the object's stub, and
 * ActivexControlFactoryStub forwards its calls here.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ActivexControlIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivexControlFactoryImpl extends MetadataObjectFactoryImpl
{
  /**
   * Maps the key that createAKCacheKey builds from a one-element list holding the ActiveX name to
   * its ActivexControlImpl; only createMetadataObject fills it.
   */
  private HashMap _map_activex_name = new HashMap();

  /**
   * Uses the same scheme as the name map, keyed by the class id from row column 3.
   */
  private HashMap _map_class_id = new HashMap();

    public ActivexControlFactoryImpl(AccessConsistencyInfo accessInfo)
    {
      super(accessInfo);
    }
    public ActivexControlIfc getByID(GUID id)
    {
      ActivexControlIfc retval = null;

      retval = (ActivexControlIfc)super.findByID(id);

      return retval;
    } //end getByID


    public ActivexControlIfc getByActivexName(String activex_name)
    {
      ActivexControlIfc retval = null;


      // Create the Alternate key
      ArrayList key_vals = new ArrayList();
      key_vals.add(activex_name);

      // The key list is built exactly as in createMetadataObject, so a loaded name gives the same
      // key; a name never loaded returns null.
      Object obj = _map_activex_name.get(createAKCacheKey(key_vals));
      if (obj != null)
      {
        // Callers get the stored impl's stub, not the impl itself.
        retval = (ActivexControlIfc) ((ActivexControlImpl)obj).getStub();
      }

      return retval;

    } //end getByActivexName

    public ActivexControlIfc getByClassId(String class_id)
    {
      ActivexControlIfc retval = null;


      // Create the Alternate key
      ArrayList key_vals = new ArrayList();
      key_vals.add(class_id);

      Object obj = _map_class_id.get(createAKCacheKey(key_vals));
      if (obj != null)
      {
        retval = (ActivexControlIfc) ((ActivexControlImpl)obj).getStub();
      }

      return retval;

    } //end getByClassId

    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
    {
      return new ActivexControlFactoryStub(this);
    }

    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList later_loads)
    {
      ActivexControlImpl impl = new ActivexControlImpl(accessInfo, row, later_loads);

      // populate unique key map
      ArrayList key_vals = new ArrayList();
      // Columns 1 and 3 are activex_name and class_id in the order registerObjectInfo lists.
      // HashMap.put replaces an earlier entry, so for a repeated name or class id the last row
      // loaded wins.
      key_vals.add(row.get(1));
      _map_activex_name.put(createAKCacheKey(key_vals), impl);
      // populate unique key map
      key_vals = new ArrayList();
      key_vals.add(row.get(3));
      _map_class_id.put(createAKCacheKey(key_vals), impl);
      return impl;
    }

    public MetadataObjectType getObjectTypeID()
    {
      return MetadataObjectType.ACTIVEX_CONTROL;

    } //end getObjectTypeID()

    
}

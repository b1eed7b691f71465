/*
 * Builds BioXformAttrMapImpl objects from rows and indexes them two ways. The inherited findByID
 * finds them by id. A private map, filled as each row is created, finds them by the pair
 * bio_xform_map_id and list_order. sortFactory copies every object the base factory holds into a
 * list ordered by list order, and findAll then walks that list instead of the inherited one. So
 * sortFactory has to run after loading and before findAll.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapIfc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class BioXformAttrMapFactoryImpl extends MetadataObjectFactoryImpl
{
public BioXformAttrMapFactoryImpl(AccessConsistencyInfo accessInfo)
{
super(accessInfo);
}

/**
 * Keys are built by createAKCacheKey from the list bio_xform_map_id, then list_order. The values
 * are impls, not stubs.
 */
private java.util.HashMap _map_bio_xform_map_id_list_order = new java.util.HashMap();

/**
 * Stays null until sortFactory runs, so findAll throws NullPointerException before that.
 */
private List _sortedList;


protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
    {
        return new BioXformAttrMapFactoryStub(this);
    }
    
    public MetadataObjectType getObjectTypeID()
    {
        return MetadataObjectType.BIO_XFORM_ATTR_MAP;
    }

    
 public BioXformAttrMapIfc getByID(com.quaretec.shr.util.GUID bio_xform_attr_map_id)
       {
            return (BioXformAttrMapIfc)findByID(bio_xform_attr_map_id);
       }
    

 public BioXformAttrMapIfc getByBioXformMapIdAndListOrder(com.quaretec.shr.util.GUID bio_xform_map_id,java.lang.Integer list_order)
 {
        ArrayList keyVals = new ArrayList();
        keyVals.add(bio_xform_map_id);
        keyVals.add(list_order);
  // The key list must use the same order as in createMetadataObject, or the lookup misses and null
  // is returned.
  Object obj = _map_bio_xform_map_id_list_order.get(createAKCacheKey(keyVals));
  if (obj != null) {
    return (BioXformAttrMapIfc)((BioXformAttrMapImpl)obj).getStub();
  } else {
    return null;
  }
 }


    /**
     * Columns 1 and 4 of preRow are bio_xform_map_id and list_order. If two rows share both
     * values, the later put replaces the earlier one, so the lookup returns the last row loaded.
     */
    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList preRow, ArrayList loadLater)
    {
        BioXformAttrMapImpl impl = new BioXformAttrMapImpl(accessInfo, preRow, loadLater);
ArrayList key0 = new ArrayList(); 
key0.add(preRow.get(1)); 
key0.add(preRow.get(4)); 
_map_bio_xform_map_id_list_order.put(createAKCacheKey(key0),impl);
        return impl;
    }

  public java.util.Iterator findAll()
  {
    return _sortedList.iterator();
   } 
  /**
   * Rebuilds the list from scratch on each call, so objects added afterwards show up in findAll
   * only after the next call.
   */
  public void sortFactory()
  {
      _sortedList = new ArrayList();
      
      Iterator iter = super.findAll();
      while (iter.hasNext())
      {
          _sortedList.add(iter.next());
      }
      
      // Null list orders sort first and the rest ascend by Integer.compareTo; orders 3, null, 1
      // come out as null, 1, 3. Collections.sort is stable, so equal orders keep the base
      // factory's iteration order.
      Collections.sort(_sortedList, new Comparator() {
          public int compare(Object o1, Object o2)
          {
            BioXformAttrMapIfc a1 = (BioXformAttrMapIfc)o1;
            BioXformAttrMapIfc a2 = (BioXformAttrMapIfc)o2;

            Object a1obj = a1.getListOrder();
            Object a2obj = a2.getListOrder();
            
            int ans = 0;
            if (a1obj == null && a2obj == null)
            {
              ans = 0;
            }
            else if (a1obj == null && a2obj != null)
            {
              ans = -1;
            }
            else if (a1obj != null && a2obj == null)
            {
              ans = 1;
            }
            else
            {
              ans = ((Comparable)a1obj).compareTo(a2obj);
            }
            return ans;
          }
        });
    }

}

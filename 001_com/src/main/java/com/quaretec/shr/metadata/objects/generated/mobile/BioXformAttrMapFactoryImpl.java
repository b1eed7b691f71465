/*
 * Builds BIO_XFORM_ATTR_MAP objects from loaded rows and serves lookups over them. Each row passed
 * to createMetadataObject becomes a BioXformAttrMapImpl, which is also stored under an alternate
 * key made from row values 1 and 4, so getByBioXformMapIdAndListOrder can find it without a scan.
 * sortFactory copies the base factory's objects into a list ordered by list order, and findAll
 * iterates that list instead of the base collection, so sortFactory has to run before findAll.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Custom version of BioXformAttrMapFactoryImpl that overrides some methods
 */
public class BioXformAttrMapFactoryImpl extends MetadataObjectFactoryImpl {

  /**
   * Index from a createAKCacheKey key over [row value 1, row value 4] to the impl; a later row
   * with the same pair replaces the earlier entry, as HashMap.put does.
   */
  private HashMap _map_bio_xform_map_id_list_order = new HashMap();
  /**
   * Filled only by sortFactory and null until then; objects created after the last sort are not in
   * it.
   */
  private List _sortedList;

  //
  // Constructors
  //

  /** Must have a constructor that takes AccessConsistencyInfo */
  public BioXformAttrMapFactoryImpl(AccessConsistencyInfo accessInfo) {
    super(accessInfo);
  }

  //
  // Methods
  //
  public BioXformAttrMapIfc getByID(GUID id) {
    return (BioXformAttrMapIfc) super.findByID(id);
  }

  public BioXformAttrMapIfc getByBioXformMapIdAndListOrder(GUID bio_xform_map_id, Integer list_order) {
    // Values must go in the same order as in createMetadataObject, map id first and then list
    // order, or the key will not match a stored one.
    ArrayList keyVals = new ArrayList();
    keyVals.add(bio_xform_map_id);
    keyVals.add(list_order);
    // find a match
    Object obj = _map_bio_xform_map_id_list_order.get(createAKCacheKey(keyVals));
    if (obj != null)
      return (BioXformAttrMapIfc) ((BioXformAttrMapImpl) obj).getStub();

    return null;
  }

  // override this method when creating a custom stub.
  protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl) {
    return new BioXformAttrMapFactoryStub(this);
  }

  public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row,
      ArrayList loadLater) {

    BioXformAttrMapImpl impl = new BioXformAttrMapImpl(accessInfo, row, loadLater);

    ArrayList key = new ArrayList();
    // Positions 1 and 4 are bio_xform_map_id and list_order in the column list that
    // BioXformAttrMapImpl registers.
    key.add(row.get(1));
    key.add(row.get(4));
    _map_bio_xform_map_id_list_order.put(createAKCacheKey(key), impl);

    return impl;
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.BIO_XFORM_ATTR_MAP;
  }

  public Iterator findAll() {
    return _sortedList.iterator();
  }

  public void sortFactory() {
    _sortedList = new ArrayList();
    Iterator iter = super.findAll();
    while (iter.hasNext())
      _sortedList.add(iter.next());
    // Sorts by getListOrder with nulls first: list orders null, 2, 1 come out as null, 1, 2. Equal
    // orders keep their super.findAll order because Collections.sort is stable.
    Collections.sort(_sortedList, new Comparator() {
      public int compare(Object o1, Object o2) {
        BioXformAttrMapIfc a1 = (BioXformAttrMapIfc) o1;
        BioXformAttrMapIfc a2 = (BioXformAttrMapIfc) o2;
        Object a1obj = a1.getListOrder();
        Object a2obj = a2.getListOrder();
        int ans = 0;
        if (a1obj == null && a2obj == null)
          ans = 0;
        else if (a1obj == null && a2obj != null)
          ans = -1;
        else if (a1obj != null && a2obj == null)
          ans = 1;
        else
          ans = ((Comparable) a1obj).compareTo(a2obj);

        return ans;
      }
    });// end Collections.sort()
  }

}

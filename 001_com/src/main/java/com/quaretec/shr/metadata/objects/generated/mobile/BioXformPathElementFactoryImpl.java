/*
 * Builds and indexes BioXformPathElement objects as rows load. Each new element is also stored
 * under a key made from its path id and list order, so getByBioXformPathIdAndListOrder can find it
 * directly. findAll serves a list that sortFactory builds and orders by list order, so sortFactory
 * must run before findAll is used.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

 public class BioXformPathElementFactoryImpl extends MetadataObjectFactoryImpl {

    /**
     * Keys are built by createAKCacheKey from path id, then list order, and values are the element
     * impls.
     */
    private HashMap _map_bio_xform_path_id_list_order = new HashMap();
	public BioXformPathElementFactoryImpl(AccessConsistencyInfo accessInfo) {
		super(accessInfo);
	}

	public BioXformPathElementIfc getByID(GUID id) {
		return (BioXformPathElementIfc)super.findByID(id);
	}
	/**
	 * The key values go in path id first, then list order, to match the key built in
	 * createMetadataObject. A match returns the element's stub rather than the impl, and no match
	 * returns null.
	 */
	public BioXformPathElementIfc getByBioXformPathIdAndListOrder(GUID bio_xform_path_id,Integer list_order) {
		ArrayList keyVals = new ArrayList();
		keyVals.add(bio_xform_path_id);
		keyVals.add(list_order);
		Object obj = _map_bio_xform_path_id_list_order.get(createAKCacheKey(keyVals));
		if(obj != null) {	
			return (BioXformPathElementIfc)(((BioXformPathElementImpl)obj).getStub());}
        return null;
    }
	protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl) {
        return new BioXformPathElementFactoryStub(this);}

	public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater) {
        BioXformPathElementImpl impl = new BioXformPathElementImpl(accessInfo, row, loadLater);
        ArrayList key0 = new ArrayList();
        // Row index 3 is used as the path id and index 1 as the list order, the same order as in
        // the lookup.
        key0.add(row.get(3));
        key0.add(row.get(1));
        // A second row with the same path id and list order replaces the first in the map, so the
        // lookup returns the later one.
        _map_bio_xform_path_id_list_order.put(createAKCacheKey(key0),impl);
		return impl;
	}
	public MetadataObjectType getObjectTypeID() {
		return MetadataObjectType.BIO_XFORM_PATH_ELEMENT;
	}
	private List _sortedList;
	/**
	 * _sortedList is null until sortFactory runs, so calling this first throws
	 * NullPointerException.
	 */
	public Iterator findAll() {
		return _sortedList.iterator();
	}


	/**
	 * Copies every element from the superclass's findAll into a new list, then sorts it by
	 * ascending list order with null orders first. The sort is stable, so equal orders keep the
	 * superclass's order.
	 */
	public void sortFactory() {
		_sortedList = new ArrayList();
		Iterator iter = super.findAll();
		while (iter.hasNext()) {
			_sortedList.add(iter.next());
		}
		Collections.sort( _sortedList, new Comparator() {			
			public int compare(Object o1, Object o2) {
				BioXformPathElementIfc a1 = (BioXformPathElementIfc)o1;
				BioXformPathElementIfc a2 = (BioXformPathElementIfc)o2;
				Object a1obj = a1.getListOrder();
				Object a2obj = a2.getListOrder();
				int ans = 0;
				if( a1obj == null && a2obj == null ) ans = 0;
					else if( a1obj == null && a2obj != null ) ans = -1;
						else if( a1obj != null && a2obj == null ) ans = 1;
							else ans = ((Comparable)a1obj).compareTo(a2obj);
				return( ans );
			} 
		} );
		
	}
	
}

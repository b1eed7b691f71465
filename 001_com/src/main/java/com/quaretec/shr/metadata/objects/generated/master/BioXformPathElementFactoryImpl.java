/*
 * Keeps the path-element objects of one load. It builds each one from a database row and indexes
 * it in a HashMap by the pair of path id and list order, so an element can be found by that pair.
 * createMetadataObject fills the index as rows arrive, and getByBioXformPathIdAndListOrder reads
 * it. sortFactory copies the inherited element set into a list ordered by list order, and findAll
 * then hands that list out. sortFactory must run before findAll, because the sorted list is null
 * until then.
 */
package com.quaretec.shr.metadata.objects.generated.master;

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

public class BioXformPathElementFactoryImpl extends MetadataObjectFactoryImpl
{
	/**
	 * Alternate-key index: each key is built by createAKCacheKey from the list [path id, list
	 * order], and each value is the impl object, not its stub.
	 */
	private HashMap _map_bio_xform_path_id_list_order = new HashMap();
	private List _sortedList;
	
	public BioXformPathElementFactoryImpl(AccessConsistencyInfo accessInfo)
	{
		super(accessInfo);
	}
	
	public BioXformPathElementIfc getByID(GUID id)
	{
		return (BioXformPathElementIfc)super.findByID(id);
	}

	public BioXformPathElementIfc getByBioXformPathIdAndListOrder(GUID bio_xform_path_id,Integer list_order)
	{
	
		ArrayList keyVals = new ArrayList();
		keyVals.add(bio_xform_path_id);
		keyVals.add(list_order);

		// The key list must hold the same values in the same order as in createMetadataObject,
		// path id first, or the lookup misses; a miss returns null.
		Object obj =_map_bio_xform_path_id_list_order.get(createAKCacheKey(keyVals));

		if (obj != null)
			return (BioXformPathElementIfc)(((BioXformPathElementImpl)obj).getStub());
		else
			return null;
	}

	
	
	protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
	{
		return new BioXformPathElementFactoryStub(this);
	}

	public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater)
	{
		BioXformPathElementImpl impl = new BioXformPathElementImpl(accessInfo, row, loadLater);
		
		// alternate key: bio_xform_path_id (column 3) and list_order (column 1)
		ArrayList key0 = new ArrayList();
		key0.add(row.get(3));
		key0.add(row.get(1));
		// A later row with the same path id and list order replaces the earlier entry, so the
		// index keeps only the last element created for that pair.
		_map_bio_xform_path_id_list_order.put(createAKCacheKey(key0), impl);

		
		return impl;
	}
	
	public MetadataObjectType getObjectTypeID()
	{
		return MetadataObjectType.BIO_XFORM_PATH_ELEMENT;
	}
        	public Iterator findAll() {
        		return this._sortedList.iterator();
        	}
	
        	public void sortFactory() {
        		// The list is rebuilt from scratch on each call, so elements added after one call
        		// appear in findAll only after the next call.
        		this._sortedList = new ArrayList();
        		
        		Iterator iter = super.findAll();
        		
        		while(iter.hasNext()) {
        			this._sortedList.add(iter.next());
        		}
        		
        		// Collections.sort is stable, so elements with equal list order, even from
        		// different paths, keep their order from super.findAll(). Nulls sort first: list
        		// orders 3, null, 1 become null, 1, 3.
        		Collections.sort(this._sortedList, new Comparator() {
				public int compare(Object o1, Object o2) {
					BioXformPathElementIfc a1 = (BioXformPathElementIfc)o1;
					BioXformPathElementIfc a2 = (BioXformPathElementIfc)o2;
					
					Object a1obj = a1.getListOrder();
					Object a2obj = a2.getListOrder();
					int ans = 0;
					if (a1obj == null && a2obj == null) {
						ans = 0;
					} else if (a1obj == null && a2obj != null) {
						ans = -1;
					} else if (a1obj != null && a2obj == null) {
						ans = 1;
					} else {
						ans = ((Comparable)a1obj).compareTo(a2obj);
					}
					
		            return ans;
		        }
		        } );
        	}
        }

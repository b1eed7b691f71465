/*
 * Loads and serves mi_method metadata objects: createMetadataObject turns each loaded row into an
 * MiMethodImpl, while adding objects and lookups by provider id are passed to an
 * MiMethodFactoryCustomImpl installed as the single customization. sortFactory copies the base
 * factory's objects into a list ordered by priority, and the overridden findAll iterates that
 * list, so sortFactory has to run before findAll. createStub wraps the factory in an
 * MiMethodFactoryStub, which forwards back to it.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.FactoryCustomization;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.customshared.mi.MiMethodFactoryCustomImpl;
import com.quaretec.shr.metadata.objects.generated.MiMethodIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MiMethodFactoryImpl extends MetadataObjectFactoryImpl
{
   /**
    * Created during field initialization, which runs after the superclass constructor has
    * returned, with this factory as its owner; the constructor body then installs it as the one
    * entry of _customizationList.
    */
   private MiMethodFactoryCustomImpl mimethodfactorycust = new MiMethodFactoryCustomImpl(this);


   public MiMethodFactoryImpl(AccessConsistencyInfo accessInfo)
   {
      super(accessInfo);
      FactoryCustomization[] tmpCustList = {mimethodfactorycust};
      _customizationList = tmpCustList;
   }

   public MiMethodIfc getByID(GUID id)
   {
      return (MiMethodIfc) super.findByID(id);
   }


   protected  MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
   {
      return new MiMethodFactoryStub(this);
   }


   public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater)
   {
      MiMethodImpl impl= new MiMethodImpl(accessInfo, row, loadLater);
      return impl;
   }

   public MetadataObjectType getObjectTypeID()
   {
      return MetadataObjectType.MI_METHOD;
   }

  /**
   * Adds an object to the factory through the factory customization.
   *
   * @param obj The object to be added to the factory
   */
   public void addToFactory(MetadataObject obj)
   {
      mimethodfactorycust.addToFactory(obj);
   }


   /**
    * Returns whatever Vector the customization builds for this provider id; no filtering or
    * copying happens here.
    */
   public Vector getByEaiMiproviderId(GUID eaiMiproviderId)
   {
      return mimethodfactorycust.getByEaiMiproviderId(eaiMiproviderId);
   }


	
	/**
	 * Snapshot of the factory contents taken at the last sortFactory call; it stays unassigned
	 * until that call and does not follow objects added afterwards.
	 */
	private List _sortedList;

	/**
	 * Overrides the base iteration, so callers see the priority-sorted snapshot rather than the
	 * base factory's own order.
	 */
	public Iterator findAll()
	{
		return _sortedList.iterator();
	}
	


   public void sortFactory()
   {

      // A fresh list on each call replaces the previous snapshot instead of appending to it, so
      // repeated calls do not duplicate entries.
      _sortedList = new ArrayList();

      Iterator iter = super.findAll();
      while(iter.hasNext())
      {
         _sortedList.add(iter.next());
      }

		// order by priority, methods without a priority first
		Collections.sort(_sortedList, 
			new Comparator() 
			{
				public int compare(Object o1, Object o2) 
				{

	 
					// Elements are cast to MiMethodIfc, so every object held by the factory must
					// implement it or the sort throws ClassCastException.
					MiMethodIfc a1 = (MiMethodIfc)o1;
					MiMethodIfc a2 = (MiMethodIfc)o2;


					Object a1obj = a1.getMiPriority();
					Object a2obj = a2.getMiPriority(); 
					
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
					else{
					// With both priorities present their natural order decides, so priorities 5,
					// null, 2 end up as null, 2, 5; Collections.sort is stable, so equal
					// priorities keep the base factory's order.
					ans = ((Comparable)a1obj).compareTo(a2obj);
					}
					return ans;
				}

			});
	   }
}

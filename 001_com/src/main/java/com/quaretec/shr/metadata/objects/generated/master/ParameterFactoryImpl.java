/*
 * Keeps the in-memory index of parameter metadata objects. Each row passed to createMetadataObject
 * becomes a ParameterImpl and is filed under two four-part alternate keys, so lookups by parameter
 * name or by list order return the object's stub without a scan. Lookup by primary ID goes through
 * the inherited findByID. addToFactory and getParameters are handed to a
 * ParameterFactoryCustomImpl built in the constructor, which is also the only entry in the
 * customization list.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.FactoryCustomization;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.customshared.ParameterFactoryCustomImpl;
import com.quaretec.shr.metadata.objects.generated.ParameterIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ParameterFactoryImpl extends MetadataObjectFactoryImpl {
	   public ParameterFactoryImpl(AccessConsistencyInfo accessInfo) {
         super(accessInfo);
         // The custom part receives this factory, and it must exist before the customization list
         // is built from it on the next lines.
         parameterfactory = new ParameterFactoryCustomImpl(this);
         FactoryCustomization[] tmpCustList = {parameterfactory};
         _customizationList = tmpCustList;
	   }

      public ParameterIfc getByID(GUID p_parameter_id) {
			return (ParameterIfc)super.findByID(p_parameter_id);
		}

      public ParameterIfc getByObjectTypeIdAndSubObjectTypeIdAndParameterNameAndObjectId(GUID p_object_type_id, GUID p_sub_object_type_id, String p_parameter_name, GUID p_object_id) {
         ArrayList keyVals = new ArrayList();
         keyVals.add(p_object_type_id);
         keyVals.add(p_sub_object_type_id);
         keyVals.add(p_parameter_name);
         keyVals.add(p_object_id);
         // The key list must hold the same four values in the same order as in
         // createMetadataObject (row 3, 4, 6, 1); a different order gives a different cache key
         // and the lookup misses.
         Object obj = _map_object_type_id_sub_object_type_id_parameter_name_object_id.get(createAKCacheKey(keyVals));
         if (obj != null) {
            // Callers get the stub wrapped around the stored ParameterImpl, not the impl itself; a
            // key with no loaded row yields null.
            return (ParameterIfc)((ParameterImpl)obj).getStub();
         }
         return null;
      }
      
      public ParameterIfc getByObjectTypeIdAndSubObjectTypeIdAndParameterListorderAndObjectId(GUID p_object_type_id, GUID p_sub_object_type_id, Integer p_parameter_listorder, GUID p_object_id) {
         ArrayList keyVals = new ArrayList();
         keyVals.add(p_object_type_id);
         keyVals.add(p_sub_object_type_id);
         keyVals.add(p_parameter_listorder);
         keyVals.add(p_object_id);
         // Same pattern as the name lookup, except that the third key part is the list order taken
         // from row index 7.
         Object obj = _map_object_type_id_sub_object_type_id_parameter_listorder_object_id.get(createAKCacheKey(keyVals));
         if (obj != null) {
            return (ParameterIfc)((ParameterImpl)obj).getStub();
         }
         return null;
      }
      
      /**
       * Both maps hold ParameterImpl values keyed by createAKCacheKey; when two rows give the same
       * key, the later put replaces the earlier entry.
       */
      private HashMap _map_object_type_id_sub_object_type_id_parameter_name_object_id = new HashMap();
      private HashMap _map_object_type_id_sub_object_type_id_parameter_listorder_object_id = new HashMap();

      protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl factoryImpl) {
	      return new ParameterFactoryStub(this);
	   }

		public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater) {
			ParameterImpl impl = new ParameterImpl(accessInfo, row, loadLater);
         ArrayList aList;
         // row indices: 3 = object_type_id, 4 = sub_object_type_id, 6 = parameter_name, 7 = parameter_listorder, 1 = object_id
         aList = new ArrayList();
         aList.add(row.get(3));
         aList.add(row.get(4));
	        aList.add(row.get(6));
	        aList.add(row.get(1));
         // The same impl instance goes into both maps, so the name lookup and the list-order
         // lookup return the stub of one shared object.
         _map_object_type_id_sub_object_type_id_parameter_name_object_id.put(createAKCacheKey(aList), impl);
         aList = new ArrayList();
         aList.add(row.get(3));
         aList.add(row.get(4));
	        aList.add(row.get(7));
	        aList.add(row.get(1));
         _map_object_type_id_sub_object_type_id_parameter_listorder_object_id.put(createAKCacheKey(aList), impl);

			return impl;
		}
      public MetadataObjectType getObjectTypeID() {
         return MetadataObjectType.PARAMETER;
		}

  		private ParameterFactoryCustomImpl parameterfactory;

        /**
         * set values for a parameter for a object
         * @param obj 
         */
        public void addToFactory (MetadataObject obj)
  		{   
  		    // Only forwards; what gets stored for the object is decided by
  		    // ParameterFactoryCustomImpl.
  		    parameterfactory.addToFactory(obj);
  		}
  		

  		/**
  		 * return an iterator the parameters
  		 * @return iteration of parameters
  		 */
  		public Iterator getParameters (GUID objectId)
  		{
  			return parameterfactory.getParameters(objectId);
  		}
	   
   }

/*
 * Indexes pourable-bio metadata objects in memory. createMetadataObject builds a PourableBioImpl
 * from each row and files it under a three-part key of pouring bio type, bio type and bio
 * attribute. The key lookup builds the same key and returns the stored object's stub, and lookup
 * by primary ID uses the inherited findByID. This factory has no customization part.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.PourableBioIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

public class PourableBioFactoryImpl extends MetadataObjectFactoryImpl {
	   public PourableBioFactoryImpl(AccessConsistencyInfo accessInfo) {
	   	super(accessInfo);
	   }

	   public PourableBioIfc getByID(GUID p_pourable_bio_id) {
			return (PourableBioIfc)super.findByID(p_pourable_bio_id);
		}

      public PourableBioIfc getByPouringBioTypeIdAndBioTypeIdAndBioAttributeId(GUID p_pouring_bio_type_id, GUID p_bio_type_id, GUID p_bio_attribute_id) {
         ArrayList keyVals = new ArrayList();
         keyVals.add(p_pouring_bio_type_id);
         keyVals.add(p_bio_type_id);
         keyVals.add(p_bio_attribute_id);
         // The key must list the three GUIDs in the order createMetadataObject uses (row 1, 2, 3);
         // null comes back when no loaded row matches.
         Object obj = _map_pouring_bio_type_id_bio_type_id_bio_attribute_id.get(createAKCacheKey(keyVals));
         if (obj != null) {
            return (PourableBioIfc)((PourableBioImpl)obj).getStub();
         }
         return null;
      }
      
      /**
       * A later row with the same three ids replaces the earlier entry under that key.
       */
      private HashMap _map_pouring_bio_type_id_bio_type_id_bio_attribute_id = new HashMap();

      protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl factoryImpl) {
	      return new PourableBioFactoryStub(this);
	   }

		public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater) {
			PourableBioImpl impl = new PourableBioImpl(accessInfo, row, loadLater);
         ArrayList aList;
         // row indices: 1 = pouring_bio_type_id, 2 = bio_type_id, 3 = bio_attribute_id
         aList = new ArrayList();
         aList.add(row.get(1));
         aList.add(row.get(2));
	        aList.add(row.get(3));
         _map_pouring_bio_type_id_bio_type_id_bio_attribute_id.put(createAKCacheKey(aList), impl);

			return impl;
		}
      public MetadataObjectType getObjectTypeID() {
         return MetadataObjectType.POURABLE_BIO;
		}
	   
   }

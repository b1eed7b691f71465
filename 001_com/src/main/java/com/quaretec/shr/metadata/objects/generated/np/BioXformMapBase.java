/*
 * Wraps one bio_xform_map row and resolves its linked rows on demand. setup keeps the raw row and
 * sizes parentObjs to four slots and childObjs to three, matching the parent and child slot
 * constants in BioXformMapFactory. Plain getters read the row by those column positions and cast.
 * The synchronized link getters check their cache slot, unwrap a WeakReference, and on a miss
 * query the matching factory reached through getMetaFactory(). Those link getters read parentObjs
 * and childObjs, which setup allocates, so setup runs before them.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Metadata class for BIO_XFORM_MAP table
 */
public class BioXformMapBase extends BaseMetaObject{

	/**
	 * Position 0 is bio_xform_map_id, so this returns the same value as getBioXformMapId and is
	 * the key passed to every child lookup.
	 */
	public String getID(){ return (String) row[0]; }

	public void setup(BaseFactory myFactory, Object[] values){
		super.setup(myFactory, values);
		// The sizes match the factory's four parent slots and three child slots; a higher slot
		// constant would need these sizes raised.
		parentObjs = new Object[4];
		childObjs = new Object[3];
	
	}
   public synchronized AppModule getAppModule() throws MetaLoadRuntimeException{
        // A null foreign key returns null before any cache access or query.
        if (row[BioXformMapFactory.APP_MODULE_ID] == null) return null;
	      Object retValue = parentObjs[BioXformMapFactory.APP_MODULE_OBJ];
	      // A cleared WeakReference yields null, which sends control to the reload below.
	      if (retValue instanceof WeakReference)
	         retValue = ((WeakReference) retValue).get();
	      // NULL_PARENT in the slot marks a link already resolved to nothing and returns null
	      // without a new query.
	      if (retValue == NULL_PARENT) return null;
	      // On a miss the parent is fetched by the id held in the row and written back through
	      // wrapIfNeeded, so the next call can be served from the slot.
	      if (retValue == null){
	         retValue = getMetaFactory().getAppModuleFactory().getById((String) row[BioXformMapFactory.APP_MODULE_ID]);
	         parentObjs[BioXformMapFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
	      }
	      return (AppModule) retValue;
   	}
   public synchronized BioXformAttrMap[] getBioXformAttrMapByBioXformMapId() 
		throws MetaLoadRuntimeException{
     		Object retValue = childObjs[BioXformMapFactory.BIO_XFORM_ATTR_MAP_BY_BIO_XFORM_MAP_ID];
      		if (retValue instanceof WeakReference)
	         retValue = ((WeakReference) retValue).get();
      		// On a miss the child factory is queried by this map's id. If it returns null, an
      		// empty array from allocateEmptyArray(0) is stored in the slot, so later calls return
      		// that empty array without querying.
      		if (retValue==null){
	         retValue = getMetaFactory().getBioXformAttrMapFactory().getByBioXformMapId(getID());
		 if (retValue == null){
		         retValue = getMetaFactory().getBioXformAttrMapFactory().allocateEmptyArray(0);
			 childObjs[BioXformMapFactory.BIO_XFORM_ATTR_MAP_BY_BIO_XFORM_MAP_ID] = wrapIfNeeded(retValue);
		}
   	      }
	      return (BioXformAttrMap[]) retValue;
	   }
	public String getBioXformMapId() {return (String) row[BioXformMapFactory.BIO_XFORM_MAP_ID];}
	public String getBioXformMapName() {return (String) row[BioXformMapFactory.BIO_XFORM_MAP_NAME];}
   public synchronized BioXformPathElement[] getBioXformPathElementByBioXformMapId() 
		throws MetaLoadRuntimeException{
     		Object retValue = childObjs[BioXformMapFactory.BIO_XFORM_PATH_ELEMENT_BY_BIO_XFORM_MAP_ID];
      		if (retValue instanceof WeakReference)
	         retValue = ((WeakReference) retValue).get();
      		if (retValue==null){
	         retValue = getMetaFactory().getBioXformPathElementFactory().getByBioXformMapId(getID());
		 if (retValue == null){
		         retValue = getMetaFactory().getBioXformPathElementFactory().allocateEmptyArray(0);
			 childObjs[BioXformMapFactory.BIO_XFORM_PATH_ELEMENT_BY_BIO_XFORM_MAP_ID] = wrapIfNeeded(retValue);
		}
   	      }
	      return (BioXformPathElement[]) retValue;
	   }
   /**
    * Unlike the other child getters, this one yields a single ImportMap, treats NULL_PARENT as no
    * link, and writes whatever the factory returns back into the slot.
    */
   public synchronized ImportMap getImportMapByBioXformMapId(){
	      Object retValue = childObjs[BioXformMapFactory.IMPORT_MAP_BY_BIO_XFORM_MAP_ID];
	      if (retValue instanceof WeakReference)
	         retValue = ((WeakReference) retValue).get();
	      if (retValue == NULL_PARENT) return null;
	      if (retValue == null){
	         retValue = getMetaFactory().getImportMapFactory().getByBioXformMapId(getID());
	         childObjs[BioXformMapFactory.IMPORT_MAP_BY_BIO_XFORM_MAP_ID] = wrapIfNeeded(retValue);
	      }
	      return (ImportMap) retValue;
   	}
   public synchronized BioAttribute getLinkBioAttribute() throws MetaLoadRuntimeException{
        if (row[BioXformMapFactory.LINK_BIO_ATTRIBUTE_ID] == null) return null;
	      Object retValue = parentObjs[BioXformMapFactory.LINK_BIO_ATTRIBUTE_OBJ];
	      if (retValue instanceof WeakReference)
	         retValue = ((WeakReference) retValue).get();
	      if (retValue == NULL_PARENT) return null;
	      if (retValue == null){
	         retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[BioXformMapFactory.LINK_BIO_ATTRIBUTE_ID]);
	         parentObjs[BioXformMapFactory.LINK_BIO_ATTRIBUTE_OBJ] = wrapIfNeeded(retValue);
	      }
	      return (BioAttribute) retValue;
   	}
	/**
	 * These columns are cast directly, so the row must already hold Integer and String values of
	 * the kind the factory's convert produces.
	 */
	public Integer getLinkMaskedAttr() {return (Integer) row[BioXformMapFactory.LINK_MASKED_ATTR];}
	public String getLinkRoleId() {return (String) row[BioXformMapFactory.LINK_ROLE_ID];}
	public Integer getMaskedAttributes() {return (Integer) row[BioXformMapFactory.MASKED_ATTRIBUTES];}
	public String getReturnBioAttributeType() {return (String) row[BioXformMapFactory.RETURN_BIO_ATTRIBUTE_TYPE];}
   public synchronized BioClass getSourceBioClass() throws MetaLoadRuntimeException{
        if (row[BioXformMapFactory.SOURCE_BIO_CLASS_ID] == null) return null;
	      Object retValue = parentObjs[BioXformMapFactory.SOURCE_BIO_CLASS_OBJ];
	      if (retValue instanceof WeakReference)
	         retValue = ((WeakReference) retValue).get();
	      if (retValue == NULL_PARENT) return null;
	      if (retValue == null){
	         retValue = getMetaFactory().getBioClassFactory().getById((String) row[BioXformMapFactory.SOURCE_BIO_CLASS_ID]);
	         parentObjs[BioXformMapFactory.SOURCE_BIO_CLASS_OBJ] = wrapIfNeeded(retValue);
	      }
	      return (BioClass) retValue;
   	}
	public String getSrcBioKeyId() {return (String) row[BioXformMapFactory.SRC_BIO_KEY_ID];}
   /**
    * Source and target both use BioClassFactory but read separate columns and fill separate parent
    * slots, so the two lookups never overwrite each other.
    */
   public synchronized BioClass getTargetBioClass() throws MetaLoadRuntimeException{
        if (row[BioXformMapFactory.TARGET_BIO_CLASS_ID] == null) return null;
	      Object retValue = parentObjs[BioXformMapFactory.TARGET_BIO_CLASS_OBJ];
	      if (retValue instanceof WeakReference)
	         retValue = ((WeakReference) retValue).get();
	      if (retValue == NULL_PARENT) return null;
	      if (retValue == null){
	         retValue = getMetaFactory().getBioClassFactory().getById((String) row[BioXformMapFactory.TARGET_BIO_CLASS_ID]);
	         parentObjs[BioXformMapFactory.TARGET_BIO_CLASS_OBJ] = wrapIfNeeded(retValue);
	      }
	      return (BioClass) retValue;
   	}
	public String getTrgBioKeyId() {return (String) row[BioXformMapFactory.TRG_BIO_KEY_ID];}
	public Integer getXformDirectionMaskedAttr() {return (Integer) row[BioXformMapFactory.XFORM_DIRECTION_MASKED_ATTR];}
	public Integer getXformTypeMaskedAttr() {return (Integer) row[BioXformMapFactory.XFORM_TYPE_MASKED_ATTR];}

public void init() {
// Init the object
}

}

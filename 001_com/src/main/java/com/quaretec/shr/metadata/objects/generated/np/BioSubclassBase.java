/*
 * Wraps one bio_subclass row. Column getters read row by BioSubclassFactory index constants, and
 * each parent getter turns a foreign-key column into its parent object through the matching
 * MetaFactory factory. Resolved parents are cached in parentObjs, which setup sizes to the four
 * parent slots, so setup has to run before any parent getter. The parent getters are synchronized,
 * so the check, load and store on a cache slot happen as one step per instance.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BioSubclassBase extends BaseMetaObject {


   /**
    * getID and getBioSubclassId read the same primary-key column. The String cast matches the
    * getGUIDasString conversion the factory applies to that column.
    */
   public String getID() {
      return (String)row[BioSubclassFactory.BIO_SUBCLASS_ID];
   }


   public String getBioSubclassId() {
      return (String)row[BioSubclassFactory.BIO_SUBCLASS_ID];
   }

   public String getClassTypeAttributeValue() {
      return (String)row[BioSubclassFactory.CLASS_TYPE_ATTRIBUTE_VALUE];
   }

   /**
    * The Boolean cast matches the getBoolean conversion that the factory's convert applies to this
    * column.
    */
   public Boolean getLeftToRightFlag() {
      return (Boolean)row[BioSubclassFactory.LEFT_TO_RIGHT_FLAG];
   }



   public void setup(BaseFactory myFactory, Object[] values) {
      super.setup(myFactory, values);
      // Four slots, one for each parent constant 0..3 in BioSubclassFactory.
      parentObjs = new Object[4];
      childObjs = new Object[5];
   }

   public void init() {

   }

   public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
      // A null foreign key returns null at once, before the cache is touched.
      if( row[BioSubclassFactory.APP_MODULE_ID] == null) {
         return null;
      } else {
         Object retValue = parentObjs[BioSubclassFactory.APP_MODULE_OBJ];
         // The slot may hold a WeakReference; once it has been cleared, get() yields null and the
         // parent is fetched again below.
         if(retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
         // NULL_PARENT in the slot marks the parent as known to be missing, so null is returned
         // without a lookup.
         if (retValue == NULL_PARENT) return null;
         if (retValue == null) {
            // Loads the parent by id and stores it through wrapIfNeeded, which is why the read
            // above unwraps a WeakReference.
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[BioSubclassFactory.APP_MODULE_ID]);
            parentObjs[BioSubclassFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
         }
         return (AppModule) retValue;
      }
   }

   /**
    * Same pattern as getAppModule, keyed by BIO_CLASS_ID and cached in slot BIO_CLASS_OBJ (3).
    */
   public synchronized BioClass getBioClass() throws MetaLoadRuntimeException {
      if( row[BioSubclassFactory.BIO_CLASS_ID] == null) {
         return null;
      } else {
         Object retValue = parentObjs[BioSubclassFactory.BIO_CLASS_OBJ];
         if(retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
         if (retValue == NULL_PARENT) return null;
         if (retValue == null) {
            retValue = getMetaFactory().getBioClassFactory().getById((String) row[BioSubclassFactory.BIO_CLASS_ID]);
            parentObjs[BioSubclassFactory.BIO_CLASS_OBJ] = wrapIfNeeded(retValue);
         }
         return (BioClass) retValue;
      }
   }

   /**
    * Same pattern, keyed by BIO_SUPERCLASS_ID and cached in slot BIO_SUPERCLASS_OBJ (1).
    */
   public synchronized BioSuperclass getBioSuperclass() throws MetaLoadRuntimeException {
      if( row[BioSubclassFactory.BIO_SUPERCLASS_ID] == null) {
         return null;
      } else {
         Object retValue = parentObjs[BioSubclassFactory.BIO_SUPERCLASS_OBJ];
         if(retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
         if (retValue == NULL_PARENT) return null;
         if (retValue == null) {
            retValue = getMetaFactory().getBioSuperclassFactory().getById((String) row[BioSubclassFactory.BIO_SUPERCLASS_ID]);
            parentObjs[BioSubclassFactory.BIO_SUPERCLASS_OBJ] = wrapIfNeeded(retValue);
         }
         return (BioSuperclass) retValue;
      }
   }

   /**
    * Same pattern, keyed by RELATIONSHIP_ID and cached in slot RELATIONSHIP_OBJ (2).
    */
   public synchronized Relationship getRelationship() throws MetaLoadRuntimeException {
      if( row[BioSubclassFactory.RELATIONSHIP_ID] == null) {
         return null;
      } else {
         Object retValue = parentObjs[BioSubclassFactory.RELATIONSHIP_OBJ];
         if(retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
         if (retValue == NULL_PARENT) return null;
         if (retValue == null) {
            retValue = getMetaFactory().getRelationshipFactory().getById((String) row[BioSubclassFactory.RELATIONSHIP_ID]);
            parentObjs[BioSubclassFactory.RELATIONSHIP_OBJ] = wrapIfNeeded(retValue);
         }
         return (Relationship) retValue;
      }
   }




}

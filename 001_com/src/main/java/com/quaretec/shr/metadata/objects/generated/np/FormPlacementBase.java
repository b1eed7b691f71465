/*
 * Row object for a form placement that reads its columns from row and resolves related objects
 * lazily. Each parent getter checks its foreign key column, then its parentObjs slot, and only on
 * a miss asks the MetaFactory's matching factory for the object by id, storing the result through
 * wrapIfNeeded. The child getters do the same with childObjs and each child factory's
 * getByFormPlacementId. setup must run before any getter because it sizes both cache arrays, and
 * the getters are synchronized on the instance so that one thread at a time reads and fills the
 * slots.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class FormPlacementBase extends BaseMetaObject
{
   /**
    * row[0] is form_placement_id, so this returns the same value as getFormPlacementId and
    * supplies the key the child lookups use.
    */
   public String getID()
   {
      return (String) row[0];
   }

   public void setup(BaseFactory myFactory, Object[] values)
   {
      super.setup(myFactory, values);
      // Five parent slots and two child slots, one for each *_OBJ and *_BY_FORM_PLACEMENT_ID
      // constant in FormPlacementFactoryBase; the getters index straight into these arrays.
      parentObjs = new Object[5];
      childObjs = new Object[2];
   }

   /**
    * Uses row[6] (app_module_id) and slot 2 (APP_MODULE_OBJ). A null column returns null with no
    * lookup. A WeakReference is unwrapped first, and if it was cleared get() gives null, which
    * starts a fresh load. NULL_PARENT maps to null. The other parent getters repeat these steps
    * with their own column and slot.
    */
   public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
   {
      if (row[6] == null)
      {
         return null;
      }

      Object retValue = parentObjs[2];

      if (retValue instanceof WeakReference)
      {
         retValue = ((WeakReference) retValue).get();
      }

      if (retValue == NULL_PARENT)
      {
         return null;
      }

      if (retValue == null)
      {
         retValue = getMetaFactory().getAppModuleFactory().getById(((String) row[6]));
         parentObjs[2] = wrapIfNeeded(retValue);
      }

      return (AppModule) retValue;
   }

   /**
    * Column 5 (bio_class_id), slot 0.
    */
   public synchronized BioClass getBioClass() throws MetaLoadRuntimeException
   {
      if (row[5] == null)
      {
         return null;
      }

      Object retValue = parentObjs[0];

      if (retValue instanceof WeakReference)
      {
         retValue = ((WeakReference) retValue).get();
      }

      if (retValue == NULL_PARENT)
      {
         return null;
      }

      if (retValue == null)
      {
         retValue = getMetaFactory().getBioClassFactory().getById(((String) row[5]));
         parentObjs[0] = wrapIfNeeded(retValue);
      }

      return (BioClass) retValue;
   }

   /**
    * Column 1 (form_id), slot 4.
    */
   public synchronized Form getForm() throws MetaLoadRuntimeException
   {
      if (row[1] == null)
      {
         return null;
      }

      Object retValue = parentObjs[4];

      if (retValue instanceof WeakReference)
      {
         retValue = ((WeakReference) retValue).get();
      }

      if (retValue == NULL_PARENT)
      {
         return null;
      }

      if (retValue == null)
      {
         retValue = getMetaFactory().getFormFactory().getById(((String) row[1]));
         parentObjs[4] = wrapIfNeeded(retValue);
      }

      return (Form) retValue;
   }

   public String getFormPlacementId()
   {
      return (String) row[0];
   }

   public String getFormPlacementName()
   {
      return (String) row[2];
   }

   /**
    * Column 4 (form_slot_id), slot 1.
    */
   public synchronized FormSlot getFormSlot() throws MetaLoadRuntimeException
   {
      if (row[4] == null)
      {
         return null;
      }

      Object retValue = parentObjs[1];

      if (retValue instanceof WeakReference)
      {
         retValue = ((WeakReference) retValue).get();
      }

      if (retValue == NULL_PARENT)
      {
         return null;
      }

      if (retValue == null)
      {
         retValue = getMetaFactory().getFormSlotFactory().getById(((String) row[4]));
         parentObjs[1] = wrapIfNeeded(retValue);
      }

      return (FormSlot) retValue;
   }

   /**
    * Loads FormSlotDef children by this placement's id when slot 0 is empty or its referent was
    * cleared. When the factory gives null, an empty FormSlotDef array is made and stored in
    * childObjs[0], so the cast at the end holds and the caller gets a zero-length array instead of
    * null.
    */
   public synchronized FormSlotDef[] getFormSlotDefByFormPlacementId() throws MetaLoadRuntimeException
   {
      Object retValue = childObjs[0];

      if (retValue instanceof WeakReference)
      {
         retValue = ((WeakReference) retValue).get();
      }

      if (retValue == null)
      {
         retValue = getMetaFactory().getFormSlotDefFactory().getByFormPlacementId(getID());

         if (retValue == null)
         {
            retValue = getMetaFactory().getFormSlotDefFactory().allocateEmptyArray(0);
            childObjs[0] = wrapIfNeeded(retValue);
         }
      }

      return (FormSlotDef[]) retValue;
   }

   /**
    * Same steps as the FormSlotDef getter, using slot 1 and the Navigation factory.
    */
   public synchronized Navigation[] getNavigationByFormPlacementId() throws MetaLoadRuntimeException
   {
      Object retValue = childObjs[1];

      if (retValue instanceof WeakReference)
      {
         retValue = ((WeakReference) retValue).get();
      }

      if (retValue == null)
      {
         retValue = getMetaFactory().getNavigationFactory().getByFormPlacementId(getID());

         if (retValue == null)
         {
            retValue = getMetaFactory().getNavigationFactory().allocateEmptyArray(0);
            childObjs[1] = wrapIfNeeded(retValue);
         }
      }

      return (Navigation[]) retValue;
   }

   /**
    * Column 3 (screen_slot_id), slot 3.
    */
   public synchronized ScreenSlot getScreenSlot() throws MetaLoadRuntimeException
   {
      if (row[3] == null)
      {
         return null;
      }

      Object retValue = parentObjs[3];

      if (retValue instanceof WeakReference)
      {
         retValue = ((WeakReference) retValue).get();
      }

      if (retValue == NULL_PARENT)
      {
         return null;
      }

      if (retValue == null)
      {
         retValue = getMetaFactory().getScreenSlotFactory().getById(((String) row[3]));
         parentObjs[3] = wrapIfNeeded(retValue);
      }

      return (ScreenSlot) retValue;
   }

   public void init()
   {
   }
}

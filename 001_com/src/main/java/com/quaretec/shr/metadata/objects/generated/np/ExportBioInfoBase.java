/*
 * Wraps one loaded export_bio_info row, addressing its cells and cache slots by literal indexes
 * rather than named constants. Six parent accessors fetch referenced objects lazily: a null key
 * column yields null, a NULL_PARENT slot yields null, and an empty or cleared slot is filled
 * through the relevant factory's getById and stored via wrapIfNeeded. Two child accessors return
 * the export bio elements and xml config maps that point at this row's id, through the factories'
 * getByExportBioInfoId. All lazy accessors are synchronized on the object so slot reads and
 * refills do not interleave.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ExportBioInfoBase extends BaseMetaObject
{
   public String getID()
   {
      return (String)row[0];
   }

   public void setup(BaseFactory factory, Object[] row)
   {
      super.setup(factory, row);
      // Parent slots map to key columns as follows: slot 0 uses row[7], 1 uses row[6], 2 uses
      // row[2], 3 uses row[3], 4 uses row[1], 5 uses row[8]; the two child slots hold the element
      // and config map arrays.
      parentObjs = new Object[6];
      childObjs = new Object[2];
   }

   public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
   {
      if(row[8] == null)
         return null;

      // A WeakReference whose target was collected unwraps to null, which falls through to a fresh
      // load below.
      Object retValue = parentObjs[5];
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();

      if(retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
         return null;

      if(retValue == null)
      {
         retValue = getMetaFactory().getAppModuleFactory().getById((String)row[8]);
         parentObjs[5] = wrapIfNeeded(retValue);
      }
      return (AppModule) retValue;
   }

   public synchronized BioClass getBioClass() throws MetaLoadRuntimeException
   {
      if(row[1] == null)
         return null;

      Object retValue = parentObjs[4];
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();

      if(retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
         return null;

      if(retValue == null)
      {
         retValue = getMetaFactory().getBioClassFactory().getById((String)row[1]);
         parentObjs[4] = wrapIfNeeded(retValue);
      }
      return (BioClass) retValue;
   }

   public synchronized BioXmlConfig getBioXmlConfig() throws MetaLoadRuntimeException
   {
      if(row[2] == null)
         return null;

      Object retValue = parentObjs[2];
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();

      if(retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
         return null;

      if(retValue == null)
      {
         retValue = getMetaFactory().getBioXmlConfigFactory().getById((String)row[2]);
         parentObjs[2] = wrapIfNeeded(retValue);
      }
      return (BioXmlConfig) retValue;
   }

   /**
    * getDblExprAttribute, getDblStmntAttribute and getDisplayAttribute all resolve through the
    * BioAttribute factory but read different key columns and cache in different slots, so the
    * three results are independent.
    */
   public synchronized BioAttribute getDblExprAttribute() throws MetaLoadRuntimeException
   {
      if(row[6] == null)
         return null;

      Object retValue = parentObjs[1];
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();

      if(retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
         return null;

      if(retValue == null)
      {
         retValue = getMetaFactory().getBioAttributeFactory().getById((String)row[6]);
         parentObjs[1] = wrapIfNeeded(retValue);
      }
      return (BioAttribute) retValue;
   }

   public synchronized BioAttribute getDblStmntAttribute() throws MetaLoadRuntimeException
   {
      if(row[7] == null)
         return null;

      Object retValue = parentObjs[0];
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();

      if(retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
         return null;

      if(retValue == null)
      {
         retValue = getMetaFactory().getBioAttributeFactory().getById((String)row[7]);
         parentObjs[0] = wrapIfNeeded(retValue);
      }
      return (BioAttribute) retValue;
   }

   public synchronized BioAttribute getDisplayAttribute() throws MetaLoadRuntimeException
   {
      if(row[3] == null)
         return null;

      Object retValue = parentObjs[3];
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();

      if(retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
         return null;

      if(retValue == null)
      {
         retValue = getMetaFactory().getBioAttributeFactory().getById((String)row[3]);
         parentObjs[3] = wrapIfNeeded(retValue);
      }
      return (BioAttribute) retValue;
   }

   /**
    * The child lookup has no null-key guard: it queries by getID(), the id in row[0], whenever the
    * slot is empty or its reference was cleared.
    */
   public synchronized ExportBioElement[] getExportBioElementByExportBioInfoId() throws MetaLoadRuntimeException
   {
      Object retValue = childObjs[0];
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();

      if(retValue == null)
      {
         retValue = getMetaFactory().getExportBioElementFactory().getByExportBioInfoId(getID());
         // A null lookup result is replaced by a zero-length array from allocateEmptyArray, so
         // callers receive an array.
         if(retValue == null)
         {
            retValue = getMetaFactory().getExportBioElementFactory().allocateEmptyArray(0);
            childObjs[0] = wrapIfNeeded(retValue);
         }
      }
      return (ExportBioElement[]) retValue;
   }

   /**
    * Returns the same cell as getID, the primary key in row[0].
    */
   public String getExportBioInfoId()
   {
      return (String) row[0];
   }

   public synchronized ExportBioXmlConfigMap[] getExportBioXmlConfigMapByExportBioInfoId() throws MetaLoadRuntimeException
   {
      Object retValue = childObjs[1];
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();

      if(retValue == null)
      {
         // Same child pattern as the element accessor, using the xml config map factory and child
         // slot 1.
         retValue = getMetaFactory().getExportBioXmlConfigMapFactory().getByExportBioInfoId(getID());
         if(retValue == null)
         {
            retValue = getMetaFactory().getExportBioXmlConfigMapFactory().allocateEmptyArray(0);
            childObjs[1] = wrapIfNeeded(retValue);
         }
      }
      return (ExportBioXmlConfigMap[]) retValue;
   }

   public String getFilterString()
   {
      return (String) row[4];
   }

   /**
    * row[5] is cast to Integer without conversion, so a cell holding another type fails here with
    * ClassCastException.
    */
   public Integer getMaskedAttrs()
   {
      return (Integer) row[5];
   }

   public void init() {}

}

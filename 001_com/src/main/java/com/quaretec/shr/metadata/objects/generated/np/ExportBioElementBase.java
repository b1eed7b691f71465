/*
 * Wraps one loaded export_bio_element row and reads its columns by the index constants of
 * ExportBioElementFactoryBase. Its three parent accessors share one lazy pattern: a null foreign
 * key gives null; otherwise the cached parent slot is read and unwrapped if it is a WeakReference.
 * An empty slot is filled through the matching factory's getById and stored back via wrapIfNeeded.
 * The accessors are synchronized so the check and the refill of a slot happen together.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ExportBioElementBase extends BaseMetaObject
{
   public String getID()
   {
      return (String)row[ExportBioElementFactoryBase.EXPORT_BIO_ELEMENT_ID];
   }

   public void setup(BaseFactory factory, Object[] row)
   {
      super.setup(factory, row);
      // Three parent slots, addressed by APP_MODULE_OBJ, EXPORT_ELEMENT_OBJ and
      // EXPORT_BIO_INFO_OBJ (0 to 2); one child slot is allocated.
      parentObjs = new Object[3];
      childObjs = new Object[1];
   }

   public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
   {
      // No foreign key means no parent, so no query is made.
      if(row[ExportBioElementFactoryBase.APP_MODULE_ID] == null)
         return null;

      Object retValue = parentObjs[ExportBioElementFactoryBase.APP_MODULE_OBJ];
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();

      // NULL_PARENT marks a parent known to be absent, so null is returned without querying again.
      if(retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
         return null;

      // Empty slot or a cleared weak reference: load the parent by key and cache it.
      if(retValue == null)
      {
         retValue = getMetaFactory().getAppModuleFactory().getById((String)row[ExportBioElementFactoryBase.APP_MODULE_ID]);
         parentObjs[ExportBioElementFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
      }
      return (AppModule) retValue;
   }

   public String getBiorefString()
   {
      return (String) row[ExportBioElementFactoryBase.BIOREF_STRING];
   }

   public String getDisplayText()
   {
      return (String) row[ExportBioElementFactoryBase.DISPLAY_TEXT];
   }

   public String getExportBioElementId()
   {
      return (String) row[ExportBioElementFactoryBase.EXPORT_BIO_ELEMENT_ID];
   }

   public synchronized ExportBioInfo getExportBioInfo() throws MetaLoadRuntimeException
   {
      if(row[ExportBioElementFactoryBase.EXPORT_BIO_INFO_ID] == null)
         return null;

      // Same lazy lookup as getAppModule, keyed by export_bio_info_id and cached in slot 2.
      Object retValue = parentObjs[ExportBioElementFactoryBase.EXPORT_BIO_INFO_OBJ];
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();

      if(retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
         return null;

      if(retValue == null)
      {
         retValue = getMetaFactory().getExportBioInfoFactory().getById((String)row[ExportBioElementFactoryBase.EXPORT_BIO_INFO_ID]);
         parentObjs[ExportBioElementFactoryBase.EXPORT_BIO_INFO_OBJ] = wrapIfNeeded(retValue);
      }
      return (ExportBioInfo) retValue;
   }

   public synchronized ExportElement getExportElement() throws MetaLoadRuntimeException
   {
      if(row[ExportBioElementFactoryBase.EXPORT_ELEMENT_ID] == null)
         return null;

      Object retValue = parentObjs[ExportBioElementFactoryBase.EXPORT_ELEMENT_OBJ];
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();

      if(retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
         return null;

      if(retValue == null)
      {
         retValue = getMetaFactory().getExportElementFactory().getById((String)row[ExportBioElementFactoryBase.EXPORT_ELEMENT_ID]);
         parentObjs[ExportBioElementFactoryBase.EXPORT_ELEMENT_OBJ] = wrapIfNeeded(retValue);
      }
      return (ExportElement) retValue;
   }

   public String getFilterString()
   {
      return (String) row[ExportBioElementFactoryBase.FILTER_STRING];
   }

   public void init() {}

}

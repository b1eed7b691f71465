/*
 * Gives typed access to one loaded timezone row and lazily resolves the rows related to it. Plain
 * getters cast row cells at the indices defined in TimezoneFactoryBase. getAppModule loads the
 * parent by the app_module_id foreign key, and the three child getters load rows tied to this
 * row's ID; all of them reach their factories through getMetaFactory(). setup must run before the
 * relation getters, since it creates the parentObjs and childObjs arrays they index.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class TimezoneBase extends BaseMetaObject
{
   public String getID()
   {
      return (String) row[TimezoneFactoryBase.TIMEZONE_ID];
   }

   public void setup(BaseFactory myFactory, Object [] row) 
   {
      super.setup(myFactory, row);
      // Sizes match the slot constants: one parent slot (APP_MODULE_OBJ = 0) and three child slots
      // (0 to 2). A new slot constant needs a larger array here.
      parentObjs = new Object[1];
      childObjs = new Object[3];
   }

   /**
    * Synchronized on this object, so reading and refilling the cache slot happen as one step for
    * each caller.
    */
   public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
   {
      // A null foreign key means there is no parent, and null is returned without touching the
      // cache.
      if(row[TimezoneFactoryBase.APP_MODULE_ID] == null)
         return null;

      Object retValue = parentObjs[TimezoneFactoryBase.APP_MODULE_OBJ];
      
      // A cleared WeakReference yields null, which falls through to a fresh load below.
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
         
      // The NULL_PARENT sentinel in the slot is answered as null without a query.
      if(retValue == NULL_PARENT)
         return null;
         
      if(retValue == null)
      {
         retValue = getMetaFactory().getAppModuleFactory().getById((String) row[TimezoneFactoryBase.APP_MODULE_ID]);
         parentObjs[TimezoneFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
      }
      return (AppModule) retValue;
   }

   public synchronized BioAttribute[] getBioAttributeByTimezoneId() throws MetaLoadRuntimeException
   {
      Object retValue = childObjs[TimezoneFactoryBase.BIO_ATTRIBUTE_BY_TIMEZONE_ID];
      
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
         
      if(retValue == null)
      {
         // Child rows are found by this row's ID through the child factory's getByTimezoneId. When
         // that returns null, a zero-length array is stored in the slot and returned instead.
         retValue = getMetaFactory().getBioAttributeFactory().getByTimezoneId(getID());
         
         if(retValue == null)
         {
            retValue = getMetaFactory().getBioAttributeFactory().allocateEmptyArray(0);
            childObjs[TimezoneFactoryBase.BIO_ATTRIBUTE_BY_TIMEZONE_ID] = wrapIfNeeded(retValue);
         }
      }
      return (BioAttribute[]) retValue;
   }

   public synchronized DataField[] getDataFieldByTimezoneId() throws MetaLoadRuntimeException
   {
      Object retValue = childObjs[TimezoneFactoryBase.DATA_FIELD_BY_TIMEZONE_ID];
      
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
         
      if(retValue == null)
      {
         retValue = getMetaFactory().getDataFieldFactory().getByTimezoneId(getID());
         
         if(retValue == null)
         {
            retValue = getMetaFactory().getDataFieldFactory().allocateEmptyArray(0);
            childObjs[TimezoneFactoryBase.DATA_FIELD_BY_TIMEZONE_ID] = wrapIfNeeded(retValue);
         }
      }
      return (DataField[]) retValue;
   }

   public Boolean getDaylightSavingsFlag()
   {
      // The Boolean and Integer casts in these getters rely on convert having turned the cells
      // into those types.
      return (Boolean)row[TimezoneFactoryBase.DAYLIGHT_SAVINGS_FLAG];
   }

   public Integer getDaylightSavingsOffset()
   {
      return (Integer)row[TimezoneFactoryBase.DAYLIGHT_SAVINGS_OFFSET];
   }

   public String getDominoTimezone()
   {
      return (String)row[TimezoneFactoryBase.DOMINO_TIMEZONE];
   }

   public String getExchangeTimezone()
   {
      return (String)row[TimezoneFactoryBase.EXCHANGE_TIMEZONE];
   }

   public String getTimezoneDisplayName()
   {
      return (String)row[TimezoneFactoryBase.TIMEZONE_DISPLAY_NAME];
   }

   public String getTimezoneId()
   {
      return (String)row[TimezoneFactoryBase.TIMEZONE_ID];
   }

   public String getTimezoneName()
   {
      return (String)row[TimezoneFactoryBase.TIMEZONE_NAME];
   }

   public Integer getUtcOffset()
   {
      return (Integer)row[TimezoneFactoryBase.UTC_OFFSET];
   }

   public synchronized VoAttributeDetail[] getVoAttributeDetailByTimezoneId() throws MetaLoadRuntimeException
   {
      Object retValue = childObjs[TimezoneFactoryBase.VO_ATTRIBUTE_DETAIL_BY_TIMEZONE_ID];
      
      if(retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
         
      if(retValue == null)
      {
         retValue = getMetaFactory().getVoAttributeDetailFactory().getByTimezoneId(getID());
         
         if(retValue == null)
         {
            retValue = getMetaFactory().getVoAttributeDetailFactory().allocateEmptyArray(0);
            childObjs[TimezoneFactoryBase.VO_ATTRIBUTE_DETAIL_BY_TIMEZONE_ID] = wrapIfNeeded(retValue);
         }
      }
      return (VoAttributeDetail[]) retValue;
   }

   public void init()
   {
   }
}

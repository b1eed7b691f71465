/*
 * Gives a profile_role_mapping row typed access to its values and lazily resolves its three
 * foreign keys into AppModule, UserProfile and UserRole objects. Each parent getter checks its key
 * column, then its cache slot in parentObjs. Only on a miss does it ask that type's factory
 * through getMetaFactory(), and it stores the result via wrapIfNeeded. setup must run first,
 * because it creates the slot arrays the getters read.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;

import java.lang.ref.WeakReference;

public class ProfileRoleMappingBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject {

   public  String getID() {
      return (String)row[0];
   }

   public void setup(BaseFactory myFactory, Object[] values) {
      super.setup(myFactory, values);
      parentObjs = new Object[3];
      childObjs = new Object[2];
   }

   /**
    * Slot 1 and column 3 match the app_module_id entry of
    * ProfileRoleMappingFactoryBase.parentNameToIndex. A null key returns null before the cache is
    * read, and a WeakReference whose target has been collected yields null, which triggers a
    * reload. NULL_PARENT returns null without any lookup. The method is synchronized so the cache
    * check and the fill happen under one lock.
    */
   public synchronized AppModule getAppModule() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      if (row[3] == null)
         return null;
      Object retValue = parentObjs[1];
      if (retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
      if (retValue == NULL_PARENT)
         return null;
      if (retValue == null) {
         retValue = getMetaFactory().getAppModuleFactory().getById((String)row[3]);
         parentObjs[1] = wrapIfNeeded(retValue);
      }
      return (AppModule) retValue;
   }

   public String getProfileRoleMappingId() {
      return (String)row[0];
   }

   public synchronized UserProfile getUserProfile() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      if (row[2] == null)
         return null;
      Object retValue = parentObjs[0];
      if (retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
      if (retValue == NULL_PARENT)
         return null;
      if (retValue == null) {
         retValue = getMetaFactory().getUserProfileFactory().getById((String)row[2]);
         parentObjs[0] = wrapIfNeeded(retValue);
      }
      return (UserProfile) retValue;
   }

   public synchronized UserRole getUserRole() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      if (row[1] == null)
         return null;
      Object retValue = parentObjs[2];
      if (retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
      if (retValue == NULL_PARENT)
         return null;
      if (retValue == null) {
         retValue = getMetaFactory().getUserRoleFactory().getById((String)row[1]);
         parentObjs[2] = wrapIfNeeded(retValue);
      }
      return (UserRole) retValue;
   }

   public ProfileRoleMappingBase() {
      super();
   }


   public void init() {
}

}

/*
 * Holds one user_profile row and resolves its links lazily. Plain getters cast fixed row
 * positions: 0 id, 1 name, 2 app module id, 3 masked attributes, 4 system flag. The relation
 * getters fill parentObjs and childObjs on first use through the shared metadata factory, storing
 * values through wrapIfNeeded and unwrapping a WeakReference on read. setup must run before any
 * relation getter, since it sizes those caches.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class UserProfileBase extends BaseMetaObject
{
     public String getID() {return (String)row[0];}

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // One parent slot (the app module) and two child slots (permission mappings at 0, role
        // mappings at 1); these sizes must match the slots the getters below index.
        parentObjs = new Object[1];
        childObjs = new Object[2];
    }


   public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {

            // A null foreign key means there is no parent, so no query is made.
            if (row[2] == null) {
                return null;
            } else {
               Object retValue = parentObjs[0];
               if (retValue instanceof WeakReference) {
                   retValue = ((WeakReference)retValue).get();
               }

               if (retValue == BaseMetaObject.NULL_PARENT) {
                  return null;
               }

               // Reached when the slot was never filled or its weak referent was collected; the
               // module is then looked up by row[2] and cached again.
               if (retValue == null) {
                  retValue = getMetaFactory().getAppModuleFactory().getById((String)row[2]);
                  parentObjs[0] = wrapIfNeeded(retValue);
               }
               return (AppModule)retValue;
            } // row[col] ! null
   }

     public Integer getMaskedAttributes() {return (Integer)row[3];}

   public synchronized PermissionProfileMapping[] getPermissionProfileMappingByUserProfileId() throws MetaLoadRuntimeException {
           Object retValue = childObjs[0];
           if (retValue instanceof WeakReference) {
               retValue = ((WeakReference)retValue).get();
           }

           if (retValue == null) {
              retValue = getMetaFactory().getPermissionProfileMappingFactory().getByUserProfileId(getID());
              // A missing result is replaced by an empty typed array, which is stored so later
              // calls return it without querying.
              if (retValue == null) {
                 retValue = getMetaFactory().getPermissionProfileMappingFactory().allocateEmptyArray(0);
                 childObjs[0] = wrapIfNeeded(retValue);
              }
           }
           return (PermissionProfileMapping[])retValue;
   }

   public synchronized ProfileRoleMapping[] getProfileRoleMappingByUserProfileId() throws MetaLoadRuntimeException {
           Object retValue = childObjs[1];
           if (retValue instanceof WeakReference) {
               retValue = ((WeakReference)retValue).get();
           }

           if (retValue == null) {
              retValue = getMetaFactory().getProfileRoleMappingFactory().getByUserProfileId(getID());
              if (retValue == null) {
                 retValue = getMetaFactory().getProfileRoleMappingFactory().allocateEmptyArray(0);
                 childObjs[1] = wrapIfNeeded(retValue);
              }
           }
           return (ProfileRoleMapping[])retValue;
   }

     public Boolean getSystemProfileFlag() {return (Boolean)row[4];}
     public String getUserProfileId() {return (String)row[0];}
     public String getUserProfileName() {return (String)row[1];}

   public void init() {
    }

}

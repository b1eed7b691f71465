/*
 * Holds one user_role row and resolves its app module and profile-role mappings lazily. Getters
 * read fixed row positions: 0 id, 1 name, 2 list order, 3 SSO role name, 4 app module id, 5 masked
 * attributes, 6 system flag. The relation getters cache into the parentObjs and childObjs slots
 * that setup allocates, so setup must run first.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class UserRoleBase extends BaseMetaObject
{
     public String getID() {return (String)row[0];}

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[1];
        childObjs = new Object[1];
    }


   public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {

            // The app module key sits at row[4] here, unlike user_profile, where it is row[2]; a
            // null key returns null without a query.
            if (row[4] == null) {
                return null;
            } else {
               Object retValue = parentObjs[0];
               if (retValue instanceof WeakReference) {
                   retValue = ((WeakReference)retValue).get();
               }

               // A NULL_PARENT marker in the slot also yields null without a query.
               if (retValue == BaseMetaObject.NULL_PARENT) {
                  return null;
               }

               if (retValue == null) {
                  retValue = getMetaFactory().getAppModuleFactory().getById((String)row[4]);
                  parentObjs[0] = wrapIfNeeded(retValue);
               }
               return (AppModule)retValue;
            } // row[col] ! null
   }

     public Integer getMaskedAttributes() {return (Integer)row[5];}

   public synchronized ProfileRoleMapping[] getProfileRoleMappingByUserRoleId() throws MetaLoadRuntimeException {
           Object retValue = childObjs[0];
           if (retValue instanceof WeakReference) {
               retValue = ((WeakReference)retValue).get();
           }

           if (retValue == null) {
              retValue = getMetaFactory().getProfileRoleMappingFactory().getByUserRoleId(getID());
              // An empty typed array stands in for a missing result and is cached, so
              // UserRole.init can loop over the result without a null check.
              if (retValue == null) {
                 retValue = getMetaFactory().getProfileRoleMappingFactory().allocateEmptyArray(0);
                 childObjs[0] = wrapIfNeeded(retValue);
              }
           }
           return (ProfileRoleMapping[])retValue;
   }

     public String getSsoRoleName() {return (String)row[3];}
     public Boolean getSystemProfileFlag() {return (Boolean)row[6];}
     public String getUserRoleId() {return (String)row[0];}
     public Integer getUserRoleListorder() {return (Integer)row[2];}
     public String getUserRoleName() {return (String)row[1];}

   public void init() {
    }

}

/*
 * Wraps one v_rule_instance row and resolves its four foreign keys on demand. Each getter returns
 * null when its key column is null. Otherwise it unwraps its parentObjs slot, which may hold a
 * WeakReference, and returns null for the NULL_PARENT marker. On a miss it loads the parent by id
 * through that parent's factory and stores it back through wrapIfNeeded. The getters are
 * synchronized, so each check-then-load runs under the object's lock.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class VRuleInstanceBase extends BaseMetaObject {
 
 
   /**
    * The Unique Id of this V_RULE_INSTANCE
    */
   public String getID() {
     return (String) row[0];
   }
  

   public void setup(BaseFactory myFactory, Object[] initialVals) {
      super.setup(myFactory, initialVals);
      // The four parent slots follow VRuleInstanceFactoryBase: 0 is the VRule (column 1), 1 the
      // BioAttribute (column 2), 2 the AppModule (column 4) and 3 the ObjectType (column 3); no
      // getter here reads the child slot.
      parentObjs = new Object[4];
      childObjs = new Object[1];
   }
  
    /**
     * Association to parent's obj
     **/
    public synchronized AppModule getAppModule()
    throws MetaLoadRuntimeException {
     if (row[4] == null)
      return null;

     Object retValue = parentObjs[2];
     if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();

     if (retValue == NULL_PARENT)
      return null;

     if (retValue == null) {
      retValue =
       getMetaFactory().getAppModuleFactory().
        getById((String) row[4]);
      parentObjs[2] = wrapIfNeeded(retValue);
     }
     return (AppModule) retValue;
    }
   

    /**
     * Association to parent's obj
     **/
    public synchronized BioAttribute getObject()
    throws MetaLoadRuntimeException {
     // The object_id in column 2 is loaded through the BioAttribute factory, matching the
     // bio_attribute parent table in VRuleInstanceFactoryBase.
     if (row[2] == null)
      return null;

     Object retValue = parentObjs[1];
     if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();

     if (retValue == NULL_PARENT)
      return null;

     if (retValue == null) {
      retValue =
       getMetaFactory().getBioAttributeFactory().
        getById((String) row[2]);
      parentObjs[1] = wrapIfNeeded(retValue);
     }
     return (BioAttribute) retValue;
    }
   

    /**
     * Association to parent's obj
     **/
    public synchronized ObjectType getObjectType()
    throws MetaLoadRuntimeException {
     if (row[3] == null)
      return null;

     // Only for ObjectType do the slot and the column share a number (3); the other getters pair
     // different numbers.
     Object retValue = parentObjs[3];
     if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();

     if (retValue == NULL_PARENT)
      return null;

     if (retValue == null) {
      retValue =
       getMetaFactory().getObjectTypeFactory().
        getById((String) row[3]);
      parentObjs[3] = wrapIfNeeded(retValue);
     }
     return (ObjectType) retValue;
    }
   

    /**
     * Association to parent's obj
     **/
    public synchronized VRule getVRule()
    throws MetaLoadRuntimeException {
     if (row[1] == null)
      return null;

     Object retValue = parentObjs[0];
     if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();

     if (retValue == NULL_PARENT)
      return null;

     if (retValue == null) {
      retValue =
       getMetaFactory().getVRuleFactory().
        getById((String) row[1]);
      parentObjs[0] = wrapIfNeeded(retValue);
     }
     return (VRule) retValue;
    }
   
   /**
    * The Unique Id of this V_RULE_INSTANCE
    */
   public String getVRuleInstanceId() {
     return (String) row[0];
   }
  
    public void init() {
    }
}

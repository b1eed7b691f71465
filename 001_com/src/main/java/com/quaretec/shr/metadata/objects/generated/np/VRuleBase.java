/*
 * Wraps one v_rule row and resolves its links lazily. getVRuleType and getAppModule load the
 * parent through the matching factory's getById and cache it in parentObjs.
 * getVRuleInstanceByVRuleId loads child instances by this rule's id. A cached entry may be a
 * WeakReference, so each getter unwraps it and reloads it once it is cleared. The getters are
 * synchronized, so every check-then-load on a slot runs under the object's lock.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class VRuleBase extends BaseMetaObject {
 
 
   /**
    * The unique id of this V_RULE.
    */
   public String getID() {
     return (String) row[0];
   }
  

   public void setup(BaseFactory myFactory, Object[] initialVals) {
      super.setup(myFactory, initialVals);
      // Slot 0 caches the VRuleTypeLookup parent and slot 1 the AppModule parent, matching
      // V_RULE_TYPE_OBJ and APP_MODULE_OBJ in VRuleFactoryBase.
      parentObjs = new Object[2];
      childObjs = new Object[1];
   }
  
    /**
     * Association to parent's obj
     **/
    public synchronized AppModule getAppModule()
    throws MetaLoadRuntimeException {
     // A null app_module_id in column 3 means there is no parent, so null is returned before the
     // cache is read.
     if (row[3] == null)
      return null;

     Object retValue = parentObjs[1];
     if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();

     // A slot holding the NULL_PARENT marker also yields null, without a new query.
     if (retValue == NULL_PARENT)
      return null;

     if (retValue == null) {
      retValue =
       getMetaFactory().getAppModuleFactory().
        getById((String) row[3]);
      parentObjs[1] = wrapIfNeeded(retValue);
     }
     return (AppModule) retValue;
    }
   
   public String getVRuleId() {
     return (String) row[0];
   }
  
   
    /**
     * Return the children from the Child object with the name VRuleInstanceByVRuleId.
     */
    public synchronized VRuleInstance[] getVRuleInstanceByVRuleId()
        throws MetaLoadRuntimeException {
      Object retValue = childObjs[0];
      if (retValue instanceof WeakReference)
        retValue = ((WeakReference)retValue).get();
      
      if (retValue == null) {
        retValue = getMetaFactory().getVRuleInstanceFactory().
          getByVRuleId(getID());
        
        // A null lookup is replaced by a zero-length VRuleInstance array from the child factory,
        // and that array is cached in slot 0, so callers get an array rather than null.
        if (retValue == null) {
          retValue = getMetaFactory().getVRuleInstanceFactory().
              allocateEmptyArray(0);
          childObjs[0] = wrapIfNeeded(retValue);
        }
      }
      return (VRuleInstance[]) retValue;
    }
  
   

   /**
    * The text description of this AppModule's visibility rule
    */
   public String getVRuleName() {
     return (String) row[1];
   }
  

    /**
     * Association to parent's obj
     **/
    public synchronized VRuleTypeLookup getVRuleType()
    throws MetaLoadRuntimeException {
     if (row[2] == null)
      return null;

     Object retValue = parentObjs[0];
     if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();

     if (retValue == NULL_PARENT)
      return null;

     if (retValue == null) {
      retValue =
       getMetaFactory().getVRuleTypeLookupFactory().
        getById((String) row[2]);
      parentObjs[0] = wrapIfNeeded(retValue);
     }
     return (VRuleTypeLookup) retValue;
    }
   
    public void init() {
    }
}

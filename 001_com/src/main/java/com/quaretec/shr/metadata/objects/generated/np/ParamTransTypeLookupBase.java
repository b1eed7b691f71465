package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Lazy view of one param_trans_type_lookup row. The app module parent and the external operation
 * params using this type are loaded on demand.
 */
public class ParamTransTypeLookupBase extends BaseMetaObject{

   public String getID(){
     return (String)row[0];
   }

   public void setup(BaseFactory myFactory, Object[] values){
     super.setup(myFactory,  values);
     // One parent slot and one child slot, matching APP_MODULE_OBJ and
     // EXTERNAL_OPERATION_PARAM_BY_PARAM_TRANSLATION_TYPE.
     parentObjs = new Object[1];
     childObjs = new Object[1];
   }


  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException{
    if(row[1] == null) return null;

    // cached parent, possibly held through a weak reference
    Object retValue = parentObjs[0];
    // try to get hold of it
    if(retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    // if we have loaded this and we did not find one, a mark is set
    // so we won't query over and over again.
    // if mark is hit, we return null.
    if(retValue == NULL_PARENT) {
      return null;
    }

    // otherwise, if we have a retvalue, we will return it
    if(retValue == null) {
      // if we don't have anything, we will go load it
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }

    return (AppModule)retValue;
  }


  public synchronized ExternalOperationParam[] getExternalOperationParamByParamTranslationType() throws MetaLoadRuntimeException{
    // cached children, possibly held through a weak reference
    Object retValue = childObjs[0];
    // try to get hold of it
    if(retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if(retValue == null) {
      // if we don't have anything, we will go load it
      retValue = getMetaFactory().getExternalOperationParamFactory().getByParamTranslationType(getID());
      if(retValue == null){
        // this is here in case there are no children
        retValue = getMetaFactory().getExternalOperationParamFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }

    return (ExternalOperationParam[])retValue;
  }

   public String getParamTranslationType(){
      // Returns the same value as getID, because the translation type is the primary key.
      return (String)row[0];
  }

   public void init(){

  }
}

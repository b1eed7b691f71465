/*
 * Wraps one scrutiny_query_type row array and reads its columns by the positions declared in
 * ScrutinyQueryTypeFactoryBase. The id getters return the row's id column. Three synchronized
 * getters resolve the app module, scrutiny type and validation query parents lazily. Each returns
 * null when its foreign key column is null, otherwise checks its slot in parentObjs, unwrapping a
 * WeakReference, and on a miss loads the parent by id through the matching factory and caches it
 * with wrapIfNeeded. setup must run before these getters, because it allocates parentObjs.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * defines metadata table{@link ScrutinyQueryType }.
 *Associates a type name to a scrutiny_validation query.
 */ 
public class ScrutinyQueryTypeBase extends BaseMetaObject {

  public ScrutinyQueryTypeBase(){ 
  }

  /**
   * Return the pri key of this bo.
   */
  public String getID(){
    return (String)row[ScrutinyQueryTypeFactoryBase.SCRUTINY_QUERY_TYPE_ID];
  }


  public void setup(BaseFactory myFactory, Object[] row){
    super.setup(myFactory,row);
    // Three slots match the factory's parent positions APP_MODULE_OBJ 0,
    // SCRUTINY_VALIDATION_QUERY_OBJ 1 and SCRUTINY_TYPE_OBJ 2, so adding a parent needs a larger
    // array.
    this.parentObjs = new Object[3];
    this.childObjs = new Object[3];
  }


public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
    if(row[ScrutinyQueryTypeFactoryBase.APP_MODULE_ID] == null){ return null; }
    Object retValue = parentObjs[ScrutinyQueryTypeFactoryBase.APP_MODULE_OBJ];
    if(retValue instanceof WeakReference){
      // If the referent was collected, get() yields null and the parent is reloaded below.
      retValue = ((WeakReference)retValue).get();
    }
    // NULL_PARENT in the slot makes the getter return null without a lookup.
    if(retValue==NULL_PARENT){ return null;}
    if(retValue == null){
        AppModuleFactory fac = getMetaFactory().getAppModuleFactory();
        retValue = fac.getById((String)row[ScrutinyQueryTypeFactoryBase.APP_MODULE_ID]);
      parentObjs[ScrutinyQueryTypeFactoryBase.APP_MODULE_OBJ]= wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;

  }
  /**
   * The key that identifies this Object
   */
  public String getScrutinyQueryTypeId(){ 
     return (String)row[ScrutinyQueryTypeFactoryBase.SCRUTINY_QUERY_TYPE_ID]; 
  }


public synchronized ScrutinyTypeLookup getScrutinyType() throws MetaLoadRuntimeException {
    if(row[ScrutinyQueryTypeFactoryBase.SCRUTINY_TYPE] == null){ return null; }
    Object retValue = parentObjs[ScrutinyQueryTypeFactoryBase.SCRUTINY_TYPE_OBJ];
    if(retValue instanceof WeakReference){
      retValue = ((WeakReference)retValue).get();
    }
    if(retValue==NULL_PARENT){ return null;}
    if(retValue == null){
        // scrutiny_type is a foreign key into scrutiny_type_lookup, as parentNameToIndex records.
        ScrutinyTypeLookupFactory fac = getMetaFactory().getScrutinyTypeLookupFactory();
        retValue = fac.getById((String)row[ScrutinyQueryTypeFactoryBase.SCRUTINY_TYPE]);
      parentObjs[ScrutinyQueryTypeFactoryBase.SCRUTINY_TYPE_OBJ]= wrapIfNeeded(retValue);
    }
    return (ScrutinyTypeLookup)retValue;

  }


public synchronized ScrutinyValidationQuery getScrutinyValidationQuery() throws MetaLoadRuntimeException {
    if(row[ScrutinyQueryTypeFactoryBase.SCRUTINY_VALIDATION_QUERY_ID] == null){ return null; }
    Object retValue = parentObjs[ScrutinyQueryTypeFactoryBase.SCRUTINY_VALIDATION_QUERY_OBJ];
    if(retValue instanceof WeakReference){
      retValue = ((WeakReference)retValue).get();
    }
    if(retValue==NULL_PARENT){ return null;}
    if(retValue == null){
        ScrutinyValidationQueryFactory fac = getMetaFactory().getScrutinyValidationQueryFactory();
        retValue = fac.getById((String)row[ScrutinyQueryTypeFactoryBase.SCRUTINY_VALIDATION_QUERY_ID]);
      parentObjs[ScrutinyQueryTypeFactoryBase.SCRUTINY_VALIDATION_QUERY_OBJ]= wrapIfNeeded(retValue);
    }
    return (ScrutinyValidationQuery)retValue;

  }

  public void init() {
  }
}

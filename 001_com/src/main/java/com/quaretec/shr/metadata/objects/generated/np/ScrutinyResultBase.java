/*
 * Wraps one scrutiny_result row and reads its columns by the positions in
 * ScrutinyResultFactoryBase. Plain getters cast columns that the factory's convert has already
 * typed. Three synchronized getters lazily resolve the object type, the missing object type and
 * the validation query. They use the same steps as the other generated rows: return null for a
 * null key, use the cached slot, unwrapping a WeakReference, treat NULL_PARENT as absent, and
 * otherwise load by id and cache through wrapIfNeeded. parentObjs must be allocated by setup
 * before they run.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * defines metadata table{@link ScrutinyResult }.
 *Results of a scrutiny validation.
 */ 
public class ScrutinyResultBase extends BaseMetaObject {

  public ScrutinyResultBase(){ 
  }

  /**
   * Return the pri key of this bo.
   */
  public String getID(){
    return (String)row[ScrutinyResultFactoryBase.SCRUTINY_RESULT_ID];
  }


  public void setup(BaseFactory myFactory, Object[] row){
    super.setup(myFactory,row);
    // Slots follow OBJECT_TYPE_OBJ 0, MISSING_OBJECT_TYPE_OBJ 1 and SCRUTINY_VALIDATION_QUERY_OBJ
    // 2.
    this.parentObjs = new Object[3];
    this.childObjs = new Object[3];
  }


public Integer getMaskedAttributes(){
    // The cast holds because convert turns this column into an Integer with DBConvert.getInteger;
    // an unconverted row would throw ClassCastException.
    return (Integer)row[ScrutinyResultFactoryBase.MASKED_ATTRIBUTES];
  }


/**
 * convert reads this column with getString, not as a GUID; the typed parent comes from
 * getMissingObjectType.
 */
public String getMissingObjectId(){
    return (String)row[ScrutinyResultFactoryBase.MISSING_OBJECT_ID];
  }


public synchronized ObjectType getMissingObjectType() throws MetaLoadRuntimeException {
    if(row[ScrutinyResultFactoryBase.MISSING_OBJECT_TYPE_ID] == null){ return null; }
    Object retValue = parentObjs[ScrutinyResultFactoryBase.MISSING_OBJECT_TYPE_OBJ];
    if(retValue instanceof WeakReference){
      retValue = ((WeakReference)retValue).get();
    }
    if(retValue==NULL_PARENT){ return null;}
    if(retValue == null){
        // Uses the same factory as getObjectType but caches in its own slot, so the two parents
        // never overwrite each other.
        ObjectTypeFactory fac = getMetaFactory().getObjectTypeFactory();
        retValue = fac.getById((String)row[ScrutinyResultFactoryBase.MISSING_OBJECT_TYPE_ID]);
      parentObjs[ScrutinyResultFactoryBase.MISSING_OBJECT_TYPE_OBJ]= wrapIfNeeded(retValue);
    }
    return (ObjectType)retValue;

  }


public String getObjectId(){
    return (String)row[ScrutinyResultFactoryBase.OBJECT_ID];
  }


public synchronized ObjectType getObjectType() throws MetaLoadRuntimeException {
    if(row[ScrutinyResultFactoryBase.OBJECT_TYPE_ID] == null){ return null; }
    Object retValue = parentObjs[ScrutinyResultFactoryBase.OBJECT_TYPE_OBJ];
    if(retValue instanceof WeakReference){
      retValue = ((WeakReference)retValue).get();
    }
    if(retValue==NULL_PARENT){ return null;}
    if(retValue == null){
        ObjectTypeFactory fac = getMetaFactory().getObjectTypeFactory();
        retValue = fac.getById((String)row[ScrutinyResultFactoryBase.OBJECT_TYPE_ID]);
      parentObjs[ScrutinyResultFactoryBase.OBJECT_TYPE_OBJ]= wrapIfNeeded(retValue);
    }
    return (ObjectType)retValue;

  }


/**
 * Returned as stored, with no lookup through object_type_id.
 */
public String getObjectTypeName(){
    return (String)row[ScrutinyResultFactoryBase.OBJECT_TYPE_NAME];
  }


  /**
   * The key that identifies this Object
   */
  public String getScrutinyResultId(){ 
     return (String)row[ScrutinyResultFactoryBase.SCRUTINY_RESULT_ID]; 
  }


public synchronized ScrutinyValidationQuery getScrutinyValidationQuery() throws MetaLoadRuntimeException {
    if(row[ScrutinyResultFactoryBase.SCRUTINY_VALIDATION_QUERY_ID] == null){ return null; }
    Object retValue = parentObjs[ScrutinyResultFactoryBase.SCRUTINY_VALIDATION_QUERY_OBJ];
    if(retValue instanceof WeakReference){
      retValue = ((WeakReference)retValue).get();
    }
    if(retValue==NULL_PARENT){ return null;}
    if(retValue == null){
        ScrutinyValidationQueryFactory fac = getMetaFactory().getScrutinyValidationQueryFactory();
        retValue = fac.getById((String)row[ScrutinyResultFactoryBase.SCRUTINY_VALIDATION_QUERY_ID]);
      parentObjs[ScrutinyResultFactoryBase.SCRUTINY_VALIDATION_QUERY_OBJ]= wrapIfNeeded(retValue);
    }
    return (ScrutinyValidationQuery)retValue;

  }

  public void init() {
  }
}

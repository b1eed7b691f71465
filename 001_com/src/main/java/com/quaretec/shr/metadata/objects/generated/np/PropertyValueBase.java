/*
 * Gives each row typed access to its stored value columns and lazily resolves its references into
 * parent objects and child arrays. The parent getters share one pattern. They return null when the
 * key column is null; otherwise they read a parentObjs slot, unwrap a WeakReference and treat
 * NULL_PARENT as null. On a miss they load through a factory and store the result via
 * wrapIfNeeded. Child getters look up rows keyed by this row's id. setup must run first, because
 * it creates the slots the getters index into.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.lang.ref.WeakReference;
import java.util.Date;

public class PropertyValueBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject {

   public  String getID() {
      return (String)row[0];
   }

   public void setup(BaseFactory myFactory, Object[] values) {
      super.setup(myFactory, values);
      // Parent slots are 0 object, 1 app module, 2 parameter, 3 object type, 4 object value type
      // and 5 enumerated value. Child slots 0 to 2 belong to the three child getters below.
      parentObjs = new Object[6];
      childObjs = new Object[3];
   }

   public synchronized AppModule getAppModule() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      // The foreign key lives in column 13 but is cached in slot 1; slot and column numbers are
      // independent of each other.
      if (row[13] == null)
         return null;
      Object retValue = parentObjs[1];
      if (retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
      if (retValue == NULL_PARENT)
         return null;
      if (retValue == null) {
         retValue = getMetaFactory().getAppModuleFactory().getById((String)row[13]);
         parentObjs[1] = wrapIfNeeded(retValue);
      }
      return (AppModule) retValue;
   }

   /**
    * Value columns are read by plain casts: 4 Integer, 5 String, 6 Double, 7 Date, 11 and 14
    * Boolean, 12 String. A stored object of another type throws ClassCastException.
    */
   public Date getDateValue() {
      return (Date)row[7];
   }

   public Double getDecimalValue() {
      return (Double)row[6];
   }

   public String getDisplayText() {
      return (String)row[12];
   }

   public synchronized EnumeratedValue getEnumeratedValue() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      if (row[8] == null)
         return null;
      Object retValue = parentObjs[5];
      if (retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
      if (retValue == NULL_PARENT)
         return null;
      if (retValue == null) {
         retValue = getMetaFactory().getEnumeratedValueFactory().getById((String)row[8]);
         parentObjs[5] = wrapIfNeeded(retValue);
      }
      return (EnumeratedValue) retValue;
   }

   public Integer getIntValue() {
      return (Integer)row[4];
   }

   public Boolean getIsMapFlag() {
      return (Boolean)row[14];
   }

   public Boolean getIsVectorFlag() {
      return (Boolean)row[11];
   }

   /**
    * Column 1 holds an id whose table is not fixed. The table name comes from getObjectType()
    * (column 2), that table's factory supplies the primary key columns, and the storage manager is
    * queried directly. So whenever column 1 is set, column 2 must resolve to an ObjectType,
    * because its name is used directly.
    */
   public synchronized BaseMetaObject getObject() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      if (row[1] == null)
         return null;
      Object retValue = parentObjs[0];
      if (retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
      if (retValue == NULL_PARENT)
         return null;
      if (retValue == null) {
         String table=getObjectType().getObjectTypeName();BaseFactory otherFactory=getMetaFactory().getFactory(table);
         retValue = getMetaFactory().getStorageManager().queryMeta(table,otherFactory.getPK(),new Object[] {row[1]});
         parentObjs[0] = wrapIfNeeded(retValue);
      }
      return (BaseMetaObject) retValue;
   }

   public synchronized ObjectType getObjectType() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      if (row[2] == null)
         return null;
      Object retValue = parentObjs[3];
      if (retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
      if (retValue == NULL_PARENT)
         return null;
      if (retValue == null) {
         retValue = getMetaFactory().getObjectTypeFactory().getById((String)row[2]);
         parentObjs[3] = wrapIfNeeded(retValue);
      }
      return (ObjectType) retValue;
   }

   /**
    * Returns only the raw id and loads no object; its type is resolved separately by
    * getObjectValueType from column 10.
    */
   public String getObjectValueId() {
      return (String)row[9];
   }

   /**
    * Loads the same ObjectType kind as getObjectType, but from column 10 into its own slot 4, so
    * the two cached values never overwrite each other.
    */
   public synchronized ObjectType getObjectValueType() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      if (row[10] == null)
         return null;
      Object retValue = parentObjs[4];
      if (retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
      if (retValue == NULL_PARENT)
         return null;
      if (retValue == null) {
         retValue = getMetaFactory().getObjectTypeFactory().getById((String)row[10]);
         parentObjs[4] = wrapIfNeeded(retValue);
      }
      return (ObjectType) retValue;
   }

   public synchronized Parameter getParameter() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      if (row[3] == null)
         return null;
      Object retValue = parentObjs[2];
      if (retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
      if (retValue == NULL_PARENT)
         return null;
      if (retValue == null) {
         retValue = getMetaFactory().getParameterFactory().getById((String)row[3]);
         parentObjs[2] = wrapIfNeeded(retValue);
      }
      return (Parameter) retValue;
   }

   /**
    * The children are ParameterDefaultValue rows found through getByPropertyValueId with this
    * row's id. A null answer is replaced by a zero-length array from allocateEmptyArray, so
    * callers always get an array of the right type.
    */
   public synchronized ParameterDefaultValue[] getParameterDefaultValueByPropertyValueId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      Object retValue = childObjs[0];
      if (retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
      if (retValue == null) {
         retValue = getMetaFactory().getParameterDefaultValueFactory().getByPropertyValueId(getID());
         if (retValue == null) {
            retValue=getMetaFactory().getParameterDefaultValueFactory().allocateEmptyArray(0);
            childObjs[0] = wrapIfNeeded(retValue);
         }
      }
      return (ParameterDefaultValue[]) retValue;
   }

   public String getPropertyValueId() {
      return (String)row[0];
   }

   public String getStringValue() {
      return (String)row[5];
   }

   public synchronized VectorValue[] getVectorValueByPropertyValueId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      Object retValue = childObjs[1];
      if (retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
      if (retValue == null) {
         retValue = getMetaFactory().getVectorValueFactory().getByPropertyValueId(getID());
         if (retValue == null) {
            retValue=getMetaFactory().getVectorValueFactory().allocateEmptyArray(0);
            childObjs[1] = wrapIfNeeded(retValue);
         }
      }
      return (VectorValue[]) retValue;
   }

   /**
    * Same pattern, except that this row's id is matched as the vector element id through
    * getByVectorElementId, using child slot 2.
    */
   public synchronized VectorValue[] getVectorValueByVectorElementId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      Object retValue = childObjs[2];
      if (retValue instanceof WeakReference)
         retValue = ((WeakReference)retValue).get();
      if (retValue == null) {
         retValue = getMetaFactory().getVectorValueFactory().getByVectorElementId(getID());
         if (retValue == null) {
            retValue=getMetaFactory().getVectorValueFactory().allocateEmptyArray(0);
            childObjs[2] = wrapIfNeeded(retValue);
         }
      }
      return (VectorValue[]) retValue;
   }

   public PropertyValueBase() {
      super();
   }


   public void init() {
}

}

/*
 * Wraps one sort order lookup row, reading columns by the indexes defined in
 * SortOrderLookupFactoryBase. Plain getters return the converted column values directly. The four
 * synchronized getters resolve the app module, locale, data source type and type-in-data-source
 * foreign keys on first use. Each one caches its parent in its own parentObjs slot, and a slot may
 * hold a WeakReference that is unwrapped before use.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.lang.ref.WeakReference;

public class SortOrderLookupBase extends BaseMetaObject

{
    public String getID() { return (String)row[SortOrderLookupFactoryBase.SORT_ORDER_LOOKUP_ID]; }

    public void setup (BaseFactory myFactory, Object[] values) {
        super.setup (myFactory, values);
        // The four parent slots match APP_MODULE_OBJ through DATA_SOURCE_TYPE_OBJ (0 to 3). The
        // getters index into this array, so a new parent needs a new slot here.
        parentObjs = new Object[4];
        childObjs = new Object[1]; 
    }

    public SortOrderLookupBase() {
        super();      
    }
    public synchronized AppModule getAppModule() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
  // A null app_module_id returns null without a query, and NULL_PARENT in the slot also returns
  // null. A null slot, meaning never loaded or a cleared reference, loads the parent by id and
  // stores it.
  if (row[SortOrderLookupFactoryBase.APP_MODULE_ID] == null) return null;
  Object retValue = parentObjs[SortOrderLookupFactoryBase.APP_MODULE_OBJ];
  if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
  if (retValue == NULL_PARENT) return null;
  if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[SortOrderLookupFactoryBase.APP_MODULE_ID]);
      parentObjs[SortOrderLookupFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
  }
  return (AppModule) retValue;
}
public synchronized DataSourceType getDataSourceType() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException { 
  if (row[SortOrderLookupFactoryBase.DATA_SOURCE_TYPE_ID] == null) return null;
  // Column and slot indexes differ here: the id is read from column 2 but cached in parent slot 3.
  Object retValue = parentObjs[SortOrderLookupFactoryBase.DATA_SOURCE_TYPE_OBJ];
  if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
  if (retValue == NULL_PARENT) return null;
  if (retValue == null) {
      retValue = getMetaFactory().getDataSourceTypeFactory().getById((String)row[SortOrderLookupFactoryBase.DATA_SOURCE_TYPE_ID]);
      parentObjs[SortOrderLookupFactoryBase.DATA_SOURCE_TYPE_OBJ] = wrapIfNeeded(retValue);
  }
  return (DataSourceType) retValue;
}
/**
 * The factory's convert turns this column into an Integer via DBConvert.getInteger, so the cast
 * holds for converted rows.
 */
public Integer getListorder() {  return (Integer)row[SortOrderLookupFactoryBase.LISTORDER];}
public synchronized Locale getLocale() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
  if (row[SortOrderLookupFactoryBase.LOCALE_ID] == null) return null;
  Object retValue = parentObjs[SortOrderLookupFactoryBase.LOCALE_OBJ];
  if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
  if (retValue == NULL_PARENT) return null;
  if (retValue == null) {
      retValue = getMetaFactory().getLocaleFactory().getById((String)row[SortOrderLookupFactoryBase.LOCALE_ID]);
      parentObjs[SortOrderLookupFactoryBase.LOCALE_OBJ] = wrapIfNeeded(retValue);
  }
  return (Locale) retValue;
}
public String getSortOrderLookupId() {  return (String)row[SortOrderLookupFactoryBase.SORT_ORDER_LOOKUP_ID];}
public synchronized TypeInDataSourceLookup getTypeInDataSource() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException { 
  // The foreign key is column 3 but is cached in slot 2, and it is resolved through the
  // type-in-data-source lookup factory.
  if (row[SortOrderLookupFactoryBase.TYPE_IN_DATA_SOURCE] == null) return null;
  Object retValue = parentObjs[SortOrderLookupFactoryBase.TYPE_IN_DATA_SOURCE_OBJ];
  if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
  if (retValue == NULL_PARENT) return null;
  if (retValue == null) {
      retValue = getMetaFactory().getTypeInDataSourceLookupFactory().getById((String)row[SortOrderLookupFactoryBase.TYPE_IN_DATA_SOURCE]);
      parentObjs[SortOrderLookupFactoryBase.TYPE_IN_DATA_SOURCE_OBJ] = wrapIfNeeded(retValue);
  }
  return (TypeInDataSourceLookup) retValue;
}
public String getValue() {  return (String)row[SortOrderLookupFactoryBase.VALUE];}

public void init() {}

}

/*
 * Wraps one type_in_data_source_lookup row and reads its values by position. It lazily loads two
 * related things: its app module parent and the SortOrderLookup rows that refer to it. Each is
 * kept in a one-slot cache created by setup, so setup must run before either getter. Lookups go
 * through factories reached from the MetaFactory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class TypeInDataSourceLookupBase extends BaseMetaObject {
	
	public TypeInDataSourceLookupBase() {
		
	}
	
	public String getID() {
		// The primary key column doubles as the id, and the child query below uses it to find
		// matching sort order rows.
		return (String) row[TypeInDataSourceLookupFactoryBase.TYPE_IN_DATA_SOURCE];
	}
	
	public void setup(BaseFactory factory, Object[] values) {
		super.setup(factory, values);
		// One parent slot for APP_MODULE_OBJ and one child slot for
		// SORT_ORDER_LOOKUP_BY_TYPE_IN_DATA_SOURCE, both index 0.
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}
	
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		if (row[TypeInDataSourceLookupFactoryBase.APP_MODULE_ID] == null) 
			return null;
		Object retValue = parentObjs[TypeInDataSourceLookupFactoryBase.APP_MODULE_OBJ];
		// A cleared weak reference gives null, which sends the call back to the app module
		// factory.
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		// The NULL_PARENT marker is answered with null and no query.
		if (retValue == BaseMetaObject.NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().getById((String) row[TypeInDataSourceLookupFactoryBase.APP_MODULE_ID]);
			parentObjs[TypeInDataSourceLookupFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}
	
	public synchronized SortOrderLookup[] getSortOrderLookupByTypeInDataSource() throws MetaLoadRuntimeException {
		Object retValue = childObjs[TypeInDataSourceLookupFactoryBase.SORT_ORDER_LOOKUP_BY_TYPE_IN_DATA_SOURCE];
		// A cached weak reference is unwrapped first; if it was cleared, the lookup runs again.
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null) {
			retValue = getMetaFactory().getSortOrderLookupFactory().getByTypeInDataSource(getID());
			// A null query result is replaced by an empty SortOrderLookup array from that factory,
			// which is stored in the child slot.
			if (retValue == null) {
				retValue = getMetaFactory().getSortOrderLookupFactory().allocateEmptyArray(0);
				childObjs[TypeInDataSourceLookupFactoryBase.SORT_ORDER_LOOKUP_BY_TYPE_IN_DATA_SOURCE] = wrapIfNeeded(retValue);
			}
		}
		return (SortOrderLookup[]) retValue;
	}
	
	
	public String getTypeInDataSource() {
		return (String) row[TypeInDataSourceLookupFactoryBase.TYPE_IN_DATA_SOURCE];
	}
	
	public void init() {}
	
}//EOF

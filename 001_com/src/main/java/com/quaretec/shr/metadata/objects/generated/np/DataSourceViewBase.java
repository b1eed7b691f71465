/*
 * Wraps one data_source_view row as a metadata object and resolves its links on demand. Column
 * values come from the inherited row array, read through the index constants of
 * DataSourceViewFactory. Parent lookups go through the factories returned by getMetaFactory, and
 * the results are kept in parentObjs, either directly or behind a WeakReference. Child lists are
 * fetched by this view's ID from the node and relationship factories. setup sizes the cache arrays
 * that the getters index, and every getter that reads those caches is synchronized on the
 * instance.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DataSourceViewBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject {

	/**
	 * The ID is column DATA_SOURCE_VIEW_ID (index 0), the same value getDataSourceViewId returns;
	 * the child getters use it as their lookup key.
	 */
	public java.lang.String getID() {
		return (java.lang.String) row[DataSourceViewFactory.DATA_SOURCE_VIEW_ID];
	}

	/**
	 * Calls the inherited setup first, then replaces both cache arrays with new ones: three parent
	 * slots for the OBJ constants 0 to 2 and two child slots for the child constants 0 and 1.
	 * Calling setup again therefore drops every cached link.
	 */
	public void setup( BaseFactory myFactory, Object[] values ) {
		super.setup( myFactory, values );
		parentObjs = new Object[3];
		childObjs = new Object[2];
	}

	/**
	 * Get the parent of type AppModule associated with this DataSourceView using the field "app_module_id". May return null.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule()
		throws MetaLoadRuntimeException {

		// A null app_module_id (row column 3) returns null before the cache is read, so no lookup
		// is made and slot APP_MODULE_OBJ (1) stays untouched.
		if( row[ DataSourceViewFactory.APP_MODULE_ID ]  == null )
			return null;

		Object retValue = parentObjs[DataSourceViewFactory.APP_MODULE_OBJ];
		// Once the referent has been collected, get() yields null, and that null falls through to
		// a fresh lookup below.
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
		// The NULL_PARENT marker in the slot yields null without querying the factory.
		if( retValue == NULL_PARENT )
			return null;
		if( retValue == null ) {
			// The slot keeps whatever wrapIfNeeded returns, but the method returns the unwrapped
			// result, so the caller receives the AppModule itself.
			retValue = getMetaFactory().getAppModuleFactory().getById( (java.lang.String) row[ DataSourceViewFactory.APP_MODULE_ID ] );
			parentObjs[DataSourceViewFactory.APP_MODULE_OBJ] = wrapIfNeeded( retValue );
		}
		return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
	}

	/**
	 * Returns the data_source_view_id.
	 */
	public java.lang.String getDataSourceViewId() {
		return (java.lang.String) row[DataSourceViewFactory.DATA_SOURCE_VIEW_ID];
	}

	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[] getDataSourceViewNodeByDataSourceViewId()
		throws MetaLoadRuntimeException {
		// Slot 0 of childObjs may hold the node array directly or a WeakReference to it.
		Object retValue = childObjs[DataSourceViewFactory.DATA_SOURCE_VIEW_NODE_BY_DATA_SOURCE_VIEW_ID];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
		if( retValue == null ) {
			// Looks up the node factory's non-unique key data_source_view_id with getID(), which
			// matches every node that points at this view.
			retValue = getMetaFactory().getDataSourceViewNodeFactory().getByDataSourceViewId( getID() );
			if( retValue == null ) {
				// A null result is replaced by a zero-length DataSourceViewNode array, so callers
				// can loop over the result without a null check.
				retValue = getMetaFactory().getDataSourceViewNodeFactory().allocateEmptyArray( 0 );
				childObjs[DataSourceViewFactory.DATA_SOURCE_VIEW_NODE_BY_DATA_SOURCE_VIEW_ID] = wrapIfNeeded( retValue );
			}
		}
		return (com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[]) retValue;
	}

	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataSourceViewRel[] getDataSourceViewRelByDataSourceViewId()
		throws MetaLoadRuntimeException {
		// Slot 1 of childObjs holds the relationship entries, unwrapped the same way as the node
		// list above.
		Object retValue = childObjs[DataSourceViewFactory.DATA_SOURCE_VIEW_REL_BY_DATA_SOURCE_VIEW_ID];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
		if( retValue == null ) {
			// The relationship factory is queried with this view's ID, the same key the node
			// lookup uses.
			retValue = getMetaFactory().getDataSourceViewRelFactory().getByDataSourceViewId( getID() );
			if( retValue == null ) {
				retValue = getMetaFactory().getDataSourceViewRelFactory().allocateEmptyArray( 0 );
				childObjs[DataSourceViewFactory.DATA_SOURCE_VIEW_REL_BY_DATA_SOURCE_VIEW_ID] = wrapIfNeeded( retValue );
			}
		}
		return (com.quaretec.shr.metadata.objects.generated.np.DataSourceViewRel[]) retValue;
	}

	/**
	 * Get the parent of type DataRecordset associated with this DataSourceView using the field "object_id". May return null.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataRecordset getObject()
		throws MetaLoadRuntimeException {

		// The parent DataRecordset is keyed by row column OBJECT_ID (1) and cached in slot
		// OBJECT_OBJ (0); it follows the same null-key, weak-reference and marker sequence as
		// getAppModule.
		if( row[ DataSourceViewFactory.OBJECT_ID ]  == null )
			return null;

		Object retValue = parentObjs[DataSourceViewFactory.OBJECT_OBJ];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
		if( retValue == NULL_PARENT )
			return null;
		if( retValue == null ) {
			retValue = getMetaFactory().getDataRecordsetFactory().getById( (java.lang.String) row[ DataSourceViewFactory.OBJECT_ID ] );
			parentObjs[DataSourceViewFactory.OBJECT_OBJ] = wrapIfNeeded( retValue );
		}
		return (com.quaretec.shr.metadata.objects.generated.np.DataRecordset) retValue;
	}

	/**
	 * Get the parent of type ObjectType associated with this DataSourceView using the field "object_type_id". May return null.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectType getObjectType()
		throws MetaLoadRuntimeException {

		// The ObjectType parent is keyed by row column OBJECT_TYPE_ID (2) and cached in slot
		// OBJECT_TYPE_OBJ (2).
		if( row[ DataSourceViewFactory.OBJECT_TYPE_ID ]  == null )
			return null;

		Object retValue = parentObjs[DataSourceViewFactory.OBJECT_TYPE_OBJ];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
		if( retValue == NULL_PARENT )
			return null;
		if( retValue == null ) {
			retValue = getMetaFactory().getObjectTypeFactory().getById( (java.lang.String) row[ DataSourceViewFactory.OBJECT_TYPE_ID ] );
			parentObjs[DataSourceViewFactory.OBJECT_TYPE_OBJ] = wrapIfNeeded( retValue );
		}
		return (com.quaretec.shr.metadata.objects.generated.np.ObjectType) retValue;
	}

	public void init() {
	}

}

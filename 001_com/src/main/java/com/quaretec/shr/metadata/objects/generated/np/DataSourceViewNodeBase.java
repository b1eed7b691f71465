/*
 * Wraps one data_source_view_node row, which holds a node's x and y position and links to its data
 * source view, data recordset and app module. Column values come from the inherited row array
 * through DataSourceViewNodeFactory indexes. Each parent getter reads its foreign key and checks
 * the matching parentObjs slot, unwrapping a WeakReference if one is there. If nothing is cached,
 * it fetches the parent by ID through that parent's factory and stores the result back. The parent
 * getters are synchronized on the instance.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DataSourceViewNodeBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject {

	/**
	 * The ID is row column DATA_SOURCE_VIEW_NODE_ID (0), the same value getDataSourceViewNodeId
	 * returns.
	 */
	public java.lang.String getID() {
		return (java.lang.String) row[DataSourceViewNodeFactory.DATA_SOURCE_VIEW_NODE_ID];
	}

	/**
	 * Creates three parent slots, for APP_MODULE_OBJ, DATA_RECORDSET_OBJ and DATA_SOURCE_VIEW_OBJ
	 * (0 to 2). The arrays are replaced on every call, which drops cached parents.
	 */
	public void setup( BaseFactory myFactory, Object[] values ) {
		super.setup( myFactory, values );
		parentObjs = new Object[3];
		childObjs = new Object[2];
	}

	/**
	 * Get the parent of type AppModule associated with this DataSourceViewNode using the field "app_module_id". May return null.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule()
		throws MetaLoadRuntimeException {

		// A null app_module_id (row column 5) returns null before slot 0 is read.
		if( row[ DataSourceViewNodeFactory.APP_MODULE_ID ]  == null )
			return null;

		Object retValue = parentObjs[DataSourceViewNodeFactory.APP_MODULE_OBJ];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
		// The NULL_PARENT marker gives null with no lookup, while a collected weak referent gives
		// null above and leads to a reload below.
		if( retValue == NULL_PARENT )
			return null;
		if( retValue == null ) {
			retValue = getMetaFactory().getAppModuleFactory().getById( (java.lang.String) row[ DataSourceViewNodeFactory.APP_MODULE_ID ] );
			parentObjs[DataSourceViewNodeFactory.APP_MODULE_OBJ] = wrapIfNeeded( retValue );
		}
		return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
	}

	/**
	 * Get the parent of type DataRecordset associated with this DataSourceViewNode using the field "data_recordset_id". May return null.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataRecordset getDataRecordset()
		throws MetaLoadRuntimeException {

		if( row[ DataSourceViewNodeFactory.DATA_RECORDSET_ID ]  == null )
			return null;

		Object retValue = parentObjs[DataSourceViewNodeFactory.DATA_RECORDSET_OBJ];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
		if( retValue == NULL_PARENT )
			return null;
		if( retValue == null ) {
			// The data recordset is resolved from row column 2 and cached in slot 1.
			retValue = getMetaFactory().getDataRecordsetFactory().getById( (java.lang.String) row[ DataSourceViewNodeFactory.DATA_RECORDSET_ID ] );
			parentObjs[DataSourceViewNodeFactory.DATA_RECORDSET_OBJ] = wrapIfNeeded( retValue );
		}
		return (com.quaretec.shr.metadata.objects.generated.np.DataRecordset) retValue;
	}

	/**
	 * Get the parent of type DataSourceView associated with this DataSourceViewNode using the field "data_source_view_id". May return null.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataSourceView getDataSourceView()
		throws MetaLoadRuntimeException {

		if( row[ DataSourceViewNodeFactory.DATA_SOURCE_VIEW_ID ]  == null )
			return null;

		Object retValue = parentObjs[DataSourceViewNodeFactory.DATA_SOURCE_VIEW_OBJ];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
		if( retValue == NULL_PARENT )
			return null;
		if( retValue == null ) {
			// Resolves the owning view through its factory's getById; that view lists this node
			// again through getDataSourceViewNodeByDataSourceViewId.
			retValue = getMetaFactory().getDataSourceViewFactory().getById( (java.lang.String) row[ DataSourceViewNodeFactory.DATA_SOURCE_VIEW_ID ] );
			parentObjs[DataSourceViewNodeFactory.DATA_SOURCE_VIEW_OBJ] = wrapIfNeeded( retValue );
		}
		return (com.quaretec.shr.metadata.objects.generated.np.DataSourceView) retValue;
	}

	/**
	 * Returns the data_source_view_node_id.
	 */
	public java.lang.String getDataSourceViewNodeId() {
		return (java.lang.String) row[DataSourceViewNodeFactory.DATA_SOURCE_VIEW_NODE_ID];
	}

	/**
	 * Returns the x_pos.
	 */
	public java.lang.Integer getXPos() {
		// The cast throws ClassCastException unless the stored value is an Integer or null; the
		// node factory's convert passes this column through DBConvert.getInteger.
		return (java.lang.Integer) row[DataSourceViewNodeFactory.X_POS];
	}

	/**
	 * Returns the y_pos.
	 */
	public java.lang.Integer getYPos() {
		return (java.lang.Integer) row[DataSourceViewNodeFactory.Y_POS];
	}

	public void init() {
	}

}

/*
 * Wraps one data_source_view_rel row and resolves the app module, data source view and
 * relationship it points at. Unlike its sibling classes, it indexes row and parentObjs with
 * literal numbers. Row column 0 is the ID, 1 the data source view ID, 2 the relationship ID and 3
 * the app module ID. Parent slots are 0 for the app module, 1 for the relationship and 2 for the
 * data source view. Each parent getter runs the same synchronized sequence: null-key check,
 * weak-reference unwrap, NULL_PARENT check, then lookup and store.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DataSourceViewRelBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject {

	public java.lang.String getID() {
		// Row column 0 is the same value getDataSourceViewRelId returns.
		return (java.lang.String) row[0];
	}

	/**
	 * Creates three parent slots, 0 to 2, as new arrays on every call, which drops cached parents.
	 */
	public void setup( BaseFactory myFactory, Object[] values ) {
		super.setup( myFactory, values );
		parentObjs = new Object[3];
		childObjs = new Object[2];
	}

	/**
	 * Get the parent of type AppModule associated with this DataSourceViewRel. May return null.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule()
		throws MetaLoadRuntimeException {

		// Row column 3 holds the app module ID; a null value returns null without any lookup.
		if( row[ 3 ]  == null )
			return null;

		Object retValue = parentObjs[0];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
		if( retValue == NULL_PARENT )
			return null;
		if( retValue == null ) {
			retValue = getMetaFactory().getAppModuleFactory().getById( (java.lang.String) row[ 3 ] );
			parentObjs[0] = wrapIfNeeded( retValue );
		}
		return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
	}

	/**
	 * Get the parent of type DataSourceView associated with this DataSourceViewRel. May return null.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataSourceView getDataSourceView()
		throws MetaLoadRuntimeException {

		if( row[ 1 ]  == null )
			return null;

		// The view is cached in slot 2 and keyed by row column 1.
		Object retValue = parentObjs[2];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
		if( retValue == NULL_PARENT )
			return null;
		if( retValue == null ) {
			retValue = getMetaFactory().getDataSourceViewFactory().getById( (java.lang.String) row[ 1 ] );
			parentObjs[2] = wrapIfNeeded( retValue );
		}
		return (com.quaretec.shr.metadata.objects.generated.np.DataSourceView) retValue;
	}

	/**
	 * Returns the id of this data source view relationship.
	 */
	public java.lang.String getDataSourceViewRelId() {
		return (java.lang.String) row[0];
	}

	/**
	 * Get the parent of type Relationship associated with this DataSourceViewRel. May return null.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.Relationship getRelationship()
		throws MetaLoadRuntimeException {

		if( row[ 2 ]  == null )
			return null;

		// The relationship is cached in slot 1 and keyed by row column 2; a change to the row
		// layout means updating these literals by hand.
		Object retValue = parentObjs[1];
		if( retValue instanceof WeakReference )
			retValue = ((WeakReference)retValue).get();
		if( retValue == NULL_PARENT )
			return null;
		if( retValue == null ) {
			retValue = getMetaFactory().getRelationshipFactory().getById( (java.lang.String) row[ 2 ] );
			parentObjs[1] = wrapIfNeeded( retValue );
		}
		return (com.quaretec.shr.metadata.objects.generated.np.Relationship) retValue;
	}

	public void init() {
	}

}

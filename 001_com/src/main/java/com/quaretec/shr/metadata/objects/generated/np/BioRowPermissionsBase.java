package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Meta object for the Bio row permissions table
 */
public class BioRowPermissionsBase extends BaseMetaObject 
{
	public String getID()
	{
	    // Column 0 is BIO_ROW_PERMISSIONS_ID, so the generic id and getBioRowPermissionsId return
	    // the same value.
	    return (String) row[0];
	}

	// overriden to make sure calls code to allocate space
	// for children and parents
	public void setup(BaseFactory myFactory,Object[] values) 
	{
		// let base class do regular setup
		super.setup(myFactory, values) ;
		// allocate space for parents keys
		parentObjs = new Object[BioRowPermissionsFactory.APP_MODULE_OBJ+1] ;
		// APP_MODULE_OBJ (4) is the highest parent slot, so this makes 5 slots, one per parent
		// getter. No getter here reads the single child slot.
		childObjs = new Object[1] ;
	}

	/**
	 * A null foreign key returns null without touching the cache. The cached slot may hold the
	 * parent itself, a WeakReference to it, or nothing. The method is synchronized so that check,
	 * load and store act as one step on parentObjs.
	 */
	public synchronized AppModule getAppModule()
		throws MetaLoadRuntimeException
	{
		if (row[BioRowPermissionsFactory.APP_MODULE_ID] == null) return null ;
		Object retValue = parentObjs[
			BioRowPermissionsFactory.APP_MODULE_OBJ] ;
		// do we have a weak ref?
		if (retValue instanceof WeakReference)
		{
			// remove weak ref for a while
			retValue = ((WeakReference) retValue).
				get() ;
		}
		// the null parent marker is not set for ones that can not have nulls,
		// but check anyway
		if (retValue == NULL_PARENT) return null ;
        // Null here means the parent was never loaded or its weak reference was cleared, so it is
        // fetched again by id.
        if (retValue == null)
        {
            retValue = getMetaFactory().
                getAppModuleFactory().
                getById((String)row[BioRowPermissionsFactory.APP_MODULE_ID]);
			// The value is stored through wrapIfNeeded, so later reads must accept either the
			// object or a WeakReference to it. The instanceof check above handles both.
			parentObjs[BioRowPermissionsFactory.APP_MODULE_OBJ] =
				wrapIfNeeded(retValue) ;
		}
		return (AppModule) retValue;
	}

	public synchronized BioQueryExpression getBioQueryExpression()
		throws MetaLoadRuntimeException
	{
		// The same lazy-load pattern as getAppModule, keyed on bio_query_expression_id and cached
		// in slot 0.
		if (row[BioRowPermissionsFactory.BIO_QUERY_EXPRESSION_ID] == null) return null ;
		Object retValue = parentObjs[
			BioRowPermissionsFactory.BIO_QUERY_EXPRESSION_OBJ] ;
		// do we have a weak ref?
		if (retValue instanceof WeakReference)
		{
			// remove weak ref for a while
			retValue = ((WeakReference) retValue).
				get() ;
		}
		// the null parent marker is not set for ones that can not have nulls,
		// but check anyway
		if (retValue == NULL_PARENT) return null ;
        if (retValue == null)
        {
            retValue = getMetaFactory().
                getBioQueryExpressionFactory().
                getById((String)row[BioRowPermissionsFactory.BIO_QUERY_EXPRESSION_ID]);
			parentObjs[BioRowPermissionsFactory.BIO_QUERY_EXPRESSION_OBJ] =
				wrapIfNeeded(retValue) ;
		}
		return (BioQueryExpression) retValue;
	}

	public String getBioRowPermissionsId()
	{
	    return (String) row[BioRowPermissionsFactory.BIO_ROW_PERMISSIONS_ID];
	}

	/**
	 * OBJECT_ID is resolved through the BioAttribute factory, matching the "bio_attribute" parent
	 * table in parentNameToIndex.
	 */
	public synchronized BioAttribute getObject()
		throws MetaLoadRuntimeException
	{
		if (row[BioRowPermissionsFactory.OBJECT_ID] == null) return null ;
		Object retValue = parentObjs[
			BioRowPermissionsFactory.OBJECT_OBJ] ;
		// do we have a weak ref?
		if (retValue instanceof WeakReference)
		{
			// remove weak ref for a while
			retValue = ((WeakReference) retValue).
				get() ;
		}
		// the null parent marker is not set for ones that can not have nulls,
		// but check anyway
		if (retValue == NULL_PARENT) return null ;
        if (retValue == null)
        {
            retValue = getMetaFactory().
                getBioAttributeFactory().
                getById((String)row[BioRowPermissionsFactory.OBJECT_ID]);
			parentObjs[BioRowPermissionsFactory.OBJECT_OBJ] =
				wrapIfNeeded(retValue) ;
		}
		return (BioAttribute) retValue;
	}

	/**
	 * Keyed on object_type_id and cached in parent slot 2.
	 */
	public synchronized ObjectType getObjectType()
		throws MetaLoadRuntimeException
	{
		if (row[BioRowPermissionsFactory.OBJECT_TYPE_ID] == null) return null ;
		Object retValue = parentObjs[
			BioRowPermissionsFactory.OBJECT_TYPE_OBJ] ;
		// do we have a weak ref?
		if (retValue instanceof WeakReference)
		{
			// remove weak ref for a while
			retValue = ((WeakReference) retValue).
				get() ;
		}
		// the null parent marker is not set for ones that can not have nulls,
		// but check anyway
		if (retValue == NULL_PARENT) return null ;
        if (retValue == null)
        {
            retValue = getMetaFactory().
                getObjectTypeFactory().
                getById((String)row[BioRowPermissionsFactory.OBJECT_TYPE_ID]);
			parentObjs[BioRowPermissionsFactory.OBJECT_TYPE_OBJ] =
				wrapIfNeeded(retValue) ;
		}
		return (ObjectType) retValue;
	}

	public String getQueryExpressionStr()
	{
	    return (String) row[BioRowPermissionsFactory.QUERY_EXPRESSION_STR];
	}

	/**
	 * Keyed on user_permission_id and cached in parent slot 1.
	 */
	public synchronized UserPermission getUserPermission()
		throws MetaLoadRuntimeException
	{
		if (row[BioRowPermissionsFactory.USER_PERMISSION_ID] == null) return null ;
		Object retValue = parentObjs[
			BioRowPermissionsFactory.USER_PERMISSION_OBJ] ;
		// do we have a weak ref?
		if (retValue instanceof WeakReference)
		{
			// remove weak ref for a while
			retValue = ((WeakReference) retValue).
				get() ;
		}
		// the null parent marker is not set for ones that can not have nulls,
		// but check anyway
		if (retValue == NULL_PARENT) return null ;
        if (retValue == null)
        {
            retValue = getMetaFactory().
                getUserPermissionFactory().
                getById((String)row[BioRowPermissionsFactory.USER_PERMISSION_ID]);
			parentObjs[BioRowPermissionsFactory.USER_PERMISSION_OBJ] =
				wrapIfNeeded(retValue) ;
		}
		return (UserPermission) retValue;
	}

	
	public void	init()
	{
	}

}

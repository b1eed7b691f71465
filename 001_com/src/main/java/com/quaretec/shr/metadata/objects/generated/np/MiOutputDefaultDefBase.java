/*
 * Holds one mi_output_default_def row and resolves its three foreign keys to parent objects on
 * demand. The row array is indexed with the column constants of MiOutputDefaultDefFactoryBase, and
 * parentObjs with that class's *_OBJ slots. Each parent getter checks the key column, then its
 * cache slot, unwrapping a WeakReference. Only on a miss does it fetch the parent by id from the
 * matching factory through the metafactory and store it back. setup must run before these getters,
 * since it allocates the cache arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class MiOutputDefaultDefBase extends BaseMetaObject
{

	public MiOutputDefaultDefBase()
	{
		// Do nothing here.
	}


	public String getID()
	{
		return (String)row[MiOutputDefaultDefFactoryBase.MI_OUTPUT_DEFAULT_DEF_ID];
	}


	public void setup(BaseFactory myFactory, Object [] dbValues)
	{
		super.setup(myFactory, dbValues);
		// Sized from the factory's parent map, which holds three entries, one for each *_OBJ slot
		// 0 to 2.
		parentObjs = new Object[MiOutputDefaultDefFactoryBase.parentNameToIndex.size()];
		childObjs = new Object[2];
	}


	/**
	 * Synchronized, so two threads calling on the same object cannot both miss the cache and
	 * overwrite the same slot.
	 */
	public synchronized MiObjectParamMap getMiObjectParamMap() throws MetaLoadRuntimeException
	{
		// A null foreign key means there is no parent, so no lookup is made.
		if(row[MiOutputDefaultDefFactoryBase.MI_OBJECT_PARAM_MAP_ID]==null) return null;
		Object parentObj = parentObjs[MiOutputDefaultDefFactoryBase.MI_OBJECT_PARAM_MAP_OBJ];
		if( parentObj instanceof WeakReference)
			parentObj = ((WeakReference)parentObj).get();
		if( parentObj == NULL_PARENT)
			return null;  // A marker that it is NULL
		if(parentObj==null)
		{
			parentObj = getMetaFactory().getMiObjectParamMapFactory().getById((String)row[MiOutputDefaultDefFactoryBase.MI_OBJECT_PARAM_MAP_ID]);
			// The fetched parent is stored through wrapIfNeeded, so later calls reuse it until the
			// slot is found empty again.
			parentObjs[MiOutputDefaultDefFactoryBase.MI_OBJECT_PARAM_MAP_OBJ] = wrapIfNeeded(parentObj);
		}
		return (MiObjectParamMap)parentObj;
	}
	public synchronized MiMethod getMiMethod() throws MetaLoadRuntimeException
	{
		if(row[MiOutputDefaultDefFactoryBase.MI_METHOD_ID]==null) return null;
		Object parentObj = parentObjs[MiOutputDefaultDefFactoryBase.MI_METHOD_OBJ];
		if( parentObj instanceof WeakReference)
			parentObj = ((WeakReference)parentObj).get();
		if( parentObj == NULL_PARENT)
			return null;  // A marker that it is NULL
		if(parentObj==null)
		{
			parentObj = getMetaFactory().getMiMethodFactory().getById((String)row[MiOutputDefaultDefFactoryBase.MI_METHOD_ID]);
			parentObjs[MiOutputDefaultDefFactoryBase.MI_METHOD_OBJ] = wrapIfNeeded(parentObj);
		}
		return (MiMethod)parentObj;
	}
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		if(row[MiOutputDefaultDefFactoryBase.APP_MODULE_ID]==null) return null;
		Object parentObj = parentObjs[MiOutputDefaultDefFactoryBase.APP_MODULE_OBJ];
		if( parentObj instanceof WeakReference)
			parentObj = ((WeakReference)parentObj).get();
		if( parentObj == NULL_PARENT)
			return null;  // A marker that it is NULL
		if(parentObj==null)
		{
			parentObj = getMetaFactory().getAppModuleFactory().getById((String)row[MiOutputDefaultDefFactoryBase.APP_MODULE_ID]);
			parentObjs[MiOutputDefaultDefFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(parentObj);
		}
		return (AppModule)parentObj;
	}
	public String getMiOutputDefaultDefId()
	{
		return (String)row[MiOutputDefaultDefFactoryBase.MI_OUTPUT_DEFAULT_DEF_ID];
	}
	
	 /**
     * Performs basic initialization after this instance is created.
     *
     * Override with customization if needed.
     *
     */
    public void init()
    {
    }


}

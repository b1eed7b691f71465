/*
 * Wraps one bio_xform_path row and resolves its related records on demand. Column getters read the
 * row array by the index constants of BioXformPathFactory. Every parent and child getter follows
 * one pattern: read a cache slot, unwrap a WeakReference, return null for the NULL_PARENT marker,
 * and on a miss query the matching factory through getMetaFactory and store the result back. All
 * relation getters are synchronized on the object, so the check and load on a slot happen under
 * one lock. setup must run before any relation getter, since it allocates the slot arrays they
 * index.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BioXformPathBase extends BaseMetaObject
{


    /**
     * Reads the primary key at column 0; the child getters pass this value to other factories as
     * the foreign key to match.
     */
    public String getID()
    {
        return (String) row[BioXformPathFactory.BIO_XFORM_PATH_ID];
    }

    public void setup(BaseFactory myFactory, Object[] values)
    {
        super.setup(myFactory, values);

	// Two parent slots, one per PARENT constant in BioXformPathFactory (BIO_XFORM_ATTR_MAP_OBJ =
	// 0, APP_MODULE_OBJ = 1); three child slots cover child constants 0 to 2, so adding a relation
	// means growing these sizes too.
	parentObjs = new Object[2];
	childObjs = new Object[3];	
    }


    // COLUMNS

    public String getBioXformPathId()
    {
        return (String) row[BioXformPathFactory.BIO_XFORM_PATH_ID];
    }

    public String getBioXformPathName()
    {
        return (String) row[BioXformPathFactory.BIO_XFORM_PATH_NAME];
    }

    
    // PARENTS 

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        // A null foreign key returns before the cache is touched, so no lookup runs for a row
        // without a module.
        if (row[BioXformPathFactory.APP_MODULE_ID] == null)
        {
            return null;            
        }
        
        Object retValue = parentObjs[BioXformPathFactory.APP_MODULE_OBJ];
        
        // A cleared weak reference yields null here, which falls through to a fresh load below.
        if (retValue instanceof WeakReference) {
            retValue=((WeakReference) retValue).get();
        }
        
        if (retValue==NULL_PARENT)
        {
            return null;            
        }
        
        // Reached on the first call or after the referent was collected; the loaded object is
        // stored through wrapIfNeeded so the next call can reuse it.
        if (retValue == null)
        {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[BioXformPathFactory.APP_MODULE_ID]);
            parentObjs[BioXformPathFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        
        return (AppModule) retValue;
    }
    

    public synchronized BioXformAttrMap getBioXformAttrMap() throws MetaLoadRuntimeException
    {
        if (row[BioXformPathFactory.BIO_XFORM_ATTR_MAP_ID] == null)
        {
            return null;            
        }
        
        Object retValue = parentObjs[BioXformPathFactory.BIO_XFORM_ATTR_MAP_OBJ];
        
        if (retValue instanceof WeakReference) {
            retValue=((WeakReference) retValue).get();
        }
        
        if (retValue==NULL_PARENT)
        {
            return null;            
        }
        
        if (retValue == null)
        {
            // Same steps as getAppModule, keyed by column 1 (bio_xform_attr_map_id) and parent
            // slot 0.
            retValue = getMetaFactory().getBioXformAttrMapFactory().getById((String) row[BioXformPathFactory.BIO_XFORM_ATTR_MAP_ID]);


            parentObjs[BioXformPathFactory.BIO_XFORM_ATTR_MAP_OBJ] = wrapIfNeeded(retValue);
        }
        
        return (BioXformAttrMap) retValue;
    }
    
    
    // CHILDREN 

	public synchronized BioXformAttrMap getBioXformAttrMapBySourceBioXformPathId()
	{
		// There is no foreign key guard here: the lookup matches the attribute map's source path
		// id against this row's own ID and yields a single BioXformAttrMap rather than an array.
		Object retValue = childObjs[BioXformPathFactory.BIO_XFORM_ATTR_MAP_BY_SOURCE_BIO_XFORM_PATH_ID];
        
		if (retValue instanceof WeakReference) {
            retValue=((WeakReference) retValue).get();
        }
        
        if (retValue==NULL_PARENT)
        {
            return null;            
        }

		if (retValue == null)
		{
			retValue = getMetaFactory().getBioXformAttrMapFactory().getBySourceBioXformPathId(getID());
			
			childObjs[BioXformPathFactory.BIO_XFORM_ATTR_MAP_BY_SOURCE_BIO_XFORM_PATH_ID] = wrapIfNeeded(retValue);
		}

		return (BioXformAttrMap) retValue;
	}

	/**
	 * Mirror of the source lookup, using the target path id and child slot 0.
	 */
	public synchronized BioXformAttrMap getBioXformAttrMapByTargetBioXformPathId()
	{
		Object retValue = childObjs[BioXformPathFactory.BIO_XFORM_ATTR_MAP_BY_TARGET_BIO_XFORM_PATH_ID];
        
		if (retValue instanceof WeakReference) {
            retValue=((WeakReference) retValue).get();
        }
        
        if (retValue==NULL_PARENT)
        {
            return null;            
        }

		if (retValue == null)
		{
			retValue = getMetaFactory().getBioXformAttrMapFactory().getByTargetBioXformPathId(getID());
			
			childObjs[BioXformPathFactory.BIO_XFORM_ATTR_MAP_BY_TARGET_BIO_XFORM_PATH_ID] = wrapIfNeeded(retValue);
		}

		return (BioXformAttrMap) retValue;
	}

	/**
	 * Unlike the other child getters, NULL_PARENT is not checked, and a non-null factory result is
	 * returned without being stored in childObjs, so each such call queries the factory again.
	 */
	public synchronized BioXformPathElement[] getBioXformPathElementByBioXformPathId()  throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[BioXformPathFactory.BIO_XFORM_PATH_ELEMENT_BY_BIO_XFORM_PATH_ID];


		if (retValue instanceof WeakReference) 
		{
            retValue=((WeakReference) retValue).get();
        }
        

		if (retValue == null)
		{
			retValue = getMetaFactory().getBioXformPathElementFactory().getByBioXformPathId(getID());


			// only an empty result is cached
			if (retValue == null)
			{
				// allocateEmptyArray returns a typed BioXformPathElement[0], which lets the cast
				// at the return succeed.
				retValue = getMetaFactory().getBioXformPathElementFactory().allocateEmptyArray(0);
				childObjs[BioXformPathFactory.BIO_XFORM_PATH_ELEMENT_BY_BIO_XFORM_PATH_ID] = wrapIfNeeded(retValue);
			}
		}

		return (BioXformPathElement[]) retValue;
	}
	

	// INIT METHOD

	public void init()
	{

	}


}

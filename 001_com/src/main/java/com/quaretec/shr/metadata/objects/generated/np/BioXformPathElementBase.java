/*
 * Wraps one bio_xform_path_element row. Typed column getters read the row array by
 * BioXformPathElementFactory indexes, and five parent getters plus one child getter resolve
 * related records lazily. Each parent getter returns null when its foreign key column is null;
 * otherwise it checks its slot in parentObjs, unwraps a WeakReference, returns null for the
 * NULL_PARENT marker, and on a miss loads through the matching factory from getMetaFactory and
 * caches the result. The child getter fetches this element's filters by its own ID. setup
 * allocates the slot arrays, so it has to run before any relation getter, and all relation getters
 * synchronize on the object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BioXformPathElementBase extends BaseMetaObject
{


    /**
     * Returns column 0, the primary key; the filter child getter passes it as the foreign key.
     */
    public String getID()
    {
        return (String) row[BioXformPathElementFactory.BIO_XFORM_PATH_ELEMENT_ID];
    }

    public void setup(BaseFactory myFactory, Object[] values)
    {
        super.setup(myFactory, values);

	    // Five parent slots line up with the PARENT constants 0 to 4 in the factory
	    // (CAST_BIO_CLASS_OBJ through APP_MODULE_OBJ), and one child slot with
	    // BIO_XFORM_ELEMENT_FILTER_BY_BIO_XFORM_PATH_ELEMENT_ID = 0; these sizes must grow with
	    // those constants.
	    parentObjs = new Object[5];
	    childObjs = new Object[1];	
    }


    // COLUMNS

    public String getBioXformPathElementId()
    {
        return (String) row[BioXformPathElementFactory.BIO_XFORM_PATH_ELEMENT_ID];
    }

    /**
     * The cast to Integer matches convert, which passes column 1 through DBConvert.getInteger;
     * together with bio_xform_path_id this column forms the alternate key.
     */
    public Integer getListOrder()
    {
        return (Integer) row[BioXformPathElementFactory.LIST_ORDER];
    }

    public String getIbrExpressionId()
    {
        return (String) row[BioXformPathElementFactory.IBR_EXPRESSION_ID];
    }

    public String getCollFilterString()
    {
        return (String) row[BioXformPathElementFactory.COLL_FILTER_STRING];
    }

    public String getCollSortCriteria()
    {
        return (String) row[BioXformPathElementFactory.COLL_SORT_CRITERIA];
    }

    /**
     * Integer for the same reason as getListOrder: convert maps column 9 through
     * DBConvert.getInteger.
     */
    public Integer getCollElementIndex()
    {
        return (Integer) row[BioXformPathElementFactory.COLL_ELEMENT_INDEX];
    }

    public String getCollElementKeyId()
    {
        return (String) row[BioXformPathElementFactory.COLL_ELEMENT_KEY_ID];
    }

    public String getLookupAttrDomainName()
    {
        return (String) row[BioXformPathElementFactory.LOOKUP_ATTR_DOMAIN_NAME];
    }

    /**
     * Column 12, also normalized by DBConvert.getInteger in convert.
     */
    public Integer getMaskedAttributes()
    {
        return (Integer) row[BioXformPathElementFactory.MASKED_ATTRIBUTES];
    }

    
    // PARENTS 

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        // A null app_module_id means there is no parent, so null is returned before the slot is
        // read.
        if (row[BioXformPathElementFactory.APP_MODULE_ID] == null)
        {
            return null;            
        }
        
        Object retValue = parentObjs[BioXformPathElementFactory.APP_MODULE_OBJ];
        
        // The slot may hold a WeakReference; a collected referent gives null and forces the reload
        // below.
        if (retValue instanceof WeakReference) {
            retValue=((WeakReference) retValue).get();
        }
        
        if (retValue==NULL_PARENT)
        {
            return null;            
        }
        
        if (retValue == null)
        {
            // Loads by id from AppModuleFactory and stores the result in slot 4, so later calls
            // return it from the slot instead of querying.
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[BioXformPathElementFactory.APP_MODULE_ID]);


            parentObjs[BioXformPathElementFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        
        return (AppModule) retValue;
    }
    

    public synchronized BioXformPath getBioXformPath() throws MetaLoadRuntimeException
    {
        if (row[BioXformPathElementFactory.BIO_XFORM_PATH_ID] == null)
        {
            return null;            
        }
        
        Object retValue = parentObjs[BioXformPathElementFactory.BIO_XFORM_PATH_OBJ];
        
        if (retValue instanceof WeakReference) {
            retValue=((WeakReference) retValue).get();
        }
        
        if (retValue==NULL_PARENT)
        {
            return null;            
        }
        
        if (retValue == null)
        {
            // Resolves the owning path: column 3 holds its id, and the result goes into slot 3.
            retValue = getMetaFactory().getBioXformPathFactory().getById((String) row[BioXformPathElementFactory.BIO_XFORM_PATH_ID]);


            parentObjs[BioXformPathElementFactory.BIO_XFORM_PATH_OBJ] = wrapIfNeeded(retValue);
        }
        
        return (BioXformPath) retValue;
    }
    

    public synchronized BioXformMap getBioXformMap() throws MetaLoadRuntimeException
    {
        if (row[BioXformPathElementFactory.BIO_XFORM_MAP_ID] == null)
        {
            return null;            
        }
        
        Object retValue = parentObjs[BioXformPathElementFactory.BIO_XFORM_MAP_OBJ];
        
        if (retValue instanceof WeakReference) {
            retValue=((WeakReference) retValue).get();
        }
        
        if (retValue==NULL_PARENT)
        {
            return null;            
        }
        
        if (retValue == null)
        {
            // Column 2 gives the map id; the result is cached in slot 2.
            retValue = getMetaFactory().getBioXformMapFactory().getById((String) row[BioXformPathElementFactory.BIO_XFORM_MAP_ID]);


            parentObjs[BioXformPathElementFactory.BIO_XFORM_MAP_OBJ] = wrapIfNeeded(retValue);
        }
        
        return (BioXformMap) retValue;
    }
    

    public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException
    {
        if (row[BioXformPathElementFactory.BIO_ATTRIBUTE_ID] == null)
        {
            return null;            
        }
        
        Object retValue = parentObjs[BioXformPathElementFactory.BIO_ATTRIBUTE_OBJ];
        
        if (retValue instanceof WeakReference) {
            retValue=((WeakReference) retValue).get();
        }
        
        if (retValue==NULL_PARENT)
        {
            return null;            
        }
        
        if (retValue == null)
        {
            // Column 5 gives the attribute id, but the result is cached in slot 1, because parent
            // slots and column indexes are numbered independently.
            retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[BioXformPathElementFactory.BIO_ATTRIBUTE_ID]);


            parentObjs[BioXformPathElementFactory.BIO_ATTRIBUTE_OBJ] = wrapIfNeeded(retValue);
        }
        
        return (BioAttribute) retValue;
    }
    

    /**
     * The cast class comes from cast_bio_class_id (column 4) and is loaded through BioClassFactory
     * into slot 0.
     */
    public synchronized BioClass getCastBioClass() throws MetaLoadRuntimeException
    {
        if (row[BioXformPathElementFactory.CAST_BIO_CLASS_ID] == null)
        {
            return null;            
        }
        
        Object retValue = parentObjs[BioXformPathElementFactory.CAST_BIO_CLASS_OBJ];
        
        if (retValue instanceof WeakReference) {
            retValue=((WeakReference) retValue).get();
        }
        
        if (retValue==NULL_PARENT)
        {
            return null;            
        }
        
        if (retValue == null)
        {
            retValue = getMetaFactory().getBioClassFactory().getById((String) row[BioXformPathElementFactory.CAST_BIO_CLASS_ID]);


            parentObjs[BioXformPathElementFactory.CAST_BIO_CLASS_OBJ] = wrapIfNeeded(retValue);
        }
        
        return (BioClass) retValue;
    }
    
    
    // CHILDREN 


	public synchronized BioXformElementFilter[] getBioXformElementFilterByBioXformPathElementId()  throws MetaLoadRuntimeException
	{
		// Reads the single child slot; NULL_PARENT is not checked here, unlike in the parent
		// getters.
		Object retValue = childObjs[BioXformPathElementFactory.BIO_XFORM_ELEMENT_FILTER_BY_BIO_XFORM_PATH_ELEMENT_ID];


		if (retValue instanceof WeakReference) 
		{
            retValue=((WeakReference) retValue).get();
        }
        

		if (retValue == null)
		{
			// Looks up filters whose path element id equals this row's ID; a non-null answer is
			// returned without being cached, so repeated calls query again.
			retValue = getMetaFactory().getBioXformElementFilterFactory().getByBioXformPathElementId(getID());


			// only an empty result is cached
			if (retValue == null)
			{
				// The empty array comes from the filter factory, and the cast at the return
				// requires it to be a BioXformElementFilter array.
				retValue = getMetaFactory().getBioXformElementFilterFactory().allocateEmptyArray(0);
				childObjs[BioXformPathElementFactory.BIO_XFORM_ELEMENT_FILTER_BY_BIO_XFORM_PATH_ELEMENT_ID] = wrapIfNeeded(retValue);
			}
		}

		return (BioXformElementFilter[]) retValue;
	}
	

	// INIT METHOD

	public void init()
	{

	}


}

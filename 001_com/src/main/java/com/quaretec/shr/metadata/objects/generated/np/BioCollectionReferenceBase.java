package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/******************************************************************************
 * Provides access to the BioCollectionReference table. For more information on
 * this class and its methods, see the description for the bio_collection_reference table in the
 * data definition document.
 ******************************************************************************/

public class BioCollectionReferenceBase extends BaseMetaObject
	{

	 /**
	 * Allocates an array for parent and child objects
	 * @param f The factory that generated this object
	 */
	public void setup(BaseFactory f, Object[] values) 	
		{ 
		// The base setup runs first. New arrays then replace any cache left from a previous setup,
		// so parents cached for an earlier row are not reused.
		super.setup(f,values); 
		// Five slots, indexed by the factory's *_OBJ constants 0 to 4.
		parentObjs=new Object[5]; // For parents
		childObjs=new Object[39]; // For children
		}

	/**************************************************************************
	* Implements the getter for the parent object AppModule
	* See the description for the app_module table in the
	* data definition document.
	*
	* @return Object App Module object
	*
	* @exception MetaLoadRuntimeException on load error
	**************************************************************************/
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
		{
		// A null foreign key means there is no parent; this returns before the cache is read or a
		// load is attempted.
		if(row[7]==null)
			return null;

		// Slot 2 is APP_MODULE_OBJ; its key is in column 7 (APP_MODULE_ID).
		Object retValue=parentObjs[2];

		// A cleared weak reference yields null here, which leads to a reload below.
		if(retValue instanceof WeakReference)
			retValue=((WeakReference)retValue).get();

		if(retValue==NULL_PARENT) // If Parent already checked and is Null report null
			return null;

		if(retValue==null) // Need to load parent
			{
			// The loaded parent is stored back so later calls can reuse it instead of querying
			// again.
			retValue = getMetaFactory().getAppModuleFactory().getById((String)(row[7]));
			parentObjs[2] = wrapIfNeeded(retValue);
			}

		return (AppModule)retValue;
		}

	/**************************************************************************
	* Implements the getter for the parent object BioClass
	* See the description for the bio_class table in the
	* data definition document.
	*
	* @return Object Bio Class object
	*
	* @exception MetaLoadRuntimeException on load error
	**************************************************************************/
	public synchronized BioClass getBioClass() throws MetaLoadRuntimeException
		{
		if(row[2]==null)
			return null;

		// Slot 3 is BIO_CLASS_OBJ; its key is in column 2.
		Object retValue=parentObjs[3];

		if(retValue instanceof WeakReference)
			retValue=((WeakReference)retValue).get();

		if(retValue==NULL_PARENT) // If Parent already checked and is Null report null
			return null;

		if(retValue==null) // Need to load parent
			{
			retValue = getMetaFactory().getBioClassFactory().getById((String)(row[2]));
			parentObjs[3] = wrapIfNeeded(retValue);
			}

		return (BioClass)retValue;
		}

/**
 *  Table column - DB field mapping - bio_collection_reference, bio_collection_reference_id
 */
	public String getBioCollectionReferenceId(){return (String)row[0]; }

/**
 *  Table column - DB field mapping - bio_collection_reference, dedup_required_flag
 */
	public Boolean getDedupRequiredFlag(){return (Boolean)row[6]; }

/**
 *  Table column - DB field mapping - bio_collection_reference, query_string
 */
	public String getQueryString(){return (String)row[5]; }

/**
 *  Primary key - bio_collection_reference, bio_collection_reference_id
 */
public String getID(){ return (String)row[0];}

	public void init()
		{
		}

	/**************************************************************************
	* Implements the getter for the parent object BioReference
	* See the description for the bio_reference table in the
	* data definition document.
	*
	* @return Object Bio Reference object
	*
	* @exception MetaLoadRuntimeException on load error
	**************************************************************************/
	public synchronized BioReference getBioReference() throws MetaLoadRuntimeException
		{
		if(row[1]==null)
			return null;

		// Slot 4 is BIO_REFERENCE_OBJ; its key is in column 1, which is also this table's single
		// aks column.
		Object retValue=parentObjs[4];

		if(retValue instanceof WeakReference)
			retValue=((WeakReference)retValue).get();

		if(retValue==NULL_PARENT) // If Parent already checked and is Null report null
			return null;

		if(retValue==null) // Need to load parent
			{
			retValue = getMetaFactory().getBioReferenceFactory().getById((String)(row[1]));
			parentObjs[4] = wrapIfNeeded(retValue);
			}

		return (BioReference)retValue;
		}

	/**************************************************************************
	* Implements the getter for the parent object BioReferencePathTypeLookup
	* See the description for the bio_reference_path_type_lookup table in the
	* data definition document.
	*
	* @return Object Bio Reference Path Type Lookup object
	*
	* @exception MetaLoadRuntimeException on load error
	**************************************************************************/
	public synchronized BioReferencePathTypeLookup getBioReferencePathType() throws MetaLoadRuntimeException
		{
		if(row[3]==null)
			return null;

		// Slot 1 is BIO_REFERENCE_PATH_TYPE_OBJ; column 3 is looked up in the
		// bio_reference_path_type_lookup table.
		Object retValue=parentObjs[1];

		if(retValue instanceof WeakReference)
			retValue=((WeakReference)retValue).get();

		if(retValue==NULL_PARENT) // If Parent already checked and is Null report null
			return null;

		if(retValue==null) // Need to load parent
			{
			retValue = getMetaFactory().getBioReferencePathTypeLookupFactory().getById((String)(row[3]));
			parentObjs[1] = wrapIfNeeded(retValue);
			}

		return (BioReferencePathTypeLookup)retValue;
		}

	/**************************************************************************
	* Implements the getter for the parent object BioSorting
	* See the description for the bio_sorting table in the
	* data definition document.
	*
	* @return Object Bio Sorting object
	*
	* @exception MetaLoadRuntimeException on load error
	**************************************************************************/
	public synchronized BioSorting getBioSorting() throws MetaLoadRuntimeException
		{
		if(row[4]==null)
			return null;

		// Slot 0 is BIO_SORTING_OBJ; its key is in column 4.
		Object retValue=parentObjs[0];

		if(retValue instanceof WeakReference)
			retValue=((WeakReference)retValue).get();

		if(retValue==NULL_PARENT) // If Parent already checked and is Null report null
			return null;

		if(retValue==null) // Need to load parent
			{
			retValue = getMetaFactory().getBioSortingFactory().getById((String)(row[4]));
			parentObjs[0] = wrapIfNeeded(retValue);
			}

		return (BioSorting)retValue;
		}
}

package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
    This is a generated class.  
    <p>Read access to the properties
    of a single BioInterfaceImpl.  This represents a row in the bio_interface_impl
    table in the database.
  */
public class BioInterfaceImplBase    extends BaseMetaObject
{


	public BioInterfaceImplBase()
	{
		super();
	}

	/**
	 * Returns the PK of this meta object.
	 */
	public String getID()
	{
	  // Column 0 is bio_interface_impl_id, the primary key.
	  return (String)row[0];
	}

  	/**
  	* Called when the base initializers are called
  	*/
  	public void setup(BaseFactory myFactory, Object[] defaultVals)
  	{
    	super.setup(myFactory,defaultVals);

		// Cache slots for the parent and child relation objects.
		parentObjs = new Object[3];
		childObjs = new Object[1];
	}

	/**
	   Accessor method for the BioInterfaceImpl.AppModuleId property.
	   app_module_id  metadata.

	   @return AppModule
	 */
   	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
   	{
	     // Column 4 is app_module_id. When it is null there is no parent, so nothing is looked up
	     // or cached.
	     if (row[4] == null) return null;
	     Object retValue = parentObjs[0];
	     

	     // The cached parent may be held through a WeakReference.
	     if(retValue instanceof WeakReference)
	     {
			// Once the referent has been collected, get() yields null, which leads to a fresh
			// lookup below.
			retValue = ((WeakReference)retValue).get();
	     }

	     // NULL_PARENT marks a parent already known to be absent, so it is not queried again.
	     if ( retValue == NULL_PARENT) return null;

	     if(retValue == null)
	     {	
	       retValue = (
	      (getMetaFactory().getAppModuleFactory().getById((String) row[4])));
	      // The loaded parent is stored through wrapIfNeeded, so the cache may hold it only
	      // weakly. Slot 0 is app_module, 1 is bio_class and 2 is bio_interface.
	      parentObjs[0] = wrapIfNeeded(retValue);
	     }
	     return (AppModule)retValue;
    }
	/**
	   Accessor method for the BioInterfaceImpl.BioClassId property.
	   bio_class_id  metadata.

	   @return BioClass
	 */
   	public synchronized BioClass getBioClass() throws MetaLoadRuntimeException
   	{
	     // bio_class_id is column 2, and its cached parent lives in slot 1.
	     if (row[2] == null) return null;
	     Object retValue = parentObjs[1];
	     

	     // The cached parent may be held through a WeakReference.
	     if(retValue instanceof WeakReference)
	     {
			retValue = ((WeakReference)retValue).get();
	     }

	     if ( retValue == NULL_PARENT) return null;

	     if(retValue == null)
	     {	
	       retValue = (
	      (getMetaFactory().getBioClassFactory().getById((String) row[2])));
	      parentObjs[1] = wrapIfNeeded(retValue);
	     }
	     return (BioClass)retValue;
    }
	/**
	   Accessor method for the BioInterfaceImpl.BioInterfaceId property.
	   bio_interface_id  metadata.

	   @return BioInterface
	 */
   	public synchronized BioInterface getBioInterface() throws MetaLoadRuntimeException
   	{
	     // bio_interface_id is column 1, and its cached parent lives in slot 2.
	     if (row[1] == null) return null;
	     Object retValue = parentObjs[2];
	     

	     // The cached parent may be held through a WeakReference.
	     if(retValue instanceof WeakReference)
	     {
			retValue = ((WeakReference)retValue).get();
	     }

	     if ( retValue == NULL_PARENT) return null;

	     if(retValue == null)
	     {	
	       retValue = (
	      (getMetaFactory().getBioInterfaceFactory().getById((String) row[1])));
	      parentObjs[2] = wrapIfNeeded(retValue);
	     }
	     return (BioInterface)retValue;
    }
				 /**
		   Accessor method for the BioInterfaceImpl.BioInterfaceImplId property.
		   bio_interface_impl_id  metadata.
		 */
		public String getBioInterfaceImplId()
		{
			return (String)row[0];
		}

				 /**
		   Accessor method for the BioInterfaceImpl.ClassTypeAttributeValue property.
		   class_type_attribute_value  metadata.
		 */
		public String getClassTypeAttributeValue()
		{
			// Column 3 is class_type_attribute_value, which is loaded as a plain string rather
			// than a GUID.
			return (String)row[3];
		}

			
		public void init()
		{
		
		}

	}

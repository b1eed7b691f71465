package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
    This is a generated class.  
    <p>Read access to the properties
    of a single BioQueryExpression.  This represents a row in the bio_query_expression
    table in the database.
  */
public class BioQueryExpressionBase    extends BaseMetaObject
{


	public BioQueryExpressionBase()
	{
		super();
	}

	/**
	 * Returns the PK of this meta object.
	 */
	public String getID()
	{
	  return (String)row[0];
	}

  	/**
  	* Called when the base initializers are called
  	*/
  	public void setup(BaseFactory myFactory, Object[] defaultVals)
  	{
    	super.setup(myFactory,defaultVals);

		// Cache slots for the parent and child relation objects.
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}

	/**
	   Accessor method for the BioQueryExpression.AppModuleId property.
	   app_module_id  metadata.

	   @return AppModule
	 */
   	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
   	{
	     // Column 4 is app_module_id. When it is null there is no app module, and nothing is
	     // looked up or cached.
	     if (row[4] == null) return null;
	     Object retValue = parentObjs[0];
	     

	     // The cached parent may be held through a WeakReference.
	     if(retValue instanceof WeakReference)
	     {
			retValue = ((WeakReference)retValue).get();
	     }

	     // NULL_PARENT marks a parent known to be absent, so the query is not repeated.
	     if ( retValue == NULL_PARENT) return null;

	     if(retValue == null)
	     {	
	       retValue = (
	      (getMetaFactory().getAppModuleFactory().getById((String) row[4])));
	      // The parent is stored through wrapIfNeeded, so the cache may hold it only weakly and
	      // reload it after collection.
	      parentObjs[0] = wrapIfNeeded(retValue);
	     }
	     return (AppModule)retValue;
    }
				 /**
		   Accessor method for the BioQueryExpression.BioQueryExpressionId property.
		   bio_query_expression_id  metadata.
		 */
		public String getBioQueryExpressionId()
		{
			return (String)row[0];
		}

				 /**
		   Accessor method for the BioQueryExpression.BioQueryExpressionName property.
		   bio_query_expression_name  metadata.
		 */
		public String getBioQueryExpressionName()
		{
			return (String)row[1];
		}

	/**
	   Accessor method for the BioQueryExpression.BioRowPermissionsByBioQueryExpressionId property.

	   @return BioRowPermissions[]
	 */
   	public synchronized BioRowPermissions[] getBioRowPermissionsByBioQueryExpressionId() throws MetaLoadRuntimeException
   	{
	     // Slot 0 of the child cache is for the bio_row_permissions rows that reference this
	     // expression by its ID.
	     Object retValue = childObjs[0];

	     // The cached children may be held through a WeakReference.
	     if(retValue instanceof WeakReference)
	     {
			retValue = ((WeakReference)retValue).get();
	     }


	     if (retValue == null)
	     {
			retValue = (getMetaFactory().getBioRowPermissionsFactory().getByBioQueryExpressionId(getID()));

			// A null query result is replaced by an empty BioRowPermissions array, so callers get
			// an empty array rather than null.
			if(retValue == null)
			{
			  retValue = getMetaFactory().getBioRowPermissionsFactory().allocateEmptyArray(0);
			  childObjs[0] = wrapIfNeeded(retValue);
			}
	     }
	     return (BioRowPermissions[])retValue;
    }
				 /**
		   Accessor method for the BioQueryExpression.MaskedAttributes property.
		   masked_attributes  metadata.
		 */
		public Integer getMaskedAttributes()
		{
			// Column 3 is masked_attributes, which convert turns into an Integer when the row is
			// loaded.
			return (Integer)row[3];
		}

				 /**
		   Accessor method for the BioQueryExpression.QueryExpressionStr property.
		   query_expression_str  metadata.
		 */
		public String getQueryExpressionStr()
		{
			return (String)row[2];
		}

			
		public void init()
		{
		
		}

	}

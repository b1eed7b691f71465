package com.quaretec.shr.sso.service.implementation.DB;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Helper class used to encapsulate DB-related logic
 */
public class DBDirectorySpecHelper
{
	public final static String APPLICATION_NAME_PROPERTY = "application.name";

	private static ILoggerCategory _log = LoggerFactory.getInstance(DBDirectorySpec.class);


	/**
	 * Get a BioService object from the system property application.name.
	 */
	 public static BioService getBioService() throws EpiException
	 {
		BioService bioService;
		try
		{
			// Read from the system property on every call; no default is supplied here.
			String appName = System.getProperty(APPLICATION_NAME_PROPERTY);

			bioService = BioServiceUtil.getBioService(appName);
		}
		catch (Exception e)
		{
			// Any failure is logged, then rethrown as an EpiException with the original as its
			// cause, so callers only see EpiException.
			_log.error("EXP_CANNOT_ACCESS_BIO_LAYER",
					"SSO Database Provider cannot access Biolayer", e);


			throw new EpiException("EXP_CANNOT_ACCESS_BIO_LAYER",
					"SSO Database Provider cannot access Biolayer", e);

		}
		return bioService;
	}


	 /**
	  * Execute a query to get bios
	  */
	  public static BioCollection getBioData(String bioType, String queryExpression, BioService service)
	  	throws EpiException
	  {
			UnitOfWork uow = service.getUnitOfWork();
			// Built from the bio type and expression only; the third argument is null.
			Query query = new Query(bioType, queryExpression, null);
			BioCollection bios = uow.findByQuery(query);
			return bios;
	   }

	  /**
	   * Query for attribute values from a bio type and return them in a String array
	   */
	   public static String[] getBioDataStrings(String bioType, String attribute, String queryExpression, BioService bioService)
	   	throws EpiException
	   {
			BioCollection bios = getBioData(bioType, queryExpression, bioService);
			// Returns null when the query gives no collection or no attribute values, so callers
			// must check for null.
			if(bios == null)
			{
				return null;
			}
			String attrs[] = {attribute};
			Object[] attrValues = bios.getAttributes(attrs, 0, -1);
			if (attrValues == null)
			{
				return null;
			}
			// One string per bio, in collection order. Each row is an Object[] holding the single
			// requested attribute at index 0; a value that is not a String throws
			// ClassCastException.
			String[] values = new String[attrValues.length];
			for (int i = 0; i < attrValues.length; i++)
			{
				// each attrValues element is Object[] that contains one attribute value
				// attribute will be String
				values[i] = (String) ((Object[]) attrValues[i])[0];
			}
			return values;
   		}

}

package com.quaretec.shr.pimsync.pimsynclogic;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.pimsync.util.GeneralUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Utilities for contact
 */
public class ContactUtil {

	private static ILoggerCategory _log = LoggerFactory.getInstance(ContactUtil.class);
	protected PIMSyncLogic _pimSyncLogic = null;

	/**
	 * Parameterized Constructor 
	 * @param pimSyncLogic
	 */
	public ContactUtil(PIMSyncLogic pimSyncLogic) {
		_pimSyncLogic = pimSyncLogic;
	}

	/**
	 * Maps an individual to an organization bio.
	 *
	 * @param individualBio -- the individual to use. Must exist
	 * @param companyName -- the name of the company to search for. If empty, function returns null.
	 * @return [Bio] -- the resultant organization_indiv object, or null if not found.
	 * @exception [EpiException]
	 */
	public static Bio mapIndividualToOrganization(Bio individualBio, String companyName)
			throws EpiException {

    	if (companyName == null)   {
    		return null;
    	}
    	
    	if (companyName.length() == 0) {
    		return null;
    	}

    	UnitOfWork intUOW = individualBio.getUnitOfWork();
    	
		// First attempt to find the company by full name or by short name
		
		String escapedName = QueryHelper.escape(companyName);
		String queryString = new StringBuffer().append(
				"organization").append(".").append(
				"full_name").append(" = '").append(
				escapedName).append("'").append(
				" or ").append(
				"organization").append(".").append(
				"short_name").append(" = '").append(
				escapedName).append("'").toString();

		BioCollection coll = intUOW.findByQuery(new Query("organization", queryString, null));

		if (coll.size(false) < 1) {
			// Company not found
			return null;
		}
		
		Bio organizationBio = coll.elementAt(0);
		
		Bio organizationIndivBio = intUOW.createBio("organization_indiv");
		organizationIndivBio.set("individual", individualBio);
		organizationIndivBio.set("organization", organizationBio);
		organizationIndivBio.set("org_indiv_role_lkp",
				GeneralUtils.getLookupIDFromValue(
						"organization_indiv",
						"org_indiv_role_lkp", // attributeName
						"employee"));

    	return organizationIndivBio;
    }    	
}

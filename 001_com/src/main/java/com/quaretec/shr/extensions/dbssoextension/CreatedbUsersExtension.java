/*
 * Bio extension that adds a user_data record to the same unit of work each time the watched bio is
 * inserted or updated, but only when the global constant ReplicationEnabled reads true in any
 * letter case. The new record takes its user name and full name from the sso_user_name and
 * fully_qualified_id attributes, and its locale from the current user context. The other lifecycle
 * hooks only call the base class.
 */
package com.quaretec.shr.extensions.dbssoextension;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.selfregister.extension.helper.ISelfRegisterConstants;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

public class CreatedbUsersExtension extends BioExtensionBase implements ISelfRegisterConstants {

	private static String full_name = null;

    /* (non-Javadoc)
      * @see com.quaretec.shr.data.bio.extensions.BioExtensionBase#bioBeforeUpdate(com.quaretec.shr.sf.EpnyServiceContext, com.quaretec.shr.data.bio.Bio)
      */
    protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException {

        // Taken from the bio so that createdbuser adds the new record to the same unit of work as
        // the bio being saved.
        UnitOfWork uow = bio.getUnitOfWork();

		String replValue = context.getGlobalConstantString("ReplicationEnabled");

		// Only the text true, in any case, turns this on; values such as false, yes or 1 leave it
		// off. Each qualifying save adds another user_data record, because the same call runs on
		// every update as well as on insert, and no existing record is changed.
		if (replValue.equalsIgnoreCase("true"))
		{
			createdbuser(uow,bio,context);
		}
        return 0;
    }

	protected int bioFinalBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException {
		return super.bioFinalBeforeUpdate(context, bio);
	}

    /* (non-Javadoc)
     * @see com.quaretec.shr.data.bio.extensions.BioExtensionBase#bioBeforeInsert(com.quaretec.shr.sf.EpnyServiceContext, com.quaretec.shr.data.bio.Bio)
     */
    protected int bioBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException {
		
        UnitOfWork uow = bio.getUnitOfWork();
		
		String replValue = context.getGlobalConstantString("ReplicationEnabled");

		if (replValue.equalsIgnoreCase("true"))
		{
			createdbuser(uow,bio,context);
		}
        return 0;
    }

	/**
	 * Builds one user_data bio and fills three fields, without looking for an existing record with
	 * the same user name. Any exception, including one from createBio, is caught and printed to
	 * standard output, so the calling hook still returns 0 and the bio save is not stopped.
	 */
	public static void createdbuser(UnitOfWork uow, Bio bio, EpnyServiceContext context)throws EpiDataException
	{
		try 
		{
			Bio newUser = uow.createBio("user_data");
	
			newUser.set("USER_NAME",bio.get("sso_user_name")); 
			newUser.set("FULL_NAME",bio.get("fully_qualified_id")); 
			// The locale belongs to the user performing the save, not to a value held in the bio.
			String locale = context.getUserContext().getLocale();
			newUser.set("LOCALE_ID",locale); 
		} 
		catch(Exception Ae) 
		{
			System.out.println("Exception"+Ae.getMessage());
		}
	}

    /* (non-Javadoc)
     * @see com.quaretec.shr.data.bio.extensions.BioExtensionBase#bioFinalBeforeInsert(com.quaretec.shr.sf.EpnyServiceContext, com.quaretec.shr.data.bio.Bio)
     */
    protected int bioFinalBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException {
        return super.bioFinalBeforeInsert(context, bio);
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.data.bio.extensions.BioExtensionBase#bioBeforeDelete(com.quaretec.shr.sf.EpnyServiceContext, com.quaretec.shr.data.bio.Bio)
     */
    protected int bioBeforeDelete(EpnyServiceContext context, Bio bio) throws EpiException {
        return super.bioBeforeDelete(context, bio);
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.data.bio.extensions.BioExtensionBase#bioFinalBeforeDelete(com.quaretec.shr.sf.EpnyServiceContext, com.quaretec.shr.data.bio.Bio)
     */
    protected int bioFinalBeforeDelete(EpnyServiceContext context, Bio bio) throws EpiException {
        return super.bioFinalBeforeDelete(context, bio);
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.data.bio.extensions.BioExtensionBase#bioAfterUpdate(com.quaretec.shr.sf.EpnyServiceContext, com.quaretec.shr.data.bio.BioRef)
     */
    protected int bioAfterUpdate(EpnyServiceContext context, BioRef bioChanged) throws EpiException {
        return super.bioAfterUpdate(context, bioChanged);
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.data.bio.extensions.BioExtensionBase#bioAfterInsert(com.quaretec.shr.sf.EpnyServiceContext, com.quaretec.shr.data.bio.BioRef)
     */
    protected int bioAfterInsert(EpnyServiceContext context, BioRef bioInserted) throws EpiException {
        return super.bioAfterInsert(context, bioInserted);
    }

    /* (non-Javadoc)
     * @see com.quaretec.shr.data.bio.extensions.BioExtensionBase#bioAfterDelete(com.quaretec.shr.sf.EpnyServiceContext)
     */
    protected int bioAfterDelete(EpnyServiceContext context) throws EpiException {
        return super.bioAfterDelete(context);
    }
}

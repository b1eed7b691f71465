/*
 * Bio extension that replaces the sso_hash_password attribute with a hash of its text before the
 * bio is written. On insert the value is always hashed. On update it is hashed only when the two
 * reads of the attribute differ. runHashGenerator feeds the password bytes and a fixed byte array
 * to MD5SecureHash and turns the resulting bytes back into a String. The remaining hooks only call
 * the base class.
 */
package com.quaretec.shr.extensions.dbssoextension;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sso.common.MD5SecureHash;
import com.quaretec.shr.util.exceptions.EpiException;

public class GenerateHashPassword extends BioExtensionBase  {

	/**
	 * One hasher and one fixed byte array are shared by all instances through these static fields.
	 */
	private static MD5SecureHash _hasher = new MD5SecureHash();
	private static final String generalString = "!==Coming*Soon..blockbuster_'TheDeathblow'@@WhenSomeoneWantsTo..blow%%%yourHeadOff,notForWhoYouAreOr__NotForWhatYouBelieveIn+ButFor,,Completely~~Different___Reasons!";     	
	/**
	 * Built once from generalString with the platform default charset. It is passed unchanged as
	 * the last argument of every secureHash call.
	 */
	private static byte[] generalStringBytes = generalString.getBytes();

	/* (non-Javadoc)
	 * @see com.quaretec.shr.data.bio.extensions.BioExtensionBase#bioBeforeUpdate(com.quaretec.shr.sf.EpnyServiceContext, com.quaretec.shr.data.bio.Bio)
	 */
	protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException {
		String oldPswd = bio.get("sso_hash_password",true).toString();
		String newPswd = bio.get("sso_hash_password",false).toString();
		
		// When the two reads differ, the current value is hashed. When they match, the field is
		// left as it is.
		if (!oldPswd.equals(newPswd))
		{
			String hashPaswd = null;
			String password =  bio.get("sso_hash_password").toString();
			try
			{
				// If hashing throws, the stack trace is printed and hashPaswd stays null, and that
				// null is then written to the field below.
				hashPaswd = runHashGenerator(password);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// The hash overwrites the plain value in the same bio before the update is written.
			bio.set("sso_hash_password",hashPaswd);	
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
		
		String hashPaswd = null;
		String password =  bio.get("sso_hash_password").toString();
		try
		{
			hashPaswd = runHashGenerator(password);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		bio.set("sso_hash_password",hashPaswd);
		return 0;
	}

	/**
	 * The encoding of the password into bytes and the decoding of the digest back into a String
	 * both use the platform default charset, so the stored text depends on that charset.
	 */
	protected String runHashGenerator(String Password) throws Exception
	{
		
		byte[] hashOfpassword = null;
		byte[] passwordBytes = Password.getBytes(); 
		// Offset 0 and the full array length make the whole password the hashed input.
		hashOfpassword = _hasher.secureHash(passwordBytes, 0, passwordBytes.length,generalStringBytes );  
		String passwordHashStr = new String(hashOfpassword);
		return passwordHashStr;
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

/*
 * Bio extension that fills the user_role_listorder attribute: on insert, when it has no value yet,
 * it is set one above the highest value found among user_role bios, and on update an unset value
 * is loaded and written back; the remaining hooks defer to BioExtensionBase.
 */
package com.quaretec.shr.sso.extension.bio;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

public class SSOAddListOrder extends BioExtensionBase {

	/**
	 * Bio queried on insert to find existing values, and the attribute that both working hooks
	 * read and write.
	 */
	private static final String bioName = "user_role";
	private static final String bioAttribute = "user_role_listorder";
	
	protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException {
		// Acts only when getUninitializedNull returns null; the value is then loaded with
		// get(bioAttribute, true) and set back on the bio.
		Object val = BioUtil.getUninitializedNull(bio, bioAttribute);
		if (val == null) {
			Object listOrder = bio.get(bioAttribute, true);
			bio.set(bioAttribute, listOrder);
		}
		return 0;
	}
	
	protected int bioFinalBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException {
		return super.bioFinalBeforeUpdate(context, bio);	
	}
	
	protected int bioBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException {
	
		Object val = BioUtil.getUninitializedNull(bio, bioAttribute);
		
		// A value already supplied by the caller is kept as it is, and no query is run.
		if(val == null){
			BioCollection queryResults = null;
			Query bioQuery;
			UnitOfWork uow = bio.getUnitOfWork();
			int listorder;		
			
			// query all user roles to find the current highest list order
			bioQuery = new Query(bioName, null, null);
			
			queryResults = uow.findByQuery(bioQuery);
			
			// A null result leaves the attribute unset and the insert continues.
			if (queryResults != null) {
				Object maxVal = queryResults.max(bioAttribute);					
			
				if(maxVal != null) {
					// Parses the maximum through its string form and adds one, e.g. a highest
					// order of 7 gives 8; a maximum whose text is not an integer throws
					// NumberFormatException.
					listorder = Integer.parseInt(maxVal.toString()) + 1;
					bio.set(bioAttribute, new Integer(listorder));
				}
				else {
					// No maximum was found, as when there are no existing user_role rows, so
					// numbering starts at 1.
					bio.set(bioAttribute,new Integer(1));
				}
			}
		}

		return 0;
	}
	
	protected int bioFinalBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException {
		return super.bioFinalBeforeInsert(context, bio);	
	}
	
	protected int bioBeforeDelete(EpnyServiceContext context, Bio bio) throws EpiException {
		return super.bioBeforeDelete(context, bio);	
	}

	protected int bioFinalBeforeDelete(EpnyServiceContext context, Bio bio) throws EpiException {
		return super.bioFinalBeforeDelete(context, bio);	
	}
	
	
	protected int bioAfterUpdate(EpnyServiceContext context, BioRef b) throws EpiException {
		return super.bioAfterUpdate(context, b);	
	}

	protected int bioAfterInsert(EpnyServiceContext context, BioRef b) throws EpiException {
		return super.bioAfterInsert(context, b);	
	}
	
	protected int bioAfterDelete(EpnyServiceContext context) throws EpiException {
		return super.bioAfterDelete(context);	
	}	
}

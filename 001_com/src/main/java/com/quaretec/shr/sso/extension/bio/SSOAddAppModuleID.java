/*
 * Bio extension whose only working hook runs before an insert, copying the value found at the path
 * role_rel.app_module_id into the bio's own app_module_id attribute; every other hook simply
 * returns what the BioExtensionBase version returns.
 */
package com.quaretec.shr.sso.extension.bio;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Populate the app module id on the bio.
 *
 */
public class SSOAddAppModuleID extends BioExtensionBase {

	/**
	 * Update and delete hooks are pass-throughs, so app_module_id is written only when a bio is
	 * inserted and left as it is on later updates.
	 */
	protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException {
		return super.bioBeforeUpdate(context, bio);	
	}
	
	protected int bioFinalBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException {
		return super.bioFinalBeforeUpdate(context, bio);	
	}

	/**
	 * The value read through role_rel is stored as is, with no null or type check; the method
	 * returns 0 directly rather than calling the base version of this hook.
	 */
	protected int bioBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException {
		bio.set("app_module_id", bio.get("role_rel.app_module_id"));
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

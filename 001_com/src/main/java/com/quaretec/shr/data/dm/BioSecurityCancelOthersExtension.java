/*
 * Supplies a security extension whose four permission hooks for read, create, update and delete
 * each return the constant 2 without consulting the service context, the bio type or the
 * permission view, and without setting any permission on that view.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.bio.extensions.BioPerms;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Access policy: cancelling others; every check returns the same result
 *
 */
public class BioSecurityCancelOthersExtension extends BioExtensionBase implements IConstants {

	protected int bioReadPermsInternal(EpnyServiceContext context, BioType bioType, BioPerms perms) throws EpiException {
        	return 2;
	}

	protected int bioCreatePermsInternal(EpnyServiceContext context, BioType bioType, BioPerms perms) throws EpiException {
        	return 2;
	}

	protected int bioUpdatePermsInternal(EpnyServiceContext context, BioType bioType, BioPerms perms) throws EpiException {
        	return 2;
	}

	protected int bioDeletePermsInternal(EpnyServiceContext context, BioType bioType, BioPerms perms) throws EpiException {
        	return 2;
	}

}

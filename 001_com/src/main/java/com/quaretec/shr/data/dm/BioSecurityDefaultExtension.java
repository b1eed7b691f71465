package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.bio.extensions.BioPerms;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Collection;
import java.util.Iterator;

/**
 * Security extension that reproduces default behavior
 *   - checks static permissions for types and attributes
 *
 */
public class BioSecurityDefaultExtension extends BioExtensionBase implements IConstants {

	/**
	 * check all read permissions
	 */
	 protected int bioReadPermsInternal(EpnyServiceContext context, BioType bioType, BioPerms perms) throws EpiException {
		bioPerm(context, bioType, perms, 0);
		attributePerms(context, bioType, perms, 0);
		return 0;
	}

	/**
	 * check create permission
	 */
	protected int bioCreatePermsInternal(EpnyServiceContext context, BioType bioType, BioPerms perms) throws EpiException {
		bioPerm(context, bioType, perms, 2);
		return 0;
	}

	/**
	 * check update permission for the type and then for its attributes
	 */
	protected int bioUpdatePermsInternal(EpnyServiceContext context, BioType bioType, BioPerms perms) throws EpiException {
		bioPerm(context, bioType, perms, 1);
		attributePerms(context, bioType, perms, 1);
		return 0;
	}

	/**
	 * check delete permission
	 */
	protected int bioDeletePermsInternal(EpnyServiceContext context, BioType bioType, BioPerms perms) throws EpiException {
		bioPerm(context, bioType, perms, 3);
		return 0;
	}

	/**
	 * for given Bio type, check the specified permType for the type itself
	 */
	private void bioPerm(EpnyServiceContext context, BioType bioType, BioPerms perms, int permType) throws EpiException {

		perms.setAccessAllowed("@BIO",
			context.hasPermission(bioType.getID(),STATIC_PERM_STR[permType]));
	}

	/**
	 * for given Bio type, check the specified permType for the attributes of the type
	 */
	private void attributePerms(EpnyServiceContext context, BioType bioType, BioPerms perms,
		int permType) throws EpiException {

		Collection coll = bioType.getAttributeTypes();
		Iterator iter = coll.iterator();

		while(iter.hasNext()) {
			AttributeType attr = (AttributeType)iter.next();
			perms.setAccessAllowed(attr.getName(),
				context.hasPermission(attr.getID(),STATIC_PERM_STR[permType]));
		}
	}
}

/*
 * Reacts to insert, update and delete events of a Bio and, when the configured filter expression
 * matches it, adds or removes an everyone ACL entry through the ACLManager singleton. Insert and
 * update share processEvent. It parses the filter, evaluates it against the bio with the bio's own
 * unit of work, picks VISIBLE or VISIBLE_SYNC and calls createACL on the related bio named by a
 * parameter, or else on the bio itself. Delete repeats the filter step but only calls
 * deleteACLForEveryone, and only when a related bio is found. Each path fetches a bio service from
 * the context and releases it in a finally block; the result is 0, 1 after a logged error, or 2
 * when a parameter asks for it.
 */
package com.quaretec.shr.security;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.security.acl.ACLConstants;
import com.quaretec.shr.security.acl.ACLManager;
import com.quaretec.shr.security.acl.ACLPermissionCollection;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.util.QueueUtil;
import com.quaretec.shr.workflow.WfUtil;

/**
 * This Extension will create a new "everyone" ACL Entry for the edited Bio,
 * or for a related Bio instance if one is configured, whenever the filter
 * expression evaluates to true. The permissions granted are the VISIBLE
 * permission collection, or VISIBLE_SYNC if sync permissions are enabled.
 * 
 * On delete, this extension revokes the "everyone" ACL entries of the
 * related Bio instance.
 */
public class ConditionalACLExtension extends BioExtensionBase implements ACLConstants
{

	/**
	 * Names of the configuration parameters read through getParameterString and
	 * getParameterBoolean.
	 */
	private static final String PARAM_QUERY_STRING = "filterExpression";
	private static final String PARAM_IGNORE_ERROR = "ignoreError";
	private static final String PARAM_SYNC_PERMISSION = "syncPermissions";
	private static final String PARAM_DELETE_ALL_EXISTING_ACL = "deleteAllExistingACL";
	private static final String PARAM_RETURN_CANCEL_IF_ACL_CREATED = "returnCancelIfACLCreated";
	private static final String PARAM_RELATED_BIO_ATTR = "attributeNameToRelatedBioInstance";
	private static final String PARAM_IGNORE_ERROR_ON_NO_RELATED_BIO = "ignoreErrorIfNoRelatedBioDefined";
	private static final String PARAM_RELATED_BIO_REF = "attributeNameToRelatedBioRef";

	private static ILoggerCategory _log = LoggerFactory
			.getInstance(ConditionalACLExtension.class);

	protected int bioBeforeInsert(EpnyServiceContext context, Bio bio)
			throws EpiException
	{
		return processEvent(context, bio);
	}
	
	protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio)
			throws EpiException
	{
		return processEvent(context, bio);
	}
	
	/**
	 * The ACL entry is built in the bio's own unit of work rather than a new one, and nothing is
	 * saved here. Returns 0 when the filter is false or the ACL was created, 1 when an
	 * EpiException occurs and ignoreError is false, and 2 when the filter matched and
	 * returnCancelIfACLCreated is true.
	 */
	private int processEvent(EpnyServiceContext context, Bio bio)
	{
		BioService bio_service = null;
		UnitOfWork uow = null;
		Bio relatedbio = null;
		int ret = 0;
		try
		{
			// Released in the finally block; if fetching it throws, it stays null and cleanup is
			// skipped.
			bio_service = QueueUtil.getBioService(context);
			uow = bio.getUnitOfWork();

			// The filter is parsed again on every event; an EpiException raised while parsing or
			// evaluating goes to the catch below.
			QueryExpression queryExpression = QueryExpression
					.parseQueryExpression(
							getParameterString(PARAM_QUERY_STRING), Metadata
									.getInstance());
			// The casts require the bio and its unit of work to be the BioImpl and UnitOfWorkImpl
			// implementations.
			if (queryExpression.evaluateExpression((BioImpl) bio, false, false,
					new UserInfo(context, (UnitOfWorkImpl) uow)))
			{
				ACLPermissionCollection permissionCollection = ACLPermissionCollection.VISIBLE;
				if (getParameterBoolean(PARAM_SYNC_PERMISSION, false))
				{
					permissionCollection = ACLPermissionCollection.VISIBLE_SYNC;
				}
				// When the parameter is absent, or the attribute gives back null, the else branch
				// puts the ACL on the edited bio instead.
				if (getParameterString(PARAM_RELATED_BIO_ATTR) != null)
				{
					relatedbio = bio.getBio(getParameterString(PARAM_RELATED_BIO_ATTR));
				}
				boolean deleteExisting = getParameterBoolean(
						PARAM_DELETE_ALL_EXISTING_ACL, false);
				if (relatedbio != null)
				{
					// A null agent bio with everyoneFlag true is the combination createACL asserts
					// for everyone entries; with deleteExisting true, every ACL entry of the
					// target is removed first.
					ACLManager.getInstance().createACL(uow, null, relatedbio,
							permissionCollection, true, deleteExisting);
				}else
				{
					ACLManager.getInstance().createACL(uow, null, bio,
							permissionCollection, true, deleteExisting);
				}

				// Reached only after createACL returned without throwing, so 2 is never returned
				// for a failed creation.
				if (getParameterBoolean(PARAM_RETURN_CANCEL_IF_ACL_CREATED,
						false))
				{
					ret = 2;
				}
			}
		} catch (EpiException re)
		{
			// With ignoreError set, the exception is neither logged nor reflected in the result,
			// which stays 0.
			if (!getParameterBoolean(PARAM_IGNORE_ERROR, false))
			{
				_log.error(re);
				ret = 1;
			}
		} finally
		{
			if (bio_service != null)
			{
				WfUtil.cleanupService(bio_service);
			}
		}
		return ret;
	}
	

	/**
	 * On delete, a matching filter removes the everyone entries of the related bio; with no
	 * related bio configured or found, no ACL is touched. Unlike processEvent, errors here are
	 * always logged and return 1.
	 */
	protected int bioBeforeDelete(EpnyServiceContext context, Bio bio)
			throws EpiException
	{
		BioService bio_service = null;
		int ret = 0;
		UnitOfWork uow = null;
		Bio relatedBio = null;
		try
		{
			bio_service = QueueUtil.getBioService(context);
			uow = bio.getUnitOfWork();

			QueryExpression queryExpression = QueryExpression
					.parseQueryExpression(
							getParameterString(PARAM_QUERY_STRING), Metadata
									.getInstance());
			if (queryExpression.evaluateExpression((BioImpl) bio, false, false,
					new UserInfo(context, (UnitOfWorkImpl) uow)))
			{
				ACLPermissionCollection permissionCollection = ACLPermissionCollection.VISIBLE;
				if (getParameterBoolean(PARAM_SYNC_PERMISSION, false))
				{
					permissionCollection = ACLPermissionCollection.VISIBLE_SYNC;
				}
				// first check if there is a related bio instance defined and
				// use that
				if (getParameterString(PARAM_RELATED_BIO_ATTR) != null)
				{
					relatedBio = bio.getBio(getParameterString(PARAM_RELATED_BIO_ATTR));
				}

				boolean deleteExisting = getParameterBoolean(
						PARAM_DELETE_ALL_EXISTING_ACL, false);
				if (relatedBio != null)
				{
					// Only entries with everyone_flag TRUE are removed; entries for single agents
					// stay.
					ACLManager.getInstance().deleteACLForEveryone(uow,
							relatedBio);
				}

				if (getParameterBoolean(PARAM_RETURN_CANCEL_IF_ACL_CREATED,
						false))
				{
					ret = 2;
				}
			}
		} catch (EpiException re)
		{
			_log.error(re);
			ret = 1;
		} finally
		{
			if (bio_service != null)
			{
				WfUtil.cleanupService(bio_service);
			}
		}
		return ret;
	}

}

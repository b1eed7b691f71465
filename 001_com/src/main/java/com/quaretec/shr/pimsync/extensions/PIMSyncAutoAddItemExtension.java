/*
 * Keeps PIM sync entries in step with appointments, tasks and contacts as they are inserted or
 * reassigned. On update, bioBeforeUpdate looks up the user data ID of the previous organizer or
 * assigned agent and stores it in a context variable. bioAfterUpdate then reads that value back,
 * clears the item's syncable flag for the old owner and runs the auto-add rules for the new owner;
 * on a mobile server it hands the same work off as an extension event instead. After an insert,
 * the matching auto-add helper runs directly. Whether an item is added depends on the owner's
 * pimsync_email and auto-add preferences, read by isAutoAddPIMSyncItemEnabled.
 */
package com.quaretec.shr.pimsync.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.ILoggedExtension;
import com.quaretec.shr.extensions.SyncDefaultExtensionMarshaller;
import com.quaretec.shr.pimsync.PIMSyncService;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerProxyService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * This class extension is used by the PIMSync service.  It will be called
 * after a bio is inserted and if the user has auto add enabled, will
 * add the item to the PIMSync queue
 */
public class PIMSyncAutoAddItemExtension extends BioExtensionBase
{
	/**
	 * Identifier under which bioAfterUpdate looks up the extensions it fires on a mobile server.
	 */
	private static final GUID pimSyncServiceGUID =
		new GUID("8C6B1F90CCE4496F8082955A79A15AD3");

	/**
	 * Context variable key that carries the previous owner's user data ID from bioBeforeUpdate to
	 * bioAfterUpdate; both hooks must use this same key.
	 */
	protected static final String PARAM_OLD_OWNER_USER_ID =
		"OldOwnerUserID";

	private static ILoggerCategory _log =
		LoggerFactory.getInstance(PIMSyncAutoAddItemExtension.class);

	/**
	 * Runs before the update is saved and only records state; it never changes the bio. When the
	 * organizer or assigned agent was not updated, this call stores nothing.
	 */
	protected int bioBeforeUpdate(
		EpnyServiceContext epnyServiceContext,
		Bio bio)
		throws EpiException
	{
		String oldUserDataID;

		// This hook, bioAfterUpdate and bioAfterInsert all return at once when service mode 2 is
		// set on the user context, so no sync bookkeeping happens in that mode.
		if (epnyServiceContext
			.getUserContext()
			.isServiceModeSet(2))
		{
			return 0;
		}

		String bioType = bio.getActualTypeName();

		_log.debug(
			"LOG_ENTER_BEFORE_UPDATE_AUTO_ADD_EXTENSION",
			"Entering PIMSyncAutoAddExtension.beforeBioUpdate on bioType {0}",
			0L,
			bioType);

		if (bioType.equals("e_appointment"))
		{
			if (bio.hasBeenUpdated("organizer_id"))
			{
				String oldOrganizerAgentID = null;
				// Read with the flag set to true; the result is treated as the organizer before
				// this update, as the log message below states.
				Object organizerId =
					bio.get("organizer_id", true);

				if (organizerId != null)
				{
					oldOrganizerAgentID = organizerId.toString();
				}

				// A null agent ID, or an agent with no agent_user row, gives a null user ID; that
				// null is still stored, and bioAfterUpdate then returns early.
				oldUserDataID =
					getUserDataIDFromAgentID(
						bio.getUnitOfWork(),
						oldOrganizerAgentID);

				_log.debug(
					"LOG_APPT_ORGANIZER_GOT_CHANGED_OLD_VALUE",
					"Appointment organizer got changed old userID={0}",
					0L,
					oldUserDataID);

				getContextVariables()
					.setObjectVariable(
						PARAM_OLD_OWNER_USER_ID,
						oldUserDataID);
			}
		}
		else
		{
			if (bioType.equals("workflow_task"))
			{
				if (bio.hasBeenUpdated("assigned_agent_id"))
				{
					String oldAssignedAgentID = null;
					// Same pattern as the appointment branch, applied to the task's assigned
					// agent.
					Object assignedAgentId =
						bio.get("assigned_agent_id", true);

					if (assignedAgentId != null)
					{
						oldAssignedAgentID = assignedAgentId.toString();
					}

					oldUserDataID =
						getUserDataIDFromAgentID(
							bio.getUnitOfWork(),
							oldAssignedAgentID);

					_log.debug(
						"LOG_TASK_ASSIGNED_AGENT_GOT_CHANGED_OLD_VALUE",
						"Task assigned agent got changed old userID={0}",
						0L,
						oldUserDataID);

					getContextVariables()
						.setObjectVariable(
							PARAM_OLD_OWNER_USER_ID,
							oldUserDataID);
				}
			}
		}

		return 0;
	}

	/**
	 * Runs after the update and saves through the updated bio's own unit of work.
	 */
	protected int bioAfterUpdate(
		EpnyServiceContext epnyServiceContext,
		Bio itemBio)
		throws EpiException
	{
		String oldOwnerUserID;

		if (epnyServiceContext
			.getUserContext()
			.isServiceModeSet(2))
		{
			return 0;
		}

		boolean isMobile = ConfigService.getInstance().isMobileServer();

		String bioType = itemBio.getTypeName();

		oldOwnerUserID = null;
		// In this file only bioBeforeUpdate sets this variable, and only when the owner field
		// changed, so a null here means there is no old owner to act on.
		Object oldOwnerUserIdObj =
			getContextVariables().getObjectVariable(PARAM_OLD_OWNER_USER_ID);

		if (oldOwnerUserIdObj != null)
			oldOwnerUserID = oldOwnerUserIdObj.toString();

		if (oldOwnerUserID == null)
		{
			return 0;
		}

		_log.debug(
			"LOG_ENTER_AFTER_UPDATE_AUTO_ADD_EXTENSION",
			"Entering PIMSyncAutoAddItemExtension on bioType {0} mobile = {1} with oldOwnerUserID={2}",
			0L,
			new Object[] {
				bioType,
				new Boolean(isMobile),
				oldOwnerUserID });

		UnitOfWork uow = itemBio.getUnitOfWork();

		// On a mobile server no local changes are made. The bio reference and old owner ID are
		// passed, with a trailing null, to the extensions registered under pimSyncServiceGUID, and
		// the method returns.
		if (isMobile)
		{
			ISyncTransactionManager syncMgr =
				(SyncTransactionManagerProxyService) epnyServiceContext
					.getStartupService(
					"SyncTransactionManagerProxyService");

			Object args[] = new Object[] {
				itemBio.getBioRef(),
				oldOwnerUserID,
				null };

			// The result of getExtensions is cast to a single ILoggedExtension, which fires the
			// event through the sync transaction manager obtained above.
			ILoggedExtension ext =
				(ILoggedExtension)ExtensionManager.getExtensions(
				pimSyncServiceGUID,
				false);

			ext.fireEvent(
				syncMgr,
				"PIMSYNC_EXTENSION",
				new SyncDefaultExtensionMarshaller(),
				35,
				100,
				null,
				args);

			return 0;
		}

		if (bioType.equals("e_appointment"))
		{
			// The old owner is unmarked before the new owner is added. If both resolve to the same
			// user and auto add is on, the item therefore ends up syncable again.
			removeSyncableForUser(
				uow,
				epnyServiceContext,
				oldOwnerUserID,
				itemBio);

			autoAddPIMSyncAppointment(
				uow,
				epnyServiceContext,
				itemBio);

			uow.save();
		}
		else
		{
			if (bioType.equals("workflow_task"))
			{
				removeSyncableForUser(
					uow,
					epnyServiceContext,
					oldOwnerUserID,
					itemBio);

				autoAddPIMSyncTask(uow, epnyServiceContext, itemBio);

				uow.save();
			}
		}

		return 0;
	}

	/**
	 * Dispatches on type name: appointments are added for their organizer, tasks for their
	 * assigned agent, and individuals for the current session user. Any other type only triggers
	 * the save.
	 */
	protected int bioAfterInsert(
		EpnyServiceContext epnyServiceContext,
		Bio bio)
		throws EpiException
	{
		String bioType;

		if (epnyServiceContext
			.getUserContext()
			.isServiceModeSet(2))
		{
			return 0;
		}

		bioType = bio.getTypeName();

		UnitOfWork uow = bio.getUnitOfWork();

		_log.debug(
			"LOG_ENTER_AFTER_INSERT_AUTO_ADD_EXTENSION",
			"Entering PIMSyncAutoAddExtension.afterBioInsert on bioType {0}",
			0L,
			bioType);

		if (bioType.equals("e_appointment"))
		{
			autoAddPIMSyncAppointment(
				uow,
				epnyServiceContext,
				bio);
		}
		else if (bioType.equals("individual"))
		{
			autoAddPIMSyncContact(uow, epnyServiceContext, bio);
		}
		else if (bioType.equals("workflow_task"))
		{
			autoAddPIMSyncTask(uow, epnyServiceContext, bio);
		}

		uow.save();
		return 0;
	}

	/**
	 * Clears the syncable flag only when the user ID is non-null and the PIM sync service reports
	 * sync enabled for that user. It saves the item's unit of work immediately, ahead of the
	 * caller's own save.
	 */
	static void removeSyncableForUser(
		UnitOfWork uow,
		EpnyServiceManager ctx,
		String userDataID,
		Bio itemBio)
		throws EpiException
	{
		if (userDataID != null)
		{
			_log.debug(
				"LOG_REMOVE_PIMSYNC_ITEM_FOR_USER",
				"Removing syncable item for userID={0}",
				0L,
				userDataID);

			PIMSyncService pimSyncService;

			pimSyncService =
				(PIMSyncService) ctx.getLocalService(
					"PIMSyncService");

			if (pimSyncService.isUserPIMSyncEnabled(userDataID))
			{
				pimSyncService.setIsSyncable(userDataID, itemBio, false);
				itemBio.getUnitOfWork().save();
			}
		}
	}

	static void autoAddPIMSyncAppointment(
		UnitOfWork uow,
		EpnyServiceManager ctx,
		Bio apptBio)
		throws EpiException
	{
		String userDataID;
		String organizerID = null;
		// A missing organizer gives a null agent ID; if no user data ID is found for it, nothing
		// is added.
		Object orgainzerId = apptBio.get("organizer_id");

		if (orgainzerId != null)
		{
			organizerID = orgainzerId.toString();
		}

		userDataID = getUserDataIDFromAgentID(uow, organizerID);

		if (userDataID == null)
		{
			return;
		}

		boolean autoAdd =
			isAutoAddPIMSyncItemEnabled(
				uow,
				ctx.getUserContext(),
				userDataID,
				"extdevice_autoadd_appointments");

		if (autoAdd)
		{
			// Reoccur for appt. to domino is not supported !!!!
			Bio lotusRecurPattern = apptBio.getBio("lotus_recur_pattern");
			// Any linked lotus_recur_pattern bio ends the method before the syncable flag is set,
			// even though auto add is on.
			if (lotusRecurPattern != null)
			{
				_log.debug(
					"LOG_AUTOADD_PIMSYNC_APPOINTMENT",
					"AutoAdding does not support reoccur. appt. PIMSync to Domino. userID={0}",
					0L,
					userDataID);
				return;
			}
			_log.debug(
				"LOG_AUTOADD_PIMSYNC_APPOINTMENT_1",
				"AutoAdding PIMSync appointment for userID={0}",
				0L,
				userDataID);

			PIMSyncService pimSyncService;

			pimSyncService =
				(PIMSyncService) ctx.getLocalService(
					"PIMSyncService");

			pimSyncService.setIsSyncable(
				userDataID,
				apptBio,
				true);
		}
	}

	static void autoAddPIMSyncTask(
		UnitOfWork uow,
		EpnyServiceManager ctx,
		Bio taskBio)
		throws EpiException
	{
		String userDataID;
		// Here the owner comes from the related assigned_agent bio rather than an agent_user
		// lookup; a task with no assigned agent is logged as a warning and skipped.
		Bio agentBio = (Bio) taskBio.get("assigned_agent");

		if (agentBio == null)
		{
			_log.warn(
				"LOG_PIMSYNC_AUTOADD_TASK_NO_ASSIGNED_AGENT",
				"No assigned agent for task bio set",
				0L);
			return;
		}

		userDataID = null;
		Object userDataId = agentBio.get("user_data_id");

		if (userDataId != null)
		{
			userDataID = userDataId.toString();
		}

		if (userDataID == null)
		{
			return;
		}

		boolean autoAdd =
			isAutoAddPIMSyncItemEnabled(
				uow,
				ctx.getUserContext(),
				userDataID,
				"extdevice_autoadd_tasks");

		if (autoAdd)
		{
			_log.debug(
				"LOG_AUTOADD_PIMSYNC_TASK",
				"AutoAdding PIMSync task for userID={0}",
				0L,
				userDataID);

			PIMSyncService pimSyncService;

			pimSyncService =
				(PIMSyncService) ctx.getLocalService(
					"PIMSyncService");

			pimSyncService.setIsSyncable(
				userDataID,
				taskBio,
				true);
		}
	}

	/**
	 * Finds agent_user rows with a matching agent_id and returns the first row's user_data_id as a
	 * string. It returns null when there is no such row or the value is null; when several rows
	 * match, only the first is used.
	 */
	static String getUserDataIDFromAgentID(UnitOfWork uow, String agentID)
		throws EpiException
	{
		String userDataID;

		HelperBio qbe = uow.createHelperBio("agent_user");
		qbe.set("agent_id", agentID);
		BioCollection agentColl = uow.findByQuery(qbe.getQuery());
		if (agentColl.size() < 1)
		{
			return null;
		}
		Bio agentBio = agentColl.elementAt(0);

		userDataID = null;
		Object userDataId = agentBio.get("user_data_id");

		if (userDataId != null)
			userDataID = userDataId.toString();

		return userDataID;

	}

	/**
	 * Checks the current session user's preferences by passing a null user ID to the four-argument
	 * form.
	 */
	static boolean isAutoAddPIMSyncItemEnabled(
		UnitOfWork uow,
		EpnyUserContext epnyUserContext,
		String prefTmplName)
		throws EpiException
	{
		return isAutoAddPIMSyncItemEnabled(
			uow,
			epnyUserContext,
			null,
			prefTmplName);
	}

	/**
	 * Returns true only when a PIM sync email is set and the auto-add preference value contains a
	 * lowercase 't'. With a null user ID both values come from the session's preferences;
	 * otherwise they are read from user_pref_instance rows for that user.
	 */
	static boolean isAutoAddPIMSyncItemEnabled(
		UnitOfWork uow,
		EpnyUserContext epnyUserContext,
		String userDataID,
		String prefTmplName)
		throws EpiException
	{
		String prefValue;
		String prefValueDefault;

		prefValueDefault = "BOOLEAN_true";

		prefValue = null;

		String emailValue = null;

		if (userDataID == null)
		{
			emailValue =
				epnyUserContext.getPreference(
					"pimsync_email");

			prefValue = epnyUserContext.getPreference(prefTmplName);
		}
		else
		{
			// First check if pimsync email address is set.  if not then
			// pimsync isn't valid for this user
			String queryString =
						new StringBuffer()
							.append("user_pref_instance.user_data_id = '")
							.append(userDataID)
							.append("'")
							.append(
								" and user_pref_instance.user_pref_tmpl_name = '")
							.append(
								"pimsync_email")
							.append("'")
							.toString();

			BioCollection coll =
				uow.findByQuery(
					new Query("user_pref_instance", queryString, null));

			// Returns false here without running the second query.
			if (coll.size() < 1)
			{
				return false;
			}

			Bio userPrefBio = coll.elementAt(0);
			emailValue = null;
			Object prefValueObj = userPrefBio.get("user_pref_value");

			if (prefValueObj != null)
			{
				emailValue = prefValueObj.toString();
			}

			queryString =
						new StringBuffer()
							.append("user_pref_instance.user_data_id = '")
							.append(userDataID)
							.append("'")
							.append(
								" and user_pref_instance.user_pref_tmpl_name = '")
							.append(prefTmplName)
							.append("'")
							.toString();

			BioCollection autoAddPrefColl =
				uow.findByQuery(
					new Query("user_pref_instance", queryString, null));

			// A missing auto-add row leaves prefValue null, which falls back to the default below.
			if (autoAddPrefColl.size() > 0)
			{
				Bio autoAddPrefBio = autoAddPrefColl.elementAt(0);
				prefValue = null;
				Object prefValueObject = autoAddPrefBio.get("user_pref_value");

				if (prefValueObject != null)
				{
					prefValue = prefValueObject.toString();
				}
			}
		}

		_log.debug(
			"LOG_PIMSYNC_IS_AUTOADD_ENABLED_FOR_USER",
			"PIMSync isAutoAddEnabled result.  Emailvalue={0} {1}={2}",
			0L,
			new Object[] {
				emailValue,
				prefTmplName,
				prefValue });

		// if PIMSync email is not set for this user then don't sync the item
		if (emailValue == null)
		{
			return false;
		}

		// Example: with no stored value, prefValue becomes BOOLEAN_true, which contains 't' and
		// yields true; a stored value such as BOOLEAN_false has no 't' and yields false. Any value
		// with a lowercase 't' anywhere counts as enabled.
		if (prefValue == null || prefValue.length() == 0)
		{
			prefValue = prefValueDefault;
		}

		Boolean autoAdd =
			new Boolean(-1 != prefValue.indexOf('t'));

		if (autoAdd != null && autoAdd.booleanValue())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Contacts are added for the current session user, not for an owner on the bio. Auto add is
	 * checked against the session's preferences, and that user's user_data row is then found by
	 * user name.
	 */
	static void autoAddPIMSyncContact(
		UnitOfWork uow,
		EpnyServiceManager ctx,
		Bio contactBio)
		throws EpiException
	{
		String userName = ctx.getUserContext().getUserName();
		Bio userDataBio;
		String userDataID;

		if (!isAutoAddPIMSyncItemEnabled(
			uow,
			ctx.getUserContext(),
			"extdevice_autoadd_contacts"))
		{
			return;
		}

		HelperBio qbe = uow.createHelperBio("user_data");
		qbe.set("user_name", userName);
		BioCollection userDataColl = uow.findByQuery(qbe.getQuery());
		// No user_data row for the session user name means nothing is added.
		if (userDataColl.size() < 1)
		{
			return;
		}
		userDataBio = userDataColl.elementAt(0);

		userDataID = null;
		Object userDataId = userDataBio.get("user_data_id");

		if (userDataId != null)
		{
			userDataID = userDataId.toString();
		}

		_log.debug(
			"LOG_AUTOADD_PIMSYNC_CONTACT",
			"AutoAdding PIMSync contact for userID={0}",
			0L,
			userDataID);

		PIMSyncService pimSyncService;

		pimSyncService =
			(PIMSyncService) ctx.getLocalService("PIMSyncService");

		pimSyncService.setIsSyncable(
			userDataID,
			contactBio,
			true);
	}

}

/*
 * Base class for sync-event extensions: the final fireEvent dispatches category-24 events by code,
 * 13 to 20, to one protected hook each. Before the call it checks that the args array is long
 * enough and casts each positional argument to the hook's parameter type. Subclasses override only
 * the hooks they need, and every default returns 0, which SyncEventGenerator treats as no veto and
 * continue. Events of another category are logged as misrouted and, like unmatched codes, handed
 * to the superclass fireEvent.
 */
package com.quaretec.shr.sync.extensions;

import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncPackageState;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Sync event extension base class.
 */
public class SyncExtensionBase extends ExtensionBaseclass implements SyncConstants {
	
	/**
	 * Category compared against the one SyncEventGenerator passes; protected, so the generator in
	 * the same package can use it.
	 */
	protected static final int CAT_SYNC_EVENTS = 24;
	/**
	 * Code from onSyncReplayError that makes SyncEventGenerator.fireOnSyncReplayErrorEvent return
	 * true; codes 0 to 2 keep the error.
	 */
	public static final int RET_IGNORE_ERROR = 3;
	
	public final int fireEvent(int category, int code, Object[] args)
			throws EpiException {

		// The message and its array are built only when debug is enabled.
		if (_logger.isDebugEnabled()) {
			_logger.debug(
					"LOG_SYNC_EXT_EXECUTING",
					"Executing sync extension [{0}] attached to the event [{1}]",
					0L,
					new String[] { this.toDebugString(),
							getEventCode(code) });
		}

		if (category == CAT_SYNC_EVENTS) {

			// Each case checks only the array length, not the element types: a wrong type in a
			// slot throws ClassCastException out of this method, and a null slot reaches the hook
			// as null. Example: code 14 needs at least 6 slots, mapped to context, sync context,
			// action, status, data source and state.
			switch (code) {

			// Pre-Sync-Replay event
			case 13:
				if (args == null || args.length < 4) {
					throw new EpiException("EXP_SYNC_EXT_ARGS",
							"Incorrect number of arguments to Sync Extension");
				}
				return preSyncReplay((EpnyServiceContext) args[0],
						(SyncContext) args[1], (SyncAction) args[2],
						(SyncReplayState) args[3]);

			// Post-Sync-Replay event
			case 14:
				if (args == null || args.length < 6) {
					throw new EpiException("EXP_SYNC_EXT_ARGS",
							"Incorrect number of arguments to Sync Extension");
				}
				return postSyncReplay((EpnyServiceContext) args[0],
						(SyncContext) args[1], (SyncAction) args[2],
						(SyncStatus) args[3], (DataSource) args[4], (SyncReplayState) args[5]);

			// On-Sync-Replay-Error event
			case 15:
				if (args == null || args.length < 7) {
					throw new EpiException("EXP_SYNC_EXT_ARGS",
							"Incorrect number of arguments to Sync Extension");
				}
				return onSyncReplayError((EpnyServiceContext) args[0],
						(SyncContext) args[1], (SyncAction) args[2],
						(SyncStatus) args[3], (Throwable) args[4], (DataSource) args[5], (SyncReplayState) args[6]);

			// Pre-Sync-Package
			case 16:
				if (args == null || args.length < 2) {
					throw new EpiException("EXP_SYNC_EXT_ARGS",
							"Incorrect number of arguments to Sync Extension");
				}
				return preSyncPackage((SyncPackageState) args[0], (SyncAction)args[1]);

			// Post-Sync-Package
			case 17:
				if (args == null || args.length < 2) {
					throw new EpiException("EXP_SYNC_EXT_ARGS",
							"Incorrect number of arguments to Sync Extension");
				}
				return postSyncPackage((SyncPackageState) args[0], (SyncAction) args[1]);

			// Before Sync Start
			case 18:
				if (args == null || args.length < 2) {
					throw new EpiException("EXP_SYNC_EXT_ARGS",
							"Incorrect number of arguments to Sync Extension");
				}
				return beforeSyncStart((EpnyServiceContext) args[0],
						(SyncContext) args[1]);

			// After Sync End
			case 19:
				if (args == null || args.length < 3) {
					throw new EpiException("EXP_SYNC_EXT_ARGS",
							"Incorrect number of arguments to Sync Extension");
				}
				return afterSyncEnd((EpnyServiceContext) args[0],
						(SyncContext) args[1], (String) args[2]);

			// First Time Sync
			case 20:
				if (args == null || args.length < 2) {
					throw new EpiException("EXP_SYNC_EXT_ARGS",
							"Incorrect number of arguments to Sync Extension");
				}
				return firstTimeSync((EpnyServiceContext) args[0],
						(SyncContext) args[1]);


			}
		} else {

			// After this warning a foreign category still reaches super.fireEvent below.
			_logger
					.warn(
							"LOG_EXT_LINKED_WRONG_CATEGORY",
							"The extension [{0}] attached to the event [{1}] did not execute since it belongs to a different category: [{2}] than the one the event belongs to: [{3}]. Make sure that your extension extends the correct base class as well since this determines the extension's category in runtime.",
							0L,
							new String[] { toDebugString(),
									getEventCode(code), Categories.NAMES[CAT_SYNC_EVENTS],
									Categories.NAMES[category] });

		}
		// Reached for a foreign category or a category-24 code outside 13 to 20, whose result
		// ExtensionBaseclass then decides.
		return super.fireEvent(category, code, args);
	}
	
	/**
	 * Readable event name used only in fireEvent's log messages; unknown codes give Undefined.
	 */
	private String getEventCode(int p_code) {
		switch(p_code) {
		
		case 13:
			return "PreSyncReplay";
		case 14:
			return "PostSyncReplay";
		case 15:
			return "OnSyncReplayErrory";
		case 16:
			return "PreSyncPackage";
		case 17:
			return "PostSyncPackage";
		case 18:
			return "BeforeSyncStart";
		case 19:
			return "AfterSyncSuccess";
		case 20:
			return "FirstTimeSync";
		default:
			return "Undefined";
		}
	}

	/**
	 * Return 1 to veto the replay, or 2 to accept it without running the type-level extension;
	 * other values continue.
	 */
	protected int preSyncReplay(final EpnyServiceContext context,
			final SyncContext syncContext, final SyncAction action, 
			final SyncReplayState replayState) throws EpiException {
		return 0;
	}

	/**
	 * Any nonzero value stops the generator from firing the type-level extension for this action.
	 */
	protected int postSyncReplay(EpnyServiceContext context,
				SyncContext syncContext, SyncAction action, SyncStatus status,
				DataSource ds, SyncReplayState replayState)
				throws EpiException {
		return 0;
	}

	/**
	 * Return RET_IGNORE_ERROR to have the generator report the error as ignored; 0 to 2 keep it,
	 * and other values pass it on to the type-level extension.
	 */
	protected int onSyncReplayError(EpnyServiceContext context,
					SyncContext syncContext, SyncAction action, SyncStatus status,
					Throwable error, DataSource ds, SyncReplayState state)
					throws EpiException {
		return 0;
	}

	protected int preSyncPackage(final SyncPackageState pkgState, final SyncAction action)
			throws EpiException {
		return 0;
	}

	protected int postSyncPackage(final SyncPackageState pkgState, final SyncAction component)
			throws EpiException {
		return 0;
	}
	
	/**
	 * Fired only on the global extension; returning 1 stops the sync from starting.
	 */
	protected int beforeSyncStart(final EpnyServiceContext context,
				final SyncContext syncContext)
				throws EpiException {
		return 0;
	}

	/**
	 * The returned code does not affect the generator's outcome.
	 */
	protected int afterSyncEnd(final EpnyServiceContext context,
				final SyncContext syncContext, final String statusCode)
				throws EpiException {
		return 0;
	}

	protected int firstTimeSync(final EpnyServiceContext context,
				final SyncContext syncContext)
				throws EpiException {
		return 0;
	}
}

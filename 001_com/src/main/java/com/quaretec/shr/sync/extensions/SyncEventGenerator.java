/*
 * Looks up sync extensions through ExtensionManager and fires category-24 events on them at each
 * stage of a sync run. It turns each extension's integer return code into a continue, veto or
 * ignore decision for the caller. For a per-action event, the SyncComponent's own extension is
 * tried before its SyncComponent Type's extension. Only a null action reaches the extension
 * registered under GLOBAL_TYPE_GUID, and the run-level events (before start, first time, after
 * end) consult only that global one. All fire methods pass their parameters through the one shared
 * args array, filling it just before each fireEvent call. Failures in pre-replay, pre-package,
 * post-package, before-start and first-time events are rethrown as SyncException, while
 * post-replay, replay-error and after-end failures are only logged.
 */
package com.quaretec.shr.sync.extensions;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncPackageState;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class SyncEventGenerator {

	/**
	 * Lookup keys for extensions, built from fixed names in the static block; GLOBAL_TYPE_GUID
	 * selects the run-wide extension used whenever there is no action.
	 */
	private static GUID GLOBAL_TYPE_GUID = null;
	private static GUID BIO_TYPE_GUID = null;
	private static GUID REC_SET_TYPE_GUID = null;
	private static GUID EXT_TYPE_GUID = null;
	private static GUID EXT_INST_TYPE_GUID = null;
	private static GUID DOC_TYPE_GUID = null;

	static {
		// An exception from any GUID constructor is caught without logging, so the remaining
		// assignments in the block are skipped and those fields stay null.
		try {
			GLOBAL_TYPE_GUID = new GUID("GLOBAL");
			BIO_TYPE_GUID = new GUID("BIO");
			REC_SET_TYPE_GUID = new GUID("REC");
			EXT_TYPE_GUID = new GUID("EXTENSION");
			EXT_INST_TYPE_GUID = new GUID("EXTENSION_INSTANCE");
			DOC_TYPE_GUID = new GUID("DOC");
		} catch (Exception e) {
			// Do Nothing
		}
	}

	private static ILoggerCategory _log = LoggerFactory.getInstance(SyncEventGenerator.class);

	/**
	 * Argument buffer shared by every fire method on this instance and handed to fireEvent as-is.
	 * Each method overwrites only the leading slots its event reads, from 2 to 7. The length stays
	 * 7, so the length checks in SyncExtensionBase.fireEvent always pass, while slots a method
	 * does not set keep values from earlier calls.
	 */
	private Object[] args = new Object[7];

	/**
	 * Returns whatever ExtensionManager holds for this ID; every caller here treats null as no
	 * extension registered.
	 */
	public IExtension getExtension(GUID id) {
		return ExtensionManager.getExtensions(id);
	}

	/**
	 * Checks the SyncComponent Type ID before the SyncComponent ID, the reverse of the order the
	 * fire methods use; a null action checks the global extension instead.
	 */
	public boolean isExtensionDefined(SyncAction action, int event) {
		IExtension ext = null;
		GUID id = null;
		
		if (action == null) {
			ext = getExtension(GLOBAL_TYPE_GUID);
		} else {
			// get SyncComponent Type
			id = action.getSyncComponentType().getID();
			ext = getExtension(id);
			
			if (ext == null) {
				// get SyncComponent
				if (action.getSyncComponent() != null) {
					id = action.getSyncComponent().getID();
					ext = getExtension(id);
				}
			}
		}

		return ext != null;
	}

	/**
	 * Fire Pre-Sync-Replay Events for global, SyncComponent Type and SyncComponent. 
	 * @param context
	 * @param syncContext
	 * @param action
	 * @param state
	 * @return
	 * @throws SyncException
	 */
	public boolean firePreSyncReplayEvent(EpnyServiceContext context, SyncContext syncContext, SyncAction action, SyncReplayState state)
			throws SyncException {
		try {
			GUID id = null;
			IExtension ext = null;
			
			// set args
			args[0] = context;
			args[1] = syncContext;
			args[2] = action;
			args[3] = state;
			
			// Without an action only the global extension runs: it can veto with 1, and any other
			// code, or no extension at all, gives true.
			if (action == null) {
				// get global extension
				ext = getExtension(GLOBAL_TYPE_GUID);
				if (ext != null) {
					int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 13, args);
					if (returnCode == 1) {
						return false;
					}
				}
				
				// return
				return true;
			}
			
			// The SyncComponent's own extension goes first: 1 vetoes, and 2 settles the result as
			// true without consulting the type-level extension. Example: the component returns 0,
			// then the type extension fires, and its 1 makes the method return false.
			if (action.getSyncComponent() != null) {
				// get SyncComponent
				id = action.getSyncComponent().getID();
				ext = getExtension(id);
				
				if (ext != null) {
					int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 13, args);
					if (returnCode == 1) {
						return false;
					} else if (returnCode == 2) {
						return true;
					}
				}
			}
			
			// get SyncComponent Type
			id = action.getSyncComponentType().getID();
			ext = getExtension(id);
			if (ext == null) {
				return true;
			}
			
			// fire the event
			int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 13, args);
			if (returnCode == 1) {
				return false;
			} else if (returnCode == 2) {
				return true;
			}
		} catch (Throwable t) {
			// Any Throwable, including a RuntimeException from an extension or a
			// ClassCastException from the casts in fireEvent, is logged and rethrown wrapped with
			// its message.
			_log.error("EXP_SYNC_EXT_FAILED", "Sync Extension {0} returned failure", SuggestedCategory.SYNCHRONIZATION, "Pre-Sync-Replay");
			throw new SyncException("EXP_SYNC_PRE_REPLAY_EXT_FAILED", "Sync pre-replay extension failed: {0}", t, new Object[] { t.getMessage() });
		}
		
		// Reached when the type extension returns a code other than 1 or 2, for example 0 from the
		// SyncExtensionBase default, which allows the replay.
		return true;
	}

	/**
	 * Fire Post-Sync-Replay Event for global, SyncComponent Type and SyncComponent.
	 * @param context
	 * @param syncContext
	 * @param action
	 * @param status
	 * @param state
	 */
	public void firePostSyncReplayEvent(EpnyServiceContext context, SyncContext syncContext, SyncAction action, SyncStatus status, DataSource ds,
			SyncReplayState state) {
		try {
			GUID id = null;
			IExtension ext = null;
			
			// set args
			args[0] = context;
			args[1] = syncContext;
			args[2] = action;
			// Slots 3 to 5 follow the postSyncReplay parameter order (status, data source, state),
			// unlike pre-replay, where slot 3 holds the state.
			args[3] = status;
			args[4] = ds;
			args[5] = state;
			
			if (action == null) {
				// get global extension
				ext = getExtension(GLOBAL_TYPE_GUID);
				if (ext != null) {
					int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 14, args);
					if (returnCode != 0) {
						return;
					}
				}
				
				// return
				return;
			}
			
			if (action.getSyncComponent() != null) {
				// get SyncComponent
				id = action.getSyncComponent().getID();
				ext = getExtension(id);
				
				if (ext != null) {
					// Any nonzero code from the component extension ends the method before the
					// type-level extension fires; the codes have no other effect, since nothing is
					// returned.
					int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 14, args);
					if (returnCode != 0) {
						return;
					}
				}
			}
			
			// get SyncComponent Type
			id = action.getSyncComponentType().getID();
			ext = getExtension(id);
			if (ext == null) {
				return;
			}
			
			// fire the event
			int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 14, args);
			if (returnCode != 0) {
				return;
			}
		} catch (Throwable t) {
			// Failures are logged at warn level and not rethrown, so a failing post-replay
			// extension never interrupts the caller.
			_log.warn("EXP_SYNC_EXT_FAILED", "Sync Extension {0} returned failure", SuggestedCategory.SYNCHRONIZATION, "Post-Sync-Replay");
		}
	}

	/**
	 * Fire On-Sync-Replay-Error for SyncComponent and SyncComponent Type.
	 * @param context
	 * @param syncContext
	 * @param action
	 * @param status
	 * @param error
	 * @param state
	 * @return
	 */
	public boolean fireOnSyncReplayErrorEvent(EpnyServiceContext context, SyncContext syncContext, SyncAction action, SyncStatus status, Throwable error,
			DataSource ds, SyncReplayState state) {
		try {
			GUID id = null;
			IExtension ext = null;
			
			// set args
			args[0] = context;
			args[1] = syncContext;
			args[2] = action;
			args[3] = status;
			args[4] = error;
			args[5] = ds;
			args[6] = state;
			
			// Errors have no global extension: with a null action the error is never reported as
			// ignored.
			if (action == null) {
				return false;
			}
			
			if (action.getSyncComponent() != null) {
				// get SyncComponent
				id = action.getSyncComponent().getID();
				ext = getExtension(id);
				
				if (ext != null) {
					int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 15, args);
					// Codes 0, 1 and 2 keep the error (false) and stop the lookup.
					// RET_IGNORE_ERROR (3) returns true. Any other code, for example 5, falls
					// through to the type-level extension.
					if (returnCode == 0 || returnCode == 1
							|| returnCode == 2) {
						return false;
					} else if (returnCode == SyncExtensionBase.RET_IGNORE_ERROR) {
						return true;
					}
				}
			}

			// get SyncComponent Type
			id = action.getSyncComponentType().getID();
			ext = getExtension(id);
			if (ext == null) {
				return false;
			}

			// fire the event
			int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 15, args);
			// At type level an unrecognised code such as 5 drops to the final return false.
			if (returnCode == 0 || returnCode == 1
					|| returnCode == 2) {
				return false;
			} else if (returnCode == SyncExtensionBase.RET_IGNORE_ERROR) {
				return true;
			}
		} catch (Throwable t) {
			// A throwing extension also yields false, after a warning.
			_log.warn("EXP_SYNC_EXT_FAILED", "Sync Extension {0} returned failure", SuggestedCategory.SYNCHRONIZATION, "On-Sync-Replay-Error");
		}

		return false;
	}

	/**
	 * Fire Pre-Sync-Package Event for global, SyncComponent Type and SyncComponent.
	 * @param state
	 * @param action
	 * @return
	 * @throws SyncException
	 */
	public boolean firePreSyncPackageEvent(SyncPackageState state, SyncAction action) throws SyncException {
		try {
			GUID id = null;
			IExtension ext = null;
			
			// set args
			args[0] = state;
			args[1] = action;
			
			if (action == null) {
				// get global extension
				ext = getExtension(GLOBAL_TYPE_GUID);
				if (ext != null) {
					int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 16, args);
					if (returnCode == 1) {
						return false;
					}
				}

				// return
				return true;
			}
			
			if (action.getSyncComponent() != null) {
				// get SyncComponent
				id = action.getSyncComponent().getID();
				ext = getExtension(id);
				
				if (ext != null) {
					// Same rules as pre-replay: 1 vetoes, 2 settles true, and other codes continue
					// to the type extension.
					int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 16, args);
					if (returnCode == 1) {
						return false;
					} else if (returnCode == 2) {
						return true;
					}
				}
			}
			
			// get SyncComponent Type
			id = action.getSyncComponentType().getID();
			ext = getExtension(id);
			if (ext == null) {
				return true;
			}
			
			// fire the event
			int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 16, args);
			if (returnCode == 1) {
				return false;
			} else if (returnCode == 2) {
				return true;
			}
		} catch (Throwable t) {
			_log.error("EXP_SYNC_EXT_FAILED", "Sync Extension {0} returned failure", SuggestedCategory.SYNCHRONIZATION, "Pre-Sync-Package");
			throw new SyncException("EXP_SYNC_PRE_PACKAGE_EXT_FAILED", "Sync pre-package extension failed: {0}", t, new Object[] { t.getMessage() });
		}
		
		return true;
	}

	/**
	 * Fire Post-Sync-Package Event for global, SyncComponent Type and SyncComponent.
	 * @param pkgState
	 * @param action
	 * @throws SyncException
	 */
	public void firePostSyncPackageEvent(SyncPackageState pkgState, SyncAction action) throws SyncException {
		try {
			GUID id = null;
			IExtension ext = null;
			
			// set args
			args[0] = pkgState;
			args[1] = action;
			
			if (action == null) {
				// get global extension
				ext = getExtension(GLOBAL_TYPE_GUID);
				if (ext != null) {
					int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 17, args);
					if (returnCode != 0) {
						return;
					}
				}

				// return
				return;
			}
			
			if (action.getSyncComponent() != null) {
				// get SyncComponent
				id = action.getSyncComponent().getID();
				ext = getExtension(id);
				
				if (ext != null) {
					int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 17, args);
					if (returnCode != 0) {
						return;
					}
				}
			}
			
			// get SyncComponent Type
			id = action.getSyncComponentType().getID();
			ext = getExtension(id);
			if (ext == null) {
				return;
			}
			
			// fire the event
			int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 17, args);
			if (returnCode != 0) {
				return;
			}
		} catch (Throwable t) {
			// Unlike post-replay, a post-package failure is logged as an error and rethrown as
			// SyncException.
			_log.error("EXP_SYNC_EXT_FAILED", "Sync Extension {0} returned failure", SuggestedCategory.SYNCHRONIZATION, "Post-Sync-Package");
			throw new SyncException("EXP_SYNC_POST_PACKAGE_EXT_FAILED", "Sync post-package extension failed: {0}", t, new Object[] { t.getMessage() });
		}
	}

	public boolean fireBeforeSyncStartEvent(EpnyServiceContext context, SyncContext syncContext) throws SyncException {
		try {
			IExtension ext = null;
			
			// set args
			args[0] = context;
			args[1] = syncContext;

			// get global extension
			ext = getExtension(GLOBAL_TYPE_GUID);
			if (ext == null) {
				return true;
			}
			
			int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 18, args);
			if (returnCode == 1) {
				return false;
			}
		} catch (Throwable t) {
			_log.error("EXP_SYNC_EXT_FAILED", "Sync Extension {0} returned failure", SuggestedCategory.SYNCHRONIZATION, "Before-Sync-Start");
			throw new SyncException("EXP_BEFORE_SYNC_EXT_FAILED", "Before Sync extension failed: {0}", t, new Object[] { t.getMessage() });
		}
		
		return true;
	}
	
	public boolean fireFirstTimeSyncEvent(EpnyServiceContext context, SyncContext syncContext) throws SyncException {
		try {
			IExtension ext = null;
			
			// set args
			args[0] = context;
			args[1] = syncContext;

			// get global extension
			ext = getExtension(GLOBAL_TYPE_GUID);
			if (ext == null) {
				return true;
			}
			
			// Code 20 reaches firstTimeSync in SyncExtensionBase; 1 vetoes and other codes allow.
			int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 20, args);
			if (returnCode == 1) {
				return false;
			}
		} catch (Throwable t) {
			_log.error("EXP_SYNC_EXT_FAILED", "Sync Extension {0} returned failure", SuggestedCategory.SYNCHRONIZATION, "First-Time-Sync");
			throw new SyncException("EXP_FIRST_TIME_SYNC_FAILED", "Sync bootstrap extension failed: {0}", t, new Object[] { t.getMessage() });
		}
		
		return true;
	}

	public void fireAfterSyncEndEvent(EpnyServiceContext context, SyncContext syncContext, String status) {
		try {
			IExtension ext = null;
			
			// set args
			args[0] = context;
			args[1] = syncContext;
			args[2] = status;
			
			// get global extension
			ext = getExtension(GLOBAL_TYPE_GUID);
			if (ext == null) {
				return;
			}
			
			// The return code does not change the outcome, since both branches end the method.
			int returnCode = ext.fireEvent(SyncExtensionBase.CAT_SYNC_EVENTS, 19, args);
			if (returnCode == 1) {
				return;
			}
		} catch (Throwable t) {
			_log.warn("EXP_SYNC_EXT_FAILED", "Sync Extension {0} returned failure", SuggestedCategory.SYNCHRONIZATION, "After-Sync-End");
		}
	}
}

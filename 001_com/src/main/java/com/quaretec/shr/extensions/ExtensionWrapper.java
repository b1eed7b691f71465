/*
 * Runs the extensions assigned to an object's events, merging a per-object table with the global
 * table for the object's type and firing them in priority order. Each event first enters a
 * context-variable scope named after the event type. It then looks up both tables by a key built
 * from the category and code, and calls each extension in turn until one returns nonzero or
 * throws. One fireEvent variant also writes a sync-log entry per extension inside its own
 * transaction; the other writes only debug and info messages. Extensions fired during one event
 * share a scratch map that is cleared when the event ends.
 */
package com.quaretec.shr.extensions;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.scriptable.EpiJSException;
import com.quaretec.shr.scriptable.EpiJSExtensionException;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.variables.ContextVariablesImpl;
import com.quaretec.shr.sf.util.variables.ContextVariablesUtil;
import com.quaretec.shr.sf.util.variables.Scope;
import com.quaretec.shr.sync.services.exception.DataSyncLoggingException;
import com.quaretec.shr.sync.services.log.ISyncTransaction;
import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.StringGen;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.profiling.PerfMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one object's extension table and definition; the global wrapper it merges with is resolved
 * lazily on the first fired event and then cached.
 */
final class ExtensionWrapper implements ILoggedExtension {

	/**
	 * Shared empty table used by wrappers built without a definition, so their lookups return null
	 * and they contribute no extensions.
	 */
	private static final HashMap G_BLANKMAP = new HashMap();

	// maps the category/code key of an event to the extensions assigned to it
	private final Map _extTable;
	/**
	 * Scratch map handed to each extension before it fires; it lasts only for one fireEvent call
	 * because both variants clear it in their finally block.
	 */
	private final Map _tempHash;

	/**
	 * Supplies the priority indices for the table's entries; null for wrappers built with the
	 * second constructor, whose table is empty, so getIndices is never reached on them.
	 */
	private final ExtensionWrapperDef _def;
	/**
	 * Taken from the definition when one is given, otherwise set explicitly by the second
	 * constructor.
	 */
	private GUID _objectGUID;
	/**
	 * Passed on to ExtensionManager.getExtensions when the global wrapper is looked up, and copied
	 * into any substitute empty wrapper.
	 */
	private final boolean _singleInstance;

	protected static final ILoggerCategory _logger = LoggerFactory.getInstance(ExtensionWrapper.class);

	/**
	 * Stands in for a missing table entry so the merge loop can treat both sides as arrays without
	 * null checks.
	 */
	private static final ExtensionBaseclass[] EMPTY_ARR = new ExtensionBaseclass[] {};

	private static final String SERVICE_MODE_BULK_IMPORT = "Bulk Import";

	private static final String SERVICE_MODE_PIMSYNC = "PIM Sync";

	private static final String SERVICE_MODE_SYNC = "Sync";

	/**
	 * Cached on the first fireEvent unless setGlobalWrapper set it earlier; it must be an
	 * ExtensionWrapper, since fireEvent reads its table and definition directly.
	 */
	private IExtension _globalWrapper;

	/**
	 * The table is stored by reference, not copied, so later changes to the passed map show up in
	 * lookups.
	 */
	public ExtensionWrapper(HashMap eT, ExtensionWrapperDef def, boolean singleInstance) {
		_extTable = eT;
		_tempHash = new HashMap();
		_def = def;
		_objectGUID = (_def != null) ? _def._objectGUID : null;
		_singleInstance = singleInstance;
	}

	/**
	 * Builds an empty wrapper with no definition; fireEvent uses it as the global side when no
	 * separate global wrapper exists.
	 */
	public ExtensionWrapper(boolean singleInstance, GUID objectID) {
		this(G_BLANKMAP, null, singleInstance);
		_objectGUID = objectID;
	}

	/**
	 * Opens a fresh transaction for one extension's log entry; each extension visited gets its own
	 * transaction rather than one per event.
	 */
	protected ISyncTransaction preLogExtension(ISyncTransactionManager p_itm) throws DataSyncLoggingException {
		ISyncTransaction tx = null;
		tx = p_itm.beginTransaction();
		return tx;
	}

	/**
	 * Builds two parallel lists, column names and their values, starting with the extension id,
	 * category and code, then appends what the marshaller produces from the event arguments. Every
	 * failure inside the try, including one from the transaction manager's own logExtension, is
	 * rewrapped as a marshalling error. The extension id is read before the try, so it must not be
	 * null.
	 */
	protected void logExtension(ISyncTransactionManager p_itm, ISyncTransaction p_tx, String p_extensionType, ISyncExtensionMarshaller p_sem, int p_category, int p_code,
			GUID p_extension_id_GUID, GUID p_extension_instance_GUID, List p_alignments, Object[] p_args) throws DataSyncLoggingException {

		ArrayList sarg1 = new ArrayList();
		ArrayList sarg3 = new ArrayList();

		sarg1.add("Extension_GUID");
		sarg3.add(p_extension_id_GUID.getStringForInsert());
		sarg1.add("Category");
		sarg3.add(String.valueOf(p_category));
		sarg1.add("Code");
		sarg3.add(String.valueOf(p_code));

		try {
			SyncLogParameter slp = p_sem.marshalArguments(p_args);

			sarg1.addAll(slp.get_valueType());
			sarg3.addAll(slp.get_value());
			// The names are copied into a String array because the transaction manager takes typed
			// names, while the values go over as an Object array.
			String[] dataType = new String[sarg1.size()];
			for (int i = 0; i < sarg1.size(); i++) {
				dataType[i] = (String) sarg1.get(i);
			}
			p_itm.logExtension(p_tx, p_extensionType, p_extension_instance_GUID.getStringForInsert(), p_alignments, dataType, null, sarg3.toArray());
		}
		catch (Exception e) {
			throw new DataSyncLoggingException("EXP_MARSHALLING", "Error occurred during marshalling of argument during extension logging", null, e);
		}
	}

	/**
	 * Ends the transaction begun by preLogExtension: commits it when the entry was written, rolls
	 * it back otherwise.
	 */
	protected void postLogExtension(ISyncTransactionManager p_itm, ISyncTransaction p_tx, boolean p_commit) throws DataSyncLoggingException {
		if (p_commit) {
			p_itm.commitTransaction(p_tx, null);
		}
		else {
			p_itm.rollbackTransaction(p_tx);
		}
	}

	/**
	 * Logged variant: for each extension in the merged order, the transaction manager decides
	 * whether it fires, the service-mode mask may still skip it, and a log entry is committed
	 * afterwards whether or not it fired. A result of 2 is logged and returned; any other nonzero
	 * result is returned without a log entry; 0 means every extension was visited and logged.
	 */
	public int fireEvent(ISyncTransactionManager p_itm, String p_extensionType, ISyncExtensionMarshaller p_sem, int eventCategory, int eventCode, List p_alignments,
			Object[] args) throws EpiException {
		// The previous scope returned by beginEvent is restored in the outer finally, so early
		// returns and exceptions both leave the context as it was.
		ContextVariablesImpl cv = ContextVariablesUtil.getInstance();
		Scope prevScope = cv.beginEvent(getEventScope(eventCategory, eventCode));

		try {
			// extension assignments are tied to category/code pair
			long hashOfArray = ((long) eventCategory << 32) + eventCode;

			// Each category/code pair gets a distinct key because codes span fewer than 2^32
			// values; for example category 3, code 5 gives 3 * 2^32 + 5 = 12884901893.
			Long longHashOfArray = new Long(hashOfArray);

			// Resolved only once per wrapper; later events reuse the cached global wrapper.
			if (_globalWrapper == null) {
				if (_def != null) {
					// first call
					_globalWrapper = ExtensionManager.getExtensions(_def._objectTypeGUID, _singleInstance);
				}
				// If the manager returns this same wrapper or nothing, an empty wrapper is
				// substituted so the global side adds no extensions and local ones are not fired
				// twice.
				if (_globalWrapper == this || _globalWrapper == null) {
					_globalWrapper = new ExtensionWrapper(_singleInstance, (_def != null) ? _def._objectTypeGUID : null);
				}
			}

			IExtension globalWrapper = _globalWrapper;

			// Both tables hold arrays keyed by the same Long, so a missing entry simply means no
			// extension is assigned to that event.
			ExtensionBaseclass[] localExtsToCall = (ExtensionBaseclass[]) _extTable.get(longHashOfArray);

			// the global extension space must always be held by an ExtensionWrapper
			Assert.assertCondition(globalWrapper instanceof ExtensionWrapper);

			ExtensionBaseclass[] globalExtsToCall = (ExtensionBaseclass[]) ((ExtensionWrapper) globalWrapper)._extTable.get(longHashOfArray);

			if (localExtsToCall == null)
				localExtsToCall = EMPTY_ARR;
			if (globalExtsToCall == null)
				globalExtsToCall = EMPTY_ARR;

			// speedup for when no extensions are in either list for this
			// event/category fire
			if (localExtsToCall.length == 0 && globalExtsToCall.length == 0)
				return 0;

			// now check on each list and figure out which to call next
			ExtensionWrapperDef.Indices[] localPriorities = (localExtsToCall.length == 0) ? null : _def.getIndices(longHashOfArray);
			// Priorities are fetched only for a non-empty side, which keeps an empty wrapper's
			// null definition from being touched. Each Indices array lines up with its extension
			// array by position.
			ExtensionWrapperDef.Indices[] globalPriorities = (globalExtsToCall.length == 0) ? null : ((ExtensionWrapper) globalWrapper)._def.getIndices(longHashOfArray);

			// kept outside the try so the failing extension can be reported
			ExtensionBaseclass toCall = null;
			// Non-null only between beginning and committing a log transaction; the finally block
			// rolls back whatever is still open when an exception interrupts that window.
			ISyncTransaction tx = null;

			try {
				int globalIndex = 0, localIndex = 0;
				// A do-while is fine here because the early return guarantees at least one list is
				// non-empty. The merge assumes each list is already sorted by ascending priority.
				do {
					// if both lists are valid then we call the one with the
					// best priority
					// order; tie is favorable to local
					ExtensionBaseclass global = (globalIndex < globalExtsToCall.length) ? globalExtsToCall[globalIndex] : null;
					ExtensionBaseclass local = (localIndex < localExtsToCall.length) ? localExtsToCall[localIndex] : null;
					boolean assignLocal;
					if (global == null) {
						assignLocal = true;
					}
					else if (local == null) {
						assignLocal = false;
					}
					else {
						// Example: local priorities [1, 5] and global [3] fire as local 1, global
						// 3, local 5, since 1 <= 3 picks local, 5 > 3 picks global, then the
						// exhausted global side leaves only local.
						if (localPriorities[localIndex]._priority <= globalPriorities[globalIndex]._priority) {
							assignLocal = true;
						}
						else {
							assignLocal = false;
						}
					}

					toCall = assignLocal ? local : global;

					// Every extension in this event gets the same scratch map, so values one
					// extension stores are visible to those fired after it.
					toCall.setTempSpaceHash(_tempHash);

					// The transaction manager can veto an extension instance by its id; a vetoed
					// extension still reaches the log entry below.
					boolean shouldFireExtension = p_itm.shouldFireExtension(toCall.getExtensionInstanceID().getStringForInsert(), "EXTENSION_INSTANCE");
					
					if (shouldFireExtension)
					{
						// masked attributes decide whether the extension runs in the current service mode
						if (allowedByServiceMode(toCall.getParameterInt("MaskedAttributes", 0))) {

							// A handle of -1 marks monitoring as off; the finally block checks
							// isEnabled again before stopping the event.
							int tthndl = (PerfMonitor.isEnabled() ? PerfMonitor.startEvent(toCall.getClass(), "fire event") : -1);

							int result;

							try {
								if (_logger.isDebugEnabled()) {
									// log the extension that fires and details of the event
									int num = (assignLocal ? localIndex + 1 : globalIndex + 1);
									_logger.debug("LOG_EXTENSION_STARTING", "Firing extension #{0} [{1}] for category [{2}] and event code [{3}].", SuggestedCategory.EXTENSION_MANAGEMENT, IntegerConstants
											.getInteger(num), toCall.getClassName(), IntegerConstants.getInteger(eventCategory), IntegerConstants.getInteger(eventCode));
								}

								result = toCall.fireEvent(eventCategory, eventCode, args);
								if (_logger.isDebugEnabled()) {
									// log the extension that finished and details of the event
									int num = (assignLocal ? localIndex + 1 : globalIndex + 1);
									_logger.debug("LOG_EXTENSION_COMPLETED", "Completed firing extension #{0} [{1}] for category [{2}] and event code [{3}].", SuggestedCategory.EXTENSION_MANAGEMENT,
											IntegerConstants.getInteger(num), toCall.getClassName(), IntegerConstants.getInteger(eventCategory), IntegerConstants.getInteger(eventCode));
								}

							}
							catch (Exception e) {
								if (_logger.isDebugEnabled()) {
									// log the extension that thew an exception and details of the event
									int num = (assignLocal ? localIndex + 1 : globalIndex + 1);
									_logger.debug("LOG_EXTENSION_EXCEPTION_THROWN",
											"Exception thrown when running extension #{0} [{1}] for category [{2}] and event code [{3}].", e, new Object[] { IntegerConstants.getInteger(num),
													toCall.getClassName(), IntegerConstants.getInteger(eventCategory), IntegerConstants.getInteger(eventCode) });
								}

								throw e;
							}
							finally {
								if (PerfMonitor.isEnabled()) {
									String reToString = ExtensionManager.getRegisteredExtension(toCall.getExtensionID()).toString();
									String js = (String) toCall.getParameter("ParamName_Javascript");
									if (js != null) {
										// Script text is cut to its first 100 characters for the
										// monitor label; a 250-character script contributes only
										// characters 0 to 99.
										if (js.length() > 100)
											js = js.substring(0, 100);
										PerfMonitor.stopEvent(tthndl, null, StringGen.concat(reToString, ", Script: ", js));
									}
									else {
										PerfMonitor.stopEvent(tthndl, null, reToString);
									}
								}
							}

							// A nonzero result stops the loop, so later extensions for this event
							// are not fired.
							if (result != 0) {
								if (result == 2) {
									// this was cancelled and must be included in the log
									tx = preLogExtension(p_itm);
									logExtension(p_itm, tx, p_extensionType, p_sem, eventCategory, eventCode, toCall.getExtensionID(), toCall.getExtensionInstanceID(), p_alignments, args);
									postLogExtension(p_itm, tx, true);
									tx = null;
								}

								// This debug message is written for every nonzero result,
								// including 2, which was just logged.
								_logger.debug("INFO_EXTENSION_ROLLBACK", "A logged extension {0} failed and will be excluded from the log.", SuggestedCategory.SYNCHRONIZATION, toCall.getClassName());

								return result;
							}
						}
						else {
							_logger.debug("INFO_EXTENSION_SERVICE_MODE_DISALLOWED(LOGGED)", "A logged extension {0} was disabled by the service mode.", SuggestedCategory.SYNCHRONIZATION, toCall
									.getClassName());
						}
						
					}					
					// Reached for fired, service-mode-skipped and vetoed extensions alike, so each
					// one visited in the merge gets its own committed log entry.
					tx = preLogExtension(p_itm);
					logExtension(p_itm, tx, p_extensionType, p_sem, eventCategory, eventCode, toCall.getExtensionID(), toCall.getExtensionInstanceID(), p_alignments, args);
					postLogExtension(p_itm, tx, true);
					// Cleared after the commit so the finally block does not roll back a
					// transaction that already committed.
					tx = null;

					if (assignLocal) {
						++localIndex;
					}
					else {
						++globalIndex;
					}

				} while ((localIndex != localExtsToCall.length) || (globalIndex != globalExtsToCall.length));

				// Every extension in both lists has been visited without a nonzero result.
				return 0;
			}
			catch (UserException ex) {

				// A user exception keeps any object id it already carries; otherwise it is tagged
				// with the id of the extension that was running.
				if (ex.getObjectId() == null) {
					GUID objectId = (toCall == null) ? null : toCall.getExtensionID();
					ex.setObjectId(objectId);
				}

				throw ex;
			}
			catch (EpiJSException ex) {
				// Script errors are wrapped so callers learn which extension's script failed.
				EpiJSExtensionException ex1 = new EpiJSExtensionException(ex);
				GUID objectId = (toCall == null) ? null : toCall.getExtensionID();
				ex1.setExtensionId(objectId);

				throw ex1;
			}
			catch (EpiException ex) {
				throw ex;
			}
			catch (IllegalAccessError ex) {
				// IllegalAccessError is an Error, not an Exception, so it needs its own catch to
				// be converted into an EpiException.
				Object[] errorArgs = new Object[] { toCall.getClassName() };
				throw new EpiException("EXP_ILLEGALACCESSRUNNINGEXTENSION", "IllegalAccessError running extension {0}.\nThis may be caused by the extension class attempting to access protected or package scoped methods or member variables in other classes.\nThe dynamic class loading used by extensions makes it so that these methods may not be called directly from the extension class.", ex, errorArgs);
			}
			catch (Exception ex) {
				Object[] errorArgs = new Object[] { toCall.getClassName() };
				throw new EpiException("EXP_RUNNINGEXTENSION", "Uncaught Exception running extension {0}", ex, errorArgs);
			}

			finally {
				// Rolls back a log transaction left open by a failure in logExtension or in the
				// commit itself.
				if (tx != null) {
					postLogExtension(p_itm, tx, false);
				}
				// Clearing here keeps scratch values from leaking into the next event fired on
				// this wrapper.
				_tempHash.clear();
			}
		}
		finally {
			cv.endEvent(prevScope);
		}
	}

	/**
	 * Unlogged variant: same merge and service-mode checks, but no transaction manager veto and no
	 * log entries. A nonzero result from an extension is returned at once; the info messages call
	 * 1 a cancel of server processing and 2 a cancel of chained extensions.
	 */
	public int fireEvent(int eventCategory, int eventCode, Object[] args) throws EpiException {
		ContextVariablesImpl cv = ContextVariablesUtil.getInstance();
		Scope prevScope = cv.beginEvent(getEventScope(eventCategory, eventCode));

		try {
			// extension assignments are tied to category/code pair
			long hashOfArray = ((long) eventCategory << 32) + eventCode;

			Long longHashOfArray = new Long(hashOfArray);

			if (_globalWrapper == null) {
				if (_def != null) {
					// first call
					_globalWrapper = ExtensionManager.getExtensions(_def._objectTypeGUID, _singleInstance);
				}
				// Unlike the logged variant, the substitute empty wrapper here gets a null object
				// id.
				if (_globalWrapper == this || _globalWrapper == null) {
					_globalWrapper = new ExtensionWrapper(_singleInstance, null);
				}
			}

			IExtension globalWrapper = _globalWrapper;

			ExtensionBaseclass[] localExtsToCall = (ExtensionBaseclass[]) _extTable.get(longHashOfArray);

			// the global extension space must always be held by an ExtensionWrapper
			Assert.assertCondition(globalWrapper instanceof ExtensionWrapper);

			ExtensionBaseclass[] globalExtsToCall = (ExtensionBaseclass[]) ((ExtensionWrapper) globalWrapper)._extTable.get(longHashOfArray);

			if (localExtsToCall == null)
				localExtsToCall = EMPTY_ARR;
			if (globalExtsToCall == null)
				globalExtsToCall = EMPTY_ARR;

			// speedup for when no extensions are in either list for this
			// event/category fire
			if (localExtsToCall.length == 0 && globalExtsToCall.length == 0)
				return 0;

			// now check on each list and figure out which to call next
			ExtensionWrapperDef.Indices[] localPriorities = (localExtsToCall.length == 0) ? null : _def.getIndices(longHashOfArray);
			ExtensionWrapperDef.Indices[] globalPriorities = (globalExtsToCall.length == 0) ? null : ((ExtensionWrapper) globalWrapper)._def.getIndices(longHashOfArray);

			// kept outside the try so the failing extension can be reported
			ExtensionBaseclass toCall = null;

			try {
				// The inner try turns extension failures into reported exceptions; the outer one
				// only guarantees the scratch map is cleared.
				try {
					int globalIndex = 0, localIndex = 0;
					do {
						// if both lists are valid then we call the one with the
						// best priority
						// order; tie is favorable to local
						ExtensionBaseclass global = (globalIndex < globalExtsToCall.length) ? globalExtsToCall[globalIndex] : null;
						ExtensionBaseclass local = (localIndex < localExtsToCall.length) ? localExtsToCall[localIndex] : null;
						boolean assignLocal;
						if (global == null) {
							assignLocal = true;
						}
						else if (local == null) {
							assignLocal = false;
						}
						else {
							if (localPriorities[localIndex]._priority <= globalPriorities[globalIndex]._priority) {
								assignLocal = true;
							}
							else {
								assignLocal = false;
							}
						}

						toCall = assignLocal ? local : global;

						toCall.setTempSpaceHash(_tempHash);

						// With no MaskedAttributes parameter the mask is 0, so the extension runs
						// whenever the user context permits any checked mode.
						if (allowedByServiceMode(toCall.getParameterInt("MaskedAttributes", 0))) {

							int tthndl = (PerfMonitor.isEnabled() ? PerfMonitor.startEvent(toCall.getClass(), "firing event") : -1);

							int result;

							try {
								if (_logger.isDebugEnabled()) {
									// log the extension that fires and details of the event
									int num = (assignLocal ? localIndex + 1 : globalIndex + 1);
									_logger.debug("LOG_EXTENSION_STARTING", "Firing extension #{0} [{1}] for category [{2}] and event code [{3}].", SuggestedCategory.EXTENSION_MANAGEMENT, IntegerConstants
											.getInteger(num), toCall.getClassName(), IntegerConstants.getInteger(eventCategory), IntegerConstants.getInteger(eventCode));
								}

								result = toCall.fireEvent(eventCategory, eventCode, args);

								if (_logger.isDebugEnabled()) {
									// log the extension that finished and details of the event
									int num = (assignLocal ? localIndex + 1 : globalIndex + 1);
									_logger.debug("LOG_EXTENSION_COMPLETED", "Completed firing extension #{0} [{1}] for category [{2}] and event code [{3}].", SuggestedCategory.EXTENSION_MANAGEMENT,
											IntegerConstants.getInteger(num), toCall.getClassName(), IntegerConstants.getInteger(eventCategory), IntegerConstants.getInteger(eventCode));
								}
							}
							catch (Exception e) {
								if (_logger.isDebugEnabled()) {
									// log the extension that thew an exception and details of the event
									int num = (assignLocal ? localIndex + 1 : globalIndex + 1);
									_logger.debug("LOG_EXTENSION_EXCEPTION_THROWN",
											"Exception thrown when running extension #{0} [{1}] for category [{2}] and event code [{3}].", e, new Object[] { IntegerConstants.getInteger(num),
													toCall.getClassName(), IntegerConstants.getInteger(eventCategory), IntegerConstants.getInteger(eventCode) });
								}

								throw e;
							}
							finally {
								if (PerfMonitor.isEnabled()) {
									String reToString = ExtensionManager.getRegisteredExtension(toCall.getExtensionID()).toString();
									String js = (String) toCall.getParameter("ParamName_Javascript");
									if (js != null) {
										if (js.length() > 100)
											js = js.substring(0, 100);
										PerfMonitor.stopEvent(tthndl, null, StringGen.concat(reToString, ", Script: ", js));
									}
									else {
										PerfMonitor.stopEvent(tthndl, null, reToString);
									}
								}
							}

							// Whether info logging is on or not, a nonzero result is returned; the
							// inner return for 1 only leaves the method earlier along the same
							// path.
							if (result != 0) {
								if (_logger.isInfoEnabled()) {
									if (result == 1) {
										_logger.info("LOG_EXTENSION_RET_CANCEL_CODE", "An extension [{0}] returned a RET_CANCEL code. Server processing will halt", SuggestedCategory.EXTENSION_MANAGEMENT,
												toCall.getClassName());
										return result;
									}
									else if (result == 2) {
										_logger.info("LOG_EXTENSION_RET_CANCEL_EXT_CODE", "An extension [{0}] returned a RET_CANCEL_EXTENSION code. All chained extensions will be cancelled",
												SuggestedCategory.EXTENSION_MANAGEMENT, toCall.getClassName());
									}
								}

								return result;
							}
						}
						else {
							_logger.debug("INFO_EXTENSION_SERVICE_MODE_DISALLOWED", "A logged extension {0} was disabled by the service mode.", SuggestedCategory.SYNCHRONIZATION, toCall.getClassName());
						}

						// Only the side that was just chosen advances; the other index stays put
						// so its current extension competes again in the next round.
						if (assignLocal) {
							++localIndex;
						}
						else {
							++globalIndex;
						}

					} while ((localIndex != localExtsToCall.length) || (globalIndex != globalExtsToCall.length));

					return 0;
				}
				catch (UserException ex) {

					// Each catch below writes which extension failed before rethrowing or wrapping
					// the exception.
					if (_logger.isInfoEnabled()) {
						_logger.info("LOG_EXTENSION_USER_EX", "The extension [{0}] threw a user exception", SuggestedCategory.EXTENSION_MANAGEMENT, toCall.getClassName());
					}

					if (ex.getObjectId() == null) {
						GUID objectId = (toCall == null) ? null : toCall.getExtensionID();
						ex.setObjectId(objectId);
					}

					throw ex;
				}
				catch (EpiJSException ex) {

					if (_logger.isInfoEnabled()) {
						_logger.info("LOG_EXTENSION_EPI_JS_EX", "The extension [{0}] threw a EpiJS exception", SuggestedCategory.EXTENSION_MANAGEMENT, toCall.getClassName());
					}

					EpiJSExtensionException ex1 = new EpiJSExtensionException(ex);
					GUID objectId = (toCall == null) ? null : toCall.getExtensionID();
					ex1.setExtensionId(objectId);

					throw ex1;
				}
				catch (EpiException ex) {

					if (_logger.isInfoEnabled()) {
						_logger.info("LOG_EXTENSION_EPI", "The extension [{0}] threw an EpiException", SuggestedCategory.EXTENSION_MANAGEMENT, toCall.getClassName());
					}

					throw ex;
				}
				catch (IllegalAccessError ex) {
					Object[] errorArgs = new Object[] { toCall.getClassName() };
					throw new EpiException("EXP_ILLEGALACCESSRUNNINGEXTENSION", "IllegalAccessError running extension {0}.\nThis may be caused by the extension class attempting to access protected or package scoped methods or member variables in other classes.\nThe dynamic class loading used by extensions makes it so that these methods may not be called directly from the extension class.", ex, errorArgs);
				}
				catch (Exception ex) {
					Object[] errorArgs = new Object[] { toCall.getClassName() };
					throw new EpiException("EXP_RUNNINGEXTENSION", "Uncaught Exception running extension {0}", ex, errorArgs);
				}

			}
			finally {
				// Runs on an early nonzero return too, since return passes through this finally.
				_tempHash.clear();
			}
		}
		finally {
			cv.endEvent(prevScope);
		}
	}

	/**
	 * Looks up the event type's metadata from the manager for this category and code.
	 */
	private EventType getEventType(int eventCategory, int eventCode) {
		Metadata m = ExtensionManager.getMetadata();
		EventType et = m.getEventType(eventCategory, eventCode);
		return et;
	}

	/**
	 * Names the scope "Event <category name>.<event type name>"; the metadata must know the pair,
	 * since the event type is used directly.
	 */
	private Scope getEventScope(int eventCategory, int eventCode) {
		EventType et = getEventType(eventCategory, eventCode);
		StringBuffer sb = new StringBuffer();
		sb.append("Event ").append(et.getEventTypeCategory().getEventCategoryName()).append(".").append(et.getEventTypeName());
		return Scope.getInstance(sb.toString());
	}

	// an extension runs if any active service mode is not masked out for it
	private boolean allowedByServiceMode(int ma) {
		// Without a user context there is no service mode to check, so every extension is allowed.
		EpnyUserContext uc = ExtensionManager.getInstance().getUserContext();
		if (uc == null)
			return true;

		// Each check pairs one mask bit with one service mode: bits 1, 8, 2, 0x10, 4 and 0x20
		// guard modes 0, 1, 2, 8, 16 and 32 in that order. Example: with mask 1 and only mode 0
		// set the method returns false; if mode 1 is set as well it returns true, since bit 8 is
		// clear.
		if ((ma & 1) == 0)
			if (uc.isServiceModeSet(0))
				return true;

		if ((ma & 8) == 0)
			if (uc.isServiceModeSet(1))
				return true;

		if ((ma & 2) == 0)
			if (uc.isServiceModeSet(2))
				return true;

		if ((ma & 0x10) == 0)
			if (uc.isServiceModeSet(8))
				return true;

		if ((ma & 4) == 0)
			if (uc.isServiceModeSet(16))
				return true;

		if ((ma & 0x20) == 0)
			if (uc.isServiceModeSet(32))
				return true;

		// Also reached when none of the six checked modes is set, so a context with no active mode
		// blocks every extension regardless of its mask.
		return false;
	}

	/**
	 * Lets the global wrapper be set ahead of time, which skips the lazy lookup in fireEvent; the
	 * value must be an ExtensionWrapper or the assertion there fails.
	 */
	protected void setGlobalWrapper(IExtension globalWrapper) {
		_globalWrapper = globalWrapper;
	}

	/**
	 * Delegates to the definition, or reports an empty wrapper when there is none.
	 */
	public String toDebugString() {
		if (_def == null)
			return "Extension Wrapper is empty";
		else {
			return _def.toDebugString();
		}
	}

}

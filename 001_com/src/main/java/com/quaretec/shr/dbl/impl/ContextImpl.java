/*
 * Evaluation context for DBL2 that carries the caller's parameter map, the category and a result
 * slot. It can also capture old bio attribute values for functions that compare old and new
 * values. The base context is built from fixed keys in the parameter map and from the category's
 * event code. The saved old values come from one of three places: the evaluatable's state, an
 * explicit evaluatable state, or a DBL2ContextState captured earlier with getState and passed back
 * in.
 */
package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.dbl.DBL2Category;
import com.quaretec.shr.dbl.DBL2Context;
import com.quaretec.shr.dbl.DBL2ContextState;
import com.quaretec.shr.dbl.DBL2Evaluatable;
import com.quaretec.shr.dbl.DBL2EvaluatableState;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.function.HasChanged;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContextImpl extends DBLContext implements DBL2Context {
	public Object getArgument(String argName) {
		return parameters.get(argName);
	}

	/**
	 * Returns the map held by this context, not a copy.
	 */
	public Map getArgs() {
		return parameters;
	}

	public DBL2Category getCategory() {
		return cat;
	}

	public Metadata getMetadata() {
		return super.getMetadata();
	}

	public Object getResult() {
		return _result;
	}

	/**
	 * Wraps the current saved attributes so that a later context can reuse them through the
	 * DBL2ContextState constructor.
	 */
	public DBL2ContextState getState() {
		return new ContextStateImpl(getSavedBioAttrs());
	}

	public void setResult(Object result) {
		_result = result;
	}

	/**
	 * The chained constructor runs first because saveOldValues reads ParamInFocusBio from the
	 * parameters it stores. A missing evaluatable is an error only when saving is requested.
	 */
	protected ContextImpl(DBL2Category cat, DBL2Evaluatable evaluatable, Map parameters, boolean saveOldValues) {
		this(cat, parameters);
		if (saveOldValues) {
			if (evaluatable == null) {
				throw new EpiRuntimeException("EXP_DBL2_EVAL_NOT_SPECIFIED", "The evaluatable was not specified",
						SuggestedCategory.DBL);
			}
			setSavedBioAttrs(saveOldValues(evaluatable.getState()));
		}
	}

	protected ContextImpl(DBL2Category cat, DBL2EvaluatableState state, Map parameters) {
		this(cat, parameters);
		setSavedBioAttrs(saveOldValues(state));
	}

	/**
	 * The state must be a ContextStateImpl, and its map is taken over without recomputing
	 * anything.
	 */
	protected ContextImpl(DBL2Category cat, DBL2ContextState state, Map parameters) {
		this(cat, parameters);
		setSavedBioAttrs(((ContextStateImpl) state).getSavedBioAttrs());
	}

	/**
	 * Needs ParamInFocusBio and throws if it is missing, even when there is nothing to save. It
	 * returns an empty map when the state is null or empty or lists no paths. Otherwise it records
	 * a path only when its old and new values differ; for example, old 5 and new 7 store the path
	 * mapped to 5, while old 5 and new 5 store nothing.
	 */
	protected Map saveOldValues(DBL2EvaluatableState evalState) {
		Bio bio = (Bio) parameters.get("ParamInFocusBio");
		if (bio == null) {
			throw new EpiRuntimeException("EXP_DBL2_BIO_NOT_SPECIFIED", "The bio parameter was not specified",
					SuggestedCategory.DBL);
		}
		Map savedBioAttrs = new HashMap();
		if (evalState == null || evalState.isEmpty()) {
			return savedBioAttrs;
		}
		List attrPaths = ((EvaluatableStateImpl) evalState).getAttrPaths();
		if (attrPaths.size() == 0) {
			return savedBioAttrs;
		}
		if (_log.isDebugEnabled()) {
			_log
					.debug(
							"LOG_DBL2_CACHE_BIOATTR_VALUES",
							"DBL2 may need to cache the values for these bio attributes {0} because in the afterupdate there is a function that needs to inspect the old value.",
							SuggestedCategory.DBL, new Object[]{String.valueOf(attrPaths)});
		}

		Iterator it = attrPaths.iterator();
		while (it.hasNext()) {
			String attrPath = (String) it.next();
			if (_log.isDebugEnabled()) {
				_log.debug("LOG_DBL2_CACHE_BIOATTR_VALUES1", "DBL2: Considering adding {0}", SuggestedCategory.DBL,
						new Object[]{attrPath});
			}
			// Skips a repeated path only if the first pass already stored it; an unchanged path
			// that appears twice is read again.
			if (!savedBioAttrs.containsKey(attrPath)) {
				Object oldval = HasChanged.getOldVal(bio, attrPath);
				Object newval = HasChanged.getNewVal(bio, attrPath);
				if (_log.isDebugEnabled()) {
					_log.debug("LOG_DBL2_CACHE_BIOATTR_VALUES2", "DBL2: Old Value was {0} and New Value is {1}",
							SuggestedCategory.DBL, new Object[]{String.valueOf(oldval), String.valueOf(newval)});
				}
				if (Boolean.TRUE.equals(HasChanged.areDifferent(oldval, newval))) {
					savedBioAttrs.put(attrPath, oldval);
				}
				if (_log.isDebugEnabled()) {
					_log.debug("LOG_DBL2_CACHE_BIOATTR_VALUES3", "DBL2: Added it? {0}", SuggestedCategory.DBL,
							new Object[]{String.valueOf(savedBioAttrs.containsKey(attrPath))});
				}
			}
		}
		return savedBioAttrs;
	}

	/**
	 * The category must be a CategoryImpl because its package-private event code is passed to the
	 * base context.
	 */
	private ContextImpl(DBL2Category cat, Map parameters) {
		super((ExtensionBaseclass) parameters.get("ParamExtension"),
				(EpnyServiceContext) parameters.get("ParamEpnyServiceContext"),
				(Bio) parameters.get("ParamInFocusBio"), ((CategoryImpl) cat).getEventCode());
		this.parameters = parameters;
		this.cat = cat;
	}

	private Object _result;

	private Map parameters;

	private DBL2Category cat;

	private static ILoggerCategory _log = LoggerFactory.getInstance(ContextImpl.class);
}

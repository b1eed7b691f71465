/*
 * Supplies a default value taken from a named preference in the current user's context, with debug
 * logging before and after the lookup.
 */
package com.quaretec.shr.util.defaults;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

class UserPreferenceDefaultEvaluator implements DefaultEvaluator {


    protected static final ILoggerCategory _log = LoggerFactory.getInstance(UserPreferenceDefaultEvaluator.class);


    protected static final long LOGCAT = SuggestedCategory.DATA_MAPPING;

    private final String _preference;

    private final String _toString;


    UserPreferenceDefaultEvaluator(String preference) {
        _preference = preference;
        _toString = "UserPreferenceDefault(" + _preference + ")";
    }

    public Object evaluate(DefaultEvaluatorContext ctxt) {
        // Both debug calls are guarded by isDebugEnabled, so the argument arrays and user-name
        // lookups are only built when debug logging is on.
        if (_log.isDebugEnabled()) _log.debug("LOG_USER_PREF_DEFAULT_ENTER",
        "Evaluating user preference default for preference {0}, user name {1}.", LOGCAT,
        new Object[]{_preference, ctxt.getEpnyServiceContext().getUserName()});

        // A null preference name gives null without reading any preference from the user context.
        Object retval = (_preference != null) ? ctxt.getEpnyServiceContext().getUserContext().getPreference(_preference) : null;

        if (_log.isDebugEnabled()) _log.debug("LOG_USER_PREF_DEFAULT_EXIT",
        "Evaluated user preference default for preference {0}, user name {1}. The value is {2}", LOGCAT,
        new Object[]{_preference, ctxt.getEpnyServiceContext().getUserName(), retval});
        return retval;
    }
}

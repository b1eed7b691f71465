/*
 * Supplies a default value from the current user's data bio, read at the attribute path fixed at
 * construction, within the context's unit of work. When service mode 8 is set on the user context,
 * it skips the bio lookup and returns the user name itself.
 */
package com.quaretec.shr.util.defaults;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

class UserBioDefaultEvaluator implements DefaultEvaluator {


    protected static final ILoggerCategory _log = LoggerFactory.getInstance(UserBioDefaultEvaluator.class);


    protected static final long LOGCAT = SuggestedCategory.DATA_MAPPING;

    private final String _attributePath;

    private final String _toString;


    UserBioDefaultEvaluator(String attributePath) {
        _attributePath = attributePath;
        // The description is built once here, so toString only returns it; for example, path
        // "dept" gives "UserBioDefault(user_data.dept)".
        _toString = "UserBioDefault(user_data." + _attributePath + ")";
    }

    public Object evaluate(DefaultEvaluatorContext ctxt) throws EpiException {
        if (_log.isDebugEnabled()) _log.debug("LOG_USER_BIO_DEFAULT_ENTER",
        "Evaluating user bio default for attribute path {0}, user name {1}", LOGCAT,
        new Object[]{_attributePath, ctxt.getEpnyServiceContext().getUserName()});

        UnitOfWork uow = ctxt.getUnitOfWork();
        String userName = ctxt.getEpnyServiceContext().getUserName();
        // With service mode 8 set, no bio is read and the plain user name is the result.
        if(!ctxt.getEpnyServiceContext().getUserContext().isServiceModeSet(8)){
        	Bio userDataBio = UserDataBio.getUserData(uow, userName);
        	// A missing user data bio gives null rather than an error.
        	Object retval = (userDataBio != null) ? userDataBio.get(_attributePath) : null;
        	if (_log.isDebugEnabled()) _log.debug("LOG_USER_BIO_DEFAULT_EXIT",
        	"Evaluated user bio default for attribute path {0}, user name {1}.  Value is {2}.", LOGCAT,
        	new Object[]{_attributePath, ctxt.getEpnyServiceContext().getUserName(), retval});
        	return retval;
        }else{
        	return userName;
        }
    }

    public String toString() {
        return _toString;
    }
}

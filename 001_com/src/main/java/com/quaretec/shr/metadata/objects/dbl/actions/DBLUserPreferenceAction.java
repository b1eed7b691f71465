package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLUtil;

import org.w3c.dom.Element;

/**
 * Stores an expression's value as a named user preference.
 */
public class DBLUserPreferenceAction extends DBLAction {
    private final String _preferenceName;

    public DBLUserPreferenceAction(final Metadata metadata, final GUID id, final GUID dblExprID, final String preferenceName) {
        super(metadata, id, dblExprID);
        _preferenceName = preferenceName;
    }

    public String getType() {
        return "ASSIGN_USER_PREFERENCE";
    }

    /**
     * The value is written to three places in turn: the user data record in the database, the
     * in-memory user context, and the form's user bean.
     */
    public int execute(final DBLContext context) throws EpiException {

    	DBLExpression dblExpr = getExpression();
    	
    	// first determine what the user preference value will be set to
    	
        if (dblExpr == null) {
            // There's no reason to continue, as to set the preference, we need to know the value.  The only way to indicate this
            // error is by throwing an exception.
            throw new EpiException("EXP_IBR_ACTION_UPREF_EXPRPARAM",  // ETO:<name of form> | <name of widget> Extension Type:<extension type (xxx_ALERT)> Error...
                "EpiExtension error: A DBLUserPreferenceAction is executing which was constructed with an expression ID " +
                "which, when requested from the metadata, did not exist.  Please verify that the DBLExpression " +
                "actually exists which is intended to provide the value to which this " +
                "DBLUserPreferenceAction is trying to set a user preference.  Name " +
                "of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: " +
                "{1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  " +
                "ID of this DBLUserPreferenceAction: {4}.  ID of the statement being run: {5}.",
                new String[]{context.getETOName(), context.getExtensionType(), context.getStatementName(),
                        context.getPredNumAsString(), String.valueOf(getID()), context.getStatementID()});
        }
        
        // Evaluate the expression to create the value to which we should set the preference
        final Object val = dblExpr.evaluate(context);
        
        // Convert the value resulting from evaluation of the expression to a string for storage in the preference table. 
        // Booleans are stored as "BOOLEAN_true" / "BOOLEAN_false".
        String prefValue = null;
        // Boolean.TRUE.equals accepts a null value. Examples: true gives "BOOLEAN_true", an
        // Integer 5 gives "5", and null leaves prefValue null, which is still written to every
        // store.
        if (Boolean.TRUE.equals(val)) {
            prefValue = "BOOLEAN_true";
        }
        else if (Boolean.FALSE.equals(val)) {
            prefValue = "BOOLEAN_false";
        }
        else if (val != null) { // Then it is not a boolean and it is not null, so just use string representation of the object
            prefValue = String.valueOf(val);
        }
        
        _log.debug("LOG_IBR_SETUSERPREFERENCE", "Set preference {0} = {1}", SuggestedCategory.DBL, _preferenceName, prefValue);
        
        // Set the preference in the database
        UserDataBio udb = UserDataBio.getUserDataBio();
        // With no user data record the database write is skipped, but the other two stores are
        // still updated.
        if (udb != null) {
            udb.setPreference(_preferenceName, prefValue);
            udb.save();
        }
        
        // Set the preference in the in-memory cache
        EpnyServiceManagerFactory.getInstance().getUserContext().setPreference(_preferenceName, prefValue);
        
        // Also set the preference in the UI UserBean data object
        final StateInterface state = context.getFormState();
        // Only an EpnyState carries a user bean; any other state leaves the bean untouched.
        if (state != null && state instanceof EpnyState) {
            final EpnyState epnystate = (EpnyState) state;
            final UserBean bean = epnystate.getUserBean();
            // By this point the database and in-memory stores already hold the new value, so only
            // a warning is logged.
            if (bean == null) {
                _log.warn("LOG_IBR_SETUSERPREFERENCE_NOUSER",
                        "Tried setting the current user's {0} preference to a value of {1}, but no user was detected.",
                        SuggestedCategory.DBL, new Object[]{_preferenceName, prefValue});
            }
            else {
                bean.setPreference(_preferenceName, prefValue);
            }
        }
        
        return -1;
    }
    
    /** insert - Insert the action (and its expression) to the database. */
    public void insert(GUID actionListID, int order) throws EpiException {
        // No bio reference column; the preference name goes to key_name.
        insert("DBL_ACTION", new String[]{"DBL_ACTION_ID", "DBL_ACTION_LIST_ID", "DBL_ACTION_TYPE",
                    "DBL_EXPRESSION_ID", "DBL_ACTION_LISTORDER", "key_name"},
                new Object[]{getID(), actionListID, getType(), getExpressionID(), new Integer(order), _preferenceName}
              );
    }

    
    /**
     * Only the preference name is written here.
     */
    public void serialize2XMLSub(Element action)
    {
        XMLUtil.setValue(action, "pref-name", _preferenceName);
    }
}

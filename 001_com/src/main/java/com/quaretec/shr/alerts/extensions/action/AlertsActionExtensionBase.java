package com.quaretec.shr.alerts.extensions.action;

import com.quaretec.shr.alerts.util.AlertsDataUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.reminder.Reminder;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.GregorianCalendar;

/**
 * Base class for alert action extensions. Dispatches alert events to the execute methods,
 * which subclasses override to perform their actions.
 * 
 */
public class AlertsActionExtensionBase extends ExtensionBaseclass
{
	
	private static ILoggerCategory _log = LoggerFactory.getInstance(AlertsActionExtensionBase.class);
	
    /**
     * Also used as an index into Categories.NAMES, so it must stay within that array.
     */
    public static final int CAT_ALERT_EVENTS = 23;

    public static final int CODE_EXECUTE_ALERT_ACTIONS_EVENT = 0;
    public static final int CODE_EXECUTE_REMINDER_ACTIONS_EVENT = 1;
    
    /**
     * Indexed by event code. A code without an entry, such as 1, is logged as its number.
     */
    public static final String[] EVENT_CODE_STRINGS = new String[] {"ExecuteActionsEvent"};

    public int fireEvent(int category, int code, Object[] args) throws EpiException
    {
    	int ret = 0;
    	
    	// Known codes in this category return at once. An unknown code here falls through to the
    	// warning and the base class.
    	if(category == CAT_ALERT_EVENTS) {
	        switch (code)
	        	{
	        case CODE_EXECUTE_ALERT_ACTIONS_EVENT:
	        	// Alert action events carry the subscription bio at index 0 and the application
	        	// bio at index 1. Other types fail the cast.
	        	Bio subscriptionBio = (Bio)args[0];
	        	Bio applicationBio = (Bio)args[1];
	        	return execute(subscriptionBio, applicationBio);
	        case CODE_EXECUTE_REMINDER_ACTIONS_EVENT:
	        	Reminder reminder = (Reminder)args[0];
	        	return execute(reminder);
	        	}
		}
		
		// Categories.NAMES[category] is evaluated for any incoming category, so an out-of-range
		// category throws here.
		_logger.warn
            ("LOG_WRONG_EXT_CATEGORY",
            "The extension {0} attached to the event {1} did not execute since it belongs to a different category: "
            + "{2} than the one the event belongs to: {3}. "
            + "Make sure that your extension extends the correct base class as well since this determines the extension's category in runtime.",
            SuggestedCategory.ALERTS,
            	new String[] {
        			toDebugString(),
            		(code >= 0 && code < EVENT_CODE_STRINGS.length) ? EVENT_CODE_STRINGS[code] : Integer.toString(code),
            		Categories.NAMES[CAT_ALERT_EVENTS], 
            		Categories.NAMES[category]
            });
		return super.fireEvent(category, code, args);
    }

    /**
     * This default does nothing and returns 0. Subclasses override it to act on the event.
     */
    protected int execute(Bio subscriptionBio, Bio applicationBio) throws EpiException
    {
        return 0;
    }    	

    /**
     * Creates an alert action log that expires 30 days from now.
     * 
     * @param uow - the unit of work
     * @param subscriptionBio - the subscription the action belongs to
     * @param executed - the execution status of the log
     * @param originatingBio - the application bio the action originated from
     * @param logBio - the action bio
     * @param actionInstanceID - the action instance id to record; a new one is generated if null
     * @param actionState - the type of the action log
     * @return the created log
     * @throws EpiException
     */
    protected Bio createAlertActionLog(UnitOfWork uow, Bio subscriptionBio, boolean executed, BioRef originatingBio, BioRef logBio, GUID actionInstanceID, int actionState) throws EpiException
    {
    	GregorianCalendar csDate = new GregorianCalendar();
    	GregorianCalendar alertDate = new GregorianCalendar();
    	// The calendar rolls months and years. For example, 15 January plus 30 days gives 14
    	// February in a non-leap year.
    	alertDate.add(GregorianCalendar.DATE, 30);
    	
    	// A fresh id is made only when none is given, so every log carries an action instance id.
    	if (actionInstanceID == null)
    	{
    		actionInstanceID = new GUID();
    	}
    	return AlertsDataUtil.createAlertActionLog(uow, subscriptionBio, actionInstanceID, executed, originatingBio, csDate, alertDate, logBio, actionState);
    }   
    
    /**
     * This default ignores reminders and returns 0 unless a subclass overrides it.
     */
    protected int execute(Reminder reminder) throws EpiException
    {
        return 0;
    }    	
    
}

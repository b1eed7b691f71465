package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.Map;
import java.util.StringTokenizer;

/**
 * Reacts to a calendar click. The calendarTagBucket holds "value|actionType"; only
 * ExistingAppointment loads a bio and moves the focus.
 */
public class CalendarClickAction extends ActionExtensionBase {

    public static final String ACTION_TYPE_NEW_APPOINTMENT = "NewAppointment";

    public static final String ACTION_TYPE_EXISTING_APPOINTMENT = "ExistingAppointment";

    public static final String ACTION_TYPE_NEW_APPOINTMENT_DAY_VIEW = "NewAppointmentDayView";

    protected Object value = null;

    protected Object actionType = null;

    protected int execute(ActionContext context, ActionResult result) throws UserException {

        StateInterface state = context.getState();
        String calendartagbucket = state.getBucketValueString("calendarTagBucket");

        BioBean bioBean = null;
        // Also sets the value and actionType fields when two or more tokens are found; tokens
        // after the second are ignored.
        int tokens = tokenizeString(calendartagbucket, "|");

        if (tokens > 1) {
            Map temp = getTempSpaceHash();
            // Stored for every action type, keyed by the action type.
            temp.put(actionType, value);
            UnitOfWorkBean uowb = state.getDefaultUnitOfWork();

            // Case is ignored, so "existingappointment" also matches.
            if (actionType.toString().equalsIgnoreCase(ACTION_TYPE_EXISTING_APPOINTMENT)) {
                BioRef bioRef = BioRef.createBioRefFromString(value.toString());

                try {
                    bioBean = uowb.getBioBean(bioRef);
                } catch (BioNotFoundException bioEx) {
                    _logger.error(bioEx);
                    throw new FormException("ERROR_GET_SEL_BIO_LIST", null);
                }

                result.setFocus(bioBean);
            }
        }
        return 0;
    }
    
    /**
     * Method to tokenize a given String based on the delimiter passed to the method. 
     * Also finds the number of tokens generated. If there are at least two tokens,
     * the first is stored as the value and the second as the action type.
     * @param text the text to tokenize
     * @param delim the delimiter characters
     * @return the number of tokens
     */
    private int tokenizeString(String text, String delim){
       
        // Empty tokens are skipped, so "a||b" yields two tokens; a null bucket value throws
        // NullPointerException here.
        StringTokenizer strTok = new StringTokenizer(text,delim);
        int count = 0;
        if(strTok != null)
            count = strTok.countTokens();       
        
        if(count > 1){
            value = strTok.nextElement();
            actionType = strTok.nextElement();
        }
        
        return count;
    }

}

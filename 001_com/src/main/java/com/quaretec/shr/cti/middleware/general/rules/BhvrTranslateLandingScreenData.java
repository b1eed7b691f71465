package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.ctimanager.CtiManagerDataAccess;
import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;

/**
 * Maps the caller-entered digits of a call to a detail landing screen name and stores it in the
 * call object's application data.
 */
public class BhvrTranslateLandingScreenData extends CtiRuleBehaviorCommonImpl
    implements CtiBehavior {
    // Category used for logging
    private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrTranslateLandingScreenData.class);

    // Map of Caller Entered Digits to landing screen
    private static HashMap _landingScreensForEnteredDigits = new HashMap();
    static {
        // Keys are exact strings, so only "1" to "4" map. Other values, such as "01" or " 1",
        // yield no screen. The map is static and shared by every instance.
        _landingScreensForEnteredDigits.put("1","order");
        _landingScreensForEnteredDigits.put("2","product_instance");
        _landingScreensForEnteredDigits.put("3","request");
        _landingScreensForEnteredDigits.put("4","task");
    }

    // key to use when storing landing screen in application data
    private static final String ATTACHEDDATAKEY_DESIRED_DETAIL_LANDING_SCREEN = "DesiredDetailLandingScreen";

    /*
     * This method determines the desired detail landing screen from the caller entered digits
     * of the workItem and stores it in the application data of the call object.
     */
    public int evaluate(CtiWorkItem workItem, CtiDataAccess data) {
        if(!CtiManagerDataAccess.class.isAssignableFrom(data.getClass())) {
			_log.error("LOG_CTI_MANAGERDATAACCESS_NOT_ASSIGNABLE",// error identifier
					   "The type of data access object being used to evaluate this CTI manager behavior cannot be converted to a CTI manager type data access object (itemType,behavior) ({0},{1})", // error message
					   SuggestedCategory.CTI, // suggested category
					   workItem.getType(),getClass().toString()); // inserted values
            return -2;
        }

		CtiManagerDataAccess managerData = (CtiManagerDataAccess)data;

        // Determine desired detail landing screen
        String desiredLandingScreen = getLandingScreenFromCED(workItem,managerData);

        // Put that information on the call object
        setLandingScreenInAppData(workItem,managerData,desiredLandingScreen);

        // Returns 0 once the type check passes, even when no screen was stored.
        return 0;
    }

    /*
     * This method gets the landing screen that we should use based on the epnyParam_Call_CED parameter
     * within the event. If we cannot determine the landing screen, or there was no CED parameter
     * this method will return null.
     */
    protected String getLandingScreenFromCED(CtiWorkItem workItem, CtiManagerDataAccess managerData) {
        String callerEnteredDigits = workItem.getStringParameter("epnyParam_Call_CED");

        if(callerEnteredDigits == null)
            return null;

        // An unmapped value returns null, which makes setLandingScreenInAppData do nothing.
        String desiredLandingScreen = (String) _landingScreensForEnteredDigits.get(callerEnteredDigits);
        return desiredLandingScreen;
    }

    /*
     * This method stores the desired landing screen of a call in the application data of the
     * call object
     */
    protected void setLandingScreenInAppData(CtiWorkItem workItem, CtiManagerDataAccess managerData, String desiredLandingScreen) {
        // With no screen the call object is left as it is, so any screen stored earlier stays in
        // place.
        if(desiredLandingScreen == null)
            return;

        CtiCallObject callObj = managerData.getCallObject(workItem,false);
        // A missing call object is skipped without logging.
        if(callObj == null)
            return;

        HashMap appData = callObj.getApplicationData();
        // Application data is created on demand and attached to the call, so later readers of the
        // call see the same map.
        if(appData == null) {
            appData = new HashMap();
            callObj.setApplicationData(appData);
        }

        appData.put(ATTACHEDDATAKEY_DESIRED_DETAIL_LANDING_SCREEN,desiredLandingScreen);
    }
}

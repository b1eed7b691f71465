package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.ctimanager.CtiManagerDataAccess;
import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Class com.quaretec.shr.cti.middleware.general.rules.BhvrUpdateHoldCount
 */
public class BhvrUpdateHoldCount extends CtiRuleBehaviorCommonImpl implements CtiBehavior {
    // Category used for logging
    private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrUpdateHoldCount.class);

    // constants for the widget id
    private static final String WDG_HOLDCOUNT = "HoldCount";

    /*
     * This method evaluates the information related to the workItem using the data (call data). If the information matches
     * (and other criteria also matches) then this method perfoms actions to track the hold count. This includes:
     *  * sending UI updates for the count and visiblity of the hold count widget
     *  * updating the hold count associated with the call data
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
        String wiType = workItem.getType();

        // The count follows event order: epnyCallEstablished sets it to 0, and each epnyCallHeld
        // raises it by one. The first hold after answering therefore shows the widget.
        if (wiType.equals("epnyCallHeld")) {
            processHold(workItem,managerData);
        } else if(wiType.equals("epnyCallEstablished")) {
            processAnswered(workItem,managerData);
        } else if(wiType.equals("epnyCallDisconnected") || wiType.equals("epnyCallTerminated")) {
            // On disconnect or terminate only the widget is hidden. The stored count is not
            // cleared here.
            setUIChange(workItem, "epnyParam_UIPropsUpdates",WDG_HOLDCOUNT, BhvrManageUIState._ppHide);
        }

        return 0;
    }

    /*
     * Called when a call is answered, this method initializes the holdCount to 0
     */
    protected void processAnswered(CtiWorkItem workItem, CtiManagerDataAccess managerData) {
        HashMap appData = getAppData(workItem,managerData);
        appData.put(WDG_HOLDCOUNT,IntegerConstants.getInteger(0));
    }

    /**
     * Overload for a plain CtiDataAccess. It goes through the casting getAppData, so the data must
     * be a CtiManagerDataAccess.
     */
    protected void processAnswered(CtiWorkItem workItem, CtiDataAccess data) {
        HashMap appData = getAppData(workItem,data);
        appData.put(WDG_HOLDCOUNT,IntegerConstants.getInteger(0));
    }
    /*
     * Called when a call is put on hold, this method sends a UI update to update the number
     * displayed in the hold count widget and if the count is 0, sends an update to make the
     * hold count widget visible.
     */
    protected void processHold(CtiWorkItem workItem, CtiManagerDataAccess managerData) {
        HashMap appData = getAppData(workItem,managerData);
        int oldInt = 0;

        Integer count = (Integer) appData.get(WDG_HOLDCOUNT);
        if(count != null)
            oldInt = count.intValue();

        // The show update is sent only on the first hold, when the count is absent or 0. Later
        // holds only update the displayed number.
        if(oldInt == 0)
            setUIChange(workItem, "epnyParam_UIPropsUpdates",WDG_HOLDCOUNT, BhvrManageUIState._ppShow);

        // Example: with a stored count of 2, the widget value becomes "3" and 3 is stored back.
        Integer newValue = IntegerConstants.getInteger(oldInt+1);
        appData.put(WDG_HOLDCOUNT,newValue);
        setUIChange(workItem, "epnyParam_UIValuesUpdates",WDG_HOLDCOUNT, newValue.toString());
    }

    /**
     * Same steps as the CtiManagerDataAccess version above; the two must be kept in step.
     */
    protected void processHold(CtiWorkItem workItem, CtiDataAccess data) {
        HashMap appData = getAppData(workItem,data);
        int oldInt = 0;

        Integer count = (Integer) appData.get(WDG_HOLDCOUNT);
        if(count != null)
            oldInt = count.intValue();

        if(oldInt == 0)
            setUIChange(workItem, "epnyParam_UIPropsUpdates",WDG_HOLDCOUNT, BhvrManageUIState._ppShow);

        Integer newValue = IntegerConstants.getInteger(oldInt+1);
        appData.put(WDG_HOLDCOUNT,newValue);
        setUIChange(workItem, "epnyParam_UIValuesUpdates",WDG_HOLDCOUNT, newValue.toString());
    }

    /*
     * Adds the given name/value pair to the list of UI changes of the given type
     * for use by the ManageUIState behavior
     */
    protected void setUIChange(CtiWorkItem workItem, String changeType, String key, Object value) {
        // Updates live on the work item under the change type, so several changes in one pass
        // gather in one map. A later put for the same key replaces the earlier value.
        Map updates = (Map) workItem.getParameter(changeType);
        if(updates == null) {
            updates = new HashMap();
            workItem.setParameter(changeType,updates);
        }

        updates.put(key,value);
    }

    /*
     * This method will return the applicationData associated with the call data
     * if the call data does not include application data then a new information
     * is added and the new hashmap is returned
     */
    protected HashMap getAppData(CtiWorkItem workItem, CtiManagerDataAccess managerData) {
        // The call object is used without a null check, so callers need an existing call object
        // for the work item.
        CtiCallObject callObj = managerData.getCallObject(workItem,false);
        HashMap appData = callObj.getApplicationData();
        if(appData == null) {
            appData = new HashMap();
            callObj.setApplicationData(appData);
        }
        return appData;
    }

    protected HashMap getAppData(CtiWorkItem workItem, CtiDataAccess data) {
        // The cast throws ClassCastException when data is not a CtiManagerDataAccess.
        CtiCallObject callObj = ((CtiManagerDataAccess)data).getCallObject(workItem,false);
        HashMap appData = callObj.getApplicationData();
        if(appData == null) {
            appData = new HashMap();
            callObj.setApplicationData(appData);
        }
        return appData;
    }
}

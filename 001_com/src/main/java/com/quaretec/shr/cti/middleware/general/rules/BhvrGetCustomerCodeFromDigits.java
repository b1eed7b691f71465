/*
 * Takes the digits collected on a call and stores them as the customer ID in the work item's
 * application data map when no customer ID is already there. If the map is missing, a new one
 * holding only that ID is attached to the item. evaluate returns 0 only when it sets the code, -2
 * when it leaves the item unchanged, and 2 when anything is thrown.
 */
package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;

public class BhvrGetCustomerCodeFromDigits extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{
  /**
   * One static logger is shared by every instance of this behavior.
   */
  private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrGetCustomerCodeFromDigits.class);

  public int evaluate(CtiWorkItem inItem, CtiDataAccess inData) {
    // This stays -2 for every path that does not write a customer code: null digits, too-short
    // digits, or a customer ID key already present.
    int result = -2;
    try {
         //Get the collected digits for this call and see if they exist
         //They should be in Call_CED
         String collectedDigits = inItem.getStringParameter("epnyParam_Call_CED");
         // With no collected digits, only a debug line is logged and the item is left as it is.
         if (collectedDigits == null)  {
             _log.debug("LOG_CTI_BHVRGETCUSTOMERCODEFROMDIGITS_FOUND_NULLCOLLECTEDDIGITS",
              "BhvrGetCustomerCodeFromDigits could not get customer code from collected digits. Found null reference to digits within work item (itemType) ({0})",
              SuggestedCategory.CTI, inItem.getType());
          }
         else if (collectedDigits.length() <= 1) {
            // An empty string or a single digit such as "5" is not used as a customer code. Two or
            // more digits, such as "42", go on to the else branch.
            _log.debug("LOG_CTI_BHVRGETCUSTOMERCODEFROMDIGITS_FOUND_COLLECTEDDIGITS_WITH_LENGTH_ONE_OR_LESS",
             "BhvrGetCustomerCodeFromDigits could not get customer code from collected digits. Found reference to digits within work item, but length of digits is one or less (itemType) ({0})",
             SuggestedCategory.CTI, inItem.getType());

         }
         else {
            HashMap appData = (HashMap)inItem.getParameter("epnyParam_ApplicationData");
            if(appData != null)
            {
                // This value is used only in the log message below.
                String existingCustomerCode = (String)appData.get("Customer_ID");
                // This checks for the key, not the value, so a Customer_ID key mapped to null
                // still counts as existing and is not overwritten.
                if(!appData.containsKey("Customer_ID"))  {
                    //The appData exists, but there's no customer ID code within it.
                    //Set the customer code here
                    _log.info("LOG_CTI_BHVRGETCUSTOMERCODEFROMDIGITS_WILL_SET_CUSTOMERCODE_FROM_COLLECTEDDIGITS",
                         "BhvrGetCustomerCodeFromDigits will set customer code within work item, based on collected digits (itemType,collectedDigits) ({0},{1})",
                         SuggestedCategory.CTI, inItem.getType(), collectedDigits);
                    // This writes into the map the work item already holds, so no setParameter
                    // call is needed here.
                    appData.put("Customer_ID", collectedDigits);
                    result = 0;
                }
                else {
                    _log.debug("LOG_CTI_BHVRGETCUSTOMERCODEFROMDIGITS_FOUND_ALREADYEXISTINGCUSTOMERCODE",
                         "BhvrGetCustomerCodeFromDigits will not get customer code from collected digits. Found customer code already exists within work item (itemType,itemAppDataCustomerID,collectedDigits) ({0},{1},{2})",
                         SuggestedCategory.CTI, inItem.getType(), existingCustomerCode, collectedDigits);
                }
            }
            else {
                //need to set the customer code here
                 _log.info("LOG_CTI_BHVRGETCUSTOMERCODEFROMDIGITS_WILL_SET_CUSTOMERCODE_FROM_COLLECTEDDIGITS",
                         "BhvrGetCustomerCodeFromDigits will set customer code within work item, based on collected digits (itemType,collectedDigits) ({0},{1})",
                         SuggestedCategory.CTI, inItem.getType(), collectedDigits);
                 // No map was attached to the item, so a new one is built and stored back as the
                 // application data parameter.
                 appData = new HashMap();
                 appData.put("Customer_ID", collectedDigits);
                 inItem.setParameter("epnyParam_ApplicationData", appData);
                 result = 0;
            }
         }
    }
    catch (Throwable t) {
        // This catches Throwable, which includes a ClassCastException when the application data is
        // not a HashMap or Customer_ID is not a String. It logs the error and returns 2.
        _log.error(new EpiException("EXP_CTI_BHVRGETCUSTOMERCODEFROMDIGITS_EXCEPTION_DURING_EVALUATE",
        		"Exception while BhvrGetCustomerCodeFromDigits was evaluating", t));
       result = 2;
    }
    return result;
    }
 }

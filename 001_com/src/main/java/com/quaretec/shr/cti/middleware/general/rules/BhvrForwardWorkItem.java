package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.ctimanager.CtiManagerDataAccess;
import com.quaretec.shr.cti.ctimanager.CtiManagerImpl;
import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiLocation;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;

public class BhvrForwardWorkItem
      extends CtiRuleBehaviorCommonImpl
      implements CtiBehavior {
   private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrForwardWorkItem.class);

   /**
    * evaluate forwards the work item, adding call ids and agent state taken from the agent's call list
    * when the item goes to the provider. Returns -2 if the data access object is not a CTI manager one,
    * 0 otherwise.
    *
    * @param inWorkItem CtiWorkItem
    * @param inData CtiDataAccess
    * @return int
    */
   public int evaluate(CtiWorkItem inWorkItem, CtiDataAccess inData) {
      //make sure data access object type is well-known
      if (!CtiManagerDataAccess.class.isAssignableFrom(inData.getClass()))  {
         // Any data access that is not a CtiManagerDataAccess is rejected here, before the cast
         // below, so the cast cannot fail.
         _log.error("LOG_CTI_MANAGERDATAACCESS_NOT_ASSIGNABLE",
               "The type of data access object being used to evaluate this CTI manager behavior cannot be converted to a CTI manager type data access object (itemType,behavior) ({0},{1})",
               SuggestedCategory.CTI, inWorkItem.getType(), this.getClass().toString());
         // -2 is the only non-zero result; every path past this check returns 0, whether or not
         // the item is forwarded.
         return -2;
      }
      //cast to CtiManagerDataAccess
      CtiManagerDataAccess managerData = (CtiManagerDataAccess)inData;

      int lRetVal = 0;
      String            lType     = inWorkItem.getType();
      CtiLocation  dest = null;
      boolean               forwardItem = true;

      dest = inWorkItem.getDestination();

      //log this item
      _log.info("LOG_CTI_BHVR_FORWARD",
            "BhvrForwardWorkItem forwarding item (type,dest,callHandleId)({0},{1},{2})",
            SuggestedCategory.CTI, inWorkItem.getType(), dest, inWorkItem.getParameter("epnyParam_Call_Handle_ID"));

      //Make sure that a valid dialed number is present for this item.  If not, an
      //error item is sent back to the application.
      if (isDialedNumberInvalidForOutboundItem(inWorkItem, managerData))  {
         // A bad dialed number only clears forwardItem. The call checks below still run, and they
         // may add parameters to the item or send another error item.
         forwardItem = false;
      }


      // Call data is added only to items bound for the provider that carry a call handle. Login,
      // logout, agent state and make-call items skip this block, so they are forwarded without the
      // agent-state check.
      if(dest.getLocationType()!=null && dest.getLocationType().equals("provider") &&
        inWorkItem.getParameter("epnyParam_Call_Handle_ID") != null &&
        !lType.equals("epnyLoginAgent") &&
        !lType.equals("epnyLogoutAgent") &&
        !lType.equals("epnyAgentLoggedOff") &&
        !lType.equals("epnyAgentLoggedOn") &&
        !lType.equals("epnyMakeCall")) {

         //make sure that an agent already exists - need agentInfo later
         AgentInfo agentInfo = managerData.getAgentInfo(inWorkItem, false);
         // Missing agent info, or agent info with a null state, goes to the last else branch. That
         // branch blocks forwarding and sends the same login error as a logged-out agent.
         if (agentInfo!=null && agentInfo.getState()!=null) {
            String agentState = agentInfo.getState();
            // Only "logout" and "invalid" block the item. Any other state string, including an
            // unexpected one, goes on to the call lookup.
            if (agentState.equals("logout") || agentState.equals("invalid")) {
               _log.error("LOG_CTI_BHVR_FORWARD_AGENTSTATE_NOT_LOGGEDIN",
                     "BhvrForwardWorkItem found agent state not logged in for this call. Will not forward (type)({0})",
                     SuggestedCategory.CTI, inWorkItem.getType());
               forwardItem = false;
               managerData.sendErrorItemToApplication(inWorkItem,
               "TXT_AGENT_MUST_BE_LOGGED_IN_FOR_CALL_REQUEST",
               "Agent must be logged in to CTI before making call requests. Please close all call tabs and end all calls manually before logging back in to CTI.",
                     null, true);
            }
            else {

               Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");
               // The call list is keyed by the item's agent user id. If no list is found, the item
               // is still forwarded, but without call ids.
               CallList lList = (CallList)managerData.getData(agentLogin, "CallList");
               if(lList!=null) {
                  _log.debug("LOG_CTI_BHVR_FORWARD_AGENT",
                        "BhvrForwardWorkItem forwarding item agent retrieved (type,agent)({0},{1})",
                        SuggestedCategory.CTI, inWorkItem.getType(), agentLogin);
                  //look up the call for this item
                  CtiCallObject lCall = lList.getCallObjectFromApplicationID((GUID)inWorkItem.getParameter("epnyParam_Call_Handle_ID"));
                  // The lookup uses the item's application call handle. When it succeeds, the call
                  // id for that handle is added to the outgoing item.
                  if(lCall!=null) {
                     _log.info("LOG_CTI_BHVR_FORWARD_CALL",
                           "BhvrForwardWorkItem forwarding item call object retrieved (type,call id)({0},{1})",
                           SuggestedCategory.CTI, inWorkItem.getType(), lCall.getCallID());
                     inWorkItem.setParameter("epnyParam_Call_ID", lCall.getCallID());
                     // A linked handle adds a secondary call id only when that call is found in
                     // the same agent's list. A handle with no match there is ignored.
                     GUID otherCallHandle = lCall.getOtherApplicationHandle();
                     if(otherCallHandle !=null)  {
                        CtiCallObject consultCall = lList.getCallObjectFromApplicationID(otherCallHandle);
                        if (consultCall!=null)  {
                           //add the consult call ID to this work item as epnyParam_Call_SecondaryID
                           inWorkItem.setParameter("epnyParam_Call_SecondaryID", consultCall.getCallID());
                           _log.info("LOG_CTI_BHVR_FORWARD_CALL_CONSULT",
                                 "BhvrForwardWorkItem forwarding item consult call object retrieved (type,call id,consult Call ID)({0},{1},{2})",
                                 SuggestedCategory.CTI, inWorkItem.getType(), lCall.getCallID(), consultCall.getCallID());
                        }
                     }
                     //If the type of work item is associate data, check to make sure that
                     //the existing customer context is not more descriptive than
                     //the new customer context coming in.  If it is, we will not forward
                     //this item.
                     if (lType.equals("epnyAssociateData"))  {
                        // This comparison can only clear forwardItem. It never adds data to the
                        // item.
                        HashMap newAppData = (HashMap)inWorkItem.getParameter("epnyParam_ApplicationData");
                        if (newAppData !=null)  {
                           // Judging by the log text, index 0 is the customer id, 1 the main
                           // context and 2 the read-only flag. Without an id at index 0 the item
                           // forwards unchanged.
                           Object[] newCustomerContext = CtiManagerImpl.parseCustomerContext((String)newAppData.get("Customer_ID"));
                           if (newCustomerContext !=null && newCustomerContext[0] !=null)  {
                              _log.debug("LOG_CTI_BHVR_FORWARD_RETRIEVED_NEWCUSTOMERCONTEXT",
                                    "Retrieved new customer context (id,main,readonly)({0},{1},{2})",
                                    SuggestedCategory.CTI, newCustomerContext[0],newCustomerContext[1],newCustomerContext[2]);
                              HashMap existingAppData = lCall.getApplicationData();
                              if (existingAppData !=null)  {
                                 Object[] existingCustomerContext = CtiManagerImpl.parseCustomerContext((String)existingAppData.get("Customer_ID"));
                                 if (existingCustomerContext!=null && existingCustomerContext[0]!=null)  {
                                    _log.debug("LOG_CTI_BHVR_FORWARD_RETRIEVED_EXISTINGCUSTOMERCONTEXT",
                                          "Retrieved existing customer context (id,main,readonly)({0},{1},{2})",
                                          SuggestedCategory.CTI, existingCustomerContext[0],existingCustomerContext[1],existingCustomerContext[2]);
                                    // Contexts for different customer ids are never compared. A
                                    // change of customer is always forwarded.
                                    if (((String)existingCustomerContext[0]).equals((String)newCustomerContext[0]))  {
                                       // The item is dropped in exactly one case: the ids match,
                                       // the existing main context is set and the new one is null.
                                       // For example, existing (C1, M1) and new (C1, null) is
                                       // dropped, while new (C1, M2) is forwarded.
                                       if (existingCustomerContext[1] !=null && newCustomerContext[1]==null)  {
                                          //Found existing customer context more descriptive than new context. Will skip forwarding work item
                                          _log.info("LOG_CTI_BHVR_FORWARD_FOUND_EXISTINGCONTEXT_MORE_DESCRIPTIVE",
                                                "Found existing customer context more descriptive than new context. Will skip forwarding work item (itemType,customerID,existingMainContext)({0},{1},{2})",
                                                SuggestedCategory.CTI, inWorkItem.getType(), existingCustomerContext[0], existingCustomerContext[1]);
                                          forwardItem=false;
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                     //else if the work item is hangup call, single-step transfer or complete transfer,
                     //add the agent last requested ready state to the work item.
                     else if (lType.equals("epnyHangupCall") ||
                              lType.equals("epnySingleStepTransfer")||
                              lType.equals("epnyCompleteTransfer"))  {
                        // Hangup and transfer completions carry the agent's last requested ready
                        // state, so the provider receives it with the call request.
                        inWorkItem.setParameter("epnyParam_AgentLastRequestedReadyState",
                            agentInfo.getLastRequestedReadyState());

                     }
                  }
                  //if no call was present, just forward it and don't add call id to item.
                  else {
                     //If the type of work item is associate data or dissociate data,
                     //don't forward it.
                     if (lType.equals("epnyAssociateData") || lType.equals("epnyDissociateData"))  {
                        // Associate and dissociate items with no matching call are dropped
                        // silently. No error item is sent.
                        forwardItem = false;
                     }
                     else {
                        // All other types are still forwarded when their call is not found, but
                        // without epnyParam_Call_ID.
                        _log.error("LOG_CTI_BHVR_FORWARD_NOCALL",
                              "BhvrForwardWorkItem did not find call. Will forward anyway (type)({0})",
                              SuggestedCategory.CTI, inWorkItem.getType());
                     }
                  }
               }
               else {
                  _log.error("LOG_CTI_BHVR_FORWARD_NOAGENT",
                        "BhvrForwardWorkItem did not find call list for this agent. Will forward anyway (type)({0})",
                        SuggestedCategory.CTI, inWorkItem.getType());
               }
            }
         }
         else {
            _log.error("LOG_CTI_BHVR_FORWARD_NOAGENTSTATE",
                  "BhvrForwardWorkItem did not find agent state info for this call. Will not forward (type)({0})",
                  SuggestedCategory.CTI, inWorkItem.getType());
            // This sends the same error item as a logged-out agent, so the application cannot tell
            // the two cases apart.
            forwardItem = false;
            managerData.sendErrorItemToApplication(inWorkItem,
               "TXT_AGENT_MUST_BE_LOGGED_IN_FOR_CALL_REQUEST",
               "Agent must be logged in to CTI before making call requests. Please close all call tabs and end all calls manually before logging back in to CTI.",
                     null, true);

         }
      }

      //forward item if appropriate
      if (forwardItem)  {
         // The agent id is set on the item before it is handed on, so the forwarded item carries
         // it.
         managerData.setAgentIDIfDestinationProvider(inWorkItem);
         managerData.forwardWorkItem(inWorkItem);
      }

      return lRetVal;
   }
   /**
    * isDialedNumberInvalidForOutboundItem checks to see if the work item is an outbound call type,
    * and if so, makes sure that it has a valid dialed number string.
    * @param inItem CtiWorkItem the item being evaluated
    * @return boolean true if the dialed number is missing or invalid for this outbound call type
    */
   public boolean isDialedNumberInvalidForOutboundItem(CtiWorkItem inItem, CtiManagerDataAccess inManagerData)  {
      // Only these outbound types going to the provider are checked. Every other item returns
      // false, whatever its dialed number.
      if (inItem.getDestination().getLocationType() !=null &&
          inItem.getDestination().getLocationType().equals("provider") &&
          (inItem.getType().equals("epnyMakeCall") ||
           inItem.getType().equals("epnyInitiateTransfer")||
           inItem.getType().equals("epnyInitiateConference") ||
           inItem.getType().equals("epnyInitiateConsultation")||
           inItem.getType().equals("epnySingleStepTransfer") ||
           inItem.getType().equals("epnySingleStepConference") ))  {

         //check for the dialed number within this item
         String itemDialedNumber =
               inItem.getStringParameter("epnyParam_Call_DialedNumber");
         // A null number sends an error item and returns true. An empty string is not null, so it
         // goes on to the character check.
         if (itemDialedNumber==null)  {
            inManagerData.sendErrorItemToApplication(inItem, "TXT_NO_DIALED_NUMBER",
               "Please specify a number to dial.", null, false);
            _log.error("LOG_CTI_BHVR_FORWARD_NO_DIALEDNUMBER_FOR_OUTBOUNDITEM",
                  "No dialed number present for this outbound call work item (itemType) ({0})",
               SuggestedCategory.CTI, inItem.getType());
               return true;
         }
         else if (CtiManagerImpl.dialedNumberContainsInvalidCharacters(itemDialedNumber))  {
            // By the message text, only digits, * and # are accepted. Any other character sends an
            // error item and returns true.
            inManagerData.sendErrorItemToApplication(inItem, "TXT_BAD_DIALED_NUMBER",
               "Dialed number contains invalid characters. Only the following characters are allowed: any digits (0 through 9), star (*) and pound (#).",
                  null, false);
               _log.error("LOG_CTI_BHVR_FORWARD_DIALEDNUMBER_INVALID_FOR_OUTBOUNDITEM",
                     "Dialed number is invalid for this outbound call work item. Contains invalid characters. Only 0-9, * and # are allowed (itemType,itemDialedNumber) ({0},{1})",
                  SuggestedCategory.CTI, inItem.getType(), itemDialedNumber);
            return true;
         }
         else  {
            _log.debug("LOG_CTI_BHVR_FORWARD_DIALEDNUMBER_VALID_FOR_OUTBOUNDITEM",
                  "Dialed number is valid for this outbound call work item (itemType,itemDialedNumber) ({0},{1})",
               SuggestedCategory.CTI, inItem.getType(), itemDialedNumber);
         }
      }
      return false;
   }

   /**
    * isDialedNumberInvalidForOutboundItem checks to see if the work item is an outbound call type,
    * and if so, makes sure that it has a valid dialed number string.
    * @param inItem CtiWorkItem the item being evaluated
    * @return boolean true if the dialed number is missing or invalid for this outbound call type
    */
   public boolean isDialedNumberInvalidForOutboundItem(CtiWorkItem inItem, CtiDataAccess inDataAccess)  {
      // The data access is cast only on the two error paths. A caller must pass a
      // CtiManagerDataAccess, or those paths throw ClassCastException.
      if (inItem.getDestination().getLocationType() !=null &&
          inItem.getDestination().getLocationType().equals("provider") &&
          (inItem.getType().equals("epnyMakeCall") ||
           inItem.getType().equals("epnyInitiateTransfer")||
           inItem.getType().equals("epnyInitiateConference") ||
           inItem.getType().equals("epnyInitiateConsultation")||
           inItem.getType().equals("epnySingleStepTransfer") ||
           inItem.getType().equals("epnySingleStepConference") ))  {

         //check for the dialed number within this item
         String itemDialedNumber =
               inItem.getStringParameter("epnyParam_Call_DialedNumber");
         if (itemDialedNumber==null)  {
            ((CtiManagerDataAccess)inDataAccess).
                  sendErrorItemToApplication(inItem, "TXT_NO_DIALED_NUMBER",
               "Please specify a number to dial.", null, false);
            _log.error("LOG_CTI_BHVR_FORWARD_NO_DIALEDNUMBER_FOR_OUTBOUNDITEM",
                  "No dialed number present for this outbound call work item (itemType) ({0})",
               SuggestedCategory.CTI, inItem.getType());
               return true;
         }
         else if (CtiManagerImpl.dialedNumberContainsInvalidCharacters(itemDialedNumber))  {
            ((CtiManagerDataAccess)inDataAccess).
                  sendErrorItemToApplication(inItem, "TXT_BAD_DIALED_NUMBER",
               "Dialed number contains invalid characters. Only the following characters are allowed: any digits (0 through 9), star (*) and pound (#).",
                  null, false);
               _log.error("LOG_CTI_BHVR_FORWARD_DIALEDNUMBER_INVALID_FOR_OUTBOUNDITEM",
                     "Dialed number is invalid for this outbound call work item. Contains invalid characters. Only 0-9, * and # are allowed (itemType,itemDialedNumber) ({0},{1})",
                  SuggestedCategory.CTI, inItem.getType(), itemDialedNumber);
            return true;
         }
         else  {
            _log.debug("LOG_CTI_BHVR_FORWARD_DIALEDNUMBER_VALID_FOR_OUTBOUNDITEM",
                  "Dialed number is valid for this outbound call work item (itemType,itemDialedNumber) ({0},{1})",
               SuggestedCategory.CTI, inItem.getType(), itemDialedNumber);
         }
      }
      return false;
   }
}

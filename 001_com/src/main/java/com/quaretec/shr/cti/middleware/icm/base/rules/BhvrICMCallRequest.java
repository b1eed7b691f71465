package com.quaretec.shr.cti.middleware.icm.base.rules;

import com.cisco.cti.ctios.cil.Agent;
import com.cisco.cti.ctios.cil.Arg;
import com.cisco.cti.ctios.cil.Arguments;
import com.cisco.cti.ctios.cil.Call;
import com.cisco.cti.ctios.cil.CtiOs_EnumStrings;
import com.cisco.cti.ctios.cil.CtiOs_Enums;
import com.cisco.cti.ctios.cil.WaitObject;
import com.cisco.cti.ctios.util.CtiOs_IKeywordIDs;
import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.icm.base.provider.AgentSession;
import com.quaretec.shr.cti.middleware.icm.base.provider.DeviceState;
import com.quaretec.shr.cti.middleware.icm.base.provider.ICMErrorMessages;
import com.quaretec.shr.cti.middleware.icm.base.provider.ICMProvider;
import com.quaretec.shr.cti.middleware.icm.base.provider.ICMUtil;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The behavior class gets called by the rules engine and evaluates the work item to determine 
 * which method to call.
 *
 * This behavior is invoked for the following Work Item Types:
 * epnyMakeCall,epnyAnswerCall,epnyHangupCall,epnyHoldCall,epnyRetrieveCall,epnyCancelCall,
 * epnyPickupCall,epnySwapCall,epnyCompleteConference,epnyCompleteTransfer,
 * epnySingleStepConference,epnySingleStepTransfer,
 * epnyInitiateConsultation,epnyInitiateTransfer,epnyInitiateConference,
 * epnyAssociateData,epnyDissociateData
 * 
 * <DT><B>Input Parameters:</B> 
 * <PRE>
 *      <B>epnyParam_Agent_ID </B>      : Identifies the session which is used to make the call
 *                                It is also used to identify the device from which the 
 *                                call has to be made
 *      <B>epnyParam_Call_DialedNumber</B> : (For make call, single step and consultation requests). It is modelled as a 
 *                                 call parameter since the CTI(CIL) treats it so.  
 *      <B>epnyParam_Call_ID</B>   : Identifies the call on which every operation has to be performed.
 *      <B>epnyParam_Call_SecondaryID</B>  : (Used for "epnyCancelCall" only).
 *   or 
 *      <B>epnyParam_Party_Number</B>      : DN which uniquely identifies the call, for use by callback. 
 * </PRE>
 * 
 * <DT><B>Output Parameters:</B> 
 * 
 * <DT><B>Error Handling:</B> 
 * 
 */
public class BhvrICMCallRequest extends CtiRuleBehaviorCommonImpl 
  implements
            CtiBehavior,
            CtiOs_IKeywordIDs,
            CtiOs_Enums.EventID,
            CtiOs_Enums.AgentState,
            CtiOs_Enums.SubscriberList
{
  /**
  * The evaluate method implements logic specific to the ICM Provider.
  * It makes the appropriate calls depending on the work item type.
  *
  * It performs the following:
  * <ul>
  *    <li>
  *       Based on the type of work item handles specific logic
  *    </li>
  * </ul>
  */

  public int evaluate(CtiWorkItem workItem, CtiDataAccess data)
  {
        // retV is never changed, so evaluate always returns 0 whatever happens. Failures reach the
        // application only as error work items.
        int retV = 0;
        String wiType = workItem.getType();
        _log.info("LOG_CTI_ICM_BHVRICMCALLREQUEST", "Executing rule BhvrICMCallRequest. "+
                                                      "WorkItemType:{0},WORKITEM:{1}",
                                                      SuggestedCategory.CTI,
                                                      wiType,workItem);


        // Types are matched exactly and case-sensitively. An unlisted type falls through with no
        // action and no error, and so does epnyPickupCall.
        if ( wiType.equals("epnyMakeCall") )
        {
          makeCall(data, workItem);        
        }
        else if ( wiType.equals("epnyAnswerCall") )
        {
          answerCall(data, workItem);        
        }
        else if ( wiType.equals("epnyHangupCall") )
        {
          hangupCall(data, workItem);        
        }
        else if ( wiType.equals("epnyHoldCall") )
        {
          holdCall(data, workItem);        
        }
        else if ( wiType.equals("epnyRetrieveCall") )
        {
          retrieveCall(data, workItem);        
        }
        else if ( wiType.equals("epnyCancelCall") )
        {
          cancelCall(data, workItem);        
        }
        else if ( wiType.equals("epnyPickupCall") )
        {
          // picking up a call is not handled here
        }
        else if ( wiType.equals("epnySwapCall") )
        {
          swapCall(data, workItem);        
        }
        else if ( wiType.equals("epnyCompleteConference") )
        {
          conferenceCall(data, workItem);        
        }
        else if ( wiType.equals("epnyCompleteTransfer") )
        {
          transferCall(data, workItem);        
        }
        else if ( wiType.equals("epnySingleStepConference") )
        {
          singleStepConference(data, workItem);        
        }
        else if ( wiType.equals("epnySingleStepTransfer") )
        {
          singleStepTransfer(data, workItem);        
        }
        else if ( wiType.equals("epnyInitiateConsultation") )
        {
          // The third argument is the call type passed to the CTI request and recorded in the
          // device state: 0 for consultation, 1 for transfer, 2 for conference.
          consultationCall(data, workItem, 0);        
        }
        else if ( wiType.equals("epnyInitiateTransfer") )
        {
          consultationCall(data, workItem, 1);        
        }
        else if ( wiType.equals("epnyInitiateConference") )
        {
          consultationCall(data, workItem, 2);        
        }
        else if ( wiType.equals("epnyAssociateData") )
        {
          associateCallData(data, workItem);
        }
        else if ( wiType.equals("epnyDissociateData") )
        {
          disAssociateCallData(data, workItem);
        }
        return retV;
    }

    /**
    * This method is called to associate data associated by the Application with the call 
    * 
    * <DT><B>Input Parameters:</B> 
    * <PRE>
    *      <B>epnyParam_Agent_ID</B> : Identifies the session on which the operation is to be performed.
    *      <B>epnyParam_Call_ID</B>         Identifies the call on which the operation is performed.
    *      <B>epnyParam_ApplicationData</B> : (Map)   The data to be associated on the call
    * </PRE> 
    * <DT><B>Output Parameters:</B> 
    *	 <B>None </B>
    *
    * <DT><B>Error Handling:</B>
    * <PRE>
    *  Errors are returned as a workitem with the following parameters
    * 
    *      <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *      <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *      <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "Call Cancel"
    * 
    * </PRE>
    */
  private void associateCallData(CtiDataAccess data,
                                 CtiWorkItem item)
  {     
        _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_ASSOCIATECALLDATA",
                  "Inside associateCallData. WORKITEM:{0}",
                  SuggestedCategory.CTI,item);
        try
        {
	  String agentID = item.getStringParameter("epnyParam_Agent_ID");

          AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);
          Call lCall = ICMUtil.getCallFromWorkItem(item,agentSes);

          if ( null == lCall)
          {
            // -113 is reported by every method in this class when the call cannot be resolved from
            // the work item. Request code 26 is used for every error of both ECC data methods.
            this.reportErrorToManager(data,item,26,-113);
            return;
          }

          Object appDataObj = item.getParameter("epnyParam_ApplicationData");
          
          // A missing parameter, or one that is not a Map, is reported as error -103. An empty Map
          // is accepted and sends nothing.
          if (  (null != appDataObj) && 
                (appDataObj instanceof Map) )
          {
            Map appData = (Map)appDataObj;
            // An empty map leaves the call untouched and raises no error.
            if ( (null != appData) && (!appData.isEmpty()) )
            {
              Arguments eccArgs = new Arguments();
              Iterator iter = appData.entrySet().iterator();
              while (iter.hasNext())
              {
                Map.Entry nextEntry = (Map.Entry)iter.next();
                Object nextKey = nextEntry.getKey();
                Object nextValue = nextEntry.getValue();
                // Entries with a null key or value are skipped silently. All other keys and values
                // are sent as their toString text.
                if ( (null == nextKey) || (null == nextValue) )
                {
                  continue;
                }

                String key = nextKey.toString();

                // Customer_ID is stored under its user ECC variable name
                if (key.equals("Customer_ID"))
                {
                  // Only the exact key Customer_ID is renamed; all other keys are sent unchanged.
                  key="user.epny.Customer_ID";
                }

                // now set the CTI ECC argument
                eccArgs.SetValue(key,nextValue.toString());
              }// while

              // The ECC entries are nested as one value under key 477 of the outer Arguments, the
              // same wrapping disAssociateCallData uses.
              Arguments ecc = new Arguments();ecc.SetValue(477,eccArgs);
              // The return value of SetCallData is not checked, so only an exception leads to an
              // error report here.
              lCall.SetCallData(ecc);
            }// if null !=        
          }// if null !=
          else
          {
            // Report an error here, since we were unsuccessful
            // in getting the valid Java object for associate data
            this.reportErrorToManager(data,item,26,-103);
          }

        }// try block
        catch (Throwable boo)
        {
            _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_ASSOCIATE_CALL_DATA",
                                        "Exception in associateCallData()",
                                         boo));
            // Any exception, including a failed cast, is reported with error 0.
            this.reportErrorToManager(data,item,26,0);
        }    
        return;
  }// associateCallData

    /**
    * This method is called to remove application data associated with the call.
    * 
    * <DT><B>Input Parameters:</B> 
    * <PRE>
    *      <B>epnyParam_Agent_ID</B> : Identifies the session on which the operation is to be performed.
    *      <B>epnyParam_Call_ID</B>         Identifies the call on which the operation is performed.
    *      <B>epnyParam_ApplicationData</B> : (Map)   The call data (to be removed) on the call
    * </PRE> 
    * <DT><B>Output Parameters:</B> 
    *	 <B>None </B>
    *
    * <DT><B>Error Handling:</B>
    * <PRE>
    *  Errors are returned as a workitem with the following parameters
    * 
    *      <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *      <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *      <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "Call Cancel"
    * 
    * </PRE>
    */
    private void disAssociateCallData(CtiDataAccess data,
                                      CtiWorkItem item)
    {
        _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_DISASSOCIATECALLDATA",
                  "Inside disAssociateCallData. WORKITEM:{0}",
                  SuggestedCategory.CTI,item);
        try
        {
	  String agentID = item.getStringParameter("epnyParam_Agent_ID");

          AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);
          Call lCall = ICMUtil.getCallFromWorkItem(item,agentSes);

          if ( null == lCall)
          {
            this.reportErrorToManager(data,item,26,-113);
            return;            
          }

          // The call's current ECC variables are read once before anything changes. The kept set,
          // removedMap and the delete-all log all come from this snapshot.
          Map callEccVars = ICMUtil.extractECCVariables(lCall);
          // A value that is not a Map also fails its cast and is reported through the catch block
          // with error 0.
          Map appData = (Map)item.getParameter("epnyParam_ApplicationData");

          // The parameter must be a Boolean or absent. Any other type fails the cast and ends in
          // the catch block, which reports error 0.
          Boolean boolDeleteAll = (Boolean) item.getParameter("epnyParam_DeleteAll");
          boolean deleteAll = false;

          // Entries removed from the call, for logging
          Map removedMap = new HashMap();

          // A missing epnyParam_DeleteAll counts as false, so only an explicit Boolean true takes
          // the delete-all path.
          deleteAll = (null != boolDeleteAll ) ? boolDeleteAll.booleanValue() : false;

          Arguments eccArgs = new Arguments(); 

          // The call's ECC set is rebuilt from the entries to keep, not sent as a list of
          // removals. For example, if the call holds A=1, B=2, C=3 and epnyParam_ApplicationData
          // has key B, then eccArgs gets A=1 and C=3 and removedMap gets B=2. Only the keys of the
          // application data matter; its values are ignored.
          if ( (false == deleteAll) && (null != callEccVars) && (!callEccVars.isEmpty()) 
                                    && (!appData.isEmpty()) ) 
          {
            Iterator iter = callEccVars.entrySet().iterator();
            while (iter.hasNext())
            {
              Map.Entry nextEntry = (Map.Entry)iter.next();
              Object nextKey = nextEntry.getKey();
              Object nextValue = nextEntry.getValue();
              
              // Entries with a null key or value are dropped from the rebuilt set, so they are
              // neither kept on the call nor listed in removedMap.
              if ( (null != nextKey) && (null != nextValue) )
              {
                // Matching uses the key objects as the call returned them; they are turned into
                // strings only when written to eccArgs or removedMap.
                if (!appData.containsKey(nextKey))
                {
                  // Add the key-value pairs which have to remain back into the ECC
                  eccArgs.SetValue(nextKey.toString(),nextValue.toString());
                }// if containsKey
                else
                {
                  removedMap.put(nextKey.toString(),nextValue.toString());
                }// else containsKey
              }// if null != nextKey
            }// while             
          }// if null != callEccVars 

          // This is sent on every path past the call lookup, except when deleteAll is off and the
          // application data is empty. When the loop above was skipped, because deleteAll is set
          // or the call has no ECC variables, the set sent here is empty.
          if ( deleteAll || (null == appData) || (!appData.isEmpty()) )
          {
            Arguments ecc = new Arguments();ecc.SetValue(477,eccArgs);
            lCall.SetCallData(ecc);
          }
          
          // With deleteAll the whole snapshot is logged as removed; otherwise only the entries
          // that matched a key in the application data.
          if (deleteAll)
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_DISASSOC_ALL_CALL_DATA_SUCCESS",
                        "Disassociate All Call Data SUCCEEDED. Entries Removed {0}",
                        SuggestedCategory.CTI,callEccVars.toString());
          }
          else
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_DISASSOC_CALL_DATA_SUCCESS",
                        "Disassociate Call Data SUCCEEDED. Entries Removed {0}",
                        SuggestedCategory.CTI,removedMap.toString());
          }
        }// try block
        catch (Throwable boo)
        {
            _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_DISASSOCIATE_CALL_DATA",
                                        "Exception in disAssociateCallData()",
                                         boo));
            this.reportErrorToManager(data,item,26,0);
        }
    }// disAssociateCallData


    /**
    * This method is called to make a call with the given DN 
    * 
    * <DT><B>Input Parameters:</B> 
    * <PRE>
    *      <B>epnyParam_Agent_ID</B> : Identifies the session on which the operation is to be performed.
    *                             It is also used to retrieve the info about the device to use
    *      <B>epnyParam_Call_DialedNumber</B> : The DN to call on
    * </PRE> 
    * <DT><B>Output Parameters:</B> 
    *	 <B>None </B>
    *
    * <DT><B>Error Handling:</B>
    * <PRE>
    *  Errors are returned as a workitem with the following parameters
    * 
    *      <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *      <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *      <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "Call Cancel"
    * 
    * </PRE>
    */
    private void makeCall(CtiDataAccess data,
                           CtiWorkItem  inWorkItem)
    {
      try
       {
          // makeCall has no call lookup; the call is placed through the session's current Agent
          // object.
          int lRetVal = 0;
              
          // Step 1. Get the Agent_ID out of the work item
	  String agentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
          Object agentUserID = inWorkItem.getStringParameter("epnyParam_Agent_User_ID");
          String lDN = inWorkItem.getStringParameter("epnyParam_Call_DialedNumber");


          // Step 2. Check session and agent. If invalid, issue the error and return
          if (!((ICMProvider)data).isSessionConnected(agentID,agentUserID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_MAKECALL_FAILURE_SESSION_NOT_CONNECTED",
                       "Make Call FAILED. Session not connected. agentID:{0}",
                       SuggestedCategory.CTI,agentID);
            // In every request method here, -301 is reported when the session check fails and -120
            // when the login check fails. 56 is this method's request code.
            this.reportErrorToManager(data,inWorkItem,56,-301);
            return;          
          }

          if (!((ICMProvider)data).isAgentLoggedIn(agentID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_MAKECALL_FAILURE_AGENT_NOT_LOGGEDIN",
                       "Make Call FAILED. Agent not logged in. agentID:{0}",
                       SuggestedCategory.CTI,agentID);
            this.reportErrorToManager(data,inWorkItem,56,-120);
            return;          
          }



          // Step 3. Retrieve the agent and valid lDN from the work item, initiate the call
          AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);
          Agent cAgent = agentSes.getCurrentAgent();

          Arguments rArg = new Arguments();
          // The dialed number is not validated; it goes into the request as read from the work
          // item.
          rArg.SetValue(374,lDN);
          lRetVal = cAgent.MakeCall(rArg);
          

          // A return of 0 or less is a failure, and that return value itself becomes the reported
          // error code. The same rule holds for the other call requests except consultationCall.
          if ( lRetVal <=  0)
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_MAKECALL_FAILURE",
                                "MakeCall FAILED (agent,DN,code)({0},{1},{2})",
                                 SuggestedCategory.CTI,
                                 agentID,lDN,new Integer(lRetVal));
            this.reportErrorToManager(data,inWorkItem,56,lRetVal);
          }
          else
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_MAKECALL_SUCCESS",
                                "MakeCall SUCCEEDED (agent,DN)({0},{1})",
                                 SuggestedCategory.CTI,
                                 agentID,lDN);
          }
       }// try block
       catch (Throwable boo)
       {
          _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_AGENT_MAKECALL",
                                 "Exception in ICMProvider.makeCall()",
                                 boo));
          this.reportErrorToManager(data,inWorkItem,56,0);
       }
    }// makeCall

    /**
    * This method is called to answer a call
    * 
    * <DT><B>Input Parameters:</B> 
    * <PRE>
    *      <B>epnyParam_Agent_ID</B> : Identifies the session on which the operation is to be performed.
    *      <B>epnyParam_Call_ID</B>   : Identifies the call on which the operation is performed.
    *       &nbsp; or &nbsp;
    *      <B>epnyParam_Party_Number </B>  : The primary DN that uniquely identifies this call. This 
    *                                will be used to regenerate the CallID (Party_ID)
    * </PRE> 
    * <DT><B>Output Parameters:</B> 
    *	 <B>None </B>
    *
    * <DT><B>Error Handling:</B>
    * <PRE>
    *  Errors are returned as a workitem with the following parameters
    * 
    *      <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *      <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *      <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "Call Cancel"
    * 
    * </PRE>
    */
    private void answerCall(CtiDataAccess data,
                           CtiWorkItem  inWorkItem)
    {
       try
       {
          int lRetVal = 0;

          // Step 1. Retrieve the data from the work item
	  String agentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
          Object agentUserID = inWorkItem.getStringParameter("epnyParam_Agent_User_ID");
          String callID = inWorkItem.getStringParameter("epnyParam_Call_ID");

          // Step 2. Check session and agent. If invalid, issue the error and return
          if (!((ICMProvider)data).isSessionConnected(agentID,agentUserID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_ANSWERCALL_FAILURE_SESSION_NOT_CONNECTED",
                       "Answer Call FAILED. Session not connected. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,42,-301);
            return;
          }

          if (!((ICMProvider)data).isAgentLoggedIn(agentID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_ANSWERCALL_FAILURE_AGENT_NOT_LOGGEDIN",
                       "Answer Call FAILED. Agent not logged in. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,42,-120);
            return;
          }

          // Step 3. Hold active other call
          this.holdOtherCallIfActive(data,inWorkItem);

          // Step 4. Retrieve the call from the work item
          AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);
          // Any other call with status 3 has already been put on hold by this point, even if this
          // call then turns out not to exist.
          Call lCall = ICMUtil.getCallFromWorkItem(inWorkItem,agentSes);
          
          // Step 5. More Error handling here. Check for callID based rules
          if ( null == lCall)
          {
            this.reportErrorToManager(data,inWorkItem,42,-113);
            return;            
          }

          // extract the call status
          Integer callStatus = lCall.GetValueIntObj(472);
          
          // A null status, or status 3 or 4, skips Answer and only logs that the call is
          // established. No error goes to the manager in that case.
          if ( ( null != callStatus) && 
               (callStatus.intValue() != 3) && 
               (callStatus.intValue() != 4) )
          {
            // We might decide to preempt here if the call is already established. 
            // If not, we attempt to answer the call
            lRetVal = lCall.Answer(new Arguments());

            if ( lRetVal <=  0)
            {
              _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_ANSWER_FAILURE",
                                  "Answer Call FAILED (CallID, RetCode)({0},{1})",
                                   SuggestedCategory.CTI,
                                   callID,new Integer(lRetVal));
              this.reportErrorToManager(data,inWorkItem,42,lRetVal);
            }
            else
            {
              _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_ANSWER_SUCCESS",
                                  "Answer Call SUCCEEDED (CallID)({0})",
                                   SuggestedCategory.CTI,callID);
            }
          }// if call is not established or talking
          else
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_ANSWER_ESTABLISHED_ALREADY",
                                "Call is established already (CallID)({0})",
                                 SuggestedCategory.CTI,callID);
          }          
       }// try block
       catch (Throwable boo)
       {
          _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_AGENT_ANSWERCALL",
                                 "Exception in ICMProvider.answerCall()",
                                 boo));
          this.reportErrorToManager(data,inWorkItem,42,0);
       }
    }// answerCall

    /**
    * This method is called to hangup a call
    * 
    * <DT><B>Input Parameters:</B> 
    * <PRE>
    *      <B>epnyParam_Agent_ID</B> : Identifies the session on which the operation is to be performed.
    *      <B>epnyParam_Call_ID</B>   : Identifies the call on which the operation is performed.
    *       &nbsp; or &nbsp;
    *      <B>epnyParam_Party_Number </B>  : The primary DN that uniquely identifies this call. This 
    *                                will be used to regenerate the CallID (Party_ID)
    * </PRE> 
    * <DT><B>Output Parameters:</B> 
    *	 <B>None </B>
    *
    * <DT><B>Error Handling:</B>
    * <PRE>
    *  Errors are returned as a workitem with the following parameters
    * 
    *      <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *      <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *      <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "Call Cancel"
    * 
    * </PRE>
    */
    private void hangupCall(CtiDataAccess data,
                            CtiWorkItem  inWorkItem)
    {
       int lRetVal = 0;

       try
       {
          // Step 1. Retrieve the input values from the work item.
          String callID = inWorkItem.getStringParameter("epnyParam_Call_ID");
	  String agentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
          Object agentUserID = inWorkItem.getStringParameter("epnyParam_Agent_User_ID");

          // Step 2. Check session and agent. If invalid, issue the error and return
          if (!((ICMProvider)data).isSessionConnected(agentID,agentUserID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HANGUP_FAILURE_SESSION_NOT_CONNECTED",
                       "Hangup Call FAILED. Session not connected. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,44,-301);
            return;
          }

          if (!((ICMProvider)data).isAgentLoggedIn(agentID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HANGUP_FAILURE_AGENT_NOT_LOGGEDIN",
                       "Hangup Call FAILED. Agent not logged in. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,44,-120);
            return;
          }


          // Step 3. Retrieve the session and call
          AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);
          Call lCall = ICMUtil.getCallFromWorkItem(inWorkItem,agentSes);

          // Step 4. More Error handling here. Check for callID based rules
          if ( null == lCall)
          {
            this.reportErrorToManager(data,inWorkItem,44,-113);
            return;            
          }

          // Step 5: clear connection
          lRetVal = lCall.ClearConnection(new Arguments());

          if ( lRetVal <=  0)
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HANGUP_FAILURE",
                                "Hangup Call FAILED (agent,callid,code)({0},{1})",
                                 SuggestedCategory.CTI,
                                 callID,new Integer(lRetVal));
            this.reportErrorToManager(data,inWorkItem,44,lRetVal);
          }
          else
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HANGUP_SUCCESS",
                                "Hangup Call SUCCEEDED (callid)({0})",
                                 SuggestedCategory.CTI,callID);
          }
       }// try block 
       catch (Throwable boo)
       {
          _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_AGENT_HANGUPCALL",
                                 "Exception in ICMProvider.hangupCall()",
                                 boo));
          this.reportErrorToManager(data,inWorkItem,44,0);
       }
    }// hangupCall


    /**
    * This method is called to hold a call
    * 
    * <DT><B>Input Parameters:</B> 
    * <PRE>
    *      <B>epnyParam_Agent_ID</B> : Identifies the session on which the operation is to be performed.
    *      <B>epnyParam_Call_ID</B>   : Identifies the call on which the operation is performed.
    *       &nbsp; or &nbsp;
    *      <B>epnyParam_Party_Number </B>  : The primary DN that uniquely identifies this call. This 
    *                                will be used to regenerate the CallID (Party_ID)
    * </PRE> 
    * <DT><B>Output Parameters:</B> 
    *	 <B>None </B>
    *
    * <DT><B>Error Handling:</B>
    * <PRE>
    *  Errors are returned as a workitem with the following parameters
    * 
    *      <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *      <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *      <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "Call Cancel"
    * 
    * </PRE>
    */
    private void holdCall(CtiDataAccess data,
                         CtiWorkItem  inWorkItem)
    {
       int lRetVal = 0;

       try
       {
          // Step 1. Retrieve the input values from the work item.
          String callID = inWorkItem.getStringParameter("epnyParam_Call_ID");
          String agentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
          Object agentUserID = inWorkItem.getStringParameter("epnyParam_Agent_User_ID");

          // Step 2. Check session and agent. If invalid, issue the error and return
          if (!((ICMProvider)data).isSessionConnected(agentID,agentUserID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HOLDCALL_FAILURE_SESSION_NOT_CONNECTED",
                       "Hold Call FAILED. Session not connected. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,54,-301);
            return;
          }

          if (!((ICMProvider)data).isAgentLoggedIn(agentID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HOLDCALL_FAILURE_AGENT_NOT_LOGGEDIN",
                       "Hold Call FAILED. Agent not logged in. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,54,-120);
            return;
          }



          // Step 3. Retrieve the session and call
          AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);
          Call lCall = ICMUtil.getCallFromWorkItem(inWorkItem,agentSes);

          // Step 4. More Error handling here. Check for callID based rules
          if ( null == lCall)
          {
            this.reportErrorToManager(data,inWorkItem,54,-113);
            return;            
          }

          // Step 5. Hold the call
          lRetVal = lCall.Hold(new Arguments());

          if ( lRetVal <=  0)
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HOLD_FAILURE",
                                "Hold Call FAILED (agent,callid,code)({0},{1})",
                                 SuggestedCategory.CTI,
                                 callID,new Integer(lRetVal));
            this.reportErrorToManager(data,inWorkItem,54,lRetVal);
          }
          else
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HOLD_SUCCESS",
                                "Hold Call SUCCEEDED (callid)({0})",
                                 SuggestedCategory.CTI,callID);
          }
       }// try(Throwable)
       catch (Throwable boo)
       {
          _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_AGENT_HOLDCALL",
                                 "Exception in ICMProvider.holdCall()",
                                 boo));
          this.reportErrorToManager(data,inWorkItem,54,0);
       }
    }// holdCall

    /**
    * This method is called to retrieve a call
    * 
    * <DT><B>Input Parameters:</B> 
    * <PRE>
    *      <B>epnyParam_Agent_ID</B> : Identifies the session on which the operation is to be performed.
    *      <B>epnyParam_Call_ID</B>   : Identifies the call on which the operation is performed.
    *       &nbsp; or &nbsp;
    *      <B>epnyParam_Party_Number </B>  : The primary DN that uniquely identifies this call. This 
    *                                will be used to regenerate the CallID (Party_ID)
    * </PRE> 
    * <DT><B>Output Parameters:</B> 
    *	 <B>None </B>
    *
    * <DT><B>Error Handling:</B>
    * <PRE>
    *  Errors are returned as a workitem with the following parameters
    * 
    *      <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *      <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *      <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "Call Cancel"
    * 
    * </PRE>
    */
    private void retrieveCall(CtiDataAccess data,
                         CtiWorkItem  inWorkItem)
    {
       int lRetVal = 0;

       try
       {
          // Step 1. Hold the active call if there is one
          this.holdOtherCallIfActive(data,inWorkItem);
          
          // Step 2. Retrieve the input values from the work item.
          String callID = inWorkItem.getStringParameter("epnyParam_Call_ID");
          // The hold step above runs before this method reads or checks its own inputs. It does
          // its own session and login checks and reports failures under its own request code.
          String agentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
          Object agentUserID = inWorkItem.getStringParameter("epnyParam_Agent_User_ID");
                
          // Step 3. Check session and agent. If invalid, issue the error and return
          if (!((ICMProvider)data).isSessionConnected(agentID,agentUserID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_RETRIEVE_FAILURE_SESSION_NOT_CONNECTED",
                       "Retrieve Call FAILED. Session not connected. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,62,-301);
            return;
          }

          if (!((ICMProvider)data).isAgentLoggedIn(agentID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_RETRIEVE_FAILURE_AGENT_NOT_LOGGEDIN",
                       "Retrieve Call FAILED. Agent not logged in. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,62,-120);
            return;
          }

          // Step 4. Retrieve the session and call
          AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);
          Call lCall = ICMUtil.getCallFromWorkItem(inWorkItem,agentSes);

          // Step 5. More Error handling here. Check for callID based rules
          if ( null == lCall)
          {
            this.reportErrorToManager(data,inWorkItem,62,-113);
            return;            
          }

          // Step 6. Retrieve the held call
          lRetVal = lCall.Retrieve(new Arguments());

          if ( lRetVal <=  0)
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_RETRIEVE_FAILURE",
                                "Retrieve Call FAILED (agent,callid,code)({0},{1})",
                                 SuggestedCategory.CTI,
                                 callID,new Integer(lRetVal));
            this.reportErrorToManager(data,inWorkItem,62,lRetVal);
          }
          else
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_RETRIEVE_SUCCESS",
                                "Retrieve Call SUCCEEDED (callid)({0})",
                                 SuggestedCategory.CTI,callID);
          }
       }// try(Throwable)
       catch (Throwable boo)
       {
          _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_AGENT_RETRIEVECALL",
                                 "Exception in ICMProvider.retrieveCall()",
                                 boo));
          this.reportErrorToManager(data,inWorkItem,62,0);
       }
    }// retrieveCall

    /**
    * This method is called to cancel a call
    * 
    * <DT><B>Input Parameters:</B> 
    * <PRE>
    *      <B>epnyParam_Agent_ID</B> : Identifies the session on which the operation is to be performed.
    *      <B>epnyParam_Call_ID</B>   : Identifies the call on which the operation is performed.
    *       &nbsp; or &nbsp;
    *      <B>epnyParam_Party_Number </B>  : The primary DN that uniquely identifies this call. This 
    *                                will be used to regenerate the CallID (Party_ID)
    *      <B>epnyParam_Call_SecondaryID</B> : The secondary ID of the call to be cancelled
    * </PRE> 
    * <DT><B>Output Parameters:</B> 
    *	 <B>None </B>
    *
    * <DT><B>Error Handling:</B>
    * <PRE>
    *  Errors are returned as a workitem with the following parameters
    * 
    *      <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *      <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *      <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "Call Cancel"
    * 
    * </PRE>
    */
    private void cancelCall(CtiDataAccess data,
                         CtiWorkItem  inWorkItem)
    {
       int lRetVal = 0;


       try
       {
          // Step 1. Retrieve the input values from the work item.
          String callID = inWorkItem.getStringParameter("epnyParam_Call_ID");
          String secondaryCallID = inWorkItem.getStringParameter("epnyParam_Call_SecondaryID");
          String agentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
          Object agentUserID = inWorkItem.getStringParameter("epnyParam_Agent_User_ID");

          // Step 2. Check session and agent. If invalid, issue the error and return
          if (!((ICMProvider)data).isSessionConnected(agentID,agentUserID, true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_CANCELCALL_FAILURE_SESSION_NOT_CONNECTED",
                       "Cancel Call FAILED. Session not connected. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);            
            // Cancel errors are reported with request code 44, the same code hangupCall uses.
            this.reportErrorToManager(data,inWorkItem,44,-301);

            // do not disconnect stale calls if session not initialized
            return;
          }

          if (!((ICMProvider)data).isAgentLoggedIn(agentID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_CANCELCALL_FAILURE_AGENT_NOT_LOGGEDIN",
                       "Cancel Call FAILED. Agent not logged in. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,44,-120);
            return;
          }

          // Step 3. Retrieve the primary OR secondary call
          Call lCall = null;
          AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);
          // Any non-null epnyParam_Call_SecondaryID, even an empty one, switches the lookup to the
          // secondary call.
          if (secondaryCallID != null)
          { 
            lCall = ICMUtil.getSecondaryCallFromWorkItem(inWorkItem,agentSes);
          }
          else
          {
            lCall = ICMUtil.getCallFromWorkItem(inWorkItem,agentSes);            
          }

          // Step 4. More Error handling here. Check for callID based rules
          if ( null == lCall)
          {
            this.reportErrorToManager(data,inWorkItem,44,-113);
            return;            
          }

          // Step 5: clear connection
          lRetVal = lCall.ClearConnection(new Arguments());

          if ( lRetVal <=  0)
          {
            // The log names whichever ID was used for the lookup, either the secondary or the
            // primary.
            if (secondaryCallID != null)
            {
              _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_CANCEL_FAILURE_SEC",
                                  "Cancel Call FAILED (secondary callid,code)({0},{1})",
                                   SuggestedCategory.CTI,
                                   secondaryCallID,new Integer(lRetVal));
            }
            else
            {
              _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_CANCEL_FAILURE",
                                  "Cancel Call FAILED (callid,code)({0},{1})",
                                   SuggestedCategory.CTI,
                                   callID,new Integer(lRetVal));           
            }
            this.reportErrorToManager(data,inWorkItem,44,lRetVal);
          }
          else
          {
            if (secondaryCallID != null)
            {
              _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_CANCEL_SUCCESS_SEC",
                                  "Cancel Call SUCCEEDED (secondary callid)({0})",
                                    SuggestedCategory.CTI,secondaryCallID);
            }
            else
            {
              _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_CANCEL_SUCCESS",
                                  "Cancel Call SUCCEEDED (callid)({0})",
                                    SuggestedCategory.CTI,callID);
            }
          }
       }// try(Throwable)
       catch (Throwable boo)
       {
          _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_AGENT_CANCELCALL",
                                 "Exception in ICMProvider.cancelCall()",
                                 boo));
          this.reportErrorToManager(data,inWorkItem,44,0);
       }
    }// cancelCall


    /**
    * This method is called to swap calls
    * 
    * <DT><B>Input Parameters:</B> 
    * <PRE>
    *      <B>epnyParam_Agent_ID</B> : Identifies the session on which the operation is to be performed.
    *      <B>epnyParam_Call_ID</B>   : Identifies the call on which the operation is performed.
    *       &nbsp; or &nbsp;
    *      <B>epnyParam_Party_Number </B>  : The primary DN that uniquely identifies this call. This 
    *                                will be used to regenerate the CallID (Party_ID)
    * </PRE> 
    * <DT><B>Output Parameters:</B> 
    *	 <B>None </B>
    *
    * <DT><B>Error Handling:</B>
    * <PRE>
    *  Errors are returned as a workitem with the following parameters
    * 
    *      <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *      <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *      <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "Call Cancel"
    * 
    * </PRE>
    */
    private void swapCall(CtiDataAccess data,
                         CtiWorkItem  inWorkItem)
    {
       int lRetVal = 0;

       try
       {
          // Step 1. Retrieve the input values from the work item.
          String callID = inWorkItem.getStringParameter("epnyParam_Call_ID");
          String agentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
          Object agentUserID = inWorkItem.getStringParameter("epnyParam_Agent_User_ID");

          // Step 2. Check session and agent. If invalid, issue the error and return
          if (!((ICMProvider)data).isSessionConnected(agentID,agentUserID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_SWAPCALL_FAILURE_SESSION_NOT_CONNECTED",
                       "Swap Call FAILED. Session not connected. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,40,-301);
            return;
          }

          if (!((ICMProvider)data).isAgentLoggedIn(agentID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_SWAPCALL_FAILURE_AGENT_NOT_LOGGEDIN",
                       "Swap Call FAILED. Agent not logged in. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,40,-120);
            return;
          }


          // Step 3. Retrieve the session and call
          AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);
          Call lCall = ICMUtil.getCallFromWorkItem(inWorkItem,agentSes);

          // Step 4. More Error handling here. Check for callID based rules
          if ( null == lCall)
          {
            this.reportErrorToManager(data,inWorkItem,40,-113);
            return;            
          }

          // Step 5. Perform the alternate
          lRetVal = lCall.Alternate(new Arguments());

          if ( lRetVal <=  0)
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_SWAP_FAILURE",
                                "Swap Call FAILED (callid,code)({0},{1})",
                                 SuggestedCategory.CTI,
                                 callID,new Integer(lRetVal));
            this.reportErrorToManager(data,inWorkItem,40,lRetVal);
          }
          else
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_SWAP_SUCCESS",
                                "Swap Call SUCCEEDED (callid)({0})",
                                 SuggestedCategory.CTI,callID);
          }
       }// try(Throwable)
       catch (Throwable boo)
       {
          _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_AGENT_SWAPCALL",
                                 "Exception in ICMProvider.swapCall()",
                                 boo));
          this.reportErrorToManager(data,inWorkItem,40,0);
       }
    }// swapCall

    /**
    * This method is called to conference calls
    * 
    * <DT><B>Input Parameters:</B> 
    * <PRE>
    *      <B>epnyParam_Agent_ID</B> : Identifies the session on which the operation is to be performed.
    *      <B>epnyParam_Call_ID</B>   : Identifies the call on which the operation is performed.
    *       &nbsp; or &nbsp;
    *      <B>epnyParam_Party_Number </B>  : The primary DN that uniquely identifies this call. This 
    *                                will be used to regenerate the CallID (Party_ID)
    * </PRE> 
    * <DT><B>Output Parameters:</B> 
    *	 <B>None </B>
    *
    * <DT><B>Error Handling:</B>
    * <PRE>
    *  Errors are returned as a workitem with the following parameters
    * 
    *      <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *      <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *      <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "Call Cancel"
    * 
    * </PRE>
    */
    private void conferenceCall(CtiDataAccess data,
                                CtiWorkItem  inWorkItem)
    {
       int lRetVal = 0;

       try
       {
          // Step 1. Retrieve the input values from the work item.
          String callID = inWorkItem.getStringParameter("epnyParam_Call_ID");
          String agentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
          Object agentUserID = inWorkItem.getStringParameter("epnyParam_Agent_User_ID");


          // Step 2. Check session and agent. If invalid, issue the error and return
          if (!((ICMProvider)data).isSessionConnected(agentID,agentUserID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_CONFERENCECALL_FAILURE_SESSION_NOT_CONNECTED",
                       "Conference Call FAILED. Session not connected. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,48,-301);
            return;
          }

          if (!((ICMProvider)data).isAgentLoggedIn(agentID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_CONFERENCECALL_FAILURE_AGENT_NOT_LOGGEDIN",
                       "Conference Call FAILED. Agent not logged in. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,48,-120);
            return;
          }


          // Step 3. Retrieve the session and call
          AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);
          Call lCall = ICMUtil.getCallFromWorkItem(inWorkItem,agentSes);

          // Step 4. More Error handling here. Check for callID based rules
          if ( null == lCall)
          {
            this.reportErrorToManager(data,inWorkItem,48,-113);
            return;            
          }

          // Step 5. Perform the conference
          lRetVal = lCall.Conference(new Arguments());

          if ( lRetVal <=  0)
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_CONFERENCE_CALL_FAILURE",
                                "Conference Call FAILED (callid,code)({0},{1})",
                                 SuggestedCategory.CTI,
                                 callID,new Integer(lRetVal));
            this.reportErrorToManager(data,inWorkItem,48,lRetVal);
          }
          else
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_CONFERENCE_CALL_SUCCESS",
                                "Conference Call SUCCEEDED (callid)({0})",
                                 SuggestedCategory.CTI,callID);
          }
       }// try(Throwable)
       catch (Throwable boo)
       {
          _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_AGENT_CONFERENCE_CALL",
                                 "Exception in ICMProvider.conferenceCall()",
                                 boo));
          this.reportErrorToManager(data,inWorkItem,48,0);
       }
       return;

    }// conferenceCall

    /**
    * This method is called to transfer a call
    * 
    * <DT><B>Input Parameters:</B> 
    * <PRE>
    *      <B>epnyParam_Agent_ID</B> : Identifies the session on which the operation is to be performed.
    *      <B>epnyParam_Call_ID</B>   : Identifies the call on which the operation is performed.
    *       &nbsp; or &nbsp;
    *      <B>epnyParam_Party_Number </B>  : The primary DN that uniquely identifies this call. This 
    *                                will be used to regenerate the CallID (Party_ID)
    * </PRE> 
    * <DT><B>Output Parameters:</B> 
    *	 <B>None </B>
    *
    * <DT><B>Error Handling:</B>
    * <PRE>
    *  Errors are returned as a workitem with the following parameters
    * 
    *      <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *      <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *      <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "Call Cancel"
    * 
    * </PRE>
    */
    private void transferCall(CtiDataAccess data,
                             CtiWorkItem  inWorkItem)
    {
       int lRetVal = 0;

       try
       {
          // Step 1. Retrieve the input values from the work item.
          String callID = inWorkItem.getStringParameter("epnyParam_Call_ID");
          String agentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
          Object agentUserID = inWorkItem.getStringParameter("epnyParam_Agent_User_ID");


          // Step 2. Check session and agent. If invalid, issue the error and return
          if (!((ICMProvider)data).isSessionConnected(agentID,agentUserID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_TRANSFERCALL_FAILURE_SESSION_NOT_CONNECTED",
                       "Transfer Call FAILED. Session not connected. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,64,-301);
            return;
          }

          if (!((ICMProvider)data).isAgentLoggedIn(agentID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_TRANSFERCALL_FAILURE_AGENT_NOT_LOGGEDIN",
                       "Transfer Call FAILED. Agent not logged in. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,64,-120);
            return;
          }

          // Step 3. Retrieve the session and call
          AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);
          Call lCall = ICMUtil.getCallFromWorkItem(inWorkItem,agentSes);

          // Step 4. More Error handling here. Check for callID based rules
          if ( null == lCall)
          {
            this.reportErrorToManager(data,inWorkItem,64,-113);
            return;            
          }

          // Step 5. Perform the actual transfer
          lRetVal = lCall.Transfer(new Arguments());

          if ( lRetVal <= 0)
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_TRANSFER_CALL_FAILURE",
                                "Transfer Call FAILED (callid,code)({0},{1})",
                                 SuggestedCategory.CTI,
                                 callID,new Integer(lRetVal));
            this.reportErrorToManager(data,inWorkItem,64,lRetVal);
          }
          else
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_TRANSFER_CALL_SUCCESS",
                                "Transfer Call SUCCEEDED (callid)({0})",
                                 SuggestedCategory.CTI,callID);
          }
       }// try(Throwable)
       catch (Throwable boo)
       {
          _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_AGENT_TRANSFER_CALL",
                                 "Exception in ICMProvider.transferCall()",
                                 boo));
          this.reportErrorToManager(data,inWorkItem,64,0);
       }
    }// transferCall

    /**
    * This method is called to conference a call to a DN in a single step 
    * 
    * <DT><B>Input Parameters:</B> 
    * <PRE>
    *      <B>epnyParam_Agent_ID</B> : Identifies the session on which the operation is to be performed.
    *      <B>epnyParam_Call_ID</B>   : Identifies the call on which the operation is performed.
    *       &nbsp; or &nbsp;
    *      <B>epnyParam_Party_Number </B>  : The primary DN that uniquely identifies this call. This 
    *                                will be used to regenerate the CallID (Party_ID)
    *      <B>epnyParam_Call_DialedNumber</B> : The DN to conference to
    * </PRE> 
    * <DT><B>Output Parameters:</B> 
    *	 <B>None </B>
    *
    * <DT><B>Error Handling:</B>
    * <PRE>
    *  Errors are returned as a workitem with the following parameters
    * 
    *      <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *      <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *      <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "Call Cancel"
    * 
    * </PRE>
    */
    private void singleStepConference(CtiDataAccess data,
                                 CtiWorkItem  inWorkItem)
    {
       int lRetVal = 0;

       try
       {
          // Step 1. Retrieve the input values from the work item.
          String callID = inWorkItem.getStringParameter("epnyParam_Call_ID");
          String agentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
          Object agentUserID = inWorkItem.getStringParameter("epnyParam_Agent_User_ID");


          // Step 2. Check session and agent. If invalid, issue the error and return
          if (!((ICMProvider)data).isSessionConnected(agentID,agentUserID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_SINGLESTEPCONFERENCECALL_FAILURE_SESSION_NOT_CONNECTED",
                       "Single step conference Call FAILED. Session not connected. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,50,-301);
            return;
          }

          if (!((ICMProvider)data).isAgentLoggedIn(agentID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_SINGLESTEPCONFERENCECALL_FAILURE_AGENT_NOT_LOGGEDIN",
                       "Single step conference Call FAILED. Agent not logged in. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,50,-120);
            return;
          }

          // Step 3. Retrieve the session and call
          AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);
          Call lCall = ICMUtil.getCallFromWorkItem(inWorkItem,agentSes);

          // Step 4. More Error handling here. Check for callID based rules
          if ( null == lCall)
          {
            this.reportErrorToManager(data,inWorkItem,50,-113);
            return;            
          }

          // Step 5. retrieve DN we have to conference to
          String lDN = inWorkItem.getStringParameter("epnyParam_Call_DialedNumber");
          // The dialed number is not checked here; whatever the work item holds goes into the
          // request.
          Arguments rArg = new Arguments();
          rArg.SetValue(374,lDN);

          // The device state is keyed by the agent user ID, not epnyParam_Agent_ID. Without a
          // stored state the request is still sent.
          Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");

          // set this pending call type
          DeviceState dnState = (DeviceState) data.getData(agentLogin, "Device_State");
          // The device state is marked as awaiting type 2 before the request is sent. This is the
          // same value consultationCall records for epnyInitiateConference.
          if(dnState != null)
          {
            // store independently for the module
            dnState.setAwaitingCall(2);
          }

          // The pending type set above stays in place even if this request fails.
          lRetVal = lCall.SingleStepConference(rArg);

          if ( lRetVal <=  0)
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_SINGLE_STEP_CONF_FAILURE",
                                "Single step conference FAILED (callid,code)({0},{1})",
                                 SuggestedCategory.CTI,
                                 callID,new Integer(lRetVal));
            this.reportErrorToManager(data,inWorkItem,50,lRetVal);
          }
          else
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_SINGLE_STEP_CONF_SUCCESS",
                                "Single step conference SUCCEEDED (callid)({0})",
                                 SuggestedCategory.CTI,callID);
          }
       }// try(Throwable)
       catch (Throwable boo)
       {
          _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_SINGLE_STEP_CONF",
                                 "Exception in ICMProvider.doSingleStepConference()",
                                 boo));
          this.reportErrorToManager(data,inWorkItem,50,0);
       }
    }// singleStepConference

    /**
    * This method is called to transfer a call to a DN in a single step 
    * 
    * <DT><B>Input Parameters:</B> 
    * <PRE>
    *      <B>epnyParam_Agent_ID</B> : Identifies the session on which the operation is to be performed.
    *      <B>epnyParam_Call_ID</B>   : Identifies the call on which the operation is performed.
    *       &nbsp; or &nbsp;
    *      <B>epnyParam_Party_Number </B>  : The primary DN that uniquely identifies this call. This 
    *                                will be used to regenerate the CallID (Party_ID)
    *      <B>epnyParam_Call_DialedNumber</B> : The DN to transfer to
    * </PRE> 
    * <DT><B>Output Parameters:</B> 
    *	 <B>None </B>
    *
    * <DT><B>Error Handling:</B>
    * <PRE>
    *  Errors are returned as a workitem with the following parameters
    * 
    *      <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *      <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *      <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "Call Cancel"
    * 
    * </PRE>
    */
    private void singleStepTransfer(CtiDataAccess data,
                                    CtiWorkItem  inWorkItem)
    {
       int lRetVal = 0;

       try
       {
          // Step 1. Retrieve the input values from the work item.
          String callID = inWorkItem.getStringParameter("epnyParam_Call_ID");
          String agentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
          Object agentUserID = inWorkItem.getStringParameter("epnyParam_Agent_User_ID");


          // Step 2. Check session and agent. If invalid, issue the error and return
          if (!((ICMProvider)data).isSessionConnected(agentID,agentUserID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_SINGLESTEPTRANSFERCALL_FAILURE_SESSION_NOT_CONNECTED",
                       "Single step transfer Call FAILED. Session not connected. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            // Errors here are reported with request code 50, as in singleStepConference and
            // consultationCall.
            this.reportErrorToManager(data,inWorkItem,50,-301);
            return;
          }

          if (!((ICMProvider)data).isAgentLoggedIn(agentID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_SINGLESTEPTRANSFERCALL_FAILURE_AGENT_NOT_LOGGEDIN",
                       "Single step transfer Call FAILED. Agent not logged in. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,50,-120);
            return;
          }

          // Step 3. Retrieve the session and call
          AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);
          Call lCall = ICMUtil.getCallFromWorkItem(inWorkItem,agentSes);

          // Step 4. More Error handling here. Check for callID based rules
          if ( null == lCall)
          {
            this.reportErrorToManager(data,inWorkItem,50,-113);
            return;            
          }

          // Step 5. retrieve DN we have to transfer to
          String lDN = inWorkItem.getStringParameter("epnyParam_Call_DialedNumber");
          Arguments rArg = new Arguments();
          rArg.SetValue(374,lDN);

          // set this pending call type
          Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");
          DeviceState dnState = (DeviceState) data.getData(agentLogin, "Device_State");
          if(dnState !=null)
          {
            // Type 1 is the same value consultationCall records for epnyInitiateTransfer, and it
            // is set before the request is sent.
            dnState.setAwaitingCall(1);
          }

          // The pending transfer type stays set in the device state whether or not this request
          // succeeds.
          lRetVal = lCall.SingleStepTransfer(rArg);

          if ( lRetVal <=  0)
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_SINGLE_STEP_TRAN_FAILURE",
                                "Single step transfer FAILED (callid,code)({0},{1})",
                                 SuggestedCategory.CTI,
                                 callID,new Integer(lRetVal));
            this.reportErrorToManager(data,inWorkItem,50,lRetVal);
          }
          else
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_SINGLE_STEP_TRAN_SUCCESS",
                                "Single step transfer SUCCEEDED (callid)({0})",
                                 SuggestedCategory.CTI,callID);
          }
       }// try(Throwable)
       catch (Throwable boo)
       {
          _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_SINGLE_STEP_TRAN",
                                 "Exception in ICMProvider.doSingleStepTransfer()",
                                 boo));
          this.reportErrorToManager(data,inWorkItem,50,0);
       }
    }// singleStepTransfer

    /**
    * This method is called to consult agent for Consultation call, Transfer and Conference 
    * 
    * <DT><B>Input Parameters:</B> 
    * <PRE>
    *      <B>epnyParam_Agent_ID</B> : Identifies the session on which the operation is to be performed.
    *      <B>epnyParam_Call_ID</B>   : Identifies the call on which the operation is performed.
    *       &nbsp; or &nbsp;
    *      <B>epnyParam_Party_Number </B>  : The primary DN that uniquely identifies this call. This 
    *                                will be used to regenerate the CallID (Party_ID)
    *      <B>epnyParam_Call_DialedNumber</B> : The DN to consult
    * </PRE> 
    * <DT><B>Output Parameters:</B> 
    *	 <B>None </B>
    *
    * <DT><B>Error Handling:</B>
    * <PRE>
    *  Errors are returned as a workitem with the following parameters
    * 
    *      <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *      <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *      <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "Call Cancel"
    * 
    * </PRE>
    */
    private void consultationCall(CtiDataAccess data,
                                  CtiWorkItem  inWorkItem,
                                  int callType)
    {
       int lRetVal = 0;

       try
       {
          // Step 1. Retrieve the input values from the work item.
          String callID = inWorkItem.getStringParameter("epnyParam_Call_ID");
          String agentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
          Object agentUserID = inWorkItem.getStringParameter("epnyParam_Agent_User_ID");


          // Step 2. Retrieve the session and call
          AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);
          // The call is looked up before the session and login checks. A missing call is reported
          // only after both checks pass, so a session or login error takes precedence.
          Call lCall = ICMUtil.getCallFromWorkItem(inWorkItem,agentSes);

          // Step 3. Check session and agent. If invalid, issue the error and return
          if (!((ICMProvider)data).isSessionConnected(agentID,agentUserID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_CONSULTATIONCALL_FAILURE_SESSION_NOT_CONNECTED",
                       "Consultation Call FAILED. Session not connected. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            // Request code 50 is used for every error of this method, whichever of the three call
            // types was requested.
            this.reportErrorToManager(data,inWorkItem,50,-301);
            return;
          }

          if (!((ICMProvider)data).isAgentLoggedIn(agentID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_CONSULTATIONCALL_FAILURE_AGENT_NOT_LOGGEDIN",
                       "Consultation Call FAILED. Agent not logged in. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,50,-120);
            return;
          }

          // Step 4. Check that the call was found
          if ( null == lCall)
          {
            this.reportErrorToManager(data,inWorkItem,50,-113);
            return;            
          }

          Arguments rArg = new Arguments();
          String lDN = inWorkItem.getStringParameter("epnyParam_Call_DialedNumber");
          rArg.SetValue(374,lDN);
          // callType is 0, 1 or 2 from evaluate, for consultation, transfer and conference. The
          // same value goes to the CTI request and to the device state below.
          rArg.SetValue(69,callType);

          // set this pending call type
          Object agentLogin = inWorkItem.getParameter("epnyParam_Agent_User_ID");
          // The device state is keyed by epnyParam_Agent_User_ID read as a raw parameter. If none
          // is stored, the pending type is not recorded but the consult call is still made.
          DeviceState dnState = (DeviceState) data.getData(agentLogin, "Device_State");
          if(dnState !=null)
          {
            // The pending type is recorded before MakeConsultCall is sent and is not reset if the
            // request fails.
            dnState.setAwaitingCall(callType);
          }

          lRetVal = lCall.MakeConsultCall(rArg);

          // A return of 0 or less counts as failure here, as in the other requests in this class.
          if ( lRetVal <= 0)
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_CONSULT_CALL_FAILURE",
                                "Consultation call FAILED (callid,code)({0},{1})",
                                 SuggestedCategory.CTI,
                                 callID,new Integer(lRetVal));
            this.reportErrorToManager(data,inWorkItem,50,lRetVal);
          }
          else
          {
            _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_CONSULT_CALL_SUCCESS",
                                "Consultation call SUCCEEDED (callid)({0})",
                                 SuggestedCategory.CTI,callID);
          }
       }// try(Throwable)
       catch (Throwable boo)
       {
          _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_CONSULT_CALL",
                                 "Exception in ICMProvider.doConsultationCall()",
                                 boo));
          this.reportErrorToManager(data,inWorkItem,50,0);
       }

    }// consultationCall

    /**
    * This method implements the automatic Hold of the currently active call, when
    * the agent requests a retrieve or an answer on a different call. This is
    * done here as opposed to at the java module level. The intention is:
    * 1. Server centricity
    * 2. To perform this inside something understood by the application server
    *    end to end. AppServer can do cross module dependence. The Java modules 
    *    cant see each other.
    *
    * It goes through every tracked call id in the device state and tries to 
    * find and hold the first other call with the established status.
    * Once it has issued the hold, it waits up to .5 sec before returning.
    *
    * 
    * <DT><B>Input Parameters:</B> 
    * <PRE>
    *      <B>epnyParam_Agent_ID</B> : Identifies the session on which the operation is to be performed.
    *      <B>epnyParam_Call_ID</B>   : Identifies the call on which the operation is performed.
    *       &nbsp; or &nbsp;
    *      <B>epnyParam_Party_Number </B>  : The primary DN that uniquely identifies this call. This 
    *                                will be used to regenerate the CallID (Party_ID)
    * </PRE> 
    * <DT><B>Output Parameters:</B> 
    *	 <B>None </B>
    *
    * <DT><B>Error Handling:</B>
    * <PRE>
    *  Session and login errors are returned as a workitem with the following parameters
    * 
    *      <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *      <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *      <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "Call Cancel"
    * 
    * </PRE>
    */
    private void holdOtherCallIfActive(CtiDataAccess data,
                                       CtiWorkItem  inWorkItem)
    {
      // Every exception here is logged and swallowed, so the calling answer or retrieve always
      // goes on to its own steps.
      try
      {      
          // Step 1. Retrieve the input values from the work item.
          String callID = inWorkItem.getStringParameter("epnyParam_Call_ID");
          String myDN = inWorkItem.getStringParameter("epnyParam_Party_Number");
          Object agentUserID = inWorkItem.getStringParameter("epnyParam_Agent_User_ID");
          // The device state is looked up by the agent user ID, not the agent ID. If none is
          // stored, nothing is held and only a warning is logged.
          DeviceState dnState = (DeviceState) data.getData(agentUserID, "Device_State");

          // Step 2. Check session and agent. If invalid, issue the error and return
          String agentID = inWorkItem.getStringParameter("epnyParam_Agent_ID");
          // These checks report under request code 55, not the caller's code, and return without
          // holding anything. The caller then runs its own session and login checks.
          if (!((ICMProvider)data).isSessionConnected(agentID,agentUserID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HOLDOTHECALLIFACTIVE_FAILURE_SESSION_NOT_CONNECTED",
                       "Hold other Call FAILED. Session not connected. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,55,-301);
            return;
          }

          if (!((ICMProvider)data).isAgentLoggedIn(agentID,true))
          {
            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HOLDOTHECALLIFACTIVE_FAILURE_AGENT_NOT_LOGGEDIN",
                       "Hold other Call FAILED. Agent not logged in. (agent,callid)({0},{1})",
                       SuggestedCategory.CTI,agentID,callID);
            this.reportErrorToManager(data,inWorkItem,55,-120);
            return;
          }

          // Step 3. Retrieve the session
          AgentSession agentSes = ((ICMProvider)data).getAgentSession(agentID);

          // A missing device state is only a warning here; it is never reported to the manager as
          // an error work item.
          if ( null != dnState)
          {
              // go through the calls tracked in the device state, skipping the input call,
              // retrieve each call object from the CTI session and hold the first one
              // that is established
              ArrayList callIDs = dnState.getCallIDs();
              // The tracked IDs are walked in stored order. The loop stops at the first call with
              // status 3, so at most one call is put on hold per request.
              Iterator callIDsIterator = callIDs.iterator();
              while (callIDsIterator.hasNext())
              {
                String nextCallID = (String)callIDsIterator.next();
                // The call being answered or retrieved is skipped by ID, so a request never puts
                // its own call on hold.
                if (nextCallID.equals(callID))
                {
                  _log.debug("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HOLD_OTHER_WILL_SKIP_CURRENT_OTHER_CALL_SINCE_ID_MATCHES_INPUT_CALLID",
                            "Will skip checking status of current other call, since callID matches input callID (callID,otherCallID,partyNumber)({0},{1},{2})",
                            SuggestedCategory.CTI,nextCallID,callID,myDN);
                  continue;
                }
                
                // If a tracked ID has no matching call in the session, this is only logged and the
                // walk moves on to the next ID.
                Call nextCall = ICMUtil.findCallInSession(nextCallID,agentSes);
                if ( null != nextCall)
                {
                  Arg nextCallStatus = nextCall.GetValue(472);
                  // A null status matches neither branch below, so the call is skipped without a
                  // log entry.
                  Integer connectionStatusInt = nextCallStatus.GetValueIntObj();

                  // if the other call is established, hold that call
                  if ( (null != connectionStatusInt) && 
                       (connectionStatusInt.intValue() == 3) )
                  {
                    _log.debug("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HOLD_OTHER_FOUND_CALL_STATUS_REQUIRES_HOLD",
                                "Found call status for other call object. Will attempt to hold (otherCallID,otherCallStatus,originalCallID,partyNumber)({0},{1},{2},{3})",
                                 SuggestedCategory.CTI,nextCallID,CtiOs_EnumStrings.LCSToString(connectionStatusInt.intValue()),callID,myDN);

                    int lRetVal = nextCall.Hold(new Arguments());
                    // A failed hold is only logged as a warning. It is not reported to the
                    // manager, and the wait below still happens.
                    if ( lRetVal > 0)    
                    {
                      _log.info("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HOLD_OTHER_CALL_SUCCESS",
                                "Hold other call SUCCEEDED (otherCallID,originalCallID,partyNumber)({0},{1},{2})",
                                 SuggestedCategory.CTI,nextCallID,callID,myDN);                
                    }
                    else
                    {
                      _log.warn("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HOLD_OTHER_CALL_FAILURE",
                                "Hold other call FAILED (otherCallID,retCode,originalCallID,partyNumber)({0},{1},{2},{3})",
                                 SuggestedCategory.CTI,nextCallID,new Integer(lRetVal),callID,myDN);                                                
                    }
                    
                    // wait for a while here, so that the Hold request is sent down. Then break out of the loop
                    Arguments argWaitObj = new Arguments();
                    WaitObject waitEvent = agentSes.getCtiOsSession().CreateWaitObject(argWaitObj);

                    argWaitObj.SetValue("Event1",55);
                    waitEvent.SetMask(argWaitObj);
                    // This blocks for at most 500 ms. The caller's answer or retrieve is sent only
                    // after it returns, so the hold request goes out first.
                    waitEvent.WaitOnMultipleEvents(500L);

                    // The loop breaks after the first hold attempt even if it failed, so any
                    // further call with status 3 is left as it is.
                    break;
                  }// if the other call is established
                  else if (null != connectionStatusInt)
                  {
                    _log.debug("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HOLD_OTHER_FOUND_CALL_STATUS_HOLD_UNNECESSARY",
                                "Found call status for other call object. Will not attempt to hold (otherCallID,otherCallStatus,originalCallID,partyNumber)({0},{1},{2},{3})",
                                 SuggestedCategory.CTI,nextCallID,CtiOs_EnumStrings.LCSToString(connectionStatusInt.intValue()),callID,myDN);
                  }//else                  
                }// not null ! if
                else
                {
                  _log.warn("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HOLD_OTHER_CANT_GET_OTHER_CALL_FROM_SESSION",
                            "Cannot get other call object from session (otherCallID,originalCallID,partyNumber)({0},{1},{2})",
                             SuggestedCategory.CTI,nextCallID,callID,myDN);
                }                  
              }// while (callIDsIterator.hasNext())
          }// if ( null != dnState)
          else
          {
            _log.warn("LOG_CTI_BHVR_ICM_CALLREQUEST_AGENT_HOLD_OTHER_CANT_GET_DN_STATE_FOR_WORKITEM_PARTYNUMBER",
                      "Cannot get DN state for party number from work item (callID,partyNumber)({0},{1})",
                       SuggestedCategory.CTI,callID,myDN);        
          }// else
        }//try (Throwable)
        catch (Throwable boo)
        {
          _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_HOLD_OTHER_CALL_IF_ACTIVE",
                                 "Exception in holdOtherCallIfActive()",
                                 boo));
        }
      return;
    }// holdOtherCallIfActive


    /**
    * This method is called to report an error to the workflow engine
    * It creates a work item of the appropriate type and routes it to the application
    * <PRE>
    *        <B>epnyParam_Error_Code</B>:	 "TXT_CISCO_ICM_xxxx"
    * 				  where xxxx is the CTI/CIL error code number
    *        <B>epnyParam_Error_Description</B>: Description of the error. e.g. "Session not connected"
    *        <B>epnyParam_Error_Data</B>:	 The call operation which failed. e.g. "MakeCall"
    * </PRE>
    * @param data Rules engine handle
    * @param inWorkItem The input work item which caused the error. The new error work item is derived from the input work item
    * @param requestCode The CTI-OS code as to what request failed
    * @param cilError The CTI-OS error which occurred while servicing this request

    */
    private void reportErrorToManager(CtiDataAccess data,
                                  CtiWorkItem inWorkItem,
                                  int requestCode,
                                  int cilError)
    {
        // Any failure while building or forwarding the error item is only logged, so callers never
        // get an exception from this method.
        try
        {

            // The error item comes from createWorkItemForApplication, so its type depends on
            // whether the input had epnyParam_Call_ID.
            CtiWorkItem wItem = createWorkItemForApplication(data, inWorkItem);
            // The identifying keys in _keysToCopy are carried over so the application can match
            // the error to its request.
            wItem.copyParameters(inWorkItem, _keysToCopy);
            String cilErrorCode = IntegerConstants.getInteger(cilError).toString();
            // For example, cilError -301 gives TXT_CISCO_ICM_-301. Exceptions, which are reported
            // with 0, give TXT_CISCO_ICM_0.
            String errCode = new StringBuffer("TXT_CISCO_ICM_").append(cilErrorCode).toString();
            // The description is looked up from the same number in string form, for example
            // "-301".
            String errDesc = ICMErrorMessages.translateErrorCode(cilErrorCode);

                    
            // The request code is turned into its event name and stored as epnyParam_Error_Data.
            String failedReq = CtiOs_EnumStrings.EventIDToString(requestCode);

            _log.error("LOG_CTI_BHVR_ICM_CALLREQUEST_REPORT_ERROR_1",
                        "Reporting error (code, description, request)({0},{1},{2})",
                         SuggestedCategory.CTI,
                         errCode,errDesc,failedReq);
            wItem.setParameter("epnyParam_Error_Code", errCode);
            wItem.setParameter("epnyParam_Error_Description", errDesc);
            wItem.setParameter("epnyParam_Error_Data", failedReq);
            data.forwardWorkItem(wItem);
        }
        catch (Throwable boo)
        {
            _log.error(new EpiException("EXP_CTI_BHVR_ICM_CALLREQUEST_REPORT_ERROR_TO_MANAGER_1",
                                        "Exception in reportErrorToManager()-1",
                                        boo));
        }    
   }// reportErrorToManager

    /**
    * This method is passed in a work item and creates an appropriate new one.
    * The input work item parameter is provided for consulting if the parameters
    * are needed
    *
    * @param data Rules engine handle
    * @param inWorkItem The input work item based on which you have to create the new one
    * 
    * @return The new created work item
    */
   private CtiWorkItem createWorkItemForApplication(CtiDataAccess data,
                                                    CtiWorkItem inWorkItem)
    {

        Object callID = inWorkItem.getParameter("epnyParam_Call_ID");
        // An item carrying epnyParam_Call_ID, whatever its value, becomes epnyCallError; without
        // it, the item becomes epnyPartyError.
        String wiType = ( callID != null ) ? "epnyCallError" : "epnyPartyError";

        CtiWorkItem newItem = data.createWorkItem(wiType);
        // The source is marked as the provider that sent the request, and the destination as the
        // application.
        newItem.getSource().setLocationType("provider");
        newItem.getSource().setProvider(inWorkItem.getSource().getProvider());
        newItem.getDestination().setLocationType("application");
        return newItem;
    }


    /** 
    * Array of keys to be copied for responses from the incoming request
    */
    private Object[] _keysToCopy=new Object[] 
    {
        "epnyParam_Agent_ID",
        "epnyParam_Agent_User_ID",
        "epnyParam_Call_ID",
        "epnyParam_Call_SecondaryID",
        "epnyParam_Party_Number",
        "epnyParam_Agent_Locale"  
    };

    /**
    * Logger instance
    */
  private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrICMCallRequest.class);
}

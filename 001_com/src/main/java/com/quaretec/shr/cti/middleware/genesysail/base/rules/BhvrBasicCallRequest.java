/*
 * Turns CTI call-control work items into Genesys AIL calls on voice interactions. evaluate logs
 * the request and passes it to proceedWorkItem, which routes on the item's type string: make-call
 * and pickup go to proceedMakeCall, and the other listed call operations go to
 * proceedBasicCallControl. Each AIL operation is wrapped in a MethodCallInfo and run through
 * GenesysAilDataAccess.executeMethodCallSynchronously. Each call carries the shared static trace
 * object, the party number as place name and the AIL version read from the data access. Before
 * dialing, answering or retrieving, putActiveCallsOnHold holds the agent's current active call,
 * and it never lets its own failures reach the caller.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilMethodArgNames;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilMethodArgTypes;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilMethodName;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilVersion;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilAgent;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilDataAccess;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilTraceByPlace;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.methodcall.MethodCallInfo;
import com.genesyslab.ail.AbstractInteraction;
import com.genesyslab.ail.AilFactory;
import com.genesyslab.ail.Dn;
import com.genesyslab.ail.Interaction;
import com.genesyslab.ail.InteractionVoice;
import com.genesyslab.ail.Place;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Rule behavior for basic call requests; it keeps no instance state, so its only shared state is
 * the two static fields below, which every instance uses.
 */
public class BhvrBasicCallRequest
   extends CtiRuleBehaviorCommonImpl
   implements CtiBehavior
{
   private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrBasicCallRequest.class);
   
   /**
    * One trace object for the whole class, passed to every synchronous AIL call made here
    * regardless of agent or place, including calls made from putActiveCallsOnHold.
    */
   private static GenesysAilTraceByPlace _traceByPlace = new GenesysAilTraceByPlace();
   
   /**
    * Evaluates and takes action on the work item.
    *
    * @param inItem Work item to evaluate.
    * @param inDataAccess Data access.
    *
    * @return Error code.
    *
    */
   public int evaluate(CtiWorkItem inItem, CtiDataAccess inDataAccess)
   {
      // Never reassigned, so evaluate returns 0 whether or not the request succeeded; failures
      // show up only in the log.
      int result = 0;
      
      // Catches Throwable, so a failed make or pickup call, which proceedMakeCall rethrows as
      // EpiException, is logged here and not passed on to the caller.
      try
      {
         String lType = inItem.getType();
         // The agent ID is read here only for the log line; the handlers read it again themselves.
         String lAgentID = inItem.getStringParameter("epnyParam_Agent_ID");
         _log.info("LOG_CTI_AIL_BHVR_BASIC_CALL_REQUEST","Evaluating Request in BhvrBasicCallRequest (Type, AgentID)({0}, {1})",SuggestedCategory.CTI,lType,lAgentID);
         proceedWorkItem(inDataAccess,inItem);
      }
      catch(java.lang.Throwable thr){
         _log.error(new EpiException("EXP_CTI_AIL_BHVR_BASIC_CALL_REQUEST", "Exception in BhvrBasicCallRequest", thr));
      }
      
      return result;

   }  // evaluate
    
   /**
    * Routes on exact, case-sensitive type strings; a type not listed in either branch is ignored
    * without any log entry. A null type throws NullPointerException at equals, which evaluate
    * catches and logs. Protected, so a subclass can add types and delegate the rest here.
    */
   protected void proceedWorkItem(CtiDataAccess inDataAccess, CtiWorkItem inItem)
       throws EpiException
   {
       String lType = inItem.getType();
       if (lType.equals("epnyMakeCall") || lType.equals("epnyPickupCall"))
       {
           // Both make-call and pickup start by creating a new interaction, so they share one
           // handler.
           proceedMakeCall(inDataAccess, inItem);
       }
       else if (lType.equals("epnyAnswerCall") || lType.equals("epnyCancelCall") ||
           lType.equals("epnyHoldCall") || lType.equals("epnyRetrieveCall") ||
           lType.equals("epnySwapCall") || lType.equals("epnyAssociateData") ||
           lType.equals("epnyDissociateData") || lType.equals("epnyHangupCall") ||
           lType.equals("epnyInitiateTransfer") || lType.equals("epnyInitiateConference") ||
           lType.equals("epnyCompleteTransfer") || lType.equals("epnyCompleteConference") ||
           lType.equals("epnySingleStepTransfer") || lType.equals("epnySingleStepConference"))
       {
           // All remaining call operations act on an existing interaction found by call ID.
           proceedBasicCallControl(inDataAccess, inItem);
       }   
   }

   /**
    * Creates a new voice interaction on the agent's place, then dials either the number from the
    * item or a configured pickup number. Any failure, including a bad cast or a null lookup, is
    * wrapped in an EpiException with code EXP_CTI_AIL_MAKE_CALL and thrown to the caller.
    */
   private void proceedMakeCall(CtiDataAccess inDataAccess, CtiWorkItem inItem)
      throws EpiException
   {
      String   lAgentID = null;
      String   lAgentUserID = null;
      String   lDN = null;
      String   lCalledDN = null;
	   String   lType = null;
      Place    lPlace = null;
      InteractionVoice lVoice = null;
      try
      {
         // The data access must be the AIL implementation; any other type throws
         // ClassCastException here, which the catch below wraps.
         GenesysAilDataAccess ailDataAccess = (GenesysAilDataAccess) inDataAccess;
	      lType = inItem.getType();
         lAgentID = inItem.getStringParameter("epnyParam_Agent_ID");
         lAgentUserID = inItem.getStringParameter("epnyParam_Agent_User_ID");
         // The party number serves both as the place name for getPlace and as the place key for
         // tracing every call below.
         lDN = inItem.getStringParameter("epnyParam_Party_Number");
         lCalledDN = inItem.getStringParameter("epnyParam_Call_DialedNumber");
	 
       // Reasons and extensions are read only when present; an absent key leaves them null, and
       // they are then passed to AIL as null arguments.
       Map reasons = null;
       if (inItem.containsParameter("ailParam_Reasons"))
           reasons = (Map)inItem.getParameter("ailParam_Reasons");
      Map tExtensions = null;
       if (inItem.containsParameter("ailParam_TExtensions"))
           tExtensions = (Map)inItem.getParameter("ailParam_TExtensions");

       // Application data is attached to the new call only when it is a Map; any other value, or
       // none at all, results in no attached data.
       Object appDataObject = inItem.getParameter("epnyParam_ApplicationData");
       Map appDataMap = null;
       if (appDataObject instanceof Map)
           appDataMap = (Map)appDataObject;
         
         AilFactory lFactory = null;
	 
         // The factory and version are stored under fixed keys with a null owner key, so they are
         // global rather than per agent.
         lFactory = (AilFactory)inDataAccess.getData(null, "GenesysAilFactory"); 
         lPlace = lFactory.getPlace(lDN);
         AilVersion ailVersion = (AilVersion) inDataAccess.getData(null, "GenesysAilVersion");
	      // Calls createInteraction on the place with media VOICE and a null parent. This runs
	      // before the type is checked, so it happens for make-call and pickup alike, and the
	      // result is cast to InteractionVoice.
	      lVoice = (InteractionVoice) ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(Place.class, lPlace, AilMethodName.CREATE_INTERACTION.toString(),
               AilMethodArgNames.MEDIA_PARENT,
                                      new Object[]{Dn.Media.VOICE,null},
                                      AilMethodArgTypes.DNMEDIA_INTERACTION,
                                      _traceByPlace, lDN, ailVersion, null));

         if (lType.equals("epnyMakeCall")){
            _log.info("LOG_CTI_AIL_MAKE_CALL","Making Call (AgentID, CallingDN, CalledDN) ({0}, {1}, {2})",SuggestedCategory.CTI,lAgentID,lDN,lCalledDN);
	         // The agent's current call is held before the new one is dialed. putActiveCallsOnHold
	         // swallows its own errors, so a failed hold does not stop the dial.
	         putActiveCallsOnHold(lFactory, inDataAccess, inItem);
             // Arguments in order: called number, null location, REGULAR call type, attached data,
             // reasons and extensions.
             ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.MAKE_CALL.toString(),
                   AilMethodArgNames.DN_LOCATION_CALLTYPE_ATTACHEDDATA_REASONS_TEXTENSIONS,
                                      new Object[]{lCalledDN,null,InteractionVoice.MakeCallType.REGULAR,appDataMap,reasons,tExtensions},
                                      AilMethodArgTypes.STRING_STRING_INTERACTIONVOICEMAKECALLTYPE_MAP_MAP_MAP,
                                      _traceByPlace, lDN, ailVersion, null));
         }
         else if (lType.equals("epnyPickupCall")){
            _log.info("LOG_CTI_AIL_PICKUP_CALL","Pickup Call (AgentID)({0})",SuggestedCategory.CTI,lAgentID);
            // Pickup dials a configured pickup number, not a number from the item, and unlike
            // make-call it does not hold the current active call first.
            String lPickupNumber = (String)inDataAccess.getData(null, "GenesysAilPickupNumber");
            // The agent is looked up by agent user ID. The pickup flag is set on the shared agent
            // object before dialing and is not cleared in this class; a missing agent just skips
            // the flag.
            GenesysAilAgent lAgent = (GenesysAilAgent)inDataAccess.getData(inItem.getParameter("epnyParam_Agent_User_ID"), "GenesysAilAgent");
            if (lAgent != null)
               lAgent._isPickup = true;
            ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.MAKE_CALL.toString(),
                   AilMethodArgNames.DN_LOCATION_CALLTYPE_ATTACHEDDATA_REASONS_TEXTENSIONS,
                                      new Object[]{lPickupNumber,null,InteractionVoice.MakeCallType.REGULAR,appDataMap,reasons,tExtensions},
                                      AilMethodArgTypes.STRING_STRING_INTERACTIONVOICEMAKECALLTYPE_MAP_MAP_MAP,
                                      _traceByPlace, lDN, ailVersion, null));
         }
      }
      catch(java.lang.Throwable thr)
      {
         // Carries the original Throwable as cause; evaluate then logs it at error level.
         throw new EpiException("EXP_CTI_AIL_MAKE_CALL", "Exception in Make Call",thr);
      }
   }
    
   /**
    * Proceeds various call control operations like 
    *   Answer Call
    *   Hangup
    *   Cancel call
    *   Hold Call
    *   Retrieve Call
    */
	private void proceedBasicCallControl(CtiDataAccess inDataAccess, CtiWorkItem inItem)
throws EpiException
	{
		// Every operation here acts on the interaction found by the item's call ID. All
		// exceptions, including a missing or wrong-typed parameter, are logged in the catch at the
		// end and not rethrown, so the caller never sees them.
		String   lType = null;
	   String   lAgentID = null;    // Not used during all call types
      String   lAgentUserID = null;    // Not used during all call types
      String   lCallID = null;     // Not used during all call types
      String   lDN = null;
 	  InteractionVoice lVoice = null;

	   try
	   {
          GenesysAilDataAccess ailDataAccess = (GenesysAilDataAccess) inDataAccess;
          lType = inItem.getType();
          lAgentID = inItem.getStringParameter("epnyParam_Agent_ID");
          lAgentUserID = inItem.getStringParameter("epnyParam_Agent_User_ID");
		  lDN = inItem.getStringParameter("epnyParam_Party_Number");
          // Call ID selects the primary interaction; several operations also read a secondary call
          // ID or a dialed number further down.
          lCallID = inItem.getStringParameter("epnyParam_Call_ID");

          Map reasons = null;
          if (inItem.containsParameter("ailParam_Reasons"))
              reasons = (Map)inItem.getParameter("ailParam_Reasons");
          Map tExtensions = null;
          if (inItem.containsParameter("ailParam_TExtensions"))
              tExtensions = (Map)inItem.getParameter("ailParam_TExtensions");
          // As in proceedMakeCall, application data becomes attached data only when it is a Map;
          // the associate and dissociate branches read the same parameter again with other
          // expected types.
          Object appDataObject = inItem.getParameter("epnyParam_ApplicationData");
          Map appDataMap = null;
          if (appDataObject instanceof Map)
              appDataMap = (Map)appDataObject;
          AilFactory lFactory = null;

          lFactory = (AilFactory)inDataAccess.getData(null, "GenesysAilFactory"); 
            AilVersion ailVersion = (AilVersion) inDataAccess.getData(null, "GenesysAilVersion");
	        // The lookup result is cast without a null check; in the answer branch a null result
	        // makes getStatus throw NullPointerException, which the catch logs.
	        lVoice = (InteractionVoice) lFactory.getInteraction(lCallID);         
         if (lType.equals("epnyAnswerCall")){
            _log.info("LOG_CTI_AIL_ANSWER_CALL","Answering call (AgentID, CallID ) ({0}, {1})",SuggestedCategory.CTI,lAgentID,lCallID);
            
            // If the call is already answered, we just return
            if (lVoice.getStatus() == Interaction.Status.TALKING){
               _log.info("LOG_CTI_AIL_CALL_ALREADY_ANSWERED","Call already answered (AgentID, CallID) ({0}, {1})",SuggestedCategory.CTI,lAgentID,lCallID);
               return;
            }

            // The agent's other active call is held first, then the answer is sent.
            putActiveCallsOnHold(lFactory, inDataAccess, inItem);
            ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.ANSWER_CALL.toString(),
                   AilMethodArgNames.REASONS_TEXTENSIONS,
                                 new Object[]{reasons,tExtensions},
                                 AilMethodArgTypes.MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));            
         }
         else if (lType.equals("epnyHangupCall")){
            _log.info("LOG_CTI_AIL_HANGUP_CALL","Hanging  up call (AgentID, CallID ) ({0}, {1})",SuggestedCategory.CTI,lAgentID,lCallID);
            // Hangup releases the primary call with the item's reasons and extensions.
            ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.RELEASE_CALL.toString(),
                   AilMethodArgNames.REASONS_TEXTENSIONS,
                                 new Object[]{reasons,tExtensions},
                                 AilMethodArgTypes.MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));            
         }
         else if (lType.equals("epnyCancelCall")){
            // Cancel releases the consultation call when a secondary call ID is given. Without one
            // it releases the primary call instead.
            String lSecondaryCallID = inItem.getStringParameter("epnyParam_Call_SecondaryID");
            if (lSecondaryCallID != null){
               _log.info("LOG_CTI_AIL_CANCEL_CALL","Cancel call (AgentID, CallID) ({0}, {1})",SuggestedCategory.CTI,lAgentID,lSecondaryCallID);
               InteractionVoice lConsultVoice = (InteractionVoice) lFactory.getInteraction(lSecondaryCallID);         
               ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lConsultVoice, AilMethodName.RELEASE_CALL.toString(),
                   AilMethodArgNames.REASONS_TEXTENSIONS,
                                 new Object[]{reasons,tExtensions},
                                 AilMethodArgTypes.MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));            
            }
            else{
               _log.info("LOG_CTI_AIL_CANCEL_CALL_NULL_SECONDARY_CALL_ID", "Cancel call with null secondary call ID (AgentID, CallID ) ({0}, {1})", SuggestedCategory.CTI,lAgentID,lCallID);
               // we release the primary and leave
               ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.RELEASE_CALL.toString(),
                   AilMethodArgNames.REASONS_TEXTENSIONS,
                                 new Object[]{reasons,tExtensions},
                                 AilMethodArgTypes.MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));            
            }
         }
         else if (lType.equals("epnyHoldCall")){
            _log.info("LOG_CTI_AIL_HOLD_CALL","Holding call (AgentID, CallID ) ({0}, {1})",SuggestedCategory.CTI,lAgentID,lCallID);
            // Hold acts only on the named call and does not call putActiveCallsOnHold.
            ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.HOLD_CALL.toString(),
                   AilMethodArgNames.REASONS_TEXTENSIONS,
                                 new Object[]{reasons,tExtensions},
                                 AilMethodArgTypes.MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));            
         }
         else if (lType.equals("epnyRetrieveCall")){
            _log.info("LOG_CTI_AIL_RETRIEVE_CALL","Retrieving call (AgentID, CallID ) ({0}, {1})",SuggestedCategory.CTI,lAgentID,lCallID);
            // The agent's active call is held before the named call is retrieved, just as for
            // answering.
            putActiveCallsOnHold(lFactory, inDataAccess, inItem);
            ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.RETRIEVE_CALL.toString(),
                   AilMethodArgNames.REASONS_TEXTENSIONS,
                                 new Object[]{reasons,tExtensions},
                                 AilMethodArgTypes.MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));            
         }
         else if (lType.equals("epnySwapCall")){
            _log.info("LOG_CTI_AIL_SWAP_CALL","Swapping Call (AgentID, CallID)({0}, {1})",SuggestedCategory.CTI,lAgentID,lCallID);
            // Swap runs alternateCall on the primary interaction, with no secondary call ID
            // involved.
            ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.ALTERNATE_CALL.toString(),
                   AilMethodArgNames.REASONS_TEXTENSIONS,
                                 new Object[]{reasons,tExtensions},
                                 AilMethodArgTypes.MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));            
         }
         else if (lType.equals("epnyAssociateData")){
            // Here application data must be a HashMap. If it is absent, size() throws
            // NullPointerException, which the catch logs; if it is some other type, the cast
            // fails.
            HashMap lMap = (HashMap)inItem.getParameter("epnyParam_ApplicationData");
            Object lData = null;
            if(lMap.size() > 0)
               lData = lMap.values().iterator().next();
            _log.info("LOG_CTI_AIL_ASSOCIATE_DATA","Associating Data With Call (AgentID, CallID, Data) ({0}, {1}, {2})",SuggestedCategory.CTI,lAgentID,lCallID,lData);
            // setAttachedData is declared on AbstractInteraction, so that class is named as the
            // method owner even though the target is a voice interaction.
            ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(AbstractInteraction.class, lVoice, AilMethodName.SET_ATTACHED_DATA.toString(),
                   AilMethodArgNames.DATA,
                                 new Object[]{lMap},
                                 AilMethodArgTypes.MAP,
                                 _traceByPlace, lDN, ailVersion, null));            
         }
         else if (lType.equals("epnyDissociateData")){
            _log.info("LOG_CTI_AIL_DISSOCIATE_DATA","Dissociating Data With Call (AgentID, CallID) ({0}, {1})",SuggestedCategory.CTI,lAgentID,lCallID);

            Object[] keys = null;
            // A missing flag counts as false, so keys then come from the item.
            Boolean deleteAll = (Boolean)inItem.getParameter("epnyParam_DeleteAll");            
            if (deleteAll != null && deleteAll.booleanValue())
            {
               // Delete-all takes its keys from the call's current attached data. An empty or null
               // map leaves keys null, so nothing is removed and nothing is saved.
               HashMap attachedData = (HashMap)lVoice.getAttachedData();
               if (attachedData != null && (attachedData.size() > 0))
               {
                  keys = attachedData.keySet().toArray();
               }
            }
            else
            {
               // Without delete-all, the same application data parameter must hold an Object[] of
               // key names, not a Map; each element is later cast to String.
               keys = (Object[])inItem.getParameter("epnyParam_ApplicationData");
            }
            if (keys != null)
            {
               for (int i = 0; i < keys.length; i++)
               {
                  // One removeAttachedData call per key, then one save. Example: keys {"a","b"}
                  // give two removes followed by one saveAttachedData; a zero-length array still
                  // triggers the save.
                  ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(AbstractInteraction.class, lVoice, AilMethodName.REMOVE_ATTACHED_DATA.toString(),
                         AilMethodArgNames.KEY,
                                       new Object[]{(String)keys[i]},
                                       AilMethodArgTypes.STRING,
                                       _traceByPlace, lDN, ailVersion, null));            
               }
               // The save call takes no arguments, so the argument names, values and types are all
               // null.
               ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(AbstractInteraction.class, lVoice, AilMethodName.SAVE_ATTACHED_DATA.toString(),
                                 null,
                                 null,
                                 null,
                                 _traceByPlace, lDN, ailVersion, null));
            }
         }
         else if (lType.equals("epnyInitiateTransfer"))
         {
            // The transfer target is read from the dialed-number parameter, the same one make-call
            // dials.
            String lOtherDN = inItem.getStringParameter("epnyParam_Call_DialedNumber");
            _log.info("LOG_CTI_AIL_INIT_TRANSFER_CALL","Initiating Transfer Call (AgentID, CallID, OtherParty) ({0}, {1}, {2})",SuggestedCategory.CTI,lAgentID,lCallID,lOtherDN);
            // AIL primary version 7 or higher uses the six-argument form that carries attached
            // data. A lower or null version uses the five-argument form, and application data is
            // not sent. Example: version 6.x passes otherDN, null, null, reasons, extensions.
            if (ailVersion != null && (ailVersion.getPrimaryDigits().intValue() >= IntegerConstants.getInteger(7).intValue()))
            {
               ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.INITIATE_TRANSFER.toString(),
                      AilMethodArgNames.OTHERDN_LOCATION_REASON_ATTACHEDDATA_REASONS_TEXTENSIONS,
                                 new Object[]{lOtherDN,null,null,appDataMap,reasons,tExtensions},
                                 AilMethodArgTypes.STRING_STRING_STRING_MAP_MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));            
            }
            else
            {
               ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.INITIATE_TRANSFER.toString(),
                      AilMethodArgNames.OTHERDN_LOCATION_REASON_REASONS_TEXTENSIONS,
                                 new Object[]{lOtherDN,null,null,reasons,tExtensions},
                                 AilMethodArgTypes.STRING_STRING_STRING_MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));            
            }
         }
         else if (lType.equals("epnyInitiateConference"))
         {
            String lOtherDN = inItem.getStringParameter("epnyParam_Call_DialedNumber");
            _log.info("LOG_CTI_AIL_INIT_CONFERENCE_CALL","Initiating Conference Call (AgentID, CallID, OtherParty) ({0}, {1}, {2})",SuggestedCategory.CTI,lAgentID,lCallID,lOtherDN);
            // Same version split as for transfer, with no reason-string slot: five arguments from
            // version 7 on, four below it.
            if (ailVersion != null && (ailVersion.getPrimaryDigits().intValue() >= IntegerConstants.getInteger(7).intValue()))
            {
               ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.INITIATE_CONFERENCE.toString(),
                      AilMethodArgNames.OTHERDN_LOCATION_ATTACHEDDATA_REASONS_TEXTENSIONS,
                                 new Object[]{lOtherDN,null,appDataMap,reasons,tExtensions},
                                 AilMethodArgTypes.STRING_STRING_MAP_MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));               
            }
            else
            {
               ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.INITIATE_CONFERENCE.toString(),
                      AilMethodArgNames.OTHERDN_LOCATION_REASONS_TEXTENSIONS,
                                 new Object[]{lOtherDN,null,reasons,tExtensions},
                                 AilMethodArgTypes.STRING_STRING_MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));               
            }
         }
         else if (lType.equals("epnyCompleteTransfer"))
         {
            // The secondary call ID is only logged; completeTransfer runs on the primary
            // interaction.
            String lOtherCallID = inItem.getStringParameter("epnyParam_Call_SecondaryID");
            _log.info("LOG_CTI_AIL_COMPLETE_TRANSFER","Completing Transfer Call (AgentID, CallID, OtherCallID) ({0}, {1}, {2})",SuggestedCategory.CTI,lAgentID,lCallID,lOtherCallID);
            ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.COMPLETE_TRANSFER.toString(),
                   AilMethodArgNames.REASONS_TEXTENSIONS,
                                 new Object[]{reasons,tExtensions},
                                 AilMethodArgTypes.MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));            
         }
         else if (lType.equals("epnyCompleteConference"))
         {
            // As with transfer, the secondary call ID here is only logged.
            String lOtherCallID = inItem.getStringParameter("epnyParam_Call_SecondaryID");
            _log.info("LOG_CTI_AIL_COMPLETE_CONFERENCE","Completing Conference Call (AgentID, CallID, OtherCallID) ({0}, {1}, {2})",SuggestedCategory.CTI,lAgentID,lCallID,lOtherCallID);
            ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.COMPLETE_CONFERENCE.toString(),
                   AilMethodArgNames.REASONS_TEXTENSIONS,
                                 new Object[]{reasons,tExtensions},
                                 AilMethodArgTypes.MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));            
         }
         else if (lType.equals("epnySingleStepTransfer"))
         {
            String lOtherDN = inItem.getStringParameter("epnyParam_Call_DialedNumber");
            _log.info("LOG_CTI_AIL_SINGLE_TRANSFER_CALL","Single Step Transfer Call (AgentID, CallID, OtherParty) ({0}, {1}, {2})",SuggestedCategory.CTI,lAgentID,lCallID,lOtherDN);
            // Same version rule and argument layout as for initiating a transfer, only the AIL
            // method differs.
            if (ailVersion != null && (ailVersion.getPrimaryDigits().intValue() >= IntegerConstants.getInteger(7).intValue()))
            {
               ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.SINGLE_STEP_TRANSFER.toString(),
                      AilMethodArgNames.OTHERDN_LOCATION_REASON_ATTACHEDDATA_REASONS_TEXTENSIONS,
                                 new Object[]{lOtherDN,null,null,appDataMap,reasons,tExtensions},
                                 AilMethodArgTypes.STRING_STRING_STRING_MAP_MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));            
            }
            else
            {
               ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.SINGLE_STEP_TRANSFER.toString(),
                      AilMethodArgNames.OTHERDN_LOCATION_REASON_REASONS_TEXTENSIONS,
                                 new Object[]{lOtherDN,null,null,reasons,tExtensions},
                                 AilMethodArgTypes.STRING_STRING_STRING_MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));            
            }
         }
         else if (lType.equals("epnySingleStepConference"))
         {
            // Single-step conference is carried out as two calls: initiate a conference to the
            // dialed number, then complete it on the same primary interaction.
            String lOtherDN = inItem.getStringParameter("epnyParam_Call_DialedNumber");
            _log.info("LOG_CTI_AIL_SINGLE_CONFERENCE_CALL","Single Step Conference Call (AgentID, CallID, OtherParty) ({0}, {1}, {2})",SuggestedCategory.CTI,lAgentID,lCallID,lOtherDN);
            if (ailVersion != null && (ailVersion.getPrimaryDigits().intValue() >= IntegerConstants.getInteger(7).intValue()))
            {
               ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.INITIATE_CONFERENCE.toString(),
                      AilMethodArgNames.OTHERDN_LOCATION_ATTACHEDDATA_REASONS_TEXTENSIONS,
                                 new Object[]{lOtherDN,null,appDataMap,reasons,tExtensions},
                                 AilMethodArgTypes.STRING_STRING_MAP_MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));               
            }
            else
            {
               ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.INITIATE_CONFERENCE.toString(),
                      AilMethodArgNames.OTHERDN_LOCATION_REASONS_TEXTENSIONS,
                                 new Object[]{lOtherDN,null,reasons,tExtensions},
                                 AilMethodArgTypes.STRING_STRING_MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));               
            }
            // Blocks the calling thread for 500 ms between initiate and complete. An interruption
            // here throws InterruptedException, which the catch logs, and the conference is then
            // never completed.
            Thread.sleep(500L);
            ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.COMPLETE_CONFERENCE.toString(),
                   AilMethodArgNames.REASONS_TEXTENSIONS,
                                 new Object[]{reasons,tExtensions},
                                 AilMethodArgTypes.MAP_MAP,
                                 _traceByPlace, lDN, ailVersion, null));            
         }
      }
      catch(java.lang.Throwable thr){
         // Just log the error for these conditions, don't throw the exception
         _log.info(new EpiException("EXP_CTI_AIL_BASIC_CALL_CONTROL", "Exception in Basic Call Control", thr));
         // The info entry carries the exception and its cause, while this error entry has only a
         // fixed message and no exception.
         _log.error("EXP_CTI_AIL_BASIC_CALL_ERROR","Exception in the basic call request", SuggestedCategory.CTI);
      }
	}
	/**
	 * Holds the agent's active call, found through the agent object stored under the item's agent
	 * user ID. If that call ID no longer resolves to an interaction, the stale ID is removed from
	 * the agent instead. All errors are logged here, so callers always go on to their own
	 * operation.
	 */
	private void putActiveCallsOnHold(AilFactory inFactory, CtiDataAccess inDataAccess, CtiWorkItem inItem)
	{
      String lActiveCallID = null;
      InteractionVoice       lVoice = null;
      try{
          GenesysAilDataAccess ailDataAccess = (GenesysAilDataAccess) inDataAccess;
          // The party number is used as the place name for tracing the hold.
          String placeName = inItem.getStringParameter("epnyParam_Party_Number");
         String agentUserID = inItem.getStringParameter("epnyParam_Agent_User_ID");
       Map reasons = null;
       if (inItem.containsParameter("ailParam_Reasons"))
           reasons = (Map)inItem.getParameter("ailParam_Reasons");
      Map tExtensions = null;
       if (inItem.containsParameter("ailParam_TExtensions"))
           tExtensions = (Map)inItem.getParameter("ailParam_TExtensions");
          // A missing agent, or an agent without an active call ID, means there is nothing to
          // hold.
          GenesysAilAgent lAgent = (GenesysAilAgent) inDataAccess.getData(agentUserID, "GenesysAilAgent");
         if (lAgent != null){
            lActiveCallID = lAgent.getActiveCallID();
            if (lActiveCallID != null){
                  lVoice = (InteractionVoice) inFactory.getInteraction(lActiveCallID);  
                  if (lVoice != null)
                  {
                      // Reads the AIL version again from the data access, since callers do not
                      // pass it in.
                      ailDataAccess.executeMethodCallSynchronously(new MethodCallInfo(InteractionVoice.class, lVoice, AilMethodName.HOLD_CALL.toString(),
                             AilMethodArgNames.REASONS_TEXTENSIONS,
                                           new Object[]{reasons,tExtensions},
                                           AilMethodArgTypes.MAP_MAP,
                                           _traceByPlace, placeName, (AilVersion) inDataAccess.getData(null, "GenesysAilVersion"), null));                     
                  }
                  else
                  {
                     // The factory returned no interaction for the recorded ID, so the agent's
                     // call list is cleared of it.
                     lAgent.removeCall(lActiveCallID);
                  }
            }
         }
      }
      catch(java.lang.Throwable thr){
         _log.error(new EpiException("EXP_CTI_AIL_PUT_ACTIVE_CALL_ON_HOLD", "Exception in putting active calls on hold", thr));
      }
	}
   
	/**
	 * Builds an epnyCallError work item that copies the agent, party and call IDs from the request
	 * and adds the error code, description and DN vector. It is handed back to the data access for
	 * processing, and any failure is logged only.
	 */
	private void reportErrorToManager(CtiDataAccess inDataAccess, CtiWorkItem inWorkItem,
                                           String inErrorCode, String inErrorDesc, Vector inErrorDN)
	{
      try
      {
            // The new work item is created by the data access, and the original request item is
            // not changed.
            CtiWorkItem lWorkItem = inDataAccess.createWorkItem("epnyCallError");
            String lType = inWorkItem.getType();
            lWorkItem.setParameter("epnyParam_Agent_ID",inWorkItem.getParameter("epnyParam_Agent_ID"));
            lWorkItem.setParameter("epnyParam_Agent_User_ID",inWorkItem.getParameter("epnyParam_Agent_User_ID"));
            lWorkItem.setParameter("epnyParam_Party_Number",inWorkItem.getParameter("epnyParam_Party_Number"));
            lWorkItem.setParameter("epnyParam_Call_ID",inWorkItem.getParameter("epnyParam_Call_ID"));
            // Logs the original request type together with the error code and description.
            _log.error("LOG_CTI_AIL_REPORT_CALL_ERROR","Reporting error (code, description, request)({0},{1},{2})",SuggestedCategory.CTI,inErrorCode,inErrorDesc,lType);

            lWorkItem.setParameter("epnyParam_Error_Code",inErrorCode);
            lWorkItem.setParameter("epnyParam_Error_Description",inErrorDesc);
            // The DN vector is stored as given, without copying or checking.
            lWorkItem.setParameter("epnyParam_Error_Data",inErrorDN);
                  
            // The new item is processed through the same data access that supplied the request.
            inDataAccess.processWorkItem(lWorkItem);
          }
          catch(java.lang.Throwable boo){
            _log.error(new EpiException("EXP_CTI_AIL_REPORT_ERROR_TO_MANAGER", "Exception in reportErrorToManager()",boo));
          }
   }
}

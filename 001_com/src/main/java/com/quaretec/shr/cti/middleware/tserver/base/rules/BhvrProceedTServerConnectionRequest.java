/*
 * Carries out connection-level CTI work items against a TServer connection: opening and closing
 * the connection, querying the server, switch or a remote location, and registering or
 * unregistering the DN of every known agent. evaluate fetches the one shared TServerConnection
 * from the data access, hands the item to proceedWorkItem, and turns the outcome into an integer
 * result. proceedWorkItem picks a handler by the item's type string. The open handler keeps retry
 * counters, the current host and port, the retry delay and the activation state on the connection
 * object, so successive open items build on one another. Query handlers go through
 * makeReferencedTServerRequest, which records the request under the reference ID returned by the
 * server or bounces the item.
 */
package com.quaretec.shr.cti.middleware.tserver.base.rules;

import Genesys.JTele.TeleAddressException;
import Genesys.JTele.TeleCallException;
import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleEventType;
import Genesys.JTele.TeleLineException;
import Genesys.JTele.TeleServerContext;
import Genesys.JTele.TeleSwitchInfoType;
import Genesys.JTele.TeleTKVList;
import Genesys.JTele.TeleTKVListException;
import Genesys.JTele.TeleTKVPair;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerConnection;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerDN;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerProvider;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.Iterator;
import java.util.List;

/**
 * The class holds no instance fields besides the static logger. All retry, host and activation
 * state is read from and written to the TServerConnection fetched on each evaluate call.
 */
public class BhvrProceedTServerConnectionRequest extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{
   private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrProceedTServerConnectionRequest.class);

   /**
    * Returns -2 when no connection object is found and the item has been bounced, 0 when
    * proceedWorkItem returns normally, and 2 when anything is thrown during processing.
    */
   public int  evaluate(CtiWorkItem inItem, CtiDataAccess inTServerDataAccess)
   {
      // This initial value is returned only through the null-connection path, because every other
      // path overwrites it.
      int result = -2;
      
      try 
      {
         // The connection is looked up with a null key, so it is a single object for the whole
         // data access. Per-agent DNs, by contrast, are stored under the agent user ID.
         TServerConnection responsibleTServerConnection = (TServerConnection) inTServerDataAccess.getData(null, "TServerConnection");
   
         if (responsibleTServerConnection == null)
         {
            // no connection available, bounce the item back with failure
            _log.error("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_COULD_NOT_PROCEED_ITEM_NULLTSERVERCONNECTION", "BhvrProceedTServerConnectionRequest could not proceed work item. Found null reference for responsible TServerConnection (itemType,itemAgentUserID) ({0},{1})", SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"));
   
            // The result stays -2 here, so callers can tell a bounced item apart from an
            // exception, which returns 2.
            TServerProvider.bounceWorkItem(inTServerDataAccess, inItem, "TXT_NO_CONNECTION_OBJECT", "No CTI middleware connection object", null);
         }
         else
         {
            // Logs a snapshot of the connection's getter values, so the log shows its state before
            // the handler changes counters, host or activation state.
            responsibleTServerConnection.logGetMethods("before proceeding "+ inItem.getType());
            
            _log.info("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_WILL_PROCEED_ITEM", "BhvrProceedTServerConnectionRequest will proceed work item via TServerConnection (itemType,itemAgentUserID) ({0},{1})", SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"));
   
            // all functionality related to proceeding the work item is kept 
            // separate so it can be changed independently of the behavior wrapper
            proceedWorkItem(inTServerDataAccess, inItem, responsibleTServerConnection);
   
            // no state logging after a close request
            if (!inItem.getType().equals("epnyCloseMiddlewareConnection")) 
            {
               responsibleTServerConnection.logGetMethods("after proceeding "+ inItem.getType());
            }
            
            // This is also reached for item types that proceedWorkItem does not recognise. Those
            // types fall through every branch without any action and still count as success.
            result = 0;
         }
      }
      catch (Throwable exception)
      {
         // Every Throwable is caught, including the checked Tele exceptions from the handlers and
         // Errors. The item is not bounced on this path; only the result code 2 reports the
         // failure.
         _log.error(new EpiException("EXP_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_EXCEPTION_DURING_EVALUATE", "Exception while BhvrProceedTServerConnectionRequest was evaluating", exception));
         
         result = 2;
      }

      return result;
   }

   /**
    * Dispatches on an exact, case-sensitive match of the item type against seven fixed strings.
    * Any other type returns without doing anything. The first matching branch ends the chain.
    */
   protected void proceedWorkItem(CtiDataAccess inTServerDataAccess, CtiWorkItem inItem, TServerConnection inTServerConnection) throws TeleLineException, TeleAddressException, TeleCallException, TeleTKVListException, EpiException
   {   
      if (inItem.getType().equals("epnyOpenMiddlewareConnection"))
      {
         proceedRequestOpenMiddlewareConnection(inTServerDataAccess, inItem, inTServerConnection);
      }  
      else
      
      if (inItem.getType().equals("epnyCloseMiddlewareConnection"))
      {
         proceedRequestCloseMiddlewareConnection(inTServerDataAccess, inItem, inTServerConnection);
      }  
      else
      
      if (inItem.getType().equals("epnyQueryMiddleware"))
      {
         proceedRequestQueryMiddleware(inTServerDataAccess, inItem, inTServerConnection);
      }  
      else
      
      if (inItem.getType().equals("epnyQuerySwitch"))
      {
         proceedRequestQuerySwitch(inTServerDataAccess, inItem, inTServerConnection);
      }  
      else
      
      if (inItem.getType().equals("epnyQueryRemoteLocation"))
      {
         proceedRequestQueryRemoteLocation(inTServerDataAccess, inItem, inTServerConnection);
      }  
      else
      
      if (inItem.getType().equals("epnyRegisterAllParties"))
      {
         proceedRequestRegisterAllParties(inTServerDataAccess, inItem, inTServerConnection);
      }  
      else
      
      if (inItem.getType().equals("epnyUnregisterAllParties"))
      {
         proceedRequestUnregisterAllParties(inTServerDataAccess, inItem, inTServerConnection);
      }  
   }

   /**
    * If the connection is active, only a simulated connected event is posted. Otherwise an open is
    * attempted, preceded by a growing delay. For example, with
    * numberOfRetriesBeforeSwitchingContext 3 and counters at 0, calls 1 to 3 use the current host
    * with counter values 0, 1 and 2. Call 4 sees 3, resets the counter to 0, flips the host and
    * attempts; the counter then ends at 1. Calls 5 and 6 reuse that host, and call 7 flips back,
    * so each host gets three attempts per turn.
    */
   protected void proceedRequestOpenMiddlewareConnection(CtiDataAccess inTServerDataAccess, CtiWorkItem inItem, TServerConnection inTServerConnection) throws TeleTKVListException, EpiException
   {  
      if (inTServerConnection.getActivationState().equals("active"))
      {
         // create a simulated TeleEvent and post it directly onto the raw work item queue
         TeleEvent simulatedTeleEvent = inTServerConnection.createSimulatedTeleEvent(TeleEventType.EventServerConnected, null);

         // Posting a simulated EventServerConnected lets later rules see a connected event without
         // sending anything to the server.
         TServerProvider.postRawWorkItem(inTServerDataAccess, inTServerConnection, simulatedTeleEvent);
      }
      else // activation state is not active 
      {
         // get the ActivationMonitor and start it if it is not yet running
         TServerConnection.ActivationMonitor activationMonitor = inTServerConnection.getActivationMonitor();

         // The guard keeps start from being called on a monitor that is already running, so
         // repeated open items reuse one monitor.
         if (!activationMonitor.isAlive())
         {
            activationMonitor.start();
         }
         
         // keep the current context if the number of retries before switching has not been reached
         if (inTServerConnection.getNumberOfRetriesExecutedWithSameContext() < inTServerConnection.getNumberOfRetriesBeforeSwitchingContext())
         {
            // log at debug level only after 2 context switches have taken place, to keep repeated retries out of the info log
            if (inTServerConnection.getNumberOfContextSwitchesPerformed() < 2)
            {
               // Both log branches carry the same values. Once two or more context switches have
               // happened, they go to debug level, keeping long retry loops out of the info log.
               _log.info("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_WILL_DO_OPENREQUEST_WITH_CURRENT_TELECONTEXT", "BhvrProceedTServerConnectionRequest will use current TeleContext to proceed open request (numberOfRetriesExecutedWithSameContext,numberOfRetriesBeforeSwitchingContext,currentHost,currentPort) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf(inTServerConnection.getNumberOfRetriesExecutedWithSameContext()), String.valueOf(inTServerConnection.getNumberOfRetriesBeforeSwitchingContext()), inTServerConnection.getServerHostName(), String.valueOf(inTServerConnection.getServerPort()));
            }
            else
            {
               _log.debug("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_DO_OPENREQ_CURRENT_TELECONTEXT_2ORMORECONTEXTSWITCHES", "BhvrProceedTServerConnectionRequest will use current TeleContext to proceed open request (numberOfRetriesExecutedWithSameContext,numberOfRetriesBeforeSwitchingContext,currentHost,currentPort) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf(inTServerConnection.getNumberOfRetriesExecutedWithSameContext()), String.valueOf(inTServerConnection.getNumberOfRetriesBeforeSwitchingContext()), inTServerConnection.getServerHostName(), String.valueOf(inTServerConnection.getServerPort()));
            }
         }
         else
         {
            // reset retry counter for the context
            inTServerConnection.setNumberOfRetriesExecutedWithSameContext(0);

            // switch between primary and backup host
            if (inTServerConnection.getServerHostName().equals(inTServerConnection.getPrimaryHostName()))
            {
               // Host and port are switched together, so the port always belongs to the host now
               // in use.
               inTServerConnection.setServerHostName(inTServerConnection.getBackupHostName());
               inTServerConnection.setServerPort(inTServerConnection.getBackupPort());
            }
            else
            {
               // Any current host that is not the primary host, whether or not it is the backup,
               // sends the connection back to the primary host and port.
               inTServerConnection.setServerHostName(inTServerConnection.getPrimaryHostName());
               inTServerConnection.setServerPort(inTServerConnection.getPrimaryPort());
            }
            
            // one more context "switch" complete
            inTServerConnection.setNumberOfContextSwitchesPerformed(inTServerConnection.getNumberOfContextSwitchesPerformed()+1);
            
            // suppress log statement after 2 context switches have taken place
            if (inTServerConnection.getNumberOfContextSwitchesPerformed() < 2)
            {
               _log.info("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_WILL_SWITCH_TO_OTHER_TELECONTEXT_FOR_OPENREQUEST", "BhvrProceedTServerConnectionRequest will switch to other TeleContext to proceed open request (nowCurrentHost,nowCurrentPort) ({0},{1})", SuggestedCategory.CTI, inTServerConnection.getServerHostName(), String.valueOf(inTServerConnection.getServerPort()));
            }
            else
            if (inTServerConnection.getNumberOfContextSwitchesPerformed() == 2)
            {
               // This branch runs only on the call that brings the switch count to exactly 2.
               // Later switches land in the debug branch, so this info log and the notification
               // event below are produced once per count reaching 2.
               _log.info("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_SWITCH_OTHER_TELECONTEXT_FOR_OPENREQ_SUPPRESSFUTSTAT", "BhvrProceedTServerConnectionRequest will switch to other TeleContext to proceed open request. Will suppress log statements during future open requests (nowCurrentHost,nowCurrentPort,numberOfContextSwitchesPerformed) ({0},{1},{2})", SuggestedCategory.CTI, inTServerConnection.getServerHostName(), String.valueOf(inTServerConnection.getServerPort()), String.valueOf(inTServerConnection.getNumberOfContextSwitchesPerformed()));
   
               // notify manager, since repeated open retries have failed
               
               // create a simulated TeleEvent and post it directly onto the raw work item queue
               TeleTKVList userData = new TeleTKVList();
               // The single user-data pair marks the simulated disconnect as a report of repeated
               // open failures rather than a real loss of the server.
               userData.addTail(new TeleTKVPair("RepeatedOpenRetriesFailed", "true"));
               TeleEvent simulatedTeleEvent = inTServerConnection.createSimulatedTeleEvent(TeleEventType.EventServerDisconnected, userData);
               
               _log.info("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_POST_SIMULATEDEVENTSERVERDISCONN_REPOPENREQS_FAILED", "BhvrProceedTServerConnectionRequest will post simulated EventServerDisconnected in order to notify manager, since repeated open retries have failed (itemType,itemAgentUserID,numberOfContextSwitchesPerformed) ({0},{1},{2})", SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"), String.valueOf(inTServerConnection.getNumberOfContextSwitchesPerformed()));
               
               // The disconnect event is posted before the sleep and the open attempt below, so
               // the open still goes ahead after the notification.
               TServerProvider.postRawWorkItem(inTServerDataAccess, inTServerConnection, simulatedTeleEvent);
            }
            else
            {
               _log.debug("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_SWITCH_OTHER_TELECONTEXT_OPREQ_MORETHAN2CONTEXTSWITCH", "BhvrProceedTServerConnectionRequest will switch to other TeleContext to proceed open request (nowCurrentHost,nowCurrentPort) ({0},{1})", SuggestedCategory.CTI, inTServerConnection.getServerHostName(), String.valueOf(inTServerConnection.getServerPort()));
            }
         }

         // The sleep uses the delay as it stands before this call's increment, so the first
         // attempt waits the initial delay.
         try
         {
            // delay before the open request
            Thread.sleep(inTServerConnection.getRetryDelay());
         }
         catch (InterruptedException interruptedException)
         {
            // An interrupt only cuts the delay short. Processing goes on to the open request as if
            // the sleep had finished.
            _log.warn("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_INTERRUPTEDEXCEPTION_DURING_RETRYDELAYSLEEP_OPENREQ", "BhvrProceedTServerConnectionRequest got an InterruptedException while delaying before open request. Will now proceed with open request (requestType,agentUserID,remoteLocationForQuery) ({0},{1},{2})", SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"), inItem.getParameter("epnyParam_RemoteLocation_For_InfoQuery"));
            
            // simply continue and do the TServer request
         }

         // increment retry delay for next activation attempt
         if (inTServerConnection.getRetryDelay() < inTServerConnection.getMaxRetryDelay()) 
         {
            // The delay grows by a fixed step only while it is below the maximum. With delay 1000,
            // increment 500 and max 1800, the sequence is 1000, 1500, 2000, and then it stops
            // growing, so the final value can pass the maximum by up to one increment.
            inTServerConnection.setRetryDelay(inTServerConnection.getRetryDelay() + inTServerConnection.getRetryDelayIncrement());
         }
         
         try 
         {
            // log at debug level only after 2 context switches have taken place
            if (inTServerConnection.getNumberOfContextSwitchesPerformed() < 2)
            {
               _log.info("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_WILL_DO_OPENREQUEST_WITHOUT_REFERENCEID", "BhvrProceedTServerConnectionRequest will make request to TServer to open connection, but cannot set TServerRequest for future reference. TServer does not return a referenceID (itemType,itemAgentUserID) ({0},{1})", SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"));
            }
            else
            {
               _log.debug("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_DO_OPENREQ_WITHOUT_REFID_2ORMORECONTEXTSWITCHES", "BhvrProceedTServerConnectionRequest will make request to TServer to open connection, but cannot set TServerRequest for future reference. TServer does not return a referenceID (itemType,itemAgentUserID) ({0},{1})", SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"));
            }
             
            // execute open request
            inTServerConnection.open();
         }
         catch (TeleLineException teleLineException) 
         {
            // On a line failure, a fresh open item is created and passed to processWorkItem to
            // retry activation. The retry counter below is still incremented for this failed
            // attempt.
            CtiWorkItem followupItem = TServerConnection.createWorkItem(inTServerDataAccess, "epnyOpenMiddlewareConnection");

            _log.error("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQ_TELELINEEXCEP_DURING_OPENREQ_PROCESS_TCONNACTIVATIONITEM", "BhvrProceedTServerConnectionRequest got a TeleLineException while trying to proceed open request. Will process work item to retry activation (requestType,agentUserID,remoteLocationForQuery) ({0},{1},{2})", SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"), inItem.getParameter("epnyParam_RemoteLocation_For_InfoQuery"));

            // The follow-up item goes through the same rule processing, so it will reach this
            // handler again and repeat the delay and switch logic.
            inTServerDataAccess.processWorkItem(followupItem);
         }

         // increment retry counter
         inTServerConnection.setNumberOfRetriesExecutedWithSameContext(inTServerConnection.getNumberOfRetriesExecutedWithSameContext() + 1);
      }
      
      // activation pending
      if (!inTServerConnection.getActivationState().equals("activation pending"))
      {
         // Both branches leave the state as "activation pending", including the already-active
         // branch that only posted a simulated connected event. The later connected event is
         // expected to move the state on.
         inTServerConnection.setActivationState("activation pending");
      }
   }

   /**
    * Closing mirrors opening. An inactive connection gets only a simulated disconnect event;
    * otherwise close is called on the connection. In both cases the activation state ends in the
    * same pending-deactivation string.
    */
   protected void proceedRequestCloseMiddlewareConnection(CtiDataAccess inTServerDataAccess, CtiWorkItem inItem, TServerConnection inTServerConnection) throws TeleTKVListException, TeleLineException, EpiException
   {
      if (inTServerConnection.getActivationState().equals("inactive"))
      {
         _log.info("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_POST_SIMULATEDEVENTSERVERDISCONNECTED_ALREADY_ACTIVE", "BhvrProceedTServerConnectionRequest will post simulated EventServerDisconnected. Activation state is already inactive (itemType,itemAgentUserID) ({0},{1})", SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"));
      
         // create a simulated TeleEvent and post it directly onto the raw work item queue
         TeleEvent simulatedTeleEvent = inTServerConnection.createSimulatedTeleEvent(TeleEventType.EventServerDisconnected, null);

         // No request is sent to the server here, since it is already inactive. The simulated
         // event stands in for the disconnect reply.
         TServerProvider.postRawWorkItem(inTServerDataAccess, inTServerConnection, simulatedTeleEvent);
      }
      else
      {
         // execute close request. no TServerRequest referenceID is set for close middleware connection
         _log.info("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_WILL_DO_REQUESTCLOSE_WITHOUT_REFERENCEID", "BhvrProceedTServerConnectionRequest will make request to TServer to close connection, but cannot set TServerRequest for future reference. TServer does not return a referenceID (itemType,itemAgentUserID) ({0},{1})", SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"));
         
         // close returns no reference ID, so unlike the query requests nothing is stored for
         // matching the reply.
         inTServerConnection.close();
      }
      
      // deactivation pending
      if (!inTServerConnection.getActivationState().equals("deactiviation pending"))
      {
         // The string must match exactly what other code compares against, spelling included. A
         // change here without the matching change elsewhere would break state checks.
         inTServerConnection.setActivationState("deactiviation pending");
      }
   }

   protected void proceedRequestQueryMiddleware(CtiDataAccess inTServerDataAccess, CtiWorkItem inItem, TServerConnection inTServerConnection) throws TeleLineException, EpiException
   {
      // Server queries take no parameters from the item; the reference-ID handling is shared with
      // the switch and location queries.
      makeReferencedTServerRequest(inTServerDataAccess, inItem, TeleEventType.RequestQueryServer, inTServerConnection);
   }

   protected void proceedRequestQuerySwitch(CtiDataAccess inTServerDataAccess, CtiWorkItem inItem, TServerConnection inTServerConnection) throws TeleLineException, EpiException
   {
      // determine which **ONE** switch info type should be queried from TServer
      
      TeleSwitchInfoType infoTypeForQuery = null;
      
      // Read as a string and compared with the enum constants' toString values. A null or unknown
      // value falls through to the default below.
      String itemInfoTypeForQuery = inItem.getStringParameter("epnyParam_InfoType_For_SwitchInfoQuery");
      
      // Calling equals on the constant's string means a null parameter compares as false instead
      // of throwing.
      if (TeleSwitchInfoType.SwitchInfoDateTime.toString().equals(itemInfoTypeForQuery))
      {
         infoTypeForQuery = TeleSwitchInfoType.SwitchInfoDateTime;
      }
      else
      if (TeleSwitchInfoType.SwitchInfoClassifierStat.toString().equals(itemInfoTypeForQuery))
      {
         infoTypeForQuery = TeleSwitchInfoType.SwitchInfoClassifierStat;
      }
      else
      {
         _log.debug("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_FOUND_NO_INFOTYPE_WILL_ASSUME_CLASSIFIERSTATISTICSINFO", "BhvrProceedTServerConnectionRequest did not find an info type specified for this query request, will proceed as if classifier statistics info was requested (itemType,itemAgentUserID) ({0},{1})", SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"));
         
         // default is ClassifierStatistics
         infoTypeForQuery = TeleSwitchInfoType.SwitchInfoClassifierStat;
      }
      
      // querySwitch takes no argument, so the chosen info type reaches it only through this
      // setter. It must run before the request is made.
      inTServerConnection.setTeleSwitchInfoType(infoTypeForQuery);

      makeReferencedTServerRequest(inTServerDataAccess, inItem, TeleEventType.RequestQuerySwitch, inTServerConnection);
   }

   protected void proceedRequestQueryRemoteLocation(CtiDataAccess inTServerDataAccess, CtiWorkItem inItem, TServerConnection inTServerConnection) throws TeleLineException, EpiException
   {
      // The remote location to query comes from the item's epnyParam_RemoteLocation_For_InfoQuery
      // parameter inside makeReferencedTServerRequest.
      makeReferencedTServerRequest(inTServerDataAccess, inItem, TeleEventType.RequestQueryLocation, inTServerConnection);
   }

   protected void proceedRequestRegisterAllParties(CtiDataAccess inTServerDataAccess, CtiWorkItem inItem, TServerConnection inTServerConnection) throws TeleLineException, TeleAddressException, TeleCallException, EpiException
   {      
      // Each agent user ID in this list is used as the key for that agent's DN under "TServerDNs".
      // Null IDs and agents with no DN are skipped.
      List agentUserIDs = inTServerDataAccess.getAgentList();

      // iterate over all user IDs
      Iterator agentUserIDsIterator = agentUserIDs.iterator();
      
      while (agentUserIDsIterator.hasNext())
      {
         Object currentAgentUserID = agentUserIDsIterator.next();
         
         if (currentAgentUserID != null)
         {
            // The DN stored for the agent is replaced below. After that, this old object is no
            // longer reachable under this key, but it keeps its suppressed dispatching.
            TServerDN currentTServerDN = (TServerDN) inTServerDataAccess.getData(currentAgentUserID, "TServerDNs");
            
            if (currentTServerDN != null)
            {
               // prevent state changes kicked off by TServer callback events
               // to be dispatched while a rule is manipulating data
               currentTServerDN.setDispatchingSuppressed(true);
               
               // also suppress dispatching callback state changes for lines
               for (int i=1; i <= currentTServerDN.getNumberOfLines(); i++)
               {
                  // Lines are numbered from 1 to getNumberOfLines inclusive, so the loop bounds
                  // start at 1 and use <=.
                  currentTServerDN.getTServerLine(i).setDispatchingSuppressed(true);
               }
            
               // create a new DN with its own set of lines so the lines of the existing DN are not affected
               TServerDN newTServerDN = new TServerDN((TeleServerContext) inTServerDataAccess.getData(null, "TeleServerContext"), inTServerDataAccess, currentTServerDN.getDN(), 4);
               
               // copy non-transient fields from the corresponding fields from the current DN
               newTServerDN.copyNonTransientData(currentTServerDN);
               
               // set current state of all lines to active, activation will be handled by TServerDN activation
               for (int i=1; i <= newTServerDN.getNumberOfLines(); i++) 
               {
                  // Setting every line to active before the DN itself is activated means the line
                  // states are not driven separately from the DN activation.
                  newTServerDN.getTServerLine(i).setActivationState("active");
               }
               
               // place onto context so downstream rules can activate it
               inTServerDataAccess.setData(currentAgentUserID, "TServerDNs", newTServerDN);
               
               // process work item to activate the new DN
               CtiWorkItem newTServerDNActivationItem = newTServerDN.createWorkItem(null, "epnyRegisterParty", true);

               // set activation state to activation pending so that no further
               // activation items are scheduled for the DN
               newTServerDN.setActivationState("activation pending");
               
               // The logged line count is the same constant 4 used when building the DN, not a
               // value read back from it.
               _log.info("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_WILL_PROCESS_TSERVERDNACTIVATIONITEM", "BhvrProceedTServerConnectionRequest will process work item to activate new DN (originalItemType,activationItemType,activationItemDN,activationItemNumberOfLines,activationItemAgentID) ({0},{1},{2},{3},{4})", SuggestedCategory.CTI, inItem.getType(), newTServerDNActivationItem.getType(), newTServerDNActivationItem.getParameter("epnyParam_Party_Number"), IntegerConstants.getInteger(4), newTServerDNActivationItem.getParameter("epnyParam_Agent_ID"));

               // The registration item is created before the DN's state is set to pending, but it
               // is processed only after that. Any check made while processing sees "activation
               // pending".
               inTServerDataAccess.processWorkItem(newTServerDNActivationItem);
            }
         }
      }
   }

   protected void proceedRequestUnregisterAllParties(CtiDataAccess inTServerDataAccess, CtiWorkItem inItem, TServerConnection inTServerConnection) throws EpiException
   {
      // Unlike registration, no DN is replaced and no dispatching is suppressed. Each existing DN
      // just gets an unregister item.
      List agentUserIDs = inTServerDataAccess.getAgentList();
      
      // iterate over all user IDs
      Iterator agentUserIDsIterator = agentUserIDs.iterator();
      
      while (agentUserIDsIterator.hasNext())
      {
         Object currentAgentUserID = agentUserIDsIterator.next();
         
         if (currentAgentUserID != null)
         {
            TServerDN currentTServerDN = (TServerDN) inTServerDataAccess.getData(currentAgentUserID, "TServerDNs");
            
            if (currentTServerDN != null)
            {
               // process work item to deactivate existing DN
               CtiWorkItem currentTServerDNDeactivationItem = currentTServerDN.createWorkItem(null, "epnyUnregisterParty", true);
   
               // The line count in this log is the fixed constant 4, not the number of lines the
               // DN actually has.
               _log.info("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_WILL_PROCESS_TSERVERDNDEACTIVATIONITEM", "BhvrProceedTServerConnectionRequest will process work item to deactivate current DN (originalItemType,deactivationItemType,deactivationItemDN,deactivationItemNumberOfLines,deactivationItemAgentID) ({0},{1},{2},{3},{4})", SuggestedCategory.CTI, inItem.getType(), currentTServerDNDeactivationItem.getType(), currentTServerDNDeactivationItem.getParameter("epnyParam_Party_Number"), IntegerConstants.getInteger(4), currentTServerDNDeactivationItem.getParameter("epnyParam_Agent_ID"));
   
               // Items are processed one agent at a time, in list order, inside this loop.
               inTServerDataAccess.processWorkItem(currentTServerDNDeactivationItem);
            }
         }
      }
   }

   /**
    * Sends one of three query requests and checks the returned reference ID. A positive ID is
    * stored with the item so the later reply can be matched to it; anything else bounces the item.
    */
   protected void makeReferencedTServerRequest(CtiDataAccess inTServerDataAccess, CtiWorkItem inItem, TeleEventType inTeleRequestType, TServerConnection inTServerConnection) throws TeleLineException, EpiException
   {
      // A request type other than the three handled below leaves the ID at 0, which leads to the
      // bounce path.
      int referenceID = 0;
      
      // Types are compared by their numeric enum value, so a different object with the same value
      // still matches.
      if (inTeleRequestType.getEnumValue() == TeleEventType.RequestQueryServer.getEnumValue())
      {
         referenceID = inTServerConnection.queryServer();
      }
      else
      if (inTeleRequestType.getEnumValue() == TeleEventType.RequestQuerySwitch.getEnumValue())
      {
         referenceID = inTServerConnection.querySwitch();
      }
      else
      if (inTeleRequestType.getEnumValue() == TeleEventType.RequestQueryLocation.getEnumValue())
      {
         referenceID = inTServerConnection.queryLocation(inItem.getStringParameter("epnyParam_RemoteLocation_For_InfoQuery"));
      }
         
      // Only strictly positive IDs count as valid. Both 0 and negative return values are treated
      // as a bad return code.
      if (referenceID > 0)
      {
         _log.info("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_MADE_REQUEST_TO_TSERVER_WITH_REFERENCEID", "BhvrProceedTServerConnectionRequest made request to TServer. Will set TServerRequest for future reference (referenceID,teleRequestType,originalItemType,originalItemAgentUserID) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf(referenceID), inTeleRequestType, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"));

         // The stored request ties the reference ID to the original item, the request type and the
         // connection for the reply that comes later.
         TServerProvider.setTServerRequest(inTServerDataAccess, referenceID, inItem, inTeleRequestType, inTServerConnection);
      }
      else
      {
         // don't set the TServerRequest for future reference. simply bounce the work item
         _log.error("LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONREQUEST_FAILED_TO_MAKE_REQUEST_TO_TSERVER_BADREFERENCEID", "BhvrProceedTServerConnectionRequest failed to make request to TServer. Received bad referenceID return value (referenceID,teleRequestType,originalItemType,originalItemAgentUserID) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf(referenceID), inTeleRequestType, inItem.getType(), inItem.getParameter("epnyParam_Agent_User_ID"));
         
         // Nothing is recorded for a bounced item, so a late reply carrying this ID would find no
         // matching request.
         TServerProvider.bounceWorkItem(inTServerDataAccess, inItem, "TXT_BAD_RETURN_CODE_FROM_TSERVER", "Received bad return code from TServer", null);
      }
   }
}

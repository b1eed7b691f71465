/*
 * Default handler for dispatcher events: fireEvent unpacks the untyped parameter array into typed
 * arguments and calls one protected hook per event code, and subclasses override only the hooks
 * they need. Every hook here logs at debug level and returns 0. Any category other than 12, or an
 * unmatched code within it, is passed up to the base extension class.
 */
package com.quaretec.shr.dispatcher.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dispatcher.Algorithm;
import com.quaretec.shr.dispatcher.util.DispatcherHelper;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
* Base class for dispatcher extensions
*/
public class DispatcherExtensionBase extends ExtensionBaseclass
{

// ************* Constants and static data members *******************

private static ILoggerCategory _log = LoggerFactory.getInstance(DispatcherExtensionBase.class);

/**
 * Category under which fireEvent dispatches all four event codes below.
 */
public static final int CAT_DISPATCHER_EVENTS = 12;

public static final int CODE_ALGORITHM_SELECTED = 0;
/**
 * Codes are chained from 0, so they run 0, 1, 2 and 3 in declaration order.
 */
public static final int CODE_AGENT_SELECTED = CODE_ALGORITHM_SELECTED + 1;
public static final int CODE_ITEM_DISPATCHED_TO_AGENT = CODE_AGENT_SELECTED + 1;
public static final int CODE_OFFLINE_ITEM_DISPATCHED_TO_AGENT = CODE_ITEM_DISPATCHED_TO_AGENT + 1;

// ************************* Public methods *************************

/**
* Fire the event to invoke class methods
*
* @param category The category of the event.
* @param code the code of the event.
* @param params parameters used in the extension
* @return The return code of the invoked code specific function.
*/
public int fireEvent(int category, int code, Object[] params) throws EpiException
{
   // An unmatched code in category 12 falls out of the inner switch with no return and reaches the
   // super call below.
   switch (category)
   {
      case CAT_DISPATCHER_EVENTS:
         switch (code)
         {
            case CODE_ALGORITHM_SELECTED:
               // The casts require params to hold the listed types in this order; a wrong type
               // gives a ClassCastException.
               return algorithmSelected((com.quaretec.shr.data.bio.Bio)params[0],
                                           (com.quaretec.shr.dispatcher.Algorithm)params[1]);
            case CODE_AGENT_SELECTED:
               return agentSelected((com.quaretec.shr.data.bio.Bio)params[0], (com.quaretec.shr.data.bio.Bio)params[1]);
            case CODE_ITEM_DISPATCHED_TO_AGENT:
               // The third entry must be a non-null Boolean, since it is unboxed; e.g. params
               // {agentRef, itemRef, Boolean.TRUE} calls itemDispatchedToAgent with real_time true
               // and returns 0.
               return itemDispatchedToAgent((com.quaretec.shr.data.bio.BioRef)params[0],
                                               (com.quaretec.shr.data.bio.BioRef)params[1], ((Boolean)params[2]).booleanValue());
            case CODE_OFFLINE_ITEM_DISPATCHED_TO_AGENT:
               return offlineItemDispatchedToAgent((com.quaretec.shr.data.bio.BioRef)params[0],
                                                (com.quaretec.shr.data.bio.BioRef)params[1], ((Boolean)params[2]).booleanValue());
         }
   }
   return super.fireEvent(category, code, params);
}

// ************************* Protected methods *************************

protected int algorithmSelected(Bio groupQueueBio, Algorithm algorithm)
   throws  EpiDataException
{
   // The name and id are fetched before the debug check, so this lookup runs on every call even
   // when nothing is logged.
   String groupQueue = DispatcherHelper.getGroupName(groupQueueBio);
   int algorithmId = algorithm.getAlgorithmID();
   if (_log.isDebugEnabled())
      _log.debug("LOG_GOT_ALGORITHM_SELECTED_EVENT", "Got Algorithm Selected Event with Queue = {0} and Algorithm = {1}",
                    0, groupQueue, new Integer(algorithmId) );
   return 0;
}

protected int agentSelected(Bio agent, Bio groupQueue)
{
   if (_log.isDebugEnabled())
   {
      _log.debug("LOG_GOT_AGENT_SELECTED_EVENT", "Got Agent Selected Event", 0);
   }

   return 0;
}

protected int itemDispatchedToAgent(BioRef agentUserData, BioRef queueableItem, boolean real_time
                                                                                  )
{
   if (_log.isDebugEnabled())
   {
      _log.debug("LOG_GOT_ITEM_DISPATCHED_TO_AGENT_EVENT", "Got Item Dispatched To Agent Event",  0);
   }

   return 0;
}

protected int offlineItemDispatchedToAgent(BioRef routableItem, BioRef groupQueue, boolean real_time
                                                                                  )
{
   if (_log.isDebugEnabled())
   {
      _log.debug("LOG_OFFLINE_GOT_ITEM_DISPATCHED_TO_AGENT_EVENT", "Got Item Dispatched To Agent Event",  0);
   }

   return 0;
}

/**
* Return the instance of logger
*/
protected ILoggerCategory getLogger()
{
   // Returns this class's private static logger; a subclass that declares its own _log does not
   // change what this returns.
   return _log;
}

}

package com.quaretec.shr.cti.middleware.icm.base.provider;

import com.cisco.cti.ctios.cil.Agent;
import com.cisco.cti.ctios.cil.Arguments;
import com.cisco.cti.ctios.cil.Call;
import com.cisco.cti.ctios.cil.CilRefArg;
import com.cisco.cti.ctios.cil.CtiOsSession;
import com.cisco.cti.ctios.util.CtiOs_IKeywordIDs;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * util class for ICM binding
 */

public class ICMUtil implements CtiOs_IKeywordIDs
{

  /**
   * Key in map that stands for Device State
   */
  public static final String DEVICE_STATE = "Device_State";

  /**
   * Extracts the DN from the CallID
   *
   * @param callID CallId
   *
   * @return DN
   */
  public static String getDNFromCallID(String callID)
  {
    // With no dot, lastIndexOf returns -1 and the whole callID is returned. For example,
    // "1.2.3100" gives "3100". A null callID throws NullPointerException.
    int lDNIndex = callID.lastIndexOf(".");
    return callID.substring(lDNIndex + 1);
  }

  /**
   * Extract ECC variables from the argument call
   *
   * @param inCall call containing ECC variables in its ECC variables array
   *
   * @return Map<String,String> in the given call, mapping variable names to their values, or null if none exist
   */
  public static Map extractECCVariables(Call inCall) throws EpiException
  {
    try
    {
      HashMap retV = null;

      // If the array is null or has no elements, retV stays null, so callers get null rather than
      // an empty map.
      Arguments callData = inCall.GetValueArray(477);
      if (callData != null)
      {
        int numElements = callData.NumElements();
        if (numElements > 0)
        {
          retV = new HashMap();

          // Element indexes run from 1 to numElements inclusive, not from 0.
          for (int i = 1; i <= numElements; i++)
          {
            String elKey = callData.GetElementKey(i);
            String elValue = callData.GetElementString(i);
            // Only this key is renamed, to Customer_ID. Every other key keeps its full name. A
            // repeated key overwrites the earlier value.
            if (elKey.equals("user.epny.Customer_ID"))
            {
              retV.put("Customer_ID", elValue);
            }
            else
            {
              retV.put(elKey, elValue);
            }
          }
        }
      }
      return retV;
    }
    catch(Throwable boo)
    {
      // Any failure, including a runtime error from the call object, reaches the caller as
      // EpiException.
      throw new EpiException("EXP_CTI_ICM_EXTRACT_ECC_VARS",
                             "Exception in extractECCVariables()", boo);
    }
  }
  
  /**
   * Finds a call object in the specified session, returns null if it cannot be found.
   *
   * @param callObjID Call Object ID
   * @param session AgentSession
   *
   * @return CTIOS Call Object
   */
  public static Call findCallInSession(String callObjID, AgentSession session)
  {
    Call retV = null;
    
    // A null ID returns null without touching the session. An object that is not a Call also
    // yields null.
    if (callObjID != null)
    {
      Object callObj = session.getCtiOsSession()
                              .GetObjectFromObjectID(callObjID);
      if(callObj instanceof Call)
      {
        retV = (Call) callObj;
      }
    }
    return retV;
  }

  /**
   * takes a workItem and returns associated CTIOS Call, or null if it cannot be found
   *
   * @param inWorkItem WorkItem containing the CallID
   * @param session AgentSession
   *
   * @return CTIOS Call Object or null
   */
  public static Call getCallFromWorkItem(CtiWorkItem inWorkItem, AgentSession session)
    throws EpiException
  {
    Call retVal = null;
    try
    {
      String callID = inWorkItem.getStringParameter("epnyParam_Call_ID");
      // A missing call is logged as an error and null is returned; it is not thrown.
      retVal = findCallInSession(callID, session);
      if (retVal == null)
      {
        _log.error("LOG_CTI_CANT_GET_CALL",
          "Cannot get call object (callID)({0})",
          SuggestedCategory.CTI,
          callID);
      }

      return retVal;
    }
    catch(Throwable boo)
    {
      throw new EpiException("EXP_CTI_CANT_FIND_CALL", "Exception in getCallFromWorkItem()", boo);
    }
  }

  /**
   * takes a workItem and returns the associated secondary CTIOS Call
   * It is used for conference and transfer in ICM 
   *
   * @param inWorkItem WorkItem containing the Secondary CallID
   * @param session AgentSession
   *
   * @return CTIOS Call Object or null
   */
  public static Call getSecondaryCallFromWorkItem(CtiWorkItem inWorkItem,
    AgentSession session) throws EpiException
  {
    Call retVal = null;

    try
    {
      String secondaryCallID = inWorkItem.getStringParameter("epnyParam_Call_SecondaryID");
      // A missing secondary call is logged only at info level, and null is returned.
      retVal = findCallInSession(secondaryCallID, session);
      if(retVal == null)
      {
        _log.info("LOG_CTI_CANT_GET_CALL_SEC",
          "Cannot get call object (secondary callID)({0})",
          SuggestedCategory.CTI, secondaryCallID);
      }

      return retVal;
    }
    catch(Throwable boo)
    {
      throw new EpiException("EXP_CTI_CANT_FIND_CALL_SEC",
          "Exception in getSecondaryCallFromWorkItem()", boo);
    }
  }

  /**
   * Finds an agent object in the session, given its agent ID
   *
   * @param agentID Agent ID
   * @param session CTIOS Session
   *
   * @return Agent Object
   */
  public static Agent findAgentInSession(String agentID, CtiOsSession session)
  {
    Agent retV = null;

    // Elements are 1-based CilRefArg wrappers, each unwrapped to an Agent before its ID is
    // compared.
    Arguments allAgents = (Arguments) session.GetValue(538);
    if (allAgents != null)
    {
      int numAgents = allAgents.NumElements();
      for(int i = 1; i <= numAgents; i++)
      {
        CilRefArg cElt = (CilRefArg) allAgents.GetElement(i);
        Agent cAgent = (Agent) cElt.GetValue();
        String agID = cAgent.GetValueString(367);
        // The first matching agent wins. A null agentID throws NullPointerException here.
        if(agentID.equals(agID))
        {
          retV = cAgent;
          break;
        }
      }
    }
    return retV;
  }

  /**
   * creates an appropriate filter for passing into CTIOS to monitor the specified Agent IDs
   *
   * @param agents List of Agent IDs
   *
   * @return String indicating a filter which can be passed into CTIOS e.g. "AgentID=3100,3101,3102"
   */
  public static String generateFilter(List agents)
  {
    String retV = null;

    // A null or empty list gives a null filter. Null entries are skipped without adding a comma,
    // so a list holding only nulls yields "AgentID=" with no IDs.
    if ((agents != null) && !agents.isEmpty())
    {
      StringBuffer retSB = new StringBuffer("AgentID=");
      boolean placeComma = false;

      Iterator iter = agents.iterator();

      while(iter.hasNext())
      {
        Object nextAgent = iter.next();
        if(nextAgent != null)
        {
          if(placeComma)
          {
            retSB.append(",");
          }
          retSB.append(nextAgent);
          placeComma = true;
        }
      }

      retV = retSB.toString();
    }

    _log.info("LOG_CTI_ICM_GENERATE_FILTER", "Current filter for monitor: (filter)({0})",
              SuggestedCategory.CTI, retV);
    return retV;
  }

  private static ILoggerCategory _log = LoggerFactory.getInstance(ICMUtil.class);
 //synthetic
}

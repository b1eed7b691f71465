package com.quaretec.shr.cti.middleware.icm.base.provider;

import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;

/**
 * A utility class that is used to convert the agent state sent by the ICM (which is represented as an integer) 
 * to the CTI agent state (represented as a String).
 */
public class AgentStateConverter
{
    /**
     * The Logger instance.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(AgentStateConverter.class);
    
    /**
     * A marker variable that indicates if the internals of the class were initialized before 
     * the first use. If some method of the class is called, a check for initialization must be done
     * first. If it was not done (when it is false), the initialization must be done.
     */
    private static boolean _ready = false;
    
    /**
     * An array of ICM states (as Integers). This array has to match the _CTIStates array - both 
     * have to have the equivalent states at equivalent indexes, otherwise the class will not work 
     * correctly (without throwing any exceptions, though).
     */
    private static Integer[] _ICMStates = new Integer[]
    {
        IntegerConstants.getInteger(0),
        IntegerConstants.getInteger(1),
        IntegerConstants.getInteger(2),
        IntegerConstants.getInteger(3),
        IntegerConstants.getInteger(4),
        IntegerConstants.getInteger(7),
        IntegerConstants.getInteger(9),
        IntegerConstants.getInteger(5),
        IntegerConstants.getInteger(6) 
    };
    /**
     * An array of the CTI state (as Strings). This array has to match the _ICMStates array - both 
     * have to have the equivalent states at equivalent indexes, otherwise the class will not work 
     * correctly (without throwing any exceptions, though).
     */
    private static String[] _CTIStates = new String[]
    {
        "login",
        "logout",
        "not ready",
        "ready",
        "on call",
        "other work",
        "invalid",
        "after call work",
        "after call work" //this will be ignored... there is no state "reserved"
    };
    
    /**
     * The HashMap that maps the ICM state (as Integer) to CTI state (as String). The _ICM2CTI object is
     * initialized together with the _CTI2ICM object after  _ICMStates and _CTIStates arrays are defined.
     */
    private static HashMap _ICM2CTI = null;
    /**
     * The HashMap that maps the CTI agent state (as String) to ICM agent state (as Integer). The _CTI2ICM object is
     * initialized together with the _ICM2CTI object after  _ICMStates and _CTIStates arrays are defined.
     */
    private static HashMap _CTI2ICM = null;
    
    /****************************************************************************************************************
     * Initializes the internal objects of the class. It has to be called before other methods can be called.
     ****************************************************************************************************************/
    private static synchronized void init()
    {
        //if we are already initialized, return and don't do anything.
        if(_ready) {
            return;
        }
        //initialize the class objects
        _ICM2CTI = new HashMap();
        _CTI2ICM = new HashMap();

        //fill in the HashMaps.
        for(int i=0; i<_ICMStates.length; i++)
        {
            // Keys come from _ICMStates and values from _CTIStates at the same index. The two
            // arrays must have equal length; a shorter _CTIStates throws
            // ArrayIndexOutOfBoundsException here.
            _ICM2CTI.put(_ICMStates[i],_CTIStates[i]);
            // Because "after call work" sits at both index 7 and 8, the second put replaces the
            // first. CTI2ICM("after call work") therefore returns 6, while ICM2CTI maps both 5 and
            // 6 to "after call work".
            _CTI2ICM.put(_CTIStates[i],_ICMStates[i]);
        }
        // Set only after both maps are complete, so the check at the top returns early on every
        // later call.
        _ready = true;
    }
    
    /****************************************************************************************************************
     * Converts the ICM state to the agent state CTI clients expect, using the internal HashMaps.
     * @param inICMState The ICM state (as Integer). The states can be the following:
     * <ul>
     * <li>CILAGENT_STATE_LOGOUT = 0</li>
     * <li>CILAGENT_STATE_NOTREADY = 1</li>
     * <li>CILAGENT_STATE_AVAILABLE = 2</li>
     * <li>CILAGENT_STATE_TALKING = 3</li>
     * <li>CILAGENT_STATE_WORKNOTREADY = 4</li>
     * <li>CILAGENT_STATE_BUSY = 7</li>
     * <li>CILAGENT_STATE_UNKNOWN =9</li>
     * <li>CILACGENT_STATE_WORKREADY = 5</li>
     * <li>CILACGENT_STATE_RESERVED = 6</li>
     * </ul>
     * @return Returns one of the following CTI agent states (as String):
     * <ul>
     * <li>login</li>
     * <li>logout</li>
     * <li>not ready</li>
     * <li>ready</li>
     * <li>on call</li>
     * <li>other work</li>
     * <li>invalid</li>
     * <li>after call work</li>
     * </ul>
     ****************************************************************************************************************/
    public static String ICM2CTI(Integer inICMState)
    {
        if(_log.isDebugEnabled()) {
            _log.debug("LOG_CTI_ICM_AGENTSTATECONVERTER_INTEGER_ICM2CTI","AgentStateConverter will convert from ICM state (as Integer) to CTI state (ICM State)({0})",SuggestedCategory.CTI,inICMState.toString());
        }
        
        // The flag is checked here to skip the synchronized call once ready. init rechecks it
        // under the lock, so concurrent first callers fill the maps only once.
        if(!_ready)
        {
            init();
            if(_log.isDebugEnabled()) {
                _log.debug("LOG_CTI_ICM_AGENTSTATECONVERTER_INITIALIZED_ICM2CTI","AgentStateConverter finished initializing ICM2CTI and CTI2ICM maps, before converting from ICM state to CTI state (ICM State, ICM2CTI Map, CTI2ICM Map)({0}, {1}, {2})",SuggestedCategory.CTI,inICMState.toString(),_ICM2CTI != null ? _ICM2CTI.toString() : null,_CTI2ICM != null ? _CTI2ICM.toString() : null);
            }
        }

        // Starts null so that a missing map also reaches the fallback below.
        String retV = null;

        //convert
        if(_ICM2CTI != null)
        {
            // The cast holds because only String values are put into this map.
            retV = (String)_ICM2CTI.get(inICMState);
            if(_log.isDebugEnabled()) {
                _log.debug("LOG_CTI_ICM_AGENTSTATECONVERTER_CONVERTED_ICM2CTI","AgentStateConverter finished converting from ICM state to CTI state (ICM State, CTI State)({0}, {1})",SuggestedCategory.CTI,inICMState.toString(),retV);
            }
        }
        
        //safety measure
        if(retV == null) 
        {
            // Any code outside the table, such as 8, becomes "invalid". That is the same string
            // code 9 gives, so callers cannot tell an unmapped code from the unknown state.
            retV = "invalid";
            if(_log.isDebugEnabled()) {
                _log.debug("LOG_CTI_ICM_AGENTSTATECONVERTER_NULLAFTERCONVERSION_ICM2CTI","AgentStateConverter finished converting from ICM state to CTI state, but the result was null. Will use safe CTI null state (ICM State, CTI State)({0}, {1})",SuggestedCategory.CTI,inICMState.toString(),retV);
            }
        }
        
        return retV;
    }

    public static String ICM2CTI(int inICMState)
    {
        if(_log.isDebugEnabled()) {
            _log.debug("LOG_CTI_ICM_AGENTSTATECONVERTER_INT_ICM2CTI","AgentStateConverter will convert from ICM state (as int) to CTI state (ICM State)({0})",SuggestedCategory.CTI,String.valueOf(inICMState));
        }
        
        // The map keys are Integer objects compared by value, so the boxed int finds the same
        // entry; for example, 7 gives "other work".
        return ICM2CTI(IntegerConstants.getInteger(inICMState));    
    }
    
    /****************************************************************************************************************
     * Converts the CTI agent state into the ICM agent state.
     * @param inCTIState The CTI agent state (String).
     * @return The ICM agent state (Integer). The states can be:
     * <ul>
     * <li>CILAGENT_STATE_LOGOUT = 0</li>
     * <li>CILAGENT_STATE_NOTREADY = 1</li>
     * <li>CILAGENT_STATE_AVAILABLE = 2</li>
     * <li>CILAGENT_STATE_TALKING = 3</li>
     * <li>CILAGENT_STATE_WORKNOTREADY = 4</li>
     * <li>CILAGENT_STATE_BUSY = 7</li>
     * <li>CILAGENT_STATE_UNKNOWN =9</li>
     * <li>CILACGENT_STATE_WORKREADY = 5</li>
     * <li>CILACGENT_STATE_RESERVED = 6</li>
     * </ul>
     ****************************************************************************************************************/
    public static Integer CTI2ICM(String inCTIState)
    {
        if(_log.isDebugEnabled()) {
            _log.debug("LOG_CTI_ICM_AGENTSTATECONVERTER_CTI2ICM","AgentStateConverter will convert from CTI state to ICM state (CTI State)({0})",SuggestedCategory.CTI,inCTIState);        
        }
        
        if(!_ready)        
        {
            init();
            if(_log.isDebugEnabled()) {
                _log.debug("LOG_CTI_ICM_AGENTSTATECONVERTER_INITIALIZED_CTI2ICM","AgentStateConverter finished initializing CTI2ICM and ICM2CTI maps, before converting from CTI state to ICM state (CTI State, CTI2ICM Map, ICM2CTI Map)({0}, {1}, {2})",SuggestedCategory.CTI,inCTIState,_CTI2ICM != null ? _CTI2ICM.toString() : null,_ICM2CTI != null ? _ICM2CTI.toString() : null);
            }
        }
        Integer retV = null;

        //convert
        if(_CTI2ICM != null)
        {
            // A null string finds no key and takes the fallback below.
            retV = (Integer)_CTI2ICM.get(inCTIState);
            if(_log.isDebugEnabled()) {
                _log.debug("LOG_CTI_ICM_AGENTSTATECONVERTER_CONVERTED_CTI2ICM","AgentStateConverter finished converting from CTI state to ICM state (CTI State, ICM State)({0}, {1})",SuggestedCategory.CTI,inCTIState,retV != null ? retV.toString() : null);
            }
        }
        
        //safety measure
        if(retV == null) 
        {
            // Unmatched strings such as "Ready" or "reserved" also yield 9, the same code
            // "invalid" maps to. Lookups are exact, so case and spacing must match the table.
            retV = IntegerConstants.getInteger(9); //unknown state
            if(_log.isDebugEnabled()) {
                _log.debug("LOG_CTI_ICM_AGENTSTATECONVERTER_NULLAFTERCONVERSION_CTI2ICM","AgentStateConverter finished converting from CTI state to ICM state, but the result was null. Will use safe ICM unknown state (CTI State, ICM State)({0}, {1})",SuggestedCategory.CTI,inCTIState,retV.toString());
            }
        }
        
        return retV;
    }
}

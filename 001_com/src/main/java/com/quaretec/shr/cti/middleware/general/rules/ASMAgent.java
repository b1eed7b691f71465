package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.application.CtiAppUtil;
import com.quaretec.shr.cti.util.ASMAgentStates;
import com.quaretec.shr.cti.util.ASMGetAgentStatistics;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Time accounting rule: every state change first adds the time since _startTime to the slot of the
 * state being left, then switches state and resets _startTime. Example: entering state 2 at 1000
 * ms and leaving it at 4000 ms adds 3000 to slot 2.
 */
public class ASMAgent implements ASMGetAgentStatistics,
  ASMAgentStates, java.io.Serializable
{
  private static ILoggerCategory _log =
    LoggerFactory.getInstance(ASMAgent.class);
  private String _AgentID;
  private int _curState;
  private boolean _loggedinEPNY;
  private boolean _loggedinCTI;
  private boolean connectedCM;
  private java.util.Date _EPNYLoginTime;
  private java.util.Date _CTILoginTime;
  private Hashtable _skillGroupHash;
  private int _numRequests;
  private java.util.Date _lastRequestTime;
  /**
   * Indexed directly by state number, so it holds accumulated milliseconds per state.
   */
  private long _arrayOfStatsByState[];
  private int _numCTIRequests;
  private boolean _acceptingEmails;
  /**
   * Start of the open interval in epoch milliseconds. It must be reset on every transition, or the
   * next transition charges the same time twice.
   */
  private long _startTime;
  private boolean _loggedintoEmailChannel;
  private String _integrationType;
  private Locale _locale = null;
  // startedNewTask is a flag which is used to keep track of
  // what agent state this agent is in.  If the agent is
  // currently servicing a new assignment, then
  // this flag is set.  makeAvailable() uses it to decide
  // whether to update the last request time.
  private boolean _startedNewTask = false;

  // Agent's associated queue name
  private String _queueName = null;

  public ASMAgent(String id, String integrationType)
  {
    _AgentID = id;
    _curState = ASM_AGENT_UNAVAILABLE;
    _loggedinEPNY = false;
    _loggedinCTI = false;
    connectedCM = false;
    _CTILoginTime = null;
    _skillGroupHash = new Hashtable();
    _numRequests = 0;
    _lastRequestTime = null;
    _numCTIRequests = 0;
    _acceptingEmails = false;
    _loggedintoEmailChannel = false;
    _integrationType = integrationType;
    _locale = null;
    // Seven slots let state numbers up to 6 index the array directly. Slot 0 is never reported by
    // getTotalTimeByState.
    _arrayOfStatsByState = new long[7];
    for (int index = 0; index < 7; index++)
    {
      _arrayOfStatsByState[index] = 0L;
    }
    // Opens the first interval. The first transition charges it to state 1.
    _startTime = System.currentTimeMillis();
  }

  /**
   * Used only by clone(). sgh must hold only ASMSkillGroup values and arrayofStats at least 7
   * entries. Date and Locale references are shared with the source.
   */
  private ASMAgent( String id, int curS, boolean logE, boolean logC,
    boolean conCM, java.util.Date ctiL, java.util.Date EPNYL,
    Hashtable sgh, int numR, java.util.Date lastR,
    long arrayofStats[], int numCti, boolean accEmail,
    boolean _loggedintoEmailChannel, String integrationType, Locale locale )
  {
    _AgentID = id;
    _curState = curS;
    _loggedinEPNY = logE;
    _loggedinCTI = logC;
    connectedCM = conCM;
    _CTILoginTime = ctiL;
    _EPNYLoginTime = EPNYL;
    _skillGroupHash = new Hashtable();
    _numCTIRequests = numCti;
    _integrationType = integrationType;
    _locale = locale;
    this._loggedintoEmailChannel = _loggedintoEmailChannel;

    Enumeration e = sgh.elements();
    while (e.hasMoreElements())
    {
      ASMSkillGroup asg = (ASMSkillGroup) e.nextElement();
      // Each skill group is cloned and keyed by its own ID, the same key SkillGroupLogin uses, so
      // the copy's per-group counters are independent.
      _skillGroupHash.put(asg.getSkillGroupID(), asg.clone());
    }
    _numRequests = numR;
    _lastRequestTime = lastR;

    _arrayOfStatsByState = new long[7];
    for (int index = 0; index < 7; index++)
    {
      _arrayOfStatsByState[index] = arrayofStats[index];
    }
    _acceptingEmails = accEmail;
  }

  /**
   * Snapshot for reporting. Changing the copy's counters or skill groups leaves this agent
   * untouched.
   */
  public Object clone()
  {
    ASMAgent copy = new ASMAgent(_AgentID, _curState, _loggedinEPNY, _loggedinCTI,
                        connectedCM, _CTILoginTime,
                        _EPNYLoginTime, _skillGroupHash, _numRequests, _lastRequestTime,
                        _arrayOfStatsByState, _numCTIRequests, _acceptingEmails,
                        _loggedintoEmailChannel, _integrationType, _locale);
    copy._startTime = _startTime;
    return copy;
  }

  public void EPNYLogin()
  {
    // agent logged into Epiphany!!
    _loggedinEPNY = true;
    _EPNYLoginTime = new java.util.Date();
  }

  public void CTILogin()
  {
    _loggedinCTI = true;
    _CTILoginTime = new java.util.Date();
  }

  public void CTILogout()
  {
    _loggedinCTI = false;
  }

  public void clientMonitorConnect()
  {
    connectedCM = true;
    makeUnavailable();
  }

  public void clientMonitorDisconnect()
  {
    connectedCM = false;
  }

  public void makeAccepting()
  {
    // sanityCheck only logs, so the action still goes ahead without a skill group login.
    sanityCheck();
    _acceptingEmails = true;
    // The flag is set before the transition because done() later reads it to pick state 2 or 1.
    makeAvailable();
  }

  public void makeUnaccepting()
  {
    sanityCheck();
    _acceptingEmails = false;
    makeUnavailable();
  }

  public void SkillGroupLogin(String id)
  {
    // Logging into the same group again replaces it with a fresh ASMSkillGroup, which resets its
    // counters and login time.
    _skillGroupHash.put(id, new ASMSkillGroup(id));
  }

  public void SkillGroupLogout(String id)
  {
    _skillGroupHash.remove(id);
  }

  public void reserveNewTask(GUID taskID, String skillGroupID)
  {
    sanityCheck();
    // Charges the elapsed time to the outgoing state before switching.
    _arrayOfStatsByState[_curState] += (System.currentTimeMillis() - _startTime);
    _curState = ASM_AGENT_RESERVED;
    _startTime = System.currentTimeMillis();
  }


  public void startNewTask(GUID taskID, String skillGroupID)
  {
    sanityCheck();
    _arrayOfStatsByState[_curState] += (System.currentTimeMillis() - _startTime);
    // An unknown or logged-out group skips only the per-group counts. The agent-level request
    // count still increments.
    ASMSkillGroup sg = (ASMSkillGroup) _skillGroupHash.get(skillGroupID);
    _numRequests++;
    if (sg != null)
      sg.startNewTask();
    _curState = ASM_AGENT_BUSY;
    _startTime = System.currentTimeMillis();
    // Read by makeAvailable to decide whether to stamp the last request time.
    _startedNewTask = true;
  }


  public void wrappingUp(GUID taskID, String skillGroupID)
  {
    sanityCheck();
    _arrayOfStatsByState[_curState] += (System.currentTimeMillis() - _startTime);
    ASMSkillGroup sg = (ASMSkillGroup) _skillGroupHash.get(skillGroupID);

    // called when agent is completing a task
    if (sg != null)
      sg.wrappingUp();
    _curState = ASM_AGENT_WRAPPINGUP;
    _startTime = System.currentTimeMillis();
  }


  public void done(GUID taskID, String skillGroupID)
  {
    sanityCheck();

    // called when agent has completely finished a task
    _arrayOfStatsByState[_curState] += (System.currentTimeMillis() - _startTime);
    ASMSkillGroup sg = (ASMSkillGroup) _skillGroupHash.get(skillGroupID);
    if (sg != null)
      sg.done();
    // After a task the agent returns to state 2 only while accepting emails, otherwise to state 1.
    if (_acceptingEmails)
      _curState = ASM_AGENT_AVAILABLE;
    else
      _curState = ASM_AGENT_UNAVAILABLE;
    _startTime = System.currentTimeMillis();
    _lastRequestTime = new java.util.Date();
    // Clears the task flag so a later makeAvailable does not restamp _lastRequestTime.
    _startedNewTask = false;
  }


  public void makeUnavailable()
  {
    // called when agent has become unavailable
    // i.e. taken off the roster of available agents

    _arrayOfStatsByState[_curState] += (System.currentTimeMillis() - _startTime);
    _curState = ASM_AGENT_UNAVAILABLE;
    _startTime = System.currentTimeMillis();
  }

  public void makeAvailable()
  {
    // called when an agent has become available
    // again, put back on the roster
    _arrayOfStatsByState[_curState] += (System.currentTimeMillis() - _startTime);
    _curState = ASM_AGENT_AVAILABLE;
    _startTime = System.currentTimeMillis();
    // Stamps the time only when a task was started and done() has not yet cleared the flag.
    if (_startedNewTask)
      _lastRequestTime = new Date();
  }

  public void beginCTIWork()
  {
    // the Agent has started to do CTI work
    _numCTIRequests++;
    // The count rises on every call, even if the agent is already in state 6.
    _arrayOfStatsByState[_curState] += (System.currentTimeMillis() - _startTime);
    _curState = ASM_AGENT_CTI_BUSY;
    _startTime = System.currentTimeMillis();
  }

  public void CTIAgentReady()
  {
    _arrayOfStatsByState[_curState] += (System.currentTimeMillis() - _startTime);
    _curState = ASM_AGENT_AVAILABLE;
    _startTime = System.currentTimeMillis();
  }

  public void CTIAgentNotReady()
  {
    _arrayOfStatsByState[_curState] += (System.currentTimeMillis() - _startTime);
    _curState = ASM_AGENT_UNAVAILABLE;
    _startTime = System.currentTimeMillis();
  }

  // Statistics methods
  /**
   * Retrive Agent ID as String
   */

  public String getAgentID()
  {
    return _AgentID;
  }

  /**
   * Retrive Current Agent state as int as defined in the interface
   * ASMAgentStates
   */
  public int getCurrentAgentState()
  {
    return _curState;
  }

  /**
   * did Agent login to Cti?
   */
  public boolean loggedinCTI()
  {
    return _loggedinCTI;
  }

  /**
   * Obtain the Date/Time Agent logged into Cti
   *
   * @return a Date value DateTime of Agent's Cti Login
   */
  public java.util.Date getCtiLoginTime()
  {
    return _CTILoginTime;
  }

  /**
   * did Agent login to Epiphany?
   * @return boolean: true if Agent logged into Epiphany successfully
   */
  public boolean loggedInEPNY()
  {
    return _loggedinEPNY;
  }

  /**
   * Is the Agent connected to the ASM Client monitor on the MidTier?
   * @return boolean: true if Agent is connected to ClientMonitor
   */
  public boolean connectedClientMonitor()
  {
    return connectedCM;
  }

  /**
   * Is the Agent accepting Emails?
   * @return boolean: true if Agent is accepting Emails
   */
  public boolean acceptingEmails()
  {
    return _acceptingEmails;
  }

  /**
   * Obtain the Date/Time Agent logged into Epiphany System through front-end
   *
   * @return a java.util.Date DateTime of Agent's Epiphany Login
   */
  public java.util.Date getEPNYLoginTime()
  {
    return _EPNYLoginTime;
  }

  /**
   *
   * @return Hashtable the Skill Groups w/in the Agent indexed by SkillGroup ID
   */
  public Hashtable getSkillGroupHash()
  {
    return _skillGroupHash;
  }

  /**
   *
   * @return int Total Number of Email Requests Serviced this session
   * by this agent
   */
  public int getTotalNumRequests()
  {
    return _numRequests;
  }

  /**
   *
   * @return int Total Number of CTI Requests Serviced this session
   * by this agent
   */

  public int getNumCTIRequests()
  {
    return _numCTIRequests;
  }

  /**
   *
   * @return Date/Time of Last Request Serviced this session
   */

  public java.util.Date getLastRequestTime()
  {
    return _lastRequestTime;
  }

  /**
   * Retrive the miliseconds that the agent has been in a
   * specific state
   * @param State int as defined in ASMAgentStates
   * @return long total milliseconds the agent has been in this
   *   specific state, or 0 for a state outside 1..6
   */

  public long getTotalTimeByState(int State)
  {
    long retV = 0;
    if (State > 0 && State < 7)
    {
      // For the current state the open interval is included, so the figure is live. Example: slot
      // 3 holds 5000 and state 3 was entered 2000 ms ago, giving 7000.
      if (_curState == State)
        retV = _arrayOfStatsByState[State] + (System.currentTimeMillis() - _startTime);
      else
        retV = _arrayOfStatsByState[State];
    }
    return retV;
  }

  public void setLoginState(boolean state)
  {
    _loggedintoEmailChannel = state;
  }

  public boolean getLoginState()
  {
    return _loggedintoEmailChannel;
  }

  public String getIntegrationType()
  {
    return _integrationType;
  }

  /**
   * @param locale Locale from Agent's language preference
   */
  public void setLocale(Locale locale)
  {
    // The first non-null locale wins and later calls are ignored. Passing null leaves it open for
    // a later call.
    if (_locale == null)
      _locale = locale;
  }

  /**
   * @return Locale from Agent's language preference
   */
  public Locale getLocale()
  {
    return _locale;
  }

  /**
   * @return String name of the agent's associated queue.
   */
  public String getQueue()
  {
    // Lazy lookup. If the lookup fails or finds no agent the name stays null, and the next call
    // tries again.
    if (_queueName == null)
    {
      obtainQueueName();
    }
    return (_queueName);
  }

  // Performs a sanity check on the agent, making sure they are properly
  // logged into the system.
  private void sanityCheck()
  {
    // Only logs an error. It neither throws nor stops the calling action.
    if (_skillGroupHash.size() == 0)
    {
      _log.error( "LOG_ASM_AGENT_NOT_LOGGED_INTO_CHANNEL",
        "An action has been attempted on Agent {0}, but email channel login has not been called.  If this error is seen, it is an application-level programming error.", SuggestedCategory.ASM, _AgentID );
    }
  }


  // This method obtains the agent's queue value from the reference_code
  // of the agent's record.
  private synchronized void obtainQueueName()
  {
    // Verify the agent value in Agent is valid through a double check,
    // just in case another thread has obtained it while we're trying to.
    if (_queueName != null)
      return;

    // obtainQueueName is synchronized and re-checks _queueName, so concurrent first calls run the
    // lookup once.
    BioService bioSer = null;

    try
    {
      // cleanup() in the finally block releases the service whether the lookup succeeds or throws.
      bioSer = BioServiceUtil.getBioService();

      UnitOfWork uow = bioSer.getUnitOfWork();

      Bio agentBio  = CtiAppUtil.findAgentByUserID(uow, _AgentID);

      if ( agentBio != null )
      {
        // The queue name is the agent record's reference_code. A null value leaves getQueue
        // retrying.
        _queueName = (String)agentBio.get("reference_code");
      }
    }
    catch (Throwable boo)
    {
      // Every Throwable is logged and swallowed, so getQueue returns null instead of failing.
      _log.error( new EpiException("EXP_ASM_AGENT_OBTAIN_QUEUE", "Exception while trying to obtain agent queue (queue)({0})", SuggestedCategory.ASM, boo, new Object[] { _AgentID} ));
    }
    finally
    {
      if ( bioSer != null )
        bioSer.cleanup();
    }
  }

}

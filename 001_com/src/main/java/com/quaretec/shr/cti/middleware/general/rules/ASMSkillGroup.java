package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.util.ASMGetAgentSkillGroupStatistics;

/**
 * Per-skill-group counters within one agent, with times in milliseconds.
 */
public class ASMSkillGroup implements ASMGetAgentSkillGroupStatistics,
  java.io.Serializable
{
  private java.util.Date _loginTime;
  private String _id;
  private int _numRequests;
  private long _workingTime;
  private long _afterTaskWorkTime;
  /**
   * Set by startNewTask and restarted by wrappingUp, so done() measures only after-task time.
   * Example: start at 0, wrapping up at 6000 and done at 9000 give 6000 working and 3000
   * after-task.
   */
  private long _startTime;

  public ASMSkillGroup(String id)
  {
    _id = id;
    _loginTime = new java.util.Date();
    _numRequests = 0;
    _afterTaskWorkTime = 0;
    _workingTime = 0;
  }

  /**
   * Used by clone(). The counters are copied and the login Date is shared.
   */
  private ASMSkillGroup(String id, java.util.Date login, int numR,
    long afterTask, long working)
  {
    _id = id;
    _loginTime = login;
    _numRequests = numR;
    _afterTaskWorkTime = afterTask;
    _workingTime = working;
  }

  public Object clone()
  {
    return new ASMSkillGroup(_id, _loginTime, _numRequests, _afterTaskWorkTime, _workingTime);
  }

  public void startNewTask()
  {
    _numRequests++;
    _startTime = System.currentTimeMillis();
  }


  public void wrappingUp()
  {

    // called when agent is completing a task
    _workingTime += System.currentTimeMillis()-_startTime;
    _startTime = System.currentTimeMillis();
  }


  public void done()
  {
    // called when agent has completely finished a task
    _afterTaskWorkTime += System.currentTimeMillis()-_startTime;
  }


  // Statistics methods
  public java.util.Date getLoginTime()
  {
    return _loginTime;
  }
  /**
   * Retrive Skill Group ID
   */
  public String getSkillGroupID()
  {
    return _id;
  }
  /**
   * Retrive the Total Number of Tasks Acted On by Agent within this
   * Skill Group
   */
  public int getTotalNumRequests()
  {
    return _numRequests;
  }

  /**
   * Get total after-task work time in milliseconds spent by the Agent
   * on tasks in this Skill Group for this session
   */
  public long getTotalTimeAfterTaskWork()
  {
    return _afterTaskWorkTime;
  }

  public long getTotalTimeWorking()
  {
    return _workingTime;
  }
}

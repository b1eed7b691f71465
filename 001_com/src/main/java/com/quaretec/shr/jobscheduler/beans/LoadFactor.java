package com.quaretec.shr.jobscheduler.beans;

import java.io.Serializable;

/**
 * The load a job puts on the system. BaseJob limits how many HIGHLOAD jobs
 * run at once (JobSchedulerHelper.MAX_HIGH_LOAD_JOBS); LOWLOAD jobs always run.
 * Instances are compared by identity.
 */
public class LoadFactor implements Serializable
{
  public static final LoadFactor LOWLOAD = new LoadFactor(0,"LOWLOAD");
  public static final LoadFactor HIGHLOAD = new LoadFactor(1,"HIGHLOAD");

  int _id;
  String _name = null;

  private LoadFactor(int id, String name)
  {
    _id = id;
    _name = name;
  }

  private Object readResolve()
  {
    if (_id == LOWLOAD._id)
      return LOWLOAD;
    if (_id == HIGHLOAD._id)
      return HIGHLOAD;
    return this;
  }

  public int getID()
  {
    return _id;
  }

  public String getName()
  {
    return _name;
  }

  public String toString()
  {
    return this.getName();
  }
}

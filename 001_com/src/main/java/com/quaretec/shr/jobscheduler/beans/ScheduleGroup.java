/*
 * Fixed set of schedule groups, each a shared constant pairing an integer id with a name. The
 * package-private constructor limits new instances to this package. findScheduleGroup maps a name
 * string back to its constant.
 */
package com.quaretec.shr.jobscheduler.beans;

import java.io.Serializable;

//**********THE POSITION OF THE NAMES HERE MUST NOT BE CHANGED**
public class ScheduleGroup implements Serializable
{
  public static final ScheduleGroup MANAGED = new ScheduleGroup(0,"MANAGED");
  public static final ScheduleGroup SYSTEM = new ScheduleGroup(1,"SYSTEM");
  public static final ScheduleGroup WORKFLOW = new ScheduleGroup(2,"WORKFLOW");
  public static final ScheduleGroup ALERTS = new ScheduleGroup(3,"ALERTS");
  public static final ScheduleGroup UNMANAGED = new ScheduleGroup(4,"UNMANAGED");
  public static final ScheduleGroup TEST = new ScheduleGroup(5,"TEST");
  public static final ScheduleGroup SLICER = new ScheduleGroup(6,"SLICER");

  
  /**
   * Each id equals the constant's declaration position, 0 to 6.
   */
  int _id;
  String _name = null;
  
  ScheduleGroup(int id, String name)
  {
    _id = id;
    _name = name;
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
  
  /**
   * Matches names exactly and is case-sensitive. Any unknown name falls through to TEST, so
   * "managed" returns TEST, and so does "TEST" itself. A null name throws NullPointerException.
   */
  public static ScheduleGroup findScheduleGroup(String name)
  {
    if (name.equals(MANAGED.getName()))
      return MANAGED;
    if (name.equals(UNMANAGED.getName()))
      return UNMANAGED;
    if (name.equals(SYSTEM.getName()))
      return SYSTEM;
    if (name.equals(WORKFLOW.getName()))
      return WORKFLOW;
    if (name.equals(ALERTS.getName()))
      return ALERTS;
    if (name.equals(SLICER.getName()))
      return SLICER;
    
    return TEST;
  }
}

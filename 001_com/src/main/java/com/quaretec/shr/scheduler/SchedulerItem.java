package com.quaretec.shr.scheduler;

import java.io.Serializable;

/**
 * Scheduler Item to be transacted with the scheduler server.
 */
public class SchedulerItem implements Serializable {

  /**
   * Set only by the constructor and never changed afterwards.
   */
  private String _id;

  /**
   * Construct a SchedulerItem with the given id.
   */
  public SchedulerItem(String itemId) {
    _id = itemId;
  }

  /**
   * Return the id for this SchedulerItem.
   */
  public String getItemId() {
    return _id;
  }

}

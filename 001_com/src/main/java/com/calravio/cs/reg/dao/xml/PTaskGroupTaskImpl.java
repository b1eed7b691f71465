/*
 * Record class that adds the two Id fields the XML DAO uses to build the record's map key.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PTaskGroupTask;

public class PTaskGroupTaskImpl extends PTaskGroupTask
{
  private String taskGroupIDId;
  private String taskIDId;

  /**
   * Joins taskGroupIDId and taskIDId with the '\037' character; a null field is appended as the
   * text "null".
   */
  public String getDaoId()
  {
    StringBuffer b = new StringBuffer();
    b.append(this.taskGroupIDId);
    b.append('\037');
    b.append(this.taskIDId);
    return b.toString();
  }

  String getTaskGroupIDId() {
    return this.taskGroupIDId;
  }
  void setTaskGroupIDId(String taskGroupIDId) {
    this.taskGroupIDId = taskGroupIDId;
  }
  String getTaskIDId() {
    return this.taskIDId;
  }
  void setTaskIDId(String taskIDId) {
    this.taskIDId = taskIDId;
  }
}

/*
 * Task record class holding the contextIDId field from which getDaoId builds its key.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PTask;

public class PTaskImpl extends PTask
{
  private String contextIDId;

  /**
   * The key is contextIDId followed by the '\037' character, with nothing after it.
   */
  public String getDaoId()
  {
    StringBuffer b = new StringBuffer();
    b.append(this.contextIDId);
    b.append('\037');
    return b.toString();
  }

  String getContextIDId() {
    return this.contextIDId;
  }
  void setContextIDId(String contextIDId) {
    this.contextIDId = contextIDId;
  }
}

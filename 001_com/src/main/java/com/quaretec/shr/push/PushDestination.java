/*
 * Holds where a client push should land: slot name, form name and number, page id, row and an
 * optional map. The four constructors fill different subsets of these fields. Those without page
 * and row keep the defaults "0" and "", and every constructor except the six-argument one leaves
 * tfmap null. toString renders all fields in one brace-wrapped line.
 */
package com.quaretec.shr.push;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 
 * This is common class used to pass push destination from widgets and form to
 * push service. (for client push)
 * 
 */

public class PushDestination implements Serializable {
  public String slotName;

  public int formNumber;

  public String formName;

  /**
   * These defaults apply only to the two shorter constructors. The longer ones overwrite them,
   * with null if null is passed.
   */
  public String pageId = "0";

  public String row = "";

  public HashMap tfmap = null;

  public PushDestination(String slotName, int formNumber, String formName,
      String row, String pageId) {
    this.slotName = slotName;
    this.formNumber = formNumber;
    this.formName = formName;
    this.row = row;
    this.pageId = pageId;
  }

  public PushDestination(String slotName, int formNumber, String formName,
      String row, String pageId, HashMap map) {
    this.slotName = slotName;
    this.formNumber = formNumber;
    this.formName = formName;
    this.row = row;
    this.pageId = pageId;
    // The map is copied, so later changes to the caller's map do not show here. A null map makes
    // the HashMap constructor throw NullPointerException.
    this.tfmap = new HashMap(map);
  }

  public PushDestination(String slotName, int formNumber, String formName) {
    this.slotName = slotName;
    this.formNumber = formNumber;
    this.formName = formName;
  }

  public PushDestination(String slotName, String formName) {
    this.slotName = slotName;
    // formNumber is 0 here, the same value it would get from an unset int field.
    this.formNumber = 0;
    this.formName = formName;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer(256);
    buffer.append("{");
    buffer.append("slotName=");
    buffer.append(this.slotName);
    buffer.append(",");
    buffer.append("formNumber=");
    buffer.append(String.valueOf(this.formNumber));
    buffer.append(",");
    buffer.append("formName=");
    buffer.append(this.formName);
    buffer.append(",");
    buffer.append("pageId=");
    buffer.append(this.pageId);
    buffer.append(",");
    buffer.append("row=");
    buffer.append(this.row);
    // The tfmap entry appears only when a map was given. For example, new PushDestination("s",
    // "f") prints "{slotName=s,formNumber=0,formName=f,pageId=0,row=}".
    if (this.tfmap != null) {
      buffer.append(",");
      buffer.append("tfmap=");
      buffer.append(this.tfmap);
    }
    buffer.append("}");

    return buffer.toString();
  }
}

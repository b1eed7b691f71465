package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.base._2003;

/**
 * Struct type for BusinessName
 */
public class BusinessName_Type implements java.io.Serializable {

  /**
   * Both fields start null, and the no-argument constructor leaves them unset until a setter runs.
   */
  private LineList_Type lineList;

  private java.lang.String phoneticName;

  public BusinessName_Type() {
  }

  public LineList_Type getLineList() {
    return lineList;
  }

  public void setLineList(LineList_Type lineList) {
    this.lineList = lineList;
  }

  public java.lang.String getPhoneticName() {
    return phoneticName;
  }

  public void setPhoneticName(java.lang.String phoneticName) {
    this.phoneticName = phoneticName;
  }
}

/*
 * Outcome of a remote command: the string constructor gives status 0 with output in retValue,
 * while the other sets status and error text.
 */
package com.quaretec.shr.util.misc;

public class RemoteHttpCommandStatus {
  public int status = 0;
  public String error = null;
  public String retValue = null;

  public static final RemoteHttpCommandStatus SUCCESS = new RemoteHttpCommandStatus(0,null);

  public RemoteHttpCommandStatus(int value, String errorText) {
    status = value;
    error = errorText;
  }

  public RemoteHttpCommandStatus(String output) {
    status = 0;
    retValue = output;
  }
}

package com.quaretec.shr.sf.util;

import java.io.Serializable;

/**
 * Defines a bit mask containing service mode attributes.
 */
public class ServiceModes implements Serializable {

  /**
   * Each mode other than NORMAL is a distinct bit; NORMAL (0) means no bit is set.
   */
  public static final int NORMAL = 0;
  public static final int BULK_IMPORT = 1;
  public static final int PIM_SYNC = 2;
  public static final int BIO_XFORM = 4;
  public static final int DEPLOYMENT_UTILITY = 8;
  public static final int SYNCHRONIZATION = 16;
  public static final int REPLICATION	= 32;
  private int _maskedAttributes;

  protected ServiceModes() {
    _maskedAttributes = 0;
  }

  protected ServiceModes(int maskedValue) {
    _maskedAttributes = maskedValue;
  }

  /**
   * Determines if a service mode is set.  Note: NORMAL mode is always set
   * if and only if no other modes are set.
   * @param service a service mode constant
   * @return <code>true</code> if the service mode attribute is set.
   * <code>false</code> otherwise.
   */
  public boolean isServiceModeSet(int service) {
    // NORMAL cannot be tested with &, because x & 0 is always 0.
    if (service == ServiceModes.NORMAL)
      return (_maskedAttributes == ServiceModes.NORMAL);
    else
      return ((_maskedAttributes & service) != 0);
  }

  /**
   * Sets a service mode on or off.
   * @param service a service mode constant
   * @param mode <code>true</code> to set the service mode attribute.
   *        <code>false</code> otherwise.
   */
  public void setServiceMode(int service, boolean mode) {
    if (mode) {
      // This expects a single mode bit. With the mask at 1, setting BULK_IMPORT|PIM_SYNC (3) adds
      // nothing because 1 & 3 is non-zero. setServiceMode(NORMAL, ...) never changes the mask.
      if ((_maskedAttributes & service) == 0)
        _maskedAttributes += service;
    }
    else {
      if ((_maskedAttributes & service) != 0) {
        _maskedAttributes -= service;
      }
    }
  }
}

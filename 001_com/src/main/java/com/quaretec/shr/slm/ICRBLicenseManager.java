/*
 * License manager contract; server callers pass host and port with a null user, and user callers
 * the reverse.
 */
package com.quaretec.shr.slm;

import com.quaretec.shr.slm.exception.CRBLicenseManagerException;

public abstract interface ICRBLicenseManager
{
  public abstract License getLicense(long productId, String appServerName, String appPort, String userName)
    throws CRBLicenseManagerException;

  /**
   * The server helper passes type 1, the user helper 2.
   */
  public abstract License renewLicense(License license, int renewalType)
    throws CRBLicenseManagerException;

  public abstract void releaseLicense(License license)
    throws CRBLicenseManagerException;
}

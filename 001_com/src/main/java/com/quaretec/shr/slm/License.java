/*
 * Serializable view of a granted license: token, owner, timing and product fields, plus access to
 * the underlying SlmLicense. The helpers keep these in maps and on user beans and renew those
 * within their expiration window.
 */
package com.quaretec.shr.slm;

import com.baan.bclm.SlmLicense;

import java.io.Serializable;
import java.util.Date;

public abstract interface License extends Serializable
{
  public abstract String getToken();

  public abstract String getUserId();

  public abstract Date getCreationDate();

  public abstract long getDaysBeforeTheLicenseExpires();

  public abstract long getExpirationTimeInSeconds();

  public abstract boolean isWithinExpirationWindow();

  public abstract String getProductName();

  public abstract long getProductId();

  public abstract String getInstanceName();

  public abstract String getHostName();

  public abstract SlmLicense getLicense();

  public abstract void setLicense(SlmLicense slmLicense);
}

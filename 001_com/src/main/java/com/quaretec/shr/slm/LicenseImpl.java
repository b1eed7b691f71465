package com.quaretec.shr.slm;

import com.baan.bclm.SlmLicense;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The license value object handed out by the license manager: the token granted by SLM, when it
 * was granted or last confirmed, how many days the license has left and how often (in seconds)
 * it has to be confirmed with SLM.
 */
public class LicenseImpl implements License
{
  /**
   * Part of the confirmation interval after which a license is due for renewal. The server
   * license timer first checks after this part of the interval, then every remaining part.
   */
  public static final double RENEWAL_WINDOW = 0.1D;

  private String token;
  private Date creationDate;
  private long daysLeft;
  private String userId;
  private long expirationTimeInSeconds;
  private long productId;
  private String productName;
  private String hostName;
  private String instanceName;
  // the SLM object the license was granted through; it lives in this server only
  private transient SlmLicense license;

  public LicenseImpl(String token, GregorianCalendar creationDate, long daysLeft, String userId, long expirationTimeInSeconds,
      long productId, String productName, String hostName, String instanceName)
  {
    this.token = token;
    this.creationDate = (creationDate != null) ? creationDate.getTime() : new Date();
    this.daysLeft = daysLeft;
    this.userId = userId;
    this.expirationTimeInSeconds = expirationTimeInSeconds;
    this.productId = productId;
    this.productName = productName;
    this.hostName = hostName;
    this.instanceName = instanceName;
  }

  public String getToken()
  {
    return this.token;
  }

  public String getUserId()
  {
    return this.userId;
  }

  public Date getCreationDate()
  {
    return this.creationDate;
  }

  public long getDaysBeforeTheLicenseExpires()
  {
    return this.daysLeft;
  }

  public long getExpirationTimeInSeconds()
  {
    return this.expirationTimeInSeconds;
  }

  /**
   * True when the license has to be confirmed with SLM again: the renewal part of its
   * confirmation interval has passed since it was granted or last confirmed, or SLM's count of
   * days left is unknown (-1, a license read back from the browser's cookies).
   */
  public boolean isWithinExpirationWindow()
  {
    if (this.daysLeft < 0)
      return true;
    long elapsed = System.currentTimeMillis() - this.creationDate.getTime();
    return elapsed >= (long)(this.expirationTimeInSeconds * 1000L * RENEWAL_WINDOW);
  }

  public String getProductName()
  {
    return this.productName;
  }

  public void setProductName(String productName)
  {
    this.productName = productName;
  }

  public long getProductId()
  {
    return this.productId;
  }

  public String getInstanceName()
  {
    return this.instanceName;
  }

  public String getHostName()
  {
    return this.hostName;
  }

  public SlmLicense getLicense()
  {
    return this.license;
  }

  public void setLicense(SlmLicense slmLicense)
  {
    this.license = slmLicense;
  }
}

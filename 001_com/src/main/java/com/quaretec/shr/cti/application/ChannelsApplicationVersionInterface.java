package com.quaretec.shr.cti.application;

/**
* Interface for the Channels application to query version information.
*
*/
public interface ChannelsApplicationVersionInterface
{
  /**
   * Base version as a number, apart from the string from getVersion.
   */
  public double getBaseVersion ();
  public String getVersion ();
}

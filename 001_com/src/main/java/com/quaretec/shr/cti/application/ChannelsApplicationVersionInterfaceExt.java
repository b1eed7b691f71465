package com.quaretec.shr.cti.application;

/**
* Interface for the Channels application to query version information.
*
*/
public interface ChannelsApplicationVersionInterfaceExt
  extends ChannelsApplicationVersionInterface
{
  /**
   * Version split into three integer parts, primary part first.
   */
  public int getPrimaryDigit ();
  public int getSecondaryDigit ();
  public int getTertiaryDigit ();
}

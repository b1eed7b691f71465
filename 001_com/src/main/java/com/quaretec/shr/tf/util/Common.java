/*
 * Formats a count of seconds as an hours:minutes:seconds string, each part padded to at least two
 * digits.
 */
package com.quaretec.shr.tf.util;

public class Common
  {
  public static String getTimeString(long aSec)
    {
    // For example, 3725 gives 1 hour with 125 seconds left, then 2 minutes and 5 seconds, so
    // "01:02:05".
    long aHours = aSec / 3600L;
    aSec = aSec - (aHours * 3600L);
    long aMin   = aSec / 60L;
    aSec = aSec - (aMin * 60L);
    return toString(aHours) + ":" + toString(aMin) + ":" + toString(aSec);
    }

  private static String toString(long aVal)
    {
    String aString = Long.toString(aVal);
    if (aVal < 10L)
      aString = "0" + aString;
    return aString;
    }
  }

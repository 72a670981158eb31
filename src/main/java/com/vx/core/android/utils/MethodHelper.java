/*
 * Formats a call length in seconds for display: 75 gives "01:15", and 3725 gives 1 hour, 2 minutes
 * and 5 seconds as "1:02:05".
 */
package com.vx.core.android.utils;

public class MethodHelper
{
  /** "mm:ss", or "h:mm:ss" from an hour on. */
  public static String convertSecondsToHMmSs(long seconds)
  {
    long hours = seconds / 3600, minutes = seconds % 3600 / 60, rest = seconds % 60;
    if (hours > 0)
      return String.format("%d:%02d:%02d", hours, minutes, rest);
    return String.format("%02d:%02d", minutes, rest);
  }
}

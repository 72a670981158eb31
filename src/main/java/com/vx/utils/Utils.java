/*
 * Text helpers: splitContactName keeps what comes before any '@', trimmed, so " 5551001@host"
 * gives "5551001". getDateForRecords spells out the weekday, day, month and year.
 */
package com.vx.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils
{
  public static String splitContactName(String name)
  {
    int at = name.indexOf('@');
    return (at < 0 ? name : name.substring(0, at)).trim();
  }

  public static String getDateForRecords(long millis)
  {
    return new SimpleDateFormat("EEEE, dd MMMM yyyy").format(new Date(millis));
  }
}

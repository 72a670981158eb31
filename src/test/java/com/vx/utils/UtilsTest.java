/*
 * Checks that contact names keep only the trimmed text before the at sign, and that durations gain
 * an hours field only from 3600 seconds.
 */
package com.vx.utils;

import static org.junit.Assert.assertEquals;

import com.vx.core.android.utils.MethodHelper;

import org.junit.Test;

public class UtilsTest
{
  @Test
  public void contactNameIsThePartBeforeTheAt()
  {
    // Whitespace on both sides of the name is dropped.
    assertEquals("Alice", Utils.splitContactName(" Alice @sip.example"));
    assertEquals("Bob", Utils.splitContactName("Bob"));
    assertEquals("", Utils.splitContactName(""));
  }

  @Test
  public void durationsShowHoursOnlyFromAnHourOn()
  {
    assertEquals("59:59", MethodHelper.convertSecondsToHMmSs(3599));
    // 3605 seconds is 1 hour, 0 minutes and 5 seconds, with minutes padded to two digits.
    assertEquals("1:00:05", MethodHelper.convertSecondsToHMmSs(3605));
  }
}

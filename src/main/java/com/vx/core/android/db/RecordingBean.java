/*
 * Immutable row of the recordings table: id, file path, number, duration and start time, kept as
 * the strings the cursor returns, in the column order RecordingsStore reads them.
 */
package com.vx.core.android.db;

public class RecordingBean
{
  private final String id, path, number, duration, time;

  public RecordingBean(String id, String path, String number, String duration, String time)
  {
    this.id = id;
    this.path = path;
    this.number = number;
    this.duration = duration;
    this.time = time;
  }

  public String getId()
  {
    return id;
  }

  public String getPath()
  {
    return path;
  }

  public String getNumber()
  {
    return number;
  }

  public String getDuration()
  {
    return duration;
  }

  /** Start of the call, epoch milliseconds. */
  public String getTime()
  {
    return time;
  }
}

/*
 * Stores app settings as strings in the private "tracker" SharedPreferences file, through one
 * shared instance. Writes use apply, so they reach memory at once and disk in the background.
 * Reads return an empty string for unset keys.
 */
package com.vx.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Tracker
{
  public static final String RECORD_ALL_CALLS = "recordAllCalls";
  private static Tracker instance;
  private final Context appContext;
  private final SharedPreferences preferences;

  private Tracker(Context appContext)
  {
    this.appContext = appContext;
    this.preferences = appContext.getSharedPreferences("tracker", Context.MODE_PRIVATE);
  }

  public static synchronized Tracker getInstance(Context context)
  {
    Context appContext = context.getApplicationContext();
    // Keyed on the application context, so a call with a different application replaces the
    // instance instead of reusing its preferences.
    if (instance == null || instance.appContext != appContext)
      instance = new Tracker(appContext);
    return instance;
  }

  public void setValue(String key, String value)
  {
    preferences.edit().putString(key, value).apply();
  }

  public String getValue(String key)
  {
    return preferences.getString(key, "");
  }
}

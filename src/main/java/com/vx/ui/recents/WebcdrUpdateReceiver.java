package com.vx.ui.recents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Lists the call history that parseCallsXml left, once the download announces it. */
public class WebcdrUpdateReceiver extends BroadcastReceiver
{
  private final RecentsWebcdr fragment;

  public WebcdrUpdateReceiver(RecentsWebcdr fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Reads nothing from the intent; the list comes from the last parseCallsXml result.
    fragment.showCallHistory();
  }
}

/*
 * Runnable that redraws the call history by calling the fragment's showCallHistory when it runs.
 */
package com.vx.ui.recents;

public class DelayedRefreshRunnable implements Runnable
{
  private final RecentsWebcdr fragment;

  public DelayedRefreshRunnable(RecentsWebcdr fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    fragment.showCallHistory();
  }
}

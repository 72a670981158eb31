/*
 * Puts a message in the fragment's empty view and makes it visible. It is packed as a Runnable
 * because views may only be changed on the main thread.
 */
package com.vx.ui.recents;

import android.view.View;

public class ShowMessageRunnable implements Runnable
{
  private final RecentsWebcdr fragment;
  private final String message;

  public ShowMessageRunnable(RecentsWebcdr fragment, String message)
  {
    this.fragment = fragment;
    this.message = message;
  }

  @Override
  public void run()
  {
    fragment.emptyView.setText(message);
    fragment.emptyView.setVisibility(View.VISIBLE);
  }
}

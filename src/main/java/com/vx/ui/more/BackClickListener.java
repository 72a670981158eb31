/*
 * Click handler that closes the recordings screen by finishing the activity it was given.
 */
package com.vx.ui.more;

import android.view.View;

public class BackClickListener implements View.OnClickListener
{
  private final RecordingsActivity activity;

  public BackClickListener(RecordingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    activity.finish();
  }
}

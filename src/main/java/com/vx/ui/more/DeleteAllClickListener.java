/*
 * Click handler for the recordings screen's delete button; it only asks the activity to show the
 * delete confirmation dialog.
 */
package com.vx.ui.more;

import android.view.View;

public class DeleteAllClickListener implements View.OnClickListener
{
  private final RecordingsActivity activity;

  public DeleteAllClickListener(RecordingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    activity.showDeleteConfirmation();
  }
}

/*
 * Cancel button of the delete dialog: it drops every selected id, redraws the list so the
 * selection marks clear, and closes the dialog without deleting anything.
 */
package com.vx.ui.more;

import android.app.Dialog;
import android.view.View;

public class CancelDeleteClickListener implements View.OnClickListener
{
  private final RecordingsActivity activity;
  private final Dialog dialog;

  public CancelDeleteClickListener(RecordingsActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    activity.adapter.selectedIDs.clear();
    activity.adapter.notifyDataSetChanged();
    dialog.dismiss();
  }
}

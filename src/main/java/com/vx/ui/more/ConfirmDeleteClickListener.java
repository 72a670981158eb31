package com.vx.ui.more;

import android.app.Dialog;
import android.view.View;

/** Deletes the selected recordings, or all of them when none is selected, then reloads the list. */
public class ConfirmDeleteClickListener implements View.OnClickListener
{
  private final RecordingsActivity activity;
  private final Dialog dialog;

  public ConfirmDeleteClickListener(RecordingsActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    // An empty selection means all. Rows and files are removed separately, because deleting rows
    // leaves files.
    if (activity.adapter.selectedIDs.isEmpty())
    {
      activity.recordingsStore.deleteAllRecordings();
      RecordingsActivity.deleteAllRecordingFiles();
    }
    else
    {
      activity.deleteSelectedRecordings();
    }
    // Reload after either branch so the list and its empty text match the store.
    activity.loadRecordings();
    dialog.dismiss();
  }
}

/*
 * Handles taps on the More menu by row position. Row 0 opens the recordings screen, the Record All
 * Calls row flips that setting, and any other row opens this app's system settings page. A tap
 * less than a second after the last accepted one is dropped, using a timestamp kept on the
 * fragment.
 */
package com.vx.ui.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.vx.utils.Tracker;

public class MoreItemClickListener implements AdapterView.OnItemClickListener
{
  private final MoreFragment fragment;

  public MoreItemClickListener(MoreFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    long now = SystemClock.elapsedRealtime();
    // elapsedRealtime is monotonic. A tap 999 ms after the last accepted one returns here, while
    // one at 1000 ms goes through.
    if (now - fragment.lastTimestamp < 1000)
      return;
    fragment.lastTimestamp = now;
    Context context = fragment.getActivity();
    if (position == 0)
    {
      context.startActivity(new Intent(context, RecordingsActivity.class));
    }
    else if (position == MoreMenuAdapter.RECORD_ALL_CALLS_ROW)
    {
      // An unset value reads as "" and so counts as off, which makes the first tap store "true".
      // The adapter redraw then reads the new value for the check box.
      boolean on = "true".equals(fragment.tracker.getValue(Tracker.RECORD_ALL_CALLS));
      fragment.tracker.setValue(Tracker.RECORD_ALL_CALLS, String.valueOf(!on));
      ((ArrayAdapter<?>) parent.getAdapter()).notifyDataSetChanged();
    }
    else
    {
      context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
          Uri.fromParts("package", context.getPackageName(), null)));
    }
  }
}

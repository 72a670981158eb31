/*
 * Shows a three-row menu whose titles and icons come from parallel arrays. The list, its adapter
 * and its click listener are built once and reused when the view is requested again. Each resume
 * writes a navigation value to the shared tracker.
 */
package com.vx.ui.more;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.vkoll.app.R;
import com.vx.utils.Tracker;

public class MoreFragment extends Fragment
{
  View rootView;
  ListView listView;
  Tracker tracker;
  /**
   * Titles and icons pair by index, so both arrays must keep the same length and order.
   */
  String itemTitles[] = {"Call Recordings", "Record All Calls", "Settings"};
  Integer itemIcons[] = {R.drawable.callrecording, R.drawable.recording_calls_normal, R.drawable.settings};
  long lastTimestamp = 0;

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // rootView survives view recreation, so inflation, the adapter and the listener are set up
    // only on the first call.
    if (rootView == null)
    {
      rootView = inflater.inflate(R.layout.fragment_more, container, false);
      getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
      tracker = Tracker.getInstance(getActivity());
      listView = rootView.findViewById(R.id.list_more);
      MoreMenuAdapter adapter = new MoreMenuAdapter(this, getActivity(), itemTitles, itemIcons);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new MoreItemClickListener(this));
    }
    return rootView;
  }

  @Override
  public void onDetach()
  {
    super.onDetach();

  }

  @Override
  public void onResume()
  {
    super.onResume();
    // The tracker is assigned in onCreateView, which runs before onResume.
    tracker.setValue("navigationScreen", "3");
  }
}

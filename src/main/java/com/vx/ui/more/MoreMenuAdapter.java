/*
 * Builds the More menu rows from parallel arrays of titles and icon resources, reusing recycled
 * rows. Each row's check box is shown only on row 1 and is checked from the stored Record All
 * Calls value, so a redraw after MoreItemClickListener changes the setting updates it.
 */
package com.vx.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vkoll.app.R;
import com.vx.utils.Tracker;

/** A row per More item: its icon and title; the "Record All Calls" row also shows the setting. */
public class MoreMenuAdapter extends ArrayAdapter<String>
{
  static final int RECORD_ALL_CALLS_ROW = 1;
  private final MoreFragment fragment;
  /**
   * Indexed by row position like the titles, so it needs at least as many entries.
   */
  private final Integer[] icons;

  public MoreMenuAdapter(MoreFragment fragment, Context context, String[] titles, Integer[] icons)
  {
    super(context, R.layout.more_list_item, titles);
    this.fragment = fragment;
    this.icons = icons;
  }

  @Override
  public View getView(int position, View row, ViewGroup parent)
  {
    if (row == null)
      row = LayoutInflater.from(getContext()).inflate(R.layout.more_list_item, parent, false);
    ((ImageView) row.findViewById(R.id.more_item_icon)).setImageResource(icons[position]);
    ((TextView) row.findViewById(R.id.more_item_title)).setText(getItem(position));
    CheckBox check = row.findViewById(R.id.more_item_check);
    // Set on every bind because a recycled row may have been the check box row.
    check.setVisibility(position == RECORD_ALL_CALLS_ROW ? View.VISIBLE : View.GONE);
    check.setChecked("true".equals(fragment.tracker.getValue(Tracker.RECORD_ALL_CALLS)));
    return row;
  }
}

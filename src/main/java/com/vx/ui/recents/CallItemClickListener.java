/*
 * Turns a tap on a call-history row into a dial intent for that row's number. The intent is
 * started through the fragment, so the result comes back to it with DIAL_REQUEST. Taps within one
 * second of the last accepted one are ignored.
 */
package com.vx.ui.recents;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** Opens the dialer for the tapped call; onActivityResult refreshes the list on return. */
public class CallItemClickListener implements AdapterView.OnItemClickListener
{
  static final int DIAL_REQUEST = 1;
  private final RecentsWebcdr fragment;

  public CallItemClickListener(RecentsWebcdr fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    long now = SystemClock.elapsedRealtime();
    if (now - fragment.lastTimestamp < 1000)
      return;
    fragment.lastTimestamp = now;
    Map<?, ?> call = (Map<?, ?>) parent.getItemAtPosition(position);
    // The cast needs each list item to be a map. Its KEY_NUMBER value follows "tel:", so 5551002
    // dials tel:5551002.
    fragment.startActivityForResult(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + call.get(RecentsWebcdr.KEY_NUMBER))), DIAL_REQUEST);
  }
}

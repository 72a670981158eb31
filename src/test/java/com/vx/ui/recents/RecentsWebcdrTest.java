/*
 * Robolectric tests of the call-history list on the home screen. They cover parsing the call XML
 * into maps, listing the calls once the update broadcast arrives, the empty message, the dial
 * intent on a row tap, and the refresh after the dialer returns. A small contacts provider defined
 * here answers name lookups for one number.
 */
package com.vx.ui.recents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vkoll.app.R;
import com.vx.ui.Home;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecentsWebcdrTest
{
  /**
   * Two calls, each with a number, start date, start time and a duration text that is shown as
   * given.
   */
  static final String TWO_CALLS = "<calls>"
      + "<call><number>5551001</number><callStartDate>2026-12-01</callStartDate><callStartTime>10:15</callStartTime><durationCost>2 min</durationCost></call>"
      + "<call><number>5551002</number><callStartDate>2026-12-02</callStartDate><callStartTime>11:30</callStartTime><durationCost>1 min</durationCost></call>"
      + "</calls>";
  private Home home;
  private RecentsWebcdr fragment;
  private ListView list;

  @Before
  public void startHome()
  {
    home = Robolectric.buildActivity(Home.class).setup().get();
    fragment = (RecentsWebcdr) home.getSupportFragmentManager().findFragmentById(R.id.recents_container);
    list = home.findViewById(R.id.recents_listview);
  }

  /** What the call-history download does: parse, then announce. */
  private void download(String xml)
  {
    RecentsWebcdr.parseCallsXml(xml);
    // The action is the app package followed by ".WEBCDRUPDATE", and idling the looper delivers
    // it.
    home.sendBroadcast(new Intent(Home.actionPrefix + ".WEBCDRUPDATE"));
    ShadowLooper.idleMainLooper();
  }

  private String rowText(int position, int id)
  {
    return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
  }

  /** Contacts that know one number. */
  public static class Contacts extends ContentProvider
  {
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
    {
      // Columns follow the requested projection, so the name lands in column 0, where the lookup
      // reads it.
      MatrixCursor cursor = new MatrixCursor(projection);
      // Only 5551002 has a contact. Every other number yields an empty cursor, so the caller keeps
      // the number.
      if (uri.getLastPathSegment().equals("5551002"))
        cursor.addRow(new Object[] {"Bob"});
      return cursor;
    }

    @Override
    public boolean onCreate()
    {
      return true;
    }

    @Override
    public String getType(Uri uri)
    {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args)
    {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args)
    {
      return 0;
    }
  }

  @Test
  public void parseCallsXmlGivesAMapPerCall()
  {
    // Registered under the contacts authority that the phone lookup filter URI uses, so name
    // lookups made during parsing reach this provider.
    Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
    ArrayList calls = RecentsWebcdr.parseCallsXml(TWO_CALLS);
    assertEquals(2, calls.size());
    Map first = (Map) calls.get(0);
    assertEquals("5551001", first.get(RecentsWebcdr.KEY_NUMBER));
    // There is no contact for 5551001, so the name is the number itself.
    assertEquals("5551001", first.get(RecentsWebcdr.KEY_NAME));
    // Date and time are joined with two spaces.
    assertEquals("2026-12-01  10:15", first.get(RecentsWebcdr.KEY_DATE));
    assertEquals("2 min", first.get(RecentsWebcdr.KEY_DURATION));
    assertEquals("Bob", ((Map) calls.get(1)).get(RecentsWebcdr.KEY_NAME));
    // Unclosed XML parses to null, not to an empty list.
    assertNull(RecentsWebcdr.parseCallsXml("<calls><call>"));
  }

  @Test
  public void updateBroadcastListsTheCalls()
  {
    download(TWO_CALLS);
    assertEquals(2, list.getChildCount());
    // Row 1 is the second call in document order.
    assertEquals("5551002", rowText(1, R.id.recents_name));
    assertEquals("2026-12-02  11:30", rowText(1, R.id.recents_date));
    assertEquals("1 min", rowText(1, R.id.recents_duration));
    assertEquals(View.GONE, home.findViewById(R.id.norecents_found_tv).getVisibility());
  }

  @Test
  public void updateBroadcastWithNoCallsShowsTheEmptyMessage()
  {
    // An empty calls element gives no rows, so the empty message is shown.
    download("<calls/>");
    TextView empty = home.findViewById(R.id.norecents_found_tv);
    assertEquals(View.VISIBLE, empty.getVisibility());
    assertEquals(home.getString(R.string.no_recents_found), empty.getText().toString());
  }

  @Test
  public void rowTapOpensTheDialerOnceASecond()
  {
    download(TWO_CALLS);
    // Moves the clock a second on so the first tap passes the guard. The second tap, right after,
    // is ignored.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    list.performItemClick(list.getChildAt(1), 1, 1);
    list.performItemClick(list.getChildAt(0), 0, 0);

    Intent dial = shadowOf(home).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals(Uri.parse("tel:5551002"), dial.getData());
    assertNull(shadowOf(home).getNextStartedActivityForResult());
  }

  @Test
  public void returnFromTheDialerRefreshesTheList()
  {
    download(TWO_CALLS);
    // Reparses with only the first call. The substring starts at 7, just past "<calls>", and ends
    // 7 characters past the first "</call>", keeping that closing tag. No broadcast follows, so
    // only the refresh triggered by the dialer's return can shrink the list.
    RecentsWebcdr.parseCallsXml("<calls>" + TWO_CALLS.substring(7, TWO_CALLS.indexOf("</call>") + 7) + "</calls>");
    fragment.onActivityResult(CallItemClickListener.DIAL_REQUEST, 0, null);
    // 2.4 s after the return, the list still has two rows.
    ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
    assertEquals(2, list.getChildCount());
    // By 2.5 s the refresh has run and shows the one parsed call.
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertEquals(1, list.getChildCount());
  }
}

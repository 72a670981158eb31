/*
 * Robolectric tests of the More menu inside the home screen: its titles, the screen each row
 * opens, the Record All Calls toggle and the one-second tap guard. Each test starts a fresh home
 * activity and reads the rows straight off the list view.
 */
package com.vx.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.vkoll.app.R;
import com.vx.ui.Home;
import com.vx.utils.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest
{
  private Home home;
  private ListView list;

  @Before
  public void startHome()
  {
    home = Robolectric.buildActivity(Home.class).setup().get();
    list = home.findViewById(R.id.list_more);
  }

  /**
   * Advances the clock by 1001 ms first, so the previous accepted tap is over a second old and the
   * guard lets this one through. Afterwards it runs the main-thread work the click posted.
   */
  private void tap(int position)
  {
    ShadowLooper.idleMainLooper(1001, java.util.concurrent.TimeUnit.MILLISECONDS);
    list.performItemClick(list.getChildAt(position), position, position);
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void rowsShowTheThreeItems()
  {
    String[] titles = {"Call Recordings", "Record All Calls", "Settings"};
    for (int i = 0; i < 3; i++)
      assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.more_item_title)).getText().toString());
  }

  @Test
  public void callRecordingsOpensTheRecordingsScreen()
  {
    tap(0);
    assertEquals(RecordingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void recordAllCallsSwitchesTheSettingAndItsCheckBox()
  {
    // The setting starts unset, which reads as off. The first tap therefore stores "true" and the
    // second "false", and the check box follows each redraw.
    tap(1);
    assertEquals("true", Tracker.getInstance(home).getValue(Tracker.RECORD_ALL_CALLS));
    assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.more_item_check)).isChecked());
    tap(1);
    assertEquals("false", Tracker.getInstance(home).getValue(Tracker.RECORD_ALL_CALLS));
    assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.more_item_check)).isChecked());
  }

  @Test
  public void settingsOpensThisAppsSystemPage()
  {
    tap(2);
    Intent intent = shadowOf(home).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
    // The package part is the app's own package name.
    assertEquals(Uri.parse("package:com.vkoll.app"), intent.getData());
  }

  @Test
  public void aSecondTapWithinOneSecondIsIgnored()
  {
    tap(2);
    // Takes the intent started by tap(2) off the queue, so the next read shows only what the quick
    // tap did.
    shadowOf(home).getNextStartedActivity();
    // No clock advance here, so this click lands within a second of the last one and starts
    // nothing.
    list.performItemClick(list.getChildAt(0), 0, 0);
    assertNull(shadowOf(home).getNextStartedActivity());
  }
}

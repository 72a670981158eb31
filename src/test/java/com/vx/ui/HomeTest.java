/*
 * Robolectric test that starts the home screen and checks that both fragments sit in their
 * containers, the recents list is shown and the More menu has its rows.
 */
package com.vx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.vkoll.app.R;
import com.vx.ui.more.MoreFragment;
import com.vx.ui.recents.RecentsWebcdr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
  @Test
  public void startShowsRecentsAboveTheMoreMenu()
  {
    // setup drives the activity through create, start and resume, so onCreate has already added
    // the fragments.
    Home home = Robolectric.buildActivity(Home.class).setup().get();

    assertEquals("com.vkoll.app", Home.actionPrefix);
    assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.recents_container) instanceof RecentsWebcdr);
    assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.more_container) instanceof MoreFragment);
    assertTrue(home.findViewById(R.id.recents_listview).isShown());
    ListView more = home.findViewById(R.id.list_more);
    // One child per More item: Call Recordings, Record All Calls and Settings.
    assertEquals(3, more.getChildCount());
  }
}

/*
 * Home screen activity: it records the package name as the prefix for broadcast actions and stacks
 * the recents list and the More menu in two containers of one layout.
 */
package com.vx.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vkoll.app.R;
import com.vx.ui.more.MoreFragment;
import com.vx.ui.recents.RecentsWebcdr;

public class Home extends FragmentActivity
{
  public static String actionPrefix;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    actionPrefix = getPackageName();
    setContentView(R.layout.activity_home);
    // On recreation the fragment manager restores both fragments itself, so adding them again
    // would duplicate them.
    if (savedInstanceState == null)
    {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.recents_container, new RecentsWebcdr())
          .add(R.id.more_container, new MoreFragment())
          .commit();
    }
  }
}

/*
 * Robolectric tests of playing a call recording from the recordings screen. A tap opens a player
 * dialog driven by Robolectric's MediaPlayer, whose seek bar and time text follow the clock, and
 * the dialog closes when playback ends. Other tests check the play/pause icon, pausing and then
 * releasing the player on leaving the screen, and RecordingsAdapter.openPlayer. That method hands
 * an existing file to another app and shows a toast when the file is missing.
 */
package com.vx.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vkoll.app.R;
import com.vx.ui.adapters.RecordingsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecordingPlayerTest
{
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Recording files go here under external storage, the same folder RecordingsActivityTest uses.
   */
  private final File folder = new File(Environment.getExternalStorageDirectory(), "Vkoll/CallRecordings");

  /** Starts the recordings screen with one 75 s recording and taps its row. */
  private ActivityController<RecordingsActivity> playRecording() throws Exception
  {
    File file = RecordingsActivityTest.addRecording(folder, "call.mp3", "5551001", "75", RecordingsActivityTest.OLDER);
    // Robolectric's MediaPlayer only plays data sources registered this way. This one lasts 75000
    // ms and prepares with no delay, matching the 75 s duration stored for the row.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getAbsolutePath())), new ShadowMediaPlayer.MediaInfo(75000, 0));
    ActivityController<RecordingsActivity> controller = Robolectric.buildActivity(RecordingsActivity.class).setup();
    // Runs pending main-thread work so the list holds its row before it is clicked.
    ShadowLooper.idleMainLooper();
    RecyclerView list = controller.get().findViewById(R.id.recordings_listview);
    // The single row is tapped on its linear_record area, which opens the player dialog.
    list.getChildAt(0).findViewById(R.id.linear_record).performClick();
    return controller;
  }

  private static int icon(Dialog dialog)
  {
    // Tells play from pause by the drawable resource the play/pause image's background was created
    // from.
    return shadowOf(dialog.findViewById(R.id.record_player_play_pause_image_view).getBackground()).getCreatedFromResId();
  }

  @Test
  public void tapPlaysTheRecordingAndItsEndClosesThePlayer() throws Exception
  {
    playRecording();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("5551001", ((TextView) dialog.findViewById(R.id.record_player_contact_name)).getText().toString());

    // Five seconds of playback. The assertion lets the progress trail the clock by up to a second,
    // hence the 4000 ms floor.
    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    SeekBar seekBar = dialog.findViewById(R.id.record_player_seek_bar);
    assertEquals(75000, seekBar.getMax());
    assertTrue(seekBar.getProgress() >= 4000);
    // The time text is the progress in whole seconds as mm:ss, so 5000 ms reads "00:05".
    assertEquals(String.format("00:%02d", seekBar.getProgress() / 1000), ((TextView) dialog.findViewById(R.id.record_playter_duration)).getText().toString());
    // 71 more seconds put the clock at 76 s, past the 75 s end, and completion closes the dialog.
    ShadowLooper.idleMainLooper(71, TimeUnit.SECONDS);
    assertFalse(dialog.isShowing());
  }

  @Test
  public void playPauseTogglesPlaybackAndItsIcon() throws Exception
  {
    playRecording();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The first click pauses the running playback and shows the play icon. The second resumes it
    // and shows pause.
    dialog.findViewById(R.id.record_player_play_pause_layout).performClick();
    assertEquals(R.drawable.ic_play_arrow_black, icon(dialog));
    dialog.findViewById(R.id.record_player_play_pause_layout).performClick();
    assertEquals(R.drawable.ic_pause_black, icon(dialog));
  }

  @Test
  public void leavingTheScreenPausesThenFreesThePlayer() throws Exception
  {
    ActivityController<RecordingsActivity> controller = playRecording();
    // Pausing the activity pauses playback, which the play icon shows.
    controller.pause();
    assertEquals(R.drawable.ic_play_arrow_black, icon(ShadowDialog.getLatestDialog()));
    controller.stop().destroy();
    // The adapter's player field is private, so it is read by reflection. After destroy it is
    // null.
    assertNull(ReflectionHelpers.getField(controller.get().adapter, "mMediaPlayer"));
  }

  @Test
  public void openPlayerHandsTheFileToAnotherApp() throws Exception
  {
    folder.mkdirs();
    File file = new File(folder, "call.mp3");
    file.createNewFile();
    // The file exists, though empty, so openPlayer starts a viewer rather than taking the toast
    // path.
    RecordingsAdapter.openPlayer(app, file.getAbsolutePath());

    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    // The file is shared as a content URI under the app's provider authority, not as a file path.
    assertEquals("content", intent.getData().getScheme());
    assertEquals("com.vkoll.app.provider", intent.getData().getAuthority());
    assertEquals("audio/mpeg", intent.getType());
    // The read grant lets the receiving app open the content URI.
    assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
  }

  @Test
  public void openPlayerOnAMissingFileSaysSo()
  {
    RecordingsAdapter.openPlayer(app, new File(folder, "gone.mp3").getAbsolutePath());
    // Nothing is started when the file does not exist; a toast says so instead.
    assertNull(shadowOf(app).getNextStartedActivity());
    assertEquals("Media not available", ShadowToast.getTextOfLatestToast());
  }
}

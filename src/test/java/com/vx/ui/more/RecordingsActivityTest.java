/*
 * Robolectric tests of the recordings screen against a real recordings database and real files in
 * the recordings folder. Each test starts with two recordings an hour apart. The tests check the
 * list order and row text, the empty state, single delete by long press, delete-all when nothing
 * is selected, cancel clearing the selection, and the back button.
 */
package com.vx.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vkoll.app.R;
import com.vx.core.android.db.RecordingsStore;
import com.vx.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RecordingsActivityTest
{
  /**
   * Epoch milliseconds. NEWER is 3,600,000 ms, one hour, after OLDER.
   */
  static final long OLDER = 1_700_000_000_000L, NEWER = OLDER + 3_600_000L;
  private final File folder = new File(Environment.getExternalStorageDirectory(), "Vkoll/CallRecordings");
  private File olderFile, newerFile;

  /** Puts a recording in the store's database and its file in the recordings folder, as the SIP engine does. */
  static File addRecording(File folder, String name, String number, String duration, long time) throws Exception
  {
    folder.mkdirs();
    File file = new File(folder, name);
    file.createNewFile();
    // No id is given, so the table's AUTOINCREMENT assigns one. Time is stored as the text of the
    // epoch millisecond value.
    ContentValues values = new ContentValues();
    values.put("path", file.getAbsolutePath());
    values.put("number", number);
    values.put("duration", duration);
    values.put("time", String.valueOf(time));
    // init creates the table if needed. Try-with-resources closes the helper, and with it the
    // database, after the insert.
    try (RecordingsStore store = new RecordingsStore(RuntimeEnvironment.getApplication()).init())
    {
      store.getWritableDatabase().insert(RecordingsStore.TABLE, null, values);
    }
    return file;
  }

  @Before
  public void addRecordings() throws Exception
  {
    // The older call lasts 75 s and the newer one 8 s.
    olderFile = addRecording(folder, "older.mp3", "5551001", "75", OLDER);
    newerFile = addRecording(folder, "newer.mp3", "5551002", "8", NEWER);
  }

  private static String text(View row, int id)
  {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  private static RecordingsActivity start()
  {
    return Robolectric.buildActivity(RecordingsActivity.class).setup().get();
  }

  private static RecyclerView list(RecordingsActivity activity)
  {
    // Runs pending main-thread work first so the list shows what the activity loaded.
    ShadowLooper.idleMainLooper();
    return activity.findViewById(R.id.recordings_listview);
  }

  @Test
  public void listsRecordingsNewestFirst()
  {
    RecordingsActivity activity = start();
    RecyclerView list = list(activity);
    // NEWER comes first because the store orders by the numeric value of time, largest first.
    assertEquals(2, list.getChildCount());
    View newest = list.getChildAt(0), oldest = list.getChildAt(1);
    assertEquals("5551002", text(newest, R.id.records_number_tv));
    assertEquals("5551001", text(oldest, R.id.records_number_tv));
    // 75 seconds is 1 minute and 15 seconds: 75 / 60 = 1 and 75 % 60 = 15.
    assertEquals("01 Min 15 Sec", text(oldest, R.id.records_duration_tv));
    assertEquals(Utils.getDateForRecords(OLDER), text(oldest, R.id.recods_date_tv));
    // The expected time follows the device's 24-hour setting: HH:mm when on, and hh:mm with AM/PM
    // when off.
    String time = new SimpleDateFormat(android.text.format.DateFormat.is24HourFormat(activity) ? "HH:mm" : "hh:mm a").format(new Date(OLDER));
    assertEquals(time, text(oldest, R.id.record_time_tv));
    assertEquals(View.GONE, activity.findViewById(R.id.norecordings_found_tv).getVisibility());
    // Both rows are present, so the empty text is gone and delete is offered.
    assertEquals(View.VISIBLE, activity.findViewById(R.id.records_delete).getVisibility());
  }

  @Test
  public void aRecordingWithNoDurationStillLists() throws Exception
  {
    // A blank duration one millisecond after NEWER becomes the first row, shown with empty
    // duration text.
    addRecording(folder, "blank.mp3", "5551003", "", NEWER + 1);
    RecyclerView list = list(start());
    assertEquals(3, list.getChildCount());
    assertEquals("", text(list.getChildAt(0), R.id.records_duration_tv));
  }

  @Test
  public void emptyStoreShowsTheEmptyTextAndHidesDelete()
  {
    // Dropping the database file removes the two rows while the files stay on disk. The store
    // builds an empty table when the activity opens it.
    RuntimeEnvironment.getApplication().deleteDatabase(RecordingsStore.DATABASE_NAME);
    RecordingsActivity activity = start();
    assertEquals(0, list(activity).getChildCount());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.norecordings_found_tv).getVisibility());
    // Hidden as INVISIBLE, which keeps its space in the layout, not GONE.
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.records_delete).getVisibility());
  }

  @Test
  public void longPressDeletesThatRecordingAndItsFile()
  {
    RecordingsActivity activity = start();
    // The first row holds the newer recording, and a long press asks to delete just that one.
    list(activity).getChildAt(0).findViewById(R.id.linear_record).performLongClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals(activity.getString(R.string.delete_selected_recording), text(dialog.getWindow().getDecorView(), R.id.tv_alert_message));
    dialog.findViewById(R.id.btn_alert_ok).performClick();

    assertFalse(dialog.isShowing());
    // Only the pressed row's file goes; the older file and its row remain.
    assertFalse(newerFile.exists());
    assertTrue(olderFile.exists());
    assertEquals(1, list(activity).getChildCount());
    assertEquals("5551001", text(list(activity).getChildAt(0), R.id.records_number_tv));
  }

  @Test
  public void deleteWithNothingSelectedDeletesAllRowsAndFiles()
  {
    RecordingsActivity activity = start();
    activity.findViewById(R.id.records_delete).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals(activity.getString(R.string.delete_all_recordings), text(dialog.getWindow().getDecorView(), R.id.tv_alert_message));
    // With no row selected, the confirm button deletes every row and every file in the recordings
    // folder.
    dialog.findViewById(R.id.btn_alert_ok).performClick();

    assertEquals(0, list(activity).getChildCount());
    // The folder itself remains, now empty.
    assertEquals(0, folder.listFiles().length);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.norecordings_found_tv).getVisibility());
  }

  @Test
  public void cancelKeepsEverythingAndClearsTheSelection()
  {
    RecordingsActivity activity = start();
    RecyclerView list = list(activity);
    // Selecting both rows switches the dialog to the plural message.
    list.getChildAt(0).findViewById(R.id.select_image).performClick();
    list.getChildAt(1).findViewById(R.id.select_image).performClick();
    activity.findViewById(R.id.records_delete).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals(activity.getString(R.string.delete_selected_recordings), text(dialog.getWindow().getDecorView(), R.id.tv_alert_message));
    // Cancel drops the selection and closes the dialog without deleting anything.
    dialog.findViewById(R.id.btn_alert_cancel).performClick();

    assertFalse(dialog.isShowing());
    assertTrue(activity.adapter.selectedIDs.isEmpty());
    assertTrue(olderFile.exists() && newerFile.exists());
    assertEquals(2, list.getChildCount());
  }

  @Test
  public void backClosesTheScreen()
  {
    RecordingsActivity activity = start();
    activity.findViewById(R.id.records_back_button).performClick();
    // The back button finishes the activity.
    assertTrue(activity.isFinishing());
  }
}

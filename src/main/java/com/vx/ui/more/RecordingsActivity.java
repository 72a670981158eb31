/*
 * Lists stored call recordings in a vertical RecyclerView and deletes them after a confirmation
 * dialog. onCreate builds the RecordingsStore, and loadRecordings reads its records, derives a
 * display date for each and installs a fresh adapter while toggling the empty message and delete
 * button. The adapter's selectedIDs collection drives both the dialog wording and which records
 * deleteSelectedRecordings removes. deleteSingleRecordHistory adds one id there before asking.
 * Playback held by the adapter is paused on pause and released on destroy, where the store is also
 * closed.
 */
package com.vx.ui.more;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vkoll.app.R;
import com.vx.core.android.db.RecordingBean;
import com.vx.core.android.db.RecordingsStore;
import com.vx.ui.RecordingHistoryInterface;
import com.vx.ui.adapters.RecordingsAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class RecordingsActivity extends Activity implements RecordingHistoryInterface
{
  private static final String TAG = "RecordingsActivity";
  private ImageView backButton;
  private Button deleteButton;
  private TextView emptyView;
  private LinearLayoutManager layoutManager;
  RecordingsAdapter adapter;
  RecordingsStore recordingsStore;

  private RecyclerView recordingsList;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_recordings);

    this.emptyView = findViewById(R.id.norecordings_found_tv);
    this.deleteButton = findViewById(R.id.records_delete);
    this.recordingsList = findViewById(R.id.recordings_listview);
    this.layoutManager = new LinearLayoutManager(this);
    this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    this.recordingsList.setLayoutManager(this.layoutManager);
    // The store lives for the whole activity: it is initialised here, reopened by each
    // loadRecordings and closed in onDestroy.
    this.recordingsStore = new RecordingsStore(getApplicationContext()).init();
    // The empty message starts hidden; loadRecordings sets the real visibility once it knows the
    // record count.
    this.emptyView.setVisibility(View.GONE);
    // This must run after the list has its layout manager and the store exists, since it uses
    // both.
    loadRecordings();
    this.backButton = findViewById(R.id.records_back_button);
    this.backButton.setOnClickListener(new BackClickListener(this));
    this.deleteButton.setOnClickListener(new DeleteAllClickListener(this));

  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // adapter is assigned only by loadRecordings, so this covers an activity destroyed before that
    // call finished.
    if ( adapter != null )
      adapter.releaseMediaPlayer();
    recordingsStore.close();
  }

  @Override
  protected void onPause()
  {
    if ( adapter != null)
      adapter.pausePlaying();
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  final void showDeleteConfirmation()
  {
    try
    {
      final Dialog dialog = new Dialog(this);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialog);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      final TextView tv_alert_message = dialog.findViewById(R.id.tv_alert_message);

      final TextView btn_ok = dialog.findViewById(R.id.btn_alert_ok);
      final TextView btn_cancel = dialog.findViewById(R.id.btn_alert_cancel);

      // One selected id gives the singular text, two or more the plural, and an empty selection
      // the delete-all text.
      if (this.adapter.selectedIDs.size() == 1)
        tv_alert_message.setText(this.getString(R.string.delete_selected_recording));
      else if (this.adapter.selectedIDs.size() > 1)
        tv_alert_message.setText(this.getString(R.string.delete_selected_recordings));
      else
        tv_alert_message.setText(this.getString(R.string.delete_all_recordings));

      btn_ok.setOnClickListener(new ConfirmDeleteClickListener(this, dialog));

      btn_cancel.setOnClickListener(new CancelDeleteClickListener(this, dialog));

      dialog.show();
    }
    catch (Exception e)
    {
      // Any failure while building the dialog is printed and no dialog is shown.
      e.printStackTrace();
    }
  }

  final void loadRecordings()
  {
    Log.i("RecordHistoryActivity", "loadRecordings called");
    this.recordingsStore.open();
    ArrayList<RecordingBean> records = this.recordingsStore.getRecords();
    ArrayList<String> dates = new ArrayList<String>();
    Iterator<RecordingBean> recordIterator = records.iterator();
    while (recordIterator.hasNext())
    {
      RecordingBean record = recordIterator.next();
      try
      {
        // The record time is read as epoch milliseconds in a decimal string. A record whose time
        // fails to parse adds no date, so dates can end up shorter than records.
        long longDate = Long.parseLong(record.getTime());
        // Formats as weekday name, two-digit day, full month name and four-digit year, in the
        // default locale.
        SimpleDateFormat sdfDate = new SimpleDateFormat("EEEE, dd MMMM yyyy");
        Calendar callDate = Calendar.getInstance();
        callDate.setTimeInMillis(longDate);
        dates.add(sdfDate.format(callDate.getTime()));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // With no records the delete button is made INVISIBLE rather than GONE, so it keeps its layout
    // space.
    if (records.size() > 0)
    {
      this.emptyView.setVisibility(View.GONE);
      this.deleteButton.setVisibility(View.VISIBLE);
    }
    else
    {
      this.emptyView.setVisibility(View.VISIBLE);
      this.deleteButton.setVisibility(View.INVISIBLE);
    }
    Log.d(TAG, "loadRecordings: called and Record Data: " + records.size());
    // Each load creates a new adapter, so the selection held by the previous adapter is not
    // carried over.
    this.adapter = new RecordingsAdapter(this, records, dates);
    this.recordingsList.setAdapter(this.adapter);
  }


  void deleteSelectedRecordings()
  {
    // For each selected id, the file is deleted if it exists, and the store row is removed whether
    // or not a file was found. The selection itself is not cleared here.
    Iterator<String> selectedIterator = this.adapter.selectedIDs.iterator();
    while (selectedIterator.hasNext())
    {
      String recordingId = selectedIterator.next();
      String filePath = this.recordingsStore.getRecordingPath(recordingId);
      File file = new File(filePath);
      if (file.exists())
        file.delete();
      this.recordingsStore.deleteRecording(recordingId);
    }
  }

  /**
   * Deletes each entry directly inside the fixed CallRecordings folder under the external storage
   * root, without recursing and without touching store rows. Failures, such as listFiles returning
   * null, are printed.
   */
  static void deleteAllRecordingFiles()
  {
    try
    {
      File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Vkoll" + File.separator + "CallRecordings");
      if (f.isDirectory())
      {
        for (File fl : f.listFiles())
          fl.delete();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public final void deleteSingleRecordHistory(String id)
  {
    // The id is added before the dialog is built, so the dialog sees a selection size of at least
    // one.
    this.adapter.selectedIDs.add(id);
    showDeleteConfirmation();
  }
}

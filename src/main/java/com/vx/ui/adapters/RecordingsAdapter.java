/*
 * Shows call recordings as RecyclerView rows with the caller's name or number, duration, date and
 * time. Tapping a row plays the file in an in-app dialog. A long press passes the record's id to
 * the hosting Context for deletion. Tapping the check image toggles the id in selectedIDs. The
 * dialog player keeps one MediaPlayer, its dialog, its seek bar and a one-second Handler loop in
 * adapter fields, which are shared by playAudioFile, initialisePlayer, pausePlaying,
 * releaseMediaPlayer and the listeners; each new dialog overwrites them. The static openPlayer is
 * a separate route that hands a file to an outside app through a FileProvider URI.
 */
package com.vx.ui.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.vkoll.app.R;
import com.vx.core.android.contacts.ContactNameResolver;
import com.vx.core.android.db.RecordingBean;
import com.vx.core.android.utils.MethodHelper;
import com.vx.ui.RecordingHistoryInterface;
import com.vx.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class RecordingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static LayoutInflater inflater = null;


    private final String TAG = "RecordingsAdapter";

    private Context mContext;
    private ArrayList<String> items;
    private MediaPlayer mMediaPlayer;
    private Dialog mPlayerDialog;
    private TextView mAudioCountTextView;
    private SeekBar mSeekBar;
    private ImageView mPlayPauseImageView;
    /**
     * Both hold milliseconds. mFinalTime is only ever read, so it stays 0.
     */
    private double mTimeElapsed = 0, mFinalTime = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
     * refresh runnable runs there. That thread needs a Looper and should be the UI thread, because
     * the runnable touches views.
     */
    private Handler mDurationHandler = new Handler();
    private Runnable mUpdateSeekBarTime;
    /**
     * Set by casting the Context in the constructor, so a Context that does not implement
     * RecordingHistoryInterface makes the constructor throw ClassCastException.
     */
    private RecordingHistoryInterface mRecordHistoryInterface;
    /**
     * Read by position in onBindViewHolder, in parallel with items, which supplies the count.
     */
    ArrayList<RecordingBean> recordings = null;

    public RecordingsAdapter(Context c, ArrayList<RecordingBean> recordings, ArrayList<String> dates) {
        this.mContext = c;
        this.items = dates;
        this.recordings = recordings;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Created here so that the first bind's contains check has a list to query.
        selectedIDs = new ArrayList<String>();
        mRecordHistoryInterface = (RecordingHistoryInterface) mContext;

        // Each run copies the player position to the seek bar and label, then posts itself again
        // one second later. The loop ends once mMediaPlayer is null, after a release or a
        // completion. If an exception is thrown, the re-post is skipped and the loop also ends.
        mUpdateSeekBarTime = new Runnable() {
            public void run() {
                try {
                    if (mMediaPlayer != null) {
                        mTimeElapsed = mMediaPlayer.getCurrentPosition();
                        mSeekBar.setProgress((int) mTimeElapsed);
                        double timeRemaining = mTimeElapsed - mFinalTime;
                        // Because mFinalTime is 0, timeRemaining equals the elapsed position. For
                        // 75000 ms this gives 1 minute and 75 - 60 = 15 seconds, shown as 01:15.
                        mAudioCountTextView.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining),
                                TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining))));

                        //repeat yourself that again in 1 sec
                        mDurationHandler.postDelayed(this, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Looks up each child view once per row view, so rebinding a recycled row does not search the
     * view tree again.
     */
    class RecordingHistoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout linear_layout_selector, mainLayout;
        TextView path, time_tv, number_tv, duration_tv, dateTv;
        ImageView checkImage;

        public RecordingHistoryViewHolder(View v, Context c) {
            super(v);

            linear_layout_selector = v.findViewById(R.id.linear_record);

            path = v.findViewById(R.id.path);
            time_tv = v.findViewById(R.id.record_time_tv);
            number_tv = v.findViewById(R.id.records_number_tv);
            duration_tv = v.findViewById(R.id.records_duration_tv);
            dateTv = v.findViewById(R.id.recods_date_tv);
            checkImage = v.findViewById(R.id.select_image);
            mainLayout = v.findViewById(R.id.recording_header_layout);

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Inflate the layout, initialize the View Holder

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recording_list_item, parent, false);
        return new RecordingHistoryViewHolder(v, parent.getContext());

    }

    /**
     * Ids of the checked rows. The toggle in onBindViewHolder keeps each id in the list at most
     * once. The list is public, so code outside the adapter can read or clear it.
     */
    public ArrayList<String> selectedIDs;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final RecordingHistoryViewHolder viewHolder = (RecordingHistoryViewHolder) holder;
        // Position indexes recordings, the list of beans, not items.
        final RecordingBean recordingBean = recordings.get(position);
        viewHolder.path.setText(recordingBean.getPath());
        // The contact lookup runs on every bind. When the cleaned name comes back empty, the row
        // shows the raw number instead.
        String contactname = ContactNameResolver.lookupName(recordingBean.getNumber(), mContext);
        Log.d(TAG, "onCreate: called and Contact Name: "+contactname);
        contactname = Utils.splitContactName(contactname);
        if (contactname.equals("")) {
            viewHolder.number_tv.setText(recordingBean.getNumber());
        } else {
            viewHolder.number_tv.setText(contactname);
        }
        try {
            // The duration string is parsed as a number of seconds, and the first two
            // colon-separated parts of the result are labelled as minutes and seconds. A
            // non-numeric duration throws here and falls to the catch.
            String time = MethodHelper.convertSecondsToHMmSs(Long.parseLong(recordingBean.getDuration()));
            String[] timeArr = time.split(":");
            viewHolder.duration_tv.setText(timeArr[0] + " Min " + timeArr[1] + " Sec");
        } catch (Exception ex) {
            String time = recordingBean.getDuration();
            Log.i(TAG, "Duration is " + time);
            // A duration with no ':' (e.g. empty) is shown as it is.
            String[] timeArr = time.split(":");
            viewHolder.duration_tv.setText(timeArr.length > 1 ? timeArr[0] + " min " + timeArr[1] + " sec" : time);
        }
        SimpleDateFormat formatter = null;
        // The time pattern follows the device's 24-hour setting, so the same moment shows as 14:05
        // or 02:05 PM.
        boolean is24HourFormat = DateFormat.is24HourFormat(mContext);
        try {
            if (is24HourFormat) {
                formatter = new SimpleDateFormat("HH:mm");
            } else {
                formatter = new SimpleDateFormat("hh:mm a");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // getTime must be epoch milliseconds as a string. If parsing fails, the exception is
            // caught and both date views keep whatever text the recycled holder already had.
            calendar.setTimeInMillis(Long.parseLong(recordingBean.getTime()));
            String date = formatter.format(calendar.getTime());
            String dateStr = Utils.getDateForRecords(Long.parseLong(recordingBean.getTime()));
            viewHolder.dateTv.setText("" + dateStr);
            viewHolder.time_tv.setText("" + date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The path and caller name are read back from the row's views, so playback uses exactly
        // what this bind displayed.
        viewHolder.linear_layout_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String uri = viewHolder.path.getText().toString();
                    playAudioFile(uri, viewHolder.number_tv.getText().toString());
                } catch (Exception e) {
                    Toast.makeText(mContext, "Unable to play", Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                }
            }
        });

        // Returning true consumes the long press, so the row's click listener does not also fire
        // and start playback.
        viewHolder.linear_layout_selector.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mRecordHistoryInterface.deleteSingleRecordHistory(recordingBean.getId());
                return true;
            }
        });

        // Both branches set the image and background, because a recycled holder may still show
        // another row's selection.
        if (selectedIDs.contains(recordingBean.getId())) {
            viewHolder.checkImage.setImageResource(R.drawable.hover);
            viewHolder.mainLayout.setBackgroundColor(Color.GRAY);
        } else {
            viewHolder.checkImage.setImageResource(R.drawable.normal);
            viewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        viewHolder.checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles this row's id in the list. notifyDataSetChanged then rebinds every
                // visible row, which redraws the highlight from the updated list.
                if (selectedIDs.contains(recordingBean.getId())) {
                    selectedIDs.remove(recordingBean.getId());
                } else {
                    selectedIDs.add(recordingBean.getId());
                }

                notifyDataSetChanged();
            }
        });
    }


    /**
     * Checks that the file exists, then takes its extension from a file Uri to look up the MIME
     * type; for example, call.mp3 gives mp3, which maps to audio/mpeg. The file is shared through
     * FileProvider under the authority package name plus .provider, which must match the manifest.
     * A path outside the provider's roots, or having no app to handle the intent, throws and ends
     * in the Player Not available toast.
     */
    public static void openPlayer(Context context, String path) {

        try {
            File file = new File(path);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets startActivity work when the given context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromFile(file);
                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file), mimeType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "Media not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, "Player Not available", Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public int getItemCount() {
        // The count comes from items, while onBindViewHolder reads recordings at the same
        // position, so both lists must stay the same length or binding throws
        // IndexOutOfBoundsException.
        return items.size();
    }


    /**
     * Builds and shows the dialog, wires its listeners, then starts playback through
     * initialisePlayer. The dismiss listener is attached before show, so any way of closing the
     * dialog frees the player.
     */
    private void playAudioFile(String audioPath, String callerName) {
        try {
            mPlayerDialog = new Dialog(mContext);
            mPlayerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mPlayerDialog.setContentView(R.layout.dialog_record_player);
            mPlayerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView callerNameTextView = mPlayerDialog.findViewById(R.id.record_player_contact_name);
            mAudioCountTextView = mPlayerDialog.findViewById(R.id.record_playter_duration);
            mSeekBar = mPlayerDialog.findViewById(R.id.record_player_seek_bar);
            RelativeLayout playPauseLayout = mPlayerDialog.findViewById(R.id.record_player_play_pause_layout);
            mPlayPauseImageView = mPlayerDialog.findViewById(R.id.record_player_play_pause_image_view);

            callerNameTextView.setText(callerName);
            playPauseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pausePlaying();
                }
            });
            mPlayerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Nulling the dialog here lets the completion listener skip a second dismiss.
                    releaseMediaPlayer();
                    mPlayerDialog = null;
                }
            });
            mPlayerDialog.show();
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user seek. Without the fromUser check, the runnable's
                    // setProgress calls would seek the player back to the position it just read.
                    if (mMediaPlayer != null && fromUser) {
                        mMediaPlayer.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            initialisePlayer(audioPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and frees the player, then nulls the field. The null is what pausePlaying, the seek
     * listener and the refresh runnable check before touching the player.
     */
    public void releaseMediaPlayer() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles between pause and start. The icon shows the action the next tap will perform: play
     * while paused, pause while playing.
     */
    public void pausePlaying() {
        if (mMediaPlayer != null) {
            Log.i(TAG, "pausePlaying called, is playing: " + mMediaPlayer.isPlaying());
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mPlayPauseImageView.setBackgroundResource(R.drawable.ic_play_arrow_black);
            } else {
                mMediaPlayer.start();
                mPlayPauseImageView.setBackgroundResource(R.drawable.ic_pause_black);
            }


        }
    }

    /**
     * prepare() runs synchronously on the calling thread, so a long or remote source blocks the UI
     * until it is ready. On failure the catch closes the dialog, which frees the player, and says so.
     */
    private void initialisePlayer(String audioPath) {
        Uri myUri = Uri.parse(audioPath);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(mContext, myUri);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            // The seek bar's max is the duration in milliseconds, so progress values can go
            // straight to seekTo.
            mSeekBar.setMax(mMediaPlayer.getDuration());
            mSeekBar.setClickable(false);
            mTimeElapsed = mMediaPlayer.getCurrentPosition();
            mSeekBar.setProgress(0);
            // The first label refresh happens one second after playback starts; the runnable
            // repeats it from then on.
            mDurationHandler.postDelayed(mUpdateSeekBarTime, 1000);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.i(TAG, "Audio completed listener");
                    // Frees and nulls the player before dismissing the dialog. The dismiss
                    // listener's releaseMediaPlayer then finds null and does nothing.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    mSeekBar.setProgress(0);
                    if (mPlayerDialog != null && mPlayerDialog.isShowing()) {
                        mPlayerDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mPlayerDialog.dismiss();
            Toast.makeText(mContext, "Unable to play", Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Plays one saved call recording, passed in as a serialized CallRecord under EXTRA_CONTACT_INFO.
 * It fills in the contact name, number, date, size, path and avatar, then starts a MediaPlayer at
 * once and shows the total and elapsed time. A Handler reposts a progress runnable every 100 ms to
 * move the seek bar and the elapsed label. Seek, share, delete, favourite and back actions are
 * separate listener objects given this activity. A local ACTION_INCOMING_CALL broadcast reaches a
 * stop receiver registered in onCreate; onDestroy unregisters it, stops the progress loop and
 * releases the player.
 */
package com.elvovo.callrecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.elvovo.callrecorder.model.CallRecord;
import com.elvovo.callrecorder.util.CallUtils;

import java.io.File;
import java.util.Locale;

public class FilePlayActivity extends Activity {

    /**
     * Key under which the caller stores the CallRecord; onCreate reads it with getSerializable and
     * casts the result.
     */
    public static String EXTRA_CONTACT_INFO = "contact_info_data";
    private TextView nameView, phoneView;
    private LinearLayout backLayout, shareLayout;
    private TextView fileNameView, fileSizeView, filePathView;
    private ImageView avatarView;
    private LinearLayout deleteLayout;
    CallRecord callRecord;
    AdView adView;
    /**
     * Action of the local broadcast that stopReceiver is registered for.
     */
    public static String ACTION_INCOMING_CALL = "INCOMING_CALL_EVENT";

    /**
     * Builds and shows an alert with one OK button handled by a PlayerDialogDismissListener, and
     * returns the dialog so callers can keep or dismiss it.
     */
    final AlertDialog showDialog(String title, String message) {

        AlertDialog dialog;

        dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getString(android.R.string.ok), new PlayerDialogDismissListener(this)).create();

        dialog.show();
        return dialog;
    }

    MediaPlayer mediaPlayer;

    ImageView playPauseButton, favoriteImage;

    private ImageView forwardButton, nextButton, previousButton, rewindButton;

    SeekBar progressSeekBar;

    private LinearLayout favoriteLayout;

    Context context;

    private TextView elapsedTimeView, durationTimeView;

    /**
     * Hours, minutes and seconds format loaded from resources in onCreate; callers pass it three
     * long values.
     */
    private String remainFormat = "";

    public static FilePlayActivity instance;

    public static FilePlayActivity getInstance() {
        return instance;
    }

    /**
     * Seeks only while the player is playing, so a paused or missing player ignores the request.
     * An IllegalStateException from the player is only logged.
     */
    final void seekPlayerTo(int position) {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(position);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    final void shareFile(String path) {
        try {
            if (path != null) {
                new File(path);
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
                    intent.setType("audio/mpeg");
                    startActivity(Intent.createChooser(intent, "Share file "));
                } catch (Exception e) {
                    e.printStackTrace();
                    showDialog(getResources().getString(R.string.title_warning),
                            getResources().getString(R.string.error_to_send_file));
                }
            } else {
                showDialog(getResources().getString(R.string.title_warning), "No file was selected!");
            }
        } catch (Exception e) {
            showDialog(getResources().getString(R.string.title_warning),
                    getResources().getString(R.string.error_to_send_file));
            e.printStackTrace();
        }
    }

    /**
     * Registered with the local broadcast manager for ACTION_INCOMING_CALL only.
     */
    private BroadcastReceiver stopReceiver = new PlayerStopReceiver(this);

    /**
     * Created while the activity is constructed on the main thread, so the runnables it posts run
     * on the UI thread and may update views.
     */
    private Handler progressHandler = new Handler();

    /**
     * Posted by updateProgress every 100 ms; onDestroy removes this same object to end the loop.
     */
    Runnable progressRunnable = new PlaybackProgressRunnable(this);

    /**
     * Updates the seek bar and elapsed label only while playing, but always reposts the progress
     * runnable. The 100 ms loop therefore keeps running through pauses until onDestroy removes the
     * callback.
     */
    final void updateProgress() {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

            progressSeekBar.setProgress(mediaPlayer.getCurrentPosition());

            String elapsedTimeText;

            // Converts milliseconds to whole seconds. From 3600 s on, three fields are shown: for
            // example, 3725 s gives 1, 2 and 5 in remainFormat.
            long totalElapsedSeconds = mediaPlayer.getCurrentPosition() / 1000;

            if (totalElapsedSeconds >= 3600) {
                elapsedTimeText = String.format(Locale.US, remainFormat, (totalElapsedSeconds / 3600), (((totalElapsedSeconds) / 60) % 60), totalElapsedSeconds % 60);
            } else {
                // Below one hour only minutes and seconds are shown; for example, 125 s gives
                // 02:05.
                elapsedTimeText = String.format(Locale.US, "%02d:%02d", (((totalElapsedSeconds) / 60) % 60), totalElapsedSeconds % 60, Locale.US);
            }

            elapsedTimeView.setText(elapsedTimeText);


        }
        progressHandler.postDelayed(progressRunnable, 100);

    }

    final int seekStepMillis = 3 * 1000;

    View.OnClickListener forwardClickListener = new SeekForwardClickListener(this);

    View.OnClickListener rewindClickListener = new SeekBackClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_k_player);

        context = this;
        // getExtras is null when the intent carries no extras, and the next call would then throw.
        // Every later step reads callRecord.
        callRecord = (CallRecord) getIntent().getExtras().getSerializable(EXTRA_CONTACT_INFO);

        playPauseButton = findViewById(R.id.btn_play_pause);
        progressSeekBar = findViewById(R.id.progress_seekbar);

        elapsedTimeView = findViewById(R.id.elapse_time);
        durationTimeView = findViewById(R.id.duration_time);

        nameView = findViewById(R.id.tv_name);

        phoneView = findViewById(R.id.tv_phone);

        backLayout = findViewById(R.id.image_back);
        shareLayout = findViewById(R.id.image_upload);
        fileNameView = findViewById(R.id.tv_file_name);

        fileSizeView = findViewById(R.id.tv_file_size);
        filePathView = findViewById(R.id.tv_file_path);

        avatarView = findViewById(R.id.image_avatar);

        deleteLayout = findViewById(R.id.image_del);

        favoriteImage = findViewById(R.id.image_favor);
        favoriteLayout = findViewById(R.id.layout_favorite);

        forwardButton = findViewById(R.id.btn_forward);
        nextButton = findViewById(R.id.btn_next);
        rewindButton = findViewById(R.id.btn_rewind);
        previousButton = findViewById(R.id.btn_previous);

        nextButton.setVisibility(View.INVISIBLE);
        previousButton.setVisibility(View.INVISIBLE);

        remainFormat = getString(R.string.timer_format_remain);

        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));

        progressSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

        backLayout.setOnClickListener(new BackClickListener(this));
        shareLayout.setOnClickListener(new ShareRecordClickListener(this));

        deleteLayout.setOnClickListener(new DeleteRecordClickListener(this));

        favoriteLayout.setOnClickListener(new FavoriteClickListener(this));

        forwardButton.setOnClickListener(forwardClickListener);
        rewindButton.setOnClickListener(rewindClickListener);

        phoneView.setText(callRecord.getPhoneNumber());
        // A stored name is used first. Otherwise the contacts lookup is used, and a result equal
        // to the number itself counts as no name, leaving the field blank.
        if (callRecord.getName() != null && !callRecord.getName().equals("")) {
            nameView.setText(callRecord.getName());
        } else {
            String contactName = CallUtils.getContactName(this, callRecord.getPhoneNumber());
            nameView.setText(contactName.equals(callRecord.getPhoneNumber()) ? "" : contactName);
        }
        fileNameView.setText(callRecord.getDate());
        fileSizeView.setText(CallUtils.formatFileSize(callRecord.getFilePath()));
        // setSelected lets a TextView ellipsized as a marquee scroll its long text; whether it
        // scrolls depends on the layout attributes.
        filePathView.setSelected(true);

        fileNameView.setSelected(true);

        filePathView.setText(" " + callRecord.getFilePath());

        // A missing photo or a failed lookup keeps the layout's default avatar; exceptions are
        // only logged.
        try {
            Bitmap photo = CallUtils.loadPlayAvatar(this, callRecord.getPhoneNumber());
            if (photo != null) {
                avatarView.setImageBitmap(photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A zero duration shows the disabled favourite icon, and any other value shows the enabled
        // one.
        if (callRecord.getDuration() == 0) {
            favoriteImage.setImageResource(R.drawable.ic_favor_white_disable);
        } else {
            favoriteImage.setImageResource(R.drawable.ic_favor_white_enable);
        }

        String filename = callRecord.getFilePath();
        try {

            // MediaPlayer.create returns null when the source cannot be prepared. The next call
            // then throws, the catch shows the load-failure toast, and mediaPlayer stays null, so
            // the progress loop is never started and the seek checks skip it.
            mediaPlayer = MediaPlayer.create(this, Uri.parse(filename));
            mediaPlayer.setLooping(false);
            mediaPlayer.start();

            playPauseButton.setImageResource(R.drawable.btn_pause_selector);

            // The seek bar's maximum equals the duration in milliseconds, so its progress and the
            // player position use the same unit.
            progressSeekBar.setMax(mediaPlayer.getDuration());

            String durationString;

            long totalDurationSeconds = mediaPlayer.getDuration() / 1000;

            // A clip shorter than one second is shown as 00:01 rather than 00:00.
            if (totalDurationSeconds == 0) {
                totalDurationSeconds = 1;
            }

            // From one hour on, three fields are formatted; for example, 7384 s passes 2, 3 and 4.
            if (totalDurationSeconds >= 3600) {
                durationString = String.format(Locale.US, remainFormat, (totalDurationSeconds / 3600),
                        (((totalDurationSeconds) / 60) % 60), (totalDurationSeconds) % 60);
            } else {
                durationString = String.format(Locale.US, "%02d:%02d", (((totalDurationSeconds) / 60) % 60), (totalDurationSeconds) % 60);
            }

            durationTimeView.setText(durationString);

            // Starts the 100 ms progress loop, only after the player has started and the seek bar
            // maximum is set.
            updateProgress();

            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.fail_to_load_file), Toast.LENGTH_SHORT).show();
        }

        // Set whether or not loading succeeded; cleared again in onDestroy.
        instance = this;
        try {
            adView = this.findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            adView.setAdListener(new FilePlayAdListener(this));
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This receiver gets only broadcasts sent through LocalBroadcastManager within this
            // process.
            LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, new IntentFilter(ACTION_INCOMING_CALL));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The progress callback is removed before reset and release, so the runnable never calls
        // isPlaying on a released player. The field is then set to null so later checks see no
        // player.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                progressHandler.removeCallbacks(progressRunnable);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (adView != null)
            adView.destroy();
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }
}

/*
 * Service that starts and stops call recording in response to a commandType intent extra. Command
 * 2 checks the MP3 library and falls back to another format if it cannot load. It then creates the
 * call file, starts an AudioRecorderThread writing to it, and saves the call record through
 * SaveCallTask. Command 3 stops the service, and onDestroy stops the recording thread and clears
 * the recording notification. The MediaRecorder callbacks only log, except that onError releases
 * the recorder passed in.
 */
package com.tools.audio.callrecorder;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elvovo.callrecorder.R;
import com.elvovo.callrecorder.Prefs;
import com.elvovo.callrecorder.async.SaveCallTask;
import com.elvovo.callrecorder.util.RecordFiles;
import com.elvovo.callrecorder.util.RecordNotifier;

import java.io.File;

public class RecordMp3WavService extends Service implements
        MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    /**
     * Set by command 2 and cleared in onDestroy. stopRecording blocks the calling thread for up to
     * about a second.
     */
    private AudioRecorderThread recorderThread;
    private Context context;
    /**
     * Never assigned here, so it stays 0 and loadNativeLibrary tries to load the MP3 library.
     */
    private int libraryId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        context = this;
    }

    /**
     * Stops the recording before the notification is updated. Any exception from stopping is
     * logged so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (recorderThread != null) {
                recorderThread.stopRecording();
                recorderThread = null;
            }
        } catch (Exception e) {
            Log.e("CallRecorder", "Record Service onDestroy error", e);
        }

        if (Prefs.isShowNotification(context)) {
            RecordNotifier.updateRecordingState(context, false);
        }

        Log.i("CallRecorder", "RecordService::onDestroy calling recorder.release(0)");
        super.onDestroy();
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        Log.e("CallRecorder", "RecordService got MediaRecorder onError callback with what: " + what + " extra: " + extra);
        mr.release();
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        Log.i("CallRecorder", "RecordService got MediaRecorder onInfo callback with what: " + what + " extra: " + extra);
    }

    @Override
    public void onRebind(Intent intent) {

    }

    /**
     * commandType 2 starts recording and 3 stops the service; 0 and unknown values do nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int commandType = intent.getIntExtra("commandType", 0);

            switch (commandType) {
                case 0:
                    break;
                case 2: {

                    String number = intent.getExtras().getString("number_phone");
                    boolean incoming = intent.getExtras().getBoolean("call_type");

                    try {
                        boolean nativeLibraryLoaded = AudioRecorderThread.loadNativeLibrary(libraryId);

                        // Order matters: the format must be stored before the AudioRecorderThread
                        // constructor reads it. With format 6 that thread picks the WAV writer
                        // instead of MP3.
                        if (!nativeLibraryLoaded) {
                            Prefs.setRecordFormat(context, 6);
                        }

                        recorderThread = new AudioRecorderThread(context);

                        PreferenceManager.getDefaultSharedPreferences(
                                this.getApplicationContext());

                        // A null or empty number falls back to the unknown_number string for the
                        // file name and the call record.
                        if (number == null || number.isEmpty()) {
                            number = getString(R.string.unknown_number);
                        }

                        File callFile = RecordFiles.createRecordFile(context, number, incoming);
                        // The path must be set before start, because run opens the sink with it.
                        recorderThread.setOutputPath(callFile.getAbsolutePath());
                        recorderThread.start();
                        new SaveCallTask(context
                                , number, callFile.getAbsolutePath(), callFile.getName(),
                                incoming).execute();

                        if (Prefs.isShowNotification(context)) {
                            RecordNotifier.updateRecordingState(context, true);
                        }
                    } catch (Exception e) {

                        Log.e("CallRecorder", "RecordService::onStart caught unexpected exception", e);

                        // Stopping a thread that never started waits up to about a second, then
                        // closes the recorder and sink itself.
                        if (recorderThread != null) {
                            recorderThread.stopRecording();
                        }
                    }

                }
                break;
                // Removes any foreground notification and stops the service, which leads to
                // onDestroy stopping the recording.
                case 3: {
                    stopForeground(true);
                    stopSelf();
                }
                break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }
}

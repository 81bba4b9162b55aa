/*
 * Records a call to a file with MediaRecorder, driven by the commands in the intents it receives.
 * commandType 2 creates the output file, sets up the recorder from Prefs and starts it, then runs
 * SaveCallTask and may update the recording notification; commandType 3 stops and releases the
 * recorder and stops the service. If start fails with the chosen source, it retries once with the
 * microphone, and if that also fails it deletes the file, schedules an alert and stops. The
 * recorder and context fields are shared between these paths, and context is set in onStartCommand
 * before either runs.
 */
package com.elvovo.callrecorder.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.elvovo.callrecorder.R;
import com.elvovo.callrecorder.Prefs;
import com.elvovo.callrecorder.async.SaveCallTask;
import com.elvovo.callrecorder.util.RecordFiles;
import com.elvovo.callrecorder.util.RecordNotifier;
import com.elvovo.callrecorder.util.CallUtils;

import java.io.File;
import java.io.IOException;

public class RecordService extends Service implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {

	/**
	 * Kept across start and stop commands; null when no recording is active or setup gave up.
	 */
	private MediaRecorder recorder = null;
	private File outputFile = null;
	/**
	 * Set in onStartCommand; startRecording and stopRecording use it for Prefs, files and
	 * notifications.
	 */
	private Context context;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		return false;
	}

	@Override
	public void onRebind(Intent intent) {

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}


	private int startRecording(String number, boolean incoming){

		Context appContext = getApplicationContext();
		PreferenceManager.getDefaultSharedPreferences(appContext);
		int format = Prefs.getRecordFormat(context);
		int audioSourceType = Prefs.getAudioSource(appContext);
		String callerNumber = getString(R.string.unknown_number);

		// A null or empty number falls back to the unknown_number string, which is then passed to
		// createRecordFile and SaveCallTask.
		if (null != number && !number.isEmpty()){
			callerNumber  = number;
		}

		// No file means nothing is recorded, and a killed service is not restarted.
		outputFile = RecordFiles.createRecordFile(context, callerNumber, incoming);
		if (outputFile == null) {
			recorder = null;
			return START_NOT_STICKY;
		}

		// A recorder left from an earlier start is stopped and released first; stop errors are
		// only printed so that release still runs.
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
		recorder = new MediaRecorder();

		// Audio source preference 1 selects the voice-call stream and any other value the
		// microphone; the stored format number goes straight to setOutputFormat.
		recorder.setAudioSource((audioSourceType == 1)? MediaRecorder.AudioSource.VOICE_CALL: MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(format);

		// An encoder failure is only printed, and setup continues with prepare.
		try {
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}catch (Exception e){
			e.printStackTrace();
		}

		recorder.setOutputFile(outputFile.getAbsolutePath());
		recorder.setOnInfoListener(this);
		recorder.setOnErrorListener(this);
		// A prepare failure releases the recorder and gives up at once, without the microphone
		// retry used when start fails.
		try {
			recorder.prepare();
		} catch (IOException e) {
			recorder.release();
			recorder = null;
			return START_NOT_STICKY;
		}

		try {
			recorder.start();

			// SaveCallTask runs only once start has succeeded, with the caller, file path and
			// name, and direction.
			new SaveCallTask(context, callerNumber, outputFile.getAbsolutePath(), outputFile.getName(), incoming).execute();

			if (Prefs.isShowNotification(context)){
				RecordNotifier.updateRecordingState(context, true);
			}
		} catch (Exception e) {

			// Start failed: the recorder is rebuilt with the microphone source and the same file
			// and format, then tried once more.
			try {
				if (recorder != null) {
					recorder.release();
					recorder = null;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(format);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(outputFile.getAbsolutePath());
			recorder.setOnInfoListener(this);
			recorder.setOnErrorListener(this);

			try {
				recorder.prepare();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				recorder.start();

				new SaveCallTask(context, callerNumber, outputFile.getAbsolutePath(), outputFile.getName(), incoming).execute();

				if (Prefs.isShowNotification(context)){
					RecordNotifier.updateRecordingState(context, true);
				}else {
					// In this retry path a disabled notification preference also cancels the
					// notification.
					RecordNotifier.cancelNotification(context, true);
				}
			} catch (Exception e1) {

				e1.printStackTrace();

				// Both attempts failed, so the output file is deleted, an alert is scheduled and
				// stopRecording ends the service.
				try {outputFile.delete();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				try {new CallUtils().scheduleAlert(context);
					stopRecording();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		}

		// Every start path returns START_NOT_STICKY, so the system does not restart the service
		// with a null intent after killing it.
		return START_NOT_STICKY;
	}

	private void stopRecording(){
		if (recorder != null)
		{
			try {
				recorder.stop();
			}catch (Exception e){
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
		// stopForeground(true) removes any foreground notification before stopSelf ends the
		// service, even when no recorder existed.
		if (Prefs.isShowNotification(context)) RecordNotifier.updateRecordingState(context, false);
		stopForeground(true);
		stopSelf();
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {

	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {

		mr.release();

	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		context = this;
		if (intent != null) {
			// A missing extra reads as 0 and does nothing; any other unknown value also falls
			// through to the default return.
			int commandType = intent.getIntExtra("commandType", 0);
			if (commandType == 0){
				//do nothing
			}
			else if (commandType == 2){
				context = this;
				// The start path returns START_NOT_STICKY directly instead of the Service default.
				return startRecording(intent.getExtras().getString("number_phone"), intent.getExtras().getBoolean("call_type"));
			}
			else if (commandType == 3){
				stopRecording();
			}
		}

		return super.onStartCommand(intent, flags, startId);

	}
}

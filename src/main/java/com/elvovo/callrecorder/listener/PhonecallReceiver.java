/*
 * Follows phone call broadcasts and starts or stops a recording service to match. An outgoing-call
 * broadcast only stores the dialed number, while a state broadcast is mapped to a TelephonyManager
 * call state, and only a change from the previous state acts: ringing marks an incoming call and
 * stores its number, off-hook starts RecordService or RecordMp3WavService unless one is already
 * running, and idle sends a stop command. Call state, direction and number sit in static fields so
 * they carry from one broadcast to the next even if each broadcast gets a new receiver instance.
 * Nothing happens while Prefs disallow recording, and excluded numbers are never recorded.
 */
package com.elvovo.callrecorder.listener;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elvovo.callrecorder.CallRecorderApplication;
import com.elvovo.callrecorder.FilePlayActivity;
import com.elvovo.callrecorder.Prefs;
import com.elvovo.callrecorder.util.CallUtils;
import com.elvovo.callrecorder.service.RecordService;
import com.tools.audio.callrecorder.RecordMp3WavService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhonecallReceiver extends BroadcastReceiver {

	/**
	 * Besides filtering repeats, the previous state lets off-hook tell an answered incoming call
	 * (previous state ringing) from an outgoing one (previous state idle).
	 */
	private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;
	private static boolean incomingCall  = false;
	private static String phoneNumber = null;

	/**
	 * Picks which service gets the start and stop commands; set to true in onReceive from the
	 * format preference and the sound effects check.
	 */
	private boolean useMp3WavService;

	/**
	 * Compares the class name against every running service the ActivityManager reports;
	 * Integer.MAX_VALUE lifts the count limit on that list.
	 */
	private static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * commandType 2 is the value RecordService.onStartCommand treats as start; call_type is true
	 * for an incoming call and number_phone names the caller.
	 */
	private static void startRecordService(Context context, boolean incoming, String number) {
		Intent commandStart = new Intent(context, RecordService.class);
		commandStart.putExtra("call_type", incoming);
		commandStart.putExtra("number_phone", number);
		commandStart.putExtra("commandType", 2);
		context.startService(commandStart);

	}

	/**
	 * Same extras as startRecordService, sent to RecordMp3WavService instead.
	 */
	private static void startMp3WavRecord(Context context, boolean incoming, String number) {
		Intent commandStart = new Intent(context, RecordMp3WavService.class);
		commandStart.putExtra("call_type", incoming);
		commandStart.putExtra("number_phone", number);
		commandStart.putExtra("commandType", 2);
		context.startService(commandStart);
	}



	@Override
	public void onReceive(Context context, Intent intent) {

		// Returning here also skips the state bookkeeping, so calls made while recording is off
		// leave lastCallState untouched.
		if (!Prefs.isAllowRecord(context)){
			return;
		}

		int format = Prefs.getRecordFormat(context);


		// The stored format 5 becomes 4, while the local format still holds 5 for the checks just
		// below.
		if (format == 5){
			Prefs.setRecordFormat(context, 4);
		}

		// On Android M and later with sound effects on, RecordMp3WavService is always chosen and
		// the stored format is forced to 4 unless it is already 4 or 6.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CallUtils.isSoundFxEnabled(context)) {
			useMp3WavService = true;
			if (format != 4 && format != 6) {
				Prefs.setRecordFormat(context, 4);
			}
		} else {
			// Rereading picks up the change from 5 to 4 above, so a stored 5 also ends up
			// selecting RecordMp3WavService; only 4 and 6 select it here.
			format = Prefs.getRecordFormat(context);
			if (format == 4 || format == 6) {
				useMp3WavService = true;
			}
		}

		// Recording does not start yet; the number is kept until the later off-hook state.
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
			//Outgoing call
			phoneNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);

		}else{
			//Call state change
			String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);

			// An unrecognised state string leaves CALL_STATE_IDLE.
			int state = TelephonyManager.CALL_STATE_IDLE;
			if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
				state = TelephonyManager.CALL_STATE_IDLE;
			}
			else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
				state = TelephonyManager.CALL_STATE_OFFHOOK;
			}
			else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
				state = TelephonyManager.CALL_STATE_RINGING;
			}

			if (lastCallState != state) {//when state really changed since tm listener can fire twice same event
				switch (state) {
					case TelephonyManager.CALL_STATE_RINGING:
						incomingCall = true;
						// The ringing number is kept until off-hook, where it is passed to the
						// recording service.
						phoneNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
						break;
					case TelephonyManager.CALL_STATE_IDLE:

						// Idle ends any call, incoming or outgoing; nameText only feeds the log
						// line, showing NULL when no number was seen.
						String nameText = "NULL";
						if (phoneNumber != null) {
							nameText = phoneNumber;
						}

						// commandType 3 is the stop command, sent to whichever service
						// useMp3WavService picks.
						if (useMp3WavService) {
							Intent commandStop = new Intent(context, RecordMp3WavService.class);
							commandStop.putExtra("commandType", 3);
							context.startService(commandStop);
						} else {
							Intent commandStop = new Intent(context, RecordService.class);
							commandStop.putExtra("commandType", 3);
							context.startService(commandStop);
						}

						if (incomingCall) {
							Log.d("incoming call end", ":" + nameText);
						} else {
							Log.d("Out Going call end", ":" + nameText);
						}
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:

						// Returning when either service is already running also skips updating
						// lastCallState at the end, so the state stays at its earlier value.
						try{
						     if (isServiceRunning(context, RecordService.class)){
							return;
						      }

							if (isServiceRunning(context, RecordMp3WavService.class)){
								return;
							}

						}catch (Exception e){
							// If the running-service query fails, the error is printed and
							// recording still goes ahead.
							e.printStackTrace();
						}

						// Without a number, a placeholder is built from Unknown_number_ and the
						// current time down to milliseconds, so each such recording gets a
						// distinct name.
						if (phoneNumber == null){
							SimpleDateFormat sdf = new SimpleDateFormat("yy_MM_dd_HH_mm_ss_SSS", Locale.US);
							phoneNumber = "Unknown_number_" + sdf.format(new Date());
						}

						String number = "" + phoneNumber;
						if (lastCallState != TelephonyManager.CALL_STATE_RINGING) { //Out going call
							incomingCall = false;

							// A number on the excluded list is never recorded; otherwise the
							// preference for that call direction decides.
							if (!CallUtils.containsString(number, CallRecorderApplication.getManager().getExcludedNumbers())){
								if (Prefs.isRecordOutCall(context)){
							     if (useMp3WavService){
									startMp3WavRecord(context, false,  number);
								 }else {
									 startRecordService(context, false, number);
								 }
								  }
							}

						} else { //Call in

							incomingCall = true;
							if (!CallUtils.containsString(number, CallRecorderApplication.getManager().getExcludedNumbers())){
								if (Prefs.isRecordInCall(context)){
									
									if (useMp3WavService){
										startMp3WavRecord(context, true, number);
									}else {
										startRecordService(context, true, number);
									}
								}
							}
						}

						//notify FilePlayActivity
						try {
							// Sent on every off-hook change that gets this far, whether or not a
							// recording was started.
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(FilePlayActivity.ACTION_INCOMING_CALL));
						}catch (Exception e){
							e.printStackTrace();
						}
					
						break;
				}
				// Saved only after handling, so the cases above still see the previous state.
				lastCallState = state;
			}
		}
	}
}

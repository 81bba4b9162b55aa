/*
 * Reacts to the broadcast whose action equals errorAction by asking CallUtils to schedule an
 * alert; any exception from that call is printed and swallowed, so the receiver never throws from
 * it.
 */
package com.elvovo.callrecorder.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvovo.callrecorder.util.CallUtils;

public class CallErrorReceiver extends BroadcastReceiver {
    public static String errorAction = "com.elvovo.callrecorder.CALL_RECORDER_ERROR";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(errorAction)) {
            try {
                new CallUtils().scheduleAlert(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

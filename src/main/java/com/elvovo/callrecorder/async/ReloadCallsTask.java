package com.elvovo.callrecorder.async;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.elvovo.callrecorder.CallRecorderApplication;
import com.elvovo.callrecorder.MainActivity;

/**
 * Reloads the store off the UI thread, then tells every list fragment to refresh its adapter
 * through the local update-view broadcast.
 */
public class ReloadCallsTask extends AsyncTask<Void, Void, Void> {
    private final Context context;

    public ReloadCallsTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Also opens the database here rather than on the UI thread the first time.
            CallRecorderApplication.getManager().loadExcludedNumbers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the UI thread, so receivers can touch their adapters directly.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Sent even if loading failed, so the fragments refresh with whatever the store holds.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MainActivity.updateViewAction));
    }
}

/*
 * Reacts to the home and recent-apps keys with the same sequence. It toggles the soft keyboard,
 * finishes each secondary screen it can reach through that screen's static getInstance accessor,
 * and finishes the main activity last.
 */
package com.elvovo.callrecorder;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.elvovo.callrecorder.listener.HomeKeyWatcherListener;

final class ActivityCloserListener implements HomeKeyWatcherListener {
    final MainActivity activity;

    ActivityCloserListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * toggleSoftInput with SHOW_IMPLICIT flips the keyboard's current state, so whether the
     * keyboard opens or closes depends on its state at the key press.
     */
    @Override
    public final void onHomePressed() {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // Each screen is finished in its own try block, so an exception from one screen's lookup
        // or finish still lets the remaining screens and the main activity be finished.
        try {
            SettingActivity.getInstance().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FilePlayActivity.getInstance().finish();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            IgnoreCallActivity.getInstance().finish();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            EditPassCodeActivity.getInstance().finish();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        // Runs only after every secondary screen has been attempted.
        activity.finish();
    }

    /**
     * Mirrors onHomePressed step for step.
     */
    @Override
    public final void onRecentAppsPressed() {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        try {
            SettingActivity.getInstance().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike onHomePressed, failures for this screen and the next two are swallowed without
        // printing.
        try {
            FilePlayActivity.getInstance().finish();
        } catch (Exception e2) {
        }
        try {
            IgnoreCallActivity.getInstance().finish();
        } catch (Exception e3) {
        }
        try {
            EditPassCodeActivity.getInstance().finish();
        } catch (Exception e4) {
        }
        activity.finish();
    }

}

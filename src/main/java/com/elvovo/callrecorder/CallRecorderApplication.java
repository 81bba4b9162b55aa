/*
 * Creates a single CallDatabase when the process starts and loads its excluded numbers right away.
 * The database is exposed through the static getManager, which returns null until onCreate has
 * run.
 */
package com.elvovo.callrecorder;

import android.app.Application;

import com.elvovo.callrecorder.db.CallDatabase;

public class CallRecorderApplication extends Application {

    private static CallDatabase manager;

    private static CallRecorderApplication instance;

    public static CallDatabase getManager() {
        return manager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = new CallDatabase(this);
        manager.loadExcludedNumbers();
        instance = this;
    }
}

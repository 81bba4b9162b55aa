package com.elvovo.callrecorder;

/**
 * Callback with no arguments for a completed result.
 */
public interface ResultCallback {
    void onResult();
}

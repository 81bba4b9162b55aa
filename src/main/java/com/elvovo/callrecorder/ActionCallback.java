package com.elvovo.callrecorder;

/**
 * Callback with no arguments for a triggered action.
 */
public interface ActionCallback {
    void onAction();
}

package com.elvovo.callrecorder;

/**
 * Called when the main screen resumes.
 */
public interface ResumeCallback {
    /**
     * The important tab implements this by refreshing its adapter on resume.
     */
    void onResult();
}

/*
 * Java-only class offering the same setArecord and setArecord2 entry points as Conf, with no
 * native library loaded. It has a public constructor and the log tag "AudioConf".
 */
package com.solsalia.naudio;

import android.media.AudioRecord;

public class CConfigure {

	private CConfigure instance;
	protected long systemCtx = 0;
	private int sdkLevel = 0;
	private final String TAG = "AudioConf";

	public CConfigure() {

	}

	public void destroyInstance() {

	}

	@SuppressWarnings("static-access")
	public CConfigure getInstance() {

		return null;
	}

	@Override
	protected void finalize() throws Throwable {

		super.finalize();
	}

	public void setArecord(AudioRecord arecord, int samplerate, int stereo) {

	}
	
	public void setArecord2()
	{

	}

}

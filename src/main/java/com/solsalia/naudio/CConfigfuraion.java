/*
 * Plain Java counterpart of Conf's recorder calls, without any native library. setArecord2 hands
 * off to phase2, finalize runs destroy before the superclass finalizer, and sdkLevel records the
 * platform API level when an object is built. The constructor is private.
 */
package com.solsalia.naudio;

import android.media.AudioRecord;
import android.os.Build;

public class CConfigfuraion {

	protected long systemCtx = 0;
	private int sdkLevel = Build.VERSION.SDK_INT;

	private void init() {

	}

	private CConfigfuraion() {

	}

	public void destroyInstance() {

	}

	@SuppressWarnings("static-access")
	public CConfigfuraion getInstance() {

		return null;
	}

	@Override
	protected void finalize() throws Throwable {

		destroy();
		super.finalize();
	}

	public void destroy() {

	}

	public void setArecord(AudioRecord arecord, int samplerate, int stereo) {

	}

	public void setPhase(int numSec) {

	}

	public void init_recorder(int audiosource, AudioRecord audiorecord,
			int audiobuffsize, int samplerate, int stereo) {

	}

	public void voidphase1(AudioRecord arecord, int level) {

	}

	public void setArecord2() {
		phase2();
	}

	public void phase2() {

	}
}

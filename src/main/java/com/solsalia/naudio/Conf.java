/*
 * Java bridge to native recorder code in the "alame" library, which is loaded once when the class
 * initializes. getInstance creates one shared instance under a lock, runs the native init, and
 * returns null if init fails. destroyInstance runs the native destroy and clears the instance, so
 * the next getInstance builds a fresh one. setArecord forwards to phase1 and setArecord2 to
 * phase2.
 */
package com.solsalia.naudio;

import android.media.AudioRecord;

public class Conf {

	static {
		// If the library cannot be loaded, class initialization fails with UnsatisfiedLinkError
		// and no member of Conf can be used.
		System.loadLibrary("alame");
	}

	static String libLame = "alame";

	private final static String TAG = "AudioConf";

	private static final Object lock = new Object();

	private static Conf instance = null;

	private Conf() {

		sdkLevel = android.os.Build.VERSION.SDK_INT;
	}

	protected long systemCtx = 0;
	private int sdkLevel = 0;

	public static void destroyInstance() {
		synchronized (lock) {
			if (instance != null) {
				instance.destroy();
				instance = null;
			}
		}
	}

	@SuppressWarnings("static-access")
	public static Conf getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new Conf();
				if (instance.init() == false) {

					instance = null;
				}
			}

			return instance;
		}
	}

	@Override
	protected void finalize() throws Throwable {

		destroy();
		super.finalize();
	}

	public native void destroy();

	private native boolean init();

	public native boolean init_recorder(int audiosource, AudioRecord audiorecord, int samplerate);

	public native boolean phase1(AudioRecord audioRecord, int badByteCount);

	public native void setPhase(int numsec);

	public boolean setArecord(AudioRecord arecord, int samplerate, int stereo) {
		return phase1(arecord, samplerate);
	}

	public void setArecord2() {
		phase2();
	}

	public native void phase2();

}

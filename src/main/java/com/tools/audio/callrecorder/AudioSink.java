/*
 * Receives 16-bit PCM buffers: open first, then write samples, then finish.
 */
package com.tools.audio.callrecorder;

/*
 * Generic Audio Sink
 */
public interface AudioSink {

	void finish();

	void open(int sampleRate,short bitsPerSec, int bufferSize,String outputPath);
	
	void writeSamples(short[] buff, int len);


	void writeHeader();
}

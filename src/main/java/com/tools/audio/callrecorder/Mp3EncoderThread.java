package com.tools.audio.callrecorder;

import android.util.Log;

import com.android.misoundrecorder.Lame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * MP3 sink: the recorder thread queues sample buffers and this thread encodes them to the file.
 */
public final class Mp3EncoderThread extends Thread implements AudioSink {
	static private int queueDepth = 0;	
	ConcurrentLinkedQueue filledQueue;
	ConcurrentLinkedQueue freeQueue;
	Lame encoder = null;
	int sampleRate = 0;
	int bitrate = 0;
	byte[] mp3Buffer = null;
	FileOutputStream outputStream = null;
	volatile boolean running= false;

	static {		
		queueDepth = 5;
	}
	
	private void allocateBuffers(int sizeInShorts) {
		// One more buffer than the queue depth, so a free buffer can be filled while the filled
		// queue is full; depth 5 gives 6 buffers.
		for (int i = 0; i < queueDepth+1; i++) {
			AudioBuffer buff = new AudioBuffer();
			buff.samples = new short[sizeInShorts];
			buff.count = 0;
			this.freeQueue.add(buff);
		}		
	}
	
	private void closeEncoder() {
		try{
			int encoderOut = encoder.flush(mp3Buffer);
			if (encoderOut != 0) {				
				this.outputStream.write(mp3Buffer, 0,encoderOut);
			}
			this.outputStream.close();
			encoder.close();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public final void finish() {
		Log.i("CallRecorder", "Stoping MP3 Encoder...");
		running = false;
	}


	@Override
	public final void open(int sampleRate, short bitsPerSec,int bufferSize, String outputPath) {
		this.sampleRate=sampleRate;
		this.bitrate=bitsPerSec;
		this.filledQueue = new ConcurrentLinkedQueue();
		this.freeQueue = new ConcurrentLinkedQueue();
		
		allocateBuffers(bufferSize);
		
		this.encoder = new Lame.Builder(this.sampleRate, 1, this.sampleRate, this.bitrate).create();
		// Output space for one encode call: for 220500 shorts this is 7200 + 220500 * 2 * 1.25 =
		// 558450 bytes.
		this.mp3Buffer = new byte[(int)(7200 + (bufferSize * 2 * 1.25))];
		
		try {
			this.outputStream = new FileOutputStream(new File(outputPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			encoder.close();
			return;
		}
		running = true;
		start();
	}

	/* 
	 * Copies samples into a free buffer and queues it for the encoding thread.
	 * When the filled queue is full, its oldest buffer is recycled.
	 */
	@Override
	public final void writeSamples(final short[] buffer, int length) 
	{

		// Precondition: length must not exceed the buffer size given to open, or arraycopy
		// throws and the samples are dropped.
		if (length>0) {
			
			try{
				AudioBuffer buff = (AudioBuffer) freeQueue.poll();
				// All buffers are in use, so these samples are discarded.
				if (buff == null) {
					Log.d("CallRecorder", "Store queue is empty");
				} else {
					System.arraycopy(buffer, 0, buff.samples, 0, length);
					buff.count = length;
					// When the encoder falls behind, the oldest queued audio is dropped to make
					// room for the newest.
					if (this.filledQueue.size() >= queueDepth) {
						this.freeQueue.add((AudioBuffer)this.filledQueue.poll());
					}
					this.filledQueue.add(buff);				
				} 
	
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	}
	
	@Override
	public final void writeHeader()
	{
	}
	
	
	@Override
	public final void run()
	{
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		
		
		// Buffers still queued when running turns false are encoded before the file is closed.
		while (running == true || !filledQueue.isEmpty()) {

			AudioBuffer filledBuffer = (AudioBuffer) this.filledQueue.poll();			
			if (filledBuffer == null) {
				// Wait a bit before polling again.
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {

				int bytesEncoded = encoder.encode(filledBuffer.samples, filledBuffer.samples, filledBuffer.count, mp3Buffer);
				// A negative result ends the loop; the encoder and the file are then closed.
				if (bytesEncoded < 0) {
					Log.e("CallRecorder", "Encoder failed to encode");
					break;
				}
				else if (bytesEncoded != 0) {
					try {
						outputStream.write(mp3Buffer, 0,bytesEncoded);
					} catch (IOException e) {
						try {
							Log.e("CallRecorder", "Error writing to mp3 file", e);
						} catch(Exception ex){
			                ex.printStackTrace();
						} finally {
							closeEncoder();
							Log.i("CallRecorder", "Threaded MP3 Encoder Released");
						}
						return;
				    }

				}
				// Returned to the free queue once its bytes are written; a failed write has ended the thread.
				freeQueue.add(filledBuffer); //insert the used buffer into the free queue
			}
		} // while

		closeEncoder();
		Log.i("CallRecorder", "Threaded MP3 Encoder Released");
		
	} // run()
}

/*
 * Captures 16-bit mono PCM at 22050 Hz from call audio and streams it into an AudioSink: the MP3
 * encoder thread when the record format is 4, otherwise a WAV writer. run opens the sink, builds
 * an AudioRecord on a voice source with a microphone fallback, and loops reading into the sink
 * while the volatile recording flag holds. stopRecording, called from another thread, clears that
 * flag and waits for run to reach closeRecording. closeRecording stops and releases the static
 * recorder, finishes the sink and sets finished. setOutputPath must be called before start, since
 * run opens the sink with that path.
 */
package com.tools.audio.callrecorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.android.misoundrecorder.Lame;
import com.solsalia.naudio.Conf;
import com.elvovo.callrecorder.Prefs;
import com.elvovo.callrecorder.util.CallUtils;

public final class AudioRecorderThread extends Thread
{
	private final static int bufferMultiplier = 2;
	/**
	 * Static, so it is shared by every instance. closeRecording sets it to null after releasing
	 * it.
	 */
	private static AudioRecord recorder = null; //recorder object
	private AudioSink sink;
	private int sampleRate;
	private int channelConfig=AudioFormat.CHANNEL_IN_MONO;
	private int audioSource = MediaRecorder.AudioSource.MIC; //default audio source to be microphone	
	volatile boolean recording = false;
	int outputFormat=4; // record format preference; 4 selects the MP3 encoder
	boolean useAudioConf=true;
	private String outputPath;
	private Context context;
	private volatile boolean finished = false;

	AudioRecorderThread()
	{
		sampleRate = 22050;	
	}

	AudioRecorderThread(Context context)
	{
		useAudioConf=CallUtils.isSoundFxEnabled(context);
		sampleRate = 22050;
		this.context=context;
		outputFormat = Prefs.getRecordFormat(context);
	}
	
	/**
	 * Only ID 0 attempts to load the MP3 library. Any other ID reports success without loading
	 * anything.
	 */
	public static boolean loadNativeLibrary(int libID) {
		if (libID == 0) {	
			try {
				Lame.loadLibrary();
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				return false;
		    } 
			
		}
		return true;
	}
	
	/**
	 * Can run twice, once from run's exit and once from stopRecording's timeout. The null check
	 * and reset of recorder keep the second pass from stopping or releasing it again.
	 */
	private void closeRecording() {
		this.recording = false;
		Log.i("CallRecorder", "Recording file closed");
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setParameters("VOICE_RECORDING_MODE=OFF");
        audioManager.setParameters("INCALL_RECORDING_MODE=OFF");
		if (recorder != null) {
			try {
				// stop can throw if recording never started; release still runs after the catch.
				recorder.stop();
			}catch(Exception e){
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;

		}
		
		try {
			if (this.sink != null) this.sink.finish();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		finished = true;
	}		
	
	public final void stopRecording() {
		this.recording = false;
		Log.i("CallRecorder", "Trying to STOP recording");
		
		// wait up to about a second for the recording loop to finish
		int counter = 0;
		// 20 sleeps of 50 ms bound the wait at roughly one second.
		while (finished == false) {
			if (counter++ < 20) {
				try {
					Log.d("CallRecorder", "SLEEPING, WAITING...");
					sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else  {
				break;
			}
		}
		
		// If run has not finished in time, the recorder and sink are closed from this caller's
		// thread instead.
		if (finished == false) {
			Log.e("CallRecorder", "Audio IN Close, done is still false");
			closeRecording();
		}
		Log.d("CallRecorder", "DONE");
	}
	

	public final void setOutputPath(String filePath) {
		outputPath = filePath;
	}
	
	// Function to run when the thread has been started
	@Override
	public final void run()
	{
		finished = false;
		int bufferRead = 0;
		// Each read asks for this many shorts, far fewer than the 220500-short tempBuff holds.
		int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		long hasData = 0;
		long startTime;
		long endTime;
		long i = 0;
		
		  short tempBuff[] = new short[sampleRate*2*5]; // ten seconds of mono samples
	  
		// When the MP3 sink cannot be built because its native code is missing, the error is only
		// logged.
		if (this.outputFormat == 4) {
			try {
			    sink = new Mp3EncoderThread();
			    sink.open(sampleRate, (short)channelConfig, tempBuff.length, outputPath);
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			}	    
	    } else {
	    	// Values other than 4 use the WAV writer, opened with 16 as its bits argument.
	    	sink = new WaveWriter();
			sink.open(sampleRate, (short)16, tempBuff.length, outputPath);
			// The WAV header comes straight after opening, before any samples are written.
			sink.writeHeader();
	    }

		try {
			// From Android M the VOICE_COMMUNICATION source is used; earlier versions use
			// VOICE_CALL.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
				audioSource=MediaRecorder.AudioSource.VOICE_COMMUNICATION;
			}else {
				audioSource=MediaRecorder.AudioSource.VOICE_CALL;
			}
			// The internal buffer is twice the minimum size returned above.
			recorder = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_MONO,
								   AudioFormat.ENCODING_PCM_16BIT, bufferMultiplier * bufferSize);
			
			// Conf is applied only on M and later, and only when sound effects are enabled.
			// LinkageError is caught so missing native code does not abort recording.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&useAudioConf){
				    try {
						Conf.getInstance().setArecord(recorder, recorder.getAudioSessionId(), 0);

					} catch (LinkageError e) {
						e.printStackTrace();

					} catch (Exception e) {
						e.printStackTrace();
					}

			}

			recorder.startRecording(); //start recording
			recording = true;
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&useAudioConf) {
				try {
					Conf.getInstance().setArecord2();
				} catch (LinkageError e) {
					e.printStackTrace();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}catch(Exception e){
			 e.printStackTrace();
			 try{
				 //fall back to default audio-source just in case
				 if (recorder != null) recorder.release();
				 audioSource=MediaRecorder.AudioSource.MIC;
				 recorder = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_MONO,
		                   AudioFormat.ENCODING_PCM_16BIT, bufferMultiplier * bufferSize);

				 recorder.startRecording(); //start recording
				 recording = true;
			 }catch(Exception ee){
				 ee.printStackTrace();
				 try {
					 new CallUtils().scheduleAlert(context);
				 }catch(Exception ex){
					 ex.printStackTrace();
				 }
			 }
		}

		startTime = System.currentTimeMillis();

		 // Only positive read counts reach the sink; zero or error codes from read are dropped.
		 while (recording) {					
			if (recorder != null) {
				bufferRead = recorder.read(tempBuff,0,bufferSize);//read the data to buffer from AudioRecord
				if (bufferRead > 0) 
				{	
					sink.writeSamples(tempBuff, bufferRead);	
					
					hasData++;
				}			
			} else {
				 // While recorder is null, every 100th pass sleeps 20 ms and logs the elapsed time
				 // and the count of buffers written.
				 if (i%100 == 0) {
					 try {
						Thread.sleep(20);
					 } catch (Exception e) { e.printStackTrace(); }
					 try {
						 endTime = System.currentTimeMillis();
						 Log.d("CallRecorder", "recorder == null : " + (endTime - startTime) + " firstTime: " + startTime + " secondTime: " + endTime + " - hasData: " + hasData);					
					 } catch (Exception e) {}
				}
				i++;
			}
		}
		//stop Recording
		
		closeRecording();
		
		System.out.print("end recording");
		
	} //run
}

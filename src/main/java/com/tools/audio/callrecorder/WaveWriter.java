/*
 * Writes mono linear PCM audio to a WAV file through AudioSink, in four steps that must come in
 * order: open() stores the format and opens the output stream, writeHeader() writes a 44-byte
 * header whose size fields hold a placeholder, writeSamples() appends 16-bit little-endian
 * samples, and finish() reopens the file to patch the two size fields with the real byte count.
 * Each I/O error is printed and swallowed, so callers get no exception.
 */
package com.tools.audio.callrecorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * This class writes little-endian WAV with only simple header, via the
 * {@link AudioSink} interface.
 * 
 */
public final class WaveWriter implements AudioSink {
	private short audioFormat;
	private int sampleRate;
	private short numChannels;
	private short bitsPerSample;
	private int numBytes;
	String filePath = null;
	/**
	 * Counts only sample data bytes, not the 44 header bytes, and is what finish() writes into the
	 * header.
	 */
	private int bytesWritten = 0;
	byte []buffer = null;
	FileOutputStream fileOutput = null;
	RandomAccessFile randomFile = null;
	boolean closed = false;
	
	@Override
	public final void finish() {
		try {
			// The closed flag makes every finish() after the first a no-op, so the header is patched
			// only once.
			if(closed == false){
				// Set before any I/O, so even if patching throws, later calls still do nothing.
				closed = true;
				// Close current file
				fileOutput.close();				
				// re-open the same file as RandomAccessFile
				randomFile = new RandomAccessFile(filePath,"rw");
				// updating the chunkSize 
				randomFile.seek(4);
				// RandomAccessFile.writeInt is big-endian, so reverseBytes yields little-endian;
				// 8000 data bytes give a RIFF size of 8036.
				randomFile.writeInt(Integer.reverseBytes(bytesWritten + 36));
				// updating the Sub Chunk2 size
				randomFile.seek(40);
				// Offset 40 is the data chunk size, the last field of the 44-byte header written
				// by writeHeader().
				randomFile.writeInt(Integer.reverseBytes(bytesWritten));				
				randomFile.close();
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public final void open(int sampleRate, short bitDepth, int bufferSize,String outputPath) {		
		audioFormat = 1;					// linear PCM
		this.sampleRate = sampleRate;
		numChannels = 1;
		this.bitsPerSample = bitDepth;
		numBytes = 1000000;					// placeholder size, patched in finish()
		// Two bytes per sample, so a writeSamples() call must pass at most bufferSize samples.
		buffer = new byte[bufferSize * 2];		
		filePath = outputPath;
		try {			
			fileOutput = new FileOutputStream(new File(filePath));
		} catch (FileNotFoundException e) {			
			e.printStackTrace();
		}
	}
	

	private static void writeIntLE(OutputStream stream, int value)
			throws IOException {
		// OutputStream.write keeps only the low 8 bits, so each shift emits one byte, lowest
		// first.
		stream.write(value >> 0);
		stream.write(value >> 8);
		stream.write(value >> 16);
		stream.write(value >> 24);
	}

	private static void writeAsciiString(OutputStream stream, String value)
			throws IOException {
		for (int i = 0; i < value.length(); ++i) {
			// Writes the low byte of each char, one byte per character.
			stream.write(value.charAt(i));
		}
	}

	private static void writeShortLE(OutputStream stream, short value)
			throws IOException {
		stream.write(value >> 0);
		stream.write(value >> 8);
	}
	

	@Override
	public final void writeSamples(short[] samples, int numSamples) {
		try {
			for (int i = 0; i < numSamples; i++) {
				// Low byte first: a sample of 0x1234 becomes bytes 0x34 then 0x12.
				buffer[i * 2]     = (byte) ((samples[i] >> 0) & 0xFF);
				buffer[i * 2 + 1] = (byte) ((samples[i] >> 8) & 0xFF);
			}
			fileOutput.write(buffer, 0, numSamples*2);
			bytesWritten += numSamples*2;
		}catch (Exception e) {			
			e.printStackTrace();
		}
	}
	
	@Override
	public final void writeHeader() {
		try {
			writeAsciiString(fileOutput, "RIFF");
			writeIntLE(fileOutput, numBytes + 36);
			writeAsciiString(fileOutput, "WAVE");
			writeAsciiString(fileOutput, "fmt ");
			writeIntLE(fileOutput, 16);  // fmt chunk size
			writeShortLE(fileOutput, audioFormat);  // linear PCM
			writeShortLE(fileOutput, numChannels);
			writeIntLE(fileOutput, sampleRate);
			writeIntLE(fileOutput,
					(numChannels * sampleRate * bitsPerSample) / 8);
			// Block align, the bytes per sample frame; 2 for 16-bit mono.
			writeShortLE(fileOutput, (short) ((numChannels * bitsPerSample) / 8));
			writeShortLE(fileOutput, bitsPerSample);
			writeAsciiString(fileOutput, "data");
			// Placeholder data size that finish() overwrites at offset 40.
			writeIntLE(fileOutput, numBytes);
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}	
	
	@Override
	public final String toString() {
		return String
				.format(Locale.US,
						"WaveHeader format=%d numChannels=%d sampleRate=%d bitsPerSample=%d numBytes=%d",
						audioFormat, numChannels, sampleRate, bitsPerSample,
						numBytes);
	}
}

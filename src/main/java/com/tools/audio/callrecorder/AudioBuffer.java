/*
 * Pairs a short array of samples with an int count, both public mutable fields.
 */
package com.tools.audio.callrecorder;

public final class AudioBuffer
{
	public short[] samples;
	public int count;
}

// Small replacement for the native LAME wrapper com.android.misoundrecorder.Lame: hands the
// encoding to the pure-Java LAME port de.sciss:jump3r, so there is no native library.
package com.android.misoundrecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.util.Collections;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

/**
 * A streaming MP3 encoder for 16-bit PCM. encode and flush write into the caller's buffer and
 * return the number of bytes written, or -1 when that buffer is too small.
 */
public final class Lame {
    /** Samples per channel handed to jump3r at a time. */
    private static final int CHUNK_SAMPLES = 8192;

    private final LameEncoder encoder;
    private final int channels;
    private final byte[] pcm;
    private final byte[] mp3;

    private Lame(Builder builder) {
        channels = builder.outChannels;
        AudioFormat source = new AudioFormat(builder.inSampleRate, 16, channels, true, false);
        AudioFormat target = new AudioFormat(mpegEncoding(builder.outSampleRate),
                builder.outSampleRate, AudioSystem.NOT_SPECIFIED, channels,
                AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false,
                Collections.<String, Object>singletonMap(LameEncoder.P_BITRATE, builder.outBitrate));
        encoder = new LameEncoder(source, target);
        pcm = new byte[CHUNK_SAMPLES * channels * 2];
        // LAME's worst case for n samples is 1.25 * n + 7200 bytes.
        mp3 = new byte[CHUNK_SAMPLES * 5 / 4 + 7200];
    }

    /** Nothing to load: the encoder is plain Java. */
    public static void loadLibrary() {
    }

    /** Encodes samples from left (and right, for two channels) into mp3buf. */
    public int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        int written = 0;
        for (int start = 0; start < samples; start += CHUNK_SAMPLES) {
            int count = Math.min(CHUNK_SAMPLES, samples - start);
            int bytes = 0;
            for (int i = start; i < start + count; i++) {
                bytes = putSample(left[i], bytes);
                if (channels == 2) {
                    bytes = putSample(right[i], bytes);
                }
            }
            int out = encoder.encodeBuffer(pcm, 0, bytes, mp3);
            if (written + out > mp3buf.length) {
                return -1;
            }
            System.arraycopy(mp3, 0, mp3buf, written, out);
            written += out;
        }
        return written;
    }

    /** Writes out the frames still held by the encoder. */
    public int flush(byte[] mp3buf) {
        int out = encoder.encodeFinish(mp3);
        if (out > mp3buf.length) {
            return -1;
        }
        System.arraycopy(mp3, 0, mp3buf, 0, out);
        return out;
    }

    public void close() {
        encoder.close();
    }

    private int putSample(short sample, int at) {
        pcm[at] = (byte) sample;
        pcm[at + 1] = (byte) (sample >> 8);
        return at + 2;
    }

    private static AudioFormat.Encoding mpegEncoding(int sampleRate) {
        if (sampleRate >= 32000) {
            return LameEncoder.MPEG1L3;
        }
        return sampleRate >= 16000 ? LameEncoder.MPEG2L3 : LameEncoder.MPEG2DOT5L3;
    }

    public static final class Builder {
        private final int inSampleRate;
        private final int outChannels;
        private final int outSampleRate;
        private final int outBitrate;

        /** outBitrate is in kbps; the input has outChannels channels at inSampleRate. */
        public Builder(int inSampleRate, int outChannels, int outSampleRate, int outBitrate) {
            this.inSampleRate = inSampleRate;
            this.outChannels = outChannels;
            this.outSampleRate = outSampleRate;
            this.outBitrate = outBitrate;
        }

        public Lame create() {
            return new Lame(this);
        }
    }
}

package unnamed;

import java.nio.ByteBuffer;

/**
 * Parses AC-3 and Enhanced AC-3 audio headers.
 */
public final class Ac3Util {

    /**
     * Holds sample format information as presented by a syncframe header.
     */
    public static final class SyncFrameInfo {

        public final String mimeType;
        public final int channelCount;
        public final int sampleRate;
        public final int frameSize;
        public final int sampleCount;

        private SyncFrameInfo(String mimeType, int channelCount, int sampleRate, int frameSize,
                              int sampleCount) {
            this.mimeType = mimeType;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.frameSize = frameSize;
            this.sampleCount = sampleCount;
        }

    }

    /**
     * AC-3 header sample rate index to sample rate.
     */
    private static final int[] SAMPLE_RATES = new int[]{48000, 44100, 32000};
    /**
     * AC-3 header sample rate index to half-sample rate.
     */
    private static final int[] HALF_SAMPLE_RATES = new int[]{24000, 22050, 16000};
    /**
     * AC-3 header channel count for channel map indices 0..7, without the LFE channel, which is
     * handled separately.
     */
    private static final int[] CHANNEL_COUNTS = new int[]{2, 1, 2, 3, 3, 4, 4, 5};
    /**
     * AC-3 header block count index to block count.
     */
    private static final int[] BLOCK_COUNTS = new int[]{1, 2, 3, 6};
    /**
     * AC-3 header bit-rate index to bit-rate.
     */
    private static final int[] BITRATES =
            new int[]{32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384,
                    448, 512, 576, 640};
    /**
     * AC-3 header frame size index to word size at a sample rate of 44100.
     */
    private static final int[] FRAME_SIZE_WORDS =
            new int[]{69, 87, 104, 121, 139, 174, 208, 243, 278, 348, 417, 487, 557, 696, 835, 975, 1114,
                    1253, 1393};

    /**
     * Returns the number of audio samples represented by an AC-3 frame.
     */
    public static int getSampleCountPerFrame() {
        // All AC-3 frames decode to 1536 audio samples.
        return 6 * 256;
    }

    /**
     * Reads the number of audio samples represented by the given E-AC-3 syncframe. The
     * {@code position} of the {@code buffer} is assumed to point to the start of the sync frame and
     * is not modified.
     *
     * @param buffer The syncframe data.
     * @return The number of audio samples represented by the syncframe.
     */
    public static int getEac3SampleCount(ByteBuffer buffer) {
        // fscod 3 gives 6 x 256 = 1536, and block count code 1 gives 2 x 256 = 512.
        int samplesPerBlock = 256;
        // Absolute get calls leave the buffer position unchanged. Byte 4 carries fscod in its top
        // two bits and the block count code in the next two.
        int fscod = (buffer.get(buffer.position() + 4) & 0xC0) >> 6;
        int numBlocks =
                fscod == 0x03 ? 6 : BLOCK_COUNTS[(buffer.get(buffer.position() + 4) & 0x30) >> 4];
        return numBlocks * samplesPerBlock;
    }

    /**
     * Returns the AC-3 format given {@code data} containing the AC-3 specific box.
     *
     * @param data        The AC-3 specific box.
     * @param trackId     The track identifier.
     * @param language    The language of the AC-3 track.
     * @param drmInitData {@link DrmInfo} to be included in the format, or {@code null}.
     * @return The AC-3 format parsed from data in the header.
     */
    public static TrackFormat createAc3Format(
            ByteReader data, String trackId, String language, DrmInfo drmInitData) {
        // fscod is the top two bits of the first byte. A value of 3 indexes past SAMPLE_RATES and
        // throws ArrayIndexOutOfBoundsException.
        int fscod = (data.readUnsignedByte() & 0xC0) >> 6;
        int sampleRate = SAMPLE_RATES[fscod];

        int nextByte = data.readUnsignedByte();
        // Channel mode is in bits 5 to 3 and the LFE flag in bit 2. E.g. 0x3C gives mode 7, which
        // is 5 channels, plus LFE for 6.
        int channelCount = CHANNEL_COUNTS[(nextByte & 0x38) >> 3];
        if ((nextByte & 0x04) != 0) { // lfeon
            channelCount++;
        }

        return TrackFormat.createAudioFormat(
                trackId, "audio/ac3", null, -1, -1, channelCount, sampleRate, null,
                drmInitData, 0, language);
    }

    /**
     * Returns the E-AC-3 format given {@code data} containing the E-AC-3 specific box.
     *
     * @param data        The E-AC-3 specific box.
     * @param trackId     The track identifier.
     * @param language    The language of the E-AC-3 track.
     * @param drmInitData {@link DrmInfo} to be included in the format, or {@code null}.
     */
    public static TrackFormat createEac3Format(
            ByteReader data, String trackId, String language, DrmInfo drmInitData) {
        // fscod starts after the first two bytes of this box.
        data.skipBytes(2);
        int fscod = (data.readUnsignedByte() & 0xC0) >> 6;
        int sampleRate = SAMPLE_RATES[fscod];

        int nextByte = data.readUnsignedByte();
        // Same fields as in the AC-3 box, one bit position lower: mode in bits 3 to 1, LFE in bit
        // 0.
        int channelCount = CHANNEL_COUNTS[(nextByte & 0x0E) >> 1];
        if ((nextByte & 0x01) != 0) { // lfeon
            channelCount++;
        }

        return TrackFormat.createAudioFormat(trackId,
                "audio/eac3", null, -1, -1, channelCount, sampleRate,
                null, drmInitData, 0, language);
    }

    /**
     * Parses the syncframe header starting at the data's position.
     * <p>
     * Both AC-3 and E-AC-3 are supported.
     *
     * @param data The bits from which to read the header.
     * @return SyncFrameInfo containing the frame's mime type, channel count, sample rate, frame size
     * and sample count.
     */
    public static SyncFrameInfo parseAc3SyncframeInfo(BitReader data) {
        int initialPosition = data.getPosition();
        // The 5-bit field after the first 40 bits is 16 for E-AC-3. The position is restored
        // afterwards, so both branches parse from the start.
        data.skipBits(40);
        // read ahead to tell E-AC-3 from AC-3
        boolean isEac3 = data.readBits(5) == 16;

        data.setPosition(initialPosition);
        String mimeType;
        int frameSize;
        int sampleRate;
        int sampleCount;
        int acmod;

        if (isEac3) {
            mimeType = "audio/eac3";
            data.skipBits(21);
            // Stored as 16-bit words minus one, so a field of 767 gives 1536 bytes.
            frameSize = (data.readBits(11) + 1) * 2;
            int fscod = data.readBits(2);

            int numSampleBlocks;
            if (fscod == 3) {
                numSampleBlocks = 6;
                // With fscod 3, the next two bits select a half rate and the block count is fixed
                // at 6.
                sampleRate = HALF_SAMPLE_RATES[data.readBits(2)];
            } else {
                int numblkscod = data.readBits(2);
                numSampleBlocks = BLOCK_COUNTS[numblkscod];
                sampleRate = SAMPLE_RATES[fscod];
            }
            sampleCount = 256 * numSampleBlocks;
            acmod = data.readBits(3);
        } else {
            mimeType = "audio/ac3";
            data.skipBits(32);
            int fscod = data.readBits(2);

            // A -1 for an invalid frame size code is passed straight into SyncFrameInfo.
            frameSize = lookupAc3FrameSize(fscod, data.readBits(6));

            data.skipBits(8);

            acmod = data.readBits(3);
            // skip the optional fields that depend on the channel mode
            if ((acmod & 0x01) != 0 && acmod != 1) {
                data.skipBits(2);
            }
            if ((acmod & 0x04) != 0) {
                data.skipBits(2);
            }
            if (acmod == 0x02) {
                data.skipBits(2);
            }
            sampleRate = SAMPLE_RATES[fscod];
            // Always 6 blocks, which is 1536 samples.
            sampleCount = BLOCK_COUNTS[3] * 256;
        }

        boolean lfeon = data.readBit();
        // acmod is three bits, so it always falls within CHANNEL_COUNTS.
        int channelCount = CHANNEL_COUNTS[acmod] + (lfeon ? 1 : 0);

        return new SyncFrameInfo(mimeType, channelCount, sampleRate, frameSize,
                sampleCount);
    }

    /**
     * Returns the size in bytes of the given AC-3 syncframe, or -1 if it cannot be determined.
     */
    public static int getAc3SyncframeSize(byte[] data) {
        // The frame size code sits in byte 4.
        if (data.length < 5) {
            return -1;
        }
        int fscod = (data[4] & 0xC0) >> 6;
        int frmsizecod = data[4] & 0x3F;
        return lookupAc3FrameSize(fscod, frmsizecod);
    }

    private static int lookupAc3FrameSize(int fscod, int frmsizecod) {
        // Consecutive code pairs share a table entry. Code 9 gives bitrate 64 and 256 bytes at
        // 48000 Hz, 2 x (139 + 1) = 280 bytes at 44100 Hz, and 384 bytes at 32000 Hz.
        int halfFrameSize = frmsizecod / 2;
        // fscod 3 and codes 38 and above are rejected.
        if (fscod < 0 || fscod >= SAMPLE_RATES.length || frmsizecod < 0
                || halfFrameSize >= FRAME_SIZE_WORDS.length) {
            // Invalid values provided.
            return -1;
        }
        int sampleRate = SAMPLE_RATES[fscod];
        if (sampleRate == 44100) {
            return 2 * (FRAME_SIZE_WORDS[halfFrameSize] + (frmsizecod % 2));
        }
        int bitrate = BITRATES[halfFrameSize];
        if (sampleRate == 32000) {
            return 6 * bitrate;
        } else {
            return 4 * bitrate;
        }
    }

}

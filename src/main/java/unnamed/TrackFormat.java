/*
 * Holds the description of a media track in final public fields: identity, MIME type and codec
 * string, rates and sizes, channel count, initialization data, DRM data, selection flags and
 * language. The constructor is private, so instances come only from createAudioFormat, which
 * passes every argument through unchanged. Ac3UtilTest checks the fields of formats that Ac3Util
 * builds.
 */
package unnamed;

import java.util.List;

/**
 * The format of a media track, as a header or box describes it.
 */
public final class TrackFormat {

    public final String id;
    public final String sampleMimeType;
    public final String codecs;
    public final int bitrate;
    public final int maxInputSize;
    public final int channelCount;
    public final int sampleRate;
    /**
     * Stored as the reference passed in. The list is not copied here, so later changes to it show
     * through this field.
     */
    public final List<byte[]> initializationData;
    /**
     * May be null; Ac3UtilTest passes null for the E-AC-3 format.
     */
    public final DrmInfo drmInitData;
    public final int selectionFlags;
    public final String language;

    /**
     * Assigns each argument to the field of the same name with no checks or defaults. A null
     * string or list stays null.
     */
    private TrackFormat(String id, String sampleMimeType, String codecs, int bitrate,
                        int maxInputSize, int channelCount, int sampleRate,
                        List<byte[]> initializationData, DrmInfo drmInitData, int selectionFlags,
                        String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.maxInputSize = maxInputSize;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.initializationData = initializationData;
        this.drmInitData = drmInitData;
        this.selectionFlags = selectionFlags;
        this.language = language;
    }

    /**
     * Creates an audio format from the values given. A bitrate or size of -1 means unknown.
     */
    public static TrackFormat createAudioFormat(String id, String sampleMimeType, String codecs,
                                                int bitrate, int maxInputSize, int channelCount,
                                                int sampleRate, List<byte[]> initializationData,
                                                DrmInfo drmInitData, int selectionFlags,
                                                String language) {
        return new TrackFormat(id, sampleMimeType, codecs, bitrate, maxInputSize, channelCount,
                sampleRate, initializationData, drmInitData, selectionFlags, language);
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.ByteBuffer;

public class Ac3UtilTest {

    private static Ac3Util.SyncFrameInfo parse(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        return Ac3Util.parseAc3SyncframeInfo(new BitReader(data));
    }

    private static void assertInfo(Ac3Util.SyncFrameInfo info, String mimeType, int sampleRate,
                                   int channelCount, int frameSize, int sampleCount) {
        assertEquals(mimeType, info.mimeType);
        assertEquals(sampleRate, info.sampleRate);
        assertEquals(channelCount, info.channelCount);
        assertEquals(frameSize, info.frameSize);
        assertEquals(sampleCount, info.sampleCount);
    }

    /**
     * 48 kHz, frame size code 18 (160 kbit/s), bsid 8; the channel modes differ in which mixing
     * fields stand before the LFE bit.
     */
    @Test
    public void ac3SyncframeByChannelMode() {
        // 3/2 with LFE: centre and surround mix levels precede the LFE bit.
        assertInfo(parse(0x0B, 0x77, 0, 0, 0x12, 0x40, 0xE1), "audio/ac3", 48000, 6, 640, 1536);
        // 2/0 with LFE: the Dolby Surround mode precedes it.
        assertInfo(parse(0x0B, 0x77, 0, 0, 0x12, 0x40, 0x44), "audio/ac3", 48000, 3, 640, 1536);
        // 1/0 with LFE: nothing precedes it.
        assertInfo(parse(0x0B, 0x77, 0, 0, 0x12, 0x40, 0x30), "audio/ac3", 48000, 2, 640, 1536);
    }

    @Test
    public void eac3Syncframe() {
        // frmsiz 767, 48 kHz, 6 blocks, 3/2 with LFE, bsid 16.
        assertInfo(parse(0x0B, 0x77, 0x02, 0xFF, 0x3F, 0x80), "audio/eac3", 48000, 6, 1536, 1536);
        // fscod 3: the half rate 22050 Hz and 6 blocks, 2/0 without LFE.
        assertInfo(parse(0x0B, 0x77, 0x02, 0xFF, 0xD4, 0x80), "audio/eac3", 22050, 2, 1536, 1536);
        // 32 kHz, one block.
        assertInfo(parse(0x0B, 0x77, 0x02, 0xFF, 0x8E, 0x80), "audio/eac3", 32000, 5, 1536, 256);
    }

    @Test
    public void ac3SyncframeSize() {
        // 44.1 kHz pads odd codes by one word: code 9 is 2 x (139 + 1) bytes, code 8 2 x 139.
        assertEquals(280, Ac3Util.getAc3SyncframeSize(new byte[] {0x0B, 0x77, 0, 0, 0x49}));
        assertEquals(278, Ac3Util.getAc3SyncframeSize(new byte[] {0x0B, 0x77, 0, 0, 0x48}));
        assertEquals(384, Ac3Util.getAc3SyncframeSize(new byte[] {0x0B, 0x77, 0, 0, (byte) 0x89}));
        assertEquals(-1, Ac3Util.getAc3SyncframeSize(new byte[] {0x0B, 0x77, 0, 0, (byte) 0xC9}));
        assertEquals(-1, Ac3Util.getAc3SyncframeSize(new byte[] {0x0B, 0x77, 0, 0, 0x26}));
        assertEquals(-1, Ac3Util.getAc3SyncframeSize(new byte[] {0x0B, 0x77, 0, 0}));
    }

    @Test
    public void eac3SampleCountReadsFromThePosition() {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[] {0, 0, 0x0B, 0x77, 0x02, (byte) 0xFF, 0x10, (byte) 0xC0});
        buffer.position(2);
        assertEquals(512, Ac3Util.getEac3SampleCount(buffer));
        assertEquals(2, buffer.position());
        buffer.position(3);
        assertEquals(1536, Ac3Util.getEac3SampleCount(buffer));
    }

    @Test
    public void formatsFromBoxes() {
        DrmInfo drm = new DrmInfo();
        TrackFormat ac3 = Ac3Util.createAc3Format(
                new ByteReader(new byte[] {0x40, 0x3C}), "1", "en", drm);
        assertEquals("audio/ac3", ac3.sampleMimeType);
        assertEquals(44100, ac3.sampleRate);
        assertEquals(6, ac3.channelCount);
        assertEquals("1", ac3.id);
        assertEquals("en", ac3.language);
        assertEquals(drm, ac3.drmInitData);

        TrackFormat eac3 = Ac3Util.createEac3Format(
                new ByteReader(new byte[] {0x7F, 0x7F, (byte) 0x80, 0x05}), "2", "de", null);
        assertEquals("audio/eac3", eac3.sampleMimeType);
        assertEquals(32000, eac3.sampleRate);
        assertEquals(3, eac3.channelCount);
    }
}

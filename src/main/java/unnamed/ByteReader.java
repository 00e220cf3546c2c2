package unnamed;

/**
 * Reads bytes in order from an array.
 */
public class ByteReader {

    private final byte[] data;
    private int position;

    public ByteReader(byte[] data) {
        this.data = data;
    }

    /**
     * Reads the next byte as a value from 0 to 255.
     */
    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public void skipBytes(int count) {
        position += count;
    }
}

package unnamed;

/**
 * Reads bits from an array, most significant bit of each byte first. Positions count bits from
 * the start of the array.
 */
public class BitReader {

    private final byte[] data;
    private int position;

    public BitReader(byte[] data) {
        this.data = data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skipBits(int count) {
        position += count;
    }

    public boolean readBit() {
        return readBits(1) == 1;
    }

    /**
     * Reads up to 32 bits as an unsigned value, the first bit read the most significant.
     */
    public int readBits(int count) {
        long value = 0;
        for (int i = 0; i < count; i++, position++) {
            int bit = (data[position >> 3] >> (7 - (position & 7))) & 1;
            value = (value << 1) | bit;
        }
        return (int) value;
    }
}

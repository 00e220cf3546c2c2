package unnamed;

/**
 * Time unit conversions.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Converts microseconds to milliseconds, rounding toward zero.
     */
    public static long usToMs(long timeUs) {
        return timeUs / 1000;
    }
}

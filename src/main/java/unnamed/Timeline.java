package unnamed;

/**
 * Describes the structure of media as a number of windows and periods.
 */
public abstract class Timeline {

    /**
     * An empty timeline.
     */
    public static final Timeline EMPTY = new Timeline() {

        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, boolean setTag,
                                long defaultPositionProjectionUs) {
            // No window index is valid in an empty timeline.
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getPeriodCount() {
            return 0;
        }

        @Override
        public Period getPeriod(int periodIndex, Period period, boolean setIds) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
            // Nothing can be found, so every uid maps to -1.
            return -1;
        }

    };

    /**
     * Whether the timeline is empty.
     */
    public final boolean isEmpty() {
        // Only windows are counted. A subclass reporting zero windows counts as empty whatever
        // getPeriodCount returns.
        return getWindowCount() == 0;
    }

    /**
     * Returns the number of windows in the timeline.
     */
    public abstract int getWindowCount();

    /**
     * Populates a {@link Window} with data for the window at the specified index.
     *
     * @param windowIndex The index of the window.
     * @param window      The {@link Window} to populate.
     * @return The populated {@link Window}, for convenience.
     */
    public final Window getWindow(int windowIndex, Window window) {
        // Passes setTag = false, so this ends in the four-argument form with a projection of 0.
        return getWindow(windowIndex, window, false);
    }

    /**
     * Populates a {@link Window} with data for the window at the specified index, with a default
     * position projection of 0.
     *
     * @param windowIndex The index of the window.
     * @param window      The {@link Window} to populate.
     * @param setTag      Whether {@link Window#tag} should be populated.
     * @return The populated {@link Window}, for convenience.
     */
    public Window getWindow(int windowIndex, Window window, boolean setTag) {
        // Subclasses only implement the four-argument form; both shorter overloads end up there.
        return getWindow(windowIndex, window, setTag, 0);
    }

    /**
     * Populates a {@link Window} with data for the window at the specified index.
     *
     * @param windowIndex                 The index of the window.
     * @param window                      The {@link Window} to populate.
     * @param setTag                      Whether {@link Window#tag} should be populated.
     * @param defaultPositionProjectionUs The default position projection, in microseconds.
     * @return The populated {@link Window}, for convenience.
     */
    public abstract Window getWindow(int windowIndex, Window window, boolean setTag,
                                     long defaultPositionProjectionUs);

    /**
     * Returns the number of periods in the timeline.
     */
    public abstract int getPeriodCount();

    /**
     * Populates a {@link Period} with data for the period at the specified index.
     *
     * @param periodIndex The index of the period.
     * @param period      The {@link Period} to populate.
     * @return The populated {@link Period}, for convenience.
     */
    public final Period getPeriod(int periodIndex, Period period) {
        return getPeriod(periodIndex, period, false);
    }

    /**
     * Populates a {@link Period} with data for the period at the specified index.
     *
     * @param periodIndex The index of the period.
     * @param period      The {@link Period} to populate.
     * @param setIds      Whether {@link Period#id} and {@link Period#uid} should be populated.
     * @return The populated {@link Period}, for convenience.
     */
    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

    /**
     * Returns the index of the period identified by {@code uid}, or -1 if it is not in the timeline.
     *
     * @param uid A unique identifier for a period.
     * @return The index of the period, or -1 if the period was not found.
     */
    public abstract int getIndexOfPeriod(Object uid);

    /**
     * Holds information about a window in a {@link Timeline}.
     */
    public static final class Window {

        /**
         * All fields are public and set() overwrites every one of them together, so a single
         * instance can be reused across getWindow calls.
         */
        public Object tag;

        public long presentationStartTimeMs;

        public long windowStartTimeMs;

        public boolean isSeekable;

        public boolean isDynamic;

        /**
         * The index of the first period that belongs to this window.
         */
        public int firstPeriodIndex;
        /**
         * The index of the last period that belongs to this window.
         */
        public int lastPeriodIndex;

        /**
         * The default position relative to the start of the window at which to begin playback, in
         * microseconds.
         */
        public long defaultPositionUs;

        /**
         * The duration of this window in microseconds.
         */
        public long durationUs;

        /**
         * The position of the start of this window relative to the start of the first period belonging
         * to it, in microseconds.
         */
        public long positionInFirstPeriodUs;


        /**
         * Sets the data held by this window.
         */
        public Window set(Object tag, long presentationStartTimeMs, long windowStartTimeMs,
                          boolean isSeekable, boolean isDynamic, long defaultPositionUs, long durationUs,
                          int firstPeriodIndex, int lastPeriodIndex, long positionInFirstPeriodUs) {
            this.tag = tag;
            this.presentationStartTimeMs = presentationStartTimeMs;
            this.windowStartTimeMs = windowStartTimeMs;
            this.isSeekable = isSeekable;
            this.isDynamic = isDynamic;
            this.defaultPositionUs = defaultPositionUs;
            this.durationUs = durationUs;
            this.firstPeriodIndex = firstPeriodIndex;
            this.lastPeriodIndex = lastPeriodIndex;
            this.positionInFirstPeriodUs = positionInFirstPeriodUs;
            // Returns the same instance so a populating method can return it directly.
            return this;
        }

        /**
         * Returns the default position relative to the start of the window at which playback should
         * start, in microseconds.
         */
        public long getDefaultPositionUs() {
            return defaultPositionUs;
        }

        /**
         * Returns the duration of this window, in milliseconds.
         */
        public long getDurationMs() {
            // Stored in microseconds and converted on each call.
            return TimeUtil.usToMs(durationUs);
        }

        /**
         * Returns the position of the start of this window relative to the start of the first period
         * belonging to it, in microseconds.
         */
        public long getPositionInFirstPeriodUs() {
            return positionInFirstPeriodUs;
        }
    }

    /**
     * Holds information about a period in a Timeline. It is populated in place like Window, so
     * callers may reuse one instance.
     */
    public static final class Period {

        /**
         * The identifier for the period.
         */
        public Object id;
        /**
         * A unique identifier for the period.
         */
        public Object uid;

        /**
         * The index of the window to which this period belongs.
         */
        public int windowIndex;

        /**
         * The duration of this period, in microseconds.
         */
        public long durationUs;

        /**
         * The position of the start of this period relative to the start of its window, in microseconds.
         */
        private long positionInWindowUs;

        /**
         * Written together with the other fields by set().
         */
        public boolean isPlaceholder;

        /**
         * Sets the data held by this period.
         *
         * @param id                 An identifier for the period.
         * @param uid                A unique identifier for the period.
         * @param windowIndex        The index of the window to which this period belongs.
         * @param durationUs         The duration of this period in microseconds.
         * @param positionInWindowUs The position of the start of this period relative to the start of the
         *                           window to which it belongs, in microseconds.
         * @param isPlaceholder      Whether this period is a placeholder.
         * @return This period, for convenience.
         */
        public Period set(Object id, Object uid, int windowIndex, long durationUs,
                          long positionInWindowUs, boolean isPlaceholder) {
            this.id = id;
            this.uid = uid;
            this.windowIndex = windowIndex;
            this.durationUs = durationUs;
            this.positionInWindowUs = positionInWindowUs;
            this.isPlaceholder = isPlaceholder;
            return this;
        }

        /**
         * Returns the duration of this period, in microseconds.
         */
        public long getDurationUs() {
            return durationUs;
        }

        /**
         * Returns the position of the start of this period relative to the start of the window to which it
         * belongs, in milliseconds.
         */
        public long getPositionInWindowMs() {
            // The only public read of positionInWindowUs, and it returns milliseconds rather than
            // microseconds.
            return TimeUtil.usToMs(positionInWindowUs);
        }
    }
}

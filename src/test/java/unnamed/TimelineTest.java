/*
 * Checks with JUnit 4 that Timeline.EMPTY reports no periods, returns -1 for any uid lookup and
 * throws on index 0, and that Window and Period convert their values to milliseconds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimelineTest {

    @Test
    public void emptyTimelineHasNothing() {
        assertTrue(Timeline.EMPTY.isEmpty());
        assertEquals(0, Timeline.EMPTY.getPeriodCount());
        assertEquals(-1, Timeline.EMPTY.getIndexOfPeriod("any"));
        // The AssertionError is raised only if the call returns, and the catch does not take it,
        // so the test fails unless IndexOutOfBoundsException is thrown.
        try {
            Timeline.EMPTY.getWindow(0, new Timeline.Window());
            throw new AssertionError("a window of an empty timeline");
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            Timeline.EMPTY.getPeriod(0, new Timeline.Period());
            throw new AssertionError("a period of an empty timeline");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void windowAndPeriodConvertToMilliseconds() {
        Timeline.Window window = new Timeline.Window()
                .set(null, 0, 0, true, false, 0, 2_500_999, 0, 1, 0);
        // The expected value divides by 1000 and drops the remainder, so 2,500,999 gives 2500, and
        // 1,234,567 gives 1234 below.
        assertEquals(2500, window.getDurationMs());
        Timeline.Period period = new Timeline.Period().set("id", "uid", 0, 9_000_000, 1_234_567, false);
        assertEquals(1234, period.getPositionInWindowMs());
    }
}

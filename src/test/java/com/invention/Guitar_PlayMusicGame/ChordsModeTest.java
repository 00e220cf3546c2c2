package com.invention.Guitar_PlayMusicGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import unnamed.ChordFretboardView;
import unnamed.SoundBank;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-port-mdpi")
public class ChordsModeTest {

    private static final int[][] SET = SoundBank.getSoundSet(0);
    private static final List<String> DEFAULT_NAMES =
            Arrays.asList("C", "Cm", "D", "Dm", "E", "Em", "F", "Fm", "G", "Gm", "A", "Am");

    private ChordFretboardView board;
    /** Button columns for the chord count shown, as the view lays them out. */
    private int columns = 4;

    private List<String> open() {
        ChordsActivity activity = Robolectric.buildActivity(ChordsActivity.class).setup().get();
        board = (ChordFretboardView) Ui.content(activity);
        Ui.draw(board);
        Ui.reportLoads(() -> board.soundPool, SET, 0, 5);
        return Ui.draw(board);
    }

    private int buttonWidth() {
        return (board.getWidth() - 80) / columns;
    }

    private void tapChord(int index) {
        int width = buttonWidth();
        int height = (int) (width * 0.8);
        Ui.tap(board, index % columns * (width + 10) + 20 + width / 2f,
                index / columns * (height + 10) + 20 + height);
    }

    /** Taps the button row under 12 chords: column 0 is the edit button, the last the arrow. */
    private void tapUnderChords(int column) {
        int width = buttonWidth();
        int height = (int) (width * 0.8);
        Ui.tap(board, column * (width + 10) + 20 + width / 2f, 2 * (height + 10) + 20 + height * 2.3f);
    }

    /** Strums from string 0 to string 5 across the area below the buttons. */
    private void strum() {
        float y = board.getHeight() * 0.8f;
        float column = board.getWidth() / 6f;
        Ui.touch(board, MotionEvent.ACTION_DOWN, column / 2, y);
        for (int string = 1; string < 6; string++) {
            Ui.touch(board, MotionEvent.ACTION_MOVE, column * (string + 0.5f), y);
        }
        Ui.touch(board, MotionEvent.ACTION_UP, column * 5.5f, y);
    }

    private boolean played(int string, int fret) {
        return shadowOf(board.soundPool).wasResourcePlayed(SET[string][fret]);
    }

    private void set(String key, Object value) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(board.getContext()).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    /** Buttons, strumming with a muted string, the arrow, and an edited chord that stays saved. */
    @Test
    public void playsStepsAndKeepsAnEditedChord() {
        assertEquals(DEFAULT_NAMES, open());
        set("muteStrings", true);
        tapChord(1);
        strum();
        // Cm is x3101x: strings 0 and 5 are muted.
        assertFalse(played(0, 0));
        assertTrue(played(1, 3) && played(2, 1) && played(3, 0) && played(4, 1));
        assertFalse(played(5, 0));

        tapChord(11);
        tapUnderChords(columns - 1);
        shadowOf(board.soundPool).clearPlayed();
        strum();
        // The arrow wrapped from Am (x02210) to C (x32010).
        assertTrue(played(1, 3) && played(2, 2) && played(4, 1));
        tapUnderChords(columns - 1);
        strum();
        // Then it stepped to Cm (x3101x).
        assertTrue(played(2, 1));

        tapUnderChords(0);
        ChordsActivity activity = (ChordsActivity) board.getContext();
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.edit_chords, 0);
        tapChord(2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(board.soundPool).clearPlayed();
        strum();
        // The edited chord, still selected, plays as A7 (x02020) at once.
        assertTrue(played(2, 2) && played(4, 2));
        assertEquals("A7", open().get(2));
    }

    /** Saved codes with one- and two-digit roots and "Open" give their names and frets. */
    @Test
    public void savedCodesGiveNamesAndFrets() {
        Robolectric.buildActivity(ChordsActivity.class).get().getPreferences(Activity.MODE_PRIVATE)
                .edit().putString("chord0", "10.2").putString("chord1", "Open")
                .putString("chord2", "4.1").commit();
        List<String> names = open();
        assertEquals(Arrays.asList("A#7", "Open", "Em"), names.subList(0, 3));
        strum();
        // A#7 is x13131, selected as chord 0.
        assertTrue(played(1, 1) && played(2, 3) && played(3, 1) && played(4, 3) && played(5, 1));
        tapChord(1);
        shadowOf(board.soundPool).clearPlayed();
        strum();
        for (int string = 0; string < 6; string++) {
            assertTrue(played(string, 0));
        }
    }

    @Test
    public void playSelectedSoundsTheWholeChord() {
        open();
        set("playSelected", true);
        tapChord(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // E is 022100.
        assertTrue(played(0, 0) && played(1, 2) && played(2, 2) && played(3, 1)
                && played(4, 0) && played(5, 0));
    }

    @Test
    public void chordsNumberChangeRebuildsTheButtons() {
        open();
        set("chordsNumber", "25");
        columns = 5;
        List<String> names = Ui.draw(board);
        assertEquals(25, names.size());
        assertEquals(Arrays.asList("B", "Bm", "Open", "C#", "C#m"), names.subList(12, 17));
        tapChord(24);
        strum();
        // A#m, the last, is x13321.
        assertTrue(played(1, 1) && played(2, 3) && played(3, 3) && played(4, 2) && played(5, 1));
    }

    /** An effect change while the first set still loads: the released pool's late reports don't count. */
    @Test
    public void effectChangeDuringTheFirstLoadEndsLoading() {
        board = (ChordFretboardView) Ui.content(Robolectric.buildActivity(ChordsActivity.class).setup().get());
        Ui.reportLoads(() -> board.soundPool, SET, 0, 2);
        SoundPool released = board.soundPool;
        set("effect", "1");
        Ui.reportLoads(() -> released, SET, 2, 5);
        int[][] other = SoundBank.getSoundSet(1);
        Ui.reportLoads(() -> board.soundPool, other, 0, 5);
        Ui.draw(board);
        strum();
        // C is x32010.
        assertTrue(shadowOf(board.soundPool).wasResourcePlayed(other[1][3]));
    }
}

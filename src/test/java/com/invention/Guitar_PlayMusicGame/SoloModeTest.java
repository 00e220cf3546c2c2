/*
 * Robolectric tests of solo mode on a 400dp-wide portrait screen. open() builds
 * VirtualGuitarActivity, draws the board once, and derives tap geometry from its size. The string
 * columns fill 93% of the width, nine fret rows sit below a 10 px top margin, and a control column
 * lies to the right. Each test reports sample loads through Ui, then taps and checks which
 * resource the pool played. Drawing records the texts and inlay bitmaps the board paints.
 */
package com.invention.Guitar_PlayMusicGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.FretboardView;
import unnamed.SoundBank;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-port-mdpi")
public class SoloModeTest {

    private VirtualGuitarActivity activity;
    private FretboardView board;
    private float fretWidth;
    private float rowHeight;
    private float controlsX;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(VirtualGuitarActivity.class).setup().get();
        board = (FretboardView) Ui.content(activity);
        Ui.draw(board);
        // At 400 px, right is 372 and each string column is 62 px.
        float right = board.getWidth() * 0.93f;
        fretWidth = right / 6;
        // Nine visible rows share the height left after the 10 px top margin.
        rowHeight = (board.getHeight() - 10) / 9f;
        // Midway between just past the board edge (372 * 1.02 ≈ 379.4) and the screen edge (400),
        // so about 389.7.
        controlsX = (right * 1.02f + board.getWidth()) / 2;
    }

    /**
     * Redraws after the reports so the board can leave its loading state before the next tap.
     */
    private void load(int[][] set, int from, int to) {
        Ui.reportLoads(() -> board.soundPool, set, from, to);
        Ui.draw(board);
    }

    /**
     * Taps the centre of the cell, half a column and half a row in.
     */
    private void tapCell(int string, int row) {
        Ui.tap(board, (string + 0.5f) * fretWidth, 10 + (row + 0.5f) * rowHeight);
    }

    private boolean played(int resId) {
        return shadowOf(board.soundPool).wasResourcePlayed(resId);
    }

    /**
     * A tap at 80% of the height in the control column is the down arrow. Redrawing applies the
     * new offset.
     */
    private void scrollDown() {
        Ui.tap(board, controlsX, board.getHeight() * 0.8f);
        Ui.draw(board);
    }

    /** A tap plays its cell, the down arrow scrolls one fret, the Menu button opens Settings. */
    @Test
    public void playsScrollsAndOpensSettings() {
        int[][] set = SoundBank.getSoundSet(0);
        load(set, 0, 16);
        // With no scroll, row 3 is fret 3.
        tapCell(2, 3);
        assertTrue(played(set[2][3]));

        scrollDown();
        // After one scroll the same cell is fret 4.
        tapCell(2, 3);
        assertTrue(played(set[2][4]));

        // A tap at 55% of the height in the control column is the Menu button, which must create
        // the options menu.
        Ui.tap(board, controlsX, board.getHeight() * 0.55f);
        assertNotNull(shadowOf(activity).getOptionsMenu());
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.settings, 0));
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playsNothingUntilAll96SamplesReport() {
        int[][] set = SoundBank.getSoundSet(0);
        // Frets 0 to 14 of the six strings are 90 of the 96 samples, so the board still shows
        // Loading and ignores taps.
        Ui.reportLoads(() -> board.soundPool, set, 0, 15);
        assertTrue(Ui.draw(board).contains("Loading..."));
        tapCell(0, 0);
        assertFalse(played(set[0][0]));
        Ui.reportLoads(() -> board.soundPool, set, 15, 16);
        List<String> texts = Ui.draw(board);
        // Once all 16 frets have reported, the drawn texts are only the fret labels 0 to 9.
        assertEquals(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"), texts);
        tapCell(0, 0);
        assertTrue(played(set[0][0]));
    }

    /** The board's right edge is string 5; scrolling stops with fret 15 on the bottom row. */
    @Test
    public void clampsAtTheRightEdgeAndFret15() {
        int[][] set = SoundBank.getSoundSet(0);
        load(set, 0, 16);
        // Eight scrolls ask for offset 8, but the board stops at 7, which puts frets 7 to 15 on
        // the nine rows.
        for (int i = 0; i < 8; i++) {
            scrollDown();
        }
        tapCell(0, 0);
        assertTrue(played(set[0][7]));
        // A tap exactly at the board's right edge and the view's bottom must clamp to string 5 and
        // the last row, fret 15.
        Ui.tap(board, (int) (board.getWidth() * 0.93f), board.getHeight());
        assertTrue(played(set[5][15]));
    }

    @Test
    public void effectChangeReloadsTheOtherSet() {
        load(SoundBank.getSoundSet(0), 0, 16);
        // Committing a new effect makes the board load sound set 1 into a new pool.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("effect", "1").commit();
        int[][] other = SoundBank.getSoundSet(1);
        load(other, 0, 16);
        tapCell(1, 1);
        assertTrue(played(other[1][1]));
        // Set 0's sample for the same cell must not play once the switch is done.
        assertFalse(played(SoundBank.getSoundSet(0)[1][1]));
    }

    /** The inlays drawn, top down, as fret and "c" for a centre dot or "s" for a side dot. */
    private List<String> inlays(int fretOffset) {
        // Counts square bitmaps drawn left of the board's right edge as inlays. The fret comes
        // from the row of the bitmap's centre plus the scroll offset. A centre within 2 px of
        // 53.125% of the board width counts as a centre dot.
        List<String> dots = new ArrayList<>();
        float boardRight = board.getWidth() * 0.93f;
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                if (dst.width() == dst.height() && dst.right < boardRight) {
                    int fret = (int) ((dst.centerY() - 10) / rowHeight) + fretOffset;
                    boolean centre = Math.abs(dst.centerX() - boardRight * 0.53125f) < 2;
                    dots.add(fret + (centre ? "c" : "s"));
                }
                super.drawBitmap(bitmap, src, dst, paint);
            }
        });
        return dots;
    }

    /** A centre dot marks frets 3, 5, 7, 9 and 15, a pair of side dots fret 12. */
    @Test
    public void inlaysMarkTheirFretsOnly() {
        load(SoundBank.getSoundSet(0), 0, 16);
        // At offset 0 the rows show frets 0 to 8, so only 3, 5 and 7 are marked.
        assertEquals(Arrays.asList("3c", "5c", "7c"), inlays(0));
        for (int i = 0; i < 7; i++) {
            scrollDown();
        }
        // After seven scrolls the rows show 7 to 15. Fret 12 draws two side dots, and 15 draws a
        // centre dot.
        assertEquals(Arrays.asList("7c", "9c", "12s", "12s", "15c"), inlays(7));
    }

    /**
     * An effect change while the first set still loads: the released pool's late reports don't
     * count, and the board plays the new set once that has loaded.
     */
    @Test
    public void effectChangeDuringTheFirstLoadEndsLoading() {
        int[][] first = SoundBank.getSoundSet(0);
        // Only frets 0 to 7 are reported, so the first set is still loading when the effect
        // changes.
        Ui.reportLoads(() -> board.soundPool, first, 0, 8);
        SoundPool released = board.soundPool;
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("effect", "2").commit();
        // These reports go to the pool that was replaced, and they must not finish loading for the
        // new set.
        Ui.reportLoads(() -> released, first, 8, 16);
        int[][] other = SoundBank.getSoundSet(2);
        // Only the full report of set 2 lets the board play it.
        load(other, 0, 16);
        tapCell(1, 1);
        assertTrue(played(other[1][1]));
    }
}

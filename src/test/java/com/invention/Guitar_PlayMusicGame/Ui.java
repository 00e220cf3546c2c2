package com.invention.Guitar_PlayMusicGame;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.Supplier;

/** What a user's hand does on these canvas screens, and the sound loads that a device reports. */
final class Ui {

    private Ui() {
    }

    /** Draws the view once at its laid-out size, as the screen would. */
    static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888)));
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Reports each sample as loaded once its view's loader thread has queued it. The loads run on
     * that thread in the order given, so each report waits for its own load.
     */
    static void reportLoads(Supplier<SoundPool> pool, int[][] resIds, int frets) {
        long deadline = System.currentTimeMillis() + 20000;
        for (int[] string : resIds) {
            for (int fret = 0; fret < frets; fret++) {
                while (true) {
                    try {
                        shadowOf(pool.get()).notifyResourceLoaded(string[fret], true);
                        break;
                    } catch (RuntimeException notYetQueued) {
                        if (System.currentTimeMillis() > deadline) {
                            throw notYetQueued;
                        }
                        SystemClock.sleep(5);
                    }
                }
            }
        }
    }
}

package com.invention.Guitar_PlayMusicGame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** What a user's hand does on these canvas screens, and the sound loads that a device reports. */
final class Ui {

    private Ui() {
    }

    /** The view that an activity set as its content. */
    static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Draws the view once at its laid-out size, as the screen would, and returns its texts. */
    static List<String> draw(View view) {
        List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return texts;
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
     * Reports the samples of frets from..to-1 of each string as loaded, each once its view's
     * loader thread has queued it. That thread loads them in order, so a report waits for its own
     * load.
     */
    static void reportLoads(Supplier<SoundPool> pool, int[][] resIds, int from, int to) {
        long deadline = System.currentTimeMillis() + 20000;
        for (int[] string : resIds) {
            for (int fret = from; fret < to; fret++) {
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

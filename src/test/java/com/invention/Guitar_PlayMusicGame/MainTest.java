/*
 * Robolectric tests of the launcher path and the menu screen. They start whatever activity the
 * package's launcher intent names, then tap the menu's labels by position and check which activity
 * each one starts. The Solo label is checked with timing: a dialog must show first, and the
 * activity must start only when the looper has advanced 2000 ms.
 */
package com.invention.Guitar_PlayMusicGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import lal.adhish.gifprogressbar.GifView;
import unnamed.SoloMenuView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h500dp-land-mdpi")
public class MainTest {

    /**
     * Resolves the launcher intent from the package manager and builds the class it names. This
     * tests the manifest's launcher entry rather than assuming Main.
     */
    private static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.invention.Guitar_PlayMusicGame");
        // asSubclass throws ClassCastException if the named component is not an Activity.
        Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() runs the lifecycle through resume, so the content view is attached and laid out
        // before the test reads it.
        return Robolectric.buildActivity(start, launcher).setup().get();
    }

    /** The start: the launcher intent opens Main, which shows the menu. */
    @Test
    public void launcherStartsMainShowingTheMenu() throws Exception {
        Activity main = launch();
        assertTrue(main instanceof Main);
        View menu = Ui.content(main);
        assertTrue(menu instanceof SoloMenuView);
        // A positive size shows the menu view was actually laid out, not just created.
        assertTrue(menu.getWidth() > 0 && menu.getHeight() > 0);
        System.out.println("Started " + main.getClass().getSimpleName() + ": showing "
                + menu.getClass().getSimpleName() + " at " + menu.getWidth() + "x" + menu.getHeight());
    }

    /** A release on each label opens its screen; Solo goes through the ad dialog first. */
    @Test
    public void labelsOpenTheirScreens() throws Exception {
        Activity main = launch();
        View menu = Ui.content(main);
        Ui.draw(menu);
        // Labels are found in bands of one fifth of the height. At 500dp and mdpi a band is 100
        // px, so Chords is tapped at y=310, Settings at 420 and Solo at 200, all at 70% of the
        // width.
        float x = menu.getWidth() * 0.7f;
        float button = menu.getHeight() / 5f;

        Ui.tap(menu, x, button * 3.1f);
        assertEquals(ChordsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Ui.tap(menu, x, button * 4.2f);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Ui.tap(menu, x, button * 2f);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's GifView must hold a drawable, not just exist.
        assertNotNull(((GifView) dialog.findViewById(R.id.gifView)).getDrawable());
        assertNull(shadowOf(main).getNextStartedActivity());
        // At 1999 ms nothing has started, and one more millisecond dismisses the dialog and starts
        // Solo, which pins the delay at exactly 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(dialog.isShowing());
        assertEquals(VirtualGuitarActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The shown interstitial was dismissed and reloaded, so the next Solo press shows the
        // dialog again.
        Ui.tap(menu, x, button * 2f);
        // A different dialog instance that is showing means the second press built a new one, not
        // the dismissed one.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }
}

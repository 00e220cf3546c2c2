/*
 * Robolectric tests of the settings screen. They open PreferencesActivity, find its
 * PreferenceFragment, click list entries by preference key as a touch would, and check the intents
 * or dialogs that result. One test makes the Play Store intent unresolvable to check the browser
 * fallback. Another changes a setting while VirtualGuitarActivity is open to check that the live
 * fretboard reacts.
 */
package com.invention.Guitar_PlayMusicGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.FretboardView;
import unnamed.SoundBank;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-port-mdpi")
public class SettingsTest {

    /**
     * The package id expected at the end of the share text and in both store links.
     */
    private static final String PACKAGE = "com.invention.Guitar_PlayMusicGame";

    private PreferencesActivity activity;
    private PreferenceFragment settings;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // The fragment transaction is committed asynchronously, so the main looper is idled before
        // findFragmentById can return the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        settings = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    /** Clicks the entry with this key in the settings list, as a finger would. */
    private void click(String key) {
        // Entries are matched through the list adapter by key, not by title, so a renamed entry
        // still matches.
        ListView list = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                // performItemClick goes through the list's click path, as a tap would.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test at once when no entry carries the key.
        throw new AssertionError("no entry " + key);
    }

    private Intent started() {
        // Returns the oldest started intent not yet taken, and removes it.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Share, Rate and About do what their entries say. */
    @Test
    public void shareRateAndAbout() {
        click("shareKey");
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the assertion message, so a failure shows what was shared.
        assertTrue(text, text.contains("Virtual Guitar") && text.endsWith("id=" + PACKAGE));

        click("rateKey");
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + PACKAGE, rate.getDataString());

        click("aboutKey");
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertTrue(shadowOf(about).getMessage().toString().endsWith("Version: 1.0"));
    }

    /** With no app store, Rate opens the store's web page in a browser instead of crashing. */
    @Test
    public void rateWithoutAnAppStoreOpensTheWebPage() {
        // With activity checking on, startActivity throws when nothing resolves the intent. The
        // market: link then fails, and only the https page added below can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE));
        // Registers a handler for the web page only, so Rate has to fall back to it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
        click("rateKey");
        assertEquals(page.getDataString(), started().getDataString());
    }

    /** A change made here reaches a fretboard that is open: 6 rows put fret 5 on the lowest. */
    @Test
    public void changeReachesAnOpenFretboard() {
        // Opens solo mode separately so it exists while this settings screen changes a preference.
        VirtualGuitarActivity solo = Robolectric.buildActivity(VirtualGuitarActivity.class).setup().get();
        FretboardView board = (FretboardView) Ui.content(solo);
        int[][] set = SoundBank.getSoundSet(0);
        // Reports frets 0 to 15 of every string as loaded, so the board accepts taps.
        Ui.reportLoads(() -> board.soundPool, set, 0, 16);

        ((ListPreference) settings.findPreference("fretboard")).setValue("0");
        Ui.draw(board);
        float rowHeight = (board.getHeight() - 10) / 6f;
        // The board spans 93% of the width across six strings, so width * 0.93 / 12 is the centre
        // of string 0 (31 px at 400 px). 10 + 5.5 rows is the middle of the sixth and last row,
        // which should be fret 5.
        Ui.tap(board, board.getWidth() * 0.93f / 12, 10 + rowHeight * 5.5f);
        assertTrue(shadowOf(board.soundPool).wasResourcePlayed(set[0][5]));
    }
}

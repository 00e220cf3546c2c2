/*
 * Puts a FretboardView in as the whole screen, with an options menu whose settings item starts
 * PreferencesActivity. Teardown mirrors ChordsActivity. The view's preference listener is
 * unregistered, its sound pool is released when one exists, and its bitmaps are recycled before
 * super.onDestroy runs.
 */
package com.invention.Guitar_PlayMusicGame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import unnamed.FretboardView;

/**
 * Solo mode: shows the fretboard. Its Menu button opens this activity's options menu.
 */
public class VirtualGuitarActivity extends Activity {

    private FretboardView fretboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fretboard = new FretboardView(this);
        setContentView(fretboard);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.solo_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item falls through to the framework's default handling.
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, PreferencesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no preference change reaches the view once its pool and
        // bitmaps are gone.
        fretboard.prefs.unregisterOnSharedPreferenceChangeListener(fretboard.prefsListener);
        if (fretboard.soundPool != null) {
            fretboard.soundPool.release();
        }
        fretboard.recycleBitmaps();
        super.onDestroy();
    }
}

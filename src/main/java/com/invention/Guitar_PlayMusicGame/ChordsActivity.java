/*
 * Puts a ChordFretboardView in as the whole screen and sends two options-menu items to it: one
 * toggles the view's edit mode, and the other starts PreferencesActivity. onDestroy detaches the
 * view's preference listener and frees its sound pool and background. It reaches them through
 * fields the view exposes, and it does this before the activity itself is destroyed.
 */
package com.invention.Guitar_PlayMusicGame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import unnamed.ChordFretboardView;

/**
 * Chords mode: shows the chord board. Its edit button opens this activity's options menu, whose
 * Edit chords item turns edit mode on.
 */
public class ChordsActivity extends Activity {

    /**
     * Set in onCreate. The menu handler and onDestroy both dereference it without a null check.
     */
    private ChordFretboardView chordBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chordBoard = new ChordFretboardView(this);
        setContentView(chordBoard);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chords_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit_chords) {
            chordBoard.toggleEditMode();
            return true;
        }
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, PreferencesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // After this, preference commits no longer call into a view whose resources are being
        // freed.
        chordBoard.prefs.unregisterOnSharedPreferenceChangeListener(chordBoard.prefListener);
        // The view may not have a pool yet, so it is released only when present.
        if (chordBoard.soundPool != null) {
            chordBoard.soundPool.release();
        }
        chordBoard.recycleBackground();
        super.onDestroy();
    }
}

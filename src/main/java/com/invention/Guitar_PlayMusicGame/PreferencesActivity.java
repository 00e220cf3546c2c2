/*
 * Puts a new SettingsFragment into the activity's content container in one committed transaction.
 * SettingsTest later finds it by that container id.
 */
package com.invention.Guitar_PlayMusicGame;

import android.app.Activity;
import android.os.Bundle;

import unnamed.SettingsFragment;

/**
 * Settings: shows the settings fragment.
 */
public class PreferencesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }
}

package com.invention.Guitar_PlayMusicGame;

import android.app.Activity;
import android.os.Bundle;

import unnamed.SoloMenuView;

/**
 * The launcher activity: shows the menu.
 */
public class Main extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new SoloMenuView(this));
    }

    /**
     * SoloMenuView calls this for a press in its dialog area. Nothing lays that area out, so it
     * does nothing.
     */
    public void onDialogAreaPressed() {
    }
}

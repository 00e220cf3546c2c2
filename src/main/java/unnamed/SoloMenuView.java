/*
 * Draws a full-screen menu of three text buttons over a stretched background bitmap and turns
 * touches into activity launches. onDraw recomputes each button rectangle from the current view
 * size on every pass. The touch handlers hit-test against those same rectangles, so they match
 * what was last drawn. selectedButton is shared between the touch handlers and onDraw and picks
 * which label uses the highlight paint. An interstitial ad starts loading at construction, and
 * when it is ready a release on the first button shows a waiting dialog for two seconds before the
 * next activity and the ad open.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.invention.Guitar_PlayMusicGame.ChordsActivity;
import com.invention.Guitar_PlayMusicGame.Main;
import com.invention.Guitar_PlayMusicGame.PreferencesActivity;
import com.invention.Guitar_PlayMusicGame.R;
import com.invention.Guitar_PlayMusicGame.VirtualGuitarActivity;

import java.util.prefs.Preferences;

import lal.adhish.gifprogressbar.GifView;

public class SoloMenuView extends View {

    private String chordsLabel = "Chords mode";
    /**
     * 0 means no highlight; 1, 2 and 3 are the solo, chords and settings rectangles, in screen
     * order from top to bottom.
     */
    private int selectedButton = 0;
    private Rect dialogRect;
    private Rect titleRect;
    private Rect screenRect;
    private Rect chordsRect;
    private Rect soloRect;
    /**
     * Source rectangle covering the whole background bitmap; it is set once, when the bitmap is
     * decoded on the first draw.
     */
    private Rect bitmapRect;
    private Rect settingsRect;
    /**
     * A fifth of the view height, recomputed on each draw; it sets both the text sizes and the
     * button rectangles.
     */
    private int buttonHeight;
    private Paint normalPaint;
    private Paint hintPaint;
    /**
     * Defers decoding the background to the first onDraw, so it happens at most once per view.
     */
    private boolean backgroundLoaded = false;
    private Paint highlightPaint;
    private Bitmap background;
    private Typeface font;
    private Rect hitRect = new Rect();
    private String settingsLabel = "Settings";
    private String soloLabel = "Solo mode";
    private String virtualLabel = "Virtual Guitar";
    private Paint titlePaint;
    private Context context;
    /**
     * Same object as context, cast so the view can call the host activity's own methods and start
     * activities from it.
     */
    private Main mainActivity;
    /**
     * Kept in a field so the delayed task in openScreen can dismiss the dialog that showAdDialog
     * created.
     */
    AlertDialog dialog;
    private InterstitialAd interstitialAd;

    /**
     * The context must be a Main instance, or the cast on the next line throws ClassCastException.
     * initResources runs before any touch can reach the rectangles, and the ad starts loading
     * right away so it may be ready by the first tap.
     */
    public SoloMenuView(Context context) {
        super(context);
        mainActivity = (Main) context;
        this.context = context;
        initResources();
        loadInterstitial();
    }

    /**
     * Creates the hit rectangles and four paints that share fill style and center alignment. With
     * center alignment, the x passed to drawText is the middle of the label. Text sizes are left
     * unset here because onDraw sets them from the view height.
     */
    private void initResources() {

        titleRect = new Rect();
        soloRect = new Rect();
        chordsRect = new Rect();
        settingsRect = new Rect();
        dialogRect = new Rect();

        font = Typeface.createFromAsset(context.getAssets(), "spackle.ttf");
        hintPaint = new Paint();
        hintPaint.setColor(Color.BLACK);
        hintPaint.setStyle(Style.FILL);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setAntiAlias(true);

        titlePaint = new Paint();
        titlePaint.setColor(Color.BLACK);
        titlePaint.setStyle(Style.FILL);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setAntiAlias(true);
        titlePaint.setTypeface(font);

        normalPaint = new Paint();
        normalPaint.setColor(Color.WHITE);
        normalPaint.setStyle(Style.FILL);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setAntiAlias(true);
        normalPaint.setTypeface(font);

        highlightPaint = new Paint();
        highlightPaint.setColor(Color.YELLOW);
        highlightPaint.setStyle(Style.FILL);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTypeface(font);
    }

    /**
     * Clears the selection first, so dragging off every button removes the highlight. The first
     * rectangle that contains the point wins.
     */
    private void selectOnMove(float x, float y) {

        selectedButton = 0;

        if (soloRect.contains((int) x, (int) y)) {
            selectedButton = 1;
        } else if (chordsRect.contains((int) x, (int) y)) {
            selectedButton = 2;
        } else if (settingsRect.contains((int)x, (int) y)) {
            selectedButton = 3;
        }
        this.invalidate();
    }

    /**
     * Unlike selectOnMove, a press outside all buttons keeps the previous highlight. The buttons
     * never overlap: each starts a tenth of buttonHeight below the one above it, and Rect.contains
     * excludes the bottom edge.
     */
    private void selectOnDown(float x, float y) {
        if (soloRect.contains((int) x, (int) y)) {
            selectedButton = 1;
        } else if (chordsRect.contains((int) x, (int) y)) {
            selectedButton = 2;
        } else if (settingsRect.contains((int) x, (int) y)) {
            selectedButton = 3;
        } else if (dialogRect.contains((int) x, (int) y)) {
            // A press inside dialogRect goes to the host activity instead of selecting a button.
            mainActivity.onDialogAreaPressed();
        }
        this.invalidate();
    }

    /**
     * Only the release point decides what opens, so pressing one button and lifting on another
     * opens the second. A release outside all buttons just clears the highlight.
     */
    private void openOnRelease(float x, float y) {
        selectedButton = 0;
        if (soloRect.contains((int) x, (int) y)) {
           openScreen(1);
        } else if (chordsRect.contains((int) x, (int) y)) {
          openScreen(2);
        } else if (settingsRect.contains((int) x, (int) y)) {
            openScreen(3);
        }
        this.invalidate();
    }

    /**
     * Index 1 opens the virtual guitar, 2 chords and 3 settings; any other value does nothing.
     */
    private void openScreen(final int index) {
        switch (index) {

            case 1 : // virtual guitar
                // The ad path runs only when an ad has finished loading; otherwise the activity
                // opens at once.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    showAdDialog();
                    Handler handler = new Handler();
                    // The Handler binds to the looper of the thread that created it, here the UI
                    // thread that delivered the touch. After 2000 ms the task dismisses the
                    // waiting dialog, starts the activity and then shows the interstitial.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Log.e("hey", "ad");
                            mainActivity.startActivity(new Intent(context, VirtualGuitarActivity.class));
                            interstitialAd.show();
                        }
                    }, 2000);

                } else {
                    Log.e("hey", "not ad");
                    mainActivity.startActivity(new Intent(context, VirtualGuitarActivity.class));
                }
                break;

            case 2: // chords
                mainActivity.startActivity(new Intent(context, ChordsActivity.class));
                break;
            case 3: // settings
                // Picks the settings activity class by API level: below 11 it starts the
                // Preferences class, otherwise PreferencesActivity.
                if(Build.VERSION.SDK_INT < 11) {
                    mainActivity.startActivity(new Intent(context, Preferences.class));
                } else {
                    mainActivity.startActivity(new Intent(context, PreferencesActivity.class));
                }
                break;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Decoding waits for the first draw, when the width and height are known.
        if (!backgroundLoaded) {
            backgroundLoaded = true;

            if (getHeight() <= 800 && getWidth() <= 800) {
                background = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_bg1280);
            } else {
                background = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_bg1280);
            }

            bitmapRect = new Rect();
            bitmapRect.left = 0;
            bitmapRect.right = background.getWidth();
            bitmapRect.top = 0;
            bitmapRect.bottom = background.getHeight();

            // bitmapRect spans the whole bitmap and screenRect the whole view, so drawBitmap
            // stretches the image to fill the view without keeping its aspect ratio.
            screenRect = new Rect();
        }

        // For a view 1080 pixels high, buttonHeight is 216, giving text sizes of 237.6 for the
        // title, 172.8 for the buttons and 54 for hints.
        buttonHeight = getHeight() / 5;
        titlePaint.setTextSize(buttonHeight * 1.1f);
        normalPaint.setTextSize(buttonHeight * 0.8f);
        highlightPaint.setTextSize(buttonHeight * 0.8f);
        hintPaint.setTextSize(buttonHeight * 0.25f);

        screenRect.left = 0;
        screenRect.right = getWidth();
        screenRect.top = 0;
        screenRect.bottom = getHeight();

        canvas.drawBitmap(background, bitmapRect, screenRect, null);

        titleRect.left = (int) (getWidth() * 0.25);
        titleRect.right = (int) (getWidth() * 0.95);
        titleRect.top = (int) (buttonHeight * 0.4);
        titleRect.bottom = (int) (titleRect.top + buttonHeight * 1.3);

        // Buttons span 50% to 90% of the width. With buttonHeight 216, solo runs from 324 to 540,
        // chords from 561 to 777 (216 / 10 adds a gap of 21), and settings from 798 to 1014.
        soloRect.left = (int) (getWidth() * 0.5);
        soloRect.right = (int) (getWidth() * 0.9);
        soloRect.top = (int) (buttonHeight * 1.5);
        soloRect.bottom = soloRect.top + buttonHeight;

        if (selectedButton == 1) {
            // drawText treats y as the baseline, so each label's baseline sits at the rectangle's
            // vertical middle and its glyphs rise mostly into the upper half.
            canvas.drawText(soloLabel, soloRect.left + (soloRect.right - soloRect.left) / 2, soloRect.top + (soloRect.bottom - soloRect.top) / 2, highlightPaint);
        } else {
            canvas.drawText(soloLabel, soloRect.left + (soloRect.right - soloRect.left) / 2, soloRect.top + (soloRect.bottom - soloRect.top) / 2, normalPaint);
        }

        chordsRect.left = (int) (getWidth() * 0.5);
        chordsRect.right = (int) (getWidth() * 0.9);
        chordsRect.top = soloRect.bottom + buttonHeight / 10;
        chordsRect.bottom = chordsRect.top + buttonHeight;


        if (selectedButton == 2) {
            canvas.drawText(chordsLabel, chordsRect.left + (chordsRect.right - chordsRect.left) / 2, chordsRect.top + (chordsRect.bottom - chordsRect.top) / 2, highlightPaint);
        } else {
            canvas.drawText(chordsLabel, chordsRect.left + (chordsRect.right - chordsRect.left) / 2, chordsRect.top + (chordsRect.bottom - chordsRect.top) / 2, normalPaint);
        }

        settingsRect.left = (int) (getWidth() * 0.5);
        settingsRect.right = (int) (getWidth() * 0.9);
        settingsRect.top = chordsRect.bottom + buttonHeight / 10;
        settingsRect.bottom = settingsRect.top + buttonHeight;


        if (selectedButton == 3) {
            canvas.drawText(settingsLabel, settingsRect.left + (settingsRect.right - settingsRect.left) / 2, settingsRect.top + (settingsRect.bottom - settingsRect.top) / 2, highlightPaint);
        } else {
            canvas.drawText(settingsLabel, settingsRect.left + (settingsRect.right - settingsRect.left) / 2, settingsRect.top + (settingsRect.bottom - settingsRect.top) / 2, normalPaint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for down, move and up keeps the rest of the gesture coming to this view.
        // Other actions go to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP
                | event.getAction() == MotionEvent.ACTION_MOVE) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                selectOnDown(event.getX(), event.getY());
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                openOnRelease(event.getX(), event.getY());
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                selectOnMove(event.getX(), event.getY());
            }

            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Builds a non-cancelable dialog from the dialog_ad layout with an animated image. The
     * transparent window background means only the layout itself is visible. The back button
     * cannot close it; the delayed task in openScreen dismisses it.
     */
    public void showAdDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);


        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.dialog_ad, null);
        alertDialogBuilder.setView(dialogLayout);


        alertDialogBuilder.setCancelable(false);

        GifView gifView = dialogLayout.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);


        dialog = alertDialogBuilder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

    }

    /**
     * Creates the interstitial with the placement id from the string resources and starts its
     * first load. openScreen checks the result through isAdLoaded.
     */
    private void loadInterstitial() {

        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(context, getResources().getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            // Loading a fresh ad after each dismissal lets a later tap show an ad again.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reload once the interstitial is dismissed
                interstitialAd.loadAd();
            }

            // Errors are only logged, and nothing here retries the load after one.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();
    }
}

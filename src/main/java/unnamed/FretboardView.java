/*
 * Draws a guitar fretboard as an Android View, with six string columns across and a scrollable
 * range of fret rows down, and plays a sampled note when a touch lands in a cell. The constructor
 * reads preferences, starts a background thread that builds a SoundPool and loads 96 samples (6
 * strings by 16 frets), and registers a preference listener. Each onDraw lays out the board,
 * scroll arrows and menu button from the view size, and shows a blurred image with "Loading..."
 * until the load-complete callback count reaches 96. Touches map to a string index and an absolute
 * fret, which is the row plus fretOffset. soundPool, soundResIds and loadedSoundCount are shared
 * between the UI thread and loader threads, and the loaders and the effect-change branch
 * synchronize on the view.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.invention.Guitar_PlayMusicGame.R;
import com.invention.Guitar_PlayMusicGame.VirtualGuitarActivity;

public class FretboardView extends View {
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so a
     * listener that nothing else references can stop being called.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    public SharedPreferences prefs;
    public SoundPool soundPool;
    /**
     * Pixel height of one fret row; onDraw sets it through updateStringHeight, and the touch
     * handlers divide a touch y by it to find the row.
     */
    private float stringHeight;
    /**
     * Pixel width of one string column, a sixth of the board width, set in onDraw.
     */
    private float fretWidth;
    /**
     * Stream id last returned by play for each string, so replaying the same string can stop its
     * earlier stream.
     */
    private int[] streamIds;
    private Rect scrollDownRect;
    private Rect scrollUpRect;
    private Rect dotRect;
    private Rect stringRect;
    private Rect boardRect;
    private Rect menuRect;
    private Rect menuSrcRect;
    private Rect stringSrcRect;
    private Paint loadingPaint;
    private Rect circleSrcRect;
    private Rect blurSrcRect;
    private Bitmap string0Bitmap;
    private Bitmap string1Bitmap;
    private Bitmap string2Bitmap;
    private Bitmap blurBitmap;
    private Bitmap downBitmap;
    private Bitmap upBitmap;
    private Bitmap circleBitmap;
    private Bitmap menuButtonBitmap;
    private Context context;
    private Paint fretNumberPaint;
    private Rect downSrcRect;
    /**
     * 0, 1 and 2 select 6, 9 and 12 visible rows in updateVisibleFrets and matching row heights in
     * updateStringHeight.
     */
    private int fretboardSetting;
    private boolean multiTouch;
    private boolean initialized = false;
    private int lastString;
    private int lastFret;
    private int visibleFrets;
    /**
     * Absolute fret shown in the top row; the scroll buttons keep it between 0 and 16 -
     * visibleFrets, so the bottom row never passes fret 15.
     */
    private int fretOffset = 0;
    private int effectSetting;
    private int previousEffect;
    /**
     * Counts load-complete callbacks of the current pool; the board is shown at 96, and an effect
     * change resets it to 0.
     */
    private int loadedSoundCount = 0;
    private boolean noteReleased;
    private boolean showFretNumbers;
    /**
     * Sample resource ids of the current effect, indexed [string][fret] as a 6 by 16 table by
     * loadSounds.
     */
    private int[][] soundResIds;
    /**
     * Pool sample ids with the same [string][fret] indexing, filled by loadSounds and read when a
     * note is played.
     */
    private int[][] soundIds;

    public FretboardView(Context context) {
        super(context);
        this.context = context;
        multiTouch = false;
        noteReleased = true;
        lastFret = -1;
        lastString = -1;
        prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Needs prefs set on the line above. fretboardSetting is still 0 here, so any stored
        // setting other than 0 resets fretOffset, which is already 0.
        updateVisibleFrets();
        showFretNumbers = prefs.getBoolean("showFretNumbers", true);
        effectSetting = Integer.parseInt(prefs.getString("effect", "0"));
        previousEffect = effectSetting;
        streamIds = new int[6];
        // Must be assigned before the loader thread starts, because loadSounds reads it.
        soundResIds = SoundBank.getSoundSet(effectSetting);

        /*
         * PREFS LISTENER
         */
        prefsListener = new PrefsListener();
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);

        new Thread(new LoadSoundsTask()).start();
       
        // Creates the rectangles and paints onDraw and the touch handlers use. Bitmaps load later
        // in the first onDraw, because getScreenSize needs a laid-out size.
        initResources();
    }

    /**
     * Reuses stringRect, moving it down one row per bitmap. The top row uses string0Bitmap only
     * when fretOffset is 0, otherwise string1Bitmap, and later rows alternate string1Bitmap and
     * string2Bitmap.
     */
    private void drawFretboard(Canvas canvas) {
        stringRect.top = 10;
        stringRect.left = 0;
        stringRect.right = (int) (getWidth() * 0.93F);
        stringRect.bottom = (int) (stringRect.top + stringHeight);
        // Scales the circle bitmap by the factor the string strip is stretched, in integer
        // arithmetic before the float store. With a strip drawn 930 wide from an 800-wide bitmap
        // and a 40-wide circle, 930 * 40 / 800 gives 46.
        float length = (stringRect.right - stringRect.left)
                * circleBitmap.getWidth() / string0Bitmap.getWidth();
        float height = (stringRect.bottom - stringRect.top)
                * circleBitmap.getHeight() / string0Bitmap.getHeight();

        // Taking the smaller of the two scaled sizes keeps the square dot within both the scaled
        // width and the scaled height.
        float dotSize;
        if (length < height) {
            dotSize = length;
        } else {
            dotSize = height;
        }
        canvas.drawBitmap(
                (fretOffset == 0) ? string0Bitmap : string1Bitmap, stringSrcRect,
                stringRect, null);

        // Takes the first pass unless the top row is a marked fret: 3, 5, 7 or 9, as the offset
        // stays within 0 to 10. The first pass draws the whole board and returns.
        if (fretOffset != 3 && fretOffset != 5 && fretOffset != 7 && fretOffset != 9) {
            for (int row = 1; row < visibleFrets; row++) {
                stringRect.top = stringRect.bottom;
                stringRect.bottom += stringHeight;
                canvas.drawBitmap(
                        (row % 2 != 0) ? string1Bitmap
                                : string2Bitmap, stringSrcRect,
                        stringRect, null);
    
                // Frets 3, 5, 7, 9 and 15 get a centre dot, fret 12 the pair of side dots.
                if (fretOffset + row != 3
                        && fretOffset + row != 5
                        && fretOffset + row != 7
                        && fretOffset + row != 9
                        && fretOffset + row != 15) {
                    if (fretOffset + row == 12) {
                        // Side dots sit at 0.1875 and 0.8875 of the strip width, and all dots at
                        // 0.4222 of the row height, each moved back by half a dot. With width 930
                        // and dotSize 46, the left dot starts at 174 - 23 = 151.
                        dotRect.left = (int) (((stringRect.right - stringRect.left) * 0.1875) - (dotSize / 2F));
                        dotRect.right = (int) (dotRect.left + dotSize);
                        dotRect.top = (int) (stringRect.top
                                + ((stringRect.bottom - stringRect.top) * 0.4222) - (dotSize / 2F));
                        dotRect.bottom = (int) (dotRect.top + dotSize);
                        canvas.drawBitmap(circleBitmap, circleSrcRect, dotRect,
                                null);
                        dotRect.left = (int) (((stringRect.right - stringRect.left) * 0.8875) - (dotSize / 2F));
                        dotRect.right = (int) (dotRect.left + dotSize);
                        dotRect.top = (int) (stringRect.top
                                + ((stringRect.bottom - stringRect.top) * 0.4222) - (dotSize / 2F));
                        dotRect.bottom = (int) (dotRect.top + dotSize);
                        canvas.drawBitmap(circleBitmap, circleSrcRect, dotRect,
                                null);
                    }
                    // no centre dot on this row
                    continue;
                }
                // The centre dot sits at 0.53125 of the strip width.
                dotRect.left = (int) (((stringRect.right - stringRect.left) * 0.53125) - (dotSize / 2F));
                dotRect.right = (int) (dotRect.left + dotSize);
                dotRect.top = (int) (stringRect.top
                        + ((stringRect.bottom - stringRect.top) * 0.4222) - (dotSize / 2F));
                dotRect.bottom = (int) (dotRect.top + dotSize);
                canvas.drawBitmap(circleBitmap, circleSrcRect, dotRect,
                        null);
                if (fretOffset + row == 12) {
                    dotRect.left = (int) (((stringRect.right - stringRect.left) * 0.1875) - (dotSize / 2F));
                    dotRect.right = (int) (dotRect.left + dotSize);
                    dotRect.top = (int) (stringRect.top
                            + ((stringRect.bottom - stringRect.top) * 0.4222) - (dotSize / 2F));
                    dotRect.bottom = (int) (dotRect.top + dotSize);
                    canvas.drawBitmap(circleBitmap, circleSrcRect, dotRect,
                            null);
                    dotRect.left = (int) (((stringRect.right - stringRect.left) * 0.8875) - (dotSize / 2F));
                    dotRect.right = (int) (dotRect.left + dotSize);
                    dotRect.top = (int) (stringRect.top
                            + ((stringRect.bottom - stringRect.top) * 0.4222) - (dotSize / 2F));
                    dotRect.bottom = (int) (dotRect.top + dotSize);
                    canvas.drawBitmap(circleBitmap, circleSrcRect, dotRect,
                            null);
                }
            }
            // Returning here keeps the second pass below from drawing the board a second time.
            return;
        }

        
        // Drawn on the top row, which is a marked fret here.
        dotRect.left = (int) (((stringRect.right - stringRect.left) * 0.53125) - (dotSize / 2F));
        dotRect.right = (int) (dotRect.left + dotSize);
        dotRect.top = (int) (stringRect.top
                + ((stringRect.bottom - stringRect.top) * 0.4222) - (dotSize / 2F));
        dotRect.bottom = (int) (dotRect.top + dotSize);
        canvas.drawBitmap(circleBitmap, circleSrcRect, dotRect, null);
        for (int i = 1; i < visibleFrets; i++) {
            stringRect.top = stringRect.bottom;
            stringRect.bottom += stringHeight;
        

            canvas.drawBitmap(
                    (i % 2 != 0) ? string1Bitmap : string2Bitmap,
                    stringSrcRect, stringRect, null);

            // A centre dot marks the rows whose absolute fret is 3, 5, 7, 9 or 15.
            if (fretOffset + i == 3 || fretOffset + i == 5 || fretOffset + i == 7
                    || fretOffset + i == 9 || fretOffset + i == 15) {
                dotRect.left = (int) (((stringRect.right - stringRect.left) * 0.53125) - (dotSize / 2F));
                dotRect.right = (int) (dotRect.left + dotSize);
                dotRect.top = (int) (stringRect.top
                        + ((stringRect.bottom - stringRect.top) * 0.4222) - (dotSize / 2F));
                dotRect.bottom = (int) (dotRect.top + dotSize);
                canvas.drawBitmap(circleBitmap, circleSrcRect, dotRect, null);
            }

            // Absolute fret 12 gets the pair of side dots.
            if (fretOffset + i == 12) {
                dotRect.left = (int) (((stringRect.right - stringRect.left) * 0.1875) - (dotSize / 2F));
                dotRect.right = (int) (dotRect.left + dotSize);
                dotRect.top = (int) (stringRect.top
                        + ((stringRect.bottom - stringRect.top) * 0.4222) - (dotSize / 2F));
                dotRect.bottom = (int) (dotRect.top + dotSize);
                canvas.drawBitmap(circleBitmap, circleSrcRect, dotRect, null);
                dotRect.left = (int) (((stringRect.right - stringRect.left) * 0.8875) - (dotSize / 2F));
                dotRect.right = (int) (dotRect.left + dotSize);
                dotRect.top = (int) (stringRect.top
                        + ((stringRect.bottom - stringRect.top) * 0.4222) - (dotSize / 2F));
                dotRect.bottom = (int) (dotRect.top + dotSize);
                canvas.drawBitmap(circleBitmap, circleSrcRect, dotRect, null);
            }
        }
    }

    /**
     * Throws NumberFormatException if the stored value is not a number. A value other than 0, 1 or
     * 2 leaves visibleFrets as it was, which is 0 on the first call.
     */
    private void updateVisibleFrets() {
        int previousSetting = fretboardSetting;
        fretboardSetting = Integer.parseInt(prefs.getString("fretboard", "1"));
        if (fretboardSetting != previousSetting) {
            // Resetting the offset keeps the bottom row within fret 15 when more rows appear:
            // offset 10 with 6 rows would reach fret 21 at 12 rows.
            fretOffset = 0;
        }
        switch (fretboardSetting) {
            case 0:
                visibleFrets = 6;
                break;
            case 1:
                visibleFrets = 9;
                break;
            case 2:
                visibleFrets = 12;
                break;
        }
    }

    /**
     * Buckets the view by its larger side: 1280 by 720 gives 3, 900 by 540 gives 2, and 800 by 480
     * gives 1. It reads 0 by 0 before layout.
     */
    private int getScreenSize() {
        if (getHeight() > 960 || getWidth() > 960) {
            return 3;
        } else if (getHeight() > 800 || getWidth() > 800) {
            return 2;
        } else {
            return 1;
        }
    }

    private boolean isLoaded() {
        // 96 is 6 strings times 16 frets, one callback for each load request.
        return loadedSoundCount == 96;
    }

    /**
     * On any exception it builds a new pool and starts every load again from the first sample.
     */
    private void loadSounds() {
        soundIds = new int[6][16]; 
        for(int i=0;i<6;i++) {
        	soundIds[i] = new int[16];
        }
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 16; j++) {
                try {
                    // load returns the sample id at once, while completion is reported later to
                    // SoundLoadListener, which updates loadedSoundCount.
                    soundIds[i][j] = soundPool.load(context,
                            soundResIds[i][j], 1);
                } catch (Exception ex) {
                    /* recreate the pool and load all sounds again */
                    createSoundPool();
                    loadSounds();
                    return;
                }
            }
        }
    }

    private void initResources() {
       

        stringRect = new Rect();
        stringRect.left = 0;
        // The 10-pixel top margin is also subtracted in the touch handlers and added to the
        // fret-number positions, so all three must agree.
        stringRect.top = 10;

        boardRect = new Rect();
        boardRect.left = 0;
        boardRect.top = 10;

        dotRect = new Rect();

        fretNumberPaint = new Paint();
        fretNumberPaint.setColor(0xbbbbbbbb);
        fretNumberPaint.setStyle(Paint.Style.FILL);
        fretNumberPaint.setTextAlign(Paint.Align.CENTER);
        fretNumberPaint.setAntiAlias(true);
        // The asset font is applied only to loadingPaint; fretNumberPaint keeps the default
        // typeface.
        Typeface font = Typeface.createFromAsset(context.getAssets(),
                "spackle.ttf");

        loadingPaint = new Paint();
        loadingPaint.setColor(0xffcccccc);
        loadingPaint.setStyle(Paint.Style.FILL);
        loadingPaint.setTextAlign(Paint.Align.CENTER);
        loadingPaint.setAntiAlias(true);
        loadingPaint.setTypeface(font);
       
        downBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.down);
        upBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.up);
        
        // onDraw also uses this as the source rectangle for upBitmap, so both arrows are drawn
        // from the same region.
        downSrcRect = new Rect();
        downSrcRect.top = 0;
        downSrcRect.left = 0;
        downSrcRect.bottom = downBitmap.getHeight();
        downSrcRect.right = downBitmap.getWidth();

        scrollUpRect = new Rect();
        scrollDownRect = new Rect();

        menuButtonBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.menu_button);
        
        menuSrcRect = new Rect(0, 0, menuButtonBitmap.getWidth(),
                menuButtonBitmap.getHeight());
      
        menuRect = new Rect();
    }

    /**
     * Runs once from the first onDraw. Sizes 2 and 3 choose the same blur resource.
     */
    private void loadBitmaps() {
        
		string0Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.g0);
		string1Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.g1);
		string2Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.g2);
        circleBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.circle);

        if (getScreenSize() == 1) {
            blurBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.gryf_800_blur);

        } else if (getScreenSize() == 2) {
            blurBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.gryf_960_blur);
        } else {
            blurBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.gryf_960_blur);
        }

        // Each source rectangle covers its whole bitmap, so drawBitmap stretches the full image
        // into the destination.
        stringSrcRect = new Rect();
        stringSrcRect.left = 0;
        stringSrcRect.top = 0;
        stringSrcRect.right = string0Bitmap.getWidth();
        stringSrcRect.bottom = string0Bitmap.getHeight();

        blurSrcRect = new Rect();
        blurSrcRect.left = 0;
        blurSrcRect.right = blurBitmap.getWidth();
        blurSrcRect.top = 0;
        blurSrcRect.bottom = blurBitmap.getHeight();

        circleSrcRect = new Rect();
        circleSrcRect.left = 0;
        circleSrcRect.right = circleBitmap.getWidth();
        circleSrcRect.top = 0;
        circleSrcRect.bottom = circleBitmap.getHeight();

     
    }

    /**
     * Handles single-pointer moves. It maps like handleTouchDown but subtracts 1 pixel before
     * dividing, and ignores touches right of the board. With fretWidth 155, x = 310 gives string 1
     * here but string 2 in handleTouchDown.
     */
    private void playNote(float x, float y) {

        int newFret, newString;

        if (y <= boardRect.bottom && y >= boardRect.top) {
            if (x >= boardRect.left && x <= (boardRect.right)) {
                // play note

                newString = (int) ((x - boardRect.left - 1.0F) / fretWidth);
                if (newString > 5) {
                    newString = 5;
                }
                // With stringHeight 80 and fretOffset 2, y = 250 gives (250 - 10) / 80 = 3, so
                // fret 5. The clamp to 15 covers board space below the last full row.
                newFret = (int) ((y - 10.0F) / stringHeight) + fretOffset;
                if (newFret > 15) {
                    newFret = 15;
                }

                // stop the last played note
                if (isLoaded()) {
                    // Only a stream on the same string is stopped, so notes on other strings keep
                    // ringing.
                    if (lastString == newString) {
                        soundPool.stop(streamIds[newString]);
                    } 
                    
                    // Plays at full volume on both sides, priority 1, no loop and normal rate, and
                    // keeps the stream id for a later stop.
                    streamIds[newString] = soundPool.play(
                            soundIds[newString][newFret], 1, 1, 1, 0, 1.0f);
                    
                }

                // Updated even while samples are loading, so the first note after loading compares
                // against a touch that made no sound.
                lastString = newString;
                lastFret = newFret;
                noteReleased = false;

            } 
        }
    }

    /**
     * A touch right of the board goes to the scroll and menu controls instead of playing.
     */
    private void handleTouchDown(float x, float y) {
        int newFret, newString;

        if (y <= boardRect.bottom && y >= boardRect.top) {
            if (x >= boardRect.left) {
                if (x <= (boardRect.right)) {
                    // A touch exactly on the right edge divides to 6, so the clamp keeps it on
                    // string 5.
                    newString = (int) ((x - boardRect.left) / fretWidth);
                    if (newString > 5) {
                        newString = 5;
                    }
                    newFret = (int) ((y - 10.0F) / stringHeight) + fretOffset;
                    if (newFret > 15) {
                        newFret = 15;
                    }

                    // stop the last played note
                    if (isLoaded()) {
                        if (lastString == newString) {
                            soundPool.stop(streamIds[newString]);
                        } 
                        
                        streamIds[newString] = soundPool.play(
                                soundIds[newString][newFret], 1, 1, 1, 0, 1.0f);
                        
                      
                    }

                    lastString = newString;
                    lastFret = newFret;
                    noteReleased = false;

                } else {

                    if (scrollDownRect.contains((int) x, (int) y)) {

                        // With 9 visible rows the offset stops at 7, showing frets 7 to 15.
                        if (fretOffset < (16 - visibleFrets)) {
                            fretOffset++;
                            invalidate();
                        }

                    } else if (scrollUpRect.contains((int) x, (int) y)) {

                        if (fretOffset > 0) {
                            fretOffset--;
                            invalidate();
                        }
                    } else if (menuRect.contains((int) x, (int) y)) {
                        ((VirtualGuitarActivity) context).openOptionsMenu();
                    }
                }
            }
        }
    }

    /**
     * Row height is the board height divided by the visible row count: 0.1667, 0.1111 and 0.0833
     * approximate 1/6, 1/9 and 1/12. Must run after boardRect.bottom is set, and uses the same
     * setting numbers as updateVisibleFrets.
     */
    private void updateStringHeight() {
        switch (fretboardSetting) {
            case 0:
                stringHeight = (boardRect.bottom - boardRect.top) * 0.1667F;
                break;
            case 1:
                stringHeight = (boardRect.bottom - boardRect.top) * 0.1111F;
                break;
            case 2:
                stringHeight = (boardRect.bottom - boardRect.top) * 0.0833F;
                break;
        }
    }

    /**
     * Six streams allow one sounding note per string. The listener is set before any load so no
     * completion callback is missed.
     */
    private void createSoundPool(){
        /* Build SoundPool */
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Deferred to the first draw so getScreenSize sees the real view size.
        if (!initialized) {
            loadBitmaps();
            initialized = true;
        }
        
        float bottom = getHeight();
        // The board takes 93 percent of the width; the strip to its right holds the arrows and
        // menu button.
        float right = getWidth()*0.93f;
        
        loadingPaint.setTextSize(Math.max(getWidth(), getHeight())/10);

        // scroll arrows
        scrollDownRect.left = scrollUpRect.left = (int) (right * 1.02);
        scrollDownRect.right = scrollUpRect.right = (int) (getWidth() * 0.99);
        scrollDownRect.top = (int) (bottom * 0.65);
        scrollDownRect.bottom = (int) (bottom * 0.95);
        scrollUpRect.top = (int) (bottom * 0.1);
        scrollUpRect.bottom = (int) (bottom * 0.45);

        menuRect.left = scrollDownRect.left;
        menuRect.right = scrollDownRect.right;
        menuRect.top = (int) (scrollUpRect.bottom + bottom * 0.05);
        menuRect.bottom = (int) (menuRect.top + bottom * 0.1);

        // Overrides the right edges set above so all three controls reach the view edge.
        menuRect.right = scrollUpRect.right = scrollDownRect.right = getWidth();

        fretWidth = right / 6.0f;

        boardRect.right = (int) (right);
        boardRect.bottom = (int) (bottom);

        // Must follow the boardRect.bottom update so the row height uses the current view height.
        updateStringHeight();

        if (isLoaded()) {
            drawFretboard(canvas);
            // Each arrow is drawn only when scrolling that way is possible, matching the limits in
            // handleTouchDown.
            if (fretOffset < 16 - visibleFrets) {
                canvas.drawBitmap(downBitmap, downSrcRect, scrollDownRect,
                        null);
            }
            if (fretOffset > 0) {
                canvas.drawBitmap(upBitmap, downSrcRect, scrollUpRect, null);
            }
            canvas.drawBitmap(menuButtonBitmap, menuSrcRect, menuRect, null);

            // fret numbers
            if (showFretNumbers) {
                fretNumberPaint.setTextSize(stringHeight * 0.4F);
                // Draws visibleFrets + 1 labels, from fretOffset to fretOffset + visibleFrets, at
                // x = 30. Label i has its baseline at (i - fretOffset) * h + 0.75h + 10; with h =
                // 80 and offset 0, "0" sits at 70 inside the top row.
                for (int i = fretOffset; i <= visibleFrets + fretOffset; i++) {
                    canvas.drawText(i + "", 30, (float) ((i - fretOffset)
                            * stringHeight + stringHeight * 0.75 + 10), fretNumberPaint);
                }
            }
        } else {
            // The blurred image is stretched over the board area while samples load.
            canvas.drawBitmap(blurBitmap, blurSrcRect, boardRect, null);
            canvas.drawText("Loading...", getWidth()/2, getHeight()/2,
                    loadingPaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // The masked action separates pointer events; the action index picks the pointer that went
        // down.
        int action = e.getActionMasked();
        int index = e.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second pointer stops slides from playing notes until the next ACTION_DOWN or
                // ACTION_UP clears the flag.
                multiTouch = true;
                handleTouchDown(e.getX(index), e.getY(index));
                break;
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                handleTouchDown(e.getX(index), e.getY(index));
                break;
            case MotionEvent.ACTION_UP:
                multiTouch = false;
                noteReleased = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                noteReleased = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!multiTouch) {
                    // getX() and getY() read the first pointer, which is the only one tracked
                    // while multiTouch is false.
                    playNote(e.getX(), e.getY());
                }
                break;
      
        }
        invalidate();
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }

    /**
     * After this call the view must not draw again, since drawing a recycled Bitmap throws.
     */
    public void recycleBitmaps() {
        if (string0Bitmap != null) {
            string0Bitmap.recycle();
        }
        if (string1Bitmap != null) {
            string1Bitmap.recycle();
        }
        if (string2Bitmap != null) {
            string2Bitmap.recycle();
        }
        if (blurBitmap != null) {
            blurBitmap.recycle();
        }
        if (downBitmap != null) {
            downBitmap.recycle();
        }
        if (upBitmap != null) {
            upBitmap.recycle();
        }
        if (string0Bitmap != null) {
            string0Bitmap.recycle();
        }
    }
    
    /**
     * Builds the pool and loads the samples off the UI thread, holding the view's lock so that an
     * effect change releases no pool while it is being loaded.
     */
    class LoadSoundsTask implements Runnable {
        @Override
        public void run() {
            synchronized (FretboardView.this) {
                createSoundPool();     
                  
                loadSounds();
            }
        }
    }

    class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
        @Override
        public void onLoadComplete(SoundPool pool, int sampleId, int status) {
            // Counts every callback of the current pool; the status is not checked. Late callbacks
            // of a released pool would push the count past 96.
            if (pool == soundPool) {
                loadedSoundCount += 1;
            }
            // Redraws once the count reaches 96 so the loading screen is replaced by the board.
            if (isLoaded()) {
                invalidate();
            }
        }
    }

    /*describes what happens when prefs are changed*/
    class PrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Runs for a change to any key and re-reads every setting each time.
         */
        @Override
        public void
                onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            updateVisibleFrets();
            showFretNumbers = prefs.getBoolean("showFretNumbers", true);
            // Follows updateVisibleFrets so the row height matches the new row count, using the
            // board height from the last draw.
            updateStringHeight();
            // check if effect changed
            previousEffect = effectSetting;
            effectSetting = Integer.parseInt(prefs.getString("effect", "0"));
            if (previousEffect != effectSetting) {
                // Reset before taking the lock so the next draw shows the loading screen while the
                // new set loads.
                loadedSoundCount = 0;
                // Waits for a running loader. Without a pool, a loader has yet to start, and it
                // loads the new set.
                synchronized (FretboardView.this) {
                    soundResIds = SoundBank.getSoundSet(effectSetting);
                    if (soundPool != null) {
                        // Re-create soundPool
                        soundPool.release();
                        soundPool = null;
                        new Thread(new ReloadSoundsTask()).start();
                    }
                }
            }

            // post runs the redraw on the UI thread through the view's message queue.
            post(new RedrawTask());
        }
        
        /**
         * Blocks on the view's lock until the listener leaves its synchronized block, then builds
         * the pool and loads the new set.
         */
        class ReloadSoundsTask implements Runnable {
            @Override
            public void run() {
                synchronized (FretboardView.this) {
                    createSoundPool(); 
                    loadSounds();
                }
            }
        }
        
        class RedrawTask implements Runnable {
            @Override
            public void run() {
                invalidate();
            }
        }
    }
}

/*
 * Draws a grid of chord buttons over a background image and plays guitar strings when the area
 * below the grid is touched or swept, with each sixth of the view's width standing for one string.
 * Selecting a chord, by tapping it or with the arrow button, fills stringFrets from its
 * six-character tab. Each string then plays soundIds[string][fret] from a SoundPool that a
 * background thread fills with 30 samples; until all 30 are counted, onDraw shows a loading screen
 * and no string plays. Each slot's chord is kept as a code such as "9.1" or "Open" in the
 * activity's private preferences, decoded by chordNameOf and stringsOf and rewritten by the root
 * and type dialogs in edit mode. A preference listener reapplies settings, rebuilds the slots when
 * their count changes, and swaps the sound set when the effect changes. Layout rectangles are
 * computed only in onDraw, so the touch handlers use the positions from the last drawing.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.invention.Guitar_PlayMusicGame.ChordsActivity;
import com.invention.Guitar_PlayMusicGame.R;

/**
 * The constructor casts its context to ChordsActivity, so the view must be created with that
 * activity as its context.
 */
public class ChordFretboardView extends View {

	private Context context;
	private ChordsActivity activity;
	private String[] chordNames;
	private String[] chordStrings;
	private String[] chordTypeOptions;
	private String[] stringOptions;
	/**
	 * When true, the next press or move plays its column even if it equals lastColumn; each finger
	 * lift and each strum set it again.
	 */
	private boolean needsReplay;
	private int touchedColumn;
	/**
	 * Column that played last; -1 before any play, so the first touch always plays.
	 */
	private int lastColumn;
	private Paint textPaint;
	/**
	 * One rectangle per chord slot; loadChords creates them empty and onDraw fills in their
	 * positions on every draw.
	 */
	private Rect chordRects[];
	private Rect menuSrcRect;
	private Rect viewRect;
	private Rect backgroundRect;
	private Rect buttonSrcRect;
	private Rect arrowSrcRect;
	private Bitmap background;
	private Bitmap buttonNormal;
	private Bitmap buttonSelected;
	private Bitmap arrowBitmap;
	private Bitmap menuBitmap;
	private boolean arrowPressed;
	/**
	 * Position picked in the root dialog; showChordDialog and its item handlers read it. The
	 * initial 1 is always replaced before showChordDialog runs, because that method is only
	 * reached from the root dialog's handler.
	 */
	private int chordRoot;
	private Rect arrowRect;
	private Rect editRect;
	public SoundPool soundPool;
	private int[][] soundIds;
	private int[][] soundResources;
	/**
	 * Completed loads counted for the current pool only; 30 means every string and fret sample is
	 * ready.
	 */
	private int soundsLoaded;
	private int viewWidth;
	private int viewHeight;
	/**
	 * False while the blurred background is shown; onDraw decodes the sharp image once sounds are
	 * ready and sets it true.
	 */
	private boolean backgroundLoaded;
	private int columnWidth;
	public SharedPreferences prefs;
	private boolean muteStrings;
	private boolean playSelected;
	private boolean showArrow;
	private boolean editEnabled;
	private boolean editPressed;
	private int effect;
	private int chordCount;
	private int buttonWidth;
	private int buttonHeight;
	/**
	 * Set once a second finger is down; moves are ignored until the last finger lifts.
	 */
	private boolean multiTouch;
	private boolean editMode;
	public SharedPreferences.OnSharedPreferenceChangeListener prefListener;
	/**
	 * True after onDraw's first-time setup of the background and view rectangles.
	 */
	private boolean backgroundReady;
	private Paint loadingPaint;
	private Typeface typeface;
	private int previousEffect;
	private int selectedChord;
	/**
	 * Fret per string for the selected chord, 0 to 4 for a sample index, or -1 for a string marked
	 * 'x'.
	 */
	private int[] stringFrets;

	/** Object constructor */
	public ChordFretboardView(Context context) {
		super(context);

		arrowPressed = false;
		backgroundLoaded = false;
		editEnabled = true;
		editPressed = false;
		multiTouch = false;
		backgroundReady = false;
		soundsLoaded = 0;
		this.context = context;
		// Throws ClassCastException if the context is not a ChordsActivity.
		activity = (ChordsActivity) this.context;
		chordRoot = 1;
		stringFrets = new int[6];
		for (int i = 0; i < 6; i++) {
			stringFrets[i] = 0;
		}
		lastColumn = -1;
		selectedChord = 0;
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		muteStrings = prefs.getBoolean("muteStrings", false);
		playSelected = prefs.getBoolean("playSelected", false);
		showArrow = prefs.getBoolean("arrow", true);
		editEnabled = prefs.getBoolean("edit", true);

		// Both settings are stored as strings and parsed here; a non-numeric value makes parseInt
		// throw.
		effect = Integer.parseInt(prefs.getString("effect", "0"));
		previousEffect = effect;
		chordCount = Integer.parseInt(prefs.getString("chordsNumber", "12"));
		// loadChords must run before selectChord(0) below, because selectChord reads chordStrings.
		loadChords();
		soundResources = SoundBank.getSoundSet(effect);
		// Sample loading runs off the UI thread; until SoundLoadListener has counted 30 loads,
		// onDraw shows the loading screen.
		new Thread(new LoadTask()).start();
		prefListener = new PrefsListener();
		prefs.registerOnSharedPreferenceChangeListener(prefListener);
		editMode = false;
		needsReplay = true;
		// These arrays are overwritten again by chordNameOf, stringsOf and the chord dialogs, so
		// they only hold the last root's lists.
		chordTypeOptions = getResources().getStringArray(
				R.array.CchordType);
		stringOptions = getResources()
				.getStringArray(R.array.Cstrings);
		// Requires at least one slot, since it reads chordStrings[0].
		selectChord(0);
		// Creates the paints, button bitmaps and arrowRect and editRect that onDraw and the touch
		// handlers use.
		loadResources();
	}

	// Loaders hold the view's lock, so an effect change releases no pool while it is being
	// loaded.
	private class LoadTask implements Runnable {
		@Override
		public void run() {
			synchronized (ChordFretboardView.this) {
				createSoundPool();
				loadSounds();
			}
		}
	}

	class PrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Any key change rereads every setting, so the listener does not depend on which key
			// changed.
			muteStrings = prefs.getBoolean("muteStrings", false);
			playSelected = prefs.getBoolean("playSelected", false);
			showArrow = prefs.getBoolean("arrow", true);
			editEnabled = prefs.getBoolean("edit", true);
			// The old value is kept before rereading so the check below can detect a new effect.
			previousEffect = effect;
			effect = Integer.parseInt(prefs.getString("effect", "0"));
			// The slots are rebuilt only on a real count change, because loadChords replaces every
			// rectangle and reloads every code.
			if(chordCount!=Integer.parseInt(prefs.getString("chordsNumber", "12"))) {
				chordCount = Integer.parseInt(prefs.getString("chordsNumber", "12"));
				loadChords();
			}
			if(previousEffect!=effect) {
				// Zeroing the count first brings back the loading screen and stops strings from
				// playing until the new pool reports all 30 loads.
				soundsLoaded=0;
				// Waits for a running loader. Without a pool, a loader has yet to start, and it
				// loads the new set.
				synchronized (ChordFretboardView.this) {
					soundResources = SoundBank.getSoundSet(effect);
					if (soundPool != null) {
						soundPool.release();
						soundPool = null;
						new Thread(new ReloadTask()).start();
					}
				}
				// Shows the blurred image again; onDraw switches back to the sharp one when the
				// new sounds are ready.
				backgroundLoaded=false;
				if (getHeight() <= 800 && getWidth() <= 800) {
					background = BitmapFactory.decodeResource(context.getResources(), R.drawable.gryf800_blur);
				} else {
					background = BitmapFactory.decodeResource(context.getResources(), R.drawable.gryf1280_blur);
				}
				// post runs the redraw on the UI thread.
				post(new RedrawTask());
			}
		}

		/**
		 * Posted by the listener so invalidate is called from the UI thread.
		 */
		class RedrawTask implements Runnable {
			@Override
			public void run() {
				invalidate();
			}
		}
		/**
		 * Same work as LoadTask, for a pool released after an effect change.
		 */
		class ReloadTask implements Runnable {
			@Override
			public void run() {
				synchronized (ChordFretboardView.this) {
					createSoundPool();
					loadSounds();
				}
			}
		}

	}

	/**
	 * Fills a 6 by 5 table of pool sample ids, one row per string and one column per fret 0 to 4,
	 * from soundResources, which must have the same shape. Each load finishes asynchronously and
	 * is counted by SoundLoadListener. Callers hold the view's lock and call createSoundPool
	 * first, so soundPool is the fresh pool.
	 */
	private void loadSounds() {
		soundIds = new int[6][5];
		for (int i = 0; i < 6; i++) {
			soundIds[i] = new int[5];
		}
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 5; j++) {
				soundIds[i][j] = soundPool.load(context, soundResources[i][j], 1);
			}
		}
	}

	/**
	 * Up to six streams can sound together, one per string. The completion listener is set before
	 * any load starts, so no completion is missed.
	 */
	@SuppressWarnings("deprecation") private void createSoundPool() {
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundLoadListener());
	}

	class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
		@Override
		public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
			// Only the current pool counts: late callbacks of a released pool would push the
			// count past 30.
			if (soundPool == ChordFretboardView.this.soundPool) {
				soundsLoaded++;
			}
			// Checked on every callback, so the first time the count reaches 30 the view redraws
			// and leaves the loading screen.
			if (soundsReady()) {
				invalidate();
			}
		}
	}

	/**
	 * Rebuilds the three parallel per-slot arrays for chordCount slots. Slot i reads key
	 * "chord<i>" from the activity's private preferences, falls back to defaultChord(i), and
	 * decodes the code twice, once for the tab and once for the label. As a side effect,
	 * chordTypeOptions and stringOptions end up holding the last decoded root's arrays.
	 */
	private void loadChords() {
		chordRects = new Rect[chordCount];
		for (int i = 0; i < chordCount; i++) {
			chordRects[i] = new Rect();
		}
		chordStrings = new String[chordCount];
		for(int i = 0; i<chordCount; i++) {
			chordStrings[i] = stringsOf(activity.getPreferences(Activity.MODE_PRIVATE).getString(String.format("chord%d", i), defaultChord(i)));
		}

		chordNames = new String[chordCount];
		for(int i = 0; i<chordCount; i++) {
			chordNames[i] = chordNameOf(activity.getPreferences(Activity.MODE_PRIVATE).getString(String.format("chord%d", i), defaultChord(i)));
		}
		invalidate();
	}

	private void loadResources() {
		// Centre alignment makes drawText's x the horizontal centre of a button.
		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);

		buttonNormal = BitmapFactory.decodeResource(context.getResources(), R.drawable.button_normal_small);
		buttonSelected = BitmapFactory.decodeResource(context.getResources(), R.drawable.button_selected_small);
		arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow);
		menuBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_button_wide);
		// Source rectangles span whole bitmaps, so drawBitmap scales each image into its
		// destination rectangle.
		buttonSrcRect = new Rect();
		buttonSrcRect.left = 0;
		buttonSrcRect.right = buttonNormal.getWidth();
		buttonSrcRect.top = 0;
		buttonSrcRect.bottom = buttonNormal.getHeight();
		arrowSrcRect = new Rect();
		arrowSrcRect.left = 0;
		arrowSrcRect.right = arrowBitmap.getWidth();
		arrowSrcRect.top = 0;
		arrowSrcRect.bottom = arrowBitmap.getHeight();
		menuSrcRect = new Rect();
		menuSrcRect.left = 0;
		menuSrcRect.top = 0;
		menuSrcRect.right = menuBitmap.getWidth();
		menuSrcRect.bottom = menuBitmap.getHeight();
		arrowRect = new Rect();
		editRect = new Rect();
		// The asset font is used only for the loading text.
		typeface = Typeface.createFromAsset(context.getAssets(), "spackle.ttf");
		loadingPaint = new Paint();
		loadingPaint.setColor(Color.LTGRAY);
		loadingPaint.setStyle(Paint.Style.FILL);
		loadingPaint.setTextAlign(Paint.Align.CENTER);
		loadingPaint.setAntiAlias(true);
		loadingPaint.setTypeface(typeface);
	}

	/** Overridden method that is called when the view should draw itself */
	@Override protected void onDraw(Canvas canvas) {
		// Layout and scaling are redone on every draw from the current size, so a size change
		// needs no separate handler.
		super.onDraw(canvas);
		// The background is chosen here rather than in the constructor, because the view's size is
		// only known after layout; the 800 image is used only when both sides are at most 800.
		if (!backgroundReady) {
			if (getHeight() <= 800 && getWidth() <= 800) {
				background = BitmapFactory.decodeResource(context.getResources(), R.drawable.gryf800_blur);
			} else {
				background = BitmapFactory.decodeResource(context.getResources(), R.drawable.gryf1280_blur);
			}
			backgroundRect = new Rect();
			backgroundRect.left = 0;
			backgroundRect.top = 0;
			// Later background decodes are drawn with this same source rectangle.
			backgroundRect.right = background.getWidth();
			backgroundRect.bottom = background.getHeight();
			viewRect = new Rect();
			viewRect.left = 0;
			viewRect.top = 0;
			backgroundReady = true;
		}
		viewHeight = getHeight();
		viewWidth = getWidth();
		// Loading text is a tenth of the longer side; for example, 1280 by 720 gives 128.
		loadingPaint.setTextSize(Math.max(getWidth(), getHeight()) / 10);
		columnWidth = viewWidth / 6;
		viewRect.right = viewWidth;
		viewRect.bottom = viewHeight;
		// Five buttons per row only for 25 slots, otherwise four, with 80 pixels left for margins
		// and gaps. For example, a width of 720 with 12 slots gives (720 - 80) / 4 = 160 wide and
		// 128 high.
		buttonWidth = (viewWidth - 80) / (chordCount == 25 ? 5 : 4);
		buttonHeight = (int) (buttonWidth * 0.8);

		if(soundsReady()) {
			if(!backgroundLoaded) {
				if (getHeight() <= 800 && getWidth() <= 800) {
					background = BitmapFactory.decodeResource(context.getResources(), R.drawable.gryf800);
				} else {
					background = BitmapFactory.decodeResource(context.getResources(), R.drawable.gryf1280);
				}
				backgroundLoaded = true;
			}
			canvas.drawBitmap(background, backgroundRect, viewRect, null);
			textPaint.setTextSize(buttonHeight * 0.3f);
			for (int i = 0; i < chordCount; i++) {
				// Slot i sits in column i % n and row i / n, with 10-pixel gaps, a 20-pixel left
				// margin and a top offset of 20 plus half a button. With the 160 by 128 example,
				// slot 5 is at column 1 and row 1, so left = 170 + 20 = 190 and top = 138 + 20 +
				// 64 = 222.
				chordRects[i].left = i % (chordCount == 25 ? 5 : 4) * (buttonWidth + 10) + 20;
				chordRects[i].right = chordRects[i].left + buttonWidth;
				chordRects[i].top = (int)(i / (chordCount == 25 ? 5 : 4) * (buttonHeight + 10) + 20 + buttonHeight * 0.5);
				chordRects[i].bottom = chordRects[i].top + buttonHeight;
				if (selectedChord == i) {
					canvas.drawBitmap(buttonSelected, buttonSrcRect, chordRects[i], null);
				}
				else {
					canvas.drawBitmap(buttonNormal, buttonSrcRect, chordRects[i], null);
				}
				canvas.drawText(chordNames[i], chordRects[i].left + buttonWidth / 2, (float)(chordRects[i].top + buttonHeight * 0.65), textPaint);
			}
			if (showArrow) {
				// The arrow sits below the last slot's column and the edit button below the first
				// slot's column, both one row that starts 0.3 of a button height under the grid.
				arrowRect.left = chordRects[chordCount-1].left;
				arrowRect.right = arrowRect.left + buttonWidth;
				arrowRect.top = (int)(chordRects[chordCount-1].bottom + buttonHeight * 0.3);
				arrowRect.bottom = arrowRect.top + buttonHeight;
				if (arrowPressed) {
					canvas.drawBitmap(buttonSelected, buttonSrcRect, arrowRect, null);
				}
				else {
					canvas.drawBitmap(buttonNormal, buttonSrcRect, arrowRect, null);
				}
				canvas.drawBitmap(arrowBitmap, arrowSrcRect, arrowRect, null);
			}
			if(editEnabled) {
				editRect.left = chordRects[0].left;
				editRect.right = editRect.left + buttonWidth;
				editRect.top = (int) (chordRects[chordCount-1].bottom + buttonHeight * 0.3);
				editRect.bottom = editRect.top + buttonHeight;
				if (editPressed) {
					canvas.drawBitmap(buttonSelected, buttonSrcRect, editRect, null);
				}
				else {
					canvas.drawBitmap(buttonNormal, buttonSrcRect, editRect, null);
				}
				canvas.drawBitmap(menuBitmap, menuSrcRect, editRect, null);
			}
			if (editMode) {
				textPaint.setTextSize(buttonHeight * 0.3f);
				textPaint.setColor(Color.WHITE);
				// The edit-mode prompt is drawn below that button row, then the paint is set back
				// to black for the next frame.
				canvas.drawText(context.getString(R.string.edit_button1), getWidth() / 2, chordRects[chordCount-1].bottom + buttonHeight * 2.3f, textPaint);
				textPaint.setColor(Color.BLACK);
			}
		}
		else {
			// Loading screen: background plus centred text, with no buttons, so nothing on screen
			// can be pressed.
			canvas.drawBitmap(background, backgroundRect, viewRect, null);
			canvas.drawText("Loading...", getWidth() / 2, getHeight() / 2, loadingPaint);
		}
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		// For a pointer going down, the action index picks the finger that changed; up and move
		// use the first pointer's coordinates.
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			multiTouch = false;
			handlePress(event.getX(index), event.getY(index));
			break;
		// A second finger plays or selects at its own point, but it also stops move handling until
		// the gesture ends.
		case MotionEvent.ACTION_POINTER_DOWN:
			multiTouch = true;
			handlePress(event.getX(index), event.getY(index));
			break;
		// Lifting one of several fingers clears the pressed looks and re-arms replay without
		// calling handleRelease.
		case MotionEvent.ACTION_POINTER_UP:
			needsReplay = true;
			arrowPressed = false;
			editPressed = false;
			break;
		case MotionEvent.ACTION_UP:
			multiTouch = false;
			needsReplay = true;
			handleRelease(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!multiTouch) {
				handleMove(event.getX(), event.getY());
			}
			break;
		}
		// Every event redraws to show the pressed states, and returning true keeps the rest of the
		// gesture coming to this view.
		invalidate();
		return true;
	}

	/**
	 * Plays a string when a single finger slides into a new column at or below the last slot's
	 * bottom, outside the arrow and edit buttons; in edit mode sliding plays nothing. The
	 * rectangles come from the last onDraw.
	 */
	private void handleMove(float x, float y) {
		if (y <= viewRect.bottom && y >= viewRect.top && x >= viewRect.left && x <= viewRect.right) {
			if(y>=chordRects[chordCount-1].bottom && (!showArrow || !arrowRect.contains((int) x, (int) y))
					&& (!editEnabled || !editRect.contains((int) x, (int) y))) {
				if (!editMode) {
					// Subtracting 1 lets the right edge map into the last column, and the clamp
					// catches rounding. For example, with a width of 725, columnWidth is 120, x =
					// 361 gives column 3, and x = 725 gives 6, which is clamped to 5. Casting
					// truncates toward zero, so x = 0 gives column 0.
					touchedColumn = (int) ((x - 1) / columnWidth);
					if (touchedColumn > 5) {
						touchedColumn = 5;
					}
					if (lastColumn != touchedColumn || needsReplay) {
						// A muted string plays its fret-0 sample unless muteStrings is set.
						if (stringFrets[touchedColumn] == -1) {
							if(!muteStrings && soundsReady()) {
								soundPool.play(soundIds[touchedColumn][0], 1, 1, 1, 0, 1.0f);
							}
						} else {
							if(soundsReady()) {
								soundPool.play(soundIds[touchedColumn][stringFrets[touchedColumn]], 1, 1, 1, 0, 1.0f);
							}
						}
						// Remembering the column keeps further moves inside it silent until the
						// finger crosses into another column or replay is re-armed.
						lastColumn = touchedColumn;
						needsReplay = false;
					}
				}
			}
		}
	}

	/**
	 * The arrow is checked first (outside edit mode), then the edit button, then the string area
	 * and the chord buttons. The arrow wraps from the last slot back to 0. The edit button leaves
	 * edit mode, or else opens the activity's options menu.
	 */
	private void handlePress(float x, float y) {
		try {
			if (y <= viewRect.bottom && y >= viewRect.top && x >= viewRect.left && x <= viewRect.right) {
				if (showArrow && arrowRect.contains((int) x, (int) y) && !editMode) {
					arrowPressed = true;
					if(selectedChord < chordCount-1) {
						selectChord(selectedChord + 1);
					}
					else {
						selectChord(0);
					}
					invalidate();
				} else if (editEnabled && editRect.contains((int) x, (int) y)) {
					editPressed = true;
					if (editMode) {
						exitEditMode();
					} else {
						activity.openOptionsMenu();
					}
					invalidate();
				} else {
					// The test is strictly greater here, while handleMove accepts a y equal to the
					// last slot's bottom; a press in this area also plays in edit mode.
					if(y>chordRects[chordCount-1].bottom) {
						touchedColumn = (int) ((x - 1) / columnWidth);
						if (touchedColumn > 5) {
							touchedColumn = 5;
						}
						if (lastColumn != touchedColumn || needsReplay) {
							if (stringFrets[touchedColumn] == -1) {
								if(!muteStrings && soundsReady()) {
									soundPool.play(soundIds[touchedColumn][0], 1, 1, 1, 0, 1.0f);
								}
							} else {
								if(soundsReady()) {
									soundPool.play(soundIds[touchedColumn][stringFrets[touchedColumn]], 1, 1, 1, 0, 1.0f);
								}
							}
							lastColumn = touchedColumn;
							needsReplay = false;
						}
					}
					// In edit mode a tapped slot opens the root dialog for that slot and returns
					// early, which keeps edit mode on for the dialogs.
					for(int i = 0; i < chordCount; i++) {
						if(chordRects[i].contains((int) x, (int) y)) {
							selectChord(i);
							invalidate();
							if (editMode) {
								showRootDialog(i);
								return;
							} else {
								// Strum: for each string that is not muted, a play is posted at j
								// * 25 ms, so six strings span 0 to 125 ms. Each runnable reads
								// stringFrets when it runs and checks the 0 to 4 range, which
								// keeps the soundIds index in bounds.
								if(playSelected && y<chordRects[chordCount-1].bottom) {
									for(int j=0; j<6; j++) {
										if(stringFrets[j] != -1) {
											final int column = j;
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													if(column<=5 && column>=0 && stringFrets[column]<=4 && stringFrets[column]>=0) {
														if (soundsReady()) {
															soundPool.play(soundIds[column][stringFrets[column]], 1, 1, 1, 0, 1.0f);
														}
													}
												}
											}, j*25);
											// Re-arms replay so the next sweep plays even the
											// column that played last.
											needsReplay = true;
										}
									}
								}
							}
						}
					}
					// Any other press made in edit mode, outside the chord buttons, ends edit
					// mode.
					if (editMode) {
						exitEditMode();
					}
				}
			}
		}
		catch (Exception e) {
		}
	}

	private void selectChord(int index) {
		// Reads only the first six characters of the tab: a digit becomes that fret and 'x'
		// becomes -1, so "x32010" gives {-1, 3, 2, 0, 1, 0}. A shorter tab throws
		// StringIndexOutOfBoundsException, and any other character makes parseInt throw.
		selectedChord = index;
		String cstring = chordStrings[index];
		for(int i = 0; i < 6; i++) {
			if(cstring.charAt(i)=='x') {
				stringFrets[i] = -1;
			}
			else {
				stringFrets[i] = Integer.parseInt("" + cstring.charAt(i));
			}
		}
	}

	private void handleRelease(float x, float y) {
		// Clears the pressed looks and re-arms replay for the next press.
		needsReplay = true;
		arrowPressed = false;
		editPressed = false;
		invalidate();
	}

	private void showRootDialog(final int index) {
		// The picked row goes into the chordRoot field before the type dialog opens for the same
		// slot.
		AlertDialog.Builder editChordRoot = new AlertDialog.Builder(context);
		editChordRoot.setTitle(R.string.edit_chord_root_title).setItems(R.array.chordRoot, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				chordRoot = which;
				showChordDialog(index);
			}
		});
		editChordRoot.show();
	}

	/**
	 * chordRoot is the item picked in the root list. Values 0 to 11 select that root's type and
	 * tab arrays, and 12 stores "Open" directly. The saved code is chordRoot + "." + which, the
	 * format parsed by chordNameOf and stringsOf. The chord, selected by the tap that opened the
	 * dialogs, is selected again so that its new frets play.
	 */
	private void showChordDialog(final int index) {
		switch (chordRoot) {
		// Cases 0 to 11 all follow this pattern. The list shows the root's type names, and the
		// picked position indexes both that array and the root's strings array, so each pair of
		// arrays must keep the same order and length.
		case 0:
			AlertDialog.Builder editChordC = new AlertDialog.Builder(context);
			editChordC.setTitle(R.string.edit_chord_title).setItems(R.array.CchordType, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					stringOptions = getResources().getStringArray(R.array.Cstrings);
					chordStrings[index] = stringOptions[which];
					chordTypeOptions = getResources().getStringArray(R.array.CchordType);
					chordNames[index] = chordTypeOptions[which];
					selectChord(index);
					// The key matches the String.format("chord%d") key that loadChords reads; for
					// example, root 9 with type 1 is saved as "9.1". commit writes synchronously
					// before the redraw.
					activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("chord" + index, chordRoot + "." + which).commit();
					invalidate();
				}
			});
			editChordC.show();
			break;
		case 1:
			AlertDialog.Builder editChordC2 = new AlertDialog.Builder(context);
			editChordC2.setTitle(R.string.edit_chord_title).setItems(R.array.C2chordType, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					stringOptions = getResources().getStringArray(R.array.C2strings);
					chordStrings[index] = stringOptions[which];
					chordTypeOptions = getResources().getStringArray(R.array.C2chordType);
					chordNames[index] = chordTypeOptions[which];
					selectChord(index);
					activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("chord" + index, chordRoot + "." + which).commit();
					invalidate();
				}
			});
			editChordC2.show();
			break;
		case 2:
			AlertDialog.Builder editChordD = new AlertDialog.Builder(context);
			editChordD.setTitle(R.string.edit_chord_title).setItems(R.array.DchordType, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					stringOptions = getResources().getStringArray(R.array.Dstrings);
					chordStrings[index] = stringOptions[which];
					chordTypeOptions = getResources().getStringArray(R.array.DchordType);
					chordNames[index] = chordTypeOptions[which];
					selectChord(index);
					activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("chord" + index, chordRoot + "." + which).commit();
					invalidate();
				}
			});
			editChordD.show();
			break;
		case 3:
			AlertDialog.Builder editChordD2 = new AlertDialog.Builder(context);
			editChordD2.setTitle(R.string.edit_chord_title).setItems(R.array.D2chordType, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					stringOptions = getResources().getStringArray(R.array.D2strings);
					chordStrings[index] = stringOptions[which];
					chordTypeOptions = getResources().getStringArray(R.array.D2chordType);
					chordNames[index] = chordTypeOptions[which];
					selectChord(index);
					activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("chord" + index, chordRoot + "." + which).commit();
					invalidate();
				}
			});
			editChordD2.show();
			break;
		case 4:
			AlertDialog.Builder editChordE = new AlertDialog.Builder(context);
			editChordE.setTitle(R.string.edit_chord_title).setItems(R.array.EchordType, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					stringOptions = getResources().getStringArray(R.array.Estrings);
					chordStrings[index] = stringOptions[which];
					chordTypeOptions = getResources().getStringArray(R.array.EchordType);
					chordNames[index] = chordTypeOptions[which];
					selectChord(index);
					activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("chord" + index, chordRoot + "." + which).commit();
					invalidate();
				}
			});
			editChordE.show();
			break;
		case 5:
			AlertDialog.Builder editChordF = new AlertDialog.Builder(context);
			editChordF.setTitle(R.string.edit_chord_title)
					.setItems(R.array.FchordType, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							stringOptions = getResources().getStringArray(R.array.Fstrings);
							chordStrings[index] = stringOptions[which];
							chordTypeOptions = getResources().getStringArray(R.array.FchordType);
							chordNames[index] = chordTypeOptions[which];
							selectChord(index);
							activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("chord" + index, chordRoot + "." + which).commit();
							invalidate();
						}
					});
			editChordF.show();
			break;
		case 6:
			AlertDialog.Builder editChordF2 = new AlertDialog.Builder(context);
			editChordF2.setTitle(R.string.edit_chord_title)
					.setItems(R.array.F2chordType, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							stringOptions = getResources().getStringArray(R.array.F2strings);
							chordStrings[index] = stringOptions[which];
							chordTypeOptions = getResources().getStringArray(R.array.F2chordType);
							chordNames[index] = chordTypeOptions[which];
							selectChord(index);
							activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("chord" + index, chordRoot + "." + which).commit();
							invalidate();
						}
					});
			editChordF2.show();
			break;
		case 7:
			AlertDialog.Builder editChordG = new AlertDialog.Builder(context);
			editChordG.setTitle(R.string.edit_chord_title)
					.setItems(R.array.GchordType, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							stringOptions = getResources().getStringArray(R.array.Gstrings);
							chordStrings[index] = stringOptions[which];
							chordTypeOptions = getResources().getStringArray(R.array.GchordType);
							chordNames[index] = chordTypeOptions[which];
							selectChord(index);
							activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("chord" + index, chordRoot + "." + which).commit();
							invalidate();
						}
					});
			editChordG.show();
			break;
		case 8:
			AlertDialog.Builder editChordG2 = new AlertDialog.Builder(context);
			editChordG2.setTitle(R.string.edit_chord_title)
					.setItems(R.array.G2chordType, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							stringOptions = getResources().getStringArray(R.array.G2strings);
							chordStrings[index] = stringOptions[which];
							chordTypeOptions = getResources().getStringArray(R.array.G2chordType);
							chordNames[index] = chordTypeOptions[which];
							selectChord(index);
							activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("chord" + index, chordRoot + "." + which).commit();
							invalidate();
						}
					});
			editChordG2.show();
			break;
		case 9:
			AlertDialog.Builder editChordA = new AlertDialog.Builder(context);
			editChordA.setTitle(R.string.edit_chord_title).setItems(R.array.AchordType, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					stringOptions = getResources().getStringArray(R.array.Astrings);
					chordStrings[index] = stringOptions[which];
					chordTypeOptions = getResources().getStringArray(R.array.AchordType);
					chordNames[index] = chordTypeOptions[which];
					selectChord(index);
					activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("chord" + index, chordRoot + "." + which).commit();
					invalidate();
				}
			});
			editChordA.show();
			break;
		case 10:
			AlertDialog.Builder editChordA2 = new AlertDialog.Builder(context);
			editChordA2.setTitle(R.string.edit_chord_title)
					.setItems(R.array.A2chordType, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							stringOptions = getResources().getStringArray(R.array.A2strings);
							chordStrings[index] = stringOptions[which];
							chordTypeOptions = getResources().getStringArray(R.array.A2chordType);
							chordNames[index] = chordTypeOptions[which];
							selectChord(index);
							activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("chord" + index, chordRoot + "." + which).commit();
							invalidate();
						}
					});
			editChordA2.show();
			break;
		case 11:
			AlertDialog.Builder editChordB = new AlertDialog.Builder(context);
			editChordB.setTitle(R.string.edit_chord_title).setItems(R.array.BchordType, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					stringOptions = getResources().getStringArray(R.array.Bstrings);
					chordStrings[index] = stringOptions[which];
					chordTypeOptions = getResources().getStringArray(R.array.BchordType);
					chordNames[index] = chordTypeOptions[which];
					selectChord(index);
					activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("chord" + index, chordRoot + "." + which).commit();
					invalidate();
				}
			});
			editChordB.show();
			break;
		case 12:
			// The open chord sounds fret 0 on every string.
			chordStrings[index] = "000000";
			chordNames[index] = "Open";
			selectChord(index);
			activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("chord" + index, "Open").commit();
			invalidate();
			break;
		}
	}

	/**
	 * While edit mode is on, chord taps open the dialogs, the arrow does nothing and sweeps play
	 * nothing.
	 */
	public void toggleEditMode() {
		editMode = !editMode;
		invalidate();
	}

	private void exitEditMode() {
		editMode = false;
		invalidate();
	}

	/**
	 * "Open" returns early. Otherwise the root has two digits when the second character is not
	 * '.', and the type is the next one or two characters, the second taken only if it is a digit.
	 * So "11.0" gives root 11 and type 0, and "9.12" gives root 9 and type 12. As a side effect
	 * the root's type names are left in chordTypeOptions.
	 */
	private String chordNameOf(String chordCode) {
		String root;
		String type;
		if(chordCode.equals("Open")) {
			return "Open";
		}

		root = "" + chordCode.charAt(0);
		if (chordCode.charAt(1) != '.') {
			root += chordCode.charAt(1);
		}

		if (chordCode.charAt(1) == '.') {
			type = "" + chordCode.charAt(2);
			if (chordCode.length() > 3) {
				if (chordCode.charAt(3) >= '0' && chordCode.charAt(3) <= '9') {
					type += chordCode.charAt(3);
				}
			}
		}
		else {
			type = "" + chordCode.charAt(3);
			if (chordCode.length() > 4) {
				if (chordCode.charAt(4) >= '0' && chordCode.charAt(4) <= '9') {
					type += chordCode.charAt(4);
				}
			}
		}
		// Both parts must be numeric, or parseInt throws NumberFormatException.
		int rootInt = Integer.parseInt(root);
		int typeInt = Integer.parseInt(type);

		switch (rootInt) {
		case 0:
			chordTypeOptions = getResources().getStringArray(R.array.CchordType);
			break;
		case 1:
			chordTypeOptions = getResources().getStringArray(R.array.C2chordType);
			break;
		case 2:
			chordTypeOptions = getResources().getStringArray(R.array.DchordType);
			break;
		case 3:
			chordTypeOptions = getResources().getStringArray(R.array.D2chordType);
			break;
		case 4:
			chordTypeOptions = getResources().getStringArray(R.array.EchordType);
			break;
		case 5:
			chordTypeOptions = getResources().getStringArray(R.array.FchordType);
			break;
		case 6:
			chordTypeOptions = getResources().getStringArray(R.array.F2chordType);
			break;
		case 7:
			chordTypeOptions = getResources().getStringArray(R.array.GchordType);
			break;
		case 8:
			chordTypeOptions = getResources().getStringArray(R.array.G2chordType);
			break;
		case 9:
			chordTypeOptions = getResources().getStringArray(R.array.AchordType);
			break;
		case 10:
			chordTypeOptions = getResources().getStringArray(R.array.A2chordType);
			break;
		case 11:
			chordTypeOptions = getResources().getStringArray(R.array.BchordType);
		}
		// typeInt must be a valid position in the root's array, or the lookup throws.
		return chordTypeOptions[typeInt];
	}
	/**
	 * Uses the same code parsing as chordNameOf but returns the six-character tab, "000000" for
	 * "Open", and leaves the root's tab list in stringOptions.
	 */
	private String stringsOf(String chordCode) {
		String root;
		String type;
		if(chordCode.equals("Open")) {
			return "000000";
		}

		root = "" + chordCode.charAt(0);
		if (chordCode.charAt(1) != '.') {
			root += chordCode.charAt(1);
		}

		if (chordCode.charAt(1) == '.') {
			type = "" + chordCode.charAt(2);
			if (chordCode.length() > 3) {
				if (chordCode.charAt(3) >= '0' && chordCode.charAt(3) <= '9') {
					type += chordCode.charAt(3);
				}
			}
		}
		else {
			type = "" + chordCode.charAt(3);
			if (chordCode.length() > 4) {
				if (chordCode.charAt(4) >= '0' && chordCode.charAt(4) <= '9') {
					type += chordCode.charAt(4);
				}
			}
		}
		int rootInt = Integer.parseInt(root);
		int typeInt = Integer.parseInt(type);

		switch (rootInt) {
		case 0:
			stringOptions = getResources().getStringArray(R.array.Cstrings);
			break;
		case 1:
			stringOptions = getResources().getStringArray(R.array.C2strings);
			break;
		case 2:
			stringOptions = getResources().getStringArray(R.array.Dstrings);
			break;
		case 3:
			stringOptions = getResources().getStringArray(R.array.D2strings);
			break;
		case 4:
			stringOptions = getResources().getStringArray(R.array.Estrings);
			break;
		case 5:
			stringOptions = getResources().getStringArray(R.array.Fstrings);
			break;
		case 6:
			stringOptions = getResources().getStringArray(R.array.F2strings);
			break;
		case 7:
			stringOptions = getResources().getStringArray(R.array.Gstrings);
			break;
		case 8:
			stringOptions = getResources().getStringArray(R.array.G2strings);
			break;
		case 9:
			stringOptions = getResources().getStringArray(R.array.Astrings);
			break;
		case 10:
			stringOptions = getResources().getStringArray(R.array.A2strings);
			break;
		case 11:
			stringOptions = getResources().getStringArray(R.array.Bstrings);
		}
		return stringOptions[typeInt];
	}

	private boolean soundsReady() {
		// 30 is six strings times five fret samples, matching the table that loadSounds fills.
		return soundsLoaded == 30;
	}

	public void recycleBackground() {
		// Once recycled, the bitmap must not be drawn again, so this is meant for when the view
		// will no longer draw.
		if(background!=null) {
			background.recycle();
		}
	}
	private String defaultChord(int index) {
		// Slot defaults: 0 to 13 pair roots 0, 2, 4, 5, 7, 9 and 11 with types 0 and 1, slot 14 is
		// "Open", and 15 to 24 pair roots 1, 3, 6, 8 and 10 with types 0 and 1. Any index above 24
		// gets "12.0".
		switch(index) {
			case 0: return "0.0";
			case 1: return "0.1";
			case 2: return "2.0";
			case 3: return "2.1";
			case 4: return "4.0";
			case 5: return "4.1";
			case 6: return "5.0";
			case 7: return "5.1";
			case 8: return "7.0";
			case 9: return "7.1";
			case 10: return "9.0";
			case 11: return "9.1";
			case 12: return "11.0";
			case 13: return "11.1";
			case 14: return "Open";
			case 15: return "1.0";
			case 16: return "1.1";
			case 17: return "3.0";
			case 18: return "3.1";
			case 19: return "6.0";
			case 20: return "6.1";
			case 21: return "8.0";
			case 22: return "8.1";
			case 23: return "10.0";
			case 24: return "10.1";
			default: return "12.0";
		}
	}
}

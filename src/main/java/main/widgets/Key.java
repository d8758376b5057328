/*
 * Builds one dialer key from custom XML attributes read with no namespace. It inflates a key
 * layout, fills a top label and an optional bottom label or image, and sets margins, text sizes,
 * background and a key code. On touch-down it plays the matching DTMF tone, but only once
 * enableTones has been called, and sends a synthetic key-down event to the activity given to
 * setTargetActivity; when that activity is a CallActivity, the digit also goes to
 * sendDTMFToServer. A key marked autorepeat keeps sending the event every 100 ms after a long
 * press, until the finger lifts or stopAutorepeat is called.
 */
package main.widgets;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.R;
import main.activities.CallActivity;
import main.utils.ScreenUtil;

public class Key extends LinearLayout {
    private int keyCode;
    private int tone;
    private Activity targetActivity;
    /**
     * One tone generator is shared by every key, on the DTMF audio stream at volume 50 out of 100.
     */
    private static ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 50);
    TextView keyTop;
    TextView keyBottom;
    /**
     * Stays false until enableTones is called, so keys are silent by default.
     */
    private boolean toneEnabled = false;
    private boolean autorepeat = false;
    /**
     * Set by stopAutorepeat and read once by the autorepeater, which clears it and then stops
     * reposting itself.
     */
    private boolean stopRepeating;
    /**
     * Serves both as the repeat interval in milliseconds and as the tone length.
     */
    private static final int AUTOREPEAT_DELAY = 100;

    private Runnable autorepeater;
    public Key(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every attribute is read with a null namespace, so the XML must use plain attribute
        // names. Without attrs nothing is inflated, the label fields stay null, and the key only
        // becomes clickable.
        if (attrs != null) {
            int layoutId = attrs.getAttributeResourceValue(null, "layout", R.layout.key);
            LayoutInflater.from(context).inflate(layoutId, this, true);

            keyTop = (TextView) findViewById(R.id.keyTop);
            String text = attrs.getAttributeValue(null, "top");
            keyTop.setText(text);

            int drawableId = attrs.getAttributeResourceValue(null, "image", 0);
            keyTop.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
            keyBottom = (TextView) findViewById(R.id.keyBottom);

            String bottomText = attrs.getAttributeValue(null, "bottom");
            if (bottomText != null) keyBottom.setText(bottomText);

            text = attrs.getAttributeValue(null, "bottom_scale");
            if (text != null) {
                // bottom_scale and top_scale must be whole numbers, because parseInt throws on
                // anything else; they are applied in dip, so "14" gives 14 dip.
                int sp = Integer.parseInt(text);
                keyBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
            }

            text = attrs.getAttributeValue(null, "top_scale");
            if (text != null) {
                int sp = Integer.parseInt(text);
                keyTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
            }

            // drawableId is reused here for the bottom image, and a bottom image replaces any
            // bottom text.
            drawableId = attrs.getAttributeResourceValue(null, "bottom_image", 0);
            if (drawableId != 0) {
                keyBottom.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
                keyBottom.setText("");
            }

            // Margins are raw pixel values, placed above and below the top label.
            int topMargin = 0;
            text = attrs.getAttributeValue(null, "topMargin");
            if (text != null) topMargin = Integer.parseInt(text);

            int bottomMargin = 0;
            text = attrs.getAttributeValue(null, "bottomMargin");
            if (text != null) bottomMargin = Integer.parseInt(text);

            LinearLayout.LayoutParams marginLayoutParams = (LayoutParams) keyTop.getLayoutParams();
            marginLayoutParams.setMargins(0, topMargin, 0, bottomMargin);
            keyTop.setLayoutParams(marginLayoutParams);

            // The bottom label leaves the layout only when it has neither an image nor text.
            if (drawableId == 0 && bottomText == null) {
                keyBottom.setVisibility(GONE);
            }

            int bgId = attrs.getAttributeResourceValue(null, "background", 0);
            if (bgId != 0) {
                findViewById(R.id.container).setBackgroundResource(bgId);
            }

            // Only the presence of a textColor resource is checked; both labels then get the same
            // dialer key color list whatever resource was given.
            if (attrs.getAttributeResourceValue(null, "textColor", 0) != 0) {
                keyTop.setTextColor(getResources().getColorStateList(R.color.dialer_key_text_color));
                keyBottom.setTextColor(getResources().getColorStateList(R.color.dialer_key_text_color));
            }

            keyCode = attrs.getAttributeIntValue(null, "keycode", 0);
            // Keys whose code has no DTMF tone get -1, which playTone treats as silent.
            tone = toneFor(keyCode);
            autorepeat = attrs.getAttributeBooleanValue(null, "autorepeat", false);

            if (autorepeat) {
                setLongClickable(true);
                setOnLongClickListener(new OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        // Returning true consumes the long click; the runnable then dispatches at
                        // once and reschedules itself.
                        getHandler().post(autorepeater);
                        return true;
                    }
                });

                autorepeater = new Runnable() {
                    public void run() {
                        // A pending stop request is used up here: the flag is reset for the next
                        // long press, and the loop ends because nothing is reposted.
                        if (stopRepeating) {
                            stopRepeating = false;
                        } else {
                            dispatchEvent();
                            // The handler is null once the view is detached, which also ends the
                            // loop.
                            if (getHandler()!=null){
                                getHandler().postDelayed(this, AUTOREPEAT_DELAY);
                            }
                        }
                    }
                };
            }

            //Scale layout for small screen devices
            int screenWidth = ScreenUtil.getScreenWidth(context);
            // At a screen width of 320 or less, text sizes and margins shrink to 75 percent;
            // getTextSize is in pixels, so a 40 px label becomes 30 px and a topMargin of 8
            // becomes 6.
            if(screenWidth <= 320){
                float textKeyTopSize = keyTop.getTextSize();
                float textKeyBottomSize = keyBottom.getTextSize();
                keyTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, textKeyTopSize * 0.75f);
                keyBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, textKeyBottomSize * 0.75f);
                marginLayoutParams.setMargins(0, (int) (topMargin * 0.75f), 0, (int) (bottomMargin * 0.75f));
                keyTop.setLayoutParams(marginLayoutParams);
            }
        }

        setClickable(true);
    }
    
    public Key(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // The key acts on touch-down rather than on click, and super still gets every event so
            // click and long-click detection keep working.
            case MotionEvent.ACTION_DOWN:
                playTone();
                dispatchEvent();
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger removes the pending repeat post directly, whereas
                // stopAutorepeat only flags the next run.
                if (autorepeat) getHandler().removeCallbacks(autorepeater);
                break;
        }

        return super.onTouchEvent(motionEvent);
    }

    public void setTargetActivity(Activity activity) {
        targetActivity = activity;
    }

    public void stopAutorepeat() {
        if (autorepeat) stopRepeating = true;
    }

    /**
     * A key code of 0 sends nothing; otherwise targetActivity must already be set. Only a key-down
     * is sent, never a key-up, with the same down and event time and the soft-keyboard and
     * keep-touch-mode flags.
     */
    private void dispatchEvent() {
        if (keyCode != 0) {
            long time = System.currentTimeMillis();
            KeyEvent event = new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            targetActivity.dispatchKeyEvent(event);
        }
    }

    /**
     * The server DTMF call happens only together with a played tone, so with tones disabled
     * nothing goes to the call screen.
     */
    private void playTone() {
        if (toneEnabled && tone != -1) {
            toneGenerator.startTone(tone, AUTOREPEAT_DELAY);
            if(targetActivity instanceof CallActivity){
                ((CallActivity)targetActivity).sendDTMFToServer(keyCode);
            }
        }
    }

    public void enableTones() {
        toneEnabled = true;
    }

    /**
     * Keycodes 0 to 9, star and pound are consecutive and map onto the DTMF tones in the same
     * order. KEYCODE_5 is 12, and 12 - 7 + TONE_DTMF_0 (0) gives 5, which is TONE_DTMF_5;
     * KEYCODE_STAR (17) gives 10, TONE_DTMF_S.
     */
    private static int toneFor(int keyCode) {
        if (keyCode < KeyEvent.KEYCODE_0 || keyCode > KeyEvent.KEYCODE_POUND) return -1; // only digits, '*' or '#' allowed
        return keyCode - KeyEvent.KEYCODE_0 + ToneGenerator.TONE_DTMF_0;
    }
}

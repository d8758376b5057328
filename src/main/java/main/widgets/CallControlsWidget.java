/*
 * In-call control bar that turns taps on its end-call, speaker, mute, dialpad and hide-keyboard
 * views into integer codes passed to a single listener. Speaker and mute keep their on/off state
 * in each view's selected flag and send a different code for each direction. The dialpad and
 * hide-keyboard buttons swap the shared caller-name field between the caller's name and the digits
 * typed during the call. Both strings are kept in fields, so each switch restores the other's
 * text. setCallerNameView must be called before either of those buttons is tapped.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.R;

public class CallControlsWidget extends FrameLayout implements
        View.OnClickListener {

    /**
     * Receives all codes; codes are dropped while it is null.
     */
    private IOnCallActionTrigger onTriggerListener;
    private RelativeLayout incallButtonsContainer, incallDialpadLayout;
    private LinearLayout bottomButtonsContainer;
    private EditText callerNameView;
    /**
     * callerDTMF holds the digits typed on the dialpad, and callerNameOrNumber holds the name
     * shown before the dialpad opened.
     */
    private String callerDTMF,callerNameOrNumber;
    /**
     * Makes the first key pressed on the open dialpad clear the field once; it is never set back
     * to true.
     */
    private boolean firstKey=true;
    private boolean callEnded=false;

    public CallControlsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated here, so the views looked up in onFinishInflate already exist.
        LayoutInflater.from(context).inflate(R.layout.in_call_controls, this, true);



    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        incallButtonsContainer = (RelativeLayout) findViewById(R.id.incallButtonsContainer);
        incallDialpadLayout = (RelativeLayout) findViewById(R.id.end_hide_layout);
        bottomButtonsContainer=(LinearLayout)findViewById(R.id.bottomButtonsContainer);


        // OnClickListeners
        LinearLayout dialpadButton = (LinearLayout) findViewById(R.id.dialpadButton);
        LinearLayout speakerButton = (LinearLayout) findViewById(R.id.speakerButton);
        LinearLayout muteButton = (LinearLayout) findViewById(R.id.muteButton);
        Button endCallButton = (Button) findViewById(R.id.endcall_big_btn);
        TextView hideKeyboardView = (TextView) findViewById(R.id.hideKeyboard);

        endCallButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        dialpadButton.setOnClickListener(this);
        hideKeyboardView.setOnClickListener(this);

    }

    public void setCallerNameView(EditText callerNameView) {
        this.callerNameView=callerNameView;
        this.callerNameView.setOnKeyListener( new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(incallDialpadLayout.getVisibility()==View.VISIBLE) {
                    if(firstKey) {
                        ((TextView) v).setText(null);
                        firstKey = false;
                    }
                }
                // Returning false lets the key still reach the field.
                return false;
            }
        });
    }


    public void setOnTriggerListener(IOnCallActionTrigger listener) {
        onTriggerListener = listener;
    }

    private void dispatchTriggerEvent(int whichHandle) {
        if (onTriggerListener != null) {
            onTriggerListener.onTrigger(whichHandle);
        }
    }

    @Override
    public void onClick(View v) {

        final int viewID = v.getId();

        if(viewID==R.id.endcall_big_btn){
            callEnded=true;
            dispatchTriggerEvent(3);
        }
        else if (viewID == R.id.speakerButton) {
            // Selected means on: turning the speaker on sends 8, and turning it off sends 9.
            if(v.isSelected()) {
                v.setSelected(false);
                dispatchTriggerEvent(9);
            }else{
                v.setSelected(true);
                dispatchTriggerEvent(8);
            }
        } else if (viewID == R.id.muteButton) {
            // Turning mute on sends 4, and turning it off sends 5.
            if(v.isSelected()) {
                v.setSelected(false);
                dispatchTriggerEvent(5);
            }else{
                v.setSelected(true);
                dispatchTriggerEvent(4);
            }
        } else if (viewID == R.id.dialpadButton) {
            callerNameOrNumber=callerNameView.getText().toString();
            // On the first opening, the dialpad text starts as the shown name; afterwards, the
            // digits saved by hide-keyboard are restored.
            if (callerDTMF== null) {
                callerDTMF = callerNameOrNumber;
            }
            callerNameView.setText(callerDTMF);
            callerNameView.setFocusable(true);
            callerNameView.setFocusableInTouchMode(true);
            callerNameView.requestFocus();
            callerNameView.setSelection(callerNameView.getText().length());
            incallButtonsContainer.setVisibility(INVISIBLE);
            incallDialpadLayout.setVisibility(VISIBLE);
            dispatchTriggerEvent(23);
        } else if(viewID==R.id.hideKeyboard){
            // Saves the typed digits before putting the name back.
            callerDTMF=callerNameView.getText().toString();
            callerNameView.setText(callerNameOrNumber);
            callerNameView.setFocusable(false);
            incallButtonsContainer.setVisibility(VISIBLE);
            incallDialpadLayout.setVisibility(GONE);
            dispatchTriggerEvent(24);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware end-call key sends the same code 3 as the end-call button.
        if(keyCode == KeyEvent.KEYCODE_ENDCALL){
            dispatchTriggerEvent(3);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showInCallButton(boolean isVisible){
        bottomButtonsContainer.setVisibility(isVisible?VISIBLE:GONE);
    }

}

/*
 * Edit field with a clear button, built from an inflated layout and configured from plain XML
 * attributes read without a namespace. A text watcher shows the button only while the field holds
 * text. A click on the button empties the field, which lets the watcher hide the button again.
 * Most public methods forward to the inner field, so callers treat this layout as the field. Two
 * methods keep the soft keyboard closed while still letting touches place the cursor.
 */
package main.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import main.R;

public class ClearableEditText extends RelativeLayout {

	CloseActivityOnBackpressEditText edit_text;
	LayoutInflater inflater = null; 
	Button btn_clear;
	Key clearKey;
	
	public ClearableEditText(Context context) {
		// This constructor inflates nothing, so edit_text and btn_clear stay null; only the XML
		// constructor builds the child views.
		super(context);

	}
	
	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.clearable_edit_text, this, true);
        edit_text = (CloseActivityOnBackpressEditText)findViewById(R.id.clearable_edit);
        btn_clear = (Button)findViewById(R.id.clearable_button_clear);
        // Hidden until text is entered, because the watcher below only reacts to later changes.
        btn_clear.setVisibility(View.INVISIBLE);
        
        int resId = attrs.getAttributeResourceValue(null, "hint",0);
		// A hint resource id of 0 means the attribute is absent.
		if(resId!=0)
			edit_text.setHint(resId);
		
		resId = attrs.getAttributeResourceValue(null, "background",0);
		if(resId!=0){
			// The background goes on the inner field's parent rather than on the field.
			View parent=(View)edit_text.getParent();
			parent.setBackgroundResource(resId);
		}
		
		// Read as a plain integer and applied in dip, so textSize="18" gives 18dip.
		resId = attrs.getAttributeIntValue(null, "textSize",0);
		if(resId!=0){
			edit_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,resId);
		}
		
		resId = attrs.getAttributeIntValue(null, "maxLength",0);
		if(resId!=0){
			// The length filter replaces every filter already on the field.
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(resId);
			edit_text.setFilters(filters);
		}
		
		boolean bool = attrs.getAttributeBooleanValue(null, "removeEditTextBackground",false);
		if(bool)
			edit_text.setBackgroundColor(Color.TRANSPARENT);
		
		String capSetting=attrs.getAttributeValue(null, "capitalize");
		// Each choice replaces the whole input type with the value shown. "numeric" also
		// swaps the key listener so only digits are accepted. Unknown values leave the type as is.
		if(capSetting!=null){
			if(capSetting.equals("characters")){
				edit_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			}else if(capSetting.equals("numeric")){
				edit_text.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
				edit_text.setKeyListener(new DigitsKeyListener());
			}
			else if(capSetting.equals("phone")){
				edit_text.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			else if(capSetting.equals("emailAddress")){
				edit_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
		}

       // Despite its name, clearText only installs the click handler that empties the field.
       clearText();
       showHideClearButton();
	}
	
	void clearText(){
		btn_clear.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) {
					edit_text.setText("");
				}
			});
	}
	
	void showHideClearButton(){
		edit_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptying the field also stops auto-repeat on the key given to addClearKey, if
				// there is one.
				if(s.length()>0) 
					btn_clear.setVisibility(View.VISIBLE);
				
				else { 
					btn_clear.setVisibility(View.INVISIBLE);
					if(clearKey!=null) 
						clearKey.stopAutorepeat();
				} 
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	public void addTextChangedListener(TextWatcher watcher){
		edit_text.addTextChangedListener(watcher);
	}
	
	public void removeTextChangedListener(TextWatcher watcher){
		edit_text.removeTextChangedListener(watcher);
	}
	
	public Editable getText(){
		return edit_text.getText();
	}
	
	public void setError(String error){
		edit_text.setError(error);
	}
	
	public void setHint(String hint){
		edit_text.setHint(hint);
	}
	
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener){
		edit_text.setOnFocusChangeListener(listener);
	}
	
	public void setText(String text){
		edit_text.setText(text);
	}

	public void disableSoftKeyboard(){
		    edit_text.setClickable(true);
		
		    // setTextIsSelectable needs API 11, hence the version check.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		    	edit_text.setTextIsSelectable(true);
		
		    edit_text.setOnTouchListener(new View.OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            // Only ACTION_UP is forwarded, with the input type set to TYPE_NULL, so the
		            // tap places the cursor without opening the keyboard. All events are consumed,
		            // so DOWN and MOVE never reach the field.
		            if (event.getAction() == MotionEvent.ACTION_UP) {
		            	edit_text.requestFocus();
			        	int inType = edit_text.getInputType();       // Backup the input type
			        	edit_text.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
			        	edit_text.onTouchEvent(event);               // Call native handler
			        	edit_text.setInputType(inType);              // Restore input type
			    		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			    		imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
		            }
		            return true;
		        }
		
		    });
		
		    edit_text.setOnLongClickListener(new View.OnLongClickListener(){
		
				@Override
				public boolean onLongClick(View v) {
					// Consuming the long click keeps the selection menu from appearing.
					return true;
				}
		    	
		    });
	}
	
	@Override
	public boolean hasFocus(){
		// Reports the inner field's focus, matching the forwarded focus listener.
		return edit_text.hasFocus();
	}
	
	public void disableSoftKeyboardWithLongClink(final Activity activity){
	    // Unlike disableSoftKeyboard, every touch event is passed through and no focus is
	    // requested. The hide call uses the field's own window token.
	    edit_text.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
            	int inType = edit_text.getInputType();       // Backup the input type
            	edit_text.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
            	edit_text.onTouchEvent(event);               // Call native handler
            	edit_text.setInputType(inType);              // Restore input type
        		// The activity's InputMethodManager is used here, whereas disableSoftKeyboard uses
        		// the view context's.
        		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
	            return true;
	        }

	    });
	}
	
	public void setSelection(int pos){
		edit_text.setSelection(pos);
	}

	public void addClearKey(Key key) {
		clearKey=key;
	}

	/**
	 * Passes the activity to the inner field for its back-press handling.
	 */
	public void setActivityToCloseOnBackPress(Activity activity) {
        edit_text.setActivity(activity);
    }

	
}

/*
 * TextView that picks its font from bundled asset files and records in isBold whether a bold face
 * was applied.
 */
package main.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CallingCardTextView extends AppCompatTextView {
	
	boolean isBold=false;
	boolean isItalic=false;
	Context context;
	
	public boolean isBold() {
		return isBold;
	}
	
	public boolean isItalic() {
		return isItalic;
	}
	
	/**
	 * When built from code, the view always starts with the regular face.
	 */
	public CallingCardTextView(Context context){
		super(context);
		this.context=context;
		setNormal();
	}

	public CallingCardTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context=context;
		// Read without a namespace. "bold" and "semi-bold", in any case, pick OpenSans faces; any
		// other value picks the regular Roboto face; a missing attribute keeps the default
		// typeface.
		String fontface=attrs.getAttributeValue(null, "typeFace");
		
		if(fontface!=null){
			if(fontface.equalsIgnoreCase("bold"))
				setBold();
			else if(fontface.equalsIgnoreCase("semi-bold"))
				setSemiBold();
			else
				setNormal();
		}		
	}

	public void setNormal() {
		setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
		isBold=false;
	}
	
	public void setBold() {
		setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf"));
		isBold=true;
	}

    public void setSemiBold() {
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf"));
        // Semi-bold also reports isBold as true.
        isBold=true;
    }
}

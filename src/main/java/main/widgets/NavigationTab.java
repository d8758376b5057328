/*
 * Builds a navigation tab from the tab layout, showing the icon and name given by the icon and
 * name attributes. Either side divider can be hidden by attribute, and the top line shows only
 * while the tab is not selected.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.R;

public class NavigationTab extends RelativeLayout {

	View rootView;
	ImageView tabImage;
	TextView tabName;
	View topLine;
	View leftDivider;
	View rightDivider;
	
	public NavigationTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		rootView = LayoutInflater.from(context).inflate(R.layout.tab, this, true);
		
		tabImage = (ImageView)rootView.findViewById(R.id.icon);
		tabName = (TextView)rootView.findViewById(R.id.name);
		
		topLine = rootView.findViewById(R.id.topLine);
		
		leftDivider = rootView.findViewById(R.id.leftDivider);
		rightDivider = rootView.findViewById(R.id.rightDivider);
		
		// These defaults apply when attrs is null or when an attribute is missing.
		int tabIcon = R.drawable.icon;
		int tabNameResId = R.string.app_name;
		
		if (attrs != null) {
			tabIcon = attrs.getAttributeResourceValue(null, "icon", R.drawable.icon);
			// name must be a string resource id, because it is passed to setText as a resource.
			tabNameResId = attrs.getAttributeResourceValue(null, "name", R.string.app_name);
			if (attrs.getAttributeBooleanValue(null, "hideLeftDivider", false)) leftDivider.setVisibility(View.GONE);
			if (attrs.getAttributeBooleanValue(null, "hideRightDivider", false)) rightDivider.setVisibility(View.GONE);
		}		
		
		tabImage.setImageResource(tabIcon);
		tabName.setText(tabNameResId);
	}
	
	@Override
	public void setSelected(boolean selected) {
		// super runs first so the selected state still reaches the child views.
		super.setSelected(selected);
		
		if (selected) {
			topLine.setVisibility(GONE);			
		} else {
			topLine.setVisibility(VISIBLE);
		}
	}
}

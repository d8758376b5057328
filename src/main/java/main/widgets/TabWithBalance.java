package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.R;

/**
 * The account tab: a navigation tab (same unprefixed attributes as NavigationTab: icon, name,
 * hideLeftDivider, hideRightDivider) that also shows the account balance.
 */
public class TabWithBalance extends RelativeLayout {

	private final TextView balance;
	private final View topLine;

	public TabWithBalance(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tab_with_balance, this, true);
		balance = (TextView) findViewById(R.id.tabBalance);
		topLine = findViewById(R.id.topLine);

		((ImageView) findViewById(R.id.icon)).setImageResource(attrs.getAttributeResourceValue(null, "icon", R.drawable.icon));
		((TextView) findViewById(R.id.name)).setText(attrs.getAttributeResourceValue(null, "name", R.string.account));
		if (attrs.getAttributeBooleanValue(null, "hideLeftDivider", false)) findViewById(R.id.leftDivider).setVisibility(GONE);
		if (attrs.getAttributeBooleanValue(null, "hideRightDivider", false)) findViewById(R.id.rightDivider).setVisibility(GONE);
	}

	public void setBalance(String value) {
		balance.setText(value);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		topLine.setVisibility(selected ? GONE : VISIBLE);
	}
}

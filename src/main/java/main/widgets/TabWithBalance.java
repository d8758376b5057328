package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import main.R;
import main.utils.tracking.PulsateUtil;

/**
 * The account tab: a navigation tab that also shows the account balance under its label, and a dot while
 * the feed on the account screen has unread cards.
 */
public class TabWithBalance extends NavigationTab implements PulsateUtil.IconBadgeChangeListener {

	private final TextView balance;
	private final View badge;

	public TabWithBalance(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tab_with_balance, (ViewGroup) findViewById(R.id.tabContent), true);
		balance = (TextView) findViewById(R.id.tabBalance);
		badge = findViewById(R.id.tabBadge);
	}

	// Registered only while attached, so a closed screen's tab is released and no longer called.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		PulsateUtil.getInstance().addListener(this);
		onIconBadgeStateChanged();
	}

	@Override
	protected void onDetachedFromWindow() {
		PulsateUtil.getInstance().removeListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onIconBadgeStateChanged() {
		// The unread count may arrive on a background thread: the view changes on the UI thread.
		post(() -> badge.setVisibility(PulsateUtil.getInstance().hasNew() ? VISIBLE : GONE));
	}

	public void setBalance(String value) {
		balance.setText(value);
	}
}

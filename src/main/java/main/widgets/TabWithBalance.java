package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import main.R;

/**
 * The account tab: a navigation tab that also shows the account balance under its label.
 */
public class TabWithBalance extends NavigationTab {

	private final TextView balance;

	public TabWithBalance(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tab_with_balance, (ViewGroup) findViewById(R.id.tabContent), true);
		balance = (TextView) findViewById(R.id.tabBalance);
	}

	public void setBalance(String value) {
		balance.setText(value);
	}
}

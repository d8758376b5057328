/*
 * Hosts a subclass's layout inside a shared base_titled frame that has a title view and an info
 * button. onCreate inflates the frame and looks up its content container, and the overridden
 * setContentView then inflates the subclass layout into that container. The info button opens the
 * customer-support screen, and it is hidden when getHelpMessage returns 0.
 */
package main.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import main.R;

public abstract class BaseTitledActivity extends BaseActivity {

	private ViewGroup content;
	private TextView title;
	
	protected abstract int getTitleResourceId();
	protected abstract int getHelpMessage();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the super version because this class overrides setContentView to inflate into
		// content, which is still unset at this point.
		super.setContentView(R.layout.base_titled);

		content = (ViewGroup) findViewById(R.id.content);
		title = (TextView) findViewById(R.id.title);
		title.setText(getTitleResourceId());
		// A help message id of 0 means there is no help text, so the info button is hidden, while
		// its space stays reserved because it is INVISIBLE rather than GONE.
		if (getHelpMessage() == 0) {
			View infoButton = findViewById(R.id.info_button);
			infoButton.setVisibility(View.INVISIBLE);
		}
	}
	
	public void onInfoButtonClick(View v) {
		
		startActivity(new CustomerSupportActivity.IntentBuilder(this)
		.withTitle(generateHelpTitle(title.getText()))
		.withMessage(getHelpMessage()).build());

	}

    private String generateHelpTitle(CharSequence title2) {
    	// Builds the help title from the help string and the text currently shown in the title
    	// view, with a space between them.
    	return getString(R.string.help) + " " + title.getText();
	}

	@Override
	public void setContentView(int layoutResId) {
		LayoutInflater inflater = (LayoutInflater) this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutResId, content);
	}
	
}

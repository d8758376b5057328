/*
 * Shows a web page in a WebView, taking the URL and an optional action bar title from the "url"
 * and "title" intent extras. onCreate runs the steps in a fixed order: read the extras, show a
 * progress dialog and set up the WebView, attach the client, then load. The client shows the
 * progress dialog when each page starts and cancels it when the page finishes, and onDestroy
 * dismisses it if it is still showing.
 */
package main.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import main.R;

public class BrowserActivity extends AppCompatActivity {

	WebView webView;
	ProgressDialog dialog;
	/**
	 * Stays at its initial value when the intent has no "url" extra.
	 */
	String urlToLoad = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_activity);
		setUrlAndTitle();
		// Must run before setWebViewClient, because it is the step that assigns webView.
		initializeActivity();
		setWebViewClient();
		loadUrl();

	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would stay attached to a window
		// that is going away, so it is dismissed first.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home)
			finish();
		// Returns true for every item, so each menu selection is consumed here, and only the up
		// button does anything.
		return true;
	}

	protected void setUrlAndTitle() {

		if (getIntent().getStringExtra("url") != null)
			urlToLoad = getIntent().getStringExtra("url");

		// The action bar, up arrow and transparent icon are changed only when a title extra is
		// present.
		if (getIntent().getStringExtra("title") != null) {
			ActionBar mAction = getSupportActionBar();
			mAction.setTitle(getIntent().getStringExtra("title"));
			mAction.setDisplayHomeAsUpEnabled(true);
			mAction.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	protected void initializeActivity() {

		// The dialog is shown here at once, and it is shown again for each later page load by
		// onPageStarted.
		dialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		webView = (WebView) findViewById(R.id.webView);

		// JavaScript and DOM storage are enabled for pages that need them to render.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

	}

	protected void setWebViewClient() {
		webView.setWebViewClient(new TescoWebViewClient());

	}

	protected void loadUrl() {

		webView.loadUrl(urlToLoad);

	}

	protected class TescoWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Showing a dialog for a finishing activity would attach it to a window that is going
			// away, so this case is skipped.
			if (!isFinishing()) {
				dialog.show();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {

			super.onReceivedSslError(view, handler, error);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Cancels the dialog for each finished page, so each onPageStarted is paired with one
			// close here.
			dialog.cancel();

		}

	}

}

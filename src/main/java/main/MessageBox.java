package main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A message dialog built in chained calls. Without buttons of its own it gets an OK button. The
 * runnable given to then() runs once the dialog goes away, however it is closed. Nothing is shown
 * when the activity is null or finishing.
 */
public class MessageBox {

	private final Activity activity;
	private final AlertDialog.Builder builder;
	private Runnable then;
	private boolean hasButtons;

	public MessageBox(Activity activity) {
		this.activity = activity;
		this.builder = activity == null ? null : new AlertDialog.Builder(activity);
	}

	public MessageBox withMessage(String message) {
		if (builder != null)
			builder.setMessage(message);
		return this;
	}

	public MessageBox withMessage(int messageId) {
		return withMessage(activity == null ? null : activity.getString(messageId));
	}

	/**
	 * Uses the text of defaultMessageId when the message is null or empty, as with error texts
	 * from the backend.
	 */
	public MessageBox withMessage(String message, int defaultMessageId) {
		return TextUtils.isEmpty(message) ? withMessage(defaultMessageId) : withMessage(message);
	}

	public MessageBox setTitle(String title) {
		if (builder != null)
			builder.setTitle(title);
		return this;
	}

	public MessageBox then(Runnable then) {
		this.then = then;
		return this;
	}

	public MessageBox setPositiveButton(String text, Runnable action) {
		if (builder != null)
			builder.setPositiveButton(text, listener(action));
		hasButtons = true;
		return this;
	}

	public MessageBox setNegativeButton(String text, Runnable action) {
		if (builder != null)
			builder.setNegativeButton(text, listener(action));
		hasButtons = true;
		return this;
	}

	public MessageBox setNeutralButton(String text, Runnable action) {
		if (builder != null)
			builder.setNeutralButton(text, listener(action));
		hasButtons = true;
		return this;
	}

	public MessageBox setCancelable(boolean cancelable) {
		if (builder != null)
			builder.setCancelable(cancelable);
		return this;
	}

	public void show() {
		if (activity == null || activity.isFinishing())
			return;
		if (!hasButtons)
			builder.setPositiveButton(android.R.string.ok, null);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (then != null)
					then.run();
			}
		});
		builder.show();
	}

	private static DialogInterface.OnClickListener listener(final Runnable action) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (action != null)
					action.run();
			}
		};
	}
}

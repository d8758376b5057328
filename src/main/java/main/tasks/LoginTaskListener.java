package main.tasks;

/**
 * Told when a login has succeeded.
 */
public interface LoginTaskListener {
	void onDone();
}

package main.tasks;

/**
 * An activity that shows a ProgressTask's progress itself.
 */
public interface ProgressListener {
	void startProgress();

	void stopProgress();
}

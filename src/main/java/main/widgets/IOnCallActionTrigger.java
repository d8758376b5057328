package main.widgets;

/**
 * Receives the in-call control that was triggered, as the handle id CallControlsWidget dispatches.
 */
public interface IOnCallActionTrigger {
    void onTrigger(int whichHandle);
}

/*
 * Callback invoked with no arguments once a balance update finishes.
 */
package main.tasks;

public interface BalanceUpdateCallback {
    void onBalanceUpdated();
}

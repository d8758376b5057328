/*
 * Single-method callback that is passed an unread count as an int.
 */
package com.obvora.external.pulsate.listener;

public interface IPulsateUnreadCountUpdateListener {
    void onUnreadCountUpdate(int unreadCount);
}

/*
 * Listener receiving a marked key and changes of the edit-mode flag.
 */
package com.renvanor.infoplay.listener;

public interface SubscriptionMarkedI {
    public void onSubscriptionMarked(String key);
    public void onMarkedStateChanged(boolean inEditMode);
}

/*
 * Declares one no-argument callback, onConfirm, run when an action is confirmed.
 */
package com.tornenex.tracker.familyfagment;

public interface FamilyActionCallback {
    void onConfirm();
}

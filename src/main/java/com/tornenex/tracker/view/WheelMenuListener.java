/*
 * Interface with no members, so implementing it adds no methods.
 */
package com.tornenex.tracker.view;

public interface WheelMenuListener {
}

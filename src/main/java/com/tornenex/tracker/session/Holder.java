/*
 * Declares an empty final class with no fields or methods.
 */
package com.tornenex.tracker.session;

public final class Holder {
}

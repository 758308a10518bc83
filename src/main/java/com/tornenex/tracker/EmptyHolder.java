/*
 * Declares a public final class with no members or behavior.
 */
package com.tornenex.tracker;

public final class EmptyHolder {
}

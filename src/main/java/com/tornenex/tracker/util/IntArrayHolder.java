/*
 * A mutable box around an int array; its values field starts as null.
 */
package com.tornenex.tracker.util;

public final class IntArrayHolder {
    public int[] values;
}

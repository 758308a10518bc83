/*
 * Pairs an integer code with its text; both are fixed at construction and only read afterwards.
 */
package com.tornenex.tracker.model;

public final class StatusEntry {
    private int code;
    private String text;

    public StatusEntry(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public final int getCode() {
        return code;
    }

    public final String getText() {
        return text;
    }
}

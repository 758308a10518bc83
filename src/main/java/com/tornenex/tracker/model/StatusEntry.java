package com.tornenex.tracker.model;

/**
 * Immutable pair of an int code and its text.
 */
public final class StatusEntry {
    private int code;
    private String text;

    public StatusEntry(int codeI, String textStr) {
        code = codeI;
        text = textStr;
    }

    public final int getCode() {
        return code;
    }

    public final String getText() {
        return text;
    }
}

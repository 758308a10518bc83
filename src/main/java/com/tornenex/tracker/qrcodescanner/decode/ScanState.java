/*
 * Capture-loop states: waiting for a frame decode, result found, or shut down.
 */
package com.tornenex.tracker.qrcodescanner.decode;

enum ScanState {
    PREVIEW,
    SUCCESS,
    DONE
}

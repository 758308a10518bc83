/*
 * Holds the default decode format list, which contains only QR codes; DecodeThread uses it when it
 * is given no formats.
 */
package com.tornenex.tracker.qrcodescanner.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;
import java.util.regex.Pattern;

final class DecodeFormats {
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");
    static final Vector<BarcodeFormat> SUPPORTED_FORMATS;

    static {
        SUPPORTED_FORMATS = new Vector<BarcodeFormat>(1);
        SUPPORTED_FORMATS.add(BarcodeFormat.QR_CODE);
    }
}

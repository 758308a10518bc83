/*
 * Exposes the Y plane of a preview frame to the ZXing decoder. The array is kept as passed and
 * read as width bytes per row, starting at offset 0.
 */
package com.tornenex.tracker.qrcodescanner.camera;

import com.google.zxing.LuminanceSource;

/**
 * The luminance (Y plane) of a YUV preview frame, which comes first in the data.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {
    private final byte[] yuvData;

    public PlanarYUVLuminanceSource(byte[] yuvData, int width, int height) {
        super(width, height);
        this.yuvData = yuvData;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Row y starts at y * width, e.g. row 2 of a 640-wide frame starts at byte 1280; a passed
        // row array is reused when it is long enough.
        System.arraycopy(yuvData, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        byte[] matrix = new byte[getWidth() * getHeight()];
        System.arraycopy(yuvData, 0, matrix, 0, matrix.length);
        return matrix;
    }

    /** Grey ARGB pixels at half the frame's size. */
    public int[] getThumbnailPixels() {
        int width = getThumbnailWidth();
        int height = getThumbnailHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Takes every second pixel of every second row: thumbnail pixel (1, 1) of a
                // 640-wide frame reads byte 2 * 640 + 2 = 1282.
                int grey = yuvData[y * 2 * getWidth() + x * 2] & 0xff;
                // Multiplying by 0x00010101 repeats the grey byte in red, green and blue under an
                // opaque alpha.
                pixels[y * width + x] = 0xFF000000 | (grey * 0x00010101);
            }
        }
        return pixels;
    }

    /** The thumbnail's width. */
    public int getThumbnailWidth() {
        return getWidth() / 2;
    }

    public int getThumbnailHeight() {
        return getHeight() / 2;
    }
}

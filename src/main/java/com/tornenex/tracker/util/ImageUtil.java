/*
 * Reads EXIF rotation from image files and shrinks bitmaps to a fixed thumbnail size. The two are
 * independent: scaleBitmap does not apply any rotation.
 */
package com.tornenex.tracker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public final class ImageUtil {
	/**
	 * Mirrored and unknown orientations, a missing tag and I/O errors all give 0 degrees.
	 */
	public static int readImageRotation(String filePath) {
		int rotation = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotation;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, Context cxt) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		DebugLog.log("scale", bitmap.getWidth() + "");
		int newW = getThumbnailSize(cxt);
		int newH = getThumbnailSize(cxt);
		
		DebugLog.log("scaleBitmap", "width:" + width + ",height:" + height
				+ ",newW:" + newW + ",newH:" + newH);
		Matrix matrix = new Matrix();
		// Both axes are scaled to the same side length, so the aspect ratio is not kept. At
		// density 3, a 1080x720 bitmap becomes 360x360, scaled by 1/3 and 1/2.
		matrix.postScale((float) newW / width, (float) newH / height);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return resizedBitmap;
	}

	private static int getThumbnailSize(Context cxt) {
        // 120 dp, rounded to the nearest pixel.
        return (int) (120 * cxt.getResources().getDisplayMetrics().density + 0.5f);
	}
}

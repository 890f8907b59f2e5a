/*
 * Decodes image files into memory-bounded bitmaps and encodes them as JPEG bytes. Both decode
 * paths first read only the image bounds, derive an integer subsample factor with
 * calculateSampleSize, decode at that factor, and then apply the rotation degree returned by
 * ImageRotation. decodeFileScaled also scales the result to fit a target box. toRoundCorner works
 * on its own and masks an existing bitmap.
 */
package com.talteren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.image.rotate.util.ImageRotation;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	/**
	 * Returns null when decoding yields no bitmap; otherwise returns the sampled, rotated bitmap
	 * as JPEG bytes.
	 */
	public static byte[] getJpegBytes(String filePath) {
		Bitmap bitmap = decodeFileSampled(filePath);
		if (bitmap == null) {
			return null;
		}

		// 40 is the JPEG quality on a 0 to 100 scale.
		final int QUALITY = 40;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
		return baos.toByteArray();
	}

	public static byte[] getJpegBytesScaled(String filePath, int width,
			int height) {
		// Same as getJpegBytes, but the bitmap comes from decodeFileScaled, fitted to the given
		// width and height.
		Bitmap bitmap = decodeFileScaled(filePath, width, height);
		if (bitmap == null) {
			return null;
		}

		final int QUALITY = 40;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
		return baos.toByteArray();
	}

	/**
	 * Uses the bounds filled in by a bounds-only decode and returns the smaller of the rounded
	 * height and width ratios, or 1 when the image already fits. Example: 3000x2000 into 800x800
	 * gives round(2.5)=3 and round(3.75)=4, so 3. A failed bounds decode leaves negative sizes,
	 * which gives 1.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, int width,int height) {
		final int rawHeight = options.outHeight;
		final int rawWidth = options.outWidth;
		int inSampleSize = 1;
		if (rawHeight > height || rawWidth > width) {
			final int heightRatio = Math.round((float) rawHeight
					/ (float) height);
			final int widthRatio = Math.round((float) rawWidth / (float) width);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	public static Bitmap decodeFileSampled(String pathName) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = calculateSampleSize(options, 800, 800);
		// This must be reset, or the second decodeFile would again return no bitmap.
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);

		// When the returned degree is non-zero, the decoded bitmap is replaced by ImageRotation's
		// rotated result.
		int degree = ImageRotation.readRotationDegree(pathName);
		if (degree != 0) {
			bitmap = ImageRotation.rotateBitmap(degree, bitmap);
		}
		return bitmap;
	}

	public static Bitmap decodeFileScaled(String pathName, int expectedWidth,
			int expectedHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = calculateSampleSize(options, expectedWidth,
				expectedWidth);

		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
		int degree = ImageRotation.readRotationDegree(pathName);
		if (degree != 0) {
			bitmap = ImageRotation.rotateBitmap(degree, bitmap);
		}
		if (bitmap == null) {
			return null;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= height) {
			// portrait images are fitted into the expected size turned by 90 degrees
			int temp = expectedWidth;
			expectedWidth = expectedHeight;
			expectedHeight = temp;
		}
		// Fits the bitmap inside the box while keeping its aspect ratio; the side that overflows
		// relatively more sets the scale. Example: 1200x900 into 800x600 has equal ratios of
		// 1.333, so the scale is 1200/800=1.5 and the result is 800x600. A 900x1200 image first
		// swaps the box to 600x800 and likewise ends up 600x800.
		if (width > expectedWidth || height > expectedHeight) {
			float scale;
			if ((float) width / height >= (float) expectedWidth / expectedHeight) {
				scale = (float) width / expectedWidth;
			} else {
				scale = (float) height / expectedHeight;
			}
			int scaledWidth = (int) (width / scale);
			int scaledHeight = (int) (height / scale);
			// Integer truncation can leave the size unchanged, and in that case no copy is made.
			if (scaledWidth != width || scaledHeight != height) {
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth,
						scaledHeight, false);
				// The original is recycled once the scaled copy exists, so callers only ever hold
				// the new bitmap.
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		return bitmap;
	}


	/**
	 * A copy of the bitmap with its corners rounded to the given radius in pixels.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The rounded rectangle is drawn first as a mask. With SRC_IN, the bitmap drawn next keeps
		// only the pixels where the mask is opaque, which leaves the corners transparent. The
		// source bitmap is left for the caller to manage.
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}

/*
 * Static helpers that set or clear a ColorMatrixColorFilter on a Drawable, which changes how it is
 * drawn without touching its pixels. Every method does nothing when the drawable is null. One
 * method removes the filter, one makes the drawable grayscale, and the rest make it grayscale and
 * then tint it with per-channel scales. Since a drawable holds one color filter, each call
 * replaces whatever filter an earlier call set.
 */
package org.welrevik.myapp615.pip2;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

public class Colormake {

	public static void setNoColorFilter(Drawable drawable) {
		if (drawable != null) {
			// Passing null drops any filter set by the other methods, so the drawable draws in its
			// own colors again.
			drawable.setColorFilter(null);
		}
	}

	public static void setBlackAndWhiteColorFilter(Drawable drawable) {

		if (drawable != null) {

			ColorMatrix matrix = new ColorMatrix();
			// Saturation 0 gives each output R, G and B the same weighted luminance of the input,
			// so the image turns gray; alpha passes through unchanged.
			matrix.setSaturation(0f);

			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
			drawable.setColorFilter(filter);
		}
	}

	// The tinted filters below desaturate first, then scale the R, G, B and A channels.
	public static void setSepiaColorFilter(Drawable drawable) {

		if (drawable != null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);

			ColorMatrix filterMatrix = new ColorMatrix();
			filterMatrix.setScale(1f, .95f, .82f, 1.0f);
			// setConcat(a, b) stores a × b, so the gray step is applied first and the scale
			// second; reversing the operands would tint first and then gray away the tint. For a
			// gray level of 200 the result is R 200, G 190 (200 × 0.95) and B 164 (200 × 0.82).
			matrix.setConcat(filterMatrix, matrix);

			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

			drawable.setColorFilter(filter);
		}
	}

	public static void SepiaColorFilter(Drawable drawable) {

		if (drawable != null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);

			ColorMatrix filterMatrix = new ColorMatrix();
			filterMatrix.setScale(1f, 0.89f, 0.78f, 1f);
			matrix.setConcat(filterMatrix, matrix);

			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

			drawable.setColorFilter(filter);
		}
	}

	public static void Color1(Drawable drawable) {

		if (drawable != null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);

			ColorMatrix filterMatrix = new ColorMatrix();
			filterMatrix.setScale(1f, 0.79f, 0.988f, 1.0f);
			matrix.setConcat(filterMatrix, matrix);

			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

			drawable.setColorFilter(filter);
		}
	}

	public static void Color2(Drawable drawable) {

		if (drawable != null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);

			ColorMatrix filterMatrix = new ColorMatrix();
			// A red scale of 0 zeroes red for every pixel; gray 200 becomes (0, 138, 178).
			filterMatrix.setScale(0f, 0.69f, 0.888f, 1.0f);
			matrix.setConcat(filterMatrix, matrix);

			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

			drawable.setColorFilter(filter);
		}
	}

	public static void Color3(Drawable drawable) {

		if (drawable != null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);

			ColorMatrix filterMatrix = new ColorMatrix();
			// Scales above 1 can exceed 255, and the filter clamps them; gray 200 gives G and B
			// 300, drawn as 255, with red 0.
			filterMatrix.setScale(0f, 1.5f, 1.5f, 1.0f);
			matrix.setConcat(filterMatrix, matrix);

			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

			drawable.setColorFilter(filter);
		}
	}

	public static void Color4(Drawable drawable) {

		if (drawable != null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);

			ColorMatrix filterMatrix = new ColorMatrix();
			// Only red is boosted: gray 200 gives red 280 (clamped to 255) while green and blue
			// stay 200.
			filterMatrix.setScale(1.4f, 1f, 1f, 1f);
			matrix.setConcat(filterMatrix, matrix);

			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

			drawable.setColorFilter(filter);
		}
	}

	public static void Color5(Drawable drawable) {

		if (drawable != null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);

			ColorMatrix filterMatrix = new ColorMatrix();
			filterMatrix.setScale(1f, 0.55f, 0.78f, 1f);
			matrix.setConcat(filterMatrix, matrix);

			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

			drawable.setColorFilter(filter);
		}
	}

	public static void Color6(Drawable drawable) {

		if (drawable != null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);

			ColorMatrix filterMatrix = new ColorMatrix();
			// Alpha is scaled by 1.15, so partly transparent pixels get more opaque, for example
			// alpha 100 becomes 115; fully opaque pixels stay clamped at 255.
			filterMatrix.setScale(1f, 0.99f, 0.114f, 1.15f);
			matrix.setConcat(filterMatrix, matrix);

			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

			drawable.setColorFilter(filter);
		}
	}

	public static void Color7(Drawable drawable) {

		if (drawable != null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);

			ColorMatrix filterMatrix = new ColorMatrix();
			filterMatrix.setScale(1f, 0.53f, 1f, 1f);
			matrix.setConcat(filterMatrix, matrix);

			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

			drawable.setColorFilter(filter);
		}
	}

	public static void Color8(Drawable drawable) {

		if (drawable != null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);

			ColorMatrix filterMatrix = new ColorMatrix();
			// Red and blue are zeroed, leaving only a green tone at 0.7 of the gray level, and
			// alpha is raised by 1.2 with clamping.
			filterMatrix.setScale(0, 0.7f, 0, 1.2f);
			matrix.setConcat(filterMatrix, matrix);

			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

			drawable.setColorFilter(filter);
		}
	}
}

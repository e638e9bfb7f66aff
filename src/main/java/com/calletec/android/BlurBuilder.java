package com.calletec.android;

import android.graphics.Bitmap;

/**
 * Blurs screen backgrounds in plain Java, so it needs no RenderScript.
 */
public class BlurBuilder {
	private static final int BLUR_RADIUS = 12;

	/**
	 * Returns a blurred copy of the bitmap; the source is left as it is. Three box-blur passes in
	 * each direction come close to a Gaussian blur.
	 */
	public static Bitmap fastblur(Bitmap sentBitmap) {
		// The copy is a mutable ARGB_8888 bitmap, so getPixels and setPixels work on packed 32-bit
		// colours and the caller's bitmap is never changed.
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Each pass runs rows first and then columns. After every pass the result is back in
		// pixels, which is the array written out at the end.
		for (int pass = 0; pass < 3; pass++) {
			// Rows: w pixels per line, 1 apart, with lines starting w apart. The result goes into
			// temp.
			boxBlur(pixels, temp, w, h, 1, w);
			// Columns: h pixels per line, w apart, with lines starting 1 apart. The result goes
			// back into pixels.
			boxBlur(temp, pixels, h, w, w, 1);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with its neighbours within BLUR_RADIUS along one direction: "lines"
	 * lines of "length" pixels, "step" apart inside a line and "lineStep" apart between lines.
	 * Edge pixels are repeated beyond the border.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
		int r = BLUR_RADIUS;
		// With a radius of 12 the window is 25 pixels wide.
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int a = 0, red = 0, green = 0, blue = 0;
			for (int i = -r; i <= r; i++) {
				// Indexes are clamped, so the first window holds 13 copies of the first pixel (i =
				// -12..0) plus pixels 1..12.
				int p = in[start + Math.min(Math.max(i, 0), length - 1) * step];
				// Alpha is shifted with >>> so it stays in 0..255; the other channels are masked
				// to 8 bits.
				a += p >>> 24; red += (p >> 16) & 0xff; green += (p >> 8) & 0xff; blue += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				// The average is written before the window slides, so out[i] covers in[i-r..i+r].
				out[start + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
				// Moving on adds pixel i+r+1 and drops pixel i-r. Both are clamped, so the border
				// pixel repeats.
				int add = in[start + Math.min(i + r + 1, length - 1) * step];
				int sub = in[start + Math.max(i - r, 0) * step];
				a += (add >>> 24) - (sub >>> 24);
				red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
				green += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
				blue += (add & 0xff) - (sub & 0xff);
			}
		}
	}
}

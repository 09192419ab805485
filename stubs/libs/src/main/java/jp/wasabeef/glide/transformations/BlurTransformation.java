/*
 * Stand-in for glide-transformations' BlurTransformation (jp.wasabeef, Glide 3 line), which no
 * registry serves for Glide 3.7.0: a Glide BitmapTransformation that blurs the picture with a box
 * blur run three times over each row and column (close to a gaussian blur).
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    private static final int RADIUS = 25;

    public BlurTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // This stub blurs with a box blur run three times, while glide-transformations uses
        // RenderScript and falls back to a stack blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, true);
            boxBlur(buffer, pixels, width, height, false);
        }
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Averages each pixel with its RADIUS neighbours on either side along rows or columns. */
    private static void boxBlur(int[] in, int[] out, int width, int height, boolean rows) {
        int lines = rows ? height : width;
        int length = rows ? width : height;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -RADIUS; i < length + RADIUS; i++) {
                int enter = i + RADIUS;
                if (enter >= 0 && enter < length) {
                    int p = in[rows ? line * width + enter : enter * width + line];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
                int leave = i - RADIUS - 1;
                if (leave >= 0 && leave < length) {
                    int p = in[rows ? line * width + leave : leave * width + line];
                    a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                    count--;
                }
                if (i >= 0 && i < length && count > 0) {
                    out[rows ? line * width + i : i * width + line] = (int) (a / count) << 24
                            | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                }
            }
        }
    }

    @Override
    public String getId() {
        // This id has no sampling value, which glide-transformations puts in its own id.
        return "BlurTransformation(radius=" + RADIUS + ")";
    }
}

/*
 * Provides a live wallpaper that draws one still image, the wall drawable, stretched to the
 * surface size. The engine decodes the image again whenever the surface reports a new size or
 * after the surface was destroyed, and repaints it when the wallpaper becomes visible. Decoding
 * first subsamples the resource near the target size and then scales it exactly, so a large image
 * is never decoded at full resolution. A lock object keeps a reload and a draw from using the
 * bitmap at the same time.
 */
package com.torneto.snailinphone;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class SnailWallpaperService extends WallpaperService {

    public SnailWallpaperService() {
        super();
    }

    /**
     * Reads only the image bounds in a first pass, picks a subsample factor from them, then
     * decodes the pixels at that factor in a second pass.
     */
    private static Bitmap decodeSampled(Resources resources, int resourceId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resourceId, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resourceId, options);
    }

    /**
     * The sampled bitmap only approximates the size; createScaledBitmap with filtering then gives
     * exactly reqWidth by reqHeight, without keeping the aspect ratio.
     */
    public static Bitmap decodeScaled(Resources resources, int resourceId, int reqWidth, int reqHeight) {
        Bitmap sampled = decodeSampled(resources, resourceId, reqWidth, reqHeight);
        return Bitmap.createScaledBitmap(sampled, reqWidth, reqHeight, true);
    }

    @Override
    public Engine onCreateEngine() {
        return new SnailEngine();
    }

    /**
     * Returns 1 when the image fits the requested size both ways. Otherwise it divides the image's
     * shorter side by the requested size in that same direction and rounds: a 1600 by 2400 image
     * for 800 by 1200 uses the width, giving round(1600 / 800) = 2.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            sampleSize = width > height ? Math.round((float) height / (float) reqHeight) : Math.round((float) width / (float) reqWidth);
        }

        return sampleSize;
    }

    private class SnailEngine extends Engine {

        private int surfaceWidth;
        private int surfaceHeight;
        private Bitmap background;
        private int backgroundId;
        /**
         * Guards background while loadBackground replaces it and drawFrame draws it.
         */
        private Object lock = new Object();

        public SnailEngine() {
            super();
        }

        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null when the surface is not available; the draw is then
                // skipped.
                canvas = holder.lockCanvas();
                synchronized (lock) {
                    if (canvas != null && background != null) {
                        canvas.drawBitmap(background, 0, 0, null);
                    }
                }
            } finally {
                // Only a canvas that was actually locked is unlocked and posted.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

        @Override
        public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            // Zero sizes are ignored; the bitmap is decoded again only when the size changed or
            // onSurfaceDestroyed dropped it, so repeated calls with the same size reuse it.
            if (width > 0 && height > 0) {
                if (surfaceWidth != width || surfaceHeight != height || background == null) {
                    surfaceWidth = width;
                    surfaceHeight = height;
                    loadBackground(backgroundId);
                }
            }
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(final SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Dropping the bitmap makes the next onSurfaceChanged decode it afresh for the new
            // surface.
            background = null;
            System.gc();
        }

        @Override
        public void onVisibilityChanged(final boolean visible) {
            // Hiding draws nothing; becoming visible repaints the current bitmap.
            if (visible) drawFrame();
        }

        /**
         * Decodes the wall drawable at the current surface size under the lock, then paints it at
         * once so the new size shows without waiting for a visibility change.
         */
        private void loadBackground(int resourceId) {
            synchronized (lock) {
                background = decodeScaled(getResources(), R.drawable.wall, surfaceWidth, surfaceHeight);
            }
            drawFrame();
        }

    }

}

/*
 * Decodes image bytes into a Bitmap that fits within 768 by 1024 pixels and keeps its aspect
 * ratio. A bounds-only pass reads the size, calcTargetSize fits each axis into that box, and
 * calcSampleSize picks a power-of-two subsample for the real decode. An exact rescale runs only
 * when the subsampled result is still too large, and any exception yields null.
 */
package com.adsdk.xad.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {
    public static Bitmap decodeSampled(byte[] bytes) {
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, newOpts);
            int originalWidth = newOpts.outWidth;
            int originalHeight = newOpts.outHeight;

            int maxWidth = 768;
            int maxHeight = 1024;
            // Swapping the bound and size arguments lets the same helper compute the height: a
            // 1536x1024 image gets width 768 and height 512, because 1024 * 1.5 exceeds 768 and
            // 768 / 1.5 = 512.
            int targetWidth = calcTargetSize(maxWidth, maxHeight, originalWidth, originalHeight);
            int targetHeight = calcTargetSize(maxHeight, maxWidth, originalHeight, originalWidth);

            newOpts.inJustDecodeBounds = false;
            newOpts.inSampleSize = calcSampleSize(originalWidth, originalHeight,
                    targetWidth, targetHeight);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, newOpts);

            if (bitmap != null) {
                // Smaller images are never enlarged: a 300x400 image gets target 768x1024 and
                // sample 1, so it is returned unscaled.
                if (bitmap.getWidth() > targetWidth ||
                        bitmap.getHeight() > targetHeight) {
                    Bitmap old = bitmap;
                    bitmap = Bitmap.createScaledBitmap(old, targetWidth, targetHeight, true);
                    old.recycle();
                }
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Largest power of two that keeps the decoded image at least as large as the requested size
    private static int calcSampleSize(int origW, int origH, int reqW, int reqH) {
        // For 1536x1024 into 768x512 both ratios are 2, so the loop stops at 2; any ratio below 2
        // keeps the sample at 1.
        double minRatio = Math.min(
                (double) origW / reqW,
                (double) origH / reqH
        );

        float sample = 1;
        while (sample * 2 <= minRatio) {
            sample *= 2;
        }
        return (int) sample;
    }

    // Fits the original aspect ratio into the given bounds; a zero bound means unconstrained
    private static int calcTargetSize(int maxW, int maxH, int origW, int origH) {
        if (maxW == 0 && maxH == 0) {
            return origW;
        }

        if (maxW == 0) {
            return (int) (origW * (maxH / (double) origH));
        }

        if (maxH == 0) {
            return maxW;
        }

        double ratio = origH / (double) origW;
        if (maxW * ratio > maxH) {
            maxW = (int) (maxH / ratio);
        }

        return maxW;
    }
}

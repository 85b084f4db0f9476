/*
 * Measures the video texture in two stages, using the video size, the view's rotation and the
 * parent's measured size. The first stage fits the video aspect ratio into the measure specs. It
 * swaps axes when the view is turned 90 or 270 degrees, and for display type 1 it first stretches
 * the video height to the parent's ratio. The second stage chooses the final size from
 * Jzvd.VIDEO_IMAGE_DISPLAY_TYPE: type 3 keeps the video size, type 2 scales to cover the parent,
 * and any other type keeps the fitted result.
 */
package com.soldeza.ag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JZTextureView;
import cn.jzvd.Jzvd;

public class MyJZTextureView extends JZTextureView {

    public MyJZTextureView(Context context) {
        super(context);
    }

    public MyJZTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These are the video dimensions kept by JZTextureView; while they are 0, the size falls
        // back to the plain spec sizes.
        int width = this.currentVideoWidth;
        int height = this.currentVideoHeight;
        // Rotation is truncated to an int, so only exact quarter turns of 90 and 270 count as
        // sideways.
        int viewRotation = (int) this.getRotation();
        // The parent must be a View; its measured size here is the one from its latest measure
        // pass.
        int parentHeight = ((View) this.getParent()).getMeasuredHeight();
        int parentWidth = ((View) this.getParent()).getMeasuredWidth();
        // display type 1: adapt the video height to the parent's aspect ratio
        if (parentWidth != 0 && parentHeight != 0 && width != 0 && height != 0 && Jzvd.VIDEO_IMAGE_DISPLAY_TYPE == 1) {
            // Swapping puts the parent ratio in the video's own frame when the view is turned
            // sideways.
            if (viewRotation == 90 || viewRotation == 270) {
                int temp = parentHeight;
                parentHeight = parentWidth;
                parentWidth = temp;
            }
            // Integer math, e.g. width 1280 with parent 1080x1920 gives 1280*1920/1080 = 2275.
            height = width * parentHeight / parentWidth;
        }

        // A turned view is still laid out along its unturned axes, so the width and height
        // constraints trade places.
        if (viewRotation == 90 || viewRotation == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }

        // getDefaultSize gives the spec size for AT_MOST and EXACTLY, and the video size for
        // UNSPECIFIED.
        int finalWidth = getDefaultSize(width, widthMeasureSpec);
        int finalHeight = getDefaultSize(height, heightMeasureSpec);

        if (width > 0 && height > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
            if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // the size is fixed
                finalWidth = widthSpecSize;
                finalHeight = heightSpecSize;
                // for compatibility, we adjust size based on aspect ratio
                if (width * finalHeight < finalWidth * height) {
                    finalWidth = finalHeight * width / height;
                } else if (width * finalHeight > finalWidth * height) {
                    finalHeight = finalWidth * height / width;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                finalWidth = widthSpecSize;
                finalHeight = widthSpecSize * height / width;
                // An AT_MOST height can override the ratio-based height, and the width then
                // shrinks to keep the ratio.
                if (heightSpecMode == View.MeasureSpec.AT_MOST && finalHeight > heightSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    finalHeight = heightSpecSize;
                    finalWidth = heightSpecSize * width / height;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                finalHeight = heightSpecSize;
                finalWidth = heightSpecSize * width / height;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && finalWidth > widthSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    finalWidth = widthSpecSize;
                    finalHeight = widthSpecSize * height / width;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                finalWidth = width;
                finalHeight = height;
                // Both caps are checked in turn, so the width check can shrink the size again
                // after the height check.
                if (heightSpecMode == View.MeasureSpec.AT_MOST && finalHeight > heightSpecSize) {
                    // too tall, decrease both width and height
                    finalHeight = heightSpecSize;
                    finalWidth = heightSpecSize * width / height;
                }
                if (widthSpecMode == View.MeasureSpec.AT_MOST && finalWidth > widthSpecSize) {
                    // too wide, decrease both width and height
                    finalWidth = widthSpecSize;
                    finalHeight = widthSpecSize * height / width;
                }
            }
        }

        // With any zero parent or video size, the fitted size from above is used as is.
        if (parentWidth != 0 && parentHeight != 0 && width != 0 && height != 0) {
            switch (Jzvd.VIDEO_IMAGE_DISPLAY_TYPE) {
                // Type 3 measures to the video's own size (or the type 1 height) and ignores the
                // specs.
                case 3:
                    // keep the video's own size
                    break;
                case 2:
                    if (viewRotation == 90 || viewRotation == 270) {
                        int temp = parentHeight;
                        parentHeight = parentWidth;
                        parentWidth = temp;
                    }
                    // Cover mode: e.g. video 1080x1920 fitted to 607x1080 inside a 1080x1080
                    // parent is the taller ratio, so width becomes 1080 and height becomes
                    // 1080/607*1080 = 1921, overflowing the parent.
                    double videoRatio = (double) height / width;
                    double parentRatio = (double) parentHeight / parentWidth;
                    if (videoRatio > parentRatio) {
                        height = (int) ((double) parentWidth / finalWidth * finalHeight);
                        width = parentWidth;
                    } else if (videoRatio < parentRatio) {
                        width = (int) ((double) parentHeight / finalHeight * finalWidth);
                        height = parentHeight;
                    } else {
                        width = finalWidth;
                        height = finalHeight;
                    }
                    break;
                // Type 1 and any other value keep the aspect-fit result.
                default:
                    width = finalWidth;
                    height = finalHeight;
                    break;
            }
        } else {
            width = finalWidth;
            height = finalHeight;
        }
        setMeasuredDimension(width, height);
    }

}

// Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple.qrcode.core.QRCodeView, not served). The camera is
// a device: startCamera/stopCamera and the scan box are plain stand-ins that only keep their state (no
// preview). Decoding a picture is real: decodeQRCode(Bitmap | file path) decodes it (in the subclass, with
// zxing) off the main thread and reports the text, or null, to the Delegate on the main thread.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    protected Delegate mDelegate;
    protected boolean mCameraOpen;
    protected boolean mSpotting;
    protected boolean mScanRectShown;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        mCameraOpen = true;
    }

    public void stopCamera() {
        mSpotting = false;
        mCameraOpen = false;
    }

    public void startSpotAndShowRect() {
        mSpotting = true;
        mScanRectShown = true;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Decodes the picture at the path; the result goes to Delegate.onScanQRCodeSuccess. */
    public void decodeQRCode(final String picturePath) {
        decodeAsync(null, picturePath);
    }

    /** Decodes the bitmap; the result goes to Delegate.onScanQRCodeSuccess. */
    public void decodeQRCode(final Bitmap bitmap) {
        decodeAsync(bitmap, null);
    }

    private void decodeAsync(final Bitmap bitmap, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap b = bitmap != null ? bitmap : BitmapFactory.decodeFile(path);
                final String text = b == null ? null : processBitmapData(b);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDelegate != null) mDelegate.onScanQRCodeSuccess(text);
                    }
                });
            }
        }, "qrcode-decode").start();
    }

    /** The text of the QR code in the bitmap, or null when there is none. */
    protected abstract String processBitmapData(Bitmap bitmap);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}

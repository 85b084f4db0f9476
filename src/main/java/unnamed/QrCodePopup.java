package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.soldeza.ag.R;

/**
 * Shows the share QR code large, for a friend to scan face to face. A tap on it closes it.
 */
public class QrCodePopup extends BasePopup {

    public ImageView qrImage;

    public QrCodePopup(Context context) {
        super(context);
        qrImage = (ImageView) findViewById(R.id.popup_qr_code_img);
        findViewById(R.id.popup_qr_code_layout).setOnClickListener(v -> dismiss());
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_qr_code);
    }

    public void setQrBitmap(Bitmap bitmap) {
        qrImage.setImageBitmap(bitmap);
    }
}

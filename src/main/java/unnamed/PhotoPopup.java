package unnamed;

import android.content.Context;
import android.view.View;

import com.soldeza.ag.R;

/**
 * Bottom chooser of the QR login: pick a QR image from the album or scan one with the camera;
 * cancel closes it.
 */
public class PhotoPopup extends BasePopup {

    public PhotoPopup(Context context) {
        super(context);
        findView(R.id.popup_photo_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_photo);
    }

    /**
     * The album button.
     */
    public void setPhotoBtn(View.OnClickListener listener) {
        findView(R.id.popup_photo_album).setOnClickListener(listener);
    }

    /**
     * The scan button.
     */
    public void setScaleBtn(View.OnClickListener listener) {
        findView(R.id.popup_photo_scan).setOnClickListener(listener);
    }
}

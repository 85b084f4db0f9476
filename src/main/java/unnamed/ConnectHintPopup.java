package unnamed;

import android.content.Context;
import android.view.View;

import com.soldeza.ag.R;

/**
 * Asks whether to stop casting before leaving the player. Confirming calls the click listener;
 * both buttons close the hint.
 */
public class ConnectHintPopup extends BasePopup {

    public interface ClickListener {
        void onClick();
    }

    private ClickListener clickListener;

    public ConnectHintPopup(Context context) {
        super(context);
        findView(R.id.connect_hint_cancel).setOnClickListener(v -> dismiss());
        findView(R.id.connect_hint_confirm).setOnClickListener(v -> {
            dismiss();
            if (clickListener != null) {
                clickListener.onClick();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_connect_hint);
    }

    public void setOnCLick(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}

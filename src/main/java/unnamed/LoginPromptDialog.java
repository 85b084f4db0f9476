package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldeza.ag.R;

/**
 * The "log in first" popup: a picture, a message and one button. The screen that shows it sets
 * what the button does (usually opening the login screen); without setters it asks the user to
 * log in to cache videos.
 */
public class LoginPromptDialog extends BasePopup {

    private final ImageView iconView;
    private final TextView messageView;
    private final TextView buttonView;

    public LoginPromptDialog(Context context) {
        super(context);
        iconView = findView(R.id.login_prompt_icon);
        messageView = findView(R.id.login_prompt_message);
        buttonView = findView(R.id.login_prompt_button);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_login_prompt);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setButtonText(String text) {
        buttonView.setText(text);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        buttonView.setOnClickListener(listener);
    }
}

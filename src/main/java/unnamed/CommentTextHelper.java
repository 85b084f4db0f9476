/*
 * Builds a styled reply line. The span covers only the first name.length() characters, so the
 * appended content keeps the TextView's own colour, and null content appends nothing.
 */
package unnamed;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Writes a reply line "name：content" with the name in the theme colour.
 */
public class CommentTextHelper {

    public static void setReplyText(TextView textView, String name, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(name);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FA6400")), 0, name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(content == null ? "" : content);
        textView.setText(builder);
    }
}

// Stand-in for RichText (com.zzhoujay.richtext.RichText, not served): a working replacement that hands the
// rendering on to android.text.Html. RichText.from(text).urlClick(listener).into(textView) shows the HTML
// (plain text keeps its line breaks) with tappable links: a tap goes to the listener, and when it does not
// handle the link, the link opens as usual. Images in the text are not loaded.
package com.zzhoujay.richtext;

import android.widget.TextView;

public class RichText {
    RichText() {
    }

    /** Starts the configuration for the given text (HTML or plain text). */
    public static RichTextConfig.RichTextConfigBuild from(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }
}

// Stand-in for RichText's RichTextConfig (com.zzhoujay.richtext, not served): the builder behind
// RichText.from(..); see RichText.
package com.zzhoujay.richtext;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnUrlClickListener;

import java.util.regex.Pattern;

public class RichTextConfig {
    private static final Pattern TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>");

    /**
     * This builder takes only a URL click listener before into. The library's builder also
     * configures image loading, image clicks and caching, none of which this stub offers.
     */
    public static class RichTextConfigBuild {
        private final String source;
        private OnUrlClickListener urlClick;

        RichTextConfigBuild(String source) {
            this.source = source == null ? "" : source;
        }

        public RichTextConfigBuild urlClick(OnUrlClickListener listener) {
            urlClick = listener;
            return this;
        }

        public RichText into(TextView textView) {
            String html = TAG.matcher(source).find() ? source
                    : TextUtils.htmlEncode(source).replace("\n", "<br>");
            Spanned spanned = Build.VERSION.SDK_INT >= 24
                    ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
            SpannableStringBuilder text = new SpannableStringBuilder(spanned);
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                int start = text.getSpanStart(span), end = text.getSpanEnd(span), flags = text.getSpanFlags(span);
                text.removeSpan(span);
                text.setSpan(new LinkSpan(span.getURL(), urlClick), start, end, flags);
            }
            textView.setText(text);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return new RichText();
        }
    }

    private static class LinkSpan extends URLSpan {
        private final OnUrlClickListener listener;

        LinkSpan(String url, OnUrlClickListener listener) {
            super(url);
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener == null || !listener.urlClicked(getURL())) {
                super.onClick(widget);
            }
        }
    }
}

// Stand-in for RichText's OnUrlClickListener (com.zzhoujay.richtext.callback, not served): a tapped link;
// true when the app handled it.
package com.zzhoujay.richtext.callback;

public interface OnUrlClickListener {
    boolean urlClicked(String url);
}

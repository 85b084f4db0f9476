/*
 * Declares one method per text style or structure, each returning a SpannableStringBuilder. Most
 * take the source text and return it in styled form; the range methods also take start and end
 * offsets into that source.
 */
package unnamed;

import android.text.SpannableStringBuilder;

/**
 * 定义了样式文本生成的工厂方法接口
 * 
 * <p>该接口提供了一系列创建格式化文本的方法
 */
public interface StyledTextFactory {
    // 创建空的SpannableStringBuilder
    public SpannableStringBuilder newBuilder();

    // 基本文本相关操作
    public SpannableStringBuilder text(String source);
    public SpannableStringBuilder paragraph(CharSequence source);
    /**
     * link and image both take a target string and a type string in addition to the visible text.
     */
    public SpannableStringBuilder link(CharSequence source, String link, String type);
    public SpannableStringBuilder listItem(CharSequence source);
    public SpannableStringBuilder hyperlinkText(CharSequence source);
    public SpannableStringBuilder quote(CharSequence source);
    public SpannableStringBuilder image(CharSequence source, String link, String type);

    // 文本样式相关操作
    public SpannableStringBuilder bold(CharSequence source);
    /**
     * level gives the depth of the indent.
     */
    public SpannableStringBuilder indent(CharSequence source, int level);
    public SpannableStringBuilder italic(CharSequence source);
    public SpannableStringBuilder underline(CharSequence source);
    public SpannableStringBuilder strikethrough(CharSequence source);
    public SpannableStringBuilder superscript(CharSequence source);
    public SpannableStringBuilder subscript(CharSequence source);
    public SpannableStringBuilder heading(CharSequence source);
    public SpannableStringBuilder highlight(CharSequence source);
    public SpannableStringBuilder code(CharSequence source);
    /**
     * Only foregroundRange takes its color from the caller; backgroundRange and colorRange receive
     * just the range.
     */
    public SpannableStringBuilder foregroundRange(CharSequence source, int start, int end, int color);
    public SpannableStringBuilder backgroundRange(CharSequence source, int start, int end);
    public SpannableStringBuilder colorRange(CharSequence source, int start, int end);
}

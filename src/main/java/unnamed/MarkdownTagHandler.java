/*
 * Html.TagHandler that formats lists and inline code during HTML-to-Spanned conversion. handleTag
 * records the output position when a tag opens, after any newline handleStartTag adds, and pops it
 * when the tag closes. handleEndTag therefore gets the range of text the tag covered.
 * listOrderedStack tracks the type of each open list, each closing li gets a MarkDownBulletSpan
 * with its nesting level and number, and each closing code tag gets a CodeBackgroundSpan.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.zzhoujay.markdown.style.MarkDownBulletSpan;

import java.lang.ref.SoftReference;
import java.util.Stack;

import org.xml.sax.XMLReader;

/**
 * 用于处理Markdown渲染的自定义TagHandler
 * 支持列表和代码块的渲染
 */
public class MarkdownTagHandler implements Html.TagHandler {
    public static final int CODE_BACKGROUND_COLOR = Color.parseColor("#F0F0F0");
    public static final int BULLET_COLOR = Color.parseColor("#333333");
    
    // 使用软引用持有TextView
    public SoftReference<TextView> textViewRef;

    
    /**
     * One counter is shared by all lists: it is reset at each ol start and after every item of a
     * ul.
     */
    public int listIndex = 0;  // 当前列表项的序号
    public Stack<Integer> listCounters = new Stack<>();  // 记录各标签的起始位置
    public Stack<Boolean> listOrderedStack = new Stack<>();  // 记录列表类型（true为无序，false为有序）
    
    public MarkdownTagHandler(TextView textView) {
        // If the TextView has been reclaimed, list items still get their newline but no bullet
        // span.
        this.textViewRef = new SoftReference<>(textView);
    }
    
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            handleStartTag(tag, output, xmlReader);
            // Every opening tag pushes a position and every closing tag pops one, so well-nested
            // input keeps the two paired. The push comes after handleStartTag so the newline added
            // for ul or ol falls before the recorded start.
            listCounters.push(output.length());  // 记录标签开始位置
        } else {
            // If there are more closing than opening tags, the stack is empty and the range starts
            // at 0.
            int startIndex = listCounters.isEmpty() ? 0 : listCounters.pop();  // 获取标签开始位置
            handleEndTag(startIndex, output.length(), tag.toLowerCase(), output, xmlReader);
        }
    }
    
    public final void handleStartTag(String tag, Editable output, XMLReader xmlReader) {
        switch (tag.toLowerCase()) {
            case "ul":
                // 无序列表开始，记录为无序列表
                listOrderedStack.push(true);
                // 添加换行，让列表从新行开始
                output.append('\n');
                break;
            case "ol":
                // 有序列表开始，记录为有序列表
                listOrderedStack.push(false);
                // 新的有序列表从1开始编号
                listIndex = 0;
                // 添加换行，让列表从新行开始
                output.append('\n');
                break;
            case "li":
                // 列表项开始，不需要在这里处理，在结束标记处理
                break;

            case "pre":
                // 代码块开始无需处理
                break;
        }
    }
    
    public final void handleEndTag(int start, int end, String tag, Editable output, XMLReader xmlReader) {
        switch (tag) {
            case "ul":
            case "ol":
                // 列表结束，添加换行并移除类型记录
                output.append('\n');
                if (!listOrderedStack.isEmpty()) {
                    listOrderedStack.pop();
                }
                break;

            case "li":
                // 列表项结束，应用相应的列表样式
                boolean isOrdered = !listOrderedStack.peek();
                // Example: an ol with three items gives the numbers 1, 2 and 3 as each li closes.
                if (isOrdered) {
                    listIndex++;  // 有序列表项递增
                } else {
                    listIndex = 0;  // 无序列表重置索引
                }
                
                // 确保列表项后有换行
                output.append('\n');
                
                // 获取TextView
                TextView textView = textViewRef.get();
                if (textView == null) return;
                
                // 应用列表符号样式
                output.setSpan(
                    new MarkDownBulletSpan(
                        listOrderedStack.size() - 1,  // 列表层级
                        BULLET_COLOR,                // 符号颜色
                        isOrdered ? listIndex : -1,  // 序号（无序列表为-1）
                        textView                     // TextView
                    ),
                    start,
                    output.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                break;

            // The code span ends at the length recorded when the tag closed, while the li span
            // above reaches past the newline appended for the item.
            case "code":
                // 行内代码处理
                output.setSpan(
                    new CodeBackgroundSpan(CODE_BACKGROUND_COLOR),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                break;

        }
    }
}

/*
 * Decides whether a root-level element being inflated comes in through an include tag. Each parser
 * seen at depth 1 is pushed onto a stack of weak references. Before a new one is pushed, parsers
 * at the top that have finished or been collected are popped, and the remaining top is checked for
 * an include start tag.
 */
package unnamed;

import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML include 标签追踪器
 */
public class XmlIncludeTracker {

    /**
     * Weak references let parsers be collected; a cleared reference yields null, which isEndEvent
     * treats as finished, so it is popped.
     */
    public final Deque<WeakReference<XmlPullParser>> parserStack = new ArrayDeque<>();

    /**
     * XML 解析器解析结束事件
     */
    public static boolean isEndEvent(XmlPullParser parser) {
        try {
            return parser == null || parser.getEventType() == XmlPullParser.END_TAG || parser.getEventType() == XmlPullParser.END_DOCUMENT;
        } catch (XmlPullParserException ignored) {
            // A parser that throws while reporting its state counts as finished and is dropped.
            return true;
        }
    }

    /**
     * 寻找当前活动的解析器
     */
    public static XmlPullParser findActiveParser(Deque<WeakReference<XmlPullParser>> parserStack) {
        while (!parserStack.isEmpty()) {
            XmlPullParser parser = parserStack.peek().get();
            if (!isEndEvent(parser)) {
                return parser;
            }
            // Only the top is popped; the loop stops at the first parser still in progress.
            parserStack.pop();
        }
        return null;
    }

    /**
     * 当前元素 include 标签判断
     */
    public static boolean isIncludeTag(XmlPullParser lastParser, XmlPullParser activeParser) {
        try {
            // True only when a different, earlier parser sits on a START_TAG named include.
            if (activeParser != null && lastParser != activeParser && activeParser.getEventType() == XmlPullParser.START_TAG) {
                return "include".equals(activeParser.getName());
            }
        } catch (XmlPullParserException ignored) {
        }
        return false;
    }

    /**
     * 当前来到 include 标签处理
     */
    public boolean handleInclude(AttributeSet set) {
        // Depth 1 means the root element of that parser's document.
        if ((set instanceof XmlPullParser) && (((XmlPullParser) set).getDepth() == 1)) {
            // The active parser is found before the new one is pushed, so the new parser is never
            // compared with itself.
            XmlPullParser lastParser = findActiveParser(parserStack);
            parserStack.push(new WeakReference<>((XmlPullParser) set));
            // Despite the parameter names, the new parser goes in as lastParser and the earlier
            // active parser is the one checked for the include tag.
            return isIncludeTag((XmlPullParser) set, lastParser);
        }
        return false;
    }
}

/*
 * Runs event deliveries on the looper passed to the constructor. enqueue wraps a subscriber record
 * and an event in a QueuedPost, adds it to queue and sends a handler message if none is pending.
 * handleMessage then hands queued posts one by one to poster until none is left or
 * maxMillisInsideHandleMessage has passed. In the second case it sends itself a new message so the
 * looper can run other work in between. handlerActive, read and set under the lock on this, stops
 * enqueue from sending a second message while the drain is scheduled or running.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.greenrobot.eventbus.a_2;
import org.greenrobot.eventbus.b;

/**
 * 事件分发处理器，负责在指定线程中调度和执行事件分发操作
 * 该处理器继承自Handler，用于将事件发送到目标线程进行处理
 */
public final class EventDispatchHandler extends Handler
{
    /** 事件分发的队列，存储待处理的事件 */
    public final b queue;
    /** 每次消息处理的最大时间片（毫秒），用于控制单次处理的时间上限 */
    public final int maxMillisInsideHandleMessage;
    /** 事件发布者，负责实际的事件分发操作 */
    public final a_2 poster;
    /** 标志位，表示是否已经安排了消息处理任务，防止重复调度 */
    public boolean handlerActive;

    public EventDispatchHandler(a_2 poster, Looper looper, int maxMillisInsideHandleMessage)
    {
        super(looper);

        this.poster = poster;
        this.maxMillisInsideHandleMessage = maxMillisInsideHandleMessage;
        queue = new b();
    }

    public void enqueue(SubscriberRecord subscription, Object event)
    {
        QueuedPost pendingPost = QueuedPost.obtain(subscription, event);

        synchronized (this)
        {
            queue.a(pendingPost);

            // When the flag is already set, no message is sent: the pending or running
            // handleMessage loop will reach this post.
            if (!handlerActive)
            {
                handlerActive = true;

                if (!sendMessage(obtainMessage()))
                {
                    throw new EventDispatchException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        boolean done = false;

        try
        {
            long startTime = SystemClock.uptimeMillis();

            while (true)
            {
                QueuedPost pendingPost = queue.b();

                if (pendingPost == null)
                {
                    // The check is repeated under the lock because an enqueue that ran since the
                    // unlocked check saw handlerActive still true and sent no message. Clearing
                    // the flag without this check could leave that post waiting in the queue until
                    // some later enqueue.
                    synchronized (this)
                    {
                        // Check again, this time in synchronized

                        pendingPost = queue.b();

                        if (pendingPost == null)
                        {
                            handlerActive = false;

                            return;
                        }
                    }
                }

                poster.f(pendingPost);

                long timeInMethod = SystemClock.uptimeMillis() - startTime;

                // Example: with a limit of 10 ms, a post that finishes 12 ms after startTime makes
                // the handler send a new message and return, and the posts still queued go to the
                // next call.
                if (timeInMethod >= maxMillisInsideHandleMessage)
                {
                    if (!sendMessage(obtainMessage()))
                    {
                        throw new EventDispatchException("Could not send handler message");
                    }

                    done = true;

                    return;
                }
            }
        }
        finally
        {
            // done is true only on the reschedule path, which keeps the flag set for the message
            // just sent. The empty-queue return and any exception thrown by poster leave it false,
            // so the next enqueue schedules a new message.
            handlerActive = done;
        }
    }
}

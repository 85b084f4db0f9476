package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NewThreadScheduler extends Scheduler {

    public static final PriorityThreadFactory THREAD_FACTORY;

    static {
        // Priority comes from the rx2.newthread-priority system property, with
        // Thread.NORM_PRIORITY as the default. It is clamped to 1..10, so 0 becomes 1 and 15
        // becomes 10.
        THREAD_FACTORY =
                new PriorityThreadFactory("RxNewThreadScheduler", Math.max(1,
                        Math.min(10, Integer.getInteger("rx2.newthread-priority", Thread.NORM_PRIORITY))));
    }

    public final ThreadFactory threadFactory;

    /**
     * Instantiates the default {@link NewThreadScheduler} with the default {@link
     * ThreadFactory}.
     */
    public NewThreadScheduler() {
        this(THREAD_FACTORY);
    }

    /**
     * Instantiates the {@link NewThreadScheduler} with the specified {@link ThreadFactory}.
     *
     * @param threadFactory the {@link ThreadFactory} to create {@link Thread}s with
     */
    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @Override
    public Worker createWorker() {
        // Each call creates a new ThreadWorker from the same factory.
        return new ThreadWorker(threadFactory);
    }

}

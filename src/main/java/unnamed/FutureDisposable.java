/*
 * Ties a runnable's Future to the Disposable contract, storing it in this AtomicReference
 * alongside two sentinel tasks. setFuture loops on compareAndSet, so a racing dispose is not lost:
 * if DISPOSED is already stored, the new Future is cancelled at once, and if FINISHED is stored
 * the call does nothing. dispose swaps in DISPOSED and cancels whatever Future it displaced;
 * isDisposed is true for either sentinel.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

public abstract class FutureDisposable extends AtomicReference<Future<?>> implements Disposable {

    private static final long serialVersionUID = 1811839108042568751L;

    public static final FutureTask<Void> FINISHED = new FutureTask<Void>(EmptyActions.EMPTY_RUNNABLE, null);
    public static final FutureTask<Void> DISPOSED = new FutureTask<Void>(EmptyActions.EMPTY_RUNNABLE, null);
    public final Runnable runnable;
    public Thread runner;

    public FutureDisposable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void dispose() {
        Future<?> f = get();
        if (f != FINISHED) {
            if (f != DISPOSED && compareAndSet(f, DISPOSED) && f != null) {
                // Interrupts only when disposing from another thread; a runner disposing its own
                // task is not interrupted.
                f.cancel(runner != Thread.currentThread());
            }
        }
    }

    public final void setFuture(Future<?> future) {
        for (; ; ) {
            Future<?> current = get();
            if (current == FINISHED) {
                return;
            }
            if (current == DISPOSED) {
                future.cancel(runner != Thread.currentThread());
                return;
            }
            if (compareAndSet(current, future)) {
                return;
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        Future<?> f = get();
        return f == FINISHED || f == DISPOSED;
    }
}

package unnamed;

/**
 * Passes all events through and, once the downstream subscriber unsubscribes,
 * unsubscribes the wrapper on a worker of the given {@link Scheduler}.
 *
 * @param <T> the value type
 */
public class OperatorSubscribeOn<T> implements Observable.Operator<T, T> {
    public final Scheduler scheduler;

    public OperatorSubscribeOn(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> subscriber) {
        final Subscriber wrapper = new Subscriber<T>() {

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(T t) {
                subscriber.onNext(t);
            }

        };
        // Once the downstream subscriber unsubscribes, this action hands the wrapper's unsubscribe
        // to a new worker of the scheduler instead of running it on the calling thread.
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                final Scheduler.Worker inner = scheduler.createWorker();
                inner.schedule(new Action0() {
                    @Override
                    public void call() {
                        wrapper.unsubscribe();
                        // Each worker runs this single task and is then released, so no worker is
                        // left behind per unsubscribe.
                        inner.unsubscribe();
                    }
                });
            }
        }));
        return wrapper;
    }
}

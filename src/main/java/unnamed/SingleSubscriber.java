/*
 * Passes a single-value callback to a downstream subscriber: success wraps the value in a
 * SingleValueProducer set on downstream, and errors go straight to downstream.onError.
 */
package unnamed;

public final class SingleSubscriber<T> extends SingleCallback<T> {
    public final DownstreamSubscriber<? super T> downstream;

    public SingleSubscriber(DownstreamSubscriber<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onSuccess(T value) {
        downstream.setProducer(new SingleValueProducer<>(downstream, value));
    }


    @Override
    public void onError(Throwable throwable) {
        downstream.onError(throwable);
    }
}
